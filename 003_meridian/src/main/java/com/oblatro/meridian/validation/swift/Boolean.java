/*
 * Accepts a field only when its trimmed value is "@" or blank, and then returns null. Otherwise,
 * or when the value cannot be read as a string, it returns "FIELD_FORMAT_ERROR".
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

public class Boolean extends SWIFTFieldFormatter implements FieldValidator {
	public static final String _revision = "$Id: Boolean.java,v 1.3 2014-01-24 10:51:36 devuser4 Exp $";
	
	public String validate(Field field, String argument1, String argument2) {

		String booleanFieldValue;
		
		try {
			booleanFieldValue = field.getString();
			booleanFieldValue = booleanFieldValue.trim();
		} catch (DataTypeException e) {
			return "FIELD_FORMAT_ERROR";
		}

		// Because of the trim above, " @ " passes, and blankness is judged by Text.isBlank.
		if (!booleanFieldValue.equals("@") && !Text.isBlank(booleanFieldValue)) {
			return "FIELD_FORMAT_ERROR";
		}

		// returns null if successful
		return null;
	}

}
