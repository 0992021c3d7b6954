/*
 * Finds the payments that are due for resend and queues one resend request for each. On each
 * prompt it asks the resend timeout service for message IDs, passing the configured polling
 * interval. Each ID is paired with the configured network in a ResendServiceMessage, turned into
 * text and written to the processor queue. That text is the request format
 * FasterPaymentsResendProcessor parses when it reads from the same "ProcessorQ" queue. setConfig
 * must run first, because the queue, connector and network values come only from it.
 */
package com.oblatro.fbpm.ukfps.userpromptable;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.ResendTimeoutService;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.runtime.userPromptable.helpers.MQReaderWriter;
import com.oblatro.meridian.runtime.userPromptable.service.message.ResendServiceMessage;
import com.oblatro.meridian.runtime.userPromptable.service.message.ServiceMessageHandler;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This NRT triggers the corresponding payments for re-submission. It retrieves the IDs of the messages due
 * for resend from the timeout service and writes a resend service message for each to the processor queue.
 *
 */
@Component
@Scope("prototype")
public class FasterPaymentsResendScheduler extends GenericDelegate {

    private static final Logger LOGGER = LoggerFactory.getLogger(FasterPaymentsResendScheduler.class);

    private String processorQueue;
    private String connectorName;
    /**
     * The network value is copied unchanged into every resend request written by doPrompt.
     */
    private String network;

    @Autowired
    private ResendTimeoutService ukfpsResendTimeoutService;

    @Autowired
    private MQReaderWriter mQReaderWriter;

    @Override
    protected int doPrompt(final String objName, final String threadID) throws RemoteException {

        LOGGER.debug("Prompting FasterPaymentsResendScheduler...");

        final int exitState;

        final int pollingIntervalInMillis = getConfig().getPollingInterval();

        // A null or empty result means no IDs are due, and nothing is written to the queue.
        final List<Integer> messageIdList = ukfpsResendTimeoutService.retrieveMessageIds(pollingIntervalInMillis);

        if (messageIdList != null && !messageIdList.isEmpty()) {
            LOGGER.info("Message(s) for resend: {}", StringUtils.join(messageIdList, ","));
            // Each ID produces one queue message: IDs [7, 9] give two requests, one carrying 7 and
            // one carrying 9, both with the configured network. Because the stream is marked
            // unordered, the order of writes is not part of the contract.
            messageIdList.stream().unordered().forEach(messageId -> {
                String messageText = "";
                try {

                    final ResendServiceMessage resendServiceMessage = new ResendServiceMessage();
                    resendServiceMessage.setMessageId(messageId);
                    resendServiceMessage.setNetwork(network);

                    messageText = ServiceMessageHandler.messageToString(resendServiceMessage);

                    mQReaderWriter.writeMessage(connectorName, processorQueue, messageText, null, myNamespace);
                } catch (final RepositoryCacheException e) {
                    LOGGER.error("Encountered an problem in writing a service message in {} queue for message \n{}", processorQueue, messageText);
                }
            });

            // Both branches return 101, so the exit code does not show whether anything was
            // queued.
            exitState = 101;
        } else {
            exitState = 101;
        }

        return exitState;
    }

    @Override
    protected int doRecover(final String objName) throws RemoteException {

        LOGGER.info(this.getClass().getName() + ".recover called with parameter " + objName);

        // Recovery does nothing beyond logging and returns 100.
        final int exitState = 100;
        return exitState;
    }

    @Override
    protected String doManualPrompt(final String serviceName, final String messageId) {

        LOGGER.info("manualPrompt called in " + this.getClass().getName() + " for " + serviceName + " for message " + messageId);

        throw new UnsupportedOperationException("The Faster Payments Resend Scheduler does not support manual prompting.");
    }

    @Override
    public void setConfig(final UserPromptableConfiguration conf) {
        super.setConfig(conf);
        processorQueue = getConfigurationItem("ProcessorQ");
        connectorName = getConfigurationItem("Connector");
        network = getConfigurationItem("Network");
    }
}
