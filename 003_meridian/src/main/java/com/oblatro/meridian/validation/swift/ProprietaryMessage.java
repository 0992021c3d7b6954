/*
 * Validates proprietary message fields, but only for tag :77E: with a non-blank value. Every other
 * tag, and any blank value, returns null unchecked. Each line must match a Z character pattern
 * made from the parent's first-line Z prefix closed with "}$".
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import org.apache.log4j.Logger;

public class ProprietaryMessage extends SWIFTFieldFormatter implements FieldValidator {
	/** Log4j logger. * */
	private static final Logger LOGGER = Logger.getLogger(MultiLine.class.getName());
    /** Pattern of Z characters. * */
	private final String ZCHARACTERS = FIXED_SWIFT_CHARS_START_FIRSTLINE_Z + "}$";

	public String validate(Field field, final String argument1, final String argument2) throws MeridianException {
        String fieldValue;
        String tag;
        try {
            fieldValue = field.getString();
            FieldAttributes attrs = field.getFieldAttributes();
            tag = attrs.tag;
        } catch (DataTypeException dte) {
            return "FIELD_FORMAT_ERROR";
        }
        if (tag.equals(":77E:") && !Text.isBlank(fieldValue)) {
            return validateTag77E(fieldValue);
        }
        return null;
    }

	private String validateTag77E(String value) {
		String result = null;
		if (value.indexOf("\\n") != -1) {
			// The split pattern matches a literal backslash followed by n, the same two-character
			// separator that indexOf found. A real newline character does not split the value, so
			// such a value is checked as one string.
			String[] fieldLines = value.split("\\\\n");
			LOGGER.debug("MultiLine: validateTag77E: fieldLines.length: " + fieldLines.length);
			for (int i = 0; i < fieldLines.length; i++) {
				String fieldLineValue = fieldLines[i];
				LOGGER.debug("MultiLine: validateTag77E: fieldLineValue: " + fieldLineValue);
				// A line fails only when the java.util matcher and validateRegExp both reject it.
				// If either one accepts it, it passes.
				if ((validateRegExpJavaUtil(fieldLineValue, ZCHARACTERS) != SWIFTErrorResource.SUCCESS) && (validateRegExp(fieldLineValue, ZCHARACTERS) != SWIFTErrorResource.SUCCESS)) {
					LOGGER.debug("MultiLine: validateTag77E: result: FIELD_FORMAT_ERROR");
					return "FIELD_FORMAT_ERROR";
				}
			}
		} else {
			if ((validateRegExpJavaUtil(value, ZCHARACTERS) != SWIFTErrorResource.SUCCESS) && (validateRegExp(value, ZCHARACTERS) != SWIFTErrorResource.SUCCESS)) {
				return "FIELD_FORMAT_ERROR";
			}
		}
		// result is never set to anything but null, so reaching this point means every line
		// passed.
		LOGGER.debug("MultiLine: validateTag77E: result: " + result);
		return result;
	}

}
