package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.filter.payment.SettlementCutOffTimeHelper;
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

/**
 * Computes the release window for a payment: value date, release start and end dates, and forward
 * release date. Failures that the rules can detect come back as errors on the result; other
 * exceptions are wrapped in CommonTransactionalException.
 */
@Component
public class DefaultReleaseWindowCalculator extends AbstractReleaseWindowCalculator
{
	private static final Logger logger = Logger.getLogger(DefaultReleaseWindowCalculator.class);

	@Autowired
	private PaymentManagerCommonService paymentManagerCommonService;

	@Autowired
	private TimeZoneService timeZoneService;

	@Autowired
	private NonWorkingDayCheck nonWorkingDayCheck;
	
	@Autowired
	private SettlementCutOffTimeHelper settlementCutOffTimeHelper;

	@Override
	public ReleaseWindowResult calculate(final PaymentRelease paymentRelease, Message message, Object... args) throws CommonTransactionalException
	{
		final ReleaseWindowResult window = new ReleaseWindowResult();
		try
		{
			// When no PaymentRelease is passed in, it is taken from the message, and every later
			// step works on that one.
			final PaymentRelease paymentRelease2 = (paymentRelease==null) ? getPaymentRelease(message) : paymentRelease;
			
			// A prior dated transaction ignores all windows
			final boolean priorDated = paymentManagerCommonService.isPriorDated(message);

			// A prior-dated payment skips holiday handling and all notice-day checks.
			if(priorDated)
			{
				return processPriorDated(paymentRelease2, message);
			}

			// Check if Rollover of holiday needs to be done or not - With the below condition 
			// if true - report an error when the transaction value day is a NWD 
			// false - roll the value day over to the next working day
			if ((this.getReleaseWindowCalculationProperties() != null) && this.getReleaseWindowCalculationProperties().isNoHolidayRollOver()) 
			{
				// With no-holiday-rollover set, a value date on a non-working day is rejected
				// instead of being moved.
				if (nonWorkingDayCheck.isNonWorkingDay(message)) 
				{
					final ErrorResult errorResult = new ErrorResult("VALUE_DATE_HOLIDAY", "Value Date of the transaction is a holiday or Non working day"); //$NON-NLS-2$
					window.addError(errorResult);
					return window;
				}
			} 
			else 
			{
				// Without properties, or with the flag off, this rewrites VALUEDATE on the
				// caller's message, so every later step sees the rolled date.
				this.rollOverHolidays(message);
			}

			final boolean valueDatedToday = paymentManagerCommonService.isValueToday(message);
			
			//Call processValueDateToday()
			if(valueDatedToday)
			{
				final Calendar valueDate = processValueDateToday(paymentRelease2, message);
				
				// A null here means the configured notice days cannot be met for a same-day
				// payment.
				if(valueDate==null)
				{
					final ErrorResult errorResult = new ErrorResult("INSUFFICIENT_MINIMUM_NOTICE_DAYS","Cannot accomodate the minimum notice days as required by the clearing system"); //$NON-NLS-2$
					window.addError(errorResult);
					return window;
				}
				
				// For a same-day payment all four dates collapse to one day.
				window.setValueDate(valueDate);
				window.setReleaseStartDate(valueDate);
				window.setReleaseEndDate(valueDate);
				window.setForwardReleaseDate(valueDate);
				return window;
			}
			
			else
			{
				final Calendar valueDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(message);
				
				final Calendar releaseStartCalendar = processNoticeDays(paymentRelease2, message);
				
				if(releaseStartCalendar==null)
				{
					final ErrorResult errorResult = new ErrorResult("INSUFFICIENT_NOTICE_DAYS","Cannot accomodate the notice days as required by the clearing system"); //$NON-NLS-2$
					window.addError(errorResult);
					return window;
				}
				
				// processMinimumNoticeDays reads DATETORELEASE back from the message, so it must
				// be written before that call.
				message.setField(Fields.DATETORELEASE.getName(), releaseStartCalendar.getTime());

				// The release end date is counted back from the value date by minimum notice days
				// and must not fall before the release start date.
				final Calendar releaseEndCalendar = processMinimumNoticeDays(paymentRelease2, message);
				
				if(releaseEndCalendar==null)
				{
					final ErrorResult errorResult = new ErrorResult("INSUFFICIENT_MINIMUM_NOTICE_DAYS","Cannot accomodate the minimum notice days as required by the clearing system"); //$NON-NLS-2$
					window.addError(errorResult);
					return window;
				}
				
				final Calendar forwardReleaseCalendar = processForwardNoticeDays(paymentRelease2, message);
				
				window.setValueDate(valueDateCalendar);
				window.setReleaseStartDate(releaseStartCalendar);
				window.setReleaseEndDate(releaseEndCalendar);
				window.setForwardReleaseDate(forwardReleaseCalendar);
				return window;
			}

		}
		catch(Exception e)
		{
			throw new CommonTransactionalException("Exception occured while trying to calculate Settlement Date ", e);
		}		
	}

