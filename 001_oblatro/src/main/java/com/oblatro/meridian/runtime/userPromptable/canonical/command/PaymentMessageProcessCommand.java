/*
 * Reuses the inherited payment batching flow unchanged and changes only which batch template
 * factory that flow asks for.
 */
package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.CanonicalTemplateFactory;

import java.util.Map;

/**
 * Batches one sender's payments as the QATCH command does, with the canonical templates.
 */
public class PaymentMessageProcessCommand extends
		com.oblatro.meridian.runtime.userPromptable.qatch.command.PaymentMessageProcessCommand {

	/**
	 * The raw map is passed to the parent as is.
	 */
	public PaymentMessageProcessCommand(GenericDelegate processorService, Map params) {
		super(processorService, params);
	}

	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
		// A new factory is made on each call; none is cached.
		return new CanonicalTemplateFactory();
	}
}
