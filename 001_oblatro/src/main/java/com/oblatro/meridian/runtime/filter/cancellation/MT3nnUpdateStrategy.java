/*
 * Sets the codeword of an outgoing MT3nn message, and where needed its related reference, from the
 * message's Action, ExternalMessageType and TypeOfEvent. Related references come from earlier
 * confirmations stored for the same host type, id and reference, each browsed from its node
 * through the TXNode. The codeword is written to Codeword and TypeOfOperation only where those
 * fields exist on the message. update returns 1 on every path that does not throw, so it never
 * raises the result of CancellationFilterStrategy.execute.
 */
package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MT3nnUpdateStrategy implements UpdateStrategy {
    /**
     * version history
     */
    public static final String _revision = "$Id: MT3nnUpdateStrategy.java,v 1.1 2012-04-24 13:07:42 devuser Exp $";


    /**
     * Supplies the TXNode used by browseMsg; being injected, it is set only on instances the
     * Spring context creates.
     */
    @Autowired
    private LookupUtil lookupUtil;


    public int update(FilterContext context, JdbcTemplate jt, Message msg) throws FilterException {
        String codeword = null;
        String action = null;
        String relatedReference = null;
        boolean maturityRollover = false;
        boolean mt330RelatedReference = false;

        try {
            action = msg.getString("Action");
            String mt = msg.getString("ExternalMessageType");

            if (action.equals("I")) {
                if (mt.equals("MT341")) {
                    codeword = "SETT";
                } else if (mt.equals("MT350")) {
                    codeword = "ADVC";
                } else {
                    codeword = "NEWT";
                    // MATU and ROLL events look up a related reference; a ROLL with no earlier
                    // confirmation (the lookup's "UNKNOWN" default) ends up with none, while a
                    // MATU keeps "UNKNOWN".
                    if (msg.fieldExists("TypeOfEvent") && msg.getString("TypeOfEvent") != null && (msg.getString("TypeOfEvent").equals("MATU") || msg.getString("TypeOfEvent").equals("ROLL"))) {
                        maturityRollover = true;
                        relatedReference = this.getRelatedReference(jt, msg);
                        if (relatedReference == "UNKNOWN"
                            && msg.getString("TypeOfEvent").equals("ROLL")) {
                            relatedReference = null;
                        }

                    } else {
                        // SETT, CINT and CHNG events also look up a reference; the flag keeps a
                        // null lookup result from clearing RelatedReference further down.
                        if (msg.fieldExists("TypeOfEvent") && msg.getString("TypeOfEvent") != null
                            && (msg.getString("TypeOfEvent").equals("SETT")
                                || msg.getString("TypeOfEvent").equals("CINT")
                                || msg.getString("TypeOfEvent").equals("CHNG")))
                        {
                            mt330RelatedReference = true;
                            relatedReference = this.getRelatedReference(jt, msg);
                        }
                    }
                }
            } else if (action.equals("C")) {
                codeword = "CANC";

            } else if (action.equals("A")) {
                // For Action A, a null lookup result (the confirmation examined last was deleted
                // with a NEW... codeword) gives the type's initial codeword; any other result,
                // including "UNKNOWN" when no confirmation exists, gives AMND.
                relatedReference = this.getRelatedReference(jt, msg);
                if (relatedReference == null) {
                    if (mt.equals("MT341")) {
                        codeword = "SETT";
                    } else if (mt.equals("MT350")) {
                        codeword = "ADVC";
                    } else {
                        codeword = "NEWT";
                    }
                } else {
                    codeword = "AMND";
                }
            }

            // Each field is written only if present, so message types lacking Codeword or
            // TypeOfOperation are left without them.
            if (msg.fieldExists("Codeword")) {
                msg.setField("Codeword", codeword);
            }
            if (msg.fieldExists("TypeOfOperation")) {
                msg.setField("TypeOfOperation", codeword);
            }

            if (msg.fieldExists("CodeCommonReference")) {
                String cRef = msg.getString("TypeOfOperation");
                msg.setField("TypeOfOperation", codeword + cRef);
            }

            // A found reference is written; a plain NEWT with no lookup has its RelatedReference
            // cleared, while rollovers and the SETT/CINT/CHNG cases whose lookup gave null keep
            // their existing value.
            if ((relatedReference != null) && (msg.fieldExists("RelatedReference"))) {
                msg.setField("RelatedReference", relatedReference);
            } else if (codeword.equals("NEWT") && !maturityRollover && !mt330RelatedReference
                && msg.fieldExists("RelatedReference")) {
                msg.setField("RelatedReference", "");
            }

            return 1;
        } catch (Exception e) {
            throw new FilterException("MT3nnUpdateStrategy: Meridian Message exception occurred in method update()", e);
        }
    }

    /**
     * Starts at "UNKNOWN", which is returned when no confirmation (INTERNALMESSAGETYPE 'C')
     * matches the host type, id and reference.
     */
    private String getRelatedReference(JdbcTemplate jt, Message msg) throws FilterException, MessageException {
        String relatedReference = "UNKNOWN";
        try {
            List<Map<String, Object>> messageList = new LinkedList<Map<String, Object>>();
            // Rows come newest first by CREATIONSERVERDATETIME and each one overwrites the result,
            // so the oldest matching confirmation decides the value.
            messageList = jt.queryForList("SELECT * FROM MESSAGES WHERE HOSTTYPE = ? AND HOSTID = ? AND HOSTREFERENCE = ? AND INTERNALMESSAGETYPE = 'C' order by CREATIONSERVERDATETIME desc",
                new Object[] {
                msg.getString("HostType"),
                msg.getString("HostID"),
                msg.getString("HostReference")});

            for (Iterator<Map<String, Object>> iterator = messageList.iterator(); iterator.hasNext();) {
                Map<String, Object> confirmation = iterator.next();

                // Spring's row maps match column names case-insensitively, so "Status" reads
                // STATUS. A deleted confirmation with a NEW... codeword yields null; another
                // deleted one yields the RelatedReference of the message browsed by its MyKey; a
                // live one yields the TransactionReference of the message browsed by its
                // MessageID.
                if (((String) confirmation.get("Status")).equals("D")) {
                    if (((String) confirmation.get("Codeword")).startsWith("NEW")) {
                        relatedReference = null;
                    } else {
                        Message relMsg = this
                            .browseMsg(
                                (String) confirmation.get("Queue"),
                                (String) confirmation.get("MyKey"));

                        relatedReference =
                            relMsg.getString("RelatedReference");
                    }
                } else {
                    Message relMsg = this
                        .browseMsg(
                            (String) confirmation.get("Queue"),
                            String.valueOf(confirmation.get("MessageID")));

                    relatedReference =
                        relMsg.getString("TransactionReference");
                }
            }
        } catch (DataAccessException sqle) {
            throw new com.oblatro.meridian.userapi.FilterException("MT3nnUpdateStrategy: DataAccess exception occurred in method getRelatedReference", sqle);
        }

        return relatedReference;
    }

    /**
     * Any browse failure is wrapped with the node name and id, so the failing lookup can be
     * identified.
     */
    private Message browseMsg(String nodeName, String messageID) throws FilterException {
        try {
            TXNode txNode = this.lookupUtil.getTXNode();

            Message message = txNode.browseMessage(nodeName, messageID);
            return message;
        } catch (Exception ex) {
            throw new FilterException("Exception encountered browsing message on node " + nodeName + " with id " + messageID, ex);
        }
    }

    private void closeStmt(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // do nothing
            }
        }
    }

    private void closeRs(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                // do nothing
            }
        }
    }

    /**
     * CancellationFilterStrategy.getStrategy calls init on each strategy it obtains; this one
     * needs no setup.
     */
    public void init() throws FilterException {
        /* Does nothing */
    }
}
