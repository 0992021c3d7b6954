package com.oblatro.meridian.runtime.userapi.chain;

import com.oblatro.meridian.shared.TransactionalException;

/**
 * Thrown by a command of a chain when it cannot complete; stops the chain.
 */
public class CommandException extends TransactionalException
{
    private static final long serialVersionUID = 1L;

    public CommandException(String reason)
    {
        super(reason);
    }

    public CommandException(Throwable nested)
    {
        super(nested);
    }

    public CommandException(String reason, Throwable nested)
    {
        super(reason, nested);
    }
}
