package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.shared.MeridianException;

/**
 * Thrown by a FileAct command when it cannot complete its step.
 */
public class CommandException extends MeridianException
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
