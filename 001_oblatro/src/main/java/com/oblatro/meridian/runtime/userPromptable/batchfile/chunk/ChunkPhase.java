/*
 * One named processing step over a chunk's messages, reporting success as a boolean.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.userapi.Message;

import java.util.List;

public interface ChunkPhase {
	String getPhase();
	boolean perform(List<Message> messages, ChunkHandlerProperties properties) throws Exception;
}
