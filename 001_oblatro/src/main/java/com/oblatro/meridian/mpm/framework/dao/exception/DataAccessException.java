/*
 * Checked exception that wraps another exception and logs its message at error level, formatted as
 * a data-access failure.
 */
package com.oblatro.meridian.mpm.framework.dao.exception;

import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

import org.apache.log4j.Logger;

public class DataAccessException extends java.lang.Exception {

	private static final Logger LOGGER = Logger.getLogger(DataAccessException.class);
	
	public DataAccessException(Exception exception) {
		super(exception);
		// Creating the exception is enough to log it.
		logException(exception);
	}
	
	public void logException(Exception e) {
		LOGGER.error(MPMLogger.logDataAccessFailure(e.getMessage()));
	}

}
