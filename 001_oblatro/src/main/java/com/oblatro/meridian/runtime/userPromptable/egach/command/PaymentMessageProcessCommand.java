/*
 * Runs the inherited payment batching flow with EgACH batch templates in place of the parent's
 * factory. Constructor arguments pass through unchanged.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach.EgACHTemplateFactory;

import java.util.Map;

public class PaymentMessageProcessCommand extends
		com.oblatro.meridian.runtime.userPromptable.qatch.command.PaymentMessageProcessCommand {

	public PaymentMessageProcessCommand(GenericDelegate processorService, Map params) {
		super(processorService, params);
		
	}
	
	@Override
	public BatchTemplateFactory getBatchTemplateFactory(){
		// A new factory is made on every call.
		return new EgACHTemplateFactory();
		
	}
}
