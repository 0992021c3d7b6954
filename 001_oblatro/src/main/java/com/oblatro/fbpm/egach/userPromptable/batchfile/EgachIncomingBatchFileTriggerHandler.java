/*
 * Handles EGACH incoming batch file triggers with the default handler, changing only the unbatch
 * template factory it uses.
 */
package com.oblatro.fbpm.egach.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultIncomingBatchFileTriggerHandler;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.EGACHUnbatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

import org.springframework.stereotype.Component;

/**
 * 
 * Incoming batch file trigger handler.
 * 
 */
@Component
@BatchFileSetting(serviceType = "EGACH", direction = Direction.INCOMING)
public class EgachIncomingBatchFileTriggerHandler extends DefaultIncomingBatchFileTriggerHandler {

    /**
     * Returns a new EGACHUnbatchTemplateFactory on every call instead of a shared one, so the base
     * handler unbatches with the EGACH templates.
     */
    @Override
    protected UnbatchTemplateFactory getUnbatchTemplateFactory() {
        return new EGACHUnbatchTemplateFactory();
    }
}
