package com.oblatro.fbpm.qatch.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultOutgoingBatchFileTriggerHandler;

import org.springframework.stereotype.Component;

/**
 * QatchOutgoingBatchFileTriggerHandler
 *
 */
@Component
@BatchFileSetting(serviceType = "QATCH", direction = Direction.OUTGOING)
public class QatchOutgoingBatchFileTriggerHandler extends DefaultOutgoingBatchFileTriggerHandler {
}
