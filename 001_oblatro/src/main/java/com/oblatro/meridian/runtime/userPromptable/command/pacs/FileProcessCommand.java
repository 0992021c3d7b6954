/*
 * Command that does no work itself: perform hands the shared params to the PACS command mediator,
 * which fires batch file processing.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class FileProcessCommand extends AbstractPacsCommand {
	public FileProcessCommand(final GenericDelegate processorService, final Map params){
        super(processorService, params);
	}
	
	/**
	 * The cast requires getCommandMediator to return a PacsCommandMediator for this service; any
	 * other mediator type fails with ClassCastException.
	 */
	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        ((PacsCommandMediator)this.getCommandMediator(batchFileProcessorService)).fireBatchFileProcessCommand(params);
	}
}
