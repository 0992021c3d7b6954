package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;

/**
 * getNodeName() returns the node name, which can differ from the constant name. For example,
 * IMMEDIATE_IMMEDIATE_PAYMENTS gives "IncomingImmediatePayments" and SEND_TO_IMMEDIATE_PAYMENTS
 * gives "ToImmediatePaymentsISO2002".
 */
public enum ImmediatePaymentsQueue implements QueueEnum {

    //hot queue for acknowledged FPS payments
    ACKNOWLEDGED_BY_CSM("AcknowledgedByCSM"),
    BACK_OFFICE_FEEDBACK("BackOfficeFeedback"),
    CANCELLED_INCOMING_CSM("CancelledIncomingCSM"),
    COMPLIANCE_DECISION("ComplianceDecision"),
    COMPLIANCE_FAIL("ComplianceFail"),
    COMPLIANCE_HOLD("ComplianceHold"),
    COMPLIANCE_RESPONSE("ComplianceResponse"),
    COMPLIANCE_RESPONSE_DECISION("ComplianceResponseDecision"),
    COMPLIANCE_SEND("ComplianceSend"),
    CYCLE_CHECK("CycleCheck"),
    //hot queue for the CSM payment delete process
    CSM_DELETE("CSM_Delete"),
    DELETE("Delete"),
    FROM_CSM("FromCSM"),
    /**
     * Carries the same node name as IMMEDIATEPAYMENTS_ENTRY, so a reverse lookup by node name
     * cannot tell the two apart.
     */
    IMMEDIATE_PAYMENTS_ENTRY("ImmediatePayments_Entry"),
    DUPLICATE_PAYMENTS("DuplicatePayments"),
    //hot queue for incoming immediate payments
    IMMEDIATE_IMMEDIATE_PAYMENTS("IncomingImmediatePayments"),
    //hot queue for outgoing hold release time payments (7/24 cutoff)
    IMMEDIATE_PAYMENT_RELEASE_TIME_HOLD("IP_ReleaseTimeHold"),
    //hot queue for the CSM payment delete process
    IMMEDIATE_PAYMENTS_DELETE("ImmediatePayments_Delete"),
    IP_MANUAL_INTERVENTION("IP_ManualIntervention"),
    MANUAL_INTERVENTION("ManualIntervention"),
    POSTING("Posting"),
    POSTING_IN_PROGRESS("PostingInProgress"),
    //for holding incoming payments until they will be posted by host (Cover funds)
    POSTING_AWAITING_CANCEL("PostingAwaitingCancel"),
    POSTING_BYPASS("PostingBypass"),
    POSTING_FAILED("PostingFailed"),
    POSTING_SUCCESSFUL("PostingSuccessful"),
    PROCESSED_INCOMING_CSM("ProcessedIncomingCSM"),
    RECEIVED_FEEDBACK("ReceivedFeedback"),
    REJECTED_BY_CSM("RejectedByCSM"),
    REJECTED_INCOMING_CSM("RejectedIncomingCSM"),
    REVERSE_POSTINGS_CHECK("ReversePostingsCheck"),
    SEND_TO_UKFPS("SendToUKFPS"),
    POSTING_TO_BACK_OFFICE("PostingToBackOffice"),
    TO_UKFPS("ToUKFPS"),
    IP_TRANSMITTED_TO_CSM("IP_TransmittedToCSM"),
    VALIDATION("Validation"),
    WAREHOUSE("Warehouse"),
    WLC_DECISION("WLC_Decision"),
    IMMEDIATEPAYMENTS_ENTRY("ImmediatePayments_Entry"),
    PREPAREFORRELEASE("PrepareForRelease"),
    IP_DUPLICATE("IP_Duplicate"),
    TO_IMMEDIATE_PAYMENTS("ToImmediatePayments"),
    SEND_TO_IMMEDIATE_PAYMENTS("ToImmediatePaymentsISO2002"),
    /**
     * The node name is abbreviated ("IP_AwaitingWSResp") and does not spell out the constant name.
     */
    IP_AWAITING_WSRESPONSE("IP_AwaitingWSResp"),
    INCOMING_CANCELLATIONS_CSM("IncomingCancellationsCSM"),
    RETURNED_BY_CSM("ReturnedByCSM");

    private String nodeName;

    private ImmediatePaymentsQueue(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }
}
