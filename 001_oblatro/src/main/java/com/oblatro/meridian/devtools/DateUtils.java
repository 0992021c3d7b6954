package com.oblatro.meridian.devtools;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.oblatro.meridian.jexl.eval.DateSpan;

/**
 * Date helpers for the web application, the alerts and the query engine.
 */
public class DateUtils {

	/** Format of {@link #getDateTime()}. */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {
	}

	/**
	 * The current date and time, formatted as {@link #DATE_TIME_FORMAT}.
	 */
	public static String getDateTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
	}

	/**
	 * Midnight at the start of the day the date falls on in the time zone.
	 */
	public static Date getStartOfDay(Date date, TimeZone timeZone) {
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Replaces, in place, each plain java.util.Date among the SQL parameters by a
	 * java.sql.Timestamp of the same instant, so JDBC binds date and time.
	 */
	public static void convertDates(Object[] params) {
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			if (p instanceof Date && !(p instanceof Timestamp) && !(p instanceof java.sql.Date)
					&& !(p instanceof Time)) {
				params[i] = new Timestamp(((Date) p).getTime());
			}
		}
	}

	/**
	 * A time of day for an SQL TIME parameter: from a date (its time part) or from text
	 * "HH:mm:ss" or "HH:mm". Null or blank gives null.
	 *
	 * @throws IllegalArgumentException if the text is not a time
	 */
	public static Time getSqlTime(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return new Time(((Date) value).getTime());
		}
		String text = value.toString().trim();
		if (text.length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(text.length() > 5 ? "HH:mm:ss" : "HH:mm");
			format.setLenient(false);
			return new Time(format.parse(text).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid time '" + text + "'");
		}
	}

	/**
	 * The values the query engine needs to evaluate date functions of an expression: the market
	 * centres with their system dates ("marketCentres"), the time zone of the host group
	 * ("hostGroupTimezone", from the host group rows' "hostGroupId" and "timezone", null when no
	 * host group is given or it is not among them) and the user's time zone ("userTimezone").
	 * The market centres are followed by those of the user (centre -1) and of the host group
	 * (centre -2) whose time zone is known, with their today, yesterday and tomorrow.
	 */
	public static Map<String, Object> getQueryDateValues(String userTimezone, List marketCentres,
			List hostGroups, Long hostGroupId) {
		Map<String, Object> values = new HashMap<String, Object>();
		List<Object> centres = marketCentres == null ? new ArrayList<Object>() : new ArrayList<Object>(marketCentres);
		values.put("marketCentres", centres);
		values.put("userTimezone", userTimezone);
		String hostGroupTimezone = null;
		if (hostGroupId != null && hostGroups != null) {
			Map hostGroup = Codec.getStructuredListItem(hostGroups, "hostGroupId", hostGroupId);
			if (hostGroup != null) {
				hostGroupTimezone = (String) hostGroup.get("timezone");
			}
		}
		values.put("hostGroupTimezone", hostGroupTimezone);
		addTimezoneCentre(centres, -1L, userTimezone);
		addTimezoneCentre(centres, -2L, hostGroupTimezone);
		return values;
	}

	/** Adds the centre of a time zone (none when it is null) with its dates, as today(centre) reads them. */
	private static void addTimezoneCentre(List<Object> centres, long centreId, String timezoneId) {
		if (timezoneId == null) {
			return;
		}
		TimeZone timezone = TimeZone.getTimeZone(timezoneId);
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
		isoFormat.setTimeZone(timezone);
		Date now = new Date();
		Map<String, Object> centre = new HashMap<String, Object>();
		centre.put("centreId", centreId);
		centre.put("timezone", timezoneId);
		centre.put("today", new DateSpan(isoFormat.format(now), timezone));
		centre.put("yesterday", new DateSpan(isoFormat.format(new Date(now.getTime() - 24 * 60 * 60 * 1000)), timezone));
		centre.put("tomorrow", new DateSpan(isoFormat.format(new Date(now.getTime() + 24 * 60 * 60 * 1000)), timezone));
		centres.add(centre);
	}

	/**
	 * Turns a java.text.SimpleDateFormat pattern into the strftime-style format of the pages'
	 * date picker, e.g. "dd/MM/yyyy HH:mm" gives "%d/%m/%Y %H:%M". Quoted text is copied.
	 */
	public static String javaDateFormatToJsDateFormat(String javaFormat) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < javaFormat.length()) {
			char c = javaFormat.charAt(i);
			if (c == '\'') {
				int end = javaFormat.indexOf('\'', i + 1);
				if (end == i + 1) {
					sb.append('\'');
				} else {
					sb.append(javaFormat, i + 1, end < 0 ? javaFormat.length() : end);
				}
				i = end < 0 ? javaFormat.length() : end + 1;
				continue;
			}
			int run = 1;
			while (i + run < javaFormat.length() && javaFormat.charAt(i + run) == c) {
				run++;
			}
			i += run;
			switch (c) {
			case 'y': sb.append(run == 2 ? "%y" : "%Y"); break;
			case 'M': sb.append(run >= 4 ? "%B" : run == 3 ? "%b" : "%m"); break;
			case 'd': sb.append(run == 1 ? "%e" : "%d"); break;
			case 'E': sb.append(run >= 4 ? "%A" : "%a"); break;
			case 'H': sb.append(run == 1 ? "%k" : "%H"); break;
			case 'h': sb.append(run == 1 ? "%l" : "%I"); break;
			case 'm': sb.append("%M"); break;
			case 's': sb.append("%S"); break;
			case 'a': sb.append("%p"); break;
			default:
				for (int k = 0; k < run; k++) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
