/*
 * Command whose perform adds no processing of its own: it only calls batch(), inherited from
 * AbstractSepaCommand.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SepaInitiatorCommand extends AbstractSepaCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(SepaInitiatorCommand.class);

    public SepaInitiatorCommand(GenericDelegate processorService, @SuppressWarnings("rawtypes") Map params) {
        // The raw params map goes to the superclass unchanged.
        super(processorService, params);
    }

    /* 
     * Delegates the processing to batch().
     */
    @Override
    public void perform() throws PromptableFatalException, ConnectorException, CommandException {   
        // Any PromptableFatalException, ConnectorException or CommandException from batch() passes
        // straight to the caller.
        batch();
    }

}
