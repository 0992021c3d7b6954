/*
 * Outgoing batch-file trigger handler for the BacsMandate service type. getBatcher gives
 * DefaultOutgoingBatchFileTriggerHandler the injected mandate batcher, which the field name
 * bacsMandateBatchFileBatcher selects when several BatchFileBatcher beans exist.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultOutgoingBatchFileTriggerHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BacsMandate", direction = Direction.OUTGOING)
public class BacsOutgoingMandateBatchFileTriggerHandler extends DefaultOutgoingBatchFileTriggerHandler
{
	@Autowired
	private BatchFileBatcher bacsMandateBatchFileBatcher;

	@Override
	protected BatchFileBatcher getBatcher()
	{
		return bacsMandateBatchFileBatcher;
	}

}
