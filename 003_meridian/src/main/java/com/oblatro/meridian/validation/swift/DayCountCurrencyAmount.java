/*
 * Validates a field made of a day or month letter, three digits, five uppercase letters and an
 * amount containing a comma. After the pattern check it reads the day numbers, a two-letter code
 * and a three-letter currency at fixed offsets. The code must match the field's Qualifiers
 * metadata when present, or else one of a fixed set of prefixes. The currency goes to the
 * inherited validateCurrency, whose error code is returned unchanged.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

public class DayCountCurrencyAmount extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator {
	public static final String _revision = "$Id: DayCountCurrencyAmount.java,v 1.3 2008-06-11 09:21:45 devuser4 Exp $";

	public DayCountCurrencyAmount() {
	}

	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}

	public String validate(Field field, String regExp, String errorCodeFmt) {
		try {
			String dateTimePeriod = field.getString();
			if (validateRegExp(dateTimePeriod, "^[A-Z]{1}[0-9]{3}[A-Z]{5}[0-9]*,[0-9]*$") != SWIFTErrorResource.SUCCESS)
				return "FIELD_FORMAT_ERROR";

			String day_month = dateTimePeriod.substring(0, 1);
			// For "M012ABCDE100," dayNumber1 is 12 (characters 1 to 3), dayNumber2 is 12
			// (characters 2 to 3), code is "AB" and currencyCode is "CDE".
			int dayNumber1 = Integer.parseInt(dateTimePeriod.substring(1, 4));
			int dayNumber2 = Integer.parseInt(dateTimePeriod.substring(2, 4));
			String code = dateTimePeriod.substring(4, 6);
			String currencyCode = dateTimePeriod.substring(6, 9);

			// "D" is accepted as is, "M" needs the day numbers in range
			if (day_month != null && !day_month.trim().equals("D")
					&& (!day_month.trim().equals("M") || dayNumber1 < 0 || dayNumber1 > 366
							|| dayNumber2 < 0 || dayNumber2 > 12))
				return "INVALID_DAY_COUNT";

			if (code == null)
				return "INVALID_CODE";

			// A null or empty Qualifiers entry selects the fixed list below.
			String codeList = getMetaData(field, "Qualifiers");
			if (codeList != null && codeList.length() > 0) {
				codeList = convertQualifiersList(getMetaData(field, "Qualifiers"));
				if (validateRegExp(code, "${" + codeList + "}") != SWIFTErrorResource.SUCCESS)
					return "INVALID_CODE";
			} else {
				// Because code is always two characters, each startsWith test is an exact match.
				if (!code.startsWith("BE") && !code.startsWith("CC")
						&& !code.startsWith("FD") && !code.startsWith("FP")
						&& !code.startsWith("GA") && !code.startsWith("ID")
						&& !code.startsWith("ST") && !code.startsWith("TD")
						&& !code.startsWith("XX"))
					return "INVALID_CODE";
			}

			/* Check currency */
			String dcBatchResult = super.validateCurrency(currencyCode);
			if (dcBatchResult != SWIFTErrorResource.SUCCESS)
				return dcBatchResult;
		} catch (DataTypeException exc) {
			return "FIELD_FORMAT_ERROR";
		
		}
		return SWIFTErrorResource.SUCCESS;        
	}

}
