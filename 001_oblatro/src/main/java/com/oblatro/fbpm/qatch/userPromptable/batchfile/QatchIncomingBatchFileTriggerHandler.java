/*
 * Plugs QATCH-specific unbatching into the default incoming batch file trigger handling,
 * registered for the QATCH service type and the incoming direction.
 */
package com.oblatro.fbpm.qatch.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultIncomingBatchFileTriggerHandler;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.QATCHUnbatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

import org.springframework.stereotype.Component;

/**
 * QatchIncomingBatchFileTriggerHandler
 *
 */
@Component
@BatchFileSetting(serviceType = "QATCH", direction = Direction.INCOMING)
public class QatchIncomingBatchFileTriggerHandler extends DefaultIncomingBatchFileTriggerHandler {

    @Override
    protected UnbatchTemplateFactory getUnbatchTemplateFactory() {
        // A fresh QATCHUnbatchTemplateFactory is created on each call rather than held in a field.
        return new QATCHUnbatchTemplateFactory();
    }

}
