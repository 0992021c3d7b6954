package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that carries out purging in a batch file processing lifecycle
 *
 */
public interface BatchFilePurger {
    /**
     * Receives the same lifecycle properties as the other actions to locate what to purge.
     */
    void purge(FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;
}
