/*
 * Lists the named queues that the rest of the framework refers to. Each constant pairs a Java
 * identifier with the node name string that getNodeName exposes through QueueEnum. The node name,
 * not the constant name, is the external key: valueOfIgnoreCaseUseUnknown turns a stored or
 * received queue name back into a constant by comparing it with every node name without regard to
 * case. Blank input and names that match nothing both yield NULL_QUEUE, so a caller always gets a
 * constant rather than null and must test for NULL_QUEUE itself.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.QueueEnum;

/**
 * getNodeName is the override this enum supplies for QueueEnum, so code written against that
 * interface can take any of these constants.
 */
public enum Queue implements QueueEnum {

    /**
     * Constants run roughly alphabetically up to WAREHOUSE_UNTIL_RELEASE_TIME, and later additions
     * are appended after it. values() iterates in declaration order, so reordering changes
     * ordinal() for anything that relies on it. It also changes which constant a case-insensitive
     * lookup finds first if two node names ever differ only in case.
     */
    ACCEPTED_BY_GATEWAY("AcceptedByGateway"),
    ACCOUNT_CHECK("AccountCheck"),
    ACKNOWLEDGED("Acknowledged"),
    ACKNOWLEDGED_BY_CSM("AcknowledgedByCSM"),
    ACKNOWLEDGED_NEGATIVELTY_ACKNOWLEDGED("AcknowledgedNegativelyAcknowledged"),
    ACKNOWLEDGING("Acknowledging"),
    ACTIONED("Actioned"),
    ALERT("Alert"),
    APPROVAL_FOR_MANUAL_REQUIRED("ApprovalForManualRequired"),
    APPROVAL_REQUIRED("ApprovalRequired"),
    APPROVAL_REQUIRED_CHECK("ApprovalRequiredCheck"),
    ATTEMPTED_CANCELLATION("AttemptedCancellation"),
    AUTHORISATION_REQUIRED("AuthorisationRequired"),
    AUTHORISATION_REQUIRED_CHECK("AuthorisationRequiredCheck"),
    AWAITING_FUNDS("AwaitingFunds"),
    BACK_OFFICE_EVENT("BackOfficeEvent"),
    BALANCE_CHECK("BalanceCheck"),
    BALANCE_UPDATE("BalanceUpdate"),
    CANCELLATION_COLLECTION_HISTORY_UPDATE("CancellationCollectionHistoryUpdate"),
    CANCELLED("Cancelled"),
    CANCELLED_BATCH("CancelledBatch"),
    CANCELLED_INCOMING_CSM("CancelledIncomingCSM"),
    CANCELLED_OUTGOING_CSM("CancelledOutgoingCSM"),
    COMPLIANCE_FAILED_INCSM("ComplianceFailedInCSM"),
    COMPLIANCE_FAIL("ComplianceFail"),
    /**
     * Node names mix plain camel case with underscore forms such as CSM_Delete and
     * EntryCheckHold_InCSM. Lookups compare whole strings, so the underscore is significant:
     * CSMDelete would not match this constant.
     */
    CSM_DELETE("CSM_Delete"),
    CSM_EVENT_GENERATION("CSMEventGeneration"),
    ENTRYCHECKHOLD("EntryCheckHold"),
    ENTRYCHECKHOLD_INCSM("EntryCheckHold_InCSM"),
    ENTRY_CHECK("EntryCheck"),
    ERROR("Error"),
    FED_DRAWDOWN("FedDrawDown"),
    FED_IN("FedIn"),
    FED_PROCESSED_RETRIEVAL("FedProcessedRetrieval"),
    FED_REPORTS_OUT("FedReportsOut"),
    FED_RETRIEVAL("FedRetrieval"),
    FED_REVERSAL("FedReversal"),
    FED_SERVICEMESSAGE_UNREAD("FedServiceMessageUnRead"),
    FEEDBACK_COLLECTION_HISTORY_UPDATE("FeedbackCollectionHistoryUpdate"),
    FUTURE_DATED_CHECK("FutureDatedCheck"),
    FXMMHOLD("FXMMHold"),
    INCOMINGCANCELLATIONSCSM("IncomingCancellationsCSM"),
    INCOMING_CSM_FOR_PROCESSING("IncomingCSMForProcessing"),
    INCOMING_CSM_TRANSFORMATION("IncomingCSMTransformation"),
    INCOMING_DUPLICATE_CHECK("IncomingDuplicateCheck"),
    INCOMING_FROM_MMM_TO_DIRECTOR("IncomingFromMMMToDirector"),
    INCOMING_MANDATE_CHECK("IncomingMandateCheck"),
    INCOMING_ENTRY_TO_CSM("IncomingEntryToCSM"),
    INCOMING_ENTRY_TO_MMM("IncomingEntryToMMM"),
    INCOMING_MMM_TO_DIRECTOR("IncomingMMMToDirector"),
    INCOMING_STANDARD_XML("IncomingStandardXML"),
    INCOMING_TO_CSM("IncomingToCSM"),
    INCOMING_TO_MMM("IncomingToMMM"),
    INCOMING_VALIDATION("IncomingValidation"),
    INWARD_FLOW_QUALIFIER("InwardFlowQualifier"),
    LAU_VERIFICATION_FAILED("LAUVerificationFailed"),
    LOG("Log"),
    MANDATE_AUTHORISE("MandateAuthorise"),
    MANDATE_LIVE("MandateLive"),
    MANUAL_INTERVENTION_INCSM("ManualIntervention_InCSM"),
    MANUAL_INTERVENTION_OUT("ManualIntervention_Out"),
    MANUAL_INTERVENTION_OUTCSM("ManualIntervention_OutCSM"),
    MMM_AUTHORISE1("MMM_Authorise1"),
    MMM_AUTHORISE2("MMM_Authorise2"),
    MMM_AUTHORISE3("MMM_Authorise3"),
    MMM_AUTHORISE4("MMM_Authorise4"),
    MMM_AUTHORISE5("MMM_Authorise5"),
    MMM_BEING_DELETED("MMM_BeingDeleted"),
    MMM_COMPLIANCE_FAIL("MMM_ComplianceFail"),
    MMM_COMPLIANCE_HOLD("MMM_ComplianceHold"),
    MMM_COMPLIANCE_SEND("MMM_ComplianceSend"),
    MMM_INCWLC_DECISION("MMM_IncWLC_Decision"),
    MMM_INWARD_FLOW_QUALIFIER("MMM_InwardFlowQualifier"),
    MMM_ONUSPASSTHROUGH("MMM_OnUsPassThrough"),
    MMM_ONUSGATEWAY("MMM_OnUsGateWay"),
    MMM_OUTWARD_FLOW_QUALIFIER("MMM_OutwardFlowQualifier"),
    MMM_REDBUTTONHOLD_IN("MMM_RedButtonHold_In"),
    MMM_TRANSMIT("MMM_Transmit"),
    MMM_WLC_DECISION("MMM_WLC_Decision"),
    MPM_ACCOUNT_CHECK("MPM_AccountCheck"),
    MPM_AUTHORISE("MPM_Authorise"),
    MPM_AUTHORISE1("MPM_Authorise1"),
    MPM_AUTHORISE2("MPM_Authorise2"),
    MPM_AUTHORISE3("MPM_Authorise3"),
    MPM_AUTHORISE4("MPM_Authorise4"),
    MPM_AUTHORISE5("MPM_Authorise5"),
    MPM_COMPLIANCE_FAIL("MPM_ComplianceFail"),
    MPM_COMPLIANCE_HOLD("MPM_ComplianceHold"),
    MPM_COMPLIANCE_SEND("MPM_ComplianceSend"),
    MPM_CSM_DECISION("MPM_CSMDecision"),
    MPM_CSM_ROUTING_DECISION("MPM_CSMRoutingDecision"),
    MPM_DELETE("MPM_Delete"),
    MPM_ENTRY("MPM_Entry"),
    MPM_POSTING_DECISION("MPM_PostingDecision"),
    MPM_SWIFT("MPM_SWIFT"),
    MPM_TRANSMIT("MPM_Transmit"),
    MPM_VALIDATE_CSM("MPM_ValidateCSM"),
    MPM_VERIFICATION("MPM_Verification"),
    MULTIPLE_HOLD("MultipleHold"),
    NEGATIVELY_ACKNOWLEDGED("NegativelyAcknowledged"),
    NOT_SENT_TO_BACK_OFFICE("NotSentToBackOffice"),
    /**
     * NULL_QUEUE is the fallback returned by valueOfIgnoreCaseUseUnknown. Its node name is a
     * zero-length literal, so getNodeName on it returns an empty string rather than null.
     */
    NULL_QUEUE(""),
    ON_US_BACK_OFFICE_POSTING("OnUsBackOfficePosting"),
    ON_US_CHECK_IN_PROGRESS("OnUsCheckInProgress"),
    ON_US_GATEWAY("OnUsGateWay"),
    ON_US_PASSTHROUGH("OnUsPassThrough"),
    ON_US_SENDING_TO_BACK_OFFICE("OnUsSendingToBackOffice"),
    OUTGOING_TO_CSM("OutgoingToCSM"),
    OUTGOING_TO_MMM("OutgoingToMMM"),
    OUTGOING_TO_MPM("OutgoingToMPM"),
    OUTGOING_TO_MPM_POSTING("OutgoingToMPMPosting"),
    OUTGOING_TO_RTGS("OutgoingToRTGS"),
    OUTWARD_FLOW_QUALIFIER("OutwardFlowQualifier"),
    PAYMENT_FOR_MANUAL_PROCESS("PaymentForManualProcess"),
    PENDING("Pending"),
    PENDING_CANCELLATION("PendingCancellation"),
    POSTING("Posting"),
    POSTINGINPROGRESS("PostingInProgress"),
    POSTINGTOBACKOFFICE("PostingToBackOffice"),
    PREPARE_OUTGOING_TO_CSM("PrepareOutgoingToCSM"),
    PROCESSEDINCOMINGCSM("ProcessedIncomingCSM"),
    PROCESS_CANCELLATION("ProcessCancellation"),
    QUALIFIED_INCOMING_CSM("QualifiedIncomingCSM"),
    /**
     * The node name here is QualifiedIncomingRoutingDecision, which does not follow the constant
     * name. A lookup must pass that node name; QualifiedMessagesRoutingDecision returns
     * NULL_QUEUE.
     */
    QUALIFIED_MESSAGES_ROUTING_DECISION("QualifiedIncomingRoutingDecision"),
    QUEUED_FOR_BATCH_RELEASE("QueuedForBatchRelease"),
    READYFORBATCHING("ReadyForBatching"),
    READYFORRELEASECSM("ReadyForReleaseCSM"),
    READY_TO_TRANSMIT("ReadyToTransmit"),
    RECEIVED("Received"),
    RECEIVEDINCOMINGCSM("ReceivedIncomingCSM"),
    RECEIVED_FEEDBACK("ReceivedFeedback"),
    RECEIVED_FROM_FED("ReceivedFromFed"),
    RECEIVED_FROM_NETWORK("ReceivedFromNetwork"),
    RECEIVED_FROM_SWIFT("ReceivedFromSwift"),
    RECEIVE_DECISION("ReceiveDecision"),
    RECEIVE_FROM_BACK_OFFICE("ReceiveFromBackOffice"),
    REDBUTTONHOLD_INCSM("RedButtonHold_InCSM"),
    REDBUTTONHOLD_OUTCSM("RedButtonHold_OutCSM"),
    RED_BUTTON_CHECK("RedButtonCheck"),
    REJECTED_BY_CSM("RejectedByCSM"),
    REJECTED_BY_GATEWAY("RejectedByGateway"),
    REPAIR("Repair"),
    REQUESTS_FROM_MPMFLOW("RequestsFromMPMFlow"),
    RETURNEDINCOMINGCSM("ReturnedIncomingCSM"),
    /**
     * The node name carries an extra s. ReversePostingsCheck finds this constant, while
     * ReversePostingCheck returns NULL_QUEUE.
     */
    REVERSE_POSTING_CHECK("ReversePostingsCheck"),
    RMA_INVALID_OUT("RMAInvalidOut"),
    ROUTE_INBOUND("RouteInbound"),
    ROUTE_OUTBOUND("RouteOutbound"),
    SELECT_APPROVAL_TYPE("SelectApprovalType"),
    SENDABLE("Sendable"),
    SENT("Sent"),
    SENT_TO_BACKOFFICE("SentToBackOffice"),
    SENT_TO_MMM("SentToMMM"),
    SENT_TO_MPM("SentToMPM"),
    SETTLEMENT_ACCOUNT_UPDATE("SettlementAccountUpdate"),
    STORE_NEW_MESSAGE("StoreNewMessage"),
    STP_FAILURE_CHECK("STPFailureCheck"),
    SWIFT_ARRIVAL("SwiftArrival"),
    SWIFT_TRANSMIT("SwiftTransmit"),
    TECHNICALERROR("TechnicalError"),
    TF_GENERIC_HOLD("TFGenericHold"),
    TF_GENERIC_INCOMING_HOLD("TFGenericIncomingHold"),
    TO_FED("ToFed"),
    TO_FED_OUTGOING_FLOW("ToFedOutgoingFlow"),
    TO_MMM_UNROUTED_INCOMING_MESSAGES("ToMMMUnroutedIncomingMessages"),
    TO_MMM_UNROUTED_OUTGOING_MESSAGES("ToMMMUnroutedOutgoingMessages"),
    TO_MPM_WLC_BRIDGE("ToMPM_WLCBridge"),
    TO_UNROUTED_INCOMING_MESSAGES("ToUnroutedIncomingMessages"),
    TO_UNROUTED_OUTGOING_MESSAGES("ToUnroutedOutgoingMessages"),
    TRANSMITTED_TO_CSM("TransmittedToCSM"),
    TRANSMITTED_TO_FED_CSM("TransmittedToFedCSM"),
    TRANSMITTING("Transmitting"),
    UNDELIVERABLE("Undeliverable"),
    UNPAIRED_INCOMING_CSM("UnpairedIncomingCSM"),
    UNROUTED_INCOMING_MESSAGE("UnroutedIncomingMessage"),
    UNROUTED_OUTGOING_MESSAGE("UnroutedOutgoingMessage"),
    VALIDATECSM("ValidateCSM"),
    VALIDATION_FAILURE_CHECK("ValidationFailureCheck"),
    WAREHOUSE_CHECK("WarehouseCheck"),
    WAREHOUSE_INCSM("WarehouseInCSM"),
    WAREHOUSE_UNTIL_RELEASE_DATE("WarehouseUntilReleaseDate"),
    WAREHOUSE_UNTIL_RELEASE_TIME("WarehouseUntilReleaseTime"),
    OUTGOING_TO_FED("OutgoingToFED"),
    QUALIFIED_CANONICAL("QualifiedCanonical"),
    QUALIFIED_NON_CANONICAL("QualifiedNonCanonical"),
    MMM_REDBUTTONHOLD_OUT("MMM_RedButtonHold_Out"),
    MMM_TRANSMITTING("MMM_Transmitting"),
    MESSAGE_SPLITTER("MessageSplitter"),
    /**
     * Transmitted matches only this constant, because equalsIgnoreCase compares whole strings. It
     * does not hit Transmitting or TransmittedToCSM even though they share a prefix.
     */
    TRANSMITTED("Transmitted"),
    LOGICALLY_ACKED("LogicallyAcked"),
    /**
     * NegativelyAcked and NegativelyAcknowledged (NEGATIVELY_ACKNOWLEDGED) are distinct node
     * names, so each lookup string resolves to its own constant.
     */
    NEGATIVELY_ACKED("NegativelyAcked"),
    CHECK_COVER("CheckCover"),
    MMM_SWIFTREPAIR("MMM_SWIFTRepair"),
    NOT_SENT_TO_SWIFT("NotSentToSwift"),
    MIGRATED_MESSAGES("MigratedMessages"),
    NOT_BEING_SENT("NotBeingSent"),
    MMM_SPLIT_VALIDATION("MMM_SplitValidation"),
    BEING_SENT("BeingSent"),
    COVER_HOLD("CoverHold"),
    POSTING_BYPASS("PostingByPass"),
    POSTING_SUCCESSFUL("PostingSuccessful"),
    POSTING_FAILED("PostingFailed"),
    VERIFICATION("Verification"),
    WLC_DECISION("WLC_Decision"),
    TO_DIRECTOR_FLOW("ToDirectorFlow"),
    RETURNING_MESSAGE("ReturningMessage"),
    REJECTING_MESSAGE("RejectingMessage"),
    UNPROCESSED_INCOMING_CSM("UnprocessedIncomingCSM"),
    STATUS_REQUEST_HOLD("StatusRequestHold");


