package com.oblatro.meridian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

/**
 * Static access to the {@link TimeZoneService} bean, plus the date helpers that need no time zone
 * lookup.
 */
public class TimeZoneUtil {

	private static final String VALUE_DATE_TIME_FORMAT = "yyyyMMdd HH:mm:ss";
	private static final String ISO_DATE_FORMAT = "yyyy-MM-dd";

	private TimeZoneUtil() {
	}

	private static TimeZoneService service() {
		return AppContextManager.getBean(TimeZoneService.class);
	}

	private static final TimeZoneService local = new TimeZoneServiceImpl();

	public static String getTimeZone(String hostId) {
		return service().getTimeZone(hostId);
	}

	public static String getTimeZone(String hostId, String destinationAddress) {
		return service().getTimeZone(hostId, destinationAddress);
	}

	public static String getTimeZone(long hostGroupId) {
		return service().getTimeZone(hostGroupId);
	}

	public static String getTimeZone(Message message) throws MessageException {
		return service().getTimeZone(message);
	}

	public static Calendar getTodaysDate(String hostId) {
		return service().getTodaysDate(hostId);
	}

	public static Calendar getDateWithNoTimeInTimeZone(Message message) throws MessageException {
		return service().getDateWithNoTimeInTimeZone(message);
	}

	/**
	 * Midnight of today in the time zone of the message's host and destination; a message whose
	 * header fields cannot be read gives a MeridianRuntimeException.
	 */
	public static Calendar getTodayDateNoTime(XmlMessage message) {
		try {
			return getDateWithNoTimeInTimeZone(new Date(), getTimeZone(message));
		} catch (MessageException e) {
			throw new MeridianRuntimeException("Cannot read the time zone fields of the message", e);
		}
	}

	public static String formatValueDate(Calendar calendar) {
		return local.formatValueDate(calendar);
	}

	public static String formatValueDate(Date date) {
		return local.formatValueDate(date);
	}

	/** The calendar's date and time as "yyyyMMdd HH:mm:ss" in its own time zone. */
	public static String formatValueDateWithTime(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat(VALUE_DATE_TIME_FORMAT);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/** The date and time as "yyyyMMdd HH:mm:ss" in the default time zone. */
	public static String formatValueDateWithTime(Date date) {
		return new SimpleDateFormat(VALUE_DATE_TIME_FORMAT).format(date);
	}

	public static Calendar getDateInTimeZone(Date date, String timeZone) {
		return local.getDateInTimeZone(date, timeZone);
	}

	public static Calendar getDateWithNoTimeInTimeZone(Date date, String timeZone) {
		return local.getDateWithNoTimeInTimeZone(date, timeZone);
	}

	public static Calendar getDateWithNoTimeInTimeZone(String valueDate, String timeZone) throws ParseException {
		return local.getDateWithNoTimeInTimeZone(valueDate, timeZone);
	}

	/** Midnight of the date's day in the default time zone. */
	public static Calendar getDateWithoutTime(Date date) {
		return local.getDateWithNoTimeInTimeZone(date, TimeZone.getDefault().getID());
	}

	public static Calendar getValueDateInTargetTimeZone(String valueDate, String timeZone) throws ParseException {
		return local.getValueDateInTargetTimeZone(valueDate, timeZone);
	}

	/** The ISO date "yyyy-MM-dd" as midnight in the time zone. */
	public static Calendar getISOValueDateInTargetTimeZone(String isoDate, String timeZone) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(ISO_DATE_FORMAT);
		format.setLenient(false);
		format.setTimeZone(TimeZone.getTimeZone(timeZone));
		return local.getDateInTimeZone(format.parse(isoDate), timeZone);
	}

	public static boolean isValueDatePriorDatedInTimeZone(String valueDate, String timeZone) throws ParseException {
		return local.isValueDatePriorDatedInTimeZone(valueDate, timeZone);
	}

	/** Whether the calendar's day is before today in the time zone. */
	public static boolean isValueDatePriorDatedInTimeZone(Calendar valueDate, String timeZone) {
		return local.getDateWithNoTimeInTimeZone(valueDate.getTime(), timeZone)
				.before(local.getDateWithNoTimeInTimeZone(new Date(), timeZone));
	}

	public static boolean isValueDateTodayInTimeZone(String valueDate, String timeZone) throws ParseException {
		return local.isValueDateTodayInTimeZone(valueDate, timeZone);
	}

	/** Whether the calendar's day is today in the time zone. */
	public static boolean isValueDateTodayInTimeZoneWithNoTime(Calendar valueDate, String timeZone) {
		return local.getDateWithNoTimeInTimeZone(valueDate.getTime(), timeZone)
				.equals(local.getDateWithNoTimeInTimeZone(new Date(), timeZone));
	}

	public static boolean isValueDateInFutureDateInTimezone(String valueDate, String timeZone) throws ParseException {
		return local.isValueDateInFutureDateInTimezone(valueDate, timeZone);
	}

	/** The same as {@link #isValueDateInFutureDateInTimezone(String, String)}. */
	public static boolean isFutureValueDateInTimeZone(String valueDate, String timeZone) throws ParseException {
		return local.isValueDateInFutureDateInTimezone(valueDate, timeZone);
	}
}
