package com.oblatro.meridian.exception;

/**
 * An interface for wrapping exceptions with 
 * another more descriptive exception. The 
 * wrapping exception holds a reference to the 
 * cause exception. This is available so that there
 * is away to trace the ultimate cause of the exception.
 *
 */
public interface CauseWrapper {

    /**
     * Allows other classes to access the cause of the exception
     * @return the cause exception 
     */
	public Throwable getCause();
}
