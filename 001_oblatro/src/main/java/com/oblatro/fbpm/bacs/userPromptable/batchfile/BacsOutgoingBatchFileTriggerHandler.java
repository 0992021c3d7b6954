/*
 * Outgoing batch-file trigger handler for the BACS service type whose single override hands the
 * injected BACS batcher to DefaultOutgoingBatchFileTriggerHandler.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultOutgoingBatchFileTriggerHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BACS", direction = Direction.OUTGOING)
public class BacsOutgoingBatchFileTriggerHandler extends DefaultOutgoingBatchFileTriggerHandler
{

	/**
	 * The field name bacsBatchFileBatcher selects the bean when several BatchFileBatcher beans
	 * exist.
	 */
	@Autowired
	private BatchFileBatcher bacsBatchFileBatcher;

	/**
	 * @return the batcher
	 */
	@Override

	protected BatchFileBatcher getBatcher()
	{
		return bacsBatchFileBatcher;
	}

}
