/*
 * Reuses the inherited non-payment flow unchanged, except for the batch template factory, which is
 * EgACH.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach.EgACHTemplateFactory;

import java.util.Map;

/**
 * This promptable is used for both NPM and Status
 */
public class NonPaymentMessageProcessCommand extends
		com.oblatro.meridian.runtime.userPromptable.qatch.command.NonPaymentMessageProcessCommand {

	/**
	 * Both arguments pass straight to the parent.
	 */
	public NonPaymentMessageProcessCommand(
			GenericDelegate processorService,
			Map<String, String> params) {
		super(processorService, params);
	}

	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
		// A new instance is made on every call. This class keeps no state of its own.
		return new EgACHTemplateFactory();
	}
	
	
}
