package com.oblatro.fbpm.qatch.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultOutgoingBatchFileInitiator;

import org.springframework.stereotype.Component;

/**
 * QatchOutgoingBatchFileInitiator
 *
 */
@Component
@BatchFileSetting(serviceType = "QATCH", direction = Direction.OUTGOING)
public class QatchOutgoingBatchFileInitiator extends DefaultOutgoingBatchFileInitiator {
}
