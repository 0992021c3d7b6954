package com.oblatro.meridian.runtime.filter.cover;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userapi.cover.CoverMatcher;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Singleton bean whose node and hold-table names are overwritten by each calling filter before
 * use.
 */
@Component
public class CheckCoverHelper {

    private static final Logger LOGGER = Logger.getLogger(CheckCoverHelper.class);
    private String releaseNode = "SwiftArrival";  // Node name to throw cover messages to
    private String outgoingCoverHoldName = "CoverHold";  // Table to store cover messages for outgoing payments

    public static final String SWIFT_MT103 = "SWIFT_MT103";
    public static final String SWIFT_MT202 = "SWIFT_MT202";
    public static final String SWIFT_MT205 = "SWIFT_MT205";

    /**
     * Index-aligned with MESSAGE_FIELDS_MT_202_MT_205: entry i of the MT103 list is copied into
     * entry i of the other, so both must keep the same length and order.
     */
    private static final String[] MESSAGE_FIELDS_MT_103 = {
        "OrderingCustomerA",
        "OrderingCustomerF",
        "OrderingCustomerK",
        "OrderingInstitutionA",
        "OrderingInstitutionD",
        "IntermediaryInstitutionA",
        "IntermediaryInstitutionC",
        "IntermediaryInstitutionD",
        "AccountWithInstitutionA",
        "AccountWithInstitutionB",
        "AccountWithInstitutionC",
        "AccountWithInstitutionD",
        "BeneficiaryCustomer",
        "BeneficiaryCustomerA",
        "BeneficiaryCustomerF",
        "RemittanceInfo",
        "SenderToReceiverInfo",
        "CurrencyInstructedAmount"};

    private static final String[] MESSAGE_FIELDS_MT_202_MT_205 = {
        "OrderingCustomerB_A",
        "OrderingCustomerB_F",
        "OrderingCustomerB_K",
        "OrderingInstitutionB_A",
        "OrderingInstitutionB_D",
        "IntermediaryInstitutionB_A",
        "IntermediaryInstitutionB_C",
        "IntermediaryInstitutionB_D",
        "AccountWithInstitutionB_A",
        "AccountWithInstitutionB_B",
        "AccountWithInstitutionB_C",
        "AccountWithInstitutionB_D",
        "BeneficiaryCustomerB",
        "BeneficiaryCustomerB_A",
        "BeneficiaryCustomerB_F",
        "RemittanceInformationB",
        "SenderToReceiverInformationB",
        "CurrencyInstructedAmountB"};

    @Autowired
    private MessageDA messageDA;


    /**
     * This method executes the sending process when an MT103-type message is received.
     * @param message   The MT103 Message that has just been received
     * @throws MeridianException is there is any issue finding or routing the message
     */
    public void executeSendingProcessForMT103(Message message) throws MeridianException {
        // Looks in the named cover hold table for a cover held earlier for this MT103; null means
        // none is waiting.
        Message relatedCoverMessage = messageDA.getRelatedMessgeInCoverHold(message, outgoingCoverHoldName);

        if (relatedCoverMessage != null) {  // cover message found
            LOGGER.debug("CheckCoverFilter.execute(): MT103 Received; performing Send process.");
            processSequenceB(relatedCoverMessage, message);
            enrichCoverMessage(relatedCoverMessage, message);

            // The held cover's action is cleared before it is transmitted to the release node.
            relatedCoverMessage.setAction("");
            NodeRegistry nodeRegistry = NodeRegistry.getInstance();
            // The node is looked up by name on every release, so a changed releaseNode applies at
            // once.
            Node node = nodeRegistry.getNode(releaseNode);
            node.transmitMessage(releaseNode, relatedCoverMessage);  // Release message put in cover hold
        }
    }

    /**
     * Check if it is a cover message (202C, 205C)
     * @param msg  - cover message
     * @return boolean flag wherether msg is a cover or not
     * @throws PromptableFatalException if B3Validation retrieval fails
     */
    public boolean isCover(Message msg) throws PromptableFatalException {
        try {
            String b3Val = msg.getString("B3Validation");
            // The check is exact and case-sensitive; blank or null values are not covers.
            if (!Text.isBlank(b3Val) && b3Val.equals("COV")) {
                return true;
            }
        }
        catch (MessageException me) {
            throw new PromptableFatalException("CheckCoverFilter.isCover(): Error during B3Validation retrieval", me);
        }
        return false;
    }


    /**
     * The method of getting a COV in the Sending process
     * @param msg    - cover message (202C, 205C)
     * @param filterResult - state of the cover message
     * @throws MeridianException if unable to determine the related messages
     */
    public void sendingProcessing(Message msg, FilterResult filterResult) throws MeridianException {
        // Looks up the underlying MT103 for this cover; null means it has not arrived yet.
        Message relatedMessage = messageDA.getRelatedMsgNetworkDependent(msg);

        if (relatedMessage != null) {   // it has corresponding MT103
            LOGGER.debug("CheckCoverFilter.sendingProcessing(): "
                + "Underlying MT103 found. Releasing cover message.");
            processSequenceB(msg, relatedMessage);
            enrichCoverMessage(msg, relatedMessage);
            msg.setAction("ReleaseCover");  // release the cover message
        } else {  // does not have corresponding MT103
            LOGGER.debug("CheckCoverFilter.sendingProcessing(): "
                + "Underlying MT103 not found. Sending cover message to cover hold.");
            msg.setAction("ToCoverHold");  // hold the cover message
            // Holds the cover in the filter chain until the matching MT103 arrives and releases it
            // from the hold table.
            filterResult.setResult(1);  // do not proceed; hold them
        }
    }


