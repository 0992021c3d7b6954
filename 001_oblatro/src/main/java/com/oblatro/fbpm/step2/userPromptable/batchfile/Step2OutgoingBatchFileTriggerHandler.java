/*
 * Builds outgoing STEP2 batch files. processBatchFile picks one of two injected BatchFileBatcher
 * beans from the service profile's message type and has it batch the messages with the base
 * class's template factory. The STEP2 post-bulk validator then runs on the same processor service
 * and properties. Batching always comes first, so if the batcher throws, validation never runs.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePostBulkValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultOutgoingBatchFileTriggerHandler;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "STEP2", direction = Direction.OUTGOING)
public class Step2OutgoingBatchFileTriggerHandler extends DefaultOutgoingBatchFileTriggerHandler {

    @Autowired
    private BatchFilePostBulkValidator step2BatchFilePostBulkValidator;

    /**
     * Both batcher fields have the type BatchFileBatcher, so Spring tells them apart by field
     * name, and renaming either field changes which bean it receives.
     */
    @Autowired
    private BatchFileBatcher step2IdfBatchFileBatcher;

    @Autowired
    private BatchFileBatcher step2IcfBatchFileBatcher;

    @Override
    public void processBatchFile(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException {

        getSepaBatcher(properties).batch(super.getBatchTemplateFactory(), processorService, properties);

        step2BatchFilePostBulkValidator.validate(processorService, properties);
    }

    /**
     * Returns the IDF batcher only when the profile's message type is non-blank and PacsUtil maps
     * it to ISO20022_MPMDEBIT. A blank type, or any other mapped type, returns the ICF batcher.
     */
    private BatchFileBatcher getSepaBatcher(ActionProperties properties) {
        String messageType = properties.getObjServiceProfile().getMessageType();

        if (!Text.isBlank(messageType)) {
            PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
            if (meridianPacsType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT)) {
                return step2IdfBatchFileBatcher;
            }
        }
        return step2IcfBatchFileBatcher;
    }

}
