/*
 * Checks that today's date, taken in the time zone the TimeZoneService derives from the message,
 * lies inside the mandate's validity window. The lower bound is checked before the upper one. A
 * missing bound is treated as open, and the first breached bound stops the chain and is recorded
 * for getValidationName.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult.ChainStatus;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.TimeZoneService;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateExpiryValidator extends AbstractMandateValidator {

	private static Logger LOGGER = LoggerFactory.getLogger(MandateExpiryValidator.class);
	
	/**
	 * Set to ValidFrom or ValidTo only when a bound is breached, and not cleared on later runs.
	 */
	private String failedValidationName;

	@Autowired
	private TimeZoneService timeZoneServiceImpl;
	
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult result = new ChainResult();

		try {
			Message message = (Message) args[0];
			Mandate mandate = (Mandate) args[1];

			// Today and both mandate dates are converted into this same zone, so all three are
			// compared in one zone.
			String timeZone = timeZoneServiceImpl.getTimeZone(message);
			Calendar todayDateCalendar = timeZoneServiceImpl.getDateInTimeZone(new Date(), timeZone);
			
            Date validFromDate = mandate.getValidFrom();
            if(validFromDate != null) {
			  Calendar validFromCalendar = timeZoneServiceImpl.getDateInTimeZone(validFromDate, timeZone);			
              // Calendar.before is strict, so a today equal to validFrom passes; if validFrom is
              // tomorrow in the message's zone, the chain stops with ValidFrom.
              if(todayDateCalendar.before(validFromCalendar)) {
                failedValidationName="ValidFrom";
                result.setChainStatus(ChainStatus.STOP);
                return result;
              }
            }
			
            Date validToDate = mandate.getValidTo();
            if(validToDate != null) {
              Calendar validToCalendar = timeZoneServiceImpl.getDateInTimeZone(validToDate, timeZone);
              // Calendar.after is strict, so a today equal to validTo still passes; a null validTo
              // leaves the mandate with no end date.
              if (todayDateCalendar.after(validToCalendar)) {
                failedValidationName="ValidTo";
                result.setChainStatus(ChainStatus.STOP);
                return result;
              }
            }
            
            LOGGER.debug("Mandate {} is valid from {} to {}", mandate.getMandateId(), validFromDate, validToDate);
            result.setChainStatus(ChainStatus.NEXT);
		} catch (Exception e) {
			// A failure from the time zone service or a bad argument is logged and rethrown as
			// CommandException.
			LOGGER.error("Exception occured while trying to validate the Mandate expiration date for the message ", e);
			throw new CommandException(e);
		}

		return result;
	}

	@Override
	public String getValidationName() {
		// Null unless a bound was breached on this instance.
		return failedValidationName;
	}

}
