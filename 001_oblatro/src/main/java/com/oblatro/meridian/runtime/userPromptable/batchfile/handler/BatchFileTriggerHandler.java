/*
 * Contract for one batch file pipeline: processBatchFile runs its normal steps. When those steps
 * throw BatchFileActionException, the dispatcher in this package calls rejectBatchFile on the same
 * handler.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.stereotype.Component;

@Component
public interface BatchFileTriggerHandler {

    void processBatchFile(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException;

    void rejectBatchFile(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException;
}
