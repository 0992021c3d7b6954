/*
 * Adapts a camt.054 bank-to-customer debit/credit notification, including its MPM event extension,
 * to the message adapter interface. Most setters and getters forward straight to the document
 * adapter held by the base class. setCreationDateTime writes to both the group header and the
 * notification timestamps. Operations belonging to cancellation, reversal and status messages
 * throw UnsupportedOperationException. setMpmEvent instead works on the XmlBeans document itself:
 * it reaches the notification array through getPacsDocument. There it attaches an MPMEvent built
 * by createMPMEvent, whose additional reasons come from getAdditionalReason, or removes the event
 * when none is given.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.AccountNotification12;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.AdditionalReason;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.DocumentDocument;
import x06MPM.x001.x054.isoStdIso20022TechXsdCamt.MPMEvent;

public class MPMPaymentNotificationPacsMessageAdapter extends
        AbstractPacsMessageAdapter {

    public MPMPaymentNotificationPacsMessageAdapter(
            final XmlMessage pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public void setMessageId(final String messageId) {
        pacsDocumentAdapter.setMessageId(messageId);
    }

    @Override
    public void setCreationDateTime(final Calendar creationDateTime) {
        // One timestamp is written to both places so the group header and the notification carry
        // the same value; the header is set first, then the notification.
        setGroupHeaderCreationDateTime(creationDateTime);
        setNotificationCreationDateTime(creationDateTime);
    }

    @Override
    public void setGroupHeaderCreationDateTime(final Calendar creationDateTime) {
        pacsDocumentAdapter
                .setGroupHeaderCreationDateTime(creationDateTime);

    }

    @Override
    public void setNotificationCreationDateTime(
            final Calendar creationDateTime) {
        pacsDocumentAdapter
                .setNotificationCreationDateTime(creationDateTime);

    }

    @Override
    public void setNotificationId(final String notificationId) {
        pacsDocumentAdapter.setNotificationId(notificationId);

    }

    @Override
    public void setNotificationReportingSourceCode(
            final String reportingSourceCode) {
        pacsDocumentAdapter
                .setNotificationReportingSourceCode(reportingSourceCode);

    }

    @Override
    public void setNotificationAccount(final String accountNumber) {
        pacsDocumentAdapter.setNotificationAccount(accountNumber);

    }

    @Override
    public void setNotificationEntryAmount(final BigDecimal amount,
            final String currency, final Message message) {
        pacsDocumentAdapter.setNotificationEntryAmount(amount, currency,
                message);

    }

    @Override
    public void setNotificationEntryCreditDebitIndicator(
            final String creditDebitIndicator) {
        pacsDocumentAdapter
                .setNotificationEntryCreditDebitIndicator(creditDebitIndicator);

    }

    @Override
    public void setNotificationEntryAdditionalEntryInformation(
            final String additionalEntryInformation) {
        pacsDocumentAdapter
                .setNotificationEntryAdditionalEntryInformation(additionalEntryInformation);

    }

    @Override
    public void setNotificationEntryStatus(final String status) {
        pacsDocumentAdapter.setNotificationEntryStatus(status);

    }

    @Override
    public void setNotificationEntryValueDate(final Calendar date) {
        pacsDocumentAdapter.setNotificationEntryValueDate(date);

    }

    @Override
    public void setNotificationEntryBankTransactionCodeDomainCode(
            final String domainCode) {
        pacsDocumentAdapter
                .setNotificationEntryBankTransactionCodeDomainCode(domainCode);

    }

    public void setNotificationEntryBankTransactionCodeFamily(
            final String familyCode, final String subFamilyCode) {
        setNotificationEntryBankTransactionCodeFamilyCode(familyCode);
        setNotificationEntryBankTransactionCodeFamilySubFamilyCode(subFamilyCode);
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilyCode(
            final String familyCode) {
        pacsDocumentAdapter
                .setNotificationEntryBankTransactionCodeFamilyCode(familyCode);
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilySubFamilyCode(
            final String subFamilyCode) {
        pacsDocumentAdapter
                .setNotificationEntryBankTransactionCodeFamilySubFamilyCode(subFamilyCode);
    }

    @Override
    public void setTransactionId(final String transactionId) {
        // Every operation from here down to setOriginalEndToEndIds throws
        // UnsupportedOperationException. Code that treats this notification as a cancellation,
        // reversal or status report therefore fails at once instead of dropping the value.
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setGroupCancellation(final Boolean groupCancellation) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setGroupReversal(final Boolean groupReversal) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setTransactionStatus(final String[] txStatusArray) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setOriginalMessageNameId(final String originalMessageNameId) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setOriginalMessageCreationDateTime(
            final Calendar originalMessageCreDateTime) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setCancellationId(final String cancellationId) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setStatusId(final String statusId) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setOriginalTransactionIds(final String[] originalTxIds) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setReasonCodesNested(
            final Map<String, Map<String, String>> cancellationReasonCodes) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
        throw new UnsupportedOperationException(
                "This operation is not valid on a Payment Notification ");
    }

    @Override
    public String getNotificationId() {
        // Getters delegate to the same document adapter as the setters, with no caching in this
        // class.
        return pacsDocumentAdapter.getNotificationId();
    }

    @Override
    public Calendar getNotificationEntryValueDate() {
        return pacsDocumentAdapter.getNotificationEntryValueDate();
    }

    @Override
    public BigDecimal getNotificationEntryAmount() {
        return pacsDocumentAdapter.getNotificationEntryAmount();
    }

    @Override
    public String getNotificationEntryBankTransactionCodeFamilyCode() {
        return pacsDocumentAdapter
                .getNotificationEntryBankTransactionCodeFamilyCode();
    }

    @Override
    public String getNotificationEntryCreditDebitIndicator() {
        return pacsDocumentAdapter.getNotificationEntryCreditDebitIndicator();
    }

    /**
     * Method to set or remove the optional {@link MPMEvent} in the CAMT054
     * document <br>
     * 1. This method reads the {@link AccountNotification12} NtfctnArray and
     * works on its first entry. <br>
     * 2. While creating the {@link MPMEvent}, the method also stores the
     * {@link AdditionalReason} entries when additional reasons are available.
     * <br>
     * 
     * @param pacsEvent
     *            - {@link PacsEvent} containing the values to be added to the
     *            MPM Event
     */

    @Override
    public void setMpmEvent(final PacsEvent pacsEvent) {

        // The cast requires the document to be the camt.054 DocumentDocument; the path runs
        // through BkToCstmrDbtCdtNtfctn to its Ntfctn entries. Only the first entry gains or loses
        // the event, and later entries are left as they are. A null array means nothing is
        // changed.
        final AccountNotification12[] array = ((DocumentDocument) pacsDocumentAdapter
                .getPacsDocument()).getDocument().getBkToCstmrDbtCdtNtfctn()
                .getNtfctnArray();
        // Process Array Events if array is not null
        if (array != null) {

            // Creating the optional MPM Event, if pacsEvent is not null
            if (pacsEvent != null) {
                final MPMEvent mpmEvent = createMPMEvent(pacsEvent);
                // setMPMEvnt replaces any event the first entry already held, so repeated calls
                // keep a single event. This branch reads array[0] without a length check, so the
                // notification must hold at least one entry.
                array[0].setMPMEvnt(mpmEvent);
            }

            // Unset the optional MPM Event, if it exists
            else if (array.length > 0 && array[0].getMPMEvnt() != null) {
                // Passing null removes the event. The guard turns removal into a no-op when the
                // array is empty or the first entry has no event.
                array[0].unsetMPMEvnt();
            }
        }
    }

    /**
     * 
     * Mapping values from the PacsEvent to the MPM Event
     * @param pacsEvent
     *            - {@link PacsEvent} containing the values
     * @return The optional {@link MPMEvent} to be added to CAMT054 document
     *            mapped to PacsEvent
     */
    private MPMEvent createMPMEvent(final PacsEvent pacsEvent) {
        // Returns null for a null event; setMpmEvent only calls it with a non-null one.
        MPMEvent mpmEvent = null;

        // Adding mandatory information ( if PacsEvent is not null )
        if (pacsEvent != null) {
            mpmEvent = MPMEvent.Factory.newInstance();

            mpmEvent.setName(pacsEvent.getName());
            mpmEvent.setDescription(pacsEvent.getDescription());
            // ChargeIndicator is written only when true, so a false indicator leaves the optional
            // element absent rather than recording false.
            if (pacsEvent.isChargeIndicator()) {
                mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
            }
            // Receives null when the event has no additional reasons.
            mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
            mpmEvent.setSource(pacsEvent.getSource());
        }
        return mpmEvent;
    }

    /**
     * Method to retrieve the AdditionalReason
     * @param pacsEvent
     *            - {@link PacsEvent} containing the List of
     *            {@link PacsAdditionalReason}
     * @return Array of {@link AdditionalReason}, or null if none are available
     */
    private AdditionalReason[] getAdditionalReason(final PacsEvent pacsEvent) {
        // Builds one AdditionalReason per PacsAdditionalReason, in list order, or returns null
        // when the list is null or empty. For example, two reasons where only the first has
        // non-blank text give a two-element array. Both entries carry their codes, but only the
        // first carries a Reason.
        AdditionalReason[] reasonArray = null;
        final List<PacsAdditionalReason> additionalReason = pacsEvent
                .getAdditionalReason();
        String code;
        String reason;

        // Processing additional reasons only if available
        if (additionalReason != null && additionalReason.size() > 0) {
            final Iterator<PacsAdditionalReason> iter = additionalReason
                    .iterator();
            // The array is sized from the list before iterating, and i advances once per element,
            // so every slot is filled.
            reasonArray = new AdditionalReason[additionalReason.size()];

            int i = 0;
            while (iter.hasNext()) {
                final PacsAdditionalReason pacsAdditionalReason = iter.next();
                code = pacsAdditionalReason.getCode();
                reason = pacsAdditionalReason.getReason();

                // Mapping values to the created Additional Reason array
                reasonArray[i] = AdditionalReason.Factory.newInstance();
                // The code is copied as given. The reason is set only when Text.isBlank reports it
                // not blank; otherwise the optional element is left out.
                reasonArray[i].setCode(code);
                if (!Text.isBlank(reason)) {
                    reasonArray[i].setReason(reason);
                }
                i++;
            }
        }
        return reasonArray;
    }
}
