/*
 * Maps message-level operations for a payment cancellation onto a
 * Cancellation01PacsDocumentAdapter, which the base class stores as pacsDocumentAdapter; most
 * methods cast that field and delegate. Transaction-level accessors fetch the
 * PaymentTransactionInformation3 array and touch only its first element. When that array is null
 * or empty, they return a default or do nothing. Operations tied to reversals, status reports,
 * creditor accounts and end-to-end ids throw UnsupportedOperationException. Header values such as
 * service level and agent BICs are answered with EMPTY_STRING instead of being read.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.Cancellation01PacsDocumentAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

import x01.x001.x006.isoStdIso20022TechXsdPacs.CancellationReasonInformation1;
import x01.x001.x006.isoStdIso20022TechXsdPacs.PaymentTransactionInformation3;

public class Cancellation01PacsMessageAdapter extends
        AbstractPacsMessageAdapter {

    public Cancellation01PacsMessageAdapter(final XmlMessage pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public String getServiceLevel() {
        return EMPTY_STRING;
    }

    @Override
    public String getBankOperationType() {
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingAgentBIC() {
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedAgentBIC() {
        return EMPTY_STRING;
    }

    @Override
    public String getOriginalTransactionId() {

        // The cast assumes the wrapped document adapter is a Cancellation01PacsDocumentAdapter;
        // any other type throws ClassCastException. With three transactions, only the first one's
        // OrgnlTxId is returned; with none, the result is EMPTY_STRING.
        final PaymentTransactionInformation3[] array = ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .getPaymentTransactionInformation();

        if (array != null && array.length > 0) {
            final PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
            return objPaymentTransactionInformation.getOrgnlTxId();
        }

        return EMPTY_STRING;
    }

    @Override
    public String[] getGroupCancellationReasonInfo() {
        // Uses the generic document adapter interface directly, so no cast is needed here.
        return pacsDocumentAdapter.getGroupCancellationReasonInfo();
    }

    @Override
    public String[] getCancellationInfoReasonCode() {
        // Collects the proprietary reason code of each CxlRsnInf entry of the first transaction,
        // in document order, so two entries yield a two-element array. Returns null, not an empty
        // array, when there is no transaction or no reason entry.
        final PaymentTransactionInformation3[] array = ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .getPaymentTransactionInformation();

        if (array != null && array.length > 0) {
            final PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];

            final CancellationReasonInformation1[] cancellationReasonInformationArray = objPaymentTransactionInformation
                    .getCxlRsnInfArray();

            if (cancellationReasonInformationArray != null
                    && cancellationReasonInformationArray.length > 0) {
                final String[] reason = new String[cancellationReasonInformationArray.length];
                for (int i = 0; i < cancellationReasonInformationArray.length; i++) {
                    final CancellationReasonInformation1 objCancellationReasonInformation = cancellationReasonInformationArray[i];
                    // Each entry must carry a CxlRsn element, since getPrtry is called on it
                    // without a check.
                    reason[i] = objCancellationReasonInformation.getCxlRsn()
                            .getPrtry();
                }
                return reason;
            }
        }

        return null;
    }

    @Override
    public void setTransactionId(final String transactionId) {

        final PaymentTransactionInformation3[] array = ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .getPaymentTransactionInformation();

        if (array != null && array.length > 0) {
            final PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
            // The given value becomes the first transaction's CxlId; with no transactions nothing
            // is written.
            objPaymentTransactionInformation.setCxlId(transactionId);
        }

    }

    @Override
    public void setOriginalTransactionIds(final String[] originalTransactionIds) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setOriginalTransactionIds(originalTransactionIds);
    }

    @Override
    public void setOriginalTransactionId(final String originalTransactionId) {

        final PaymentTransactionInformation3[] array = ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .getPaymentTransactionInformation();

        if (array != null && array.length > 0) {
            final PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
            // Overwrites OrgnlTxId only on the first transaction, so other transactions keep their
            // values. An empty or null array leaves the document unchanged.
            objPaymentTransactionInformation.setOrgnlTxId(originalTransactionId);
        }
    }

    @Override
    public void setOriginalMessageId(final String originalMessageId) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setOriginalMessageId(originalMessageId);
    }

    @Override
    public void setGroupCancellation(final Boolean groupCancellation) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setGroupCancellation(groupCancellation);

    }

    @Override
    public void setGroupReversal(final Boolean groupReversal) {
        // Throws rather than ignoring the value, so a caller that treats this message as a
        // reversal fails at once.
        throw new UnsupportedOperationException(
                "This operation is not valid on a Cancellation Message ");
    }

    @Override
    public void setOriginalMessageCreationDateTime(
            final Calendar originalMessageCreDateTime) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setOriginalMessageCreationDateTime(originalMessageCreDateTime);

    }

    @Override
    public void setOriginalMessageNameId(final String originalMessageNameId) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setOriginalMessageNameId(originalMessageNameId);
    }

    @Override
    public void setCancellationId(final String cancellationId) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setCancellationId(cancellationId);

    }

    @Override
    public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setReasonCodes(cancellationReasonCodes);

    }

    @Override
    public void setReasonCodesNested(
            final Map<String, Map<String, String>> cancellationReasonCodes) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setReasonCodesNested(cancellationReasonCodes);

    }

    @Override
    public void setStatusId(final String statusId) {
        ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .setStatusId(statusId);

    }

    @Override
    public void setTransactionStatus(final String[] txStatusArray) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Cancellation Message ");
    }

    @Override
    public String getPurposeCode() {
        return EMPTY_STRING;
    }

    @Override
    public void setCreditorAccount(final String creditorAcct) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Cancellation Message ");
    }

    @Override
    public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Cancellation Message ");
    }

    @Override
    public String getCreditorBIC() {
        // The header getters above return EMPTY_STRING, but the BIC getters return null, so
        // callers must handle both forms of absence.
        return null;
    }

    @Override
    public String getDebtorBIC() {
        return null;
    }

    @Override
    public void setCreditorBIC(final String creditorBIC) {
    }

    @Override
    public String getInterBankSettlementCcy() {
        // The currency is the document adapter's total interbank settlement currency, not one
        // taken from any single transaction.
        return ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
                .getTotalInterBankSettlementCcy();
    }

}
