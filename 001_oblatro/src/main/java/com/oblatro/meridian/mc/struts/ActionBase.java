package com.oblatro.meridian.mc.struts;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;

public abstract class ActionBase extends Action {

	public static final String _revision = "$Id: ActionBase.java,v 1.1 2010-06-11 00:37:18 devuser2 Exp $";
	private static Logger logger = Logger.getLogger(ActionBase.class.getName());

	/**
	 * validRange
	 * 
	 * @param errors
	 * @param fieldName
	 * @param lower
	 * @param upper
	 * @return
	 */

	public boolean validRange(ErrorList errors, String fieldName, int lower,
			int upper) {
		return validRange(errors, fieldName, lower, upper, null);
	}

	/**
	 * 
	 * @param errors
	 * @param fieldName
	 * @param lower
	 * @param upper
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */

	public boolean validRange(ErrorList errors, String fieldName, int lower,
			int upper, String longErrorText) {
		String valueString = errors.getFieldValue(fieldName);
		// Blank input passes here; pair this with validMandatory when the field is required.
		if (Text.isBlank(valueString)) {
			return true;
		}
		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		if (longErrorText == null) {
			// With no override, the default long text comes from the common bundle; an override
			// key is looked up in the ErrorList's own bundle instead.
			longErrorText = errorBundle.getString("error.range.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}
		// The -1 start value is never read; every path either parses the value or returns.
		int value = -1;
		try {
			// Text that is not an integer, or is outside int range such as "3000000000", is
			// reported as non-numeric, not as out of range.
			value = Integer.parseInt(valueString);
			// Both bounds are inclusive: with lower 1 and upper 10, both 1 and 10 pass.
			if (value < lower) {
				errors.addError(fieldName, errorBundle.getString("error.range.short"), MessageFormat.format(longErrorText, localFieldName, String.valueOf(lower), String.valueOf(upper)));
				return false;
			} else if (value > upper) {
				errors.addError(fieldName, errorBundle.getString("error.range.short"), MessageFormat.format(longErrorText, localFieldName, String.valueOf(lower), String.valueOf(upper)));
				return false;
			}
			return true; // success!
		} catch (NumberFormatException nfe) {
			errors.addError(fieldName, errorBundle.getString("error.numeric.short"), MessageFormat.format(errorBundle.getString("error.numeric.long"), localFieldName));
			return false;
		}
	}

	/**
	 * Check a date field is formatted in a particular way, using the supplied
	 * mask
	 * 
	 * @param errors
	 * @param fieldName
	 * @param formatString
	 * @return
	 */
	public boolean validDateFormat(ErrorList errors, String fieldName,
			String formatString) {
		return validDateFormat(errors, fieldName, formatString, null);
	}

	/**
	 * Check a date field is formatted in a particular way, using the supplied
	 * mask
	 * 
	 * @param errors
	 * @param fieldName
	 * @param formatString
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */

	public boolean validDateFormat(ErrorList errors, String fieldName,
			String formatString, String longErrorText) {
		String value = errors.getFieldValue(fieldName);
		if (Text.isBlank(value)) {
			return true;
		}
		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
		// Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
		// into the next year.
		dateFormat.setLenient(false);
		// A fixed sample instant, formatted with the caller's mask, is shown in the error text as
		// an example of the expected layout.
		Calendar cal = new GregorianCalendar(2004, 10, 30, 18, 0, 0);
		Date date = cal.getTime();
		if (longErrorText == null) {
			longErrorText = errorBundle.getString("error.date.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}
		try {
			// parse(String) only needs a valid prefix, so trailing text after a matching date is
			// still accepted.
			dateFormat.parse(value);
			return true;
		} catch (ParseException pe) {
			errors.addError(fieldName, errorBundle.getString("error.date.short"), MessageFormat.format(longErrorText, localFieldName, formatString, dateFormat.format(date)));
			return false;
		}
	}

	/**
	 * validDouble
	 * 
	 * Check a double field contains a valid number
	 * 
	 * @param errors
	 * @param fieldName
	 * @return
	 */

	public boolean validDouble(ErrorList errors, String fieldName) {
		return validDouble(errors, fieldName, null);
	}

	/**
	 * 
	 * @param errors
	 * @param fieldName
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */
	public boolean validDouble(ErrorList errors, String fieldName,
			String longErrorText) {
		String valueString = errors.getFieldValue(fieldName);
		if (Text.isBlank(valueString)) {
			return true;
		}
		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		if (longErrorText == null) {
			longErrorText = errorBundle.getString("error.numeric.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}
		double value = -1;

		try {
			// Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e5", so these
			// count as valid.
			value = Double.parseDouble(valueString);
		} catch (NumberFormatException nfe) {
			errors.addError(fieldName, errorBundle.getString("error.numeric.short"), MessageFormat.format(longErrorText, localFieldName));
			return false;
		}
		return true;
	}

	/**
	 * validLong
	 * 
	 * Check a field contains a valid long number
	 * 
	 * @param errors
	 * @param fieldName
	 * @return
	 */

	public boolean validLong(ErrorList errors, String fieldName) {
		return validLong(errors, fieldName, null);
	}

	/**
	 * 
	 * @param errors
	 * @param fieldName
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */

	public boolean validLong(ErrorList errors, String fieldName,
			String longErrorText) {
		String valueString = errors.getFieldValue(fieldName);
		if (Text.isBlank(valueString)) {
			return true;
		}
		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		if (longErrorText == null) {
			longErrorText = errorBundle.getString("error.numeric.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}
		long value = -1;
		try {
			// Values beyond long range fail here as non-numeric.
			value = Long.parseLong(valueString);
		} catch (NumberFormatException nfe) {
			errors.addError(fieldName, errorBundle.getString("error.numeric.short"), MessageFormat.format(longErrorText, localFieldName));
			return false;
		}
		return true;
	}

	/**
	 * validInclusive checks that either all or none of the comma separated
	 * fields are filled in
	 * 
	 * @param errors
	 * @param fieldNames
	 * @return
	 */

	public boolean validInclusive(ErrorList errors, String fieldNames) {
		return validInclusive(errors, fieldNames, null);
	}

	/**
	 * @param errors
	 * @param fieldNames
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */

	public boolean validInclusive(ErrorList errors, String fieldNames,
			String longErrorText) {
		// Names are split on "," with no trimming, so "a, b" looks up a field named " b".
		String[] fields = fieldNames.split(",");
		int fieldCount = 0;
		for (int i = 0; i < fields.length; i++) {
			String valueString = errors.getFieldValue(fields[i]);
			if (!Text.isBlank(valueString)) {
				fieldCount++;
			}
		}
		// Valid when no field or every field is filled; a partial set fails.
		if ((fieldCount == 0) || (fieldCount == fields.length)) {
			// valid case
			return true;
		} else {
			// invalid case
			ResourceBundle errorBundle = ResourceBundle.getBundle(
					"i18n.CommonResources", errors.getLocale());
			Object[] localisedFields = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				localisedFields[i] = errors.getLocalisedFieldName(fields[i]);
			}
			// The list message key is chosen by field count, e.g. three fields use "error.list.3",
			// so a key must exist for every count in use.
			String localisedFieldList = MessageFormat.format(errorBundle
					.getString("error.list." + fields.length), (Object[]) localisedFields);
			if (longErrorText == null) {
				longErrorText = errorBundle.getString("error.inclusive.long");
			} else {
				longErrorText = errors.getBundle().getString(longErrorText);
			}
			// The error is filed under the whole comma-separated string, not under any single
			// field name.
			errors.addError(fieldNames, errorBundle.getString("error.inclusive.short"), MessageFormat.format(longErrorText, localisedFieldList));
			return false;
		}
	}

	/**
	 * validMandatory checks a mandatory field and reports an error if it is
	 * blank
	 * 
	 * @param errors
	 * @param fieldName
	 * @return
	 */

	public boolean validMandatory(ErrorList errors, String fieldName) {
		return validMandatory(errors, fieldName, null);
	}

	/**
	 * @param errors
	 * @param fieldName
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */
	public boolean validMandatory(ErrorList errors, String fieldName,
			String longErrorText) {
		String valueString = errors.getFieldValue(fieldName);
		// A missing value is treated as empty, so an absent field is reported as blank rather than
		// failing.
		if (valueString == null) {
			valueString = "";
		}
		valueString = valueString.trim();

		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		if (longErrorText == null) {
			longErrorText = errorBundle.getString("error.mandatory.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}
		if (Text.isBlank(valueString)) {
			errors.addError(fieldName, errorBundle.getString("error.mandatory.short"), MessageFormat.format(longErrorText, localFieldName));
			return false;
		}
		return true;
	}

	/**
	 * validLength checks a text field to see if it is greater than the
	 * length
	 * 
	 * @param errors
	 * @param fieldName
	 * @param length
	 * @return
	 */

	public boolean validLength(ErrorList errors, String fieldName, int length) {
		return validLength(errors, fieldName, length, null);
	}

	/**
	 * 
	 * @param errors
	 * @param fieldName
	 * @param length
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */
	public boolean validLength(ErrorList errors, String fieldName, int length,
			String longErrorText) {
		String valueString = errors.getFieldValue(fieldName);
		if (Text.isBlank(valueString)) {
			return true;
		}
		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		if (longErrorText == null) {
			longErrorText = errorBundle.getString("error.length.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}
		// Length counts UTF-16 chars of the untrimmed value, so surrounding spaces count toward
		// the limit.
		if (valueString.length() > length) {
			errors.addError(fieldName, errorBundle.getString("error.length.short"), MessageFormat.format(longErrorText, localFieldName, new Long(length)));
			return false;
		}
		return true;
	}

	/**
	 * validTextArea checks a textarea to see if it has more than the lines (height)
	 * of the required width (length)
	 * 
	 * @param errors
	 * @param fieldName
	 * @param height
	 * @param length
	 * @return
	 */

	public boolean validTextArea(ErrorList errors, String fieldName, int height, int length) {
		return validTextArea(errors, fieldName, height, length, null);
	}

	/**
	 * 
	 * @param errors
	 * @param fieldName
	 * @param height
	 * @param length
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */
	public boolean validTextArea(ErrorList errors, String fieldName,
			int height, int length, String longErrorText) {
		String valueString = errors.getFieldValue(fieldName);
		if (Text.isBlank(valueString)) {
			return true;
		}
		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		if (longErrorText == null) {
			longErrorText = errorBundle.getString("error.textarea.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}
		StringTokenizer st = new StringTokenizer(valueString, "\n");
		long lineCount = 0;
		boolean valid = true;
		while (st.hasMoreTokens()) {
			// Blank lines are never counted: StringTokenizer merges consecutive newlines, so
			// "a\n\nb" gives two lines, and a trailing "\r" from CRLF input counts toward each
			// line's length.
			String line = st.nextToken();
			lineCount++;
			// A single over-long line fails at once, whatever the line count, with the same
			// message as too many lines.
			if (line.length() > length) {
				logger.debug("exceeded length count '" + length + "' with '" + line + "'");
				errors.addError(fieldName, errorBundle.getString("error.textarea.short"), MessageFormat.format(longErrorText, localFieldName, new Long(height), new Long(length)));
				return false;
			}
			// The height check runs after the line is counted, so a value with exactly height
			// lines passes and the first extra line fails.
			if (lineCount > height) {
				errors.addError(fieldName, errorBundle.getString("error.textarea.short"), MessageFormat.format(longErrorText, localFieldName, new Long(height), new Long(length)));
				return false;
			}
		}

		return true;
	}

	/**
	 * @param errors
	 * @param fieldName
	 * @param regexPattern
	 * @return
	 */
	public boolean validRegex(ErrorList errors, String fieldName, Pattern regexPattern) {
		return validRegex(errors, fieldName, regexPattern, null);
	}

	/**
	 * @param errors
	 * @param fieldName
	 * @param regexPattern
	 * @param longErrorText
	 *            key to a long error text message to be used in place of the
	 *            defult. Use null to mean no error text override.
	 * @return
	 */
	public boolean validRegex(ErrorList errors, String fieldName, Pattern regexPattern, String longErrorText) {
		String value = errors.getFieldValue(fieldName);
		if (Text.isBlank(value)) {
			return true;
		}
		ResourceBundle errorBundle = ResourceBundle.getBundle(
				"i18n.CommonResources", errors.getLocale());
		String localFieldName = errors.getLocalisedFieldName(fieldName);
		Matcher matcher = regexPattern.matcher(value);

		if (longErrorText == null) {
			longErrorText = errorBundle.getString("error.regex.long");
		} else {
			longErrorText = errors.getBundle().getString(longErrorText);
		}

		// matches() requires the whole value to match the pattern, not just a part of it.
		if (!matcher.matches()) {
			// The short text uses the "error.date.short" key, so a regex failure shows the same
			// short text as a date failure.
			errors.addError(fieldName, errorBundle.getString("error.date.short"), MessageFormat.format(longErrorText, localFieldName, regexPattern.pattern()));
			return false;
		}

		return true;
	}
}
