/*
 * Checks a direct debit's requested collection date against its interbank settlement date, as one
 * step of a command chain. The date is read through a pacs message adapter and written as the
 * value date of the message returned by cloneMessage; the working-day and prior-date checks then
 * read that message. A prior-dated request passes only when the PROCESS_LATE_PAYMENTS feature is
 * on, and is then judged as if requested for today in the message's time zone. Passing leaves the
 * chain at NEXT; failing sets STOP and adds an alert.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ValidateRequestedCollectionDate extends AbstractCommand {
	
	private static Logger LOGGER = LoggerFactory.getLogger(ValidateRequestedCollectionDate.class);
	
	/**
	 * Key under which the alert is added to the chain result when the date check fails.
	 */
	public static final String REQUESTED_COLLECTION_DATE_VALIDATION_FAILURE = "REQUESTED_COLLECTION_DATE_VALIDATION_FAILURE";
	
	@Autowired
	private NonWorkingDayCheck nonWorkingDayCheck;
	
	@Autowired
	private PaymentManagerCommonService paymentManagerCommonService;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private TimeZoneService timeZoneService;

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult chainResult = new ChainResult();
		Message msg = (Message) args[0];
		// Starts as NEXT so only a failed check, never a success, changes the chain status.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		
		try {
			if (!validateRequestedCollectionDate(msg)) {
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResult.add(REQUESTED_COLLECTION_DATE_VALIDATION_FAILURE, AlertType.RequestedCollectionDateValidationFailure);
				LOGGER.debug("Validation failed");
			} else {
				LOGGER.debug("Validation successful");
			}
			
		} catch (ParseException | MeridianException e) {
			// Parse and platform errors are not a failed check: they are logged and rethrown as
			// CommandException instead of producing a STOP result.
			String errMsg = "Exception occured during Requested Collection Date Validation ";
			LOGGER.error(errMsg, e);
			throw new CommandException(errMsg, e);
		}
		
		return chainResult;
	}
	
	
	private boolean validateRequestedCollectionDate(Message msg) throws ParseException, MeridianException {
		LOGGER.debug("validateRequestedCollectionDate()");
		boolean isValid = false;
		// The value date is overwritten on this cloned message and not on msg, and every later
		// check in this class reads the clone.
		Message clonedMsg = msg.cloneMessage();
		// The adapter needs an XmlMessage, so a Message of any other kind makes this cast throw.
		PacsMessageAdapter pacsAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)msg);
		Calendar rcdCalendar = pacsAdapter.getRequestedCollectionDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Written as yyyyMMdd, e.g. a collection date of 5 March 2024 becomes "20240305" as the
		// value date.
		String requestedCollectionDateStr = sdf.format(rcdCalendar.getTime());
		clonedMsg.setField(Fields.VALUEDATE.getName(), requestedCollectionDateStr);
		
		if (paymentManagerCommonService.isPriorDated(clonedMsg)) {
			LOGGER.debug("Prior dated requested collection date " + requestedCollectionDateStr);
			isValid = validatePriorDated(clonedMsg, pacsAdapter, sdf);
		} else {
			isValid = validateSettlementDate(clonedMsg, pacsAdapter, rcdCalendar);
		}
		return isValid;
	}
	
	/**
	 * Returns false at once when late payments are off; otherwise it moves the value date to today
	 * so the working-day check and the settlement comparison use today.
	 */
	private boolean validatePriorDated(Message msg, PacsMessageAdapter pacsAdapter, SimpleDateFormat sdf) throws MeridianException, ParseException {
		boolean isValid = false;
		boolean isFeatureOn = Feature.PROCESS_LATE_PAYMENTS.isOn(msg);
		if (isFeatureOn) {			
			Calendar currentDayCalendar = getCurrentDay(msg);
			String currentDay = sdf.format(currentDayCalendar.getTime());
			msg.setField(Fields.VALUEDATE.getName(), currentDay);
			// Compares against today's calendar, not the requested date, so a late request passes
			// only if settlement is today.
			isValid = validateSettlementDate(msg, pacsAdapter, currentDayCalendar);
		}
		return isValid;
	}
	
	/**
	 * When the value date falls on a non-working day, the expected date is replaced by today in
	 * the message's time zone; otherwise cal itself is expected.
	 */
	private boolean validateSettlementDate(Message msg, PacsMessageAdapter pacsAdapter, Calendar cal) throws DataTypeException, MessageException, CommonTransactionalException, ParseException, CommandException {
		boolean isValid = false;
		if (nonWorkingDayCheck.isNonWorkingDay(msg)) {
			LOGGER.debug("Non working day - finding next working day...");
			Calendar nwdCalendar = getCurrentDay(msg);
			isValid = matchesSettlementDate(nwdCalendar, pacsAdapter);
		} else {
			LOGGER.debug("Date {} is a working day, comparing to settlement date...", cal);
			isValid = matchesSettlementDate(cal, pacsAdapter);
		}
		return isValid;
	}
	
	private boolean matchesSettlementDate(Calendar cal, PacsMessageAdapter pacsAdapter) {
		boolean datesMatch = false;
		// Both dates go through the same day-only pattern, so times of day never affect the match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar isdCalendar = pacsAdapter.getInterBankSettlementDate();
		String interBankSettlementDate = sdf.format(isdCalendar.getTime());
		String expectedDate = sdf.format(cal.getTime());
		LOGGER.debug("Expected Date is {}, Settlement Date Calendar is {}", expectedDate, interBankSettlementDate);
		datesMatch = expectedDate.equals(interBankSettlementDate);
		return datesMatch;
	}
	
	/**
	 * Builds a new Date on every call, so two calls near midnight can yield different days.
	 */
	private Calendar getCurrentDay(Message msg) throws DataTypeException, MessageException, ParseException {
		String jTimeZone = timeZoneService.getTimeZone(msg);
		// Strips the time from now as seen in the zone the service returns for this message.
		Calendar todayCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), jTimeZone);
		return todayCalendar;
	}
}
