package com.oblatro.meridian.util.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * ISO 8601 dates: "yyyy-MM-dd" or a date and time "yyyy-MM-ddTHH:mm:ss[.SSS][zone]".
 */
public class DateParser {

	private DateParser() {
	}

	/**
	 * @throws InvalidDateException if the text is not an ISO 8601 date or date and time
	 */
	public static Date parse(String text) throws InvalidDateException {
		String value = text.trim();
		try {
			if (value.length() == 10) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				format.setLenient(false);
				return format.parse(value);
			}
			return DatatypeConverter.parseDateTime(value).getTime();
		} catch (ParseException e) {
			throw new InvalidDateException("Invalid ISO date '" + text + "'");
		} catch (IllegalArgumentException e) {
			throw new InvalidDateException("Invalid ISO date '" + text + "'");
		}
	}

	/** The date and time in ISO 8601 form with the zone offset. */
	public static String getIsoDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return DatatypeConverter.printDateTime(cal);
	}
}
