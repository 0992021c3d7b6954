package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Calculator for component payment release post execution of status commands
 */

@Component
public class StatusReleaseWindowCalculator extends AbstractReleaseWindowCalculator {

	private static final Logger logger = Logger.getLogger(StatusReleaseWindowCalculator.class);
	
	@Autowired
	private CancellationReleaseWindowCalculator cancellationReleaseWindowCalculator;

	
	
	
	@Override
	public ReleaseWindowResult calculate(PaymentRelease paymentRelease, Message message, Object... args) throws CommonTransactionalException { 
	  
		// Every step of this calculator is taken from the cancellation calculator except the
		// notice day rules below.
		return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).calculate(paymentRelease,message,args);
	}
	

	@Override
	public Calendar processValueDateToday(PaymentRelease paymentRelease, Message message)	throws MeridianException, ParseException {
		
		// Leverage the implementation of Cancellation Release Window calculation.
		return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processValueDateToday(paymentRelease, message);
	}
	
	
	@Override
	public ReleaseWindowResult processPriorDated(PaymentRelease paymentRelease, Message message) throws CommonTransactionalException, MessageException, ParseException {
		
		// Leverage the implementation of Cancellation Release Window calculation.
		return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processPriorDated(paymentRelease, message);
	}
	
	
	@Override
	public Calendar processForwardNoticeDays(PaymentRelease paymentRelease, Message message) throws MessageException, ParseException, CommonTransactionalException {
		
		// Leverage the implementation of Cancellation Release Window calculation.
		return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processForwardNoticeDays(paymentRelease, message);
	}
	
	/**
	 * Query for Notice days.
	 * If notice days are not maintained, returns null when forward days are maintained, otherwise today's date. <br>
	 * Otherwise subtracts one day per notice day from the value date, not counting non-working days <br>
	 * unless releasing payments on non-working days is switched on. <br>
	 * If the release date would fall before the current date, the earliest date not in the past is returned.
	 */
	@Override
	public Calendar processNoticeDays(PaymentRelease paymentRelease, Message aMessage) throws MessageException,
																				ParseException, CommonTransactionalException, CommandException, MeridianException {

		final String timeZone = TimeZoneUtil.getTimeZone(aMessage);
		if (paymentRelease == null) {
			return TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
		}
		long noticeDays = paymentRelease.getNoticeDays();
		long forwardNoticeDays = paymentRelease.getForwardDays();
		// Null tells the caller forward days apply instead; with neither maintained, release is
		// today.
		if (noticeDays <= 0) {
			if (forwardNoticeDays > 0) {
				return null;
			} else {
				return TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
			}
		}
			
			//Clone existing message
			Message message = aMessage.cloneMessage();

			Calendar todayDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
			Calendar valueDate = TimeZoneUtil.getDateWithNoTimeInTimeZone(message);
			
			String valueDateStr;
			// Non-working days are not counted as notice days
			NonWorkingDayCheck nwdCheck = AppContextManager.getBean(NonWorkingDayCheck.class);
			// Decrementing i on a non-working day makes the loop take an extra step, so only
			// working days count; e.g. 2 notice days across a weekend move back 4 calendar days.
			for(int i =0; i<noticeDays; ++i){
				valueDate.add(Calendar.DAY_OF_MONTH, -1);
				// Check For prior dating
				if (valueDate.before(todayDateCalendar)) {
					valueDate.add(Calendar.DAY_OF_MONTH, 1);
					return valueDate;
				}
				
				valueDateStr = TimeZoneUtil.formatValueDate(valueDate);
				message.setField(Fields.VALUEDATE.getName(), valueDateStr);
				// The feature is read from the original message, not the clone with the changed
				// value date.
				boolean releasePaymentOnNWD = Feature.RELEASE_PAYMENT_ON_NWD
						.isOn(aMessage);
				if (!releasePaymentOnNWD && nwdCheck.isNonWorkingDay(message)) {
					i--;
				}
			}
		
		return valueDate;
	}
	

	@Override
	public void rollOverHolidays(Message message) throws CommonTransactionalException {
		
		getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).rollOverHolidays(message);
	}

	@Override
	public ReleaseWindowResult processValueDateTodayTransaction(PaymentRelease paymentRelease, Message message)
			throws MeridianException, ParseException {
		return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processValueDateTodayTransaction(paymentRelease, message);
	}


	
	@Override
	public Calendar processMinimumNoticeDays(PaymentRelease paymentRelease,	Message aMessage)
			throws MessageException, ParseException, CommonTransactionalException, CommandException {
			final String timeZone = TimeZoneUtil.getTimeZone(aMessage);
			if (paymentRelease == null) {
				return TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
			}
			//Get the date to release
			Calendar releaseStartCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(aMessage.getDate(Fields.DATETORELEASE.getName()), timeZone);
			long minimumNoticeDays = paymentRelease.getMinimumNoticeDays();
			long forwardNoticeDays = paymentRelease.getForwardDays();
			if (minimumNoticeDays <= 0) {
				if(forwardNoticeDays>0){
					return null;
				}else
					return TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
			}
			
				//Clone existing message
				Message message = aMessage.cloneMessage();
				
				Calendar todayDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
				Calendar valueDate = TimeZoneUtil.getDateWithNoTimeInTimeZone(message);
				
				String valueDateStr = TimeZoneUtil.formatValueDate(valueDate);
				
				// Non-working days are not counted as notice days
				NonWorkingDayCheck nwdCheck = AppContextManager.getBean(NonWorkingDayCheck.class);
					
				// Unlike notice days, non-working days are always skipped here, with no feature
				// switch.
				for(int i =0; i<minimumNoticeDays; ++i){
					valueDate.add(Calendar.DAY_OF_MONTH, -1);
					// If is already in the past or before the date to release
					if (valueDate.before(todayDateCalendar) || valueDate.before(releaseStartCalendar)) {
						return null;
					}
					
					valueDateStr = TimeZoneUtil.formatValueDate(valueDate);
					message.setField(Fields.VALUEDATE.getName(), valueDateStr);
					if (nwdCheck.isNonWorkingDay(message)) {
						i--;
					}
				}
			
			return valueDate;
			
		}

}
