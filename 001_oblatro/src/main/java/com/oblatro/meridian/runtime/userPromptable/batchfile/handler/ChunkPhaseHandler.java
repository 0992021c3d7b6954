/*
 * Runs one chunk of a batch file using the state held in its ChunkHandlerProperties.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.ChunkHandlerProperties;

public interface ChunkPhaseHandler {

    
    void execute(ChunkHandlerProperties chunkHandlerProperties) throws Exception;
}
