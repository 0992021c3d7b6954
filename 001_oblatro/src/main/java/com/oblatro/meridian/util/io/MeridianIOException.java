package com.oblatro.meridian.util.io;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * MeridianIOException is used for I/O problems that are clearly a
 * programming error, or a problem which has no recovery (such as not
 * having sufficient permission to complete a certain task etc.)
 *
 * @version $Revision: 1.5 $
 */
public class MeridianIOException extends NonTransactionalException
{
    /**
     * Revision and date
     */
    public static final String _revision = "$Id: MeridianIOException.java,v 1.5 2005-06-03 15:40:54 tgreen Exp $";
    
    /**
     * Constructor taking only a reason message as a parameter.
     *
     * @param  reason Code for the error case.
     */
    public MeridianIOException(String reason)
    {
        // Every constructor passes its arguments straight to NonTransactionalException.
        super(reason);
    }

    /**
     * Constructor taking only a chained exception as a parameter.
     *
     * @param cause Parent throwable error
     */
    public MeridianIOException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Constructor taking a reason message and a chained exception as
     * parameters.
     *
     * @param  reason Code for the error case.
     * @param  cause Parent throwable error
     */
    public MeridianIOException(String reason, Throwable cause)
    {
        super(reason, cause);
    }

}
