package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that carries out duplicate checking in a batch file processing lifecycle
 *
 */
public interface BatchFileDuplicateChecker {
    /**
     * Implementations signal a duplicate by throwing BatchFileActionException.
     */
    void check(FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;
}
