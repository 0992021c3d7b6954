/*
 * Incoming batch-file initiator for the BACS service type that adds nothing to
 * DefaultIncomingBatchFileInitiator; its annotations alone register it with that service type and
 * direction.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultIncomingBatchFileInitiator;

import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BACS", direction = Direction.INCOMING)
public class BacsIncomingBatchFileInitiator extends DefaultIncomingBatchFileInitiator
{
}
