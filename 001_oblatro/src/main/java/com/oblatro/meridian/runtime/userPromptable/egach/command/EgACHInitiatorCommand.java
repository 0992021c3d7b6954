/*
 * Command whose perform step runs only the inherited batch() routine, using the EgACH template
 * factory from its parent.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class EgACHInitiatorCommand extends AbstractEgACHCommand {

	public EgACHInitiatorCommand(
			GenericDelegate processorService, Map params) {
		super(processorService, params);
	}

	@Override
	public void perform() throws ConnectorException,
			PromptableFatalException, CommandException {
		// No work is done before or after batching.
		batch();
		
	}



}
