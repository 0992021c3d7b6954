/*
 * Carries a parsing failure as a MessageException; outside callers can build one only from a
 * nested throwable, because the constructors taking a reason are private.
 */
package com.oblatro.meridian.exception;

import com.oblatro.meridian.userapi.MessageException;

public class ParseException extends MessageException {
    private static final long serialVersionUID = 1L;

    private ParseException(String reason, Throwable nested) {
        super(reason, nested);
    }

    private ParseException(String reason) {
        super(reason);
    }

    public ParseException(Throwable nested) {
        super(nested);
    }
}
