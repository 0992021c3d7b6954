/*
 * Processes each incoming message by first retiring earlier stored messages it replaces and then,
 * unless the message is withheld, forwarding it to a system-generated transaction node. execute
 * calls open, which does its setup only the first time: it looks up the node and a StandardSWIFT
 * message transformer. execute then calls putMessage. For cancel (C), amend (A) and zap (Z)
 * actions, putMessage queries the messages table for matching records that are not in status D, R
 * or N and not already flagged Cancel 'Y'. It browses each one and either moves it to the DELETED
 * queue or builds an MTn92 or ISO 15022 cancellation, sends that on and flags the record. Details
 * of the record being processed sit in instance fields that the cancellation helpers read, and
 * codeword messages get their Codeword, TypeOfOperation and RelatedReference fields set before
 * they are forwarded.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.io.CharacterSet;
import com.oblatro.meridian.util.io.CharacterSets;
import com.oblatro.meridian.util.swift.MultiEntityUtility;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.util.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * One instance carries per-message working state in its fields between putMessage and the
 * cancellation and reference helpers; open is the only synchronized method.
 */
@SuppressWarnings("unchecked")
public class CodewordsFilter extends Filter {
    public static final String _revision = "$Id: CodewordsFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";
    /**
     * Set an appropriate Logger up, for use in this class
     */
    private static Logger logger = Logger.getLogger(CodewordsFilter.class.getName());

    /**
     * Set once open has built its resources; later calls to open return at once, so the
     * transformer and node are looked up only on the first successful execute.
     */
    private boolean isInitialized = false;

    /**
     * Reassigned by getMsg and deleteMsg on every call, so it only holds the node from the most
     * recent lookup.
     */
    private TXNode txNode;
    private Node node;

    /**
     * StandardSWIFT transformer built in open for the filter context's node; it serialises
     * cancelled messages into swiftFormat and supplies the empty SWIFT_MTn92 template.
     */
    private MessageTransformer messageTransformer;
    /**
     * Holds the latest-codeword query prepared in putMessage; newAndDeleted and
     * getRelatedReference bind and run it and close it in their finally blocks. The same-named
     * local in open does not touch this field.
     */
    private PreparedStatement psCodeword;

    private String repositoryPackageName;

    /**
     * Queue name passed to messageIn whenever this filter forwards a message, whether the incoming
     * one or a generated cancellation; set through setSystemGeneratedNodeName.
     */
    private String systemGeneratedNodeName;
    /**
     * Transaction node looked up in open and used for every forward.
     */
    private TXNode systemGeneratedNode;

    /**
     * Candidates found by the current cancel, amend or zap query; it is cleared before each fill
     * so entries from an earlier call do not carry over.
     */
    private List messageList = new ArrayList();
    private CharacterSet asciiCharSet;

    /**
     * These fields describe the stored message currently being processed. They are set at the top
     * of each loop pass in putMessage and read by cancelMTn92, cancel15022 and makeCanTrn instead
     * of being passed as arguments. msgCover, by contrast, belongs to the incoming message.
     */
    private String msgKey = null;
    private String msgMT = null;
    private String msgTypeToBeCancelled = null;
    private String msgCover = null;
    private String msgToCancelCover = null;
    private String msgNodeName = null;
    private String msgStatus = null;
    private String msgTransactionReference = null;
    private String msgMultipleMessageStatus = null;
    private String swiftFormat = "";
    private Date msgCreationDate = null;

    /**
     * Selects the DB2/400 branch of makeCanTrn, where shortened TRNs are checked for uniqueness
     * and given a numeric suffix.
     */
    private boolean isDB2400;

    private char[] cnvFrom;
    private char[] cnvTo;

