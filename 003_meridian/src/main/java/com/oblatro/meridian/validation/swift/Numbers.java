package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

/**
 * This class validates a field value against a regular expression, taken from the RegularExpression meta data or,
 * if there is none, from argument1. If the value does not match, a standard error code is returned, otherwise null is returned.
 */


public class Numbers extends SWIFTFieldFormatter implements FieldValidator {

	

	public String validate(Field field, String argument1, String argument2) {
 		String result = null;
 		String sValidateRegExp;
 		String sPattern;
 		try {
			String string = field.getString();
 		
 			sValidateRegExp = getMetaData(field, "RegularExpression");
 			// Meta data takes priority; argument1 is used only when RegularExpression is null or
 			// empty.
 			if (sValidateRegExp != null && sValidateRegExp.length() > 0) {
 						// Have meta data, use it as the regExp for validation
              sPattern = sValidateRegExp;
 			}
 			else {
 				// Get regExp from the validation argument
 				sPattern = argument1;

 			}


 			// A value passes if either regular expression engine accepts the pattern, so a pattern
 			// written for one engine still works.
 			if (validateRegExp(string, sPattern) == SWIFTErrorResource.SUCCESS 
 					|| validateRegExpApacheRE(string, sPattern) == SWIFTErrorResource.SUCCESS) {  // must pass validation against one of these methods
 				result = null;
 			}
 			else {

 				result = "INVALID_NUMBER";

 			}
		}
		catch (DataTypeException dte) {
			result =  "FIELD_FORMAT_ERROR";
		}
		return result;
	}
	
}
