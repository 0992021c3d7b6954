package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.TimeValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Validates a time field with optional decimals and an optional UTC
 * indicator.
 * 
 */

public class TimeDecimalsUTCIndicator extends SWIFTFieldFormatter implements
		FieldValidator {
	public static Logger logger = Logger
			.getLogger(DateTimeDecimalsUTCIndicator.class);

	// The time subfield is mandatory; decimals and the UTC indicator are
	// optional.
	// UTC indicator element format options:
	// 1. e.g. /0000 (UTC)
	// 2. e.g. /02 (+02 UTC)
	// 3. e.g. /N0345 or /N03 (negative offset)

	protected final String defaultDateTimeDecimalUTCRegex = "^(([0-9]{6})([,][0-9]{1,3})?(([/])([N])?([0-9]{2})([0-9]{2})?)?)$";

	/**
	 * Parsed parts are kept in instance fields and overwritten on each match, so concurrent use of
	 * one instance mixes values.
	 */
	private String timeDecimalsUtc, time, decimals, utcIndicator;

	/**
	 * regex: ^(([0-9]{6})([,][0-9]{1,3})?(([/])([N])?([0-9]{2})([0-9]{2})?)?)$
	 * 
	 * xcodes: T38 if the time is invalid, T14 if a negative UTC indicator is
	 * "00" or "0000", T39 if the UTC indicator is invalid.
	 */
	@Override
	public String validate(Field field, String regexPattern, String name)
			throws MeridianException {

		// check regex
		if (Text.isBlank(regexPattern)) {
			// With the default pattern, group 2 is the six-digit time and group 4 the whole UTC
			// part including its slash.
			regexPattern = defaultDateTimeDecimalUTCRegex;
		}

		String val = field.getString();
		if (validateRegExp(val, regexPattern) != SWIFTErrorResource.SUCCESS) {
			return "FIELD_FORMAT_ERROR";
		}
		// group

		group(regexPattern, val);

		TimeValidator timeValidator = new TimeValidator();

		if (!Text.isBlank(time)) {
			// time subfield format
			if (!isValidAgainstT38(timeValidator)) {
				return "T38";
			}
		}

		if (!Text.isBlank(utcIndicator)) {
			String amount = null;
			if (isNegative(utcIndicator)) {
				// For "/N0345" this skips "/N" and leaves "0345"; for "/02" the else branch leaves
				// "02".
				amount = utcIndicator.substring(2);
				// A negative offset of zero is rejected as T14 before the range check.
				if (!isValidAgainstT14(amount)) {
					return "T14";
				}
			} else {
				amount = utcIndicator.substring(1);
			}
			if (!isValidAgainstT39(timeValidator, amount)) {
				return "T39";
			}
		}
		
		return SWIFTErrorResource.SUCCESS;
	}

	/**
	 * Group numbers follow the default pattern; a caller pattern with different grouping fills
	 * these fields with other parts.
	 */
	private void group(String regexPattern, String val) {
		Pattern pattern = Pattern.compile(regexPattern);
		Matcher matcher = pattern.matcher(val);

		if (matcher.matches()) {
			timeDecimalsUtc = matcher.group(1);
			time = matcher.group(2);
			decimals = matcher.group(3);
			utcIndicator = matcher.group(4);
		}
	}

	private boolean isValidAgainstT39(TimeValidator timeValidator,
			String utcIndicator2) {
		char format = '\0';
		// Format '3' is used for a two-digit hour offset and '2' for a four-digit hhmm offset; any
		// other length passes '\0'.
		if (utcIndicator2.length() == 2)
			format = '3';
		else if (utcIndicator2.length() == 4)
			format = '2';

		if (timeValidator.validateTime(utcIndicator2, format) != SWIFTErrorResource.SUCCESS) {
			return false;
		}
		return true;
	}

	private boolean isValidAgainstT14(String s) {
		if (s.equals("00") || s.equals("0000"))
			return false;
		return true;
	}

	private boolean isValidAgainstT38(TimeValidator timeValidator) {
		// Format '1' is used for the six-digit time subfield.
		if (timeValidator.validateTime(time, '1') != SWIFTErrorResource.SUCCESS) {
			return false;
		}
		return true;
	}

	private boolean isNegative(String s) {
		return s.startsWith("/N");
	}

}
