package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that carries out pre split validation in a batch file processing lifecycle
 *
 */
public interface BatchFilePreSplitValidator {
    /**
     * Chunking is attached to completion of this method by BatchFileChunkProcessorAspect.
     */
    void validate(FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;

}
