package com.oblatro.fbpm.egach.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultIncomingBatchFileInitiator;

import org.springframework.stereotype.Component;

/**
 * 
 * Incoming batch file initiator.
 * 
 */
@Component
@BatchFileSetting(serviceType = "EGACH", direction = Direction.INCOMING)
public class EgachIncomingBatchFileInitiator extends DefaultIncomingBatchFileInitiator {
}
