/*
 * Outgoing batch-file initiator for the BacsMandate service type. getBatchingProcessor returns the
 * injected mandate batching processor. initiateBatchFile passes the processor service and the
 * action properties straight to that processor's process method.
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
@BatchFileSetting(serviceType = "BacsMandate", direction = Direction.OUTGOING)
public class BacsOutgoingMandateBatchFileInitiator extends DefaultOutgoingBatchFileInitiator
{
	/**
	 * The field name selects bacsMandateBatchFileBatchingProcessor when several
	 * BatchFileBatchingProcessor beans exist.
	 */
	@Autowired
	private BatchFileBatchingProcessor bacsMandateBatchFileBatchingProcessor;

	@Override
	protected BatchFileBatchingProcessor getBatchingProcessor()
	{
		return bacsMandateBatchFileBatchingProcessor;
	}

	@Override
	public void initiateBatchFile(final FileProcessorService processorService, final ActionProperties properties) throws BatchFileActionException
	{
		// Any BatchFileActionException thrown by process reaches the caller unchanged.
		getBatchingProcessor().process(processorService, properties);

	}

}
