/*
 * Works out the release window for a cancellation message. calculate picks one of three paths,
 * depending on whether the value date is before today, today, or later, and applies the payment
 * release's notice, minimum notice and forward days. It returns a ReleaseWindowResult with start,
 * end, value and forward release dates, or with a single error. On the future-dated path,
 * processNoticeDays counts back from the value date to get the start date, calculate stores it on
 * the message as the date to release, and processMinimumNoticeDays reads it back, so that order
 * must hold. Day-counting loops set dates on cloned messages, and holiday roll-over and the
 * today's-date step are handed to the default calculator.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CancellationReleaseWindowCalculator extends AbstractReleaseWindowCalculator
{
	/**
	 * Reported when processNoticeDays returns null, which happens when notice days are zero or
	 * less while forward days are set.
	 */
	private static final String FUTURE_DATED_TRANSACTION_NOT_SUPPORTED = "FUTURE_DATED_TRANSACTION_NOT_SUPPORTED";
	private static final String FUTURE_DATED_TRANSACTION_NOT_SUPPORTED_DESCRIPTION = "Future dated transaction not supported";

	@Autowired
	private DefaultReleaseWindowCalculator defaultReleaseWindowCalculator;

	@Autowired
	private TimeZoneService timeZoneService;
	@Autowired
	private PaymentManagerCommonService paymentManagerCommonService;
	@Autowired
	private NonWorkingDayCheck nonWorkingDayCheck;

	private static final Logger logger = Logger.getLogger(CancellationReleaseWindowCalculator.class);

	@Override
	public ReleaseWindowResult calculate(PaymentRelease paymentRelease, Message message, Object... args) throws CommonTransactionalException
	{
		// Filled in on success. Each error path returns it, or another result, early with one
		// error and no dates.
		ReleaseWindowResult window = new ReleaseWindowResult();

		try
		{
			// The release read from the message may still be null. Each process method then
			// applies no notice rules and answers with today or the value date.
			if (paymentRelease == null)
			{
				paymentRelease = getPaymentRelease(message);
			}

			// The message's value date at midnight in the message's time zone. It becomes the
			// result's value date, except on the value-today path, which replaces it.
			Calendar valueDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(message);

			boolean priorDated = paymentManagerCommonService.isPriorDated(message);
			boolean valueDatedToday = paymentManagerCommonService.isValueToday(message);

			// processPriorDated returns null when forward days are set, and the window becomes
			// today to today. Otherwise it returns a PRIOR_DATED_TRANSACTION error, so the null
			// check covers both outcomes.
			if (priorDated)
			{
				ReleaseWindowResult releaseWindow = processPriorDated(paymentRelease, message);
				if (releaseWindow != null && releaseWindow.hasErrors())
				{
					return releaseWindow;
				}
				String timeZone = timeZoneService.getTimeZone(message);
				Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);

				window.setReleaseStartDate(todayDateCalendar);
				window.setReleaseEndDate(todayDateCalendar);

			}
			else if (valueDatedToday)
			{
				// Value dated today
				ReleaseWindowResult result = processValueDateTodayTransaction(paymentRelease, message);

				// processValueDateTodayTransaction always returns a result object, so no null
				// check is needed here.
				if (result.hasErrors())
				{
					return result;
				}
				valueDateCalendar = result.getValueDate();

				String timeZone = timeZoneService.getTimeZone(message);
				Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
				window.setReleaseStartDate(todayDateCalendar);
				window.setReleaseEndDate(todayDateCalendar);
			}
			else
			{
				// Example: today the 10th, value date the 14th, 2 notice days, no non-working
				// days: the count steps to the 13th, then the 12th, so release starts on the 12th.
				Calendar releaseStartCalendar = processNoticeDays(paymentRelease, message);

				if (releaseStartCalendar == null)
				{
					ErrorResult errorResult = new ErrorResult(FUTURE_DATED_TRANSACTION_NOT_SUPPORTED, FUTURE_DATED_TRANSACTION_NOT_SUPPORTED_DESCRIPTION);
					window.addError(errorResult);
					return window;
				}

				// This must come before processMinimumNoticeDays, which reads DATETORELEASE as the
				// earliest allowed end date. It also changes the caller's message, not a clone.
				message.setField(Fields.DATETORELEASE.getName(), releaseStartCalendar.getTime());
				// Null when the minimum working days do not fit between the start date and today,
				// or when minimum days are zero or less while forward days are set.
				Calendar releaseEndCalendar = processMinimumNoticeDays(paymentRelease, message);

				if (releaseEndCalendar == null)
				{
					ErrorResult errorResult = new ErrorResult(INSUFFICIENT_MINIMUM_NOTICE_DAYS, INSUFFICIENT_MINIMUM_NOTICE_DAYS_DESCRIPTION);
					window.addError(errorResult);
					return window;
				}

				window.setReleaseStartDate(releaseStartCalendar);
				window.setReleaseEndDate(releaseEndCalendar);

			}

			// Runs on every path that gets this far, prior-dated included, so a prior-dated
			// message with forward days gets a forward date past its value date.
			Calendar forwardReleaseCalendar = processForwardNoticeDays(paymentRelease, message);

			window.setValueDate(valueDateCalendar);
			window.setForwardReleaseDate(forwardReleaseCalendar);

		}
		catch (Exception e)
		{
			// Checked exceptions from the services and helpers are wrapped here. Rule failures
			// come back as errors in the result instead.
			throw new CommonTransactionalException("Exception occured while trying to calculate Settlement Date ", e);
		}

		return window;

	}

	@Override
	public Calendar processValueDateToday(PaymentRelease paymentRelease, Message message) throws MeridianException, ParseException
	{
		return getPopulatedDefaultCalculator(defaultReleaseWindowCalculator).processValueDateToday(paymentRelease, message);
	}

	/***
	 * This returns the release calendar after counting the notice days back from the value date, not going earlier than today.
	 *
	 * @param paymentRelease - configuration of the particular clearing network.
	 * @param aMessage       - incoming message
	 * @return the calendar with the notice days applied, current date if there is no payment release or notice days are zero
	 *         or less, or null if notice days are zero or less while forward notice days are set.
	 * @throws ParseException
	 * @throws MeridianException
	 */
	@Override
	public Calendar processNoticeDays(PaymentRelease paymentRelease, Message aMessage) throws ParseException, MeridianException
	{
		// Read up front because every return below is computed in this time zone.
		String timeZone = timeZoneService.getTimeZone(aMessage);

		if (paymentRelease == null)
		{
			return timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		}

		long noticeDays = paymentRelease.getNoticeDays();
		long forwardNoticeDays = paymentRelease.getForwardDays();

		// With no notice period, the start is today. But when forward days are set, null is
		// returned, and calculate treats that as an unsupported future-dated cancellation.
		if (noticeDays <= 0)
		{
			if (forwardNoticeDays > 0)
			{
				return null;
			}
			return timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		}

		// Each pass writes VALUEDATE for the non-working-day check, so a clone keeps the caller's
		// value date unchanged.
		Message message = aMessage.cloneMessage();
		Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);

		Calendar valueDate = timeZoneService.getDateWithNoTimeInTimeZone(message);

		for (int i = 0; i < noticeDays; i++)
		{
			valueDate.add(Calendar.DATE, -1);

			// Dates are midnight values, so dropping below today means the previous day was today,
			// and adding one back clamps the start to today. Example: today the 10th, value date
			// the 12th, 5 notice days: 11th, 10th, then 9th, which clamps to the 10th.
			if (valueDate.before(todayDateCalendar))
			{
				valueDate.add(Calendar.DATE, 1);
				return valueDate;
			}

			final String valueDateStr = timeZoneService.formatValueDate(valueDate);
			message.setField(Fields.VALUEDATE.getName(), valueDateStr);

			// When this feature is on for the original message, non-working days count as notice
			// days like any other.
			boolean releasePaymentOnNWD = Feature.RELEASE_PAYMENT_ON_NWD.isOn(aMessage);
			if (!releasePaymentOnNWD)
			{
				boolean nonWorkingDay = nonWorkingDayCheck.isNonWorkingDay(message);
				if (nonWorkingDay)
				{
					// Undoing the increment repeats the step, so a non-working day uses up no
					// notice day. The loop still ends, because stepping back eventually reaches
					// the today clamp.
					i--;
				}
			}
		}

		return valueDate;
	}

	@Override
	public void rollOverHolidays(Message message) throws CommonTransactionalException
	{
		getPopulatedDefaultCalculator(defaultReleaseWindowCalculator).rollOverHolidays(message);
	}

	/**
	 *
	 * This Calculates Release window for the prior dated transaction. For prior dated transaction when forward notice days are specified
	 * no result is returned. For prior dated transaction if forward notice days are not specified then an error that prior dated is not
	 * supported is returned.
	 *
	 *
	 * @param paymentRelease
	 * @param message
	 * @return - ReleaseWindowResult - result containing the error, or null when forward notice days are provided.
	 * @throws CommonTransactionalException
	 * @throws MessageException
	 * @throws ParseException
	 */

	@Override
	public ReleaseWindowResult processPriorDated(PaymentRelease paymentRelease, Message message) throws CommonTransactionalException,
			MessageException, ParseException
	{

		// Forward days let a prior-dated cancellation proceed: null tells calculate to use today
		// for both window ends.
		if (paymentRelease != null && paymentRelease.getForwardDays() > 0)
		{
			return null;
		}

		ReleaseWindowResult window = new ReleaseWindowResult();

		ErrorResult errorResult = new ErrorResult(PRIOR_DATED_TRANSACTION, PRIOR_DATED_TRANSACTION_DESCRIPTION);
		window.addError(errorResult);

		return window;
	}

	/**
	 *
	 * This Processes Value Date Today Transaction.
	 *
	 * 1) Without a payment release the value date of the message is returned.
	 *
	 * 2) Minimum notice days greater than 0 give an error; notice days greater than 0 give an error unless releasing with insufficient
	 * notice days is switched on.
	 *
	 * @param paymentRelease
	 * @param aMessage
	 * @return - ReleaseWindowResult - result containing list of errors and expected results.
	 * @throws MeridianException
	 * @throws ParseException
	 */
	@Override
	public ReleaseWindowResult processValueDateTodayTransaction(PaymentRelease paymentRelease, Message aMessage) throws MeridianException,
			ParseException
	{

		ReleaseWindowResult window = new ReleaseWindowResult();

		if (paymentRelease == null)
		{
			Calendar valueDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(aMessage);
			window.setValueDate(valueDateCalendar);
			return window;

		}
		else if (paymentRelease.getMinimumNoticeDays() > 0)
		{
			ErrorResult errorResult = new ErrorResult(INSUFFICIENT_MINIMUM_NOTICE_DAYS, INSUFFICIENT_MINIMUM_NOTICE_DAYS_DESCRIPTION);
			window.addError(errorResult);
			return window;
		}

		if (paymentRelease.getNoticeDays() > 0)
		{

			// When this feature is on, notice days are waived for a same-day value date. Minimum
			// notice days have already been checked above.
			boolean releaseWithInsufficientDays = Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS.isOn(aMessage);

			if (!releaseWithInsufficientDays)
			{
				ErrorResult errorResult = new ErrorResult(INSUFFICIENT_NOTICE_DAYS, INSUFFICIENT_NOTICE_DAYS_DESCRIPTION);
				window.addError(errorResult);
				return window;
			}
		}

		Message message = aMessage.cloneMessage();
		// This is read from a clone of the message, so it gives the same date as the caller's
		// message.
		Calendar valueDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(message);
		logger.debug("Value Date process Value Date " + format(valueDateCalendar) + " using Payment Release " + paymentRelease);
		window.setValueDate(valueDateCalendar);
		return window;
	}
	
	@Override
	public Calendar processMinimumNoticeDays(PaymentRelease paymentRelease, Message aMessage) throws MessageException, ParseException,
			CommonTransactionalException, CommandException
	{
		String timeZone = timeZoneService.getTimeZone(aMessage);

		if (paymentRelease == null)
		{
			return timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		}

		// This value was stored by calculate just before the call, and it serves as the lower
		// bound in the loop below.
		Calendar releaseStartCalendar = timeZoneService.getDateWithNoTimeInTimeZone(aMessage.getDate(Fields.DATETORELEASE.getName()), timeZone);

		long minimumNoticeDays = paymentRelease.getMinimumNoticeDays();
		long forwardNoticeDays = paymentRelease.getForwardDays();

		// Null is returned here only if notice days were positive, because processNoticeDays
		// already returned null in the other case. calculate then reports insufficient minimum
		// notice days.
		if (minimumNoticeDays <= 0)
		{
			if (forwardNoticeDays > 0)
			{
				return null;
			}
			return timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		}

		Message message = aMessage.cloneMessage();
		Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		Calendar valueDate = timeZoneService.getDateWithNoTimeInTimeZone(message);
		// This check comes from the application context rather than the injected field. Unlike
		// processNoticeDays, no RELEASE_PAYMENT_ON_NWD check is made here, so non-working days are
		// always skipped.
		NonWorkingDayCheck nwdCheck = AppContextManager.getBean(NonWorkingDayCheck.class);
		// Example: release start the 12th, value date the 14th, no non-working days: with 2
		// minimum days the count steps to the 13th, then the 12th, giving the 12th; with 3 it
		// reaches the 11th, which is before the start, so the result is null.
		for (int i = 0; i < minimumNoticeDays; i++)
		{
			valueDate.add(Calendar.DATE, -1);

			// Unlike the notice-day count, crossing today or the release start fails outright
			// instead of clamping.
			if (valueDate.before(todayDateCalendar) || valueDate.before(releaseStartCalendar))
			{
				return null;
			}

			message.setField(Fields.VALUEDATE.getName(), timeZoneService.formatValueDate(valueDate));
			boolean nonWorkingDay = nwdCheck.isNonWorkingDay(message);
			if (nonWorkingDay)
			{
				i--;
			}
		}
		return valueDate;
	}

	@Override
	public Calendar processForwardNoticeDays(PaymentRelease paymentRelease, Message aMessage) throws MessageException, ParseException,
			CommonTransactionalException
	{
		Calendar forwardReleaseEndDate = timeZoneService.getDateWithNoTimeInTimeZone(aMessage);

		if (paymentRelease == null)
		{
			return forwardReleaseEndDate;
		}

		String timeZone = timeZoneService.getTimeZone(aMessage);
		Calendar todayCalendarDate = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		int forwardNoticeDays = paymentRelease.getForwardDays();

		// Without forward days, the result is today for a prior-dated message and the value date
		// otherwise.
		if (forwardNoticeDays <= 0)
		{
			boolean priorDated = paymentManagerCommonService.isPriorDated(aMessage);
			if (priorDated)
			{
				return todayCalendarDate;
			}

			return timeZoneService.getDateWithNoTimeInTimeZone(aMessage);

		}

		// This reads this calculator's properties with no null check, so they must have been set
		// before a positive forward-days count is processed.
		boolean optimize = getReleaseWindowCalculationProperties().isOptimize();
		Message message = aMessage.cloneMessage();

		// Each step moves one day ahead, lets the default calculator's rollOverHolidays adjust the
		// cloned message, and reads the possibly rolled date back. Example with optimize on and
		// nothing rolled: value date the 7th, today the 10th, 5 forward days: the steps give the
		// 8th, 9th and 10th, then stop at the 10th; with optimize off the count goes on to the
		// 12th.
		for (int i = 0; i < forwardNoticeDays; i++)
		{
			// With optimize on, stop as soon as the rolled date is today or later
			forwardReleaseEndDate.add(Calendar.DATE, 1);

			final String valueDateStr = timeZoneService.formatValueDate(forwardReleaseEndDate);
			message.setField(Fields.VALUEDATE.getName(), valueDateStr);
			rollOverHolidays(message);
			forwardReleaseEndDate = timeZoneService.getDateWithNoTimeInTimeZone(message);

			// Both calendars come from getDateWithNoTimeInTimeZone in the same zone, so reaching
			// today matches through equals.
			if (optimize && (forwardReleaseEndDate.after(todayCalendarDate) || forwardReleaseEndDate.equals(todayCalendarDate)))
			{
				break;
			}
		}
		logger.debug("Forward Notice Days Calendar " + timeZoneService.formatValueDate(forwardReleaseEndDate));
		return forwardReleaseEndDate;
	}

}