    /**
     * Parses CreationServerDateTime and formats it back in cancelMTn92; the fixed yyyy/MM/dd
     * layout is what lets that method cut the date out by character position.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Runs open, which does nothing after its first success, then passes a non-null message to
     * putMessage and returns it with result 0. A null message yields a FilterResult with nothing
     * set. Any exception from putMessage, including a MeridianException it already raised, is
     * rewrapped as a PromptableFatalException with empty text.
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
    	
    	logger.error("CodewordsFilter START");
    	
        open(context, sessionContext);

        FilterResult fr = new FilterResult();

        if (msg != null) {
            try {
                putMessage(msg, context, sessionContext);
                fr.setMessage(msg);
                fr.setResult(0);
                logger.error("TestMessage. Returning message with FILTER_NEXT");
            } catch (Exception e) {
                throw new PromptableFatalException("", e);
            }

        }

        return fr;

    }

    /**
     * Initialises once per instance under the instance lock. The six statements it prepares on the
     * message-manager data source are all closed in finally along with the connection, so none of
     * them outlive this call. What survives is the ASCII character set, the transaction node and
     * the message transformer. An exception aborts with isInitialized still false, so the next
     * call starts again.
     */
    public synchronized void open(FilterContext context, SessionContext sessionContext) throws TransactionalException {

        // Make the filter thread safe
        if (!isInitialized) {

            logger.debug("CodewordsFilter open");

            // establish database connection
            Connection conn = null;
            PreparedStatement psCancel = null;
            PreparedStatement psAmend = null;
            PreparedStatement psZap = null;
            // Local, so it hides the psCodeword field; the field is filled only in putMessage.
            PreparedStatement psCodeword = null;
            PreparedStatement psSequence = null;
            PreparedStatement psGetMsg = null;

            String sqlString = "";

            try {
                conn = DatasourceContext.getMessageManagerDataSource().getConnection();
                
                sqlString = "select * from messages where HostType = ? and HostId = ? and DealReference = ? and Status <> 'D' and Status <> 'R' and Status <> 'N' and Cancel <> 'Y' order by CREATIONSERVERDATETIME";
                psCancel = conn.prepareStatement(sqlString);

                sqlString = "select * from messages where HostType = ? and HostId = ? and HostReference = ? and Status <> 'D' and Status <> 'R' and Status <> 'N' and InternalMessageType = ? and Cancel <> 'Y' order by CREATIONSERVERDATETIME";
                psAmend = conn.prepareStatement(sqlString);

                sqlString = "select * from messages where HostType = ? and HostId = ? and HostReference like ? and Status <> 'D' and Status <> 'R' and Status <> 'N' and InternalMessageType = ? and Cancel <> 'Y' and  ValueDate >= ? order by CREATIONSERVERDATETIME";
                psZap = conn.prepareStatement(sqlString);

                sqlString = "select * from messages where HostType = ? and HostId = ? and HostReference = ? and InternalMessageType = 'C' order by CREATIONSERVERDATETIME desc";
                psCodeword = conn.prepareStatement(sqlString);

                sqlString = "select * from messages where HostType = ? and HostId = ? and HostReference = ? and InternalMessageType = ? order by CREATIONSERVERDATETIME desc";
                psSequence = conn.prepareStatement(sqlString);

                sqlString = "select * from messages where Queue = ? and MessageID = ? order by CREATIONSERVERDATETIME";
                psGetMsg = conn.prepareStatement(sqlString);

                try {
                    asciiCharSet = CharacterSets.getCharacterSets().getByIANAName("US-ASCII");
                } catch (Exception e) {
                    throw new PromptableFatalException("", e);

                }

                // look up the transaction node
                LookupUtil luObj = LookupUtil.getInstance();
                // Transaction node that every forwarded message goes into.
                systemGeneratedNode = luObj.getTXNode();

                // the SWIFT text of the messages being cancelled
                MessageTransformerProperties transProps = new MessageTransformerProperties();
                transProps.setMessageFormatName("StandardSWIFT");
                transProps.setNodeName(context.getNodeName());
                messageTransformer = context.getMessageTransformer(transProps);

                isInitialized = true;
            } catch (SQLException sqle) {
                throw new PromptableFatalException("Can't initialise SQL statements", sqle);
            } finally {
                if (psCancel != null)
                    try {
                        psCancel.close();
                    } catch (SQLException e) {
                    }
                if (psAmend != null)
                    try {
                        psAmend.close();
                    } catch (SQLException e) {
                    }
                if (psZap != null) {
                    try {
                        psZap.close();
                    } catch (SQLException e) {
                    }
                }
                if (psCodeword != null)
                    try {
                        psCodeword.close();
                    } catch (SQLException e) {
                    }
                if (psSequence != null)
                    try {
                        psSequence.close();
                    } catch (SQLException e) {
                    }
                if (psGetMsg != null)
                    try {
                        psGetMsg.close();
                    } catch (SQLException e) {
                    }
                JdbcUtil.closeConnection(conn);
            }
            isInitialized = true;
        }
    }

    public void setSystemGeneratedNodeName(String systemGeneratedNodeName) {
        this.systemGeneratedNodeName = systemGeneratedNodeName;
    }

