/*
 * Declares the read step of the lifecycle and a shared helper that queues an initiator message for
 * the file just read. writeInitiatorCommand copies profile, user, service type, both file paths
 * and the batch file id into a BatchFileInitiatorMessage. It then serializes the message and
 * writes it to the connector and queue of the ServiceConfig the caller passes in.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfig;
import com.oblatro.meridian.runtime.userPromptable.service.message.BatchFileInitiatorMessage;
import com.oblatro.meridian.runtime.userPromptable.service.message.ServiceMessageHandler;

/**
 * Defines the action that carries out reading of the Batch File in a batch file processing lifecycle
 *
 */
public interface BatchFileReader {
    void read(Class batchFileProcessorService, FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;

    /**
     * Unlike the batching variant, the caller supplies the config and failures are thrown as they
     * are. The ActionProperties constructor that takes this message reads the id back and reloads
     * the batch file record when the id is non-null.
     */
    default void writeInitiatorCommand(FileProcessorService fileProcessorService, ServiceConfig serviceConfig,
            ActionProperties actionProperties) throws FileActException, JsonProcessingException {
        BatchFileInitiatorMessage batchFileInitiatorMessage = new BatchFileInitiatorMessage();
        batchFileInitiatorMessage.setProfileId(actionProperties.getProfileId());
        batchFileInitiatorMessage.setUser(actionProperties.getUser());
        batchFileInitiatorMessage.setServiceType(actionProperties.getServiceType());
        batchFileInitiatorMessage.setBatchFilePathName(actionProperties.getBatchFilePathName());
        batchFileInitiatorMessage.setTempBatchFilePathName(actionProperties.getTempBatchFilePathName());
        batchFileInitiatorMessage.setBatchFileId(actionProperties.getBatchFileId());
        final String messageStr = ServiceMessageHandler.messageToString(batchFileInitiatorMessage);
        fileProcessorService.writeMessage(serviceConfig.getConnector(), serviceConfig.getQueue(), messageStr, null);
    }
}
