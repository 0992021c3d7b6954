package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 *
 * SEPA Rejected Credit Transfer Filter
 *
 */

public class RejectToMT103Filter extends SEPAToMT103Filter {

    /**
     * Public, and hides any logger field in the superclass.
     */
    public static Logger logger = Logger.getLogger(RejectToMT103Filter.class);

    public static final String CREDITTRANSFERHOLDING_DEFAULT = "SEPARejected";

    public static final String MT103HOLDING_DEFAULT = "SentAsSEPA";

    /**
     * Instance fields rewritten on every execute call. Concurrent calls on one instance would
     * overwrite each other's values.
     */
    private String ctHoldingNode = null;

    private String mt103HoldingNode = null;


    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        logger.debug(getClass().getName() + ".execute() called...");

        // initialise the result object
        FilterResult filterResult = new FilterResult();
        filterResult.setMessage(msg);

        ctHoldingNode = (String) props.get("CreditTransferHoldingNode");

        if (Text.isBlank(ctHoldingNode)) {
            ctHoldingNode = CREDITTRANSFERHOLDING_DEFAULT;
        }

        mt103HoldingNode = (String) props.get("MT103HoldingNode");

        if (Text.isBlank(mt103HoldingNode)) {
            mt103HoldingNode = MT103HOLDING_DEFAULT;
        }

        // check if this is a reject message
        if (isRejectMessage(msg)) {
            // The credit-transfer holding node is also used to browse the MT103 holding queue.
            Node node = context.getNode(ctHoldingNode);
            // A bulk rejection is one whose pacs.002 report has no TxInfAndSts entries. Every
            // message in the bulk is then rebuilt.
            if (isBulkRejectionMessage(msg)) {
                List messageIdsBeingRejected = getSetofMessageIdsBeingRejected(msg);
                Iterator i = messageIdsBeingRejected.iterator();
                while (i.hasNext()) {
                    // queryForList returns one map per row. messageId is read as a Number so that
                    // any numeric column type works.
                    int messageId = ((Number)((Map)i.next()).get("messageId")).intValue();
                    // processSingleTransaction returns null when no credit transfer or MT103 is
                    // found, and the setField call below would then throw NullPointerException.
                    Message newMT103 = processSingleTransaction(msg, messageId, node);
                    // since this is a bulk message we need to add the SepaBulkID to the new message being generated
                    newMT103.setField("SepaBulkID", msg.getString("SepaBulkID"));
                    // The last generated MT103 replaces the filter's message. The earlier ones are
                    // injected into the node directly, e.g. a bulk of 3 gives 2 injections and 1
                    // returned message.
                    if (!i.hasNext()) {
                        // set this as the message to be returned
                        filterResult.setMessage(newMT103);
                        filterResult.setResult(0);
                    } else {
                        // the additional MT103s are passed into the node directly
                        newMT103 = node.messageIn(context.getNodeName(), newMT103);
                        logger.debug("*** New MT103 created with MessageId (" + newMT103.getDouble("MessageID") + ") ***");
                    }
                }
            } else {
                //the number of transactions being rejected is 1, so build new MT103
                Message newMT103 = processSingleTransaction(msg, (int)msg.getDouble("SepaPaymentMessageID"), node);
                filterResult.setMessage(newMT103);
                filterResult.setResult(0);
            }
        } else {
            // we have no processing to do on this message - just tell Meridian to proceed
            filterResult.setResult(0);
        }

