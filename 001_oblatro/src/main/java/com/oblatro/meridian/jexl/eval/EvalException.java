package com.oblatro.meridian.jexl.eval;

/**
 * An EvalException is thrown if evaluation of constraint fails.
 */
public class EvalException extends RuntimeException {
    public static final String _revision = "$Id: EvalException.java,v 1.1.6.1 2010-03-10 06:09:28 devuser Exp $";

    /**
     * Carries only a message; it is unchecked, so callers of evaluate need not declare it.
     */
    public EvalException(String message) {
        super(message);
    }
}
