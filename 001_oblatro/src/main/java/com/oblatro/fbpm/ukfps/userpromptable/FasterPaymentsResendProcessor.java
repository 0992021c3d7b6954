/*
 * Reads at most one resend request per prompt from the MQ queue named in configuration and
 * re-submits the payment it refers to. The request text is parsed into a ResendServiceMessage. The
 * stored message with that ID is loaded, its resend count is raised by one and its action is set
 * to RESEND. It is then transmitted to the PREPAREFORRELEASE node of the ImmediatePayments
 * integration flow. setConfig must run before doPrompt, because the queue and connector names used
 * for reading come only from it.
 */
package com.oblatro.fbpm.ukfps.userpromptable;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.helpers.MQReaderWriter;
import com.oblatro.meridian.runtime.userPromptable.service.message.ResendServiceMessage;
import com.oblatro.meridian.runtime.userPromptable.service.message.ServiceMessageHandler;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This NRT prompts the re-submission of the payment messages whose IDs are received from MQ.
 *
 */
@Component
@Scope("prototype")
public class FasterPaymentsResendProcessor extends GenericDelegate {

    private static final Logger LOGGER = LoggerFactory.getLogger(FasterPaymentsResendProcessor.class);

    /**
     * Both names are filled by setConfig from the "ProcessorQ" and "Connector" configuration items
     * and stay null until then.
     */
    private String processorQueue;
    private String connectorName;

    @Autowired
    private MQReaderWriter mqReaderWriter;

    @Autowired
    private MessageDA messageDA;

    @Autowired
    private FlowAgnosticNode flowAgnosticNode;

    @Override
    protected int doPrompt(final String objName, final String threadID) throws RemoteException {

        LOGGER.debug("Prompting FasterPaymentsRetryProcessor...");

        final int exitState;
        try {
            final TextMessage jmsMessage = mqReaderWriter.readMessage(myNamespace, processorQueue, null, connectorName, 120000L);

            // No message or a blank body means there is nothing to resend, so the prompt ends with
            // 101, the same code as a completed resend.
            if (jmsMessage == null || Text.isBlank(jmsMessage.getText())) {
                exitState = 101;
            } else {
                final String nextCommand = jmsMessage.getText();

                // The cast relies on stringToMessage being asked for ResendServiceMessage.class,
                // so the returned object is of that type.
                final ResendServiceMessage resendServiceMessage = (ResendServiceMessage) ServiceMessageHandler.stringToMessage(nextCommand, ResendServiceMessage.class);

                // An ID of 0 is treated as no payment, so the method returns 101 without reading
                // or changing any stored message.
                if (resendServiceMessage.getMessageId() == 0) {
                    return 101;
                }

                LOGGER.info("Preparing the following message for resend: {}", resendServiceMessage.getMessageId());
                processMessage(resendServiceMessage);
                exitState = 101;
            }

        } catch (final FileActException | JMSException e) {
            // A failure while reading from the queue gives 106, the only exit code here that
            // differs from the normal 101.
            return 106;
        }

        return exitState;
    }

    private void processMessage(final ResendServiceMessage resendServiceMessage) {
        final int messageId = resendServiceMessage.getMessageId();
        Message message = null;
        try {
            message = messageDA.getByMessageID(messageId);

            // increase the resend count
            double resendCount = message.getDouble(Fields.RESEND_COUNT.getName());
            // The pre-increment stores the raised value, so a stored count of 2.0 is written back
            // as 3.0.
            message.setField(Fields.RESEND_COUNT.getName(), ++resendCount);
            message.setAction(Action.RESEND.getAction());

            // Only the loaded message, now carrying the new count and the RESEND action, is sent
            // on to the release-preparation node.
            flowAgnosticNode.transmitMessage("ImmediatePayments.ImmediatePayments.IntegrationFlow", ImmediatePaymentsQueue.PREPAREFORRELEASE.getNodeName(), message);

        } catch (final Exception e) {
            // Every failure is logged here and swallowed, including a failed lookup, so doPrompt
            // still returns 101. The message name is logged only when the lookup returned a
            // message.
            LOGGER.error("Encountered an error in transmitting message {} with message ID: {}", message != null ? message.getMessageName() : null, messageId);
        }
    }

    @Override
    protected int doRecover(final String objName) throws RemoteException {

        LOGGER.info(this.getClass().getName() + ".recover called with parameter " + objName);

        final int exitState = 100;
        return exitState;
    }

    @Override
    protected String doManualPrompt(final String serviceName, final String messageId) {

        LOGGER.info("manualPrompt called in " + this.getClass().getName() + " for " + serviceName + " for message " + messageId);

        // Manual prompting is not supported, so this always throws after logging the call.
        throw new UnsupportedOperationException("The Faster Payments Resend Processor does not support manual prompting.");
    }

    @Override
    public void setConfig(final UserPromptableConfiguration conf) {
        super.setConfig(conf);
        processorQueue = getConfigurationItem("ProcessorQ");
        connectorName = getConfigurationItem("Connector");
    }
}
