/*
 * Creates or updates the mandate collection history row for a direct debit request for collection.
 * record reads the message id and the mandate reference, failing with MandateNotFoundException
 * when the reference is not positive. It then serializes the PACS message and looks up an existing
 * history row by message id. When none exists, it fills the recorder's own
 * MandateCollectionHistory object with amount, value date, currency, references and the serialized
 * text. It then derives a status from the stored mandate validation reference key and the
 * message's booking state, and either updates the existing row or adds the new one.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateCollectionHistoryByMessageId;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This recorder is in charge of creating or updating a MandateCollectionHistory
 * object for the Request for Collection being processed.
 */
public class DirectDebitCollectionHistoryRecorder implements
        CollectionHistoryRecorder {

    /**
     * Reference type under which the mandate validation result is stored per message. Its
     * reference key is read as a boolean, and only "true" in any case counts as valid.
     */
    protected static final String MANDATE_VALIDATION_STATUS = "MANDATE_VALIDATION_STATUS";

    private static final Logger logger = org.apache.log4j.Logger.getLogger(DirectDebitCollectionHistoryRecorder.class);

    /**
     * Object filled and added when no row exists. The constructor creates it and
     * setMandateCollectionHistory can replace it, so repeated record calls on one instance fill
     * the same object.
     */
    private MandateCollectionHistory mandateCollectionHistory;
    /**
     * When non-null, the message lookup returns this object instead of reading the store, so
     * record treats it as an existing row and updates it.
     */
    private MandateCollectionHistory testMandateCollectionHistory = null;

    public DirectDebitCollectionHistoryRecorder() {
        mandateCollectionHistory = new MandateCollectionHistory();
    }

    /**
     * Check if a MandateCollectionHistory already exists for this
     * Request4Collection. If it does not exist. Create a new record.
     */
    @Override
    public void record(final Message message, final Object... args) throws MandateNotFoundException, TransactionalException {
        // A null message records nothing and raises nothing.
        if (message == null) {
            return;
        }
        // For reference purposes adding message id
        final long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        // Checked before any lookup, so a message without a positive mandate reference writes no
        // history at all.
        final long mandateRefId = getMandateRefId(message, messageId);
        // Serialized even when an existing row will only be updated, so a serialization failure
        // stops both paths.
        final String pacsMessageTxt = getPacsMessageTxt(message, messageId);
        boolean updateMandateCollectionHistory = true;

        // Get the MandateCollectionHistory for the Request4Collection Message
        // id
        MandateCollectionHistory mandateCollectionHistory = getMandateCollectionHistory(message);
        if (mandateCollectionHistory == null) {
            // Create new MandateCollectionHistory and set its mandatory fields
            mandateCollectionHistory = setNewMandateCollectionHistoryValues(message, messageId, mandateRefId, pacsMessageTxt);
            // Flags the row as new so that the final step calls add rather than update.
            updateMandateCollectionHistory = false;
        }

        // Now set the collection status
        final ExternalReferenceKeys externalReferencesKeys = getExternalReferenceKeys(message);
        // With no validation reference for this message, the status is UNKNOWN whatever the
        // booking state.
        if (externalReferencesKeys != null) {
            // Check to see if the Mandate validation was successful or not
            final boolean validRequestForCollection = Boolean.parseBoolean(externalReferencesKeys.getReferenceKey());
            if (validRequestForCollection) {
                // Set the collection status, failed or not
                final String bookingIndicator = message.getString(Fields.BOOKINGINDICATOR.getName());
                // The checks run in this order and the first match wins. A rejected message is
                // FAILED even if its indicator reads "Booking Reversed". A message that is not
                // rejected and carries "booking reversed" in any case becomes CANCELLED. A booked
                // message becomes SUCCESS only when no earlier check matched, and anything left is
                // PENDING.
                if (AccountCheckInformation.rejectStatusChecker(message)) {
                    mandateCollectionHistory.setStatus(MandateCollectionStatus.FAILED);
                } else if ("Booking Reversed".equalsIgnoreCase(bookingIndicator)) {
                    mandateCollectionHistory.setStatus(MandateCollectionStatus.CANCELLED);
                } else if ("A/C Check Failed".equalsIgnoreCase(bookingIndicator)) {
                    mandateCollectionHistory.setStatus(MandateCollectionStatus.FAILED_AC_CHECK);
                } else if (AccountCheckInformation.messageIsBooked(message)) {
                    mandateCollectionHistory.setStatus(MandateCollectionStatus.SUCCESS);
                } else {
                    mandateCollectionHistory.setStatus(MandateCollectionStatus.PENDING);
                }
            } else {
                // Mark mandate as failed
                mandateCollectionHistory.setStatus(MandateCollectionStatus.FAILED);
            }
        } else {
            // Mark mandate collection status as unknown
            mandateCollectionHistory.setStatus(MandateCollectionStatus.UNKNOWN);
        }

        // An existing row is updated in place; a new row is inserted with its status already set.
        if (updateMandateCollectionHistory) {
            mandateCollectionHistory.update();
        } else {
            mandateCollectionHistory.add();
        }
    }

    /**
     * Fills only the identifying and monetary fields; record sets the status afterwards.
     * BigDecimal.valueOf uses the double's shortest decimal text, so 12.5 stays 12.5. Archived
     * starts false and the arrival time is the current time.
     */
    private MandateCollectionHistory setNewMandateCollectionHistoryValues(final Message message, final long messageId, final long mandateRefId, final String pacsMessageTxt)
            throws MessageException, DataTypeException {
        final double amount = message.getDouble(Fields.AMOUNT.getName());
        final String valueDateStr = message.getString(Fields.VALUEDATE.getName());
        final String currency = message.getString(Fields.CURRENCYCODE.getName());
        final MandateCollectionHistory mandateCollectionHistory = getMandateCollectionHistory();
        mandateCollectionHistory.setAmount(BigDecimal.valueOf(amount));
        mandateCollectionHistory.setArchived(false);
        mandateCollectionHistory.setCollectionDate(valueDateStr);
        mandateCollectionHistory.setCurrency(currency);
        mandateCollectionHistory.setMandateRefId(mandateRefId);
        mandateCollectionHistory.setMessageId(messageId);
        mandateCollectionHistory.setRequestForCollection(pacsMessageTxt);
        mandateCollectionHistory.setSystemArrivalTime(new Date());
        return mandateCollectionHistory;
    }

    /**
     * Any failure from adapter creation or serialization, including the XmlMessage cast, is logged
     * and rethrown as FilterException carrying the message id.
     */
    private String getPacsMessageTxt(final Message message, final long messageId) throws MessageException, FilterException {
        try {
            final PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
            return pacsMessageAdapter.serializeXmlObject();
        } catch (final Exception e) {
            final String errorMsg = "Exception occured while trying to serialize the Direct Debit Message with MessageId " + messageId;
            logger.error(errorMsg, e);
            throw new FilterException(errorMsg, e);
        }
    }

    /**
     * Zero and negative values both mean no mandate. The fraction is truncated before the check,
     * so 0.9 becomes 0 and also fails.
     */
    private long getMandateRefId(final Message message, final long messageId) throws MessageException, DataTypeException, MandateNotFoundException {
        final long mandateRefId = (long) message.getDouble(Fields.MANDATEREFID.getName());
        if (mandateRefId <= 0) {
            throw new MandateNotFoundException("A Request for Collection with message " + messageId + " was received. This message doesn't have a corresponding Mandate defined in the system ");
        }
        return mandateRefId;
    }

    /**
     * Get the (existing) MandateCollectionHistory for this Request for
     * Collection
     *
     * @param message
     * @return
     * @throws DataTypeException
     * @throws MessageException
     */
    private MandateCollectionHistory getMandateCollectionHistory(final Message message) throws DataTypeException, MessageException {
        MandateCollectionHistory mandateCollectionHistory = null;
        // When set, the test override bypasses the store entirely.
        if (testMandateCollectionHistory != null) {
            mandateCollectionHistory = testMandateCollectionHistory;
        } else {
            final long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            final QBEMandateCollectionHistoryByMessageId qbe = new QBEMandateCollectionHistoryByMessageId();
            qbe.setMessageId(messageId);
            // Reads by message id only; a null result means no row exists yet, and record then
            // builds a new one.
            mandateCollectionHistory = MandateCollectionHistory.read(qbe);
        }
        return mandateCollectionHistory;
    }

    /**
     * Find the {@link ExternalReferenceKeys} by message id and the mandate
     * validation status reference type.
     *
     * @param message
     * @return An externalReferenceKeys object, if exists. null otherwise
     * @throws DataTypeException
     * @throws MessageException
     */
    public ExternalReferenceKeys getExternalReferenceKeys(final Message message) throws DataTypeException, MessageException {
        final long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        final QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
        qbe.setMessageId(messageId);
        qbe.setReferenceType(MANDATE_VALIDATION_STATUS);
        final ExternalReferenceKeys externalReferencesKeys = ExternalReferenceKeys.read(qbe);
        return externalReferencesKeys;
    }

    public MandateCollectionHistory getMandateCollectionHistory() {
        return mandateCollectionHistory;
    }

    public void setMandateCollectionHistory(final MandateCollectionHistory mandateCollectionHistory) {
        this.mandateCollectionHistory = mandateCollectionHistory;
    }

    /**
     * Once set, every later record call on this instance updates this object instead of reading
     * the store.
     */
    protected void setTestMandateCollectionHistory(final MandateCollectionHistory mandateCollectionHistory) {
        testMandateCollectionHistory = mandateCollectionHistory;
    }

}
