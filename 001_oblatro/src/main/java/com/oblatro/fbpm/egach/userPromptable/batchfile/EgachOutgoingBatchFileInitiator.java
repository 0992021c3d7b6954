/*
 * Starts EGACH outgoing batch files with the default initiator, plugging in the EGACH batching
 * processor.
 */
package com.oblatro.fbpm.egach.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultOutgoingBatchFileInitiator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * Outbound Batch File Initiator.
 *
 */
@Component
@BatchFileSetting(serviceType = "EGACH", direction = Direction.OUTGOING)
public class EgachOutgoingBatchFileInitiator extends DefaultOutgoingBatchFileInitiator {
	
	 /**
	  * Several BatchFileBatchingProcessor beans can exist, so Spring matches this field by name to
	  * the bean named egachBatchFileBatchingProcessor in EgachBatchFileBatchingProcessor.
	  */
	 @Autowired
	    private BatchFileBatchingProcessor egachBatchFileBatchingProcessor;

	    @Override
	    protected BatchFileBatchingProcessor getBatchingProcessor() {
	        return egachBatchFileBatchingProcessor;
	    }

}
