/*
 * Starts processing by dispatching on the service profile's file application: "O", compared
 * ignoring case, fires batch message processing, and any other non-null value fires batch file
 * processing. A null file application fires neither.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class BatchFileInitiatorCommand extends AbstractBatchFileCommand {

	public BatchFileInitiatorCommand(GenericDelegate processorService,Map params) {
		super(processorService,params);
	}
	
	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
	    // Dispatch to batch message or batch file processing depending on the file application,
		// then purge old files
	   		if (objServiceProfile.getFileApplication() != null && objServiceProfile.getFileApplication().equalsIgnoreCase("O"))
				commandMediator.fireBatchMessageProcessCommand(params);
	   		else if (objServiceProfile.getFileApplication() != null && !objServiceProfile.getFileApplication().equalsIgnoreCase("O"))
		 		commandMediator.fireBatchFileProcessCommand(params);

	   		// Purge is fired in every case, even when no processing command was dispatched.
	   		commandMediator.fireBatchFilePurge(params);
	}
}
