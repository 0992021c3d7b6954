/*
 * Validates a reference of 1 to 16 characters from a limited character set. It rejects a "/" at
 * the start or end, or two "/" together, and rejects an empty or all-space value. errorCode stays
 * null when no check fails.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class Reference implements FieldValidator, InitialiseValidator {

	public static final String _revision = "$Id: Reference.java,v 1.3 2012-11-20 03:13:42 devuser3 Exp $";

	public String validate(Field field, String argument1, String argument2) {

		String errorCode = null;
		Perl5Matcher matcher = new Perl5Matcher();
		Perl5Compiler compiler = new Perl5Compiler();
		try {
			Pattern pattern = compiler.compile("^[ a-zA-Z0-9/\\-\\?:()\\.,'\\+]{1,16}$");
			String value = field.getString();
			if (value != null && value.length() > 0) {

				if (!(matcher.matches(value, pattern))) {
					errorCode = "FIELD_FORMAT_ERROR";
				// Reject "/" at first or last position or two '/' together
				} else if (value.startsWith("/") || value.endsWith("/") || value.indexOf("//") != -1) {
					errorCode = "T26";
				}
			}

			// This check runs last and overrides the others. "   " matches the pattern but ends as
			// FIELD_FORMAT_ERROR, and "" skips the first block but fails here.
			if (value != null) {
				//If the field contains only spaces
				if (value.trim().length() == 0)
					errorCode = "FIELD_FORMAT_ERROR";
			}

		} catch (DataTypeException e) {

		} catch (MalformedPatternException mal) {
			mal.printStackTrace();
		}
		return errorCode;

	}

	
	public void init(StaticDataCache staticDataCache) {
	}
}
