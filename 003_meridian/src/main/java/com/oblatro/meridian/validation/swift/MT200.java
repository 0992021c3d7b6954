/*
 * Rejects an MT200 whose 32A currency is one of the listed commodity codes. validate delegates to
 * a single check that reads the value-date/currency/amount field, extracts its currency and
 * reports C08 against that field on a match.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Arrays;
import java.util.List;

/**
 * Class containing the validations for message
 * type mt200: commodity currency codes are not allowed in field 32A
 */
public class MT200 implements RuleValidator {

	
	public static final String _revision = "$Id: MT200.java,v 1.4 2011-11-22 06:32:25 devuser Exp $";

	public MT200() {
	}

	public void validate(Message msg, List errors)	throws MeridianException {
		
		validateCommoditiesCode(msg, errors);
		
	}
	
   /**
    * Static and shared by all instances, and matched by exact, case-sensitive comparison of three
    * letters.
    */
   private static List  commoditiesCodeList = Arrays.asList("XAU", "XAG", "XPD", "XPT");
	
	private void validateCommoditiesCode(Message msg, List errors) throws MeridianException
	{
		Field field32A =  msg.getField("ValueDateCcyAmount");
		String field32AValue = field32A.getString();
		if(!Text.isBlank(field32AValue))
		{
			// Characters 6 to 8 follow the six-character date, so any non-blank value must be at
			// least nine characters long to reach this point safely.
			String currencyCode = field32AValue.substring(6, 9);
			if(commoditiesCodeList.contains(currencyCode))
			{
				ErrorCode.set(field32A, "C08", errors, msg);
			} 
		}
	}

}
