/*
 * Outgoing batch-file trigger handler for the BacsAdvice service type; its only role is to supply
 * the DefaultOutgoingBatchFileTriggerHandler base with the injected BacsAdvice batcher.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultOutgoingBatchFileTriggerHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BacsAdvice", direction = Direction.OUTGOING)
public class BacsAdviceBatchFileTriggerHandler extends DefaultOutgoingBatchFileTriggerHandler
{

	/**
	 * The field name selects the bacsAdviceBatchFileBatcher bean when several BatchFileBatcher
	 * beans exist.
	 */
	@Autowired
	private BatchFileBatcher bacsAdviceBatchFileBatcher;

	/**
	 * @return the batcher
	 */
	@Override

	protected BatchFileBatcher getBatcher()
	{
		return bacsAdviceBatchFileBatcher;
	}

}
