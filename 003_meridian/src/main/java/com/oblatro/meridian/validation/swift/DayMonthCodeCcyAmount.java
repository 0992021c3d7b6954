/*
 * Validates a field of M or D, three digits, a qualifier from the field's Qualifiers metadata, a
 * currency and an amount. After the whole-value pattern check, the currency is read from offset 6
 * and the amount from offset 9 onward. These offsets line up only when the qualifier is two
 * characters long.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

public class DayMonthCodeCcyAmount extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator {
	public static final String _revision = "$Id: DayMonthCodeCcyAmount.java,v 1.2 2008-02-22 17:41:42 devuser2 Exp $";

	private final short AMOUNT_POS = 9;

	private final short CURRENCY_POS = 6;

	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}

	public String validate(Field field, String regExp, String errorCodeFmt) {
		try {

			String fieldValue = field.getString();
			String q1 = convertQualifiersList(field.getMetaData("Qualifiers"));
			
			if (validateRegExp(fieldValue, "^(M|D)[0-9]{3}(" + q1
					+ ")[A-Z]{3}[0-9]{1,14},[0-9]{0,13}$") != SWIFTErrorResource.SUCCESS)
				return "FIELD_FORMAT_ERROR";
			
			String currency = fieldValue.substring(CURRENCY_POS, CURRENCY_POS
					+ 3);
			String result = validateCurrency(currency);
			if (result != SWIFTErrorResource.SUCCESS)
				return result;

			// checking amount
			String amount = fieldValue.substring(AMOUNT_POS);

			// The pattern allows up to 28 amount characters, so this caps the amount, comma
			// included, at 15.
			if (amount.length() > 15)
				return "FIELD_FORMAT_ERROR";

			// The decimal check is given the currency, so the allowed decimals depend on it.
			return validateDecimalAmount(amount, currency);
		} catch (MeridianException exc) {
			return "FIELD_FORMAT_ERROR";
		}
	}

}
