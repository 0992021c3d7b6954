package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * This class provides validation of date fields in SWIFT messages. The dates
 * are constructed with 2 separate string arrays, containing the format and the
 * regular expression.
 * 
 */
public class Dates extends SWIFTFieldFormatter implements FieldValidator {
	public static final String _revision = "$Id: Dates.java,v 1.8 2014-08-20 10:44:00 devuser3 Exp $";

	private final String CENTURY = "([0-9]{2})";

	private final String YEAR = "([0-9]{2})";

	private final String MONTH = "([0]{1}[1-9]{1}|[1]{1}[0-2]{1})";

	private final String DAY = "([1-2]{1}[0-9]{1}|3[0-1]{1}|0[1-9]{1})";

	// date numbers, read from the validation argument
	public static final char DATE1_NO = '1';

	public static final char DATE2_NO = '2';

	public static final char DATE3_NO = '3';

	public static final char DATE4_NO = '4';

	protected final char DATE5_NO = '5';

	public static final char DATE6_NO = '6';

	/**
	 * For DATE1 the regex is month then day, but validateDate reads the value in another order.
	 */
	private final String[] SWIFT_DATE1 = { "ddMM",
			MONTH + DAY };

	protected String[] SWIFT_DATE2 = { "ddMMyy",
			CENTURY + MONTH + DAY };

	private final String[] SWIFT_DATE3 = { 
			"--not used, apparently--", CENTURY + MONTH };

	private final String[] SWIFT_DATE4 = { 
			"ddMMyyyy", CENTURY + YEAR + MONTH + DAY };

	private final String[] SWIFT_DATE6 = { "yyyyMMdd",
			CENTURY + YEAR + MONTH + DAY };
	
	// array element index constants
	protected final short FORMAT = 
			0;

	protected final short REG_EXP = 1;

	/**
	 * validate reads the date number from this position of the argument, so "DATE2" yields '2'.
	 */
	public static final short DATE_NO = 4;
	
	/**
	 * Return the list of fields containing T50 date.
	 * 
	 * @return the tags of the T50 date fields
	 */
	public List<String> getT50FieldList() {
		return t50FieldsList;
	}
	// Field tags validated with the T50 date rules.
	public static final List<String> t50FieldsList = Arrays.asList(new String[]{":30:", ":32A:", ":30M:", ":30S:"});

