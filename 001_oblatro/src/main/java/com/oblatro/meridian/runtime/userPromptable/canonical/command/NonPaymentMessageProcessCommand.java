package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.CanonicalTemplateFactory;

import java.util.Map;

/**
 * Batches the non-payments of one original batch as the QATCH command does, with the canonical templates.
 */
public class NonPaymentMessageProcessCommand extends
		com.oblatro.meridian.runtime.userPromptable.qatch.command.NonPaymentMessageProcessCommand {

	public NonPaymentMessageProcessCommand(GenericDelegate processorService, Map<String, String> params) {
		super(processorService, params);
	}

	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
		return new CanonicalTemplateFactory();
	}
}
