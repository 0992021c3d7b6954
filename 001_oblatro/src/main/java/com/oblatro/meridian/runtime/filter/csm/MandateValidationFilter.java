/*
 * Validates direct debits and direct debit cancellations against their mandates, and sets the
 * message action to steer the next routing step. A message of any other type gets
 * NonDirectDebitMessage. When shouldMandateCheck is false, the action is BypassMandateCheck
 * instead. For a direct debit, the mandate is looked up and the validator is run. The mandate
 * reference and id are written onto the message, and a MANDATE_VALIDATION_STATUS reference key
 * stores the outcome. On failure the mandate is also suspended. A cancellation is checked against
 * the mandate of the message it cancels. In both cases a failed check sets the filter result to 1.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.mandate.MandateValidationResult;
import com.oblatro.meridian.runtime.userapi.chain.mandate.MandateValidator;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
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
import com.oblatro.meridian.util.TimeZoneServiceImpl;

import java.text.ParseException;
import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A Spring prototype bean, so each lookup gets a new instance with its own autowired adapter
 * factory, validator and mandate service.
 */
@Component
@Scope("prototype")
@DependsOn("appContextManager")
public class MandateValidationFilter extends AbstractMandateFilter
{
    private ExternalReferenceKeys externalReferenceKeys = new ExternalReferenceKeys();

    @Autowired
    private PacsMessageAdapterFactoryImpl pacsMessageAdapterFactoryImpl;

    @Autowired
    private MandateValidator mandateValidator;

    @Autowired
    private MandateService mandateServiceImpl;

    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult filterResult = new FilterResult();

        filterResult.setMessage(message);
        filterResult.setResult(0);

        boolean isDDCancellation = false;
        boolean isDD = isDirectDebit(message);

        // The cancellation check parses the message through the pacs adapter. It runs only when
        // the message is not already a direct debit.
        if (!isDD)
        {
            isDDCancellation = isDirectDebitCancellation(message);
        }

        if (!isDD && !isDDCancellation)
        {
            message.setAction("NonDirectDebitMessage");
            return filterResult;
        }

        if (shouldMandateCheck(message))
        {
            boolean valid = false;

            if (isDD)
            {
                valid = processDirectDebitValidation(message);
            }
            else if (isDDCancellation)
            {
                valid = processCancellationValidation(message);
            }

            if (!valid)
            {
                // Result 1 marks a failed mandate check. The action and error lines have already
                // been set by the process method that ran.
                filterResult.setResult(1);
            }
        }
        else
        {
            message.setAction("BypassMandateCheck");
        }