	private String validateDateFormat(String format, String dateValue) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		// strict parsing rejects dates out of range, e.g. 31 February
		try {
			// Without non-lenient parsing, 310224 would roll over into March instead of failing.
			formatter.setLenient(false);
			formatter.parse(dateValue);
		} catch (Exception pExc) {
			return "DATE_FORMAT_ERROR";
		}
		return SWIFTErrorResource.SUCCESS;
	}

	public String validate(Field field, String regExp, String errorCodeFmt) {
		try {
			// An argument of five characters or fewer has no date number and is rejected.
			if (regExp.length() <= DATE_NO)
				return "FIELD_FORMAT_ERROR";
			String dateValue = field.getString();
			char dateNumber = regExp.charAt(DATE_NO);
			String fieldTag = field.getFieldAttributes().tag;
			String result;
			// tags in t50FieldsList use the T50 date rules
			if(t50FieldsList.contains(fieldTag))
				result = validateDateT50(dateValue, dateNumber);
			else
				result = validateDate(dateValue, dateNumber);
			return result;
		} catch (DataTypeException datexc) {
			return "FIELD_FORMAT_ERROR";
		}
	}

	// T50 date checks; two-digit years from 61 to 79 are rejected.
	public String validateDateT50(String dateValue, char dateNumber) {
		String result = SWIFTErrorResource.SUCCESS;
		String regExpStringDate2 = "^([0-9]{6})$";
		// DATE4 accepts one to eight digits here; validateDate then rejects any length but 8.
		String regExpStringDate4 = "^([0-9]{1,8})$";
	
		switch (dateNumber) {
		
			case Dates.DATE2_NO: {
					if (dateValue.length() != 6)
						return "DATE_FORMAT_ERROR";
					if ((validateRegExp(dateValue, regExpStringDate2)) != SWIFTErrorResource.SUCCESS)
						return "DATE_FORMAT_ERROR";
					// rearrange to ddMMyy
					String formattedDate = dateValue.substring(4, 6)
							+ dateValue.substring(2, 4)
							+ dateValue.substring(0, 2);
					String yearString = dateValue.substring(0, 2);
					int yearInt = Integer.parseInt(yearString);
					if (yearInt > 60 && yearInt < 80) {
							return "T50_INVALID_DATE";
					}
					result = validateDateFormat(SWIFT_DATE2[FORMAT], formattedDate);
					break;
				}
				case Dates.DATE4_NO: {
					if ((validateRegExp(dateValue, regExpStringDate4)) != SWIFTErrorResource.SUCCESS)
						return "FIELD_FORMAT_ERROR";
	
					result = validateDate(dateValue, Dates.DATE4_NO);
					if( SWIFTErrorResource.SUCCESS != result )	result = "T50_INVALID_DATE";
								
					break;
				}
				case Dates.DATE6_NO:
					if (dateValue.length() != 8) {
						result = "DATE_FORMAT_ERROR";
						break;
					}
					// A year of 0000 is rejected before parsing.
					if (dateValue.startsWith("0000")
							|| validateDateFormat(SWIFT_DATE6[FORMAT], dateValue) != SWIFTErrorResource.SUCCESS)
						result = "T50_INVALID_DATE";
					break;
				default:
					result = "NO_VALIDATION_ARGS";
		}
	
		return result;
	}

	/**
	 * Carries out validation based on the date number passed in:
	 * DATE1_NO - 4 digits (MMdd) in the current year, DATE2_NO - 6 digits
	 * (yyMMdd), DATE3_NO - 4 digits (yyMM, pattern check only), DATE4_NO - 8
	 * digits (yyyyMMdd), DATE5_NO - 17 characters (two yyyyMMdd dates
	 * separated by one character), DATE6_NO - 8 digits (yyyyMMdd, ISO 8601).
	 */
	public String validateDate(String dateValue, char dateNumber) {

		String result = SWIFTErrorResource.SUCCESS;
		String dateValue2 = null;
		
		if (Text.isBlank(dateValue)) {
			return "FIELD_FORMAT_ERROR";
		}

		switch (dateNumber) {
		case DATE1_NO: {
			if (dateValue.length() != 4) {
				result = "DATE_FORMAT_ERROR";
				break;
			}
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// convert current year to 2 digit value
			String formattedDate = dateValue.substring(2, 4)
					+ dateValue.substring(0, 2)
					+ String.valueOf(year).substring(2, 4);

			result = validateDateFormat(SWIFT_DATE2[FORMAT], formattedDate);
			break;
		}
		case DATE2_NO: {
			if (dateValue.length() != 6) {
				result = "DATE_FORMAT_ERROR";
				break;
			}
			// rearrange to ddMMyy
			String formattedDate = dateValue.substring(4, 6)
					+ dateValue.substring(2, 4) + dateValue.substring(0, 2);

			result = validateDateFormat(SWIFT_DATE2[FORMAT], formattedDate);
			break;
		}
		case DATE3_NO:
			result = validateRegExp(dateValue, "^" + SWIFT_DATE3[REG_EXP] + "$");
			break;
		case DATE4_NO: {
			if (dateValue.length() != 8) {
				result = "DATE_FORMAT_ERROR";
				break;
			}
			String formattedDate = dateValue.substring(6, 8)
					+ dateValue.substring(4, 6) + dateValue.substring(0, 4);
			result = validateDateFormat(SWIFT_DATE4[FORMAT], formattedDate);
			break;
		}
		case DATE5_NO: {
			if (dateValue.length() != 17) {
				result = "DATE_FORMAT_ERROR";
				break;
			}
			String regExp = "^" + SWIFT_DATE4[REG_EXP] + "$";
			result = validateRegExp(dateValue.substring(0, 8), regExp);
			if (result == SWIFTErrorResource.SUCCESS) {
				dateValue2 = dateValue.substring(9);
			}
			// If the first date fails its pattern, dateValue2 stays null and the second pattern
			// check decides the result.
			result = validateRegExp(dateValue2, regExp);
			// check the first date
			if (result == SWIFTErrorResource.SUCCESS) {
				String formattedDate = dateValue.substring(6, 8)
						+ dateValue.substring(4, 6) + dateValue.substring(0, 4);
				result = validateDateFormat(SWIFT_DATE4[FORMAT], formattedDate);
			}
			// check the second date
			if (result == SWIFTErrorResource.SUCCESS) {
				String formattedDate = dateValue2.substring(6, 8)
						+ dateValue2.substring(4, 6)
						+ dateValue2.substring(0, 4);
				result = validateDateFormat(SWIFT_DATE4[FORMAT], formattedDate);
			}
			break;
		}
		case DATE6_NO: {
			// yyyyMMdd (ISO 8601) date
			if (validateRegExp(dateValue, SWIFT_DATE6[REG_EXP]) == SWIFTErrorResource.SUCCESS) {
				result = validateDateFormat(SWIFT_DATE6[FORMAT], dateValue);
				break;
			} else {
				result = "DATE_FORMAT_ERROR";
				break;
			}
		}
		default:
			result = "NO_VALIDATION_ARGS";
		}

		return result;
	}

}
