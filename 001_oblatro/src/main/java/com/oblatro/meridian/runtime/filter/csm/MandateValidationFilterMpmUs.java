/*
 * Validates US direct debits and their cancellations against stored mandates as one step of the
 * event chain. execute passes through, with action NonDirectDebitMessage and result 0, any message
 * that is neither kind, and any outgoing message whose collection validation is disabled. Other
 * messages go to processDirectDebitValidation or processCancellationValidation. Each of these sets
 * the message action, and an error line when the check fails, and a false return turns the filter
 * result into 1. Both paths use processMandateNotFound for a missing mandate, and a failing direct
 * debit also suspends its mandate.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.mandate.MandateValidationManagerMpmUs;
import com.oblatro.meridian.runtime.userapi.chain.mandate.MandateValidationResult;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

/**
 * filter used in Meridian event chain for US use case of mandate validation
 */
public class MandateValidationFilterMpmUs extends AbstractMandateFilter {

    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        FilterResult filterResult = new FilterResult();
        filterResult.setMessage(message);
        // Result 0 is the pass value; only a failed validation below changes it to 1, so every
        // pass-through branch returns 0.
        filterResult.setResult(0);
        if (!isDirectDebit(message) && !isCancellation(message)) {
            ((MessageImpl) message).setAction("NonDirectDebitMessage");
            return filterResult;
        } else {

            // Outgoing direct debits and cancellations are validated only when collection
            // validation is enabled for them; otherwise they leave with the same action as
            // non-direct-debit traffic.
            if (isOutgoing(message) && (!isOutgoingCollectionValidationEnabled(message))) {
                ((MessageImpl) message).setAction("NonDirectDebitMessage");
                return filterResult;
            }

            boolean valid = false;
            // Direct debit is checked first, so a message that counts as both kinds is validated
            // only as a direct debit.
            if (isDirectDebit(message)) {
                valid = processDirectDebitValidation(message);
            } else if (isCancellation(message)) {
                valid = processCancellationValidation(message);
            }

            if (!valid) {
                filterResult.setResult(1);
            }

            return filterResult;
        }
    }

    /**
     * if mandate is already suspended, a cancellation is received and its not executed
     */
    public boolean processCancellationValidation(Message message)
            throws com.oblatro.meridian.userapi.DataTypeException,
            com.oblatro.meridian.userapi.MessageException {
        PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        // The message id is held as a double field and cast to long; here it is used only in the
        // log text.
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        String originalMessageNameId = adapter.getOriginalMessageNameId();
        PacsUtil.PacsType pacsType = PacsUtil.PacsType
                .getPacsDocumentType(originalMessageNameId);
        // cancellations of originals other than pacs.003 need no mandate check
        if (pacsType != PacsUtil.PacsType.PACS_003_001_01) {
            ((MessageImpl) message)
                    .setAction("validRequestForCollection");
            return true;
        }

        // The mandate is reached through the original direct debit, whose stored domain object is
        // found by original message id and transaction id and carries the mandate reference.
        MessageDomainObject messageDomainObject = MandateUtil
                .readOriginalMessageDomainObject(adapter.getOriginalMessageId(), adapter.getOriginalTransactionId());

        // If no original is found, mandateRefId stays 0 and mandate stays null, which leads into
        // the not-found branch.
        long mandateRefId = 0L;
        Mandate mandate = null;
        if (messageDomainObject != null) {
            mandateRefId = messageDomainObject.getMandateRefId();
            mandate = MandateUtil.getMandate(mandateRefId);
        }
        
        if (mandate == null) {
            processMandateNotFound(message);
            return false;
        }

        // Any status other than ACTIVE rejects the cancellation, including SUSPENDED, which a
        // failed collection sets in processDirectDebitValidation.
        if (mandate.getMandateStatus() != MandateStatus.ACTIVE) {
            logger.error("A cancellation with message " + messageId + " has been received for which the associated mandate "
                    + mandateRefId + " is found not to be active");

            ((MessageImpl) message).setAction("CancellationForInactiveMandate");
            setErrorLineOnMessage("CancellationForInactiveMandate", message);
        } else {
            ((MessageImpl) message).setAction("validRequestForCollection");
        }
        return (mandate.getMandateStatus() == MandateStatus.ACTIVE);
    }

    /**
     * Finds the mandate for a direct debit, runs the MPM US validators on the message and records
     * the outcome on the message, on the mandate and in an external reference record. Returns
     * false when no mandate exists or validation fails.
     */
    public boolean processDirectDebitValidation(Message message)
            throws CommandException,
            com.oblatro.meridian.userapi.MessageException {
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

        Mandate mandate = MandateUtil.getMandateMpmUs(message);
        if (mandate == null) {
            processMandateNotFound(message);
            return false;
        }

        MandateValidationManagerMpmUs mandateValidationManager = new MandateValidationManagerMpmUs();
        MandateValidationResult mandateValidationResult = mandateValidationManager
                .isValidCollectionForRequest(message);

        if (mandateValidationResult.isValid()) {
            ((MessageImpl) message).setAction("validRequestForCollection");
            // Both branches copy the mandate reference and mandate id onto the message, so later
            // steps see which mandate was checked even when validation fails.
            message.setField(Fields.MANDATEREFID.getName(), mandate.getMandateRefId());
            message.setField(Fields.MANDATEID.getName(),
                    mandate.getMandateId());
        } else {
            message.setField(Fields.MANDATEREFID.getName(), mandate.getMandateRefId());
            message.setField(Fields.MANDATEID.getName(),
                    mandate.getMandateId());
            ((MessageImpl) message).setAction("InvalidRequestForCollection");

            // The error line name embeds the failed validator, so a validator named X produces
            // MandateXFailure.
            setErrorLineOnMessage("Mandate" + mandateValidationResult.getFailedValidatorName() + "Failure", message);

            //suspend the mandate
            mandate.setMandateStatus(MandateStatus.SUSPENDED);
            // Persisting the suspension means later cancellations for this mandate fail the ACTIVE
            // check in processCancellationValidation.
            mandate.update();
        }

        // Any record getExternalReferenceKeys returns for this message is deleted before a new one
        // is added, so a rerun replaces that stored status rather than adding a second copy.
        ExternalReferenceKeys externalReferencesKeys = this.getExternalReferenceKeys(message);

        if (externalReferencesKeys != null) {
            externalReferencesKeys.delete();
        }

        externalReferencesKeys = new ExternalReferenceKeys();
        externalReferencesKeys.setMessageId(messageId);
        externalReferencesKeys.setReferenceType("MANDATE_VALIDATION_STATUS");
        // The key is the text true or false from the validation result, stored under type
        // MANDATE_VALIDATION_STATUS for this message id.
        externalReferencesKeys.setReferenceKey(Boolean.toString(mandateValidationResult.isValid()));
        externalReferencesKeys.add();

        return mandateValidationResult.isValid();
    }

    /**
     * Logs the missing mandate and marks the message with action and error line
     * DirectDebitMessageWithOutMandate. It is used for direct debits and for cancellations whose
     * original message or mandate cannot be found.
     */
    public void processMandateNotFound(Message message) throws DataTypeException, MessageException {
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        logger.error("A Request for Collection with message " + messageId
                + " was received. This message doesn't have a corresponding Mandate defined in the system ");
        ((MessageImpl) message).setAction("DirectDebitMessageWithOutMandate");
        setErrorLineOnMessage("DirectDebitMessageWithOutMandate", message);
    }
}
