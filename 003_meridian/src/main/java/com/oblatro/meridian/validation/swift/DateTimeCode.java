/*
 * Validates a value that starts with a DATE2 date followed by a time. After a pattern check, the
 * date is taken as the first six characters, the length of the ddMMyy format. The time is the
 * characters that follow, as many as TimeValidator's time format has. A bad date gives
 * FIELD_FORMAT_ERROR and a bad time gives INVALID_TIME.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

public class DateTimeCode extends Dates implements FieldValidator {
	public static final String _revision = "$Id: DateTimeCode.java,v 1.2 2008-02-22 17:41:42 devuser2 Exp $";

	public DateTimeCode() {
	}

	@Override
	public String validate(Field field, String regExp, String errorCodeFmt) {

		try {
			TimeValidator timeValidator = new TimeValidator();
			String dateTimeCode = field.getString();
			String regExpString = null;
			int initialIndex = 0;
			regExpString = "^[" + SWIFT_DATE2[REG_EXP]
					+ timeValidator.SWIFT_TIME2[REG_EXP] + "[([A-Z]{1,7})?]$";
			if (validateRegExp(dateTimeCode, regExpString) != SWIFTErrorResource.SUCCESS) {
				return "FIELD_FORMAT_ERROR";
			}

			initialIndex = SWIFT_DATE2[FORMAT].length();
			String date = dateTimeCode.substring(0, initialIndex);
			if (validateDate(date, Dates.DATE2_NO) != SWIFTErrorResource.SUCCESS) {
				return "FIELD_FORMAT_ERROR";
			}

			int finalIndex = initialIndex
					+ timeValidator.SWIFT_TIME2[FORMAT].length();
			String time = dateTimeCode.substring(initialIndex, finalIndex);

			// Only a valid time returns SUCCESS; otherwise control falls through to INVALID_TIME
			// at the end.
			if ((timeValidator.validateTime(time, '2') == SWIFTErrorResource.SUCCESS)) {
				return SWIFTErrorResource.SUCCESS;
			}

		} catch (DataTypeException datexc) {
			return "FIELD_FORMAT_ERROR";
		}
		return "INVALID_TIME";
	}
}
