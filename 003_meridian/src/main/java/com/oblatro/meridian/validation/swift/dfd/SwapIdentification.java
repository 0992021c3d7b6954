/*
 * Checks a value of the form code/code: the whole value must be up to ten capital letters, a slash
 * and up to five capital letters; the first code is then checked against the Qualifiers list (T47
 * on failure) and the second against Qualifiers2 (T48), each list falling back to the regex
 * argument.
 */
package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.Code;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;

/**
 * This class validates the following values:
 *  First code (up to 10)               Second code (up to 5)
 *	Type of Swap Code                   Settlement Method
 * 
 */


public class SwapIdentification extends Code {

	private final static String QUALIFIERS      = "Qualifiers";
	
	private final static String QUALIFIERS2  = "Qualifiers2";

	
	@Override
	public String validate(Field field, String regex, String name) {
		try {
			String value = field.getString();
			
			String q1 = getMetaData(field, QUALIFIERS);
			String q2 = getMetaData(field, QUALIFIERS2);
			
			String p = setPattern(q1, regex);
			String q = setPattern(q2, regex);
			return codeValidation(value, p, q);
		} catch (DataTypeException de) {
			return "QUALIFIERS_NOT_FOUND";
		}

	}

	/**
	 * A null or empty metadata list falls back to the regex argument, so both codes may end up
	 * checked against the same pattern.
	 */
	private String setPattern(String q1, String regex) {
		String p;
		if (q1 != null && q1.length() > 0)
			p = q1;
		else
			p = regex;
		return p;
	}

	private String codeValidation(String value, String p, String q) {
		String regex = "^[A-Z]{0,10}/[A-Z]{0,5}$";
		if (validateRegExp(value, regex) == "FIELD_FORMAT_ERROR")
			return "FIELD_FORMAT_ERROR";

		// The format match ensures exactly one slash, so "ABC/XY" splits into "ABC" and "XY";
		// either side may be empty.
		String code = value.substring(0, value.indexOf("/"));
		
		
		
		if (validateCode(p, code) == "INVALID_CODE")
			return "T47";
		
		String netting = value.substring(value.indexOf("/") + 1);
		
		if (validateCode(q, netting) == "INVALID_CODE")
			return "T48";

		return SWIFTErrorResource.SUCCESS;
	}
	

}
