/*
 * Builds a BACS return, an MPM status message, from an incoming pacs debit or payment adapter.
 * create gets a blank status message from the repository cache and wraps it in a pacs adapter. It
 * then fills the header types, group header, original group data and transaction data in that
 * order, copying values from the original adapter. The settlement date logic writes each candidate
 * date into the original message's value date field, so the original message is changed along the
 * way. Every failure inside create is rethrown as a CommonTransactionalException.
 */
package com.oblatro.fbpm.bacs.message;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.csm.enrichment.impl.MessageEnrichmentHelper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReturnCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.MessageCreatorHelper;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A BACS specific implementation of class to create a Return message from an incoming Pacs message.
 */
@Component
public class BACSReturnCreator implements ReturnCreator {

	/**
	 * Repository node under which the blank return message is created.
	 */
	private static final String SOURCENODENAME = "MPM_Entry";

	/**
	 * Prefix for the return's message id and status id; an original id ABC123 gives RABC123.
	 */
	private static final String RETURNIDENTIFIER = "R";
	private static final String ORIGINALMESSAGENAMEIDDEBIT = "pacs.003.001.01";
	private static final String ORIGINALMESSAGENAMEIDPAYMENT = "pacs.008.001.01";
	/**
	 * Group status written on every return.
	 */
	private static final String GROUPSTATUS = "RTRN";
	/**
	 * Proprietary code used for cdOrPrtry when the original is a payment; debits derive theirs
	 * from the purpose code instead.
	 */
	private static final String PAYMENTPRTRYCD = "RA";

	private RepositoryInstanceFacade repFacade;

	/**
	 * Asked, given only the message, whether the value date just written to it is a non-working
	 * day; used by getInterbankSettlementDate.
	 */
	@Autowired
	private NonWorkingDayCheck nwdCheck;
	
	@Autowired
	private TimeZoneService timeZoneService;
	
	/**
	 * Maps the original's purpose proprietary code to the logical terminal id that becomes the
	 * return's creditor organisation id.
	 */
	@Autowired
	private MessageEnrichmentHelper messageEnrichmentHelper;
    
	@Override
	public PacsMessageAdapter create(final PacsMessageAdapter originalMessageAdapter)
			throws CommonTransactionalException {

		try {
			String messageName = PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType();
			String sourceNodeName = SOURCENODENAME;

			Message returnMessage = null;

			// The blank message is built for node MPM_Entry and the MPM status message name, and
			// only when the repository cache reports that it is initialised.
			if (RepositoryCache.isInitialised()) {
				final RepositoryCache repositoryCache = RepositoryCache.getInstance();
				// Create the message object.
				returnMessage = repositoryCache.getNewMessage(sourceNodeName, messageName);
			}

			// The adapter factory is looked up from the application context on each call instead
			// of being injected.
			MessageAdapterFactory messageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
			PacsMessageAdapter newReturnAdapter = (PacsMessageAdapter) messageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) returnMessage);

			// Set meridian and external message type.
			setMessageTypeHeaderFields(returnMessage);

			// Populate Group Header fields
			populateGroupHeaderFields(newReturnAdapter, originalMessageAdapter);

			// Populate Original Group Information and Status
			populateOriginalGroupInformationAndStatusFields(newReturnAdapter, originalMessageAdapter);

			// Populate Transaction Information
			populateTransactionInformationField(newReturnAdapter, originalMessageAdapter);

