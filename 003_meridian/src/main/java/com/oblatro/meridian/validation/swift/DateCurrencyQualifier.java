/*
 * Checks a SWIFT field that holds dates, qualifiers and currency codes. validate takes its pattern
 * from the regExp argument or the field's metadata, replaces the Q1 to Q3 placeholders with the
 * field's qualifier lists and DATE2 and CURRENCYCODE with digit and letter classes, then splits
 * both the pattern and the value into two tokens each. Before any pattern match it checks dates at
 * fixed offsets with Dates and currency codes found after the first comma with the inherited
 * validateCurrency. init stores the static data cache in the inherited field.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.StringTokenizer;

public class DateCurrencyQualifier extends SWIFTFieldFormatter implements
		FieldValidator, InitialiseValidator {
	public static final String _revision = "$Id: DateCurrencyQualifier.java,v 1.3 2010-11-23 02:20:49 devuser1 Exp $";

	public static final String[] QUALIFIERS = { "Q1" };

	public static final int TOTAL_QUALIFIERS = 3;

	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}

	public String validate(Field field, String regExp, String errorCodeFmt) {

		// definitions
		String fieldValue = null;
		String regExpression = regExp; // we may NOT always have metaData
		// defined.
		String regExpString = null;
		String metaData = null;
		String test1 = null;
		String test2 = null;
		String subField1 = null;
		String subField2 = null;
		StringTokenizer strTkReg = null;
		StringTokenizer strTkField = null;
		metaData = ""; // initialization

		try {
			fieldValue = field.getString();
		} catch (DataTypeException exc) {
			return "FIELD_FORMAT_ERROR";

		}

		// Extracting MetaData
		metaData = getMetaData(field, "RegularExpression");
		// Later metadata wins: ExtendedRegularExpression overrides RegularExpression, which
		// overrides the regExp argument.
		if (!Text.isBlank(metaData)) {
			regExpression = metaData;
		}

		metaData = getMetaData(field, "ExtendedRegularExpression");
		if (!Text.isBlank(metaData)) {
			regExpression = metaData;
		}

		// get the qualifiers from the MetaData, string, instead of assuming the
		// previous string contains that information.
		String qualString = getMetaData(field, "Qualifiers");
		test1 = convertQualifiersList(qualString);
		// Q1 is replaced wherever it occurs, with no position check.
		regExpression = regExpression.replaceAll("Q1", test1);

		int qualifier2Position = regExpression.indexOf("Q2");
		String qualString2 = getMetaData(field, "Qualifiers2");
		test1 = convertQualifiersList(qualString2);
		// Q2, and Q3 below, are replaced only when the placeholder appears after index 0, while
		// the metadata lookup and conversion run either way.
		if (qualifier2Position > 0)
			regExpression = regExpression.replaceAll("Q2", test1);

		int qualifier3Position = regExpression.indexOf("Q3");
		String qualString3 = getMetaData(field, "Qualifiers3");
		test1 = convertQualifiersList(qualString3);
		if (qualifier3Position > 0)
			regExpression = regExpression.replaceAll("Q3", test1);

		// DATE2 becomes exactly six digits and CURRENCYCODE three uppercase letters.
		regExpression = regExpression.replaceAll("DATE2", "[0-9]{6}");
		regExpression = regExpression.replaceAll("CURRENCYCODE",
				"[A-Z]{3}");

		// Both pattern and value must yield at least two tokens, since nextToken throws
		// NoSuchElementException otherwise and nothing here catches it.
		strTkReg = new StringTokenizer(regExpression, "\\n");
		strTkField = new StringTokenizer(fieldValue, "\\n");

		// the first line's pattern is anchored at its end
		regExpString = strTkReg.nextToken();
		regExpString = regExpString + "$";
		
		// The second pattern token is matched later against the second value token.
		subField1 = strTkReg.nextToken();
		test2 = strTkField.nextToken();
		subField2 = strTkField.nextToken();

		Dates date = new Dates();
		// success code
		String result = SWIFTErrorResource.SUCCESS;
		if (field.getFieldAttributes().tag.equals(":68B:")) {
			// If the last '/' is at index 12, endOfYear is 13 and the third date is the six
			// characters from 13 to 18.
			int endOfYear = fieldValue.lastIndexOf('/') + 1;
			int index = 0;
			if ((date.validateDate(fieldValue.substring(0, 6), Dates.DATE2_NO)) != SWIFTErrorResource.SUCCESS) {
				return "INVALID_DATE";
			}
			if ((date.validateDate(fieldValue.substring(6, 12), Dates.DATE2_NO)) != SWIFTErrorResource.SUCCESS) {
				return "INVALID_DATE";
			}
			if ((date
					.validateDate(fieldValue.substring(endOfYear, endOfYear + 6),
							Dates.DATE2_NO)) != SWIFTErrorResource.SUCCESS) {
				return "INVALID_DATE";
			}
			// The scan starts at the first comma and stops on the next uppercase letter; with no
			// comma indexOf gives -1, so the scan starts at 0, and with no uppercase letter charAt
			// throws StringIndexOutOfBoundsException.
			index = fieldValue.indexOf(",");
			do {
				index++;
			} while (!Character.isUpperCase(fieldValue.charAt(index)));

			// Each pass validates three letters as a currency, skips them, then moves to the next
			// uppercase letter or stops at the last index.
			for (int i = 0; i < 2; i++) {
				result = validateCurrency(fieldValue.substring(index, index + 3));
				if (result != SWIFTErrorResource.SUCCESS) {
					return result;
				}

				index += 3;
				while (index < fieldValue.length() - 1) {
					index++;
					if (Character.isUpperCase(fieldValue.charAt(index))) {
						break;
					}
				}
			}
		} else {
			// Here endOfYear is two past the last '/', so with '/' at 5 the character at 7 is
			// read, and a date is checked only if that character is a digit.
			int endOfYear = fieldValue.lastIndexOf('/') + 2;
			int index = 0;

			if (Character.isDigit(fieldValue.charAt(endOfYear))) {
				if ((date.validateDate(
						fieldValue.substring(endOfYear, endOfYear + 6),
						Dates.DATE2_NO)) != SWIFTErrorResource.SUCCESS) {
					return "INVALID_DATE";
				}
			}

			index = fieldValue.indexOf(",");
			do {
				index++;
			} while (!Character.isUpperCase(fieldValue.charAt(index)));

			for (int i = 0; i < 3; i++) {
				result = validateCurrency(fieldValue.substring(index, index + 3));
				if (result != SWIFTErrorResource.SUCCESS) {
					return result;
				}

				index += 3;
				while (index < fieldValue.length() - 1) {
					index++;
					if (Character.isUpperCase(fieldValue.charAt(index))) {
						break;
					}
				}
			}

		}

		// Success is reported as null, and the two format matches run only after every date and
		// currency check has passed.
		if ((validateRegExp(test2, regExpString) == SWIFTErrorResource.SUCCESS)
				&& (validateRegExp(subField2, subField1) == SWIFTErrorResource.SUCCESS)) {
			return null;
		} else {
			return "FIELD_FORMAT_ERROR";
		}
	}

}
