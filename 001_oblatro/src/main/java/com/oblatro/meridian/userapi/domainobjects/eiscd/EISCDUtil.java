package com.oblatro.meridian.userapi.domainobjects.eiscd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for reading the columns of an EISCD (Extended Industry Sort Code Directory) record.
 */
public final class EISCDUtil {

	/**
	 * The form of the date columns of an EISCD record, e.g. 20240131.
	 */
	private static final String EISCD_DATE_FORMAT = "yyyyMMdd";

	private EISCDUtil() {
	}

	/**
	 * Removes the leading and trailing white space of a column; an empty column gives null, so it
	 * is stored as no value.
	 *
	 * @param value the column text, may be null
	 * @return the trimmed text, or null when nothing is left
	 */
	public static String trimValue(final String value) {
		if (value == null) {
			return null;
		}
		final String trimmed = value.trim();
		return trimmed.isEmpty() ? null : trimmed;
	}

	/**
	 * Parses a date column in the form yyyyMMdd; a missing (null) column gives null.
	 *
	 * @param value the trimmed column text
	 * @return the date, or null
	 * @throws IllegalArgumentException when the text is not a valid yyyyMMdd date
	 */
	public static Date parseDate(final String value) {
		if (value == null) {
			return null;
		}
		final SimpleDateFormat format = new SimpleDateFormat(EISCD_DATE_FORMAT);
		format.setLenient(false);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid EISCD date '" + value + "', expected " + EISCD_DATE_FORMAT, e);
		}
	}
}