			return newReturnAdapter;
		} catch (Exception e) {
			// Any exception is wrapped, whether a checked MessageException or a runtime failure
			// such as an empty transaction id array, so callers handle one type.
			throw new CommonTransactionalException(e);
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReturnCreator#setRepositoryInstanceFacade(RepositoryInstanceFacade)
	 */
	@Override
	public void setRepositoryInstanceFacade(final RepositoryInstanceFacade repFacade) {
		this.repFacade = repFacade;
	}

	/**
	 * Sets the Meridian and external message types of the return message.
	 */
	private void setMessageTypeHeaderFields(final Message message) throws MessageException {

		message.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
		message.setField(Fields.EXTERNALMESSAGETYPE.getName(),
				PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType());
	}

	private void populateGroupHeaderFields(final PacsMessageAdapter newMessageAdapter, final PacsMessageAdapter originalMessageAdapter)
			throws MessageException, CommonTransactionalException {
		
		// The return id is R plus the original message id, so M100 becomes RM100.
		newMessageAdapter.setMessageId(RETURNIDENTIFIER +  originalMessageAdapter.getMessageId());
		
		// The creation time is the current instant, expressed in the time zone the service
		// resolves from the original message.
		newMessageAdapter.setCreationDateTime(getCurrentDateAndTime(originalMessageAdapter.getPacsMessage()));
		
		// The settlement date is computed against the original message and overwrites that
		// message's value date field.
		newMessageAdapter.setInterBankSettlementDate(getInterbankSettlementDate(originalMessageAdapter.getPacsMessage()));
	}

    private void populateOriginalGroupInformationAndStatusFields(final PacsMessageAdapter newMessageAdapter,
	        final PacsMessageAdapter originalMessageAdapter) {

        // Only the two known external types set the original message name id: MPM debit maps to
        // pacs.003.001.01 and MPM payment to pacs.008.001.01. Any other type leaves it unset.
        if (originalMessageAdapter.getMeridianExternalMessageName().getType()
                .equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType())) {
	        newMessageAdapter.setOriginalMessageNameId(ORIGINALMESSAGENAMEIDDEBIT);
        } else
            if (originalMessageAdapter.getMeridianExternalMessageName().getType()
                    .equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType())) {
	        newMessageAdapter.setOriginalMessageNameId(ORIGINALMESSAGENAMEIDPAYMENT);
        }
		
		newMessageAdapter.setOriginalMessageId(originalMessageAdapter.getMessageId());
		
		newMessageAdapter.setGroupStatus(GROUPSTATUS);
		
	}

    private void populateTransactionInformationField(final PacsMessageAdapter newMessageAdapter,
            final PacsMessageAdapter originalMessageAdapter) {

        // The purpose code drives the logical terminal id lookup here and, for debits, the
        // converted cdOrPrtry below.
        String transactionCode = originalMessageAdapter.getPurposeProprietaryCode();
        String logicalTerminalId = messageEnrichmentHelper.getLogicalTerminalId(transactionCode);

        // Only the first transaction id is used, for both the original transaction id and the
        // status id. An empty array fails at the index and the error is wrapped by create.
        String[] transactionId = originalMessageAdapter.getTransactionId();

        newMessageAdapter.setOriginalInstructorId(originalMessageAdapter.getInstructorId());
        newMessageAdapter.setOriginalTransactionId(transactionId[0]);

        newMessageAdapter.setRtrdIntrBkSttlmAmtCcy(originalMessageAdapter.getInterBankSettlementAmtCcy());
        newMessageAdapter.setRtrdIntrBkSttlmAmt(originalMessageAdapter.getInterBankSettlementAmtValue());

        // The status id follows the same rule as the message id, so transaction T1 gives RT1.
        newMessageAdapter.setStatusId(RETURNIDENTIFIER + transactionId[0]);

        // cdOrPrtry field populate differently depending on the extrernal message type
		if (originalMessageAdapter.getMeridianExternalMessageName().getType().equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType())) {
            // Debit returns take the converted purpose code and use the original creditor's
            // organisation id as the debtor id. Payment returns use RA and the original debtor's
            // id. Other types set neither field.
            newMessageAdapter.setCdOrPrtry(convertTransactionType(originalMessageAdapter.getPurposeProprietaryCode()));
            newMessageAdapter.setDbtrIdOrgIdOthrId(originalMessageAdapter.getCdtrOrgIdOthrId());
		}
		else if (originalMessageAdapter.getMeridianExternalMessageName().getType().equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType())) {
			newMessageAdapter.setCdOrPrtry(PAYMENTPRTRYCD);
            newMessageAdapter.setDbtrIdOrgIdOthrId(originalMessageAdapter.getDbtrOrgIdOthrId());
		}

        // The remaining party, account and agent fields are copied across unchanged for every
        // message type.
        newMessageAdapter.setOriginalTransactionReferenceDebtorName(originalMessageAdapter.getDbtrNm());
        newMessageAdapter.setDbtrAcctIdPrtryAcctId(originalMessageAdapter.getDbtrAcctIdPrtryAcctId());
        newMessageAdapter.setDbtrAgtFinInstnIdClrSysMmbIdId(originalMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        newMessageAdapter.setCdtrAgtFinInstnIdClrSysMmbIdId(originalMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
        newMessageAdapter.setOriginalTransactionReferenceCreditorName(originalMessageAdapter.getCdtrNm());
        newMessageAdapter.setCdtrAcctIdPrtryAcctId(originalMessageAdapter.getCdtrAcctIdPrtryAcctId());
        // The creditor organisation id is not copied from the original; it is replaced by the
        // logical terminal id looked up from the purpose code.
        newMessageAdapter.setCdtrIdOrgIdOthrId(logicalTerminalId);
    }

	private Calendar getCurrentDateAndTime(final Message message) throws MessageException {
		String timezone = timeZoneService.getTimeZone(message);
		Calendar currentDateAndTime = timeZoneService.getDateInTimeZone(new Date(), timezone);

		return currentDateAndTime;
	}

	/*
	 * Will convert with 'U' replacing the first character of the original pacs Purpose properitary code
	 */
	private String convertTransactionType(String transactionType) {

		String charToAdd = "U";

		// Null passes through as null. Otherwise the first character is swapped for U, so ABC
		// gives UBC, and an empty string makes substring throw.
		if (transactionType == null) {
			return null;
		}
		// replace the first character with charToAdd
        String newTransactionType = charToAdd + transactionType.substring(1);

        return newTransactionType;
	}

	/**
	 * Moves the value date forward twice, one day at a time, and jumps to the next working day
	 * after each step if needed. For example, starting on a Friday, adding one gives Saturday; if
	 * Saturday is non-working the helper supplies the next working day, say Monday. Adding one
	 * then gives Tuesday, which is checked again. The message's value date field ends up holding
	 * the formatted result.
	 */
	private Calendar getInterbankSettlementDate(final Message message)
	        throws CommonTransactionalException {
		try {
			// current number of days adjustment.
			int numberOfDaysIncreased = 1;

			// Add a day and adjust for non-working days
			Calendar date = timeZoneService.getDateWithNoTimeInTimeZone(message);
			// VALUEDATE is written before each check because isNonWorkingDay receives only the
			// message.
			date.add(Calendar.DAY_OF_MONTH, numberOfDaysIncreased);
			message.setField(Fields.VALUEDATE.getName(), convertDate(date));

			if (nwdCheck.isNonWorkingDay(message)) {
				date = getNextWorkingDay(message, date);
			}

			// Add a day and adjust for non-working days
			date.add(Calendar.DAY_OF_MONTH, numberOfDaysIncreased);
			message.setField(Fields.VALUEDATE.getName(), convertDate(date));

			// Check again, in case value date is non-working day now
			if (nwdCheck.isNonWorkingDay(message)) {
				date = getNextWorkingDay(message, date);
			}

			return date;
		} catch (Exception e) {
			// Only the cause's string form goes into the new exception's text; the cause itself is
			// not attached.
			throw new CommonTransactionalException("Error getting settlement date for Return. " + e);
		}
	}

	/**
	 * The result comes from MessageCreatorHelper using only the message, so the incoming date is
	 * replaced rather than advanced. The new date is also written to VALUEDATE, so the next step
	 * and the next check work from it.
	 */
	private Calendar getNextWorkingDay(final Message message, Calendar date)
	        throws CommonTransactionalException {
		try {
			date = MessageCreatorHelper.getNextWorkingDay(message);
			message.setField(Fields.VALUEDATE.getName(), convertDate(date));
			return date;
		} catch (Exception e) {
			throw new CommonTransactionalException("Error getting date. " + e);
		}
	}

	/**
	 * Value dates are stored on the message as strings, in the format produced by
	 * TimeZoneService.formatValueDate.
	 */
	private String convertDate(final Calendar date) {
		String valueDate = timeZoneService.formatValueDate(date);
		return valueDate;
	}

}
