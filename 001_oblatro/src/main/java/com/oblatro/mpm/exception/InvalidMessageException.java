/*
 * Checked exception that carries only a message string, with no cause.
 */
package com.oblatro.mpm.exception;

@SuppressWarnings("serial")
public class InvalidMessageException extends Exception {

    public InvalidMessageException(String exception) {
        super(exception);
    }

}
