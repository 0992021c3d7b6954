package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.cancellation.CancellationCommons;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A filter that takes XML Acknowledgement/Negative Acknowledgement messages and turns them into SWIFT_AckNak messages.
 */
public class DataPDUToSWIFTAckNakFilter extends MessageManagerFilter {

    // ====================================================
    // Constants
    // ====================================================

    public static final String _revision =
            "$Id: DataPDUToSWIFTAckNakFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

    private final Logger logger = Logger.getLogger(DataPDUToSWIFTAckNakFilter.class);


    // ====================================================
    // Member variables
    // ====================================================
    private FilterContext filterCtx;
    private RepositoryCache repCache;
    private String nodeName;
    private JdbcTemplate jdbcTemplate;
    private Message origMsg;
    private String block4;

    /**
     * The constant string naming the default {@code HOSTID}.
     */
    private static final String DEFAULT_HOST_ID = "SYSTEM";

    /**
     * The PDU date format placed on transmission reports.
     */
    private static final DateFormat PDU_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * The standard FIN date format.
     */
    private static final DateFormat FIN_DATE_FORMAT = new SimpleDateFormat("yyMMdd");

    /**
     * The standard FIN time format.
     */
    private static final DateFormat FIN_TIME_FORMAT = new SimpleDateFormat("HHmm");