	@Override
	public void rollOverHolidays(final Message message) throws CommonTransactionalException
	{
		try
		{
			boolean nonWorkingDay = false;
			do
			{
				// The first pass only checks the date. It moves forward only after a non-working
				// day has been found.
				if(nonWorkingDay)
				{
					final Calendar valueDate = timeZoneService.getDateWithNoTimeInTimeZone(message);
					valueDate.add(Calendar.DATE, 1);
					String valueDateStr = timeZoneService.formatValueDate(valueDate);
					message.setField(Fields.VALUEDATE.getName(), valueDateStr);
				}
				nonWorkingDay = nonWorkingDayCheck.isNonWorkingDay(message);
			}
			while(nonWorkingDay);
		}
		catch(Exception e)
		{
			throw new CommonTransactionalException("Exception occured while trying to rollOverHoliday",e);
		}
	}

	@Override
	public ReleaseWindowResult processValueDateTodayTransaction(
			PaymentRelease paymentRelease, Message message)
			throws MeridianException, ParseException 
	{
		return null;
	}
	
	@Override
	public Calendar processNoticeDays(final PaymentRelease paymentRelease, final Message message) throws ParseException, MeridianException
	{
		if(paymentRelease==null)
		{
			return timeZoneService.getDateWithNoTimeInTimeZone(message);
		}

		long noticeDays = paymentRelease.getNoticeDays();
		//If notice day is not present, use the minimum notice days for this calculation
		if (noticeDays <= 0L)
		{
			long minimumNoticeDays = paymentRelease.getMinimumNoticeDays();
			
			if (minimumNoticeDays <= 0L)
			{
				//Both Notice days & Minimum Notice days are not present, hence return the value date
				return timeZoneService.getDateWithNoTimeInTimeZone(message);
			}
			noticeDays = minimumNoticeDays;
		}
		
		// The clone's VALUEDATE is overwritten on each step, so the caller's message stays
		// untouched.
		final Message cloneMessage = message.cloneMessage();
		final String timeZone = timeZoneService.getTimeZone(cloneMessage);
		final Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		final Calendar valueDate = timeZoneService.getDateWithNoTimeInTimeZone(cloneMessage);
		for (int i=0; i<noticeDays; i++)
		{
			// Go one date back
			valueDate.add(Calendar.DATE, -1);
			// Evaluate Current Calendar Date, in context of today
			if (valueDate.before(todayDateCalendar))
			{
				final boolean releasePayment;
				try
				{
					// When the count would pass today, the feature decides between clamping to
					// today and failing with null.
					releasePayment = Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS.isOn(cloneMessage);
				}
				catch (MeridianException e)
				{
					throw new CommonTransactionalException("Exception occured while trying to look up the switchable feature "+ Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS.getCode(), e);
				}
				// False - do not process the payment, if can't provide the notice days requested
				if (releasePayment)
				{
					// Step forward again to the last date not before today
					valueDate.add(Calendar.DATE, 1);
					return valueDate;
				}
				return null;
			}
			// Evaluate this date, if it is a non-working day then skip it.
			final String valueDateStr = timeZoneService.formatValueDate(valueDate);
			cloneMessage.setField(Fields.VALUEDATE.getName(), valueDateStr);
			
			// The feature is read from the original message, but the non-working-day check uses
			// the clone.
			final boolean releasePaymentOnNWD = Feature.RELEASE_PAYMENT_ON_NWD.isOn(message);
			//Skip checking NWD for notice days if Feature is set 
			//to release payment on NWD
			if (!releasePaymentOnNWD) 
			{
				// A non-working day does not count toward the notice days, so the loop runs one
				// extra step.
				final boolean nonWorkingDay = nonWorkingDayCheck.isNonWorkingDay(cloneMessage);
				if (nonWorkingDay)
				{
					// Decrement the index, as the current count will anyway be incremented in the loop
					i--;
				}
			}
		}
		return valueDate;
	}

