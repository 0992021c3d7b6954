package com.oblatro.fbpm.qatch.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultIncomingBatchFileInitiator;

import org.springframework.stereotype.Component;

/**
 * QatchIncomingBatchFileInitiator
 *
 */
@Component
@BatchFileSetting(serviceType = "QATCH", direction = Direction.INCOMING)
public class QatchIncomingBatchFileInitiator extends DefaultIncomingBatchFileInitiator {
}
