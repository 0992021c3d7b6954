/*
 * Holds one chunk row of a split batch file: its keys, message type, chunk input file path, bulk
 * file path, message count, and phase and status strings. The delegate reads and writes it through
 * the data access layer, and the aspect hands it to the processor and reads its keys to update
 * state.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

/**
 * This is the POJO class reflecting the data and behaviour
 * for a BatchFileChunk object.
 *
 */
public class BatchFileChunk {

	/**
	 * Together with batchFileId, identifies the chunk; the delegate passes both ids to every
	 * update and lookup.
	 */
	private long chunkId;

	private long batchFileId;

	private String messageType;

	private String inputFile;

	private String bulkFile;  //meaning backOfficeFileTempPathName

	private int messageCount;

	private String chunkPhase;

	/**
	 * The delegate writes ChunkConstants status values here, such as PENDING, RUNNING, HOLD,
	 * FAILED or COMPLETED.
	 */
	private String chunkStatus;

	public BatchFileChunk() {

	}

	public long getChunkId() {
		return chunkId;
	}

	public void setChunkId(long chunkId) {
		this.chunkId = chunkId;
	}

	public long getBatchFileId() {
		return batchFileId;
	}

	public void setBatchFileId(long batchFileId) {
		this.batchFileId = batchFileId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}

	public String getBulkFile() {
		return bulkFile;
	}

	public void setBulkFile(String bulkFile) {
		this.bulkFile = bulkFile;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public String getChunkPhase() {
		return chunkPhase;
	}

	public void setChunkPhase(String chunkPhase) {
		this.chunkPhase = chunkPhase;
	}

	public String getChunkStatus() {
		return chunkStatus;
	}

	public void setChunkStatus(String chunkStatus) {
		this.chunkStatus = chunkStatus;
	}
}
