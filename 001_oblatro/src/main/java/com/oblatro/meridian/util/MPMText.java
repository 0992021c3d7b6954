package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MPMText extends Text {
	
	private static final Logger logger = Logger.getLogger(MPMText.class.getName());

	/**
	 * Check if the String consists of digits and parses as an int
	 *
	 * @param text The text to check
	 * @return true if the text is an integer
	 */
	public static boolean isInteger(String text){
		boolean isInt = false;
		// isNumeric rejects signs, so negative numbers return false; the parse also rejects digit
		// strings that overflow int, such as "2147483648".
		if (StringUtils.isNumeric(text)) {
			try {
				Integer.parseInt(text);
				 isInt = true;
			} catch (NumberFormatException e) {
				logger.debug("Testing for isInteger failed.");
			}
		} 
		return isInt;
	}
}
