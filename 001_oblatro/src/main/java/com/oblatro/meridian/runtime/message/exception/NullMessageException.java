package com.oblatro.meridian.runtime.message.exception;

import com.oblatro.meridian.shared.MeridianRuntimeException;

/** The MERIDIAN exception thrown when passed a null Message object.
  */
public class NullMessageException extends MeridianRuntimeException
{

    private static final long serialVersionUID = 1L;

    /** Creates this exception.
      */
    public NullMessageException()
    {
        super();
    }


}