    /**
     * Retrieves message Id of first matched message based on configured custom matchers
     * List of custom matcher is configured in feature switch
     * @param message   - message to be matched
     * @return matched message id. Return 0 if no custom matcher finds a match
     */
    public int getMsgIdByCustomMatcher(Message message) {
        try {
            final String hostId = message.getString(Fields.HOSTID.getName());
            final Double customerId = message.getDouble(Fields.CUSTOMERID.getName());
            // Comma-separated matcher class names; each name is used as split, with no trimming,
            // so spaces around commas become part of the name.
            final String coverMatchFunctions = Feature.COVER_FEATURE.optionalParameter2(hostId, customerId.longValue());
            if (Text.isBlank(coverMatchFunctions)) {
                return 0;
            }
            String[] customClassArray = coverMatchFunctions.split(",");
            List<String> customClassList = Arrays.asList(customClassArray);
            // Matchers run in configured order, and the first positive id wins.
            for (String customClassName : customClassList) {
                CoverMatcher coverMatcher = CoverMatcher.Factory.create(customClassName);
                int messageId = coverMatcher.getMatchId(message);
                if (messageId > 0) {
                    return messageId;
                }
            }
        } catch (MeridianException me) {
            LOGGER.debug("Error encountered while retrieving message id by custom matcher.", me);
            return 0;
        }
        return 0;
    }



    /**
     * Enriches Sequence B of the given destination message using field data from the source message.
     * @param seqBDest  - destination message
     * @param seqBSource - source message
     * @throws MessageException when failing to enrichment Sequence B
     */
    private void processSequenceB(Message seqBDest, Message seqBSource) throws MessageException {
        String sourceMessageType = seqBSource.getString(Fields.MERIDIANMESSAGETYPE.getName());
        String[] sourceMessageFields;
        // Anything that is not an MT103 is read with the MT202/MT205 field names, since the source
        // is then another cover.
        if (SWIFT_MT103.equals(sourceMessageType)) {
            sourceMessageFields = MESSAGE_FIELDS_MT_103;
        } else {
            sourceMessageFields = MESSAGE_FIELDS_MT_202_MT_205;
        }

        String[] destMessageFields = MESSAGE_FIELDS_MT_202_MT_205;

        for (int i = 0; i < destMessageFields.length; i++) {
            // Every destination field is written, so a source field that is absent or empty also
            // overwrites the destination value.
            seqBDest.setField(destMessageFields[i], seqBSource.getString(sourceMessageFields[i]));
        }
    }


    /**
     * Enriches the cover message with the gpi header fields.
     * @param coverMessage  - cover message
     * @param message - source message
     * @throws MeridianException when failing the enrichment
     */
    public void enrichCoverMessage(Message coverMessage, Message message) throws MeridianException {

        String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
        String origCovMsgType = coverMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());

        // The UETR is copied only from an MT103 into an MT202 cover; MT205 covers are left
        // unchanged.
        if (SWIFT_MT103.equals(meridianMessageType) && CheckCoverHelper.SWIFT_MT202.equals(origCovMsgType)) {
            // if the underlying payment is gpi compliant add the uetr to the cover message
            String messageUetr = message.getString(SWIFTHeaderFields.B3_END2END_TXNREF.getName());
            if (!Text.isBlank(messageUetr)) {
                coverMessage.setField(SWIFTHeaderFields.B3_END2END_TXNREF.getName(), messageUetr);
            }
        }

    }

    /**
     * Enrich related messages,
     * set it as COV and
     * copy the related reference and Sequence B from the original cover message.
     * @param message                   The received MT202/MT205 message to be enriched.
     * @param matchedCoverMessageId     The message Id of the original cover message to be used to match.
     * @throws MeridianException        if unable to fetch the original cover message
     */
    public void enrichRelatedMessage(Message message, int matchedCoverMessageId) throws MeridianException {

        String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

        // The earlier cover is fetched by id to copy its reference and Sequence B fields.
        Message origCover = messageDA.getMessageNetworkDependentByMsgId(matchedCoverMessageId);
        String origCovMsgType = origCover.getString(Fields.MERIDIANMESSAGETYPE.getName());
        // An MT202 matched to an MT205 cover is left untouched.
        if (CheckCoverHelper.SWIFT_MT205.equals(origCovMsgType) && CheckCoverHelper.SWIFT_MT202.equals(meridianMessageType)) {
            return;
        }

        // Marks the plain message as a cover with status "C" and copies the related reference from
        // the matched cover.
        message.setField("B3Validation", "COV");
        message.setField("RelatedReference", origCover.getString("RelatedReference"));
        message.setField(Fields.COVERSTATUS.getName(), "C");
        processSequenceB(message, origCover);
    }


    /**
     * Set method for the outgoing cover hold name.
     *
     * @param outgoingCoverHoldName  String value from config.
     */
    public void setOutgoingCoverHoldName(String outgoingCoverHoldName) {
        this.outgoingCoverHoldName  = outgoingCoverHoldName;
    }


    /**
     * Set method for to where the cover messages should be released.
     *
     * @param releaseNode  String value from config.
     */
    public void setReleaseNode(String releaseNode) {
        this.releaseNode = releaseNode;
    }
}
