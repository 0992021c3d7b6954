package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 *
 * Validates a date, currency and amount field: an optional D/C/N indicator,
 * a six digit date, a currency code and the amount.
 */

public class DateCurrencyAmount extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator
{
	public static final String _revision = "$Id: DateCurrencyAmount.java,v 1.7 2014-08-20 10:44:00 devthree Exp $";
	public static final String QUALIFERS_2 ="Q2";
    public static final String QUALIFERS_1 ="Q1";
    
	/**
	 * Index 9 follows the six-digit date and the three-character currency; an indicator shifts it
	 * to 10.
	 */
	private final short AMOUNT_POS = 9;// POSITION OF AMOUNT 9 OR 10 with an indicator
	private final short CURRENCY_POS = 6;// POSITION OF CURRENCY (3 chars)
	
 	/**
 	 * Initialise the StaticDataCache object
 	 * @param staticDataCache
 	 */
 	public void init(StaticDataCache staticDataCache)
 	{
 		this.staticDataCache = staticDataCache;
 	}
 	
 	/**
     * Overrides super class validate() method.
     * @param field Field to Validate
     * @param qualifierArg String representing qualifier of field to Validate
     * @param unusedArg Parameter not used
     * @return String representing success if the field is OK or an ErrorMessage
     * error code if it is not.
 	 */
 	public String validate(Field field, String qualifierArg, String unusedArg) 
 	{
 		try {
 			// Validate content of SWIFT field
 			String fieldValue = field.getString();
 			String extendedRegExp = getMetaData(field, "ExtendedRegularExpression");

 			if(extendedRegExp!= null && extendedRegExp.trim().length() > 0){
 				// if extendedRegular Exp is not empty
 				String qualifierString2 = convertQualifiersList(getMetaData(field, "Qualifiers2"));
 		
 				// Q1 in the extended pattern becomes an alternation of the qualifiers, e.g. "A/B"
 				// becomes "A|B".
 				String qualifierString = qualifierArg.replace('/','|');

 				extendedRegExp = Text.replaceString(extendedRegExp, QUALIFERS_2, qualifierString2);
 				extendedRegExp = Text.replaceString(extendedRegExp, QUALIFERS_1, qualifierString);
 				String result = validateRegExp(fieldValue, extendedRegExp);
 				// A match on the extended pattern ends validation; on a miss the standard checks
 				// below still run.
 				if(result == SWIFTErrorResource.SUCCESS){
 					return(result);
 				}
 			}
 			
 			// validate mandatory sequence 
 			String result = validateRegExp(fieldValue, "^(D|C|N)?[0-9]{6}[A-Z0-9]{3}[0-9]*,([0-9])*?$");
			if (result != SWIFTErrorResource.SUCCESS) {
				return ("FIELD_FORMAT_ERROR");
			}

			// remove the indicator character - it is now validated
			if(qualifierArg.length() > 0 && (fieldValue.charAt(0) == 'D' || fieldValue.charAt(0) == 'C')) {
				fieldValue = fieldValue.substring(1);
			}

			Dates dte = new Dates();
			String validateDateResult = "";

			String fieldTag = field.getFieldAttributes().tag; // SWIFT Field tag
			
			if (dte.getT50FieldList()
					.contains(fieldTag))
			{
				validateDateResult = dte.validateDateT50(fieldValue.substring(0, 6), '2');
				if (validateDateResult != SWIFTErrorResource.SUCCESS)
				{
					return "T50_INVALID_DATE";
				}
			} else
			{
				validateDateResult = dte.validateDate(fieldValue.substring(0, 6), '2');
				if (validateDateResult != SWIFTErrorResource.SUCCESS)
				{
					return "INVALID_DATE";
				}
			}

			// Extract the amount after the currency
			String amount;
			// This only affects the length check; currency and decimals below still read from the
			// fixed offsets 6 and 9.
			if (fieldValue.startsWith("D") || fieldValue.startsWith("C") || fieldValue.startsWith("N"))
			{
				amount  = fieldValue.substring(AMOUNT_POS+1);
			} else {
				amount = fieldValue.substring(AMOUNT_POS);
			}

			// SWIFT amounts are at most 15 characters including the comma.
			if (amount.length() > 15) {
				// amount string is longer than 15
				return("T40");
			}

			String sCurrrency = fieldValue.substring(CURRENCY_POS,AMOUNT_POS);
			result = validateCurrency(sCurrrency);
			if (result != SWIFTErrorResource.SUCCESS) {
				return result;
			}

			result = validateDecimalAmount(fieldValue.substring(AMOUNT_POS), sCurrrency);

			return result;
		} catch (DataTypeException e) {
			return("FIELD_FORMAT_ERROR");
		}
 		

 	}
}
