/*
 * Works out release dates for STEP2 direct debits by handing most steps to the default calculator.
 * It replaces two steps. Notice days are counted back from the message's value date, one calendar
 * day at a time, and stop when they would reach the past. Prior-dated transactions are turned into
 * an error result instead of a date. Each delegated call goes through
 * getPopulatedDefaultCalculator, so the default calculator is used only after passing through that
 * method.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description <br/>
 *              This class is overriding the basic direct debit release calculation <br/>
 *              for STEP2.
 */
@Component
public class STEP2DirectDebitReleaseWindowCalculator extends AbstractReleaseWindowCalculator {

	/**
	 * Code and text of the only error that processPriorDated reports.
	 */
	private static final String PRIOR_DATED_TRANSACTION = "PRIOR_DATED_TRANSACTION";
	private static final String PRIOR_DATED_TRANSACTION_DESCRIPTION = "Cannot calculate Settlement Date for Prior Dated Transactions";

	private static final Logger logger = Logger.getLogger(STEP2DirectDebitReleaseWindowCalculator.class);

	@Autowired
	private DefaultReleaseWindowCalculator defaultReleaseWindowCalculator;

	@Autowired
	private TimeZoneService timeZoneService;

	/**
	 * The window calculation itself is taken unchanged from the default calculator.
	 */
	@Override
	public ReleaseWindowResult calculate(PaymentRelease paymentRelease, Message message, Object... args)
			throws CommonTransactionalException {
		return getPopulatedDefaultCalculator(defaultReleaseWindowCalculator).calculate(paymentRelease, message, args);
	}

	/**
	 * Gives the release date for notice days, or null when the notice period reaches into the past
	 * and the insufficient-notice feature is off.
	 */
	@Override
	public Calendar processNoticeDays(PaymentRelease paymentRelease, Message message)
			throws MessageException, ParseException, CommonTransactionalException {
		// With no release settings, or no notice days to step back, the message's own date is
		// returned unchanged.
		if (paymentRelease == null) {
			return timeZoneService.getDateWithNoTimeInTimeZone(message);
		}
		long noticeDays = paymentRelease.getNoticeDays();
		if (noticeDays <= 0) {
			return timeZoneService.getDateWithNoTimeInTimeZone(message);
		}
		String timeZone = timeZoneService.getTimeZone(message);
		// "Today" is taken in the message's time zone and has no time part, so that comparing it
		// with the value date compares whole days.
		Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		Calendar valueDate = timeZoneService.getDateWithNoTimeInTimeZone(message);
		// Each notice day steps back exactly one calendar day, and non-working days count like any
		// other day. For example, with a value date two days from today and three notice days, the
		// date goes to tomorrow, then today, then yesterday, and at yesterday the check below
		// fires.
		for (int i = 0; i < noticeDays; ++i) {
			valueDate.add(Calendar.DAY_OF_MONTH, -1);
			// The feature is only looked up once the date has crossed into the past, so a request
			// with enough notice never reads it.
			if (valueDate.before(todayDateCalendar)) {
				boolean releasePayment = false;
				try {
					releasePayment = Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS
							.isOn(message);
				} catch (final MeridianException e) {
					// A failed feature lookup is rethrown as the checked transactional exception
					// this method declares.
					throw new CommonTransactionalException(
							"Exception occured while trying to look up the switchable feature "
									+ Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS.getCode(),
							e);
				}
				// Stepping forward one day undoes the step that crossed into the past, so the
				// release date becomes today at the earliest.
				if (releasePayment) {
					valueDate.add(Calendar.DAY_OF_MONTH, 1);
					return valueDate;
				}
				// Null means the payment cannot get its full notice period.
				return null;
			}
		}
		return valueDate;
	}

	@Override
	public void rollOverHolidays(Message message) throws CommonTransactionalException {
		getPopulatedDefaultCalculator(defaultReleaseWindowCalculator).rollOverHolidays(message);
	}

	@Override
	public ReleaseWindowResult processValueDateTodayTransaction(PaymentRelease paymentRelease, Message message)
			throws MeridianException, ParseException {
		// No STEP2-specific handling for value date today transactions
		return null;
	}

	/**
	 * This is specific for STEP2 we are returning an error message
	 * 
	 * @see com.oblatro.meridian.userapi.csm.releasedate.AbstractReleaseWindowCalculator#processPriorDated(com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease,
	 *      com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public ReleaseWindowResult processPriorDated(PaymentRelease paymentRelease, Message message)
			throws CommonTransactionalException, MessageException, ParseException {
		// STEP2 computes no release date for prior-dated transactions. The result carries only
		// this error.
		ReleaseWindowResult window = new ReleaseWindowResult();
		ErrorResult errorResult = new ErrorResult(PRIOR_DATED_TRANSACTION, PRIOR_DATED_TRANSACTION_DESCRIPTION);
		window.addError(errorResult);
		return window;
	}

	@Override
	public Calendar processForwardNoticeDays(PaymentRelease paymentRelease, Message message)
			throws MessageException, ParseException, CommonTransactionalException {
		return getPopulatedDefaultCalculator(defaultReleaseWindowCalculator).processForwardNoticeDays(paymentRelease,
				message);
	}

	@Override
	public Calendar processMinimumNoticeDays(PaymentRelease paymentRelease, Message message)
			throws MessageException, ParseException, CommonTransactionalException, CommandException {
		return getPopulatedDefaultCalculator(defaultReleaseWindowCalculator).processMinimumNoticeDays(paymentRelease,
				message);
	}

	@Override
	public Calendar processValueDateToday(PaymentRelease paymentRelease, Message aMessage)
			throws ParseException, MeridianException {
		return getPopulatedDefaultCalculator(defaultReleaseWindowCalculator).processValueDateToday(paymentRelease,
				aMessage);
	}

}