	@Override
	public Calendar processMinimumNoticeDays(final PaymentRelease paymentRelease, final Message message) throws MessageException, ParseException, CommonTransactionalException, CommandException
	{
		if(paymentRelease==null)
		{
			return timeZoneService.getDateWithNoTimeInTimeZone(message);
		}
		String timeZone = timeZoneService.getTimeZone(message);
		final Calendar releaseStartCalendar = timeZoneService.getDateWithNoTimeInTimeZone(message.getDate(Fields.DATETORELEASE.getName()),timeZone);
		
		final long minimumNoticeDays = paymentRelease.getMinimumNoticeDays();
	
		if (minimumNoticeDays <= 0L)
		{
			// With no minimum notice days, the release end equals the release start, which falls
			// back to the value date.
			if(releaseStartCalendar!=null)
			{
				return releaseStartCalendar;
			}
			else
			{
				return timeZoneService.getDateWithNoTimeInTimeZone(message);
			}
		}

		//Get clone message here to avoid changing the original message
		final Message cloneMessage = message.cloneMessage();

		final Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		final Calendar valueDate = timeZoneService.getDateWithNoTimeInTimeZone(cloneMessage);
		for (int i=0; i<minimumNoticeDays; i++)
		{
			// Go one date back
			valueDate.add(Calendar.DATE, -1);
			// Evaluate Current Calendar Date, in context of today
			// Evaluate Current Calendar Date, in context of datetorelease
			if (valueDate.before(todayDateCalendar) || valueDate.before(releaseStartCalendar))
			{
				return null;
			}
			// Evaluate this date, if it is a non-working day then skip it.
			cloneMessage.setField(Fields.VALUEDATE.getName(), timeZoneService.formatValueDate(valueDate));
			final boolean nonWorkingDay = nonWorkingDayCheck.isNonWorkingDay(cloneMessage);
			if (nonWorkingDay)
			{
				// Decrement the index, as the current count will anyway be incremented in the loop
				i--;
			}
		}
		return valueDate;
	}

	@Override
	public Calendar processForwardNoticeDays(final PaymentRelease paymentRelease, final Message message) throws MessageException, ParseException, CommonTransactionalException
	{
		Calendar forwardReleaseEndDate = timeZoneService.getDateWithNoTimeInTimeZone(message);
		if(paymentRelease==null)
		{
			return forwardReleaseEndDate;
		}
		else
		{
			final int forwardNoticeDays = paymentRelease.getForwardDays();
			
			if(forwardNoticeDays<=0)
			{
				return forwardReleaseEndDate;
			}

			final Message cloneMessage = message.cloneMessage();
			for (int i=0; i<forwardNoticeDays; i++)
			{
				// Go one date forward
				forwardReleaseEndDate.add(Calendar.DATE, 1);

				String valueDateStr = timeZoneService.formatValueDate(forwardReleaseEndDate);
				cloneMessage.setField(Fields.VALUEDATE.getName(), valueDateStr);

				// Each step lands on a working day, so holidays do not use up forward days.
				rollOverHolidays(cloneMessage);
				
				// Continue from the date after holiday rollover
				forwardReleaseEndDate = timeZoneService.getDateWithNoTimeInTimeZone(cloneMessage);
			}
			return forwardReleaseEndDate;
		}
	}
	