        return filterResult;
    }

    /**
     * A cancellation counts as a direct debit cancellation only when its original message type
     * resolves to one of the three pacs.003 document types listed.
     */
    private boolean isDirectDebitCancellation(Message message) throws DataTypeException, MessageException
    {
        boolean isDirectDebitCancellation = false;

        if (isCancellation(message))
        {
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
            String originalMessageNameId = adapter.getOriginalMessageNameId();

            PacsUtil.PacsType pacsType = PacsUtil.PacsType.getPacsDocumentType(originalMessageNameId);

            isDirectDebitCancellation = pacsType == PacsUtil.PacsType.PACS_003_001_01 ||
                    pacsType == PacsUtil.PacsType.PACS_003_001_01MPM ||
                    pacsType == PacsUtil.PacsType.PACS_003_001_02;
        }

        return isDirectDebitCancellation;
    }

    /**
     * Finds the mandate through the original message, located by the original message and
     * transaction ids. If that message is absent, mandateRefId stays 0 and the not-found path
     * runs. Only ACTIVE mandates accept the cancellation; any other status sets
     * CancellationForInactiveMandate with a matching error line and returns false.
     */
    public boolean processCancellationValidation(Message message) throws DataTypeException, MessageException
    {
        PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        MessageDomainObject messageDomainObject = MandateUtil.readOriginalMessageDomainObject(adapter.getOriginalMessageId(),
                adapter.getOriginalTransactionId());

        Mandate mandate = null;
        long mandateRefId = 0L;

        if (messageDomainObject != null)
        {
            mandateRefId = messageDomainObject.getMandateRefId();
            mandate = MandateUtil.getMandate(mandateRefId);
        }

        if (mandate == null)
        {
            setErrorOnMandateNotFound(message);
            return false;
        }

        boolean isMandateActive = mandate.getMandateStatus() == MandateStatus.ACTIVE;

        if (isMandateActive)
        {
            ((MessageImpl) message).setAction("validRequestForCollection");
        }
        else
        {
            logger.error("A cancellation with message " + messageId + " has been received for which the associated "
                    + "mandate " + mandateRefId + " is found not to be active");

            ((MessageImpl) message).setAction("CancellationForInactiveMandate");

            setErrorLineOnMessage("CancellationForInactiveMandate", message);
        }

        return isMandateActive;
    }

    /**
     * Returns the validator's verdict. The mandate reference and id are written onto the message
     * before branching, so they are set on both valid and invalid outcomes.
     */
    public boolean processDirectDebitValidation(Message message) throws CommandException, MessageException
    {
        Mandate mandate = mandateServiceImpl.getMandate(message);

        if (mandate == null)
        {
            setErrorOnMandateNotFound(message);
            return false;
        }

        MandateValidationResult mandateValidationResult = mandateValidator.validate(message);

        // Use the parent mandate reference if one is set
        long refId = mandate.getParentMandateRefId();

        // A parent reference of 0 or less means no parent. For example, parent 0 with own
        // reference 42 stores 42, while parent 7 stores 7.
        if (refId <= 0)
        {
            refId = mandate.getMandateRefId();
        }

        message.setField(Fields.MANDATEREFID.getName(), refId);
        message.setField(Fields.MANDATEID.getName(), mandate.getMandateId());

        if (mandateValidationResult.isValid())
        {
            updateCollectionDate(message, mandate);
            message.setAction("validRequestForCollection");
        }
        else
        {
            message.setAction("InvalidRequestForCollection");
            // Adds the generic MPM_MND_002 line and a validator-specific line. For example, a
            // failed validator named Expiry gives MandateExpiryFailure.
            setErrorLineOnMessage("MPM_MND_002", message);
            setErrorLineOnMessage("Mandate" + mandateValidationResult.getFailedValidatorName() + "Failure", message);

            // If the validation failed, then suspend the mandate.
            mandate.setMandateStatus(MandateStatus.SUSPENDED);
            // The suspension is persisted immediately, within the same call that rejects the
            // collection.
            mandate.update();

        }

        // Delete any reference key with validation status.

        ExternalReferenceKeys externalReferenceKeys = getExternalReferenceKeys(message);

        // Any existing record returned for this message is deleted before a new one is added. That
        // way the stored key reflects this validation run.
        if (externalReferenceKeys != null)
        {
            externalReferenceKeys.delete();
        }
        else
        {
            externalReferenceKeys = new ExternalReferenceKeys();
        }

        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

        externalReferenceKeys.setMessageId(messageId);
        externalReferenceKeys.setReferenceType("MANDATE_VALIDATION_STATUS");
        // The reference key is the text "true" or "false" from the validation result.
        externalReferenceKeys.setReferenceKey(Boolean.toString(mandateValidationResult.isValid()));

        externalReferenceKeys.add();

        return mandateValidationResult.isValid();
    }

    /**
     * Only BACS messages change the mandate. The value date is read without time in the message's
     * time zone. A first collection sets the first collection date; otherwise a final collection
     * sets the final date. update runs even when neither applies. A ParseException is logged and
     * leaves the mandate unchanged.
     */
    private void updateCollectionDate(Message message, Mandate mandate) throws MessageException
    {
        final String network = message.getString(Fields.NETWORK.getName());

        // Only update the collection dates for BACS network
        if (!CSMNetwork.BACS.equals(network))
        {
            return;
        }

        String valueDateStr = message.getString(Fields.VALUEDATE.getName());
        TimeZoneServiceImpl timeZoneServiceImpl = AppContextManager.getBean(TimeZoneServiceImpl.class);
        String timeZone = timeZoneServiceImpl.getTimeZone(message);

        try
        {
            Calendar valueDateCalendar = timeZoneServiceImpl.getDateWithNoTimeInTimeZone(valueDateStr, timeZone);

            if (mandateServiceImpl.isFirstCollection(mandate))
            {
                mandate.setFirstCollectionDate(valueDateCalendar.getTime());
            }
            else if (mandateServiceImpl.isFinalCollection(message))
            {
                mandate.setFinalCollectionDate(valueDateCalendar.getTime());
            }

            mandate.update();
        }
        catch (ParseException e)
        {
            logger.error("Exception occured while trying to update the Mandate collection date for the message ", e);
        }
    }

    /**
     * Shared by both validation paths. It logs the missing mandate, sets the
     * DirectDebitMessageWithOutMandate action and adds the MPM_MND_001 error line. Callers then
     * return false.
     */
    private void setErrorOnMandateNotFound(Message message) throws DataTypeException, MessageException
    {
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

        logger.error("A Request for Collection with message " + messageId + " was received. "
                + "This message doesn't have a corresponding Mandate defined in the system ");

        ((MessageImpl) message).setAction("DirectDebitMessageWithOutMandate");

        setErrorLineOnMessage("MPM_MND_001", message);
    }
}
