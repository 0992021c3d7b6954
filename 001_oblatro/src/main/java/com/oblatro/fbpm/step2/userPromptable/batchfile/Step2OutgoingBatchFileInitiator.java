/*
 * Gives STEP2 outgoing files an initiator that inherits DefaultOutgoingBatchFileInitiator and only
 * swaps in the STEP2 batching processor through getBatchingProcessor.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.DefaultOutgoingBatchFileInitiator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "STEP2", direction = Direction.OUTGOING)
public class Step2OutgoingBatchFileInitiator extends DefaultOutgoingBatchFileInitiator {

    /**
     * If several BatchFileBatchingProcessor beans exist, Spring falls back to this field's name to
     * pick one, so renaming the field changes which bean is injected.
     */
    @Autowired
    private BatchFileBatchingProcessor step2BatchFileBatchingProcessor;

    @Override
    protected BatchFileBatchingProcessor getBatchingProcessor() {
        return step2BatchFileBatchingProcessor;
    }

}
