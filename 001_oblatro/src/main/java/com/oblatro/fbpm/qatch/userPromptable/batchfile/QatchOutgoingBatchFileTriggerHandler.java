/*
 * Registers, for the QATCH service type and the outgoing direction, a variant of the default
 * outgoing batch file trigger handler. Its only change is the batch template factory it supplies,
 * which decides the templates the inherited handler builds QATCH files from.
 */
package com.oblatro.fbpm.qatch.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultOutgoingBatchFileTriggerHandler;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch.QatchTemplateFactory;

import org.springframework.stereotype.Component;

/**
 * QatchOutgoingBatchFileTriggerHandler
 *
 */
@Component
@BatchFileSetting(serviceType = "QATCH", direction = Direction.OUTGOING)
public class QatchOutgoingBatchFileTriggerHandler extends DefaultOutgoingBatchFileTriggerHandler {

    /**
     * Supplies the QATCH batch templates used to build outgoing files, with a new factory on every
     * call.
     */
    @Override
    protected BatchTemplateFactory getBatchTemplateFactory() {
        // Nothing about the factory is kept on this handler, so changing the templates means
        // changing QatchTemplateFactory, not this class.
        return new QatchTemplateFactory();
    }

}
