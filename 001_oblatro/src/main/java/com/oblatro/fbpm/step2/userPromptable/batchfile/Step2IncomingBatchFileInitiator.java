/*
 * Gives STEP2 incoming batch files an initiator bean that keeps all of
 * DefaultIncomingBatchFileInitiator's behaviour, bound to that service and direction by the
 * BatchFileSetting annotation.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultIncomingBatchFileInitiator;

import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "STEP2", direction = Direction.INCOMING)
public class Step2IncomingBatchFileInitiator extends DefaultIncomingBatchFileInitiator {

}
