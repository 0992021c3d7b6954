/*
 * Validates a rate value, optionally prefixed with "N", against a regular expression taken from
 * the field's metadata or from argument1. A matching value must not be a negated zero and must be
 * at most 12 characters without the "N".
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class Rates extends SWIFTFieldFormatter implements FieldValidator
{
	 
	public static final String _revision = "$Id: Rates.java,v 1.3 2009-01-21 10:32:23 devuser2 Exp $";
	
	public static Logger logger = Logger.getLogger(Rates.class); 
	
	/**
     * Validates the rate against the field's regular expression meta data,
     * or against argument1 when no meta data is set.
     */
	public String validate(Field field, String argument1, String argument2) 
	{
		try 
		{
			String fieldValue = field.getString();
			String metaData = getMetaData(field,"RegularExpression");
			String pattern;
			//Use fields meta data in preference to the preset xml value
			if(metaData != null && metaData.length() > 0)
				pattern = metaData;
			else
				pattern = argument1;	
			
			// An empty metadata value and an empty argument1 leave no pattern, so no match is
			// attempted.
			if (pattern.length() <=0) {
				return "NO_VALIDATION_ARGS";
			}
			
			logger.debug("Before validation with reg exp = " + pattern + " against field " + field.getFieldName() + " with value " + fieldValue);
			
			// Either regex engine accepting the value is enough.
			if (validateRegExp(fieldValue, pattern) == SWIFTErrorResource.SUCCESS
					|| validateRegExpJavaUtil(fieldValue, pattern) == SWIFTErrorResource.SUCCESS) 
			{
				// A rate marked "N" whose number is zero gives T14; for "N0,00", removing the
				// comma leaves "000", which compares equal to zero.
				if (!Text.isBlank(fieldValue)
						&& fieldValue.startsWith("N")
						&& getNumericalValOfRateNoSign(fieldValue).compareTo(
								new BigDecimal(0)) == 0) 
				{
					return "T14";
				}
				else 
				{
					logger.debug("After validation with result success for field " + field.getFieldName());
					//Rates cannot be longer than 12 characters, not counting a leading N.
					if (getRateWithoutSign(fieldValue).length() > 12) {
						return "FIELD_FORMAT_ERROR";
					}
					return SWIFTErrorResource.SUCCESS;
				}
			}
			else 
			{
				return "INVALID_RATE";
			}

		} 
		catch (DataTypeException e) 
		{
			return "FIELD_FORMAT_ERROR";
		}
	}
	
	private static BigDecimal getNumericalValOfRateNoSign(String fieldValue) 
	{
		if (fieldValue.startsWith("N")) {
			// The comma is removed rather than read as a decimal point, so "0,5" becomes 5. That
			// is enough for the zero test, since the digits are all zero only when the rate is
			// zero.
			return new BigDecimal(fieldValue.substring(1).replace(",", ""));
		} else {
			return new BigDecimal(fieldValue.replace(",", ""));
		}
	}
	
	private String getRateWithoutSign(String fieldValue) 
	{
		if (fieldValue.startsWith("N")) {
			return fieldValue.substring(1);
		} else {
			return fieldValue;
		}
	}
	
}
