package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.devtools.ErrorList;

/**
 * When a validation error occurs, a ValidationException is thrown. It reports
 * just one error, held in its ErrorList.
 */
public class ValidationException extends Exception {

    public static final String _revision = "$Id: ValidationException.java,v 1.2 2006-06-16 13:24:22 builduser Exp $";
    /**
     * Public and mutable, so callers can add further errors after construction.
     */
    public ErrorList errorList = new ErrorList();

    /**
     * The long text is both the exception message and the error's long text; only this one error
     * is ever added.
     */
    public ValidationException(String fieldName, String shortText, String longText, int severity) {
        super(longText);
        errorList.addError(fieldName, shortText, longText, severity);
    }

    public ErrorList getErrorList() {
        return errorList;
    }
}
