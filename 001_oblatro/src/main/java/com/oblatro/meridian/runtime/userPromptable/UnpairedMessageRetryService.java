package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;

import java.rmi.RemoteException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope, so each lookup gets a new instance.
 */
@Component
@Scope("prototype")
public class UnpairedMessageRetryService extends GenericDelegate
{

	/**
	 * Logger for use in this class
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(UnpairedMessageRetryService.class);
	
	@Override
	protected int doPrompt(String objName, String threadID)
			throws RemoteException {
		LOGGER.debug("Prompting UnpairedMessageRetryService...");
		
		// Scheduled and manual prompts do the same full retry; the message id is ignored.
		retryUnpairedMessages();

		return 101;
	}

	@Override
	protected String doManualPrompt(String serviceName, String messageId) {
		LOGGER.info("manualPrompt called in " + this.getClass().getName() + " for " + serviceName 
				+ " for message " + messageId);
		
		retryUnpairedMessages();

		return "OK";
	}

	/**
	 * Retries transmitting unpaired messages back to incoming-standard-xml queue 
	 * so that they can be matched to subsequent messages in that queue
	 */
	private void retryUnpairedMessages() {
		final MessageDA messageDa = AppContextManager.getBean(MessageDA.class);

		// Every unpaired message in the queue is resent on each prompt, not only new ones.
		List<Message> unpairedMessages = messageDa.getUnpairedIncomingMessages(Queue.UNPAIRED_INCOMING_CSM.getNodeName());
		
		// Each message is sent on its own, so one that fails does not stop the rest.
		for (Message unpairedMessage : unpairedMessages) {
			transmitUnpairedMessage(unpairedMessage);
		}
	}

	/**
	 * Transmit the unpaired message back to the incoming Standard XML node so that it can be paired correctly with the next message
	 * 
	 * @param unpairedMessage
	 */
	private void transmitUnpairedMessage(Message unpairedMessage) {
		try {
			// Null entries in the list are skipped.
			if (unpairedMessage != null) {
				final NodeRegistry nodeRegistry = NodeRegistry.getInstance();
				final Node node = nodeRegistry.getNode(Queue.INCOMING_STANDARD_XML.getNodeName());
				node.messageIn(Queue.INCOMING_STANDARD_XML.getNodeName(), unpairedMessage);
			}

		} catch (TransactionalException e) {
			LOGGER.error("Unable to transmit unpaired message", e);
		}
	}
	
	@Override
	protected int doRecover(String objName) throws RemoteException 
	{
		LOGGER.info(this.getClass().getName() + ".recover called with parameter " + objName);

		return 100;
	}

}
