/*
 * Default incoming pipeline. processBatchFile runs these steps in a fixed order: duplicate check,
 * pre-split validation, unbatched reading with a generic unbatch template factory, post-split
 * validation, unbatched validation, then purge. Each step is reached through a protected getter
 * that returns an injected bean, so a subclass replaces one step by overriding its getter; the
 * mandate handler does this for the reader and the unbatched validator. rejectBatchFile rejects
 * and then purges.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileChunkProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileDuplicateChecker;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePostSplitValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePreSplitValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePurger;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileRejector;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.GenericUnbatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultIncomingBatchFileTriggerHandler implements BatchFileTriggerHandler {

    /**
     * When several beans share a type, Spring picks one by matching the field name to the bean
     * name, so renaming these fields can change or break the wiring.
     */
    @Autowired
    private BatchFileDuplicateChecker defaultBatchFileDuplicateChecker;

    @Autowired
    private BatchFilePreSplitValidator defaultBatchFilePreSplitValidator;

    @Autowired
    private BatchFileUnbatchedReader defaultBatchFileUnbatchedReader;

    @Autowired
    private BatchFilePostSplitValidator defaultBatchFilePostSplitValidator;

    @Autowired
    private BatchFileUnbatchedValidator defaultBatchFileUnbatchedValidator;

    @Autowired
    private BatchFileRejector defaultBatchFileRejector;

    @Autowired
    private BatchFilePurger defaultBatchFilePurger;

    @Autowired
    private BatchFileChunkProcessor defaultBatchFileChunkProcessor;

    @Override
    public void processBatchFile(FileProcessorService processorService, ActionProperties properties)
            throws BatchFileActionException {
        // A step that throws BatchFileActionException stops the sequence, so later steps and the
        // purge below are skipped; the dispatcher then calls rejectBatchFile, which does purge.
        getDuplicateChecker().check(processorService, properties);
        getPreSplitValidator().validate(processorService, properties);
        // A new GenericUnbatchTemplateFactory is built on each call unless a subclass overrides
        // getUnbatchTemplateFactory.
        getUnbatchedReader().read(getUnbatchTemplateFactory(), processorService, properties);
        getPostSplitValidator().validate(processorService, properties);
        getUnbatchedValidator().validate(processorService, properties);
        getPurger().purge(processorService, properties);
    }

    @Override
    public void rejectBatchFile(FileProcessorService processorService, ActionProperties properties)
            throws BatchFileActionException {
        // The purge is reached only if reject returns without throwing.
        getRejector().reject(processorService, properties);
        getPurger().purge(processorService, properties);
    }

    /**
     * Hook for subclasses that read with a different template family.
     */
    protected UnbatchTemplateFactory getUnbatchTemplateFactory() {
        return new GenericUnbatchTemplateFactory();
    }

    protected BatchFileDuplicateChecker getDuplicateChecker() {
        return defaultBatchFileDuplicateChecker;
    }

    protected BatchFilePreSplitValidator getPreSplitValidator() {
        return defaultBatchFilePreSplitValidator;
    }

    protected BatchFileUnbatchedReader getUnbatchedReader() {
        return defaultBatchFileUnbatchedReader;
    }

    protected BatchFilePostSplitValidator getPostSplitValidator() {
        return defaultBatchFilePostSplitValidator;
    }

    protected BatchFileUnbatchedValidator getUnbatchedValidator() {
        return defaultBatchFileUnbatchedValidator;
    }

    protected BatchFileRejector getRejector() {
        return defaultBatchFileRejector;
    }

    protected BatchFilePurger getPurger() {
        return defaultBatchFilePurger;
    }

    protected BatchFileChunkProcessor getBatchFileChunkProcessor() {
        return defaultBatchFileChunkProcessor;
    }
}
