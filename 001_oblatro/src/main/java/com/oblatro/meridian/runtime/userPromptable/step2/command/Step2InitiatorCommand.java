/*
 * Starts processing for a profile by picking a message process command or a file process command
 * from the profile's file application value. It then requests a batch file purge with the same
 * params.
 */
package com.oblatro.meridian.runtime.userPromptable.step2.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.qatch.command.AbstractQatchCommand;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class Step2InitiatorCommand extends AbstractQatchCommand {

	public Step2InitiatorCommand(GenericDelegate processorService, Map params) {
		super(processorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
		// The value O in any letter case fires the message command, and any other non-null value
		// fires the file command. A null value fires neither, but the purge after this block still
		// runs.
		if (objServiceProfile.getFileApplication() != null && objServiceProfile.getFileApplication().equalsIgnoreCase("O")) {
			((Step2CommandMediator) getCommandMediator(batchFileProcessorService)).fireMessageProcessCommand(params);
		} else if (objServiceProfile.getFileApplication() != null && !objServiceProfile.getFileApplication().equalsIgnoreCase("O")) {
			((Step2CommandMediator) getCommandMediator(batchFileProcessorService)).fireFileProcessCommand(params);
		}
		((Step2CommandMediator) getCommandMediator(batchFileProcessorService)).fireBatchFilePurge(params);
	}

}
