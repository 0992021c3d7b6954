package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Class RemoteUsageException. This is a non-transactional exception denoting that there has been some
 * inappropriate usage of the Meridian Remote Gateway itself.
 * 
 */
public class RemoteUsageException extends NonTransactionalException
{
    /** The revision string. */
    public static final String _revision =
        "$Id: RemoteUsageException.java,v 1.1 2012-04-24 13:07:40 devuser Exp $";


    
    /**
     * Construct a remote usage exception with a basic reason to be used in a user friendly message.
     * 
     * @param iReason user friendly message to be returned.
     */
    public RemoteUsageException(String iReason)
    {
        // Used for a reason string alone, with no underlying cause.
        super (iReason);
    }
    /**
     * Construct a remote usage exception wrapping a cause.
     * 
     * @param iRemoteUsageException Throwable to wrap as cause of error.
     */
    public RemoteUsageException(Throwable iRemoteUsageException)
    {
        // Wraps a cause without a reason string of its own.
        super(iRemoteUsageException);
    }

    /**
     * Construct a remote usage exception with a reason and a cause.
     * 
     * @param iReason A user friendly message to return to client.
     * @param iRemoteUsageException Throwable to wrap error in.
     */
    public RemoteUsageException(String iReason, Throwable iRemoteUsageException)
    {
        // Carries both a reason string for the client and the underlying cause.
        super(iReason, iRemoteUsageException);
    }
}
