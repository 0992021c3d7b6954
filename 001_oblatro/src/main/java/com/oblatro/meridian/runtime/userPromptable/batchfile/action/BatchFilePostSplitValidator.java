package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that carries out post split validation in a batch file processing lifecycle
 *
 */
public interface BatchFilePostSplitValidator {
    /**
     * Throwing BatchFileActionException stops the lifecycle at the post split validation step.
     */
    void validate(FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;
}
