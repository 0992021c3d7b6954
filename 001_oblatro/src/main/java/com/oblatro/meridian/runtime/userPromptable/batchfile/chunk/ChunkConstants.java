/*
 * Shared strings for chunk status values, phase names and a chunk path name used across the chunk
 * flow.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

public interface ChunkConstants {
	String TEMP_CHUNK_PATH = "chunk";
	String STATUS_PENDING = "PENDING";
	String STATUS_RUNNING = "RUNNING";
	String STATUS_FAILED = "FAILED";
	String STATUS_COMPLETED = "COMPLETED";
	String STATUS_HOLD = "HOLD";
	String PHASE_WORKFLOW = "WORKFLOW";
	String PHASE_SETTLEMENT_FILE = "SETTLEMENTFILE";
}
