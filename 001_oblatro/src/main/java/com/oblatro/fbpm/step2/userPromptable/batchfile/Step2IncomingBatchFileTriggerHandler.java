/*
 * Runs incoming STEP2 batch files on top of DefaultIncomingBatchFileTriggerHandler. It overrides
 * three getters so they return STEP2-specific reader, unbatched validator and chunk processor
 * beans. The duplicate checker, pre- and post-split validators, unbatch template factory and
 * purger are inherited from the base class. processBatchFile sets the order: duplicate check, then
 * pre-split validation, then a conditional block that reads, runs post-split validation, runs
 * unbatched validation and purges, in that order.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileChunkProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.DefaultIncomingBatchFileTriggerHandler;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "STEP2", direction = Direction.INCOMING)
public class Step2IncomingBatchFileTriggerHandler extends DefaultIncomingBatchFileTriggerHandler {

    /**
     * These three fields are injected by type, with the field name picking the bean when several
     * match; the getters below return them, so base-class code that calls the getters works with
     * the STEP2 beans.
     */
    @Autowired
    private BatchFileUnbatchedValidator step2BatchFileUnbatchedValidator;

    @Autowired
    private BatchFileUnbatchedReader step2BatchFileUnbatchedReader;

    @Autowired
    private BatchFileChunkProcessor step2BatchFileChunkProcessor;

    @Override
    protected BatchFileUnbatchedValidator getUnbatchedValidator() {
        return step2BatchFileUnbatchedValidator;
    }

    @Override
    protected BatchFileUnbatchedReader getUnbatchedReader() {
        return step2BatchFileUnbatchedReader;
    }

    @Override
    protected BatchFileChunkProcessor getBatchFileChunkProcessor() {
        return step2BatchFileChunkProcessor;
    }

    @Override
    public void processBatchFile(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException {

        getDuplicateChecker().check(processorService, properties);

        getPreSplitValidator().validate(processorService, properties);

        // When a non-blank sniff configuration path is set, the method returns right after
        // pre-split validation, and none of the reading, post-split validation, unbatched
        // validation or purge runs here.
        String sniffConfig = processorService.getSniffConfigurationFilePath();
        if (Text.isBlank(sniffConfig)) {
            getUnbatchedReader().read(getUnbatchTemplateFactory(), processorService, properties);
            getPostSplitValidator().validate(processorService, properties);

            getUnbatchedValidator().validate(processorService, properties);
            getPurger().purge(processorService, properties);
        }
    }

}
