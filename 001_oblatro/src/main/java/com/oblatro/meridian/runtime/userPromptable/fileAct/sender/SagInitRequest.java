/*
 * Builds an InitRequest with its two crypto-mode fields set and sends it on the client request
 * queue for a transfer, then records the result on the transfer record. Unlike the response
 * senders, it uses no session envelope and passes no correlation id. A successful write moves the
 * record to SENT_IR and stores the message id. A build failure sets the error state without
 * persisting it, and a write failure sets and persists it.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

public class SagInitRequest extends SagSender
{
Logger logger = Logger.getLogger(SagInitRequest.class);

public SagInitRequest(FileActWorkerService service)
{
super();
this.service = service;
}

/**
 * Send message and update transferRecord.
 *
 * @param transferRecord
 * The following fields are set:
 *   state
 *   lastSentMessageId
 *
 * Sends an InitRequest.
 */
public void send(TransferMap.Transfer transferRecord)
{
logger.debug("Sending file status request...");

ServiceProfileMap.ServiceProfile serviceProfile = transferRecord.getServiceProfile();

String textMessage = null;
try
	{
	logger.debug("Creating file status request...");
	Message message = getEmptyMessage("SWIFTNet","InitRequest");
	message.setField("CryptoMode", "something");
	message.setField("FACryptoMode", "somethingElse");
	textMessage = getXmlMessage(message);
	}
catch (Exception e)
	{
	logger.error("Repository error creating FileAct InitRequest message; transferId=" +
		transferRecord.getTransferId(), e);
	transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
	}

// A null text means the build failed, so the error state set above is not persisted.
if (textMessage != null)
	{
	logger.debug("Sending exchange file request '" + textMessage + "' to '" +
		serviceProfile.getClientRequestConnection() + "#" +
		serviceProfile.getClientRequestQueue() + "' ...");
	// This goes out on the client request connection and queue with the client reply-to queue, the
	// reverse of the server queues that the response senders use.
	try
		{
		// send to MQ client.. most service propertys NOT swapped
		String messageId = sendToMQ(
			transferRecord,
			"InitRequest",
			serviceProfile.getClientRequestConnection(),
			serviceProfile.getClientRequestQueue(),
			serviceProfile.getReplyToQueueManager(),
			serviceProfile.getClientReplyToQueueName(),
			textMessage);

		// The state and the message id are persisted together with update() only after sendToMQ
		// returns.
		transferRecord.setState(FileActConstants.TFR_STATE_SENT_IR);
		transferRecord.setLastSentMessageId(messageId);
		transferRecord.update();
		logger.debug("Message written, messageId=" + messageId);
		}
	catch (Exception e)
		{
		logger.error("Error writing to FileAct MQ; transferId=" +
			transferRecord.getTransferId(), e);

		transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
		transferRecord.update();
		}
	}
} // end send()
}
