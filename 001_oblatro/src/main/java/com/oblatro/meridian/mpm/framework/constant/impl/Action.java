/*
 * Defines the processing actions as constants, each tied to a text label that getAction returns
 * through ActionEnum. valueOfIgnoreCaseUseUnknown turns free text back into a constant by
 * comparing it with those labels rather than with constant names. It never returns null. Blank
 * input maps to NULL_ACTION, and text that matches no label maps to UNKNOWN, so callers always get
 * a constant they can switch on.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.ActionEnum;

public enum Action implements ActionEnum {
    ACKNOWLEDGED("Acknowledged"),
    ACTIONED("Actioned"),
    APPROVE("Approve"),
    AUTHORISE("Authorise"),
    AWAIT_RELEASE("AwaitRelease"),
    AWAITING_FUNDS("AwaitingFunds"),
    BATCHABLE("Batchable"),
    CANCEL("Cancel"),
    MANUAL_CANCEL("ManualCancel"),
    HOLD_CANCELLATION("HoldCancellation"),
    IN_CYCLE("InCycle"),
    NEGATIVELY_ACKNOWLEDGED("NegativelyAcknowledged"),
    OUT_OF_CYCLE("OutOfCycle"),
    OVERRIDE("Override"),
    PEND("Pend"),
    RECEIVED("Received"),
    REJECTED("Rejected"),
    MANUAL_RELEASE("ManualRelease"),
    RELEASE("Release"),
    RESUBMIT("Resubmit"),
    SEND("Send"),
    SEND_TO_REPAIR("SendToRepair"),
    AMENDED("Amended"),
    MANUAL_AMENDED("ManualAmended"),
    DELETE("Delete"),
    REJECT("Reject"),
    ACTIVATEMANDATE("ActivateMandate"),
    AUTHORISEMANDATE("AuthoriseMandate"),
    AUTH_NOT_REQUIRED("AuthorisationNotRequired"),
    REJECTMANDATE("RejectMandate"),
    MANUAL_AMENDED_CLEAR_EARLIER("ActivateMandateClearEarlier"),
    HOLD("Hold"),
    /**
     * Its label is empty. The lookup returns this constant early for blank input, and the label
     * scan can never reach it, because non-blank text cannot equal the empty string.
     */
    NULL_ACTION(""),
    UNKNOWN("Unknown"),
    REDBUTTONHOLD("RedButtonHold"),
    PROCESS("Process"),
    NOT_DUPLICATE("NotDuplicate"),
    POSSIBLE_DUPLICATE("PossibleDuplicate"),
    ON_US_CHECK("OnUsCheck"),
    NO_ON_US_CHECK("NoOnUsCheck"),
    INVALID_ON_US_CHECK("InvalidOnUsCheck"),
    VALID_ON_US_CHECK("ValidOnUsCheck"),
    HOLD_FOR_MANDATE_AMENDMENT("HoldForAmendment"),
    ROUTE_TO_MMM("RouteToMMM"),
    ROUTE_TO_MPM("RouteToMPM"),
    NETWORK_NOT_ALLOWED("NetworkNotAllowed"),
    RESPONSE_REJECTED_BY_CSM("ResponseRejectedByCSM"),
    SPLIT_MULTIPLE("SplitMultiple"),
    ACKED("ACKED"),
    NACKED("NACKED"),
    PAN("PAN"),
    TO_COVER_HOLD("ToCoverHold"),
    FORCE_POST("Force Post"),
    RETRY("Retry"),
    RESEND("Resend"),
    RESENDSTATUS("ResendStatus"),
    ACCEPT("Accept"),
    REVERSE("Reverse"),
    REDUNDANT_MESSAGE("RedundantMessage"),
    UNPROCESS("Unprocess"),
    SUPPRESSED("SUPPRESSED");

    private String action;

    private Action(String action) {
        this.action = action;
    }

    @Override
    public String getAction() {
        return action;
    }

    /**
     * The blank check runs first, so the scan only sees non-blank names. The scan then walks
     * values() in declaration order, compares each label case-insensitively, and returns the first
     * hit. For example, "approve" or "APPROVE" gives APPROVE, and "force post" gives FORCE_POST,
     * since the space is part of that label. "ActivateMandate" gives ACTIVATEMANDATE. The constant
     * name MANUAL_RELEASE gives UNKNOWN, because constant names are never compared.
     */
    public static Action valueOfIgnoreCaseUseUnknown(String actionName) {
        if (Text.isBlank(actionName)) {
            return NULL_ACTION;
        }
        for (Action action : Action.values()) {
            if (actionName.equalsIgnoreCase(action.getAction())) {
                return action;
            }
        }
        return UNKNOWN;
    }
}
