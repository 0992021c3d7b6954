/*
 * A PACS command for the canonical service whose perform step runs the inherited batching routine.
 * It supplies CanonicalTemplateFactory as its template factory.
 */
package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.AbstractPacsCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.CanonicalTemplateFactory;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class CanonicalInitiatorCommand extends AbstractPacsCommand {

	public CanonicalInitiatorCommand(GenericDelegate processorService,
			Map params) {
		super(processorService, params);
	}
	
    /**
     * Returns a new instance of CanonicalTemplateFactory.
     * 
     * @return Instance of CanonicalTemplateFactory.
     */
    public BatchTemplateFactory getTemplateFactory() {
        // Each call builds a fresh factory instance.
        return new CanonicalTemplateFactory();
    }

	/**
	 * Performs the batching command.
	 */
	@Override
	public void perform() throws ConnectorException, PromptableFatalException,
			CommandException {
		// Everything happens in the inherited batch(); this class only contributes the template
		// factory choice.
		this.batch();
	}

}
