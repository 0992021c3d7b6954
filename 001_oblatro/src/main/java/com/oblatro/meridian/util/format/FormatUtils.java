package com.oblatro.meridian.util.format;

import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FormatUtils {

	public static final String _revision = "$Id: FormatUtils.java,v 1.10.20.2 2011/08/18 15:09:47 devuser2 Exp $";

	/**
	 * SimpleDateFormat and DecimalFormat are not thread safe, so each thread gets its own; callers
	 * apply a pattern before every use.
	 */
	private static ThreadLocal dateFormatLocal = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new SimpleDateFormat();
		}
	};

	private static ThreadLocal decimalFormatLocal = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new DecimalFormat();
		}
	};

	private boolean useISODates;

	public void setUseISODates(boolean useISODates) {
		this.useISODates = useISODates;
	}

	public boolean getUseISODates() {
		return useISODates;
	}

	/**
	 * In addition to parsing the passed in String, this also sets the parsed
	 * data on the passed-in field, doing any required data type conversion.
	 */
	public void parseAndSet(String text, FieldImpl field) throws MessageFormatException {
		FieldAttributes fieldAttrs = field.getFieldAttributes();

		// A null text is skipped only when the field has a default; with no default a null still
		// reaches the type switch.
		if ((text == null) && (fieldAttrs.defaultValue != null)) {
			// The field has a default value, so nothing is set here.
			return;
		}

		try {
			switch (fieldAttrs.type) {
			case 0: // string
				field.set(text);
				break;

			case 1: // numeric
				// Blank numeric text is stored as zero rather than rejected.
				if (text.trim().equals("")) {
					field.set(parseDouble("0", field));
				} else {
					field.set(parseDouble(text.trim(), field));
				}
				break;

			case 2: // date
				Date parsedDate = parseDateSubtype(text.trim(), fieldAttrs);
				field.set(parsedDate);
				break;

			default:
				throw new MessageFormatException("Unexpected field type " + fieldAttrs.type + " for field name '"
						+ fieldAttrs.name + "'");
			}
		} catch (Exception e) {
			// Always rethrown as a MessageFormatException naming the field.
			throw new MessageFormatException(
					"Field " + field.getFieldName() + ": can't be parsed and set '" + text + "'", e);
		}
	}

	/**
	 * Helper method to parse doubles, using the field's format pattern when
	 * one is set.
	 * 
	 * @param field The field from which the format is obtained. Also used for
	 *        error reporting.
	 */
	public double parseDouble(String text, FieldImpl field) throws MessageFormatException {
		try {
			FieldAttributes fieldAtrributes = field.getFieldAttributes();
			String format = fieldAtrributes.format;
			DecimalFormat decimalFormat = (DecimalFormat) decimalFormatLocal.get();

			if ((format != null) && (format.length() > 0)) {
				decimalFormat.applyPattern(format);
				return decimalFormat.parse(text.trim()).doubleValue();
			} else {
				return Double.parseDouble(text.trim());
			}
		} catch (Exception e) {
			throw new MessageFormatException("Field " + field.getFieldName() + ": can't parse '" + text
					+ "' as a double", e);
		}
	}

	public Date parseDateSubtype(String text, FieldAttributes fieldAttrs) throws InvalidDateException,
			MessageFormatException {
		if ((text == null) || (text.trim().length() == 0)) {
			return null;
		}

		if (useISODates) {
			return DateParser.parse(text);
		} else {
			switch (fieldAttrs.dateType) {
			case 3: // date with pattern
				return parseDate(text, fieldAttrs);
			case 4: // synon date
				return parseSynonDate(text);
			case 5: // day count
				return parseDayCount(text, fieldAttrs);
			default:
				throw new MessageFormatException("Unexpected date subtype " + fieldAttrs.dateType);
			}
		}
	}

	/**
	 * Output the field data to a String.
	 */
	public String format(FieldImpl field) throws DataTypeException, MessageFormatException {
		if (field.isNull()) {
			return null;
		}

		FieldAttributes fieldAttrs = field.getFieldAttributes();
		String rtnValue = null;
		switch (fieldAttrs.type) {
		case 0: // string
			rtnValue = field.getString();
			break;

		case 1: // numeric
			rtnValue = formatDouble(field.getDouble(), fieldAttrs);
			break;            

		case 2: // date
			rtnValue = formatDateSubtype(field.getDate(), fieldAttrs);
			break;

		default:
			throw new MessageFormatException("Unexpected field type " + fieldAttrs.type);
		}
		return rtnValue;
	}

	public String formatDouble(double value, FieldAttributes fieldAttrs) throws MessageFormatException {
		try {
			String format = fieldAttrs.format;
			DecimalFormat decimalFormat = (DecimalFormat) decimalFormatLocal.get();

			if ((format != null) && (format.length() > 0)) {
				decimalFormat.applyPattern(format);
				return decimalFormat.format(value);
			} else {
				return Double.toString(value);
			}
		} catch (Exception e) {
			throw new MessageFormatException("Can't format double value", e);
		}
	}

	public String formatDateSubtype(Date value, FieldAttributes fieldAttrs) throws MessageFormatException {
		if (useISODates) {
			return DateParser.getIsoDate(value);
		}
		switch (fieldAttrs.dateType) {
		case 3: // date with pattern
			return formatDate(value, fieldAttrs);
		case 4: // synon date
			return formatSynonDate(value);
		case 5: // day count
			return formatDayCount(value, fieldAttrs);
		default:
			throw new MessageFormatException("Unexpected date subtype " + fieldAttrs.dateType);
		}
	}

	/**
	 * Parses the passed in text as a Date, using the field's format pattern.
	 * 
	 * @param text
	 *            The text to parse
	 * @param fieldAttrs
	 *            Contains the pattern to parse the date with.
	 * @return The parsed Date.
	 */
	private Date parseDate(String text, FieldAttributes fieldAttrs) throws MessageFormatException {
		try {
			SimpleDateFormat dateFormat = (SimpleDateFormat) dateFormatLocal.get();

			// "yd" text is the last year digit then the day of the year; the first three digits of
			// the current year are prepended, so in 2023 "5032" parses as day 32 of 2025.
			if (fieldAttrs.format.equalsIgnoreCase("yd") == true) {
				// Year-day format: the text holds the last digit of the year
				// followed by the day of the year.
				Calendar calNow = new GregorianCalendar();
				calNow.setTime(new Date());
				String year = "" + calNow.get(Calendar.YEAR);
				year = year.substring(0, 3);
				dateFormat.applyPattern("yyyyd");
				return dateFormat.parse(year + text);
			} else {
				dateFormat.applyPattern(fieldAttrs.format);
				return dateFormat.parse(text);
			}

		} catch (Exception e) {
			throw new MessageFormatException("Field " + fieldAttrs.name + ": can't parse date '" + text
					+ "' with pattern '" + fieldAttrs.format + "'", e);
		}
	}

	private Date parseDayCount(String text, FieldAttributes fieldAttrs) throws MessageFormatException {
		try {
			Date baseDate = fieldAttrs.baseDate;

			// The day count is an offset in days from the field's base date; a negative count
			// moves back from it.
			int dayCount = Integer.parseInt(text);

			Day day = new Day(baseDate);
			day.advance(dayCount);

			Date date = day.toDate();
			return date;
		} catch (Exception e) {
			throw new MessageFormatException("Field " + fieldAttrs.name + ": can't parse day count '" + text + "'", e);
		}
	}

	private Date parseSynonDate(String text) throws MessageFormatException {
		try {
			// Expected layout: century digit, two-digit year, month, then day
			int synon = Integer.parseInt(text.substring(0, 1));
			int year = Integer.parseInt(text.substring(1, 3));
			int month = Integer.parseInt(text.substring(3, 5));
			int day = Integer.parseInt(text.substring(5));

			Calendar myCal = Calendar.getInstance();
			// Calendar months are zero based; milliseconds are left from the current time.
			myCal.set(year + 100 * synon + 1900, month - 1, day, 0, 0, 0);
			Date date = myCal.getTime();

			return date;
		} catch (Exception e) {
			throw new MessageFormatException("Can't parse synon date '" + text + "'", e);
		}
	}

	/**
	 * Formats the passed in Date as a String, using the field's format
	 * pattern.
	 * 
	 * @param value
	 *            The date to format
	 * @param fieldAttrs
	 *            Contains the pattern to format the date with.
	 * @return The formatted Date.
	 */
	private String formatDate(Date value, FieldAttributes fieldAttrs) throws MessageFormatException {
		try {
			if (value == null) {
				return null;
			}
			if (fieldAttrs.format.equalsIgnoreCase("yd") == true) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(value);
				String year = "" + cal.get(Calendar.YEAR);
				String dayOfYear = "" + cal.get(Calendar.DAY_OF_YEAR);
				int charsToPad = 3 - dayOfYear.length();
				for (int i = 0; i < charsToPad; i++) {
					dayOfYear = "0" + dayOfYear;
				}
				// Keeps only the last year digit and pads the day of the year to three digits, so
				// 1 Feb 2023 becomes "3032".
				return (year.substring(3) + dayOfYear);
			} else {
				SimpleDateFormat dateFormat = (SimpleDateFormat) dateFormatLocal.get();
				dateFormat.applyPattern(fieldAttrs.format);
				return dateFormat.format(value);
			}
		} catch (Exception e) {
			throw new MessageFormatException("Can't format date", e);
		}

	}

	private String formatDayCount(Date value, FieldAttributes fieldAttrs) throws MessageFormatException {
		try {
			if (value == null) {
				return null;
			}

			Day valueDay = new Day(value);
			Day baseDay = new Day(fieldAttrs.baseDate);

			int dayCount = valueDay.daysBetween(baseDay);
			return Integer.toString(dayCount);
		} catch (Exception e) {
			throw new MessageFormatException("Can't format day count", e);
		}
	}

	private String formatSynonDate(Date value) throws MessageFormatException {
		try {
			if (value == null) {
				return null;
			}

			Calendar valCal = Calendar.getInstance();
			valCal.setTime(value);
			// Only years 1900 to 2899 give a single century digit 0 to 9; others are rejected.
			int synonCentury = (valCal.get(Calendar.YEAR) - 1900) / 100;

			if (synonCentury < 0 || synonCentury > 9) {
				throw new InvalidDateException("invalid Synon century");
			}

			Object args[] = { new Integer(synonCentury), value };
			return MessageFormat.format("{0,number,0}{1,date,yyMMdd}", args);
		} catch (Exception e) {
			throw new MessageFormatException("Can't format synon date", e);
		}
	}

}
