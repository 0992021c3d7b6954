/*
 * Copies a SWIFT MT message into the trade message's "CopyOfMT..." field when that field does not
 * already hold one. The field name comes from a fixed table keyed by message name, or else from
 * the first tagged field whose name starts with "CopyOfMT". If the field's text lacks a "{1:"
 * header followed by a "{2:" header, SubType picks which MT to build from the message's Tag
 * fields. The built message gets fixed header values, is serialised by the context's transformer
 * and is written back into the field. The returned FilterResult always has result 0 and carries
 * the same message instance.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class BuildSwiftMTWithinTI extends SwiftMT7n0SplitterFilter {

    private final Logger logger = Logger.getLogger(BuildSwiftMTWithinTI.class);
    /**
     * Assigned in execute from the filter context just before getAttachedMessageFromTags runs,
     * because that helper and the later serialise call both read it.
     */
    protected MessageTransformer messageTransformer;
    /**
     * System name passed to getUnpopulatedMessageSlashDelim to find the blank MT format;
     * setSystemName can replace the "SWIFT_SCORE" default.
     */
    private String systemName = "SWIFT_SCORE";

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        if (logger.isDebugEnabled()) {
            logger.debug("execute(): called...");
        }
        // Result 0 and the incoming message are set up front, so every path below returns the same
        // outcome and only the field contents differ.
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);
        // getCopyOfMTFieldName returns "" rather than null for unknown names, so the fallback scan
        // runs for any name outside its table.
        String copyOfMT = getCopyOfMTFieldName(msg.getMessageName());
        if ((copyOfMT == null) || (copyOfMT.length() == 0)) {
            copyOfMT = findCopyOfFieldName(msg);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("execute(): copyOfMT " + copyOfMT);
        }
        // When neither lookup finds a name, the message passes through unchanged.
        if (copyOfMT != null && copyOfMT.trim().length() > 0) {
            String strMT = msg.getString(copyOfMT);
            boolean mtExtractedFromTradeMsg = false;
            if (strMT != null && strMT.trim().length() > 0) {
                // The text counts as an existing MT only if "{1:" occurs and "{2:" occurs after
                // it. For example "{1:F01...}{2:O760..." gives block1 = 0 and block2 > 0, so
                // nothing is rebuilt. Text with no "{1:" gives block1 = -1 and fails the check, so
                // it is rebuilt.
                int block1 = strMT.indexOf("{1:");
                int block2 = strMT.indexOf("{2:", block1);
                mtExtractedFromTradeMsg = block1 > -1 && block2 > block1;
                if (logger.isDebugEnabled()) {
                    logger.debug("execute(): block1 = " + block1 + ", block2 = " + block2);
                }
            }
            if (!mtExtractedFromTradeMsg) {
                messageTransformer = getMessageTransformer(context);
                String subType = msg.getString("SubType");
                Message swiftMsg = null;
                // SubType 762 builds MT760, 764 builds MT767, 766 builds MT769 and 789 builds
                // MT799; any other SubType leaves swiftMsg null and the field untouched.
                if (subType.equals("762")) {
                    swiftMsg = getAttachedMessageFromTags("760", msg);
                }
                else if (subType.equals("764")) {
                    swiftMsg = getAttachedMessageFromTags("767", msg);
                }
                else if (subType.equals("766")) {
                    swiftMsg = getAttachedMessageFromTags("769", msg);
                }
                else if (subType.equals("789")) {
                    swiftMsg = getAttachedMessageFromTags("799", msg);
                }

                // swiftMsg is also null when the builder caught an exception while creating the
                // message, or when an MT799 had no content, so the existing field value is kept.
                if (swiftMsg != null) {
                    // Headers are filled before serialising so that the text written back includes
                    // blocks 1 and 2; the serialised string overwrites whatever the copy field
                    // held.
                    swiftMsg = populateSwiftHeader(swiftMsg);
                    strMT = messageTransformer.serialise(swiftMsg);
                    msg.setField(copyOfMT, strMT);
                    if (logger.isDebugEnabled()) {
                        logger.debug("execute(): strMT = " + strMT);
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("execute(): complete");
        }
        return fr;
    }

    // Looks for the first field which has a tag and a name beginning with CopyOfMT
    private String findCopyOfFieldName(Message msg) {
        // Starting from "" means a message with no matching field yields "", which execute treats
        // the same as no field name.
        String fieldName = "";
        Iterator iter = msg.iterator();
        while (iter.hasNext()) {
            Element elem = (Element)iter.next();
            // Only elements of type 3 are cast to Field and checked; other elements are stepped
            // over. Fields are scanned in message order, and the first match wins.
            if (elem.getElementType() == 3) {
                Field field = (Field)elem;
                FieldAttributes fa = field.getFieldAttributes();
                // The tag must be non-null and non-empty; an untagged field named CopyOfMT... is
                // skipped.
                if (fa.tag != null && !fa.tag.equals("") && field.getFieldName().startsWith("CopyOfMT")) {
                    fieldName = field.getFieldName();
                    break;
                }
            }
        }
        return fieldName;
    }

    // Fills the header block fields of the SWIFT message with fixed values and returns it
    private Message populateSwiftHeader(Message targetMsg) throws TransactionalException {
        // Block 1
        targetMsg.setField("B1AppID", "X");
        // Every value here is a constant, so all built messages share the same header whatever the
        // trade message holds.
        targetMsg.setField("B1ServiceID", "01");
        targetMsg.setField("B1Session", "9999");
        targetMsg.setField("B1Sequence", "999999");

        // Block 2
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        targetMsg.setField("B2IObsolescencePeriod", "003");
        targetMsg.setField("B2OInputTime", "1200");
        targetMsg.setField("B2OMIR", "711221BANKBEBBAXXX9999999999");
        targetMsg.setField("B2OOutputDate", "711221");
        targetMsg.setField("B2OOutputTime", "1201");

        // Returns the same instance it changed, so the caller's reassignment does not swap
        // objects.
        return targetMsg;
    }

    // Builds a SWIFT message of the given MT type from the tag fields of the trade message;
    // the MT799 format is named SWIFT_MTn99
    private Message getAttachedMessageFromTags(String mt, Message tradeMsg) {
        Message message = null;
        // Example: mt "760" gives "SWIFT_MT760", while mt "799" becomes "SWIFT_MTn99", the only
        // type renamed.
        String messageType = "SWIFT_MT" + mt;
        if (messageType.equals("SWIFT_MT799")) {
            messageType = "SWIFT_MTn99";
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getAttachedMessageFromTags(): Creating " + messageType + " message");
        }
        try {
            // Starts from a blank message of the named format; every field set below goes into
            // this object.
            message = messageTransformer.getUnpopulatedMessageSlashDelim(getSystemName(), messageType);
            if (messageType.equals("SWIFT_MT760")) {
                message.setField("SequenceOfTotal", tradeMsg.getString("Tag27"));
                message.setField("TRN", tradeMsg.getString("Tag20"));
                // Tag23 goes through formatSWIFTFurtherIdentification, and date tags go through
                // formatSWIFTDate; the other tags are copied as they are.
                message.setField("FurtherIdentification", formatSWIFTFurtherIdentification(tradeMsg.getString("Tag23")));
                message.setField("Date", formatSWIFTDate(tradeMsg.getString("Tag30")));
                message.setField("ApplicableRules", tradeMsg.getString("Tag40C"));
                message.setField("DetailsOfGuarantee", tradeMsg.getString("Tag77C"));
                message.setField("SenderToReceiverInformation", tradeMsg.getString("Tag72"));
            }
            else if (messageType.equals("SWIFT_MT767")) {
                message.setField("SequenceOfTotal", tradeMsg.getString("Tag27"));
                message.setField("TRN", tradeMsg.getString("Tag20"));
                message.setField("RelatedReference", tradeMsg.getString("Tag21"));
                message.setField("FurtherIdentification", formatSWIFTFurtherIdentification(tradeMsg.getString("Tag23")));
                message.setField("Date", formatSWIFTDate(tradeMsg.getString("Tag30")));
                message.setField("NumberOfAmmendment", tradeMsg.getString("Tag26E"));
                message.setField("DateOfIssueOrRequestToIssue", formatSWIFTDate(tradeMsg.getString("Tag31C")));
                message.setField("AmendmentDetails", tradeMsg.getString("Tag77C"));
                message.setField("SenderToReceiverInformation", tradeMsg.getString("Tag72"));
            }
            else if (messageType.equals("SWIFT_MT769")) {
                message.setField("TRN", tradeMsg.getString("Tag20"));
                message.setField("RelatedReference", tradeMsg.getString("Tag21"));
                message.setField("AccId", tradeMsg.getString("Tag25"));
                message.setField("DateReductionRelease", formatSWIFTDate(tradeMsg.getString("Tag30")));
                // All five amount tags go through formatSWIFTAmount. The three bank options, 57A,
                // 57B and 57D, are each copied to their own field.
                message.setField("AmountChargesB", formatSWIFTAmount(tradeMsg.getString("Tag32B")));
                message.setField("AmountChargesD", formatSWIFTAmount(tradeMsg.getString("Tag32D")));
                message.setField("AmountReducedReleased", formatSWIFTAmount(tradeMsg.getString("Tag33B")));
                message.setField("AmountOutstanding", formatSWIFTAmount(tradeMsg.getString("Tag34B")));
                message.setField("AmountSpecification", formatSWIFTAmount(tradeMsg.getString("Tag39C")));
                message.setField("AccWithBankA", tradeMsg.getString("Tag57A"));
                message.setField("AccWithBankB", tradeMsg.getString("Tag57B"));
                message.setField("AccWithBankD", tradeMsg.getString("Tag57D"));
                message.setField("DetailsCharges", tradeMsg.getString("Tag71B"));
                message.setField("SenderReceiverInfo", tradeMsg.getString("Tag72"));
            }
            else if (messageType.equals("SWIFT_MTn99")) {
                String sequenceOfTotal = tradeMsg.getString("Tag27");
                String trn = tradeMsg.getString("Tag20");
                String relatedReference = tradeMsg.getString("Tag21");
                String narrative = tradeMsg.getString("Tag79");
                // The MT799 is built only if at least one of Tag27, Tag20, Tag21 or Tag79 has
                // non-blank text. If all are null or whitespace, message becomes null and execute
                // writes nothing.
                if ((sequenceOfTotal != null && sequenceOfTotal.trim().length() > 0)
                        || (trn != null && trn.trim().length() > 0)
                        || (relatedReference != null && relatedReference.trim().length() > 0)
                        || (narrative != null && narrative.trim().length() > 0)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getAttachedMessageFromTags(): Creating MTn99 message");
                    }
                    // A single Narrative repeat-block entry is added, and it carries the whole of
                    // Tag79.
                    Message rbNarrative = message.getRepeatBlock("Narrative").addElement();
                    // get TRN from master ref
                    message.setField("TRN", tradeMsg.getString("MasterRef"));
                    rbNarrative.setField("Narrative", tradeMsg.getString("Tag79"));
                }
                else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getAttachedMessageFromTags(): No need to create MTn99 message");
                    }
                    message = null;
                }
            }
            if (message != null) {
                // ExternalMessageType uses the caller's mt, so an MTn99 message is still labelled
                // "MT799"; both addresses go through getBIC.
                message.setField("ExternalMessageType", "MT" + mt);
                message.setField("SenderAddress", getBIC(tradeMsg.getString("SenderBIC")));
                message.setField("DestinationAddress", getBIC(tradeMsg.getString("DestinationBIC")));
                message.setField("Priority", "N");
            }
        }
        catch (Exception e) {
            // Any exception is only logged at debug level. The method then returns the message as
            // far as it was filled, or null if creation itself failed.
            logger.debug("getAttachedMessageFromTags exception", e);
        }

        return message;
    }

    /**
     * Maps known message names to the copy field name; any other name yields "". Example:
     * "tfigtamjs" gives "CopyOfMT767".
     */
    private String getCopyOfMTFieldName(String msgName) {
        // Get field name depending on message type
        String fieldName = "";
        if (msgName.equals("tfigtacks") || msgName.equals("tfisbacks")) {
            fieldName = "CopyOfMT760";
        }
        else if (msgName.equals("tfigtamjs")
                || msgName.equals("tfisbamjs")) {
            fieldName = "CopyOfMT767";
        }
        else if (msgName.equals("tfigtcans")
                || msgName.equals("tfisbcans")) {
            fieldName = "CopyOfMT769";
        }
        else if (msgName.equals("tfilcgens") || msgName.equals("tfigtgens")
                || msgName.equals("tfisbgens") || msgName.equals("tfelcgens")
                || msgName.equals("tfigtgent") || msgName.equals("tfisbgent")
                || msgName.equals("tfigtclmp")) {
            fieldName = "CopyOfMT799";
        }

        return fieldName;
    }

    public String getSystemName() {
        return systemName;
    }

    /**
     * Changes which system's formats later calls to getAttachedMessageFromTags look up.
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
