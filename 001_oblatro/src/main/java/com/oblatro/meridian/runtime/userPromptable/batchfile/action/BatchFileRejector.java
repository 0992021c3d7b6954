package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that carries out rejection in a batch file processing lifecycle
 *
 */
public interface BatchFileRejector {
    /**
     * Failures are reported as BatchFileActionException to the lifecycle caller.
     */
    void reject(FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;
}
