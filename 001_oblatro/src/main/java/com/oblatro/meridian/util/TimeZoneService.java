package com.oblatro.meridian.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * Time zones of hosts and host groups (those of their market centres) and value dates ("yyyyMMdd")
 * seen in a time zone.
 */
public interface TimeZoneService {

	/** The time zone id of the host's market centre. */
	String getTimeZone(String hostId);

	/**
	 * The time zone id of the host's market centre or, when the host has none, that of the
	 * country of the destination BIC.
	 */
	String getTimeZone(String hostId, String destinationAddress);

	/** The time zone id of the host group's market centre. */
	String getTimeZone(long hostGroupId);

	/** The time zone of the message's host (HostID) and destination (DestinationAddress). */
	String getTimeZone(Message message) throws MessageException;

	/** The value date form "yyyyMMdd" of the calendar's date. */
	String formatValueDate(Calendar calendar);

	/** The value date form "yyyyMMdd" of the date (in the default time zone). */
	String formatValueDate(Date date);

	/** The instant, as a calendar in the time zone. */
	Calendar getDateInTimeZone(Date date, String timeZone);

	/** Midnight of the day the instant falls on in the time zone. */
	Calendar getDateWithNoTimeInTimeZone(Date date, String timeZone);

	/** Midnight, in the time zone, of the value date "yyyyMMdd". */
	Calendar getDateWithNoTimeInTimeZone(String valueDate, String timeZone) throws ParseException;

	/** Midnight, in the time zone of the message, of its value date. */
	Calendar getDateWithNoTimeInTimeZone(Message message) throws MessageException;

	/** Now, in the time zone of the host. */
	Calendar getTodaysDate(String hostId);

	/** The value date "yyyyMMdd" as midnight in the time zone. */
	Calendar getValueDateInTargetTimeZone(String valueDate, String timeZone) throws ParseException;

	/** Whether the value date is before today in the time zone. */
	boolean isValueDatePriorDatedInTimeZone(String valueDate, String timeZone) throws ParseException;

	/** Whether the value date is today in the time zone. */
	boolean isValueDateTodayInTimeZone(String valueDate, String timeZone) throws ParseException;

	/** Whether the value date is after today in the time zone. */
	boolean isValueDateInFutureDateInTimezone(String valueDate, String timeZone) throws ParseException;
}
