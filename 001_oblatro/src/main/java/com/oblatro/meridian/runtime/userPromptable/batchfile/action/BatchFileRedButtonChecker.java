package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that carries out red button checking in a batch file processing lifecycle
 *
 */
public interface BatchFileRedButtonChecker {
    /**
     * Takes no batch file properties; the check depends only on the file processor service.
     */
    void check(FileProcessorService fileProcessorService) throws BatchFileActionException;
}
