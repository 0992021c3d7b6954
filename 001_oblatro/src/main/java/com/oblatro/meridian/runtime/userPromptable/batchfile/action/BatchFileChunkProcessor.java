package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunk;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

/**
 * Defines the action that writes the initiator message to the batch file processor queue for a particular chunk
 *
 */
public interface BatchFileChunkProcessor {
    /**
     * Called once per chunk created by the splitting aspect; each call is expected to pick up one
     * pending chunk.
     */
    void process(FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;
    void setBatchFileChunk(BatchFileChunk batchFileChunk);
    Long getBatchFileId();
    ActionProperties getActionProperties();

    FileProcessorService getFileProcessorService();
}
