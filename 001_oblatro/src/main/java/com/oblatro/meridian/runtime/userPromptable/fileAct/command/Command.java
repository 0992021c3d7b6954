/*
 * Contract for one unit of fileAct work: CommandFactory builds implementations from command XML,
 * and callers run perform.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.shared.PromptableFatalException;

public interface Command {
    /**
     * perform the command.
     */
    void perform() throws PromptableFatalException, ConnectorException, CommandException;
}
