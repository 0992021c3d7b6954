package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

@Deprecated
public class Amounts extends SWIFTFieldFormatter implements FieldValidator {
	
	/**
	 * This will validate the amounts.
	 * 
	 * @param field
	 * @param argument1
	 * @param argument2
	 * @return String - error constant
	 */
	public String validate(Field field, String argument1, String argument2) {

		try {

			String value = field.getString();

			// Get the meta-data for the regular expression first before the
			// argument.
			String regularExpression = getMetaData(field, "RegularExpression");
			// Field metadata wins over argument1, which is used only when the metadata is null or
			// empty.
			if (regularExpression == null || regularExpression.length() <= 0) {
				regularExpression = argument1;
			}

			// Try validating with the regexp package.
			if (validateRegExp(value, regularExpression) != SWIFTErrorResource.SUCCESS) {

				// Try validating with the Apache REGEXP package (assuming that
				// the regular expression was meant for the Perl 5 RegExp lib).
				if (validateRegExpApacheRE(value, regularExpression) != SWIFTErrorResource.SUCCESS) {
					return "INVALID_AMOUNT";
				}
			}

			// If a length constraint is specified, enforce it.
			if (argument2 != null && argument2.toUpperCase().startsWith("LENGTH=")) {
				int length = Integer.parseInt(argument2.substring(7));
				if (value.length() > length) {
					return "FIELD_FORMAT_ERROR";
				}
			}

			// Return success if no errors were encountered.
			return null;
		} catch (DataTypeException e) {
			return "FIELD_FORMAT_ERROR";
		}
	}
}
