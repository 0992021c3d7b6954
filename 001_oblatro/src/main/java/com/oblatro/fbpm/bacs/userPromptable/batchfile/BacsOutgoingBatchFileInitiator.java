/*
 * Outgoing batch-file initiator for the BACS service type that gives
 * DefaultOutgoingBatchFileInitiator the injected BACS batching processor through
 * getBatchingProcessor. Unlike the BacsAdvice and BacsMandate initiators, it does not override
 * initiateBatchFile, so the base class decides how batching starts.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultOutgoingBatchFileInitiator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BACS", direction = Direction.OUTGOING)
public class BacsOutgoingBatchFileInitiator extends DefaultOutgoingBatchFileInitiator
{
	@Autowired
	private BatchFileBatchingProcessor bacsBatchFileBatchingProcessor;

	/**
	 * @return the batchingProcessor
	 */
	@Override
	protected BatchFileBatchingProcessor getBatchingProcessor()
	{
		return bacsBatchFileBatchingProcessor;
	}

}
