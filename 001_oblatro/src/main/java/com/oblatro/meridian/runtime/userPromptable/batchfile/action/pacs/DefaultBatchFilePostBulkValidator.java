package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePostBulkValidator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.stereotype.Component;

/**
 * This is default implementation for BatchFilePostBulkValidator. It performs
 * no validation on the results of the bulking process.
 *
 * @see BatchFilePostBulkValidator
 */
@Component
public class DefaultBatchFilePostBulkValidator implements BatchFilePostBulkValidator {

    /**
     * Accepts every bulking result.
     */
    @Override
    public void validate(FileProcessorService processorService, ActionProperties props)
            throws BatchFileActionException {

    }
}
