/*
 * Default outgoing pipeline. processBatchFile batches with a newly built EgACHTemplateFactory and
 * then runs the post-bulk validation; it has no purge step, so purging happens only in
 * rejectBatchFile, after reject. Every step goes through a protected getter, so a subclass can
 * replace it.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePostBulkValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePurger;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileRejector;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach.EgACHTemplateFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultOutgoingBatchFileTriggerHandler implements BatchFileTriggerHandler {

    /**
     * Beans of a shared type are resolved by field name, so these names must match the intended
     * bean names.
     */
    @Autowired
    private BatchFileBatcher defaultBatchFileBatcher;

    @Autowired
    private BatchFilePostBulkValidator defaultBatchFilePostBulkValidator;

    @Autowired
    private BatchFileRejector defaultBatchFileRejector;

    @Autowired
    private BatchFilePurger defaultBatchFilePurger;

    @Override
    public void processBatchFile(FileProcessorService processorService, ActionProperties properties)
            throws BatchFileActionException {
        // If batching throws BatchFileActionException, validation is skipped and the dispatcher
        // calls rejectBatchFile.
        getBatcher().batch(getBatchTemplateFactory(), processorService, properties);
        getPostBulkValidator().validate(processorService, properties);
    }

    @Override
    public void rejectBatchFile(FileProcessorService processorService, ActionProperties properties)
            throws BatchFileActionException {
        // The purge is reached only if reject returns normally.
        getRejector().reject(processorService, properties);
        getPurger().purge(processorService, properties);
    }

    /**
     * Override this to batch with another template family; a new factory is built on each call.
     */
    protected BatchTemplateFactory getBatchTemplateFactory() {
        return new EgACHTemplateFactory();
    }

    protected BatchFileBatcher getBatcher() {
        return defaultBatchFileBatcher;
    }

    protected BatchFilePostBulkValidator getPostBulkValidator() {
        return defaultBatchFilePostBulkValidator;
    }

    protected BatchFilePurger getPurger() {
        return defaultBatchFilePurger;
    }

    protected BatchFileRejector getRejector() {
        return defaultBatchFileRejector;
    }
    
}