    /**
     * Assigned once in the constructor and read only through getNodeName; nothing shown reassigns
     * it.
     */
    private String nodeName;

    /**
     * Each constant passes its node name here, and it is stored exactly as given with no trimming
     * or case change. That is why the lookup folds case at compare time instead.
     */
    private Queue(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Resolves a queue name to a constant. Blank input short-circuits to NULL_QUEUE; otherwise
     * each constant is tried in declaration order and the first whose node name equals the input,
     * ignoring case, wins. With no match the result is again NULL_QUEUE. For example, sentToMMM
     * returns SENT_TO_MMM and Sent returns SENT. Sent with a trailing space is not blank, and
     * because no trimming is done it matches nothing and returns NULL_QUEUE.
     */
    public static Queue valueOfIgnoreCaseUseUnknown(String queueName) {
        // Whatever Text.isBlank treats as blank ends here and never reaches the loop. It therefore
        // cannot match NULL_QUEUE's empty node name by comparison.
        if(Text.isBlank(queueName)) {
            return NULL_QUEUE;
        }

        // values() returns a fresh array on each call, so every lookup copies the constants and
        // scans them linearly. That cost is paid again on every call.
        for(Queue queue : values()) {
            // The input is compared against node names, never against constant names. So
            // SENT_TO_MMM does not match here, while SentToMMM does.
            if(queueName.equalsIgnoreCase(queue.getNodeName())) {
                return queue;
            }
        }
        // Reached only when nothing matched. Unknown names fold into NULL_QUEUE, so the result
        // alone cannot tell an unrecognised name from a blank one.
        return NULL_QUEUE;
    }
}
