/*
 * Looks up time-zone ids in the database through a JdbcTemplate taken from the DatasourceContext
 * bean on each call, and turns instants and "yyyyMMdd" value dates into Calendars in a given zone.
 * The message methods read HostID, DestinationAddress and ValueDate, resolve the zone through the
 * host and then the BIC country, and parse the value date as midnight there. The three value-date
 * tests share one comparison of that midnight with today's midnight in the same zone.
 */
package com.oblatro.meridian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;

/**
 * Reads the time zones from the market centre of the host group (tables hostSystem, hostGroup,
 * marketCentre).
 */
@Service
public class TimeZoneServiceImpl implements TimeZoneService {

	/**
	 * Package-private pattern shared by the formatters and parsers; SimpleDateFormat is not
	 * thread-safe, so each method builds its own instance.
	 */
	static final String VALUE_DATE_FORMAT = "yyyyMMdd";

	/**
	 * Joins the host to its group and the group to its market centre; no matching row means no
	 * zone.
	 */
	private static final String HOST_TIMEZONE_SQL = "SELECT marketCentre.timeZone FROM hostSystem, hostGroup, marketCentre "
			+ "WHERE hostSystem.hostId = ? AND hostGroup.hostGroupId = hostSystem.hostGroupId "
			+ "AND marketCentre.centreId = hostGroup.centreId";

	private static final String HOSTGROUP_TIMEZONE_SQL = "SELECT marketCentre.timeZone FROM hostGroup, marketCentre "
			+ "WHERE hostGroup.hostGroupId = ? AND marketCentre.centreId = hostGroup.centreId";

	private JdbcTemplate jdbcTemplate() {
		return AppContextManager.getBean(DatasourceContext.class).getJdbcTemplate();
	}

	private String first(List<String> zones) {
		// First row, or null when the join found nothing; any extra rows are ignored.
		return zones.isEmpty() ? null : zones.get(0);
	}

	public String getTimeZone(String hostId) {
		return first(jdbcTemplate().queryForList(HOST_TIMEZONE_SQL, String.class, hostId));
	}

	public String getTimeZone(String hostId, String destinationAddress) {
		String zone = hostId == null ? null : getTimeZone(hostId);
		// Falls back to the BIC country only when the host gave no zone. Characters 5 and 6 of a
		// BIC are its country code, e.g. "ABCDGB2L" gives "GB".
		if (zone == null && destinationAddress != null && destinationAddress.length() >= 6) {
			CountryTimeZone.TimeZone country = CountryTimeZone.getTimeZone(destinationAddress.substring(4, 6));
			zone = country == null ? null : country.getTimeZone();
		}
		return zone;
	}

	public String getTimeZone(long hostGroupId) {
		return first(jdbcTemplate().queryForList(HOSTGROUP_TIMEZONE_SQL, String.class, Long.valueOf(hostGroupId)));
	}

	public String getTimeZone(Message message) throws MessageException {
		return getTimeZone(message.getString("HostID"), message.getString("DestinationAddress"));
	}

	public String formatValueDate(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat(VALUE_DATE_FORMAT);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	public String formatValueDate(Date date) {
		// Uses the JVM default time zone, unlike the Calendar form, which formats in the
		// calendar's own zone.
		return new SimpleDateFormat(VALUE_DATE_FORMAT).format(date);
	}

	public Calendar getDateInTimeZone(Date date, String timeZone) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		cal.setTime(date);
		return cal;
	}

	public Calendar getDateWithNoTimeInTimeZone(Date date, String timeZone) {
		Calendar cal = getDateInTimeZone(date, timeZone);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public Calendar getDateWithNoTimeInTimeZone(String valueDate, String timeZone) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(VALUE_DATE_FORMAT);
		format.setLenient(false);
		format.setTimeZone(TimeZone.getTimeZone(timeZone));
		// Parsing in the target zone makes the result midnight there; non-lenient parsing rejects
		// text such as month 13.
		return getDateInTimeZone(format.parse(valueDate), timeZone);
	}

	public Calendar getDateWithNoTimeInTimeZone(Message message) throws MessageException {
		try {
			return getDateWithNoTimeInTimeZone(message.getString("ValueDate"), getTimeZone(message));
		} catch (ParseException e) {
			throw new MessageFormatException("The value date of the message is not a date yyyyMMdd", e);
		}
	}

	public Calendar getTodaysDate(String hostId) {
		return getDateInTimeZone(new Date(), getTimeZone(hostId));
	}

	public Calendar getValueDateInTargetTimeZone(String valueDate, String timeZone) throws ParseException {
		return getDateWithNoTimeInTimeZone(valueDate, timeZone);
	}

	private int compareWithToday(String valueDate, String timeZone) throws ParseException {
		// Both sides are midnight in the same zone, so comparing instants compares days: negative
		// for a past value date, zero for today, positive for a future one.
		return getDateWithNoTimeInTimeZone(valueDate, timeZone).compareTo(getDateWithNoTimeInTimeZone(new Date(), timeZone));
	}

	public boolean isValueDatePriorDatedInTimeZone(String valueDate, String timeZone) throws ParseException {
		return compareWithToday(valueDate, timeZone) < 0;
	}

	public boolean isValueDateTodayInTimeZone(String valueDate, String timeZone) throws ParseException {
		return compareWithToday(valueDate, timeZone) == 0;
	}

	public boolean isValueDateInFutureDateInTimezone(String valueDate, String timeZone) throws ParseException {
		return compareWithToday(valueDate, timeZone) > 0;
	}
}
