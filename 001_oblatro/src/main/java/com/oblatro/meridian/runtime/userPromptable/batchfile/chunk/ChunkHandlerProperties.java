/*
 * Carries what a chunk phase needs in one object: the chunk, the file processor service, a service
 * profile, the raw message and the action properties. The aspect reads the chunk's keys to update
 * chunk state and the action properties for the bulk path. On failure it passes the file processor
 * service and action properties to the retry service.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;

/**
 * Being final only prevents subclassing; every field stays mutable through its setter.
 */
public final class ChunkHandlerProperties {
	private BatchFileChunk batchFileChunk;
	private FileProcessorService fileProcessorService;
	private ServiceProfileMap.ServiceProfile serviceProfile;
	private String rawMessage;
	private ActionProperties actionProperties;
	
	public BatchFileChunk getBatchFileChunk() {
		return batchFileChunk;
	}
	public void setBatchFileChunk(BatchFileChunk batchFileChunk) {
		this.batchFileChunk = batchFileChunk;
	}
	public FileProcessorService getFileProcessorService() {
		return fileProcessorService;
	}
	public void setFileProcessorService(FileProcessorService fileProcessorService) {
		this.fileProcessorService = fileProcessorService;
	}
	public ServiceProfileMap.ServiceProfile getServiceProfile() {
		return serviceProfile;
	}
	public void setServiceProfile(ServiceProfileMap.ServiceProfile serviceProfile) {
		this.serviceProfile = serviceProfile;
	}
	public String getRawMessage() {
		return rawMessage;
	}
	public void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}
	public ActionProperties getActionProperties() {
		return actionProperties;
	}
	public void setActionProperties(ActionProperties actionProperties) {
		this.actionProperties = actionProperties;
	}
}
