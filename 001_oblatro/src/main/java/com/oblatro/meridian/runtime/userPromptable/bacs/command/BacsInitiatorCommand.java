/*
 * Starts BACS batching by running the inherited batch step when performed; it adds no state or
 * parameters beyond what its parent keeps.
 */
package com.oblatro.meridian.runtime.userPromptable.bacs.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractBatchFileCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class BacsInitiatorCommand extends AbstractBatchFileCommand {

    public BacsInitiatorCommand(final GenericDelegate processorService,
            Map params) {
        super( processorService, params );
    }

    @Override
    public void perform() throws  PromptableFatalException,
            RepositoryCacheException, ConnectorException, CommandException {
         // Hands the whole perform step to the inherited batch method.
         batch();
    }

   

}
