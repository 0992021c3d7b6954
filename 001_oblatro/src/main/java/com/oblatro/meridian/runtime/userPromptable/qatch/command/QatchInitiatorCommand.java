/*
 * Starts qatch batch processing: perform delegates to the inherited batch method, which gets the
 * qatch template factory from AbstractQatchCommand.
 */
package com.oblatro.meridian.runtime.userPromptable.qatch.command;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class QatchInitiatorCommand extends AbstractQatchCommand {


	public QatchInitiatorCommand(GenericDelegate processorService, Map params) {
		super(processorService, params);
	}

	@Override
	public void perform() throws ConnectorException, PromptableFatalException,
			CommandException {

		// All the work happens in the inherited batch().
		batch();

	}

}
