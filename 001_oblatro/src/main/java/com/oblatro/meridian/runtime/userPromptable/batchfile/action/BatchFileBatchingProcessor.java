/*
 * Builds and sends the initiator message that starts batch file processing. An implementation's
 * process method can call writeInitiatorCommand, which copies selected ActionProperties fields
 * into a BatchFileInitiatorMessage. It then serializes the message and writes it to the connector
 * and queue configured for the service class and service type. getServiceClass picks whose
 * configuration is used, and implementations can override it to route elsewhere.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfig;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfigManager;
import com.oblatro.meridian.runtime.userPromptable.service.message.BatchFileInitiatorMessage;
import com.oblatro.meridian.runtime.userPromptable.service.message.ServiceMessageHandler;

/**
 * Defines the action that writes the initiator message to the batch file processor queue
 *
 */
public interface BatchFileBatchingProcessor {

    void process(FileProcessorService fileProcessorService,ActionProperties actionProperties) throws BatchFileActionException;

    default void writeInitiatorCommand(FileProcessorService fileProcessorService,
            ActionProperties actionProperties) throws BatchFileActionException {
        try {
            // Only profile, user, service type, wildcard, distinct field and value, service id,
            // bulk flag and batchable ids are carried. No file paths or batch file id are set
            // here.
            final BatchFileInitiatorMessage initiatorPacsMessage = new BatchFileInitiatorMessage();
            initiatorPacsMessage.setProfileId(actionProperties.getProfileId());
            initiatorPacsMessage.setUser(actionProperties.getUser());
            initiatorPacsMessage.setServiceType(actionProperties.getServiceType());
            initiatorPacsMessage.setTrnoWildCard(actionProperties.getTrnoWildcard());
            initiatorPacsMessage.setDistinctField(actionProperties.getDistinctField());
            initiatorPacsMessage.setDistinctFieldValue(actionProperties.getDistinctFieldValue());
            initiatorPacsMessage.setServiceId(actionProperties.getServiceId());
            initiatorPacsMessage.setShouldValidateBulk(actionProperties.shouldValidateBulk());
            initiatorPacsMessage.setBatchableMessagesId(actionProperties.getBatchableMessageIds());


            final String messageStr = ServiceMessageHandler.messageToString(initiatorPacsMessage);
            // The queue is looked up per namespace bean, service class and service type, so
            // properties with a different service type go to a different queue.
            final ServiceConfig serviceConfig = ServiceConfigManager.getInstance(fileProcessorService.getMyNamespaceBean())
                    .getServiceConfig(getServiceClass(), actionProperties.getServiceType());

            fileProcessorService.writeMessage(serviceConfig.getConnector(), serviceConfig.getQueue(), messageStr, null);
        } catch (FileActException e) {
            // A write failure reaches the action's caller as BatchFileActionException carrying
            // only this message text.
            throw new BatchFileActionException("Failed to write initiator command.");
        }
    }

    default Class getServiceClass() {
        return BatchFileProcessorService.class;
    }
}
