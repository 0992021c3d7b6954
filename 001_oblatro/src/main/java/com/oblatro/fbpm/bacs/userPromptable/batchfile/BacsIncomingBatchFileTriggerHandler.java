/*
 * Incoming batch-file trigger handler for the BACS service type that plugs BACS unbatched
 * validator and reader beans into DefaultIncomingBatchFileTriggerHandler through two overridden
 * getters. Spring injects both beans. When several candidates of one type exist, the field names
 * select the matching beans.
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
@BatchFileSetting(serviceType = "BACS", direction = Direction.INCOMING)
public class BacsIncomingBatchFileTriggerHandler extends DefaultIncomingBatchFileTriggerHandler
{

	@Autowired
	private BatchFileUnbatchedValidator bacsBatchFileUnbatchedValidator;

	@Autowired
	private BatchFileUnbatchedReader bacsBatchFileUnbatchedReader;

	@Override
	protected BatchFileUnbatchedValidator getUnbatchedValidator()
	{
		return bacsBatchFileUnbatchedValidator;
	}

	@Override
	protected BatchFileUnbatchedReader getUnbatchedReader()
	{
		return bacsBatchFileUnbatchedReader;
	}

}
