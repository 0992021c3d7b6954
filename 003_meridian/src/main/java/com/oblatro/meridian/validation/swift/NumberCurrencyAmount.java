/*
 * Checks a value made of a number, a three-character currency code and an amount after a comma.
 * The whole value must first match the global pattern. It is then split with ParseNumCcyAmt, and
 * the parts are checked in order: number, currency, amount. Only the first failing part sets the
 * error code.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.runtime.format.swift.ParseNumCcyAmt;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import java.util.List;

/**
 * Pattern is ^[0-9]{1,5}[A-Z0-9]{3}[0-9]{1,14},[0-9]{0,3}$
 */

public class NumberCurrencyAmount extends CurrencyAmount implements FieldValidator {
	public static final String _revision = "$Id: NumberCurrencyAmount.java,v 1.2 2008-02-22 17:41:42 dev2 Exp $";

	@Override
	public String validate(Field field, String argument1, String argument2) {

		String result = SWIFTErrorResource.SUCCESS;

		String string;
		try {
			string = field.getString();

			// Global pattern
			if (validateRegExp(string, "^[0-9]{1,5}[A-Z0-9]{3}[0-9]{1,14},[0-9]{0,3}$") == SWIFTErrorResource.SUCCESS)
			{
				// Standard Simple format
				ParseNumCcyAmt parser = new ParseNumCcyAmt();
				List subFields =  parser.parseField(string);
				// Subfield 0 must be 1 to 5 digits. Subfields 1 and 2 go to the inherited currency
				// and amount checks, and each is checked only when every part before it passed.
				if (validateRegExp((String)subFields.get(0),"^[0-9]{1,5}$") != SWIFTErrorResource.SUCCESS) {
					result = "INVALID_NUMBER";
				}
				else if (super.validateCurrency((String)subFields.get(1)) != SWIFTErrorResource.SUCCESS) {
					result = "INVALID_CURRENCY_CODE";
				}
				else if (super.validateAmount((String)subFields.get(2)) != SWIFTErrorResource.SUCCESS) {
					result = "INVALID_AMOUNT";
				}
			}
			else {	
				result =  "FIELD_FORMAT_ERROR";
			}
			
		}

		catch (DataTypeException dte) {
			// A value that cannot be read as a string fails like a pattern mismatch.
			result = "FIELD_FORMAT_ERROR";
		}

		return result;
	}   

}
