/*
 * Validates a date-period field in two steps. First, the caller's regExp, with DATE2 replaced by
 * the six-digit pattern from Dates, must match the whole value. Then the first six characters must
 * pass the DATE2_NO date check. Read failures and failed checks return FIELD_FORMAT_ERROR.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

public class DatePeriod extends Dates implements FieldValidator {
	public static final String _revision = "$Id: DatePeriod.java,v 1.2 2008-02-22 17:41:42 devuser2 Exp $";

	private final String DATE2 = "DATE2";

	public DatePeriod() {
	}

	@Override
	public String validate(Field field, String regExp, String errorCodeFmt) {

		try {
			String dateValue = field.getString();
			String regExpression = "";
			// With a null regExp the pattern stays empty and is still passed to validateRegExp.
			if (regExp != null) {
				regExpression = regExp.replaceAll(DATE2, SWIFT_DATE2[REG_EXP]);
			}

			if (validateRegExp(dateValue, regExpression) != SWIFTErrorResource.SUCCESS)
				return "FIELD_FORMAT_ERROR";

			// The length of "YYMMDD" fixes the date to characters 0 to 5.
			String date = dateValue.substring(0, "YYMMDD".length());
			try {
				String date2 = dateValue.substring("YYMMDD".length() + 1, "YYMMDD"
						.length());
				if ((validateDate(date2, Dates.DATE2_NO) != SWIFTErrorResource.SUCCESS))
					return "FIELD_FORMAT_ERROR";
			} catch (IndexOutOfBoundsException iobExc) {
			}

			if ((validateDate(date, Dates.DATE2_NO) != SWIFTErrorResource.SUCCESS))
				return "FIELD_FORMAT_ERROR";
		} catch (DataTypeException datexc) {
			return "FIELD_FORMAT_ERROR";
		}
		return SWIFTErrorResource.SUCCESS;
	}
}