	@Override
	public ReleaseWindowResult processPriorDated(final PaymentRelease paymentRelease, final Message message) throws CommonTransactionalException, MessageException, ParseException
	{
		final ReleaseWindowResult window = new ReleaseWindowResult();
		final boolean processLateMessages;
		try
		{
			processLateMessages = Feature.PROCESS_LATE_PAYMENTS.isOn(message);
		}
		catch (MeridianException exception)
		{
			throw new CommonTransactionalException("Exception while trying to determine feature", exception);
		}

		if(!processLateMessages)
		{
			final ErrorResult errorResult = new ErrorResult("PRIOR_DATED_TRANSACTION","Cannot calculate Settlement Date for Prior Dated Transactions"); //$NON-NLS-2$
			window.addError(errorResult);
			return window;
		}
		
		final Message cloneMessage = message.cloneMessage();
		Calendar todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZoneService.getTimeZone(cloneMessage));

		cloneMessage.setField(Fields.VALUEDATE.getName(), timeZoneService.formatValueDate(todayDateCalendar));

		rollOverHolidays(cloneMessage);

		// Use today, rolled over to the next working day
		todayDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(cloneMessage);

		window.setValueDate(todayDateCalendar);
		window.setReleaseEndDate(todayDateCalendar);
		window.setReleaseStartDate(todayDateCalendar);

		return window;
	}
	
	@Override
	public Calendar processValueDateToday(final PaymentRelease paymentRelease, final Message message) throws MeridianException, ParseException
	{
		if(paymentRelease==null)
		{
			return timeZoneService.getDateWithNoTimeInTimeZone(message);
		}
		// If MinNoticeDays is configured, return null, as a value-date transaction should not allow any kind of forward booking
		else if (paymentRelease.getMinimumNoticeDays() > 0L)
		{
			return null;
		}
		// If NoticeDays are configured, then apply the NoticeDays check to the transaction
		else if (paymentRelease.getNoticeDays() > 0L)
		{
			final boolean releaseWithInsufficientDays = Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS.isOn(message);
			if (!releaseWithInsufficientDays)
			{
				return null;
			}
		}

		final Message cloneMessage = message.cloneMessage();
		
		final Calendar valueDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(cloneMessage);

		logger.debug("Validating Settlment CutOff time for the date "+format(valueDateCalendar)+" using Payment Release "+paymentRelease);
		//Call settlement Cutoff helper internally
		settlementCutOffTimeHelper.setUpHelper(cloneMessage);
		//Check if  CutOffTime time has passed
		boolean cutOffTimeExpired = settlementCutOffTimeHelper.hasCutOffTimeExpired();
		// When the cutoff has passed, this loop only checks and logs whether the date is a
		// non-working day. The returned date is not moved.
		if (cutOffTimeExpired)
		{
			logger.warn("Cutoff time Expired "+format(valueDateCalendar)+" using PaymentRelease"+paymentRelease);

			boolean nonWorkingDay = false;
			do
			{
				logger.warn("Begining to check if the Requested Execution Date "+format(valueDateCalendar)+" is a non working day");
				final String valueDateStr = timeZoneService.formatValueDate(valueDateCalendar);
				cloneMessage.setField(Fields.VALUEDATE.getName(), valueDateStr);
				nonWorkingDay = nonWorkingDayCheck.isNonWorkingDay(cloneMessage);
				logger.warn("The date provided for Requested Execution Date "+format(valueDateCalendar)+" . Non-working day check "+nonWorkingDay);
			}
			while(nonWorkingDay);
		}

		return valueDateCalendar;	
	}
}
