/*
 * Exception for MeridianContext failures; its constructors pass a reason, a cause, or both
 * straight to PromptableFatalException and add no state of their own.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.shared.PromptableFatalException;

/**
 * An exception thrown by MeridianContext 
 */
public class MeridianContextException extends PromptableFatalException
{

    public final static String _revision = "$Id$";
    
    public MeridianContextException(String reason) {
        super(reason);
    }

    public MeridianContextException(Throwable cause) {
        super(cause);
    }

    public MeridianContextException(String reason, Throwable cause) {
        super(reason, cause);
    }

}
