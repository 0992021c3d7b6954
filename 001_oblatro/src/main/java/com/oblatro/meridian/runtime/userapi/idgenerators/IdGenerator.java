package com.oblatro.meridian.runtime.userapi.idgenerators;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generates ids from the current date and time.
 */
public interface IdGenerator {

	/**
	 * Generates an id for a message: the current date and time in the given date format.
	 *
	 * @param idFormat a SimpleDateFormat pattern, e.g. yyyyMMddHHmmssSSS
	 * @return the id
	 */
	String generateIdFromCurrentDateMessage(String idFormat);

	/**
	 * The current date and time in the given date format.
	 *
	 * @param idFormat a SimpleDateFormat pattern, e.g. yyyyMMddHHmmssSSS
	 * @return the id
	 */
	static String generateIdFromCurrentDate(String idFormat) {
		return new SimpleDateFormat(idFormat).format(new Date());
	}
}
