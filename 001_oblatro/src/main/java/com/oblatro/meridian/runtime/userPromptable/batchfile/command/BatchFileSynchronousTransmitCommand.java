/*
 * Transmits a batch file exactly as BatchFileTransmitCommand does, then fires the mediator's
 * transmission-timeout check with the same params.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileSynchronousTransmitCommand extends BatchFileTransmitCommand {
    private static final Logger logger = Logger.getLogger(BatchFileSynchronousTransmitCommand.class);

    public BatchFileSynchronousTransmitCommand(final GenericDelegate fileProcessorService, Map params) {
        super(fileProcessorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        // The timeout check is fired only after the move and record update return normally; if
        // super.perform throws, no check is fired.
        super.perform();
        commandMediator.fireBatchFileCheckTxTimeoutCommand(params);
    }
}
