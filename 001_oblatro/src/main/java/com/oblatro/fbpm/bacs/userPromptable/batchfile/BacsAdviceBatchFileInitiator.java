/*
 * Outgoing batch-file initiator for the BacsAdvice service type that hands batch creation to an
 * injected BacsAdvice batching processor. getBatchingProcessor exposes that processor to the
 * DefaultOutgoingBatchFileInitiator base. initiateBatchFile calls the processor's process method
 * directly with the processor service and the action properties.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultOutgoingBatchFileInitiator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BacsAdvice", direction = Direction.OUTGOING)
public class BacsAdviceBatchFileInitiator extends DefaultOutgoingBatchFileInitiator
{
	/**
	 * Spring resolves this field by type; when several BatchFileBatchingProcessor beans exist, the
	 * field name selects the bean of that name.
	 */
	@Autowired
	private BatchFileBatchingProcessor bacsAdviceBatchFileBatchingProcessor;

	/**
	 * @return the batchingProcessor
	 */
	@Override

	protected BatchFileBatchingProcessor getBatchingProcessor()
	{
		return bacsAdviceBatchFileBatchingProcessor;
	}

	@Override
	public void initiateBatchFile(final FileProcessorService processorService, final ActionProperties properties) throws BatchFileActionException
	{
		// Goes through the getter rather than the field, so a subclass override of
		// getBatchingProcessor changes which processor runs; a BatchFileActionException from
		// process reaches the caller unchanged.
		getBatchingProcessor().process(processorService, properties);
	}

}