        // return the result object
        return filterResult;
    }
 
    /**
     * Follows the chain reject → credit transfer (by id) → MT103 (by the credit transfer's
     * SepaPaymentMessageID), then clones the MT103.
     */
    private Message processSingleTransaction(Message msg, int sepaMessageIdBeingRejected, Node node) throws DataTypeException, MessageException, TransactionalException {

        // try to retrieve the SEPA credit transfer that is being rejected
        Message creditTransfer = getMessage(sepaMessageIdBeingRejected, ctHoldingNode, node);
        if (creditTransfer != null) {
            // try to retrieve the MT103 related to this SEPA credit transfer
            Message swiftMT103 = getMessage((int)creditTransfer.getDouble("SepaPaymentMessageID"), mt103HoldingNode, node);
            if (swiftMT103 != null) {
                logger.debug("*** Creating new MT103 message from MT103 with MessageId (" + swiftMT103.getDouble("MessageID") + ") ***");
                // create a new MT103 message based on the MT103 retrieved above
                Message newMT103 = generateMT103(msg, swiftMT103);
                return newMT103;
            } else {
                logger.debug("*** No corresponding MT103 message found for Credit Transfer MessageId(" + creditTransfer.getDouble("MessageID") + ") ***");
                return null;
            }
        } else {
            logger.debug("*** No corresponding Credit Transfer message found for Reject MessageId(" + msg.getDouble("MessageID") + ") ***");
            return null;
        }
    }
    
    private List getSetofMessageIdsBeingRejected(Message msg) throws TransactionalException {
        // look up the bulk details in the SepaBulkIds table
        String sql = "SELECT messageType, transferId, valueDate FROM SepaBulkIds WHERE bulkId=?"; 
        JdbcTemplate jt = new JdbcTemplate(getDataSource());
        Map parameters = jt.queryForMap(sql, new Object[] { msg.getString("SepaBulkID") });
        logger.debug("Got following values using bulkId="+msg.getString("SepaBulkID")+": "+parameters);

        //now search for all message ids using messageType, transferId and valueDate
        sql = "SELECT messageId FROM messages WHERE externalMessageType=? AND transferId=? AND valueDate=? ORDER BY messageId";
        List messageIds = jt.queryForList(sql, new Object[] {parameters.get("messageType"),  parameters.get("transferId"),  parameters.get("valueDate")});

        return messageIds;
    }

    private Message generateMT103(Message msg, Message swiftMT103) throws MessageException, DataTypeException, TransactionalException {
        Message newMT103 = swiftMT103.cloneMessage();

        // unset the message id
        newMT103.getField("MessageID").setToNull();

        logger.debug("*** Adding Generic header for MT103 with MessageId (" + swiftMT103.getDouble("MessageID") + ") ***");

        // generate a unique TRNO with the RJT- prefix
        DataSource dataSource = getDataSource();
        JdbcTemplate jt = new JdbcTemplate(dataSource);
        // The RJT- prefix marks TRNOs made for rejections. Uniqueness is handled by makeUniqueTRN.
        String trno = makeUniqueTRN(swiftMT103, "RJT-", jt);
        newMT103.setField("TRNO", trno);
        newMT103.setField("SendersRef", trno);

        newMT103.setField("MessageID", 0.0);
        newMT103.setField("CustomerID", 1.0);
        newMT103.setField("Direction", "I");
        newMT103.setField("Priority", "N");

        newMT103.setField("SenderAddress", msg.getString("SenderAddress"));
        newMT103.setField("DestinationAddress", msg.getString("DestinationAddress"));

        // specify the Business Entity
        newMT103.setField("BusinessEntity", "Payments");

        // remove the SepaPaymentMessageID previously associated with the MT103
        newMT103.getField("SepaPaymentMessageID").setToNull();
        newMT103.setField("SepaReturnMessageID", msg.getDouble("MessageID"));

        // use the queue of the reject message
        newMT103.setField("Queue", msg.getString("Queue"));

        // ensure the system arrival time is set to Now rather than when the original message arrived
        Date now = new Date();
        newMT103.setField("SystemArrivalTime", now);

        // The double id is truncated to a long for the header, e.g. 1234.0 becomes "1234".
        Double dbl = new Double(swiftMT103.getDouble("MessageID"));
        String msgID = Long.toString(dbl.longValue());

        makeHeaderBlock2(newMT103, msgID);

        logger.debug("*** Generic header created ***");

        String reasonCode = getRejectReason(msg);

        String sendersRef = swiftMT103.getString("SendersRef");

        // build the sender to receiver info
        newMT103.setField("SenderToReceiverInfo", getSenderToReceiverInfo(sendersRef, "REJT", reasonCode));

        logger.debug("*** New MT103 created ***");
        return newMT103;
    }

    private String getRejectReason(Message msg) throws MessageException, DataTypeException {
        // get the reject reason code for the message - only the first instance of a reject reason is used
        String reasonCode = null;
        Message pacs_002_001_03 = msg.getMessage("pacs_002_001_03");
        RepeatBlock messageRoot = pacs_002_001_03.getRepeatBlock("FIToFIPmtStsRptS2");
        if (messageRoot.next()) {
            RepeatBlock repeatBlock = messageRoot.getRepeatBlock("TxInfAndSts");
            // When no transaction-level status exists, the reason is taken from the group-level
            // status instead.
            if (repeatBlock.size() == 0) {
                repeatBlock = messageRoot.getRepeatBlock("OrgnlGrpInfAndSts");
            }
            if (repeatBlock.next()) {
                RepeatBlock stsRsnInfRb = repeatBlock.getRepeatBlock("StsRsnInf");
                if (stsRsnInfRb.next()) {
                    RepeatBlock stsRsnRb = stsRsnInfRb.getRepeatBlock("Rsn");
                    if (stsRsnRb.next()) {
                        // An external code in Cd wins over a proprietary code in Prtry.
                        if (!stsRsnRb.getField("Cd").isEmpty()) {
                            //means we have the external defined reason code
                            reasonCode = stsRsnRb.getString("Cd");
                        } else if(! stsRsnRb.getField("Prtry").isEmpty()) {
                            //this means we have a bank proprietary reason code
                            reasonCode = stsRsnRb.getString("Prtry");
                        }
                    }
                }
            }
        }
        // With no reason code present, MS03 is used.
        if (reasonCode == null) {
            //default to MS03 when no reason code is present
            reasonCode = "MS03";
        }
        return reasonCode;
    }

    private Message getMessage(int messageId, String queue, Node node) throws DataTypeException, MessageException {
        Message message;
        try {
            message = node.browseMessage(queue, String.valueOf(messageId));
        } catch (MeridianException me) {
            // Browse failures become unchecked exceptions. A missing message comes back as null
            // rather than as an error.
            throw (IllegalStateException) new IllegalStateException("Could not retrieve message from queue").initCause(me);
        }
        return message;
    }

    /**
     * Checks whether the message is a reject message.
     * @param message the message in
     * @return true if the message is a Status message with a SepaPaymentMessageID field
     */
    private boolean isRejectMessage(Message message) {
        boolean isReject = false;

        try {
            //get the message name; if it is Status and you have a SepaPaymentMessageID, it is a reject!
            String externalMessageType = message.getMessageName();
            // Only the presence of the SepaPaymentMessageID field is tested, not its value, and
            // the name match ignores case.
            if (externalMessageType != null && externalMessageType.equalsIgnoreCase("Status") && message.getField("SepaPaymentMessageID") != null) {
                isReject = true;
            }
        } catch (MessageException e) {
            // On a field lookup error the message is treated as not a reject, and it passes
            // unchanged.
            e.printStackTrace();
        }
        return isReject;
    }

    private boolean isBulkRejectionMessage(Message message) throws MessageException {
        boolean isBulkRejection = false;
        Message pacs002 = message.getMessage("pacs_002_001_03");
        RepeatBlock messageRoot = pacs002.getRepeatBlock("FIToFIPmtStsRptS2");
        if (messageRoot.next()) {
            RepeatBlock rbTxInfAndSts = messageRoot.getRepeatBlock("TxInfAndSts");
            if(rbTxInfAndSts.size()==0){
                isBulkRejection = true;
            }
        }
        return isBulkRejection;
    }

}
