/*
 * Incoming handler registered under service type "CoreMandate" for INCOMING files. It keeps the
 * default incoming step order and replaces only the unbatched reader and the unbatched validator
 * with mandate beans, through the getter overrides below.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "CoreMandate", direction = Direction.INCOMING)
public class MandateIncomingBatchFileTriggerHandler extends DefaultIncomingBatchFileTriggerHandler {

    /**
     * Several beans share these types, so Spring resolves these fields by name; each name must
     * match the intended bean.
     */
    @Autowired
    private BatchFileUnbatchedValidator mandateBatchFileUnbatchedValidator;
    
    @Autowired
    private BatchFileUnbatchedReader mandateBatchFileUnbatchedReader;

    @Override
    protected BatchFileUnbatchedValidator getUnbatchedValidator() {
        return mandateBatchFileUnbatchedValidator;
    }

    @Override
    protected BatchFileUnbatchedReader getUnbatchedReader() {
        return mandateBatchFileUnbatchedReader;
    }

}