    @Override
    @SuppressWarnings("PMD")
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        debug(" running.  Details of received message follow.");
        if (logger.isDebugEnabled()) {
            ((MessageImpl) message).basicDump();
        }
        filterCtx = context;
        repCache = RepositoryCache.getInstance();
        nodeName = filterCtx.getNodeName();
        FilterResult filterResult = new FilterResult();
        // Code 0 sends the message on to the next filter; a report without a Message element is discarded (2).
        filterResult.setResult(0);
        // First, examine message type.  If it is a TransmissionReport, then turn it into a SWIFT_AckNak and pass it
        // on.  If it isn't a TransmissionReport, then pass the message on unchanged.
        String name = message.getMessageName();
        // Messages that are not a DataPDU, or are a DataPDU without a TransmissionReport, are
        // passed on unchanged.
        if (name.equals("DataPDU")) {
            // Get the TransmissionReport out of the DataPDU.
            Message headerElement = message.getRepeatBlock("Header").getElement(0);
            RepeatBlock transmissionReports = headerElement.getRepeatBlock("TransmissionReport");
            if (transmissionReports.hasElementAtIndex(0)) {
                Message transmissionReport = transmissionReports.getElement(0);
                // Set up our new SWIFT_AckNak message.
                Message ackNakMsg = getAckNakMsg();
                // The template is created once and reused for every later message handled by this
                // filter instance.
                if (jdbcTemplate == null) {
                    jdbcTemplate = new JdbcTemplate(getDataSource());
                }
                //Get the original message id from SenderReference Element
                String origMsgId = getElementContent(transmissionReport, "SenderReference");
                //Get the original message based on its message id from message table
                origMsg = getOriginalMessage(origMsgId);
                RepeatBlock messageRepeat = transmissionReport.getRepeatBlock("Message");
                // A TransmissionReport with no Message element produces no SWIFT_AckNak: it is discarded.
                if (messageRepeat.hasElementAtIndex(0)) {
                    Message reportMessage = messageRepeat.getElement(0);
                    RepeatBlock netInfo = (RepeatBlock) getElement(transmissionReport, "NetworkInfo");
                    RepeatBlock interventions = (RepeatBlock) getElement(transmissionReport, "Interventions");
                    RepeatBlock intervention = (RepeatBlock) getElement(interventions, "Intervention");
                    if (logger.isDebugEnabled()) {
                        debug("DataPDU's <TransmissionReport> element dump follows.");
                        ((MessageImpl) reportMessage).basicDump();
                    }
                    //The original block 4 is stored in a form of Base 64 String
                    //inside the Body element of the DataPDU.
                    // Extract the original block 4 from body
                    block4 = getBlock4(message);
                    // Build a SWIFT_Generic message from the reportMessage.
                    Message embeddedMessage = getEmbeddedMessage(reportMessage);
                    // Set up the new message
                    ackNakMsg.setField("B1AppID", "F");
                    ackNakMsg.setField("B1ServiceID", "21");
                    ackNakMsg.setField("B1Session", getElementContent(netInfo, "SessionNr"));
                    ackNakMsg.setField("B1Sequence", getElementContent(netInfo, "SeqNr"));
                    // Set the custid value for this new message, defaulted to 1.
                    ackNakMsg.setField("CustomerID", 1d);
                    // ExternalMessageType: this is the type as set by SWIFT on the wire in this case "F21"
                    ackNakMsg.setField("ExternalMessageType", "F21");
                    // MeridianMessageType: the 'official' message type name in Meridian.
                    ackNakMsg.setField("MeridianMessageType", "SWIFT_AckNak");
                    ackNakMsg.setField("InternalMessageType", "K");
                    ackNakMsg.setField("HostID", origMsg.getString("HostID"));
                    ackNakMsg.setField("TRNO", origMsg.getString("TRNO"));
                    ackNakMsg.setField("Direction", "I");
                    ackNakMsg.setField("SenderAddress", origMsg.getString("SenderAddress"));
                    ackNakMsg.setField("DestinationAddress", origMsg.getString("DestinationAddress"));
                    ackNakMsg.setField("SWIFTNetService", "swift.fin");
                    ackNakMsg.setField("NetworkDevice", "MQHA");
                    ackNakMsg.setField("Network", "SWIFT");
                    String contents = getElementContent(intervention, "Contents");
                    //parse the AcknowledgementInfo Sequence
                    ackNakMsg.setField("DateTime", getTagValueFromContents(contents, "177"));
                    ackNakMsg.setField("AcceptReject", getTagValueFromContents(contents, "451"));
                    ackNakMsg.setField("RejectionReason", getTagValueFromContents(contents, "405"));
                    ackNakMsg.setField("MUR", getTagValueFromContents(contents, "108"));
                    //Set the reference to original message id
                    ackNakMsg.setField("OriginalMessageID", Double.parseDouble(origMsgId));
                    // EmbeddedMessage holds the FIN text of the reported message without its outer
                    // block-1 envelope.
                    ackNakMsg.setField("EmbeddedMessage", stripEnclosure(embeddedMessage.getString("NetworkDependentFormat")));
                    filterResult.setMessage(ackNakMsg);
                } else {
                    filterResult.setMessage(message);
                    filterResult.setResult(2);
                }
            } else {
                // We don't recognise this message type - just pass it on unchanged.
                debug("Current message is not a TransmissionReport.  Message name is " + message.getMessageName());
                filterResult.setMessage(message);
            }
        } else {
            // We don't recognise this message type - just pass it on unchanged.
            debug("doesn't think this message is a DataPDU.  Message name is " + message.getMessageName());
            filterResult.setMessage(message);
        }
        // Result code 2 is logged as DISCARD, 0 as NEXT and anything else as STOP.
        debug(": about to return FilterResult with instruction "
                + (filterResult.getResult() == 2 ? "DISCARD" :
                (filterResult.getResult() == 0 ? "NEXT" : "STOP"))
                + "; message name is " + filterResult.getMessage().getMessageName()
                + "; message tag is " + filterResult.getMessage().getMessageTag());
        return filterResult;
    }

    @SuppressWarnings("unchecked")
    private Message getOriginalMessage(String messageId)
            throws TransactionalException {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName() + "getOriginalMessage: message ID is " + messageId);
        }
        // The id is checked as numeric before any database work. A non-numeric id is logged and
        // returns null, and no row is read or cleared.
        try {
            Long.parseLong(messageId);
        } catch (NumberFormatException e) {
            logger.error("Received an unexpected message id alien to the Meridian System. " +
                    "The message identifier for the message is  " + messageId);
            return null;
        }

        List<Map<String, Object>> dbOut = jdbcTemplate.queryForList(
                "SELECT QUEUE, MESSAGESEQUENCEID FROM MESSAGES WHERE MESSAGEID = ?",
                new Object[]{new Long(messageId)});
        // An unknown but numeric id is treated as an error rather than being passed on.
        if (dbOut.isEmpty()) {
            throw new FilterException(getClass().getName() + ".getOriginalMessage(): couldn't get message with ID " + messageId);
        }
        Map<String, Object> row = dbOut.get(0);
        String nodeName = (String) row.get("QUEUE");
        int sequence = ((Number) row.get("MESSAGESEQUENCEID")).intValue();
        // The stored message is looked up by the key "messageId|sequence", using the queue
        // recorded in the MESSAGES row.
        Message orig = CancellationCommons.getMsg(nodeName, messageId + "|" + sequence);
        // No longer waiting on a response
        clearInTransit(messageId);
        return orig;
    }

    /**
     * Return the SWIFT_Generic message for the message that is in the report message on the transmission report.
     *
     * @param messageElement The component message in the data pdu
     * @return the extracted SWIFT_Generic message
     */
    private Message getEmbeddedMessage(Message messageElement)
            throws TransactionalException {
        Message embedMsg = getMessage("SWIFT_Generic");
        // Extract information from the sub-message. Then build the NetworkDependentFormat.
        if (logger.isDebugEnabled()) {
            debug("DataPDU's <TransmissionReport> <Message> element dump follows.");
            ((MessageImpl) messageElement).basicDump();
        }
        RepeatBlock networkInfo = (RepeatBlock) getElement(messageElement, "NetworkInfo");
        String format = getElementContent(messageElement, "Format");
        if (format.equals("MT")) {
            String externalType = getElementContent(messageElement, "MessageIdentifier");
            // The type code is characters 4 to 6 of MessageIdentifier, so "fin.103" gives "MT103"
            // and the Meridian type "SWIFT_MT103". An identifier shorter than seven characters
            // throws here.
            externalType = "MT" + externalType.substring(4, 7);
            String meridianType = "SWIFT_" + externalType;
            String sender = getElementContent(messageElement.getRepeatBlock("Sender").getElement(0), "BIC12");
            String destination = getElementContent(messageElement.getRepeatBlock("Receiver").getElement(0), "BIC12");
            embedMsg.setField("B1AppID", "F");
            embedMsg.setField("B1ServiceID", "01");
            embedMsg.setField("B1Session", getElementContent(networkInfo, "SessionNr"));
            embedMsg.setField("B1Sequence", getElementContent(networkInfo, "SeqNr"));
            Field finNetInfo = getElement(networkInfo, "FINNetworkInfo");
            embedMsg.setField("B2OMIR", getElementContent(finNetInfo, "CorrespondentInputReference"));
            try {
                String correspondentInputTimeStr = getElementContent(finNetInfo, "CorrespondentInputTime");
                if (correspondentInputTimeStr != null && correspondentInputTimeStr.trim().length() > 0) {
                    // PDU timestamps are parsed as yyyyMMddHHmmss and reformatted into FIN fields.
                    // For example, "20010203040506" gives the date "010203" and the time "0405".
                    Date correspondentInputTime = PDU_DATE_FORMAT.parse(correspondentInputTimeStr);
                    String b2OInputTime = FIN_TIME_FORMAT.format(correspondentInputTime);
                    embedMsg.setField("B2OInputTime", b2OInputTime);
                }
                String localOutputTimeStr = getElementContent(finNetInfo, "LocalOutputTime");
                if (localOutputTimeStr != null && localOutputTimeStr.trim().length() > 0) {
                    Date localOutputTime = PDU_DATE_FORMAT.parse(localOutputTimeStr);
                    String b2OutputDate = FIN_DATE_FORMAT.format(localOutputTime);
                    String b2OutputTime = FIN_TIME_FORMAT.format(localOutputTime);
                    embedMsg.setField("B2OOutputDate", b2OutputDate);
                    embedMsg.setField("B2OOutputTime", b2OutputTime);
                }
            } catch (Exception e) {
                logger.error("Exception occured while trying to set B2OInputTime, B2OutputDate, B2OutputTime", e);
            }
            embedMsg.setField("B3ServiceId", getElementContent(finNetInfo, "CopyService"));
            embedMsg.setField("B3BankingPriority", getElementContent(finNetInfo, "UserPriority"));
            embedMsg.setField("B3MUR", getElementContent(getElement(messageElement, "InterfaceInfo"), "UserReference"));
            embedMsg.setField("B3Validation", getElementContent(finNetInfo, "ValidationIdentifier"));
            embedMsg.setField("B3AddresseeInfo", getElementContent(finNetInfo, "ReleaseInfo"));
            // Block 5 is assembled in a fixed order: CHK first, then SYS, TNG, PDE and DLM. Each
            // element is written as "{NAME:value}".
            embedMsg.setField("B5content", getBlock5CheckSum(getElement(
                    messageElement, "SecurityInfo")) + getBlock5Content(sender, networkInfo));

            // Set the custid value for this new message, defaulted to 1.
            embedMsg.setField("CustomerID", 1d);
            // MeridianMessageType: the 'official' message type name in Meridian.
            embedMsg.setField("MeridianMessageType", meridianType);
            embedMsg.setField("Network", "SWIFT");
            // The host is looked up by the sender BIC12, and it prefixes HostReference when a user
            // reference exists.
            String hostID = getSenderHostID(sender);
            // HostReference from InterfaceInfo->UserReference
            String userRef = messageElement.getRepeatBlock("InterfaceInfo").getElement(0).getString("UserReference");
            if (userRef != null && userRef.trim().length() > 0) {
                embedMsg.setField("HostReference", hostID + userRef);
            }

            // Set HostID of the message from the sender's host routing
            embedMsg.setField("HostID", hostID);
            embedMsg.setField("TRNO", userRef);
            embedMsg.setField("Direction", "I");
            embedMsg.setField("TransactionReference", userRef);
            embedMsg.setField("SenderAddress", sender);
            embedMsg.setField("DestinationAddress", destination);
            embedMsg.setField("SWIFTNetService", getElementContent(networkInfo, "Service"));
            String priority = getElementContent(networkInfo, "Priority");
            // Only the first character of the priority is kept. A missing or empty priority
            // defaults to "N".
            if (priority != null && priority.length() > 0) {
                embedMsg.setField("Priority", priority.substring(0, 1));
            } else {
                embedMsg.setField("Priority", "N");
            }
            String externalMsgType = getElementContent(messageElement, "MessageIdentifier");
            // A seven-character identifier is used as it stands. Any other length leaves
            // ExternalMessageType unset.
            if (externalMsgType != null && externalMsgType.trim().length() == 7) {
                embedMsg.setField("ExternalMessageType", externalMsgType);
            } else if (externalMsgType != null && externalMsgType.trim().length() >= 11) {
                String msgType = externalMsgType.substring(0, 7);
                // An identifier of eleven or more characters carries a validation suffix after the
                // eighth character. For example, "fin.103.STP" gives the type "fin.103" and the
                // validation "STP", and this validation overrides the B3Validation set from
                // FINNetworkInfo above.
                String validationIdentifier = externalMsgType.substring(8, 11);
                embedMsg.setField("ExternalMessageType", msgType);
                embedMsg.setField("B3Validation", validationIdentifier);
            }
            // This runs after every header field has been set, because getNDF builds blocks 1 to 3
            // and block 5 from this message's fields.
            embedMsg.setField("NetworkDependentFormat", getNDF(embedMsg, block4));
        }
        return embedMsg;
    }

    private void clearInTransit(String messageId) {
        jdbcTemplate.update("UPDATE MESSAGES SET INTRANSIT = NULL WHERE MESSAGEID = ?", new Object[]{new Long(messageId)});
    }

    private Message getAckNakMsg()
            throws TransactionalException {
        return getMessage("SWIFT_AckNak");
    }

    private Message getMessage(String msgName)
            throws TransactionalException {
        return repCache.getNewMessage(nodeName, msgName);
    }

    /**
     * Returns null when the field or the element is absent, so callers check for null before using
     * the value.
     */
    private String getElementContent(Field field, String elementName) throws MessageException {
        String ret = null;
        Field foundField = getElement(field, elementName);
        if (foundField != null) {
            ret = foundField.getString();
        }
        debug("Returning " + ret + " from getElementContent for element name " + elementName);
        return ret;
    }

    /**
     * Returns null when the field is null, when a repeat block has no first element, or when the
     * element type is not handled. A plain field (type 3) is returned itself, whatever name is
     * requested.
     */
    private Field getElement(Field field, String elementName) throws MessageException {
        Field ret = null;
        if (field != null) {
            debug("In getElement.  Field type is " + field.getElementType() + "; requested element is " + elementName + ".  Details follow.");
            // Element type 2: repeat block; 1: message; 3: plain field
            if (field.getElementType() == 2) {
                if (logger.isDebugEnabled()) {
                }
                if (((RepeatBlock) field).hasElementAtIndex(0)) {
                    Message m = ((RepeatBlock) field).getElement(0);
                    ret = (Field) ((MessageImpl) m).getElement(elementName);
                }
            } else if (field.getElementType() == 1) {
                if (logger.isDebugEnabled()) {
                }
                if (((MessageImpl) field).getElement(elementName) != null) {
                    ret = ((Message) field).getField(elementName);
                }
            } else if (field.getElementType() == 3) {
                if (logger.isDebugEnabled()) {
                }
                ret = field;
            }
        } else {
            debug("In getElement.  Field is null.  Requested element was " + elementName);
        }
        return ret;
    }

    /**
     * Accepts a shell message and its block 4 text and returns a FIN formatted
     * NetworkDependentFormat string.
     */
    private String getNDF(Message msg, String block4)
            throws TransactionalException {
        // Log the state of the message on entry.
        if (logger.isDebugEnabled()) {
            debug("In getNDF; here is the state of the message it is handling:");
            ((MessageImpl) msg).basicDump();
        }

        SwiftMessageTextRetriever retriever;
        try {
            retriever = new SwiftMessageTextRetriever();
        } catch (MessageFormatException e) {
            throw new PromptableFatalException("Trouble in getNDF method.  No idea what to do.", e);
        }
        //first stage
        retriever.beginMessage(msg, true);
        debug("After beginMessage the SWIFT message contains " + retriever.getMessageText());

        //second stage
        retriever.addBlock4Data(block4);
        debug("After addBlock4Data the SWIFT message contains " + retriever.getMessageText());

        //called to add final block of the message
        retriever.endMessage(msg, true);
        debug("After endMessage the SWIFT message contains " + retriever.getMessageText());

        return retriever.getMessageText();
    }

    private void debug(String s) {
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + ": " + s);
        }
    }

    private String getTagValueFromContents(String contents, String tag) {
        String ret = "";
        // This searches for the "{tag:" pattern, so tag "451" matches "{451:". The value runs up
        // to the next closing brace. A tag that is not found leaves the empty string.
        String searchStr = '{' + tag + ':';
        int beginIndex = contents.indexOf(searchStr);
        if (beginIndex > 0) {
            int endIndex = Math.min(contents.indexOf("}", beginIndex), contents.length());
            ret = contents.substring(beginIndex + searchStr.length(), endIndex);
        }
        return ret;
    }

    private String getBlock5CheckSum(Field securityInfo) throws MessageException {
        Field finSecurityInfo = getElement(securityInfo, "FINSecurityInfo");
        // CHK is emitted only when a non-blank checksum exists. Otherwise this contributes
        // nothing.
        String checkSum = getElementContent(finSecurityInfo, "ChecksumValue");
        if (checkSum != null && checkSum.trim().length() > 0) {
            return formatBlock5Element("CHK", checkSum);
        }
        return "";
    }

    private String formatBlock5Element(String name, String el) {
        StringBuilder res = new StringBuilder();
        res.append("{").append(name).append(":").append(el).append("}");
        return res.toString();
    }

    private String getBlock5Content(String sender, Field netInfo) throws MessageException {
        Field finNetInfo = getElement(netInfo, "FINNetworkInfo");
        StringBuilder b5 = new StringBuilder();
        String sysOrig = getElementContent(finNetInfo, "SystemOriginated");
        if (sysOrig != null && sysOrig.length() > 0) {
            b5.append(formatBlock5Element("SYS", sysOrig));
        }
        // The eighth character of the sender BIC12 decides whether an empty TNG element is added.
        // The sender must be at least eight characters long, or charAt throws.
        if (sender != null && sender.charAt(7) == '0') {
            b5.append(formatBlock5Element("TNG", ""));
        }
        String pde = getElementContent(netInfo, "IsPossibleDuplicate");
        if (pde != null && pde.equalsIgnoreCase("true")) {
            String dupHistory = getElementContent(netInfo, "DuplicateHistory");
            // PDE is written even without a duplicate history, as "{PDE:}".
            dupHistory = dupHistory == null ? "" : dupHistory;
            b5.append(formatBlock5Element("PDE", dupHistory));
        }
        String delayed = getElementContent(finNetInfo, "DelayedMessage");
        if (delayed != null && delayed.length() > 0) {
            b5.append(formatBlock5Element("DLM", delayed));
        }
        return b5.toString();
    }

    /**
     * Returns the SWIFT DN's {@code HOSTID}, as listed in the database.
     *
     * @param senderDN The SWIFT DN we're looking up
     * @return the listed host id, or the default host id, {@code SYSTEM}, if the DN isn't listed
     */
    @SuppressWarnings("unchecked")
    private String getSenderHostID(final String senderDN)
            throws FilterException, TransactionalException {
        if (jdbcTemplate == null) {
            jdbcTemplate = new JdbcTemplate(getDataSource());
        }
        Object[] args = new Object[]{senderDN};
        String sql = "SELECT HOSTID FROM HOSTSYSTEMROUTING WHERE BIC = ?";
        List<String> hostIDs = jdbcTemplate.queryForList(sql, args, String.class);
        String hostID;
        // No routing row, or an empty HOSTID, falls back to "SYSTEM". Only the first row returned
        // is used.
        if (hostIDs.isEmpty()) {
            hostID = DEFAULT_HOST_ID;
        } else {
            hostID = (String) hostIDs.get(0);
            if ((hostID == null) || (hostID.length() == 0)) {
                hostID = DEFAULT_HOST_ID;
            }
        }
        return hostID;
    }

    /**
     * Extract the original block 4 of the original message from the Body element of the DataPDU message.
     *
     * @param message The DataPDU message received.
     * @return the original Block 4 of the message.
     */
    private String getBlock4(Message message) {
        String block4 = "";
        try {
            // Decode the Base 64 encoded Body element
            String body = getElementContent(message, "Body");
            debug("The <Body> element contains " + body);
            byte[] decodedTxt = Base64.decodeBase64(body.getBytes());
            block4 = new String(decodedTxt);
            debug("Decoded <Body> contains " + block4);
            // Drop the first two characters of the decoded text.
            block4 = block4.substring(2);
        } catch (Exception e) {
            logger.error("Exception decoding <Body>", e);
        }
        return block4;
    }

    /**
     * Strips off the trailing/leading information available on the message block
     *
     * @param text : Containing Block 1 and Block 4 of the SWIFT message
     * @return : text without block envelope
     */
    private String stripEnclosure(final String text) {
        String ret = text;
        // The leading "{1:" and the last "}" are removed and everything between them is kept. For
        // example, "{1:F21X}{4:Y}" becomes "F21X}{4:Y". Text without "{1:" is returned unchanged.
        int begin = text.indexOf("{1:");
        if (begin >= 0) {
            int end = text.lastIndexOf("}");
            if (end >= 0) {
                ret = text.substring(begin + 3, end);
            }
        }
        return ret;
    }

}
