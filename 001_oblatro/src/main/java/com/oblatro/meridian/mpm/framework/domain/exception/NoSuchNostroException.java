package com.oblatro.meridian.mpm.framework.domain.exception;

import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

import org.apache.log4j.Logger;

/**
 * Exception thrown if Nostro doesn't exist
 * 
 */
public class NoSuchNostroException extends Exception {

  // Instantiate the logger
  private Logger log = Logger.getLogger(this.getClass());

  /**
   * Logs at construction time, so each instance is logged once even if the exception is later
   * caught.
   */
  public NoSuchNostroException(Exception e1) {
    super(e1);
    logException(e1);
  }

  public NoSuchNostroException(String exception) {
    super(exception);
    logException(exception);
  }

  /**
   * Used when there is no cause, only a message saying the nostro was not found.
   */
  public void logException(String exception) {
    // default, if there is no exception to log, just log the message - the
    // nostro was not found
    this.log.error(MPMLogger.logDataAccessFailure(exception));

  }

  /**
   * Logs only the cause's message; a null message is passed through as is.
   */
  public void logException(Exception e1) {
    this.log.error(MPMLogger.logDataAccessFailure(e1.getMessage()));
  }

}
