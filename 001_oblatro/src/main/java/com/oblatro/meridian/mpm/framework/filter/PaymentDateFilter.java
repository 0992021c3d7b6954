/*
 * Sets DateToRelease on payments whose type isApplicableMessageType accepts. It first runs an
 * injected release-date filter on a clone of the message and copies back only the date that filter
 * produced. When that yields no date, it counts the configured notice days back from the value
 * date, then steps back over originator non-working days. Errors in the delegate or in the
 * fallback are only logged, while an error in cloning, reading or copying the date marks the
 * message INVALID.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.service.WorkingDayService;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * PaymentDateFilter
 * This payment filter sets the date to release.
 * 
 */
@Component
@Scope("prototype")
public class PaymentDateFilter extends PaymentFilter {
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PaymentDateFilter.class);
	
	/**
	 * Delegate that may compute DateToRelease; it only ever sees a clone, so any other fields it
	 * changes never reach the caller's message.
	 */
	@Autowired
	private Filter setReleaseDateFilter;
	
	/**
	 * Looked up by message to find the PaymentRelease entry whose notice days drive the fallback
	 * calculation.
	 */
	@Autowired
	private ConfigurationManager paymentReleaseConfigurationManager;
	
	/**
	 * Decides, from the VALUEDATE field of the message it is given, whether that day is an
	 * originator non-working day.
	 */
	@Autowired
	private WorkingDayService workingDayServiceImpl;
	
	/**
	 * Other message types pass through untouched, and every path returns the same message with
	 * result 0, so date problems never stop the chain.
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext fCtx, SessionContext sCtx)
			throws TransactionalException {
		if (isApplicableMessageType(msg)) {
			setReleaseDate(msg, fCtx, sCtx);
		}
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);
		return fr;
	}
	
	/**
	 * setReleaseDate
	 * Runs setReleaseDateFilter on a clone of the message and copies
	 * the resulting DateToRelease onto the message.
	 * 
	 * If DateToRelease is not set by that filter, the release date
	 * is calculated from the configured notice days, rolling back
	 * a day at a time while the date is a non-working day.
	 * 
	 * @param msg
	 * @param fCtx
	 * @param sCtx
	 */
	private void setReleaseDate(Message msg, FilterContext fCtx, SessionContext sCtx) {
		try {
			Message clone = msg.cloneMessage();
			try {
				LOGGER.debug("Attempting to set release date for value date=" + msg.getString(Fields.VALUEDATE.getName()));
				// A failure here is logged and swallowed, so the clone is still checked and the
				// fallback can run.
				setReleaseDateFilter.execute(clone, fCtx, sCtx);
			} catch (Exception e) {
				LOGGER.error("Error in SetReleaseDateFilter: ", e);
			}
			Date dateToRelease = clone.getDate("DateToRelease");
			if (dateToRelease != null) {
				LOGGER.debug("Calculated release date as " + dateToRelease.toString());
				msg.setField("DateToRelease", dateToRelease);
			} else {
				// Reached when the delegate threw or left DateToRelease null.
				calculatePriorReleaseDate(msg);
			}
		} catch (Exception e) {
			LOGGER.error("Unable to set release date: ", e);
			// Covers failures in cloning, reading the clone's date or setting the field, not
			// failures inside the fallback, which handles its own.
			setErrorDetails(msg, ValidationStatus.INVALID, ErrorDetails.UNABLE_TO_SET_RELEASE_DATE);
		}
	}
	
	/**
	 * With no matching PaymentRelease, or on any error, DateToRelease stays unset and the error is
	 * only logged. The clone lets VALUEDATE be rewritten for the working-day check without
	 * altering the message's own value date.
	 */
	private void calculatePriorReleaseDate(Message msg) {
		try {
			Message clone = msg.cloneMessage();
			PaymentRelease paymentRelease =
				(PaymentRelease)paymentReleaseConfigurationManager.findByMessage(msg);
			if (paymentRelease != null) {
				// Move the value date back by the configured notice days
				int noticeDays = (int)paymentRelease.getNoticeDays();
				// Negated so that Calendar.add moves backwards; for example, a notice of 2 turns
				// day D into D-2.
				noticeDays = noticeDays * -1;
				LOGGER.debug("calculatePriorReleaseDate() - noticeDays set to: " + noticeDays);
				// The same yyyyMMdd pattern is used to parse VALUEDATE, to write candidate dates
				// back, and to parse the final result.
				DateFormat format = new SimpleDateFormat("yyyyMMdd");
				Date valueDate = format.parse(clone.getString(Fields.VALUEDATE.getName()));
				Calendar c = Calendar.getInstance(); 
				c.setTime(valueDate); 
				c.add(Calendar.DAY_OF_YEAR, noticeDays);
				valueDate = c.getTime();
				LOGGER.debug("calculatePriorReleaseDate() - value date with notice applied: " + valueDate.toString());
				String newValueDate = format.format(valueDate);
				clone.setField(Fields.VALUEDATE.getName(), newValueDate);
				// The service reads the clone's field, so each step back must rewrite VALUEDATE
				// before the next check. For example, if D-2 is a non-working day and D-3 is a
				// working day, the result is D-3.
				while (workingDayServiceImpl.isOriginatorNonWorkingDay(clone)) {
					LOGGER.debug("calculatePriorReleaseDate() - non-working day, rolling back 1 day and trying again...");
					c.add(Calendar.DAY_OF_YEAR, -1);
					valueDate = c.getTime();
					clone.setField(Fields.VALUEDATE.getName(), format.format(valueDate));
				}
				String dateToRelease = clone.getString(Fields.VALUEDATE.getName());
				LOGGER.debug("calculatePriorReleaseDate() - release date should be: " + dateToRelease);
				// The field is set as a Date parsed from the final string, which puts it at
				// midnight.
				msg.setField("DateToRelease", format.parse(dateToRelease));
			}
		} catch (Exception e) {
			LOGGER.error("Exception in calculatePriorReleaseDate: ", e);
		}
	}
}
