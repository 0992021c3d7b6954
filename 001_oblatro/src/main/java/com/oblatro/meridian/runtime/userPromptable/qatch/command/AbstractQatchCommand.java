/*
 * Base for the commands in this package that keep the inherited pacs command behaviour but build
 * batches from the qatch template family.
 */
package com.oblatro.meridian.runtime.userPromptable.qatch.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.AbstractPacsCommand;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch.QatchTemplateFactory;

import java.util.Map;

public abstract class AbstractQatchCommand extends AbstractPacsCommand {
	
	public AbstractQatchCommand(GenericDelegate processorService, Map params) {
		super(processorService, params);
	}

	/**
	 * A new factory is created on each call, so no template state is kept between calls.
	 */
	public BatchTemplateFactory getTemplateFactory() {
		return new QatchTemplateFactory();
	}

}
