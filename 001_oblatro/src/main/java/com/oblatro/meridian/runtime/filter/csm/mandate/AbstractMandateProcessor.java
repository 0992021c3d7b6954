/*
 * Builds the combined reason-for-status text for a mandate amendment or cancellation and writes it
 * onto one of two messages. setReasonForStatus reads the new reason from the incoming message and
 * the existing history from the live parent mandate, then gets a description for the new reason
 * from getReasonForStatusNarrative. It joins the pieces and chooses the target message by request
 * type. The same text is written both to the REASON_FOR_STATUS field and through the adapter's
 * setReasonPrtry.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.mpm.framework.constant.impl.TransactionType;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;

/**
 *
 * Base class for Mandate processing
 *
 */
public abstract class AbstractMandateProcessor {

    /**
     * Upper bound for the combined text. It is applied only when an existing reason is appended,
     * so a new reason on its own is never cut.
     */
    private static int REASON_FOR_STATUS_FIELD_LENGTH = 1000;

    /**
     * Combines the new reason (with its narrative) and the existing reason of the live mandate, and stores it
     * on the live mandate for cancellations or on the amended/cancellation message otherwise.
     */
    protected static void setReasonForStatus(Message amendedOrCancellationMessage, Message liveParentMandateMessage) 
            throws DataTypeException, MessageException {

        // Adapters for both messages are built up front because which message gets written is
        // known only after the request type is read. Each message must be an XmlMessage, or the
        // cast throws ClassCastException.
        MandateMessageAdapter amendedOrCancellationMandateMessageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter((XmlMessage) amendedOrCancellationMessage);
        MandateMessageAdapter liveParentMandateMessageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter((XmlMessage) liveParentMandateMessage);

        String existingReasonAndNarrative = liveParentMandateMessage.getString(MandateFields.REASON_FOR_STATUS.getName());
        String reason = amendedOrCancellationMessage.getString(MandateFields.REASON_FOR_STATUS.getName());

        // A reason "X1" whose narrative is "Desc" becomes "X1-Desc". A blank narrative leaves the
        // bare reason code.
        String reasonNarrative = getReasonForStatusNarrative(reason, amendedOrCancellationMessage);
        String reasonAndNarrative = reason;
        if (!Text.isBlank(reasonNarrative)) {
            reasonAndNarrative = reason + "-" + reasonNarrative;
        }
        // The new entry goes in front of the history, e.g. "X2-Desc2,X1-Desc1". Because truncation
        // keeps the start of the string, the oldest entries are the ones lost past 1000
        // characters.
        if (!Text.isBlank(existingReasonAndNarrative)) {
            reasonAndNarrative = reasonAndNarrative + "," + existingReasonAndNarrative;
            //truncating it to 1000 characters if it needs to
            reasonAndNarrative = reasonAndNarrative.substring(0, Math.min(reasonAndNarrative.length(), REASON_FOR_STATUS_FIELD_LENGTH));
        }
        // A null request type leaves both messages unchanged and the computed text is discarded. A
        // cancellation writes to the live parent mandate; every other request type writes to the
        // incoming message.
        RequestType request = MandateUtil.getRequestType(amendedOrCancellationMessage);
        if (request != null) {
            switch (request) {
            case MANDATE_CANCELLATION:
                liveParentMandateMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), reasonAndNarrative);
                liveParentMandateMessageAdapter.setReasonPrtry(reasonAndNarrative);
                break;
            default:
                amendedOrCancellationMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), reasonAndNarrative);
                amendedOrCancellationMandateMessageAdapter.setReasonPrtry(reasonAndNarrative);
                break;
            }
        }
    }

    /**
     * Method to get the Reason/Error Code description for a mandate message
     */
    protected static String getReasonForStatusNarrative(String reasonForStatus, Message mandateMessage)
            throws DataTypeException, MessageException {
        // The lookup is keyed by the reason and the message's direct debit scheme. Message type
        // and transaction type are fixed to mandate initiation and ISO20022 MPM debit, whatever
        // the actual request.
        String network = mandateMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
        String messageType = PainUtil.MeridianExternalMessageName.MPMMandateInitiation.getType();
        String transactionType = TransactionType.ISO20022_MPMDebit.getType();
       return ErrorCodeDefinitionHelper.getErrorCodeDescription(reasonForStatus, network, messageType, transactionType);
    }

}
