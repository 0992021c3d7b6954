package com.oblatro.fbpm.egach.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultOutgoingBatchFileTriggerHandler;

import org.springframework.stereotype.Component;

/**
 *
 * Outgoing batch file trigger handler.
 *
 */
@Component
@BatchFileSetting(serviceType = "EGACH", direction = Direction.OUTGOING)
public class EgachOutgoingBatchFileTriggerHandler extends DefaultOutgoingBatchFileTriggerHandler {
	
	

}
