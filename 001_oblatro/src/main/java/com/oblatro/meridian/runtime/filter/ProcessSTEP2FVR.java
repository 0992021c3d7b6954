/*
 * Looks up the outbound message that matches an incoming FVR message by TRNO and retransmits it
 * with its action set to Status. execute reads the queue name from the SentToSTEP2Node property,
 * opens a JDBC connection and passes it to rejectOriginalMessage, which runs the lookup and drives
 * the TX node. The connection is opened and closed only in execute. When execute returns normally,
 * its result carries the incoming message with result code 2, whether or not a match was found.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.mpm.util.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class ProcessSTEP2FVR extends Filter{
    public static final String _revision = "$Id: ProcessSTEP2FVR.java,v 1.1 2012-04-24 13:07:31 mccallim Exp $";

    private static Logger logger = Logger.getLogger(ProcessSTEP2FVR.class.getName());

    @Override
    public FilterResult execute(Message msg,
                                FilterContext context,
                                SessionContext sessionContext)
            throws TransactionalException {

        // props is configuration held by the Filter superclass; a missing or empty value fails
        // with NodeException before any database work starts.
        String sentToSTEP2Node = (String) props.get("SentToSTEP2Node");
        if (sentToSTEP2Node == null || sentToSTEP2Node.equals("")) {
            throw new NodeException("ProcessSTEP2FVR filter incorrectly configured - please provide a value for property SentToSTEP2Node (the name of the node on which messages " +
                    " sent to STEP2 reside)");
        }

        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        // The result is fixed before the database work, so a match, no match and a logged
        // connection failure all return the same result.
        fr.setResult(2);

        Connection cnx = null;
        try {
            // The connection is only borrowed by rejectOriginalMessage, which never closes it;
            // closing it stays with execute.
            cnx = JdbcUtil.getConnection();

            rejectOriginalMessage(cnx, msg, sentToSTEP2Node);

        } catch (SQLException e) {
            // Don't re-throw the exception
            logger.error("SQLException caught while getting a connection.", e);
        } finally {
            // This runs whether rejectOriginalMessage returns or throws, so the connection opened
            // above is released on every path out of the try.
            JdbcUtil.closeConnection(cnx);
        }

        return fr;
    }

    /**
     * Uses only the first matching row, fetches that message from the TX node by its composite
     * key, marks it Status and transmits it back to the same queue. No match only logs a warning,
     * and any failure is rethrown as PromptableFatalException.
     */
    private void rejectOriginalMessage(Connection cnx, Message fvrMsg, String SentToSTEP2Node)
            throws TransactionalException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Find message that was sent to Step2.
            String sql = "SELECT MESSAGEID, MESSAGESEQUENCEID FROM MESSAGES WHERE QUEUE = ?" +
                    " AND DIRECTION = 'O' AND TRNO = ?";
            ps = cnx.prepareStatement(sql);
            ps.setString(1, SentToSTEP2Node);
            // The incoming message's TRNO is the join key; only outbound rows ('O') on the
            // configured queue can match.
            ps.setString(2, fvrMsg.getString("TRNO"));
            rs = ps.executeQuery();

            // If several rows share the TRNO, only the first returned is handled, and with no
            // ORDER BY the database decides which one that is.
            if (rs.next()) {

                // Get reference to TX node on which messages to STEP2 reside.
                TXNode txNode = LookupUtil.getInstance().getTXNode();

                // Retrieve message, set Action to Status and transmit it, to reject the message
                MessageImpl message = txNode.getMessageWithoutStagingQueue(
                        SentToSTEP2Node, rs.getString("MESSAGEID") +
                        "|" + rs.getString("MESSAGESEQUENCEID"));
                // The key is MESSAGEID and MESSAGESEQUENCEID joined by a bar, so ids 42 and 3 give
                // "42|3".
                message.setAction("Status");
                
                txNode.transmitMessage(SentToSTEP2Node, message);
                // remove is called only after transmitMessage has returned; keep this order.
                txNode.remove();

            } else {
                // A rejection can be received on an FVR that cannot be matched to the original message.
                logger.warn("Rejection received for message with TRNO " + fvrMsg.getString("TRNO") +
                    " but original message not found.");
            }
        } catch (Exception e) {
            // Any failure here, including SQLException and lookup errors, reaches the caller as
            // one exception type with the cause attached.
            throw new PromptableFatalException(
                    "Exception encountered rejecting original message", e);
        } finally {
            // The result set is closed before the statement that produced it.
            closeRs(rs);
            closeStmt(ps);
        }
    }

    /**
     * Null-safe, and a close failure is swallowed so it cannot replace an exception already
     * leaving the try block.
     */
    private void closeStmt(Statement s) {
        if (s != null) {
            try {
                s.close();
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                // ignore
            }
        }
    }
}
