package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import org.apache.log4j.Logger;

/**
 *
 * Validates a currency amount field: an optional N sign, a currency code (or a
 * qualifier such as PCT), an optional D/C/N indicator and the amount.
 */

public class CurrencyAmount extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator
{
	public static final String _revision = "$Id: CurrencyAmount.java,v 1.7 2010-11-23 02:20:49 devtwo Exp $";

	/**
     * Logger for the CurrencyAmount class
     */
   	private static Logger logger = Logger.getLogger(CurrencyAmount.class.getName());
    private static final String CURRENCY_PCT = "PCT";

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
 			String sCurrency;
 			int iNoDecimalsAllowed;
 			String result;
 			boolean bNFlag = false;
 			boolean bPercentFlag = false;
            String sQualifiers;
            logger.debug("validate(): fieldValue: "+fieldValue);
            
            	// Pattern is an optional N, three characters, an optional D/C/N and an amount with
            	// a required comma, e.g. "NUSD100,50".
            	result = validateRegExp(fieldValue, "^(N)?[A-Z0-9]{3}(D|C|N)?[0-9]*,([0-9])*?$");
    			if (result != SWIFTErrorResource.SUCCESS) {
                	return ("FIELD_FORMAT_ERROR");
    		}
 		logger.debug("validate(): fieldValue passed regular expression validation.  Reg exp: ^(N)?[A-Z0-9]{3}(D|C|N)?[0-9]*,([0-9])*?$");      
 			sCurrency = fieldValue.substring(0,3);

			// Check currency is a valid 3 alpha code or PCT
			result = CURRENCY_PCT.equalsIgnoreCase(sCurrency) ? SWIFTErrorResource.SUCCESS : validateCurrency(sCurrency);
			logger.debug("CJR currency: " + sCurrency + " result: " + result);
			if (result != SWIFTErrorResource.SUCCESS)
			{
                sQualifiers = getMetaData(field, "Qualifiers");
                
				// Check to see if currency preceded by an N sign
				if (fieldValue.substring(0,1).equals("N") == true)
				{
					result = validateCurrency(fieldValue.substring(1,4));
					if (result != SWIFTErrorResource.SUCCESS)
					{
						return(result);
					}
					bNFlag = true;
				}
				else
                    if (sQualifiers != null && !sQualifiers.equals("") && sQualifiers.indexOf(sCurrency) != -1) // Check against list of qualifiers
					{
						bPercentFlag = true;
					}
					else
					{
						return(result);
					}
			}
			
			// If a N present after the currency then it is an error
			if ((bNFlag == true) && (fieldValue.substring(4,5).equals("N") == true))
			{
				return("FIELD_FORMAT_ERROR");
			}

			if (bPercentFlag == true)
			{
				// 1 to 11 digits, a comma, then up to 10 digits; at most 12 characters in total
				String rate = fieldValue.substring(3);//skip the currency code
				result = validateRegExp(rate, "^[0-9]{1,11},([0-9]{1,10})?$");

				// The 12 character limit counts the comma, e.g. "12345678901," is 12 characters
				// and passes.
				if (result != SWIFTErrorResource.SUCCESS || rate.length()>12 )
				{
					return ("INVALID_RATE");
				}
				return SWIFTErrorResource.SUCCESS;
			}
			else
			{
				if((fieldValue.substring(3,4).equals("N") == true)||
				   (fieldValue.substring(3,4).equals("D") == true)||
				   (fieldValue.substring(3,4).equals("C") == true)||(bNFlag == true))
				{
					if(SwiftUtils.convertSwiftAmountToDouble(fieldValue.substring(4)) < 0)
					{
						return("INVALID_AMOUNT");
					}
					// A negative-signed amount must not be zero, e.g. "NUSD0," gives T14.
					if ((bNFlag == true)&&(SwiftUtils.convertSwiftAmountToDouble(fieldValue.substring(4)) == 0))
					{
						return("T14");
					}

					if (bNFlag == true)
					{
						// Validate the number of decimals
						return (validateDecimalAmount(fieldValue.substring(4), fieldValue.substring(1,4)));
					}
					else // D/C/N indicator follows the currency
					{
						return (validateDecimalAmount(fieldValue.substring(4), fieldValue.substring(0,3)));
					}

				}
				else // See if there is a qualifier2 that specifies number of decimals
				{
                    String qualifiers2 = getMetaData(field, "Qualifiers2");
					if(!Text.isBlank(qualifiers2))
					{
				    // get qualifier2 an integer number of decimals
						iNoDecimalsAllowed = Integer.parseInt(qualifiers2.substring(0,1));

				        return(validateDecimalAmount(fieldValue.substring(3), iNoDecimalsAllowed));
					}
					else
					{
						return(validateDecimalAmount(fieldValue.substring(3), fieldValue.substring(0,3)));
					}
				}
			}
		} catch (DataTypeException e) {
			return("FIELD_FORMAT_ERROR");
		} catch (MeridianException e) {
			return("FIELD_FORMAT_ERROR");
		}
        
		
		
 		

 	}
}