    /**
     * Opens its own Iseries connection for each call, resolves earlier messages the incoming one
     * replaces, and then forwards it unless suppress says otherwise. Parse and SQL errors become a
     * PromptableFatalException without the cause; MeridianExceptions from the helpers propagate as
     * they are.
     */
    public void putMessage(Message message, FilterContext context, SessionContext sessionContext) throws MeridianException {
        Connection conn = null;
        PreparedStatement psCancel = null;
        PreparedStatement psAmend = null;
        PreparedStatement psZap = null;
        PreparedStatement psSequence = null;
        PreparedStatement psGetMsg = null;

        try {

            conn = context.getConnection("Iseries", sessionContext);
            psCancel = conn.prepareStatement("select * from messages where HostType = ? and HostId = ? and DealReference = ? and Status <> 'D' and Status <> 'R' and Status <> 'N' and Cancel <> 'Y' order by CREATIONSERVERDATETIME");
            psAmend = conn.prepareStatement("select * from messages where HostType = ? and HostId = ? and HostReference = ? and Status <> 'D' and Status <> 'R' and Status <> 'N' and InternalMessageType = ? and Cancel <> 'Y' order by CREATIONSERVERDATETIME");
            psZap = conn.prepareStatement("select * from messages where HostType = ? and HostId = ? and HostReference like ? and Status <> 'D' and Status <> 'R' and Status <> 'N' and InternalMessageType = ? and Cancel <> 'Y' and  ValueDate >= ? order by CREATIONSERVERDATETIME");
            // Assigns the field, not a local, so newAndDeleted and getRelatedReference, reached
            // later through suppress and the codeword step, run this statement on this call's
            // connection.
            psCodeword = conn.prepareStatement("select * from messages where HostType = ? and HostId = ? and HostReference = ? and InternalMessageType = 'C' order by CREATIONSERVERDATETIME desc");

            MessageImpl msg = (MessageImpl) message;

            ResultSet rs = null;
            Message messageToCancel = null;

            // A missing Action is treated as an insert (I), which skips the cancellation search
            // and takes the insert branch of the codeword step.
            String action = msg.getString("Action");
            if (action == null) {
                action = "I";
            }

            // A missing type becomes "?", which never equals "C", so such messages get no codeword
            // handling and, on a cancel, are withheld.
            String newMsgType = msg.getString("InternalMessageType");
            if (newMsgType == null) {
                newMsgType = "?";
            }

            // When feature CORE000024 is on for SYSTEM and CORE000026 is off for this HostID,
            // CreationHostDateTime is replaced with what
            // MultiEntityUtility.SetCreationTimeWithOffset returns for that host, using this
            // call's connection.
            if (SwitchableFeatures.isOn("CORE000024", "SYSTEM")) {
                String HostID = msg.getField("HostID").getString();
                boolean creationHostDateTimeEnabled = SwitchableFeatures.isOn("CORE000026", HostID);
                if (!creationHostDateTimeEnabled) {
                    MultiEntityUtility MultiEntityUtil = new MultiEntityUtility(conn);
                    String cHostDateTime = msg.getField("CreationHostDateTime").getString();
                    msg.setField("CreationHostDateTime", MultiEntityUtil.SetCreationTimeWithOffset(HostID, cHostDateTime));
                }
            }

            // Exactly one of the three branches below runs, so rs is set before the result loop.
            if (action.equals("C") || action.equals("A") || action.equals("Z")) {
                // Look for messages to cancel

                if (action.equals("C")) {
                    // CANCEL
                    // both DealReference and HostID are mandatory on Cancel
                    // Messages
                    if (!((msg.getString("HostType") == null || msg.getString("HostType").trim().equals("")) || (msg.getString("HostID") == null || msg.getString("HostID")
                            .trim().equals("")) || (msg.getString("DealReference") == null ||
                            msg.getString("DealReference").trim().equals("")))) {

                    }
                    // Cancel candidates match on DealReference only, so records of any internal
                    // message type for that deal are picked up.
                    msgCover = msg.getString("Cover");
                    psCancel.setString(1, msg.getString("HostType"));
                    psCancel.setString(2, msg.getString("HostID"));
                    psCancel.setString(3, msg.getString("DealReference"));
                    rs = psCancel.executeQuery();
                }

                if (action.equals("A")) {
                    // AMEND
                    // all HostType, HostID and HostReference are mandatory on
                    // Amend messages
                    if (!((msg.getString("HostType") == null || msg.getString("HostType").trim().equals("")) || (msg.getString("HostID") == null || msg.getString("HostID")
                            .trim().equals("")) || (msg.getString("HostReference") == null || msg.getString("HostReference").trim().equals("")))) {

                    }
                    // Amend candidates must share HostReference and the incoming
                    // InternalMessageType.
                    msgCover = msg.getString("Cover");
                    psAmend.setString(1, msg.getString("HostType"));
                    psAmend.setString(2, msg.getString("HostID"));
                    psAmend.setString(3, msg.getString("HostReference"));
                    psAmend.setString(4, msg.getString("InternalMessageType"));
                    rs = psAmend.executeQuery();
                }

                if (action.equals("Z")) {
                    // ZAP
                    if (!((msg.getString("HostType") == null || msg.getString("HostType").trim().equals("")) || (msg.getString("HostID") == null || msg.getString("HostID")
                            .trim().equals("")) || (msg.getString("HostReference") == null || msg.getString("HostReference").trim().equals("")))) {

                    }
                    // Zap matches HostReference with LIKE, so any SQL wildcards in the incoming
                    // value widen the match. It takes only records of the same InternalMessageType
                    // whose ValueDate is not earlier than the incoming one.
                    msgCover = msg.getString("Cover");
                    psZap.setString(1, msg.getString("HostType"));
                    psZap.setString(2, msg.getString("HostID"));
                    psZap.setString(3, msg.getString("HostReference"));
                    psZap.setString(4, msg.getString("InternalMessageType"));
                    psZap.setString(5, msg.getString("ValueDate"));
                    rs = psZap.executeQuery();
                }

                // Each row is browsed into a full Message while the result set is open, oldest
                // CREATIONSERVERDATETIME first. The set is closed before any candidate is acted
                // on.
                messageList.clear();

                while (rs.next()) {

                    String tempLocalKey = rs.getString("MessageID");
                    String tempLocalQueue = rs.getString("Queue");

                    messageList.add(getMsg(tempLocalQueue, tempLocalKey));

                } // END WHILE NEXT(rs)

                rs.close();

                Iterator messageListIterator = messageList.iterator();

                while (messageListIterator.hasNext()) {

                    messageToCancel = (Message) messageListIterator.next();

                    // MessageID is read as a double and truncated to long, so 12345.0 becomes
                    // "12345", the key form getMsg and deleteMsg are given.
                    msgKey = String.valueOf((long) messageToCancel.getDouble("MessageID"));
                    msgTransactionReference = messageToCancel.getString("TransactionReference");
                    msgMT = messageToCancel.getString("ExternalMessageType");
                    msgTypeToBeCancelled = messageToCancel.getString("InternalMessageType");
                    msgToCancelCover = messageToCancel.getString("Cover");
                    msgNodeName = messageToCancel.getString("Queue");
                    msgStatus = messageToCancel.getString("Status");
                    // Throws ParseException unless the stored text follows yyyy/MM/dd HH:mm:ss,
                    // which ends the whole call as a fatal error.
                    msgCreationDate = df.parse(messageToCancel.getString("CreationServerDateTime"));

                    if (msgCreationDate == null) {

                        msgCreationDate = new Date(System.currentTimeMillis());

                    }

                    messageToCancel.getString("ValueDate");
                    // Serialised StandardSWIFT text of the old message; fieldsOriginalMsg later
                    // strips it to its block 4 fields for the n92.
                    swiftFormat = messageTransformer.serialise(messageToCancel);
                    msgMultipleMessageStatus = messageToCancel.getString("MultipleMessageStatus");
                    // A missing MultipleMessageStatus counts as "I", so the MT102 and MT203
                    // substitution in cancelMTn92 applies only to an explicit "C".
                    if (msgMultipleMessageStatus == null) {
                        msgMultipleMessageStatus = "I";
                    }

                    // An amend leaves an MT202 or MT103 alone when the incoming message has no
                    // Cover and the stored one has Cover "P". For example, an amend with an empty
                    // Cover against a stored MT103 with Cover "P" keeps that MT103 as it is.
                    boolean performCancellation = true;
                    if (action.equals("A") && (msgMT.equals("MT202") || msgMT.equals("MT103")) && (msgCover == null || msgCover.equals("")) && msgToCancelCover != null &&
                        msgToCancelCover.equals("P")) {
                        performCancellation = false;
                    }

                    if (performCancellation) {

                        // IF the status is 'C' no need to send cancellation
                        // message just delete

                        if (msgStatus.equals("C")) {
                            deleteMsg(msgNodeName, msgKey);
                        } else {
                            // Stored records of internal type C get no action unless their status
                            // is C.
                            if (!msgTypeToBeCancelled.equals("C")) {
                                if (msgTypeToBeCancelled.equals("I") && !msgMT.startsWith("MT52")) {
                                    cancel15022(msg, messageToCancel, context, sessionContext);
                                    break;
                                } else {
                                    cancelMTn92(msg, messageToCancel, context, sessionContext);
                                }
                            }
                        }
                    }
                } // END WHILE NEXT(messageListIterator)

            } // END Look for messages to cancel

            
            // Runs even when no candidates were found; the lookups inside suppress and the
            // codeword step use the psCodeword statement prepared above.
            if (!this.suppress(msg, action, newMsgType)) {

                // Only codeword messages (internal type C) get their codeword fields rewritten
                // before forwarding.
                if (newMsgType.equals("C")) {
                    fixCodeword(msg);
                }

                // send the message on
                try {
                    systemGeneratedNode.messageIn(systemGeneratedNodeName, msg);
                } catch (Exception e) {
                    throw new PromptableFatalException("Error in codewords filter", e);
                }

            } // END IF suppress = FALSE THEN
          
            
        } catch (ParseException parsee) {
            // Both handlers drop the cause exception, so only the text reaches the caller.
            throw new PromptableFatalException("Error in codewords filter");

        } catch (SQLException sqle) {
            throw new PromptableFatalException("Database error in codewords filter");

        } finally {
            if (psCancel != null)
                try {
                    psCancel.close();
                } catch (SQLException e) {
                }
            if (psAmend != null)
                try {
                    psAmend.close();
                } catch (SQLException e) {
                }
            if (psZap != null) {
                try {
                    psZap.close();
                } catch (SQLException e) {
                }
            }
            // The psCodeword field is closed here as well, which ties its lifetime to this call's
            // connection.
            if (psCodeword != null)
                try {
                    psCodeword.close();
                } catch (SQLException e) {
                }
            if (psSequence != null)
                try {
                    psSequence.close();
                } catch (SQLException e) {
                }
            if (psGetMsg != null)
                try {
                    psGetMsg.close();
                } catch (SQLException e) {
                }
            JdbcUtil.closeConnection(conn);
        }
    }

