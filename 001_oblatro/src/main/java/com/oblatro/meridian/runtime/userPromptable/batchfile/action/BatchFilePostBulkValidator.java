package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that carries out post bulk validation in a batch file processing lifecycle
 *
 */
public interface BatchFilePostBulkValidator {
    /**
     * Throwing BatchFileActionException stops the lifecycle at the post bulk validation step.
     */
    void validate(FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;
}
