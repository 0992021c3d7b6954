package com.oblatro.meridian.messagemanager.util.validation;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.CSMNWDCheck;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEMarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.time.DateUtils;

/**
 * Helper class for date validations on the Fed reporting pages.
 *
 */
public class FedDatesValidationHelper {

	private static final String DATE_FORMAT = "MMddyy";
	private static final String DATE_FORMAT_ALT = "yyyyMMdd";
	private static final int CYCLE_DATE_PRIOR = -1;
	/**
	 * Resolved once per instance, at construction, so every working-day check on this helper uses
	 * the Market Centre linked to the FED CSM.
	 */
	private MarketCentre marketCentre = initializeMarketCentre();
	

	private MarketCentre initializeMarketCentre() {
		QBECSM qbeCSM = new QBECSM();
		qbeCSM.setNetworkName(CSMNetwork.FED.getName());
		CSM fedCSM = (CSM) CSM.read(qbeCSM);

		QBEMarketCentre qbeMarketCentre = new QBEMarketCentre();
		qbeMarketCentre.setId(fedCSM.getMarketCentreId());

		return (MarketCentre) MarketCentre.read(qbeMarketCentre);

	}

	/**
	 * Creates a List of allowed dates (including the provided date).
	 * 
	 */
	public List<Date> getAllowedDates(Date date, int numberOfDaysPrior) {
		List<Date> allowedDates = new ArrayList<Date>();
		
		// The list always starts with the given date, whether or not it is a working day, followed
		// by numberOfDaysPrior working days, newest first.
		allowedDates.add(date);

		for (int i = 0; i < numberOfDaysPrior; i++) {
			Date allowedDate = getAllowedPriorDate(date);
			// Each step starts from the last date found, so two days prior from a Monday after a
			// working Friday gives Friday and then Thursday.
			date = allowedDate;

			allowedDates.add(allowedDate);
		}

		return allowedDates;
	}

	/**
	 * Gets the prior date from provided date that corresponds to a
	 * Working Day and moves to the first possible previous day.
	 * 
	 */
	private Date getAllowedPriorDate(Date referenceDate) {
		Date allowedDate = DateUtils.addDays(referenceDate, CYCLE_DATE_PRIOR);
		int i = 0;
		
		while (!isWorkingDay(allowedDate)) {
			// The offset is counted from the reference date, and i starts at 0, so the first retry
			// tests the same day again before stepping back one more day per loop.
			allowedDate = DateUtils.addDays(referenceDate, CYCLE_DATE_PRIOR - i);
			i++;
		}

		return allowedDate;
	}

	/**
	 * Checks if provided date is a Working Day on the Market Centre of the
	 * FED CSM.
	 * 
	 */
	public boolean isWorkingDay(Date date) {
		CSMNWDCheck nwdCheck = new CSMNWDCheck();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		try {
			// A CommandException from the working-day check is treated as a non-working day rather
			// than passed on to the caller.
			return nwdCheck.isWorkingDay(cal, marketCentre.getCentreId());
		} catch (CommandException e) {
			return false;
		}
	}

	/**
	 * Gets the date from the Cycle Date field of the request
	 * 
	 * @param request
	 * @return the date input by the user or today's date if the input date is not valid
	 */
	public Date getCycleDateFromRequest(HttpServletRequest request, FedReportingFields field) {
		String inputDate = request.getParameter(field.getParameterName());

		// CYCLE_DATE is parsed as MMddyy, and every other field as yyyyMMdd.
		String dateFormatCheck = field.equals(FedReportingFields.CYCLE_DATE) ? DATE_FORMAT : DATE_FORMAT_ALT;

		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatCheck);
		// Strict parsing rejects values such as month 13 instead of rolling them into the next
		// year.
		dateFormat.setLenient(false);
		
		try {
			return dateFormat.parse(inputDate);
		} catch (ParseException e) {
			// Any input that does not parse falls back to today at midnight, so an invalid date is
			// checked as if it were today.
			return getCurrentDate();
		}

	}

	/**
	 * Truncates the current date
	 * 
	 */
	public Date getCurrentDate() {
		// Time fields are cleared so the result compares equal to dates parsed from the request.
		return DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
	}

}