    /**
     * Withholds every zap, any message whose Network is not SWIFT (ignoring case), and any cancel
     * that is not a codeword message. It also withholds a codeword cancel whose deal's latest
     * codeword record is in status D, R or N with a NEW codeword; everything else is forwarded.
     * The checks run in this order, so a zap never reaches the database lookup.
     */
    private boolean suppress(Message msg, String action, String newMsgType) throws MeridianException {

        // There are a few idiosyncratic cases where we need to suppress
        // messages rather
        // than send them on

        if (action.equals("Z")) {
            return true;
        }
        if (!msg.getString("Network").equalsIgnoreCase("SWIFT")) {
            return true;
        }
        if (action.equals("C")) {
            if (!newMsgType.equals("C")) {
                return true;
            }
            if (newAndDeleted(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses a codeword from Action and ExternalMessageType and writes it into whichever of
     * Codeword and TypeOfOperation the message defines. For an insert, MT341 gives SETT, MT350
     * gives ADVC and anything else gives NEWT; a cancel gives CANC. An amend uses the insert
     * mapping when getRelatedReference returns null and AMND otherwise. Because that lookup yields
     * "UNKNOWN" when no codeword record exists, an amend with no earlier record becomes AMND with
     * RelatedReference "UNKNOWN".
     */
    private void fixCodeword(Message message) throws MeridianException {
        // define variables
        MessageImpl msg = (MessageImpl) message;
        String codeword = null;
        String action = null;
        String mt;
        String relatedReference = null;
        boolean maturityRollover = false;
        boolean mt330RelatedReference = false;

        // set codeword
        action = msg.getString("Action");
        mt = msg.getString("ExternalMessageType");
        if (action.equals("I")) {
            if (mt.equals("MT341")) {
                codeword = "SETT";
            } else if (mt.equals("MT350")) {
                codeword = "ADVC";
            } else {
                codeword = "NEWT";

                // For NEWT with TypeOfEvent MATU or ROLL, or SETT, CINT or CHNG, a related
                // reference is looked up. The flag set here keeps the later step from blanking
                // RelatedReference even when the lookup returns null.
                if (msg.getElement("TypeOfEvent") != null && msg.getString("TypeOfEvent") != null &&
                    (msg.getString("TypeOfEvent").equals("MATU") || msg.getString("TypeOfEvent").equals("ROLL"))) {

                    maturityRollover = true;

                    relatedReference = getRelatedReference(msg);

                } else if (msg.getElement("TypeOfEvent") != null && msg.getString("TypeOfEvent") != null &&
                    (msg.getString("TypeOfEvent").equals("SETT") || msg.getString("TypeOfEvent").equals("CINT") || msg.getString("TypeOfEvent").equals("CHNG"))) {

                    mt330RelatedReference = true;

                    relatedReference = getRelatedReference(msg);
                }
            }
        } else if (action.equals("C")) {
            codeword = "CANC";

        } else if (action.equals("A")) {
            relatedReference = getRelatedReference(msg);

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

        // set codeword
        if (msg.getElement("Codeword") != null) {
            msg.setField("Codeword", codeword);
        }

        // set type of operation
        if (msg.getElement("TypeOfOperation") != null) {
            msg.setField("TypeOfOperation", codeword);
        }

        // set code common reference
        if (msg.getElement("CodeCommonReference") != null) {
            String cRef = msg.getString("TypeOfOperation");
            msg.setField("TypeOfOperation", codeword + cRef);
        }

        // set related reference
        if (relatedReference != null && msg.getElement("RelatedReference") != null) {
            msg.setField("RelatedReference", relatedReference);

        } else if (codeword.equals("NEWT") && !maturityRollover && !mt330RelatedReference) {
            if (msg.getElement("RelatedReference") != null) {
                msg.setField("RelatedReference", "");
            }
        }
    }

    /**
     * Fetches the stored message without going through the staging queue and calls remove on that
     * node. It then looks up a fresh node and puts the message on the DELETED queue. Any failure
     * becomes a PromptableFatalException with its cause.
     */
    private void deleteMsg(String msgNodeName, String msgKey) throws MeridianException {
        try {
            txNode = LookupUtil.getInstance().getTXNode();

            MessageImpl msg = (MessageImpl) txNode.getMessageWithoutStagingQueue(msgNodeName, msgKey);
            txNode.remove();
            TXNode deletedNode = LookupUtil.getInstance().getTXNode();
            deletedNode.messageIn("DELETED", msg);
        } catch (Exception e) {
            throw new PromptableFatalException("Can't delete message", e);
        } // end try
    }

    /**
     * Builds an n92 cancellation for the record the putMessage loop just loaded into the msg
     * fields, forwards it, and then sets CANCEL = 'Y' on that record through this call's Iseries
     * connection. The n92 is handed on before the update runs, so a database error at that point
     * is raised after the cancellation has already gone.
     */
    private void cancelMTn92(MessageImpl msg, Message messageToCancel, FilterContext context, SessionContext sessionContext) throws MeridianException {

        // define variables

        Connection conn = null;
        PreparedStatement updateCancelledMessage = null;

        try {

            conn = context.getConnection("Iseries", sessionContext);
            Message n92 = messageTransformer.getUnpopulatedMessage("SWIFT_MTn92");

            // The record is browsed again by msgNodeName and msgKey, so its contents reflect the
            // store at this moment rather than the copy in messageList.
            MessageImpl msgCan = (MessageImpl) getMsg(msgNodeName, msgKey);
            Iterator msgIterator = msgCan.getElementNames().iterator();

            // copy the untagged fields up to the first tagged one
            while (msgIterator.hasNext()) {
                // Element order matters: copying stops at the first field with a tag, so only the
                // leading untagged fields reach the n92, and non-field elements are skipped.
                Object element = msgCan.getElement((String) msgIterator.next());

                if (!(element instanceof FieldImpl)) {
                    continue;
                }

                FieldImpl field = (FieldImpl) element;
                FieldAttributes fa = field.getFieldAttributes();
                if (fa.tag == null || fa.tag.equals("")) {
                    n92.setField(field);
                } else {
                    break;
                }

            }

            // --- Populate fields in the new Cancel Message

            String typeCan = msgMT;

            // When MultipleMessageStatus is C, MT100 and MT103 are cancelled as MT102, and MT202
            // as MT203.
            if (msgMultipleMessageStatus.equals("C")) {
                if (typeCan.equals("MT100") || typeCan.equals("MT103")) {
                    typeCan = "MT102";
                }

                if (typeCan.equals("MT202")) {
                    typeCan = "MT203";
                }
            }

            // Character 2 of the type is its category digit: MT103 gives "1", so
            // ExternalMessageType becomes MT192, and MT202 gives MT292.
            String catCan = typeCan.substring(2, 3);

            n92.setField("ExternalMessageType", "MT" + catCan + "92");
            n92.setField("MeridianMessageType", "SWIFT_MTn92");

            String n92Trn = makeCanTrn(msgCan, context, sessionContext);

            n92.setField("TRN", n92Trn);
            n92.setField("TransactionReference", n92Trn);
            n92.setField("RelatedReference", msgTransactionReference);

            String cDateCan = df.format(msgCreationDate);

            // Keeps characters 2-3, 5-6 and 8-9 of the yyyy/MM/dd string, giving a six-digit
            // YYMMDD.
            cDateCan = cDateCan.substring(2, 4) + cDateCan.substring(5, 7) + cDateCan.substring(8, 10);

            // The value is the three-digit MT, a literal backslash-n (two characters, not a
            // newline) and the date. For an MT103 whose MultipleMessageStatus is C, that is
            // "102\n" followed by YYMMDD.
            n92.setField("MT_Date_OriginalMsgS", typeCan.substring(2, 5) + "\\n" + cDateCan);
            n92.setField("MessageID", 0);
            // Cancel 'Y' on the n92 itself keeps later cancel, amend and zap queries, which all
            // exclude Cancel 'Y', from picking it up.
            n92.setField("Status", "C");
            n92.setField("Cancel", "Y");
            n92.setField("Narrative_OriginalMsg", "");
            n92.setField("SWIFTErrorCode", "");
            n92.setField("SWIFTErrorLine", "");
            n92.setField("MultipleMessageKey", "");
            n92.setField("MultipleMessageStatus", "I");
            n92.setField("MultipleMatchKey", "");
            // Carries the original block 4 fields on one line, as produced by fieldsOriginalMsg.
            n92.setField("Fields_OriginalMsg", fieldsOriginalMsg(swiftFormat));

            // send the n92 cancellation message on

            try {
                systemGeneratedNode.messageIn(systemGeneratedNodeName, (MessageImpl) n92);
            } catch (Exception e) {
                throw new PromptableFatalException("", e);
            }

            updateCancelledMessage = conn.prepareStatement("UPDATE MESSAGES SET CANCEL = 'Y' WHERE MessageID = ?");

            // Uses the MessageID of messageToCancel, the copy from the loop, not msgCan.
            updateCancelledMessage.setLong(1, (long) messageToCancel.getDouble("MessageID"));
            updateCancelledMessage.executeUpdate();

            updateCancelledMessage.close();

        } catch (SQLException sqle) {
            throw new PromptableFatalException("");
        } finally {
            if (updateCancelledMessage != null)
                try {
                    updateCancelledMessage.close();
                } catch (SQLException e) {
                }
            JdbcUtil.closeConnection(conn);
        }
    }

    /**
     * Clones the stored record as its own ISO 15022 cancellation with a new TRN and SEME
     * reference, Status C, Cancel Y and the incoming message's creation times. Message_Function is
     * REVR for MT566 and CANC otherwise, and a LINK block points at the original. The clone is
     * forwarded first, and only then is the original row flagged Cancel 'Y'.
     */
    private void cancel15022(Message message, Message messageToCancel, FilterContext context, SessionContext sessionContext) throws MeridianException {

        // define variables
        MessageImpl msg = (MessageImpl) message;
        Connection conn = null;
        PreparedStatement updateCancelledMessage = null;

        try {

            conn = context.getConnection("Iseries", sessionContext);

            // get the cancelled message

            MessageImpl msgCan = (MessageImpl) getMsg(msgNodeName, msgKey);

            // Characters 2-4 of the external type, so MT540 gives "540", used in the :LINK//
            // qualifier.
            String typeCan = msgCan.getString("ExternalMessageType").substring(2, 5);
            // Read before set15022Ref overwrites the clone's reference, so it still holds the
            // original SEME value.
            String refCan = get15022Ref(msgCan);

            Message IsoCancel = msgCan.cloneMessage();
            IsoCancel.setField("Cancel", "Y");
            IsoCancel.setField("Status", "C");
            IsoCancel.setField("MessageID", 0);

            String canTrn = makeCanTrn(msgCan, context, sessionContext);

            IsoCancel.setField("TransactionReference", canTrn);
            set15022Ref(IsoCancel, canTrn);
            IsoCancel.setField("CreationHostDateTime", msg.getField("CreationHostDateTime"));
            IsoCancel.setField("CreationServerDateTime", msg.getField("CreationServerDateTime"));
            IsoCancel.setField("Message_Function", makeIso15022Codeword(msgCan));

            RepeatBlock rb = IsoCancel.getRepeatBlock("A1");
            
            // After addElement, the four LINK fields are set through the block; an original MT540
            // with :SEME//ABC123 yields :LINK//540 and :PREV//ABC123.
            rb.addElement();
            
            rb.setField("Start_of_Block_A1", "LINK");
            rb.setField("NumberID", ":LINK//" + typeCan);
            rb.setField("Reference", ":PREV//" + refCan);
            rb.setField("End_of_Block_A1", "LINK");

            // send the cancel message on

            try {
                systemGeneratedNode.messageIn(systemGeneratedNodeName, (MessageImpl) IsoCancel);
            } catch (Exception e) {
                throw new PromptableFatalException("Can't send message", e);
            }

            updateCancelledMessage = conn.prepareStatement("UPDATE MESSAGES SET CANCEL = 'Y' WHERE MessageID = ?");
            updateCancelledMessage.setLong(1, (long) messageToCancel.getDouble("MessageID"));
            updateCancelledMessage.executeUpdate();

            updateCancelledMessage.close();
        } catch (SQLException sqle) {
            throw new PromptableFatalException("Database error in codewords filter", sqle);
        } finally {
            if (updateCancelledMessage != null)
                try {
                    updateCancelledMessage.close();
                } catch (SQLException e) {
                }
            JdbcUtil.closeConnection(conn);
        }
    }

    /**
     * Extracts the text between "{4:" and "-}" of a serialised SWIFT message, taking a CR LF to
     * follow the opening marker and to precede the closing one. The lines are joined with a
     * literal backslash-n, so "{4:\r\n:20:ABC\r\n:21:XYZ\r\n-}" gives ":20:ABC\n:21:XYZ", with the
     * backslash-n as two characters. If "-}" is absent the end index goes negative and substring
     * throws.
     */
    private String fieldsOriginalMsg(String msgText) {

        // Strip out just the swift fields
        int idxFrom = msgText.indexOf("{4:") + 5; // skip cr/nl
        int idxTo = msgText.indexOf("-}", idxFrom) - 2; // skip cr/nl

        String msgFields = msgText.substring(idxFrom, idxTo);

        // replace each cr/nl pair with a literal "\n"
        StringBuffer sbMsg = new StringBuffer();
        int len = msgFields.length();
        for (int i = 0; i < len; i++) {
            char msgChar = msgFields.charAt(i);
            // Every CR is taken to start a CR LF pair, so the character after it is skipped
            // without being looked at.
            if (msgChar == (char) 13) {
                sbMsg.append("\\n");
                i++;
            } else {
                sbMsg.append(msgChar);
            }
        }
        return sbMsg.toString();
    }

    /**
     * Looks only at the newest codeword record (internal type C) for the message's HostType,
     * HostID and HostReference. It returns true when that record's status is D, R or N and its
     * Codeword starts with NEW, and false otherwise or when no such record exists.
     */
    private boolean newAndDeleted(Message msg) throws MeridianException {
        boolean newAndDeleted = false;
        ResultSet rs = null;
        try {
            psCodeword.setString(1, msg.getString("HostType"));
            psCodeword.setString(2, msg.getString("HostID"));
            psCodeword.setString(3, msg.getString("HostReference"));
            rs = psCodeword.executeQuery();

            if (rs.next()) {
                newAndDeleted = ((rs.getString("Status").equals("D") || rs.getString("Status").equals("R") || rs.getString("Status").equals("N")) && (rs.getString("Codeword")
                        .startsWith("NEW")));
            }
        } catch (SQLException sqle) {
            throw new PromptableFatalException("Database error in codewords filter", sqle);
        } finally {
            if (psCodeword != null)
                try {
                    psCodeword.close();
                } catch (SQLException e) {
                }
        }

        return newAndDeleted;
    }

    /**
     * Uses the same newest codeword record: no record gives "UNKNOWN", and status D, R or N with a
     * NEW codeword gives null. Status D, R or N with any other codeword gives that record's own
     * RelatedReference, and any other status gives its TransactionReference. Each non-null branch
     * browses the stored message through getMsg.
     */
    private String getRelatedReference(Message msg) throws MeridianException {
        String relatedReference = "UNKNOWN";
        ResultSet rs = null;
        try {
            psCodeword.setString(1, msg.getString("HostType"));
            psCodeword.setString(2, msg.getString("HostID"));
            psCodeword.setString(3, msg.getString("HostReference"));
            rs = psCodeword.executeQuery();

            if (rs.next()) {
                if (rs.getString("Status").equals("D") || rs.getString("Status").equals("R") || rs.getString("Status").equals("N")) {
                    if (rs.getString("Codeword").startsWith("NEW")) {
                        relatedReference = null;
                    } else {
                        Message relMsg = getMsg(rs.getString("Queue"), rs.getString("MessageID"));
                        relatedReference = relMsg.getString("RelatedReference");
                    }
                } else {
                    Message relMsg = getMsg(rs.getString("Queue"), rs.getString("MessageID"));
                    relatedReference = relMsg.getString("TransactionReference");
                }
            }
        } catch (SQLException sqle) {
            throw new PromptableFatalException("");
        } finally {
            if (psCodeword != null)
                try {
                    psCodeword.close();
                } catch (SQLException e) {
                }
        }
        return relatedReference;
    }

    /**
     * Reads a stored message by queue and ID, leaving it on its queue, so that the cancellation and
     * deletion steps can take it again. The node handle is released before the message is returned.
     */
    private Message getMsg(String msgQueue, String messageID) throws PromptableFatalException {
        Message message = null;
        try {
            // Overwrites the shared txNode field, as deleteMsg does.
            txNode = LookupUtil.getInstance().getTXNode();
            message = txNode.browseMessage(msgQueue, messageID);
            txNode.remove();
            return message;
        } catch (Exception e) {
            throw new PromptableFatalException("", e);
        } // end try
    }

    /**
     * Replaces the first Reference entry that starts with :SEME// and stops. Any exception while
     * reading the Reference block falls back to writing :SEME// plus the reference into
     * Senders_Reference. If the block is read but has no SEME entry, nothing is written.
     */
    private void set15022Ref(Message msg, String newRef) throws MeridianException {

        String qualifier = ":SEME//";
        try {

            RepeatBlock rbRef = msg.getRepeatBlock("Reference");
            
            while (rbRef.next()) {

                if (rbRef.getString("Reference").startsWith(qualifier)) {
                    rbRef.setField("Reference", qualifier + newRef);

                    return;
                }
            }
        } catch (Exception nfe) {
            msg.setField("Senders_Reference", qualifier + newRef);
        }
    }

    /**
     * Scans every Reference entry and keeps the last one starting with :SEME//, minus its
     * seven-character qualifier, so :SEME//ABC123 gives ABC123; it returns null if none match. Any
     * exception while reading the block falls back to Senders_Reference, stripped the same way.
     */
    private String get15022Ref(Message msg) throws MeridianException {
        String qualifier = ":SEME//";
        String ref = null;
        try {

            RepeatBlock rbRef = msg.getRepeatBlock("Reference");
            while (rbRef.next()) {
                String thisRef = rbRef.getString("Reference");
                if (thisRef.startsWith(qualifier)) {
                    ref = thisRef.substring(7, thisRef.length());
                }
            }
        } catch (Exception nfe) {
            String thisRef = msg.getString("Senders_Reference");
            ref = thisRef.substring(7, thisRef.length());
        }

        return ref;
    }

    /**
     * Builds a cancellation TRN of "CAN-" plus at most 12 characters of the cancelled TRN; a
     * missing TRN yields "CAN-" plus msgMT from the loop's fields. A TRN of up to 12 characters is
     * kept whole, and a longer one keeps its first 12 unless isDB2400 is set, so ABCDEFGHIJKLMNO
     * becomes CAN-ABCDEFGHIJKL. A message-manager connection is opened even when no lookup is
     * needed and is closed in finally.
     */
    private String makeCanTrn(Message messageBeingCancelled, FilterContext context, SessionContext sessionContext) throws MeridianException {

        Connection conn = null;
        String uniqueTRN = "";

        try {
            conn = DatasourceContext.getMessageManagerDataSource().getConnection();
            String beingCancelledTrn = messageBeingCancelled.getString("TransactionReference");

            if (beingCancelledTrn == null) {
                // Transaction reference is required for CANC messages.

                return "CAN-" + msgMT;
            }

            // Only prepend "CAN-" and keep the entire transaction reference
            // if it's at most 12 characters. Otherwise truncate for other
            // DBMSs, or truncate and make unique for DB2/400

            if (beingCancelledTrn.length() <= 12) {

                uniqueTRN = "CAN-" + beingCancelledTrn;

            } else if (!isDB2400) {

                uniqueTRN = "CAN-" + beingCancelledTrn.substring(0, 12);

            } else {

                // This is for DB2/400 systems

                // Find out if we must use back end or front end of TRN

                String useBackEndOfTRN = SwitchableFeatures.getUserOption("SYSTEM", "PRESERVECANCELLATIONTRNS", "N", conn);

                if (useBackEndOfTRN.equals("Y")) {

                    uniqueTRN = "CAN-" + beingCancelledTrn.substring(beingCancelledTrn.length() - 12);

                    // If that 16-character value already exists, nine characters are kept and
                    // getNextAvailableTRN appends a three-digit counter, such as CAN-GHIJKLMNO
                    // plus 004, which keeps the length at 16.
                    if (!isTRNUnique(uniqueTRN, conn)) {
                        uniqueTRN = "CAN-" + beingCancelledTrn.substring(beingCancelledTrn.length() - 9);
                        uniqueTRN += getNextAvailableTRN(uniqueTRN, conn);
                    }

                } else {

                    uniqueTRN = "CAN-" + beingCancelledTrn.substring(0, 12);

                    if (!isTRNUnique(uniqueTRN, conn)) { // Note passing in
                        // unique TRN

                        uniqueTRN = "CAN-" + beingCancelledTrn.substring(0, 9);
                        uniqueTRN += getNextAvailableTRN(uniqueTRN, conn); // Note,
                        // passing
                        // in
                        // partial
                        // TRN
                    }
                } // end if
            } // end if
        } catch (SQLException e) {
            // The connection failure is reported without its cause.
            throw new CommonTransactionalException("Cannot create database connection.");
        } finally {
            JdbcUtil.closeConnection(conn);
        }
        return uniqueTRN;
    }

    /**
     * MT566 originals get REVR and every other type gets CANC.
     */
    private String makeIso15022Codeword(Message msg) throws MeridianException {

        if (msg.getString("ExternalMessageType").equals("MT566")) {
            return "REVR";
        } else {
            return "CANC";
        }
    }

    /**
     * Returns the next three-digit counter for a 13-character TRN prefix such as CAN- plus nine
     * characters. It matches rows whose first 13 characters equal the prefix and whose last three
     * characters, after trailing blanks are trimmed, each lie between X'F0' and X'F9'. It reads
     * that three-character tail from the first result row, adds one and pads to three digits. No
     * row gives "001", and a null value is treated as "001" and so gives "002".
     */
    public static String getNextAvailableTRN(String trn, Connection conn) throws MeridianException {
        String maxTRN = "001"; // default to first number after "trn"
        String substringSQL = "";
        String substringSQL1 = "";
        String substringSQL2 = "";
        String substringSQL3 = "";
        String querySQL = "";
        PreparedStatement nextTRNPS = null;
        ResultSet nextTRNRS = null;

        try {

            // SQL SUBSTRING is 1-based, so starting at the trimmed length minus 2 takes the last
            // three characters; the three single-character variants pick each of them for the
            // range checks.
            substringSQL = "SUBSTRING(TRANSACTIONREFERENCE,LENGTH(RTRIM(TRANSACTIONREFERENCE)) - 2,3)";
            substringSQL1 = "SUBSTRING(TRANSACTIONREFERENCE,LENGTH(RTRIM(TRANSACTIONREFERENCE)) - 2,1)";
            substringSQL2 = "SUBSTRING(TRANSACTIONREFERENCE,LENGTH(RTRIM(TRANSACTIONREFERENCE)) - 1,1)";
            substringSQL3 = "SUBSTRING(TRANSACTIONREFERENCE,LENGTH(RTRIM(TRANSACTIONREFERENCE)) - 0,1)";

            querySQL = "SELECT MAX(" + substringSQL + " , '0')"
                    + "FROM MESSAGES WHERE "
                    + "substring(transactionreference,1,13) = "
                    + "? AND "
                    + "HEX("
                    + substringSQL1
                    + ") >= HEX(X'F0') AND "
                    + "HEX("
                    + substringSQL1
                    + ") <= HEX(X'F9') AND "
                    + "HEX("
                    + substringSQL2
                    + ") >= HEX(X'F0') AND "
                    + "HEX("
                    + substringSQL2
                    + ") <= HEX(X'F9') AND "
                    + "HEX("
                    + substringSQL3
                    + ") >= HEX(X'F0') AND "
                    + "HEX("
                    + substringSQL3
                    + ") <= HEX(X'F9')";

            nextTRNPS = conn.prepareStatement(querySQL);
            nextTRNPS.setString(1, trn);

            nextTRNRS = nextTRNPS.executeQuery();

            if (nextTRNRS.next()) { // reading the first row and fetching the

                // maximum value of last 3 digit
                maxTRN = nextTRNRS.getString(1);

                if (maxTRN == null) {
                    maxTRN = "001";
                }

                // finding the next available TRN reference
                maxTRN = Integer.toString(Integer.parseInt(maxTRN) + 1);

                // Only the last three digits are kept, so 999 + 1 = 1000 wraps to "000"; shorter
                // values are left-padded below, so 41 + 1 = 42 becomes "042".
                if (maxTRN.length() > 3) {
                    maxTRN = maxTRN.substring(maxTRN.length() - 3);
                }

                for (; maxTRN.length() < 3; maxTRN = "0" + maxTRN) {
                }
            }
        } catch (SQLException sqle) {
            // The cause is dropped here.
            throw new PromptableFatalException("");

        } finally {
            if (nextTRNRS != null) {
                try {
                    nextTRNRS.close(); // close the ResultSet
                } catch (Exception e) {
                }
            }

            if (nextTRNPS != null) {
                // close the prepared statement
                try {
                    nextTRNPS.close();
                } catch (Exception e) {
                }
            }
        }
        return maxTRN;
    }

    /**
     * Returns true when no row has exactly this TRANSACTIONREFERENCE, including when the count
     * query returns no row, and false for any positive count. Only the statement is closed in
     * finally, so the caller's connection stays open for the counter lookup that may follow.
     */
    public static boolean isTRNUnique(String trn, Connection conn) throws MeridianException {
        boolean unique = true;
        int numberOfDuplicates = 0;
        String querySQL = "";
        PreparedStatement uniqueTRNPS = null;
        ResultSet uniqueTRNRS = null;

        try {

            querySQL = "SELECT COUNT(TRANSACTIONREFERENCE) FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? ";

            uniqueTRNPS = conn.prepareStatement(querySQL);

            uniqueTRNPS.setString(1, trn);
            uniqueTRNRS = uniqueTRNPS.executeQuery();

            if (uniqueTRNRS.next()) { // reading the first row and fetching the
                // count of duplicates of given TRN
                numberOfDuplicates = uniqueTRNRS.getInt(1);
            }

            if (numberOfDuplicates > 0) {
                unique = false;
            }
        } catch (SQLException sqle) {
            throw new PromptableFatalException("Couldn't determine if TRN is unique", sqle);

        } finally {
            if (uniqueTRNPS != null) {
                // close the prepared statement
                try {
                    uniqueTRNPS.close();
                } catch (Exception e) {
                }
            }
        }
        return unique;
    }

}
