/*
 * Incoming batch-file trigger handler for the BacsMandate service type that supplies
 * DefaultIncomingBatchFileTriggerHandler with an unbatched reader and validator through overridden
 * getters. Its fields carry the same names as those in the BACS incoming handler. As a result,
 * when Spring resolves these fields by name, both handlers receive the same reader and validator
 * beans.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultIncomingBatchFileTriggerHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BacsMandate", direction = Direction.INCOMING)
public class BacsIncomingMandateBatchFileTriggerHandler extends DefaultIncomingBatchFileTriggerHandler
{

	@Autowired
	private BatchFileUnbatchedReader bacsBatchFileUnbatchedReader;
	@Autowired
	private BatchFileUnbatchedValidator bacsBatchFileUnbatchedValidator;
	
	@Override
	protected BatchFileUnbatchedReader getUnbatchedReader()
	{
		return bacsBatchFileUnbatchedReader;
	}
	@Override
	protected BatchFileUnbatchedValidator getUnbatchedValidator()
	{
		return bacsBatchFileUnbatchedValidator;
	}

}
