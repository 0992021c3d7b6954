/*
 * Base for EgACH commands built on the pacs command flow, passing the delegate and parameters up
 * unchanged and supplying EgACH batch templates.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.AbstractPacsCommand;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach.EgACHTemplateFactory;

import java.util.Map;

public abstract class AbstractEgACHCommand extends AbstractPacsCommand {

	public AbstractEgACHCommand(
			GenericDelegate processorService, Map params) {
		super(processorService, params);
	}

	public BatchTemplateFactory getTemplateFactory() {
		
		// A new factory is made on every call; none is cached.
		return new EgACHTemplateFactory();
	}

}
