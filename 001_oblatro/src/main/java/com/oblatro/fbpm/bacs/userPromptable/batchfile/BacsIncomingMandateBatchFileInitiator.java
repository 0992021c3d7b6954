/*
 * Incoming batch-file initiator for the BacsMandate service type; it inherits all behaviour from
 * DefaultIncomingBatchFileInitiator and differs from the BACS one only in its annotation's service
 * type.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultIncomingBatchFileInitiator;

import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "BacsMandate", direction = Direction.INCOMING)
public class BacsIncomingMandateBatchFileInitiator extends DefaultIncomingBatchFileInitiator
{
}
