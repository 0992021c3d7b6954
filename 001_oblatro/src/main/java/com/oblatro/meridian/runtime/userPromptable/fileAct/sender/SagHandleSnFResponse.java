/*
 * Builds and sends a HandleSnFResponse that answers a transfer's SnF notification with an
 * AcceptStatus of Rejected. send() works out the physical name, builds the authorisation context
 * and a control block holding the non-repudiation flag, wraps the XML in the session envelope and
 * writes it to the server response queue. On success the state is left unchanged and only the
 * message id is recorded. A build failure sets the error state without persisting it; a write
 * failure sets and persists it.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

public class SagHandleSnFResponse extends SagSender
{
public static String _revision = "$Id: SagHandleSnFResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

Logger logger = Logger.getLogger(SagHandleSnFResponse.class);

public SagHandleSnFResponse(FileActWorkerService service)
{
super();
this.service = service;
}

/**
 * Send message and update transferRecord.
 *
 * @param transferRecord
 * @param correlationId
 * The following fields are set:
 *   physicalName
 *   lastSentMessageId
 *   state (on error)
 *
 * I am sending a HandleSnFResponse.
 */
public void send(TransferMap.Transfer transferRecord,
                  String correlationId)
{
logger.debug("Sending HandleSnFResponse...");

ServiceProfileMap.ServiceProfile serviceProfile = transferRecord.getServiceProfile();

// The physical name is stored on the record but not put in this message; it reaches storage
// through the update() that follows the write attempt.
transferRecord.setPhysicalName(physicalFileName(serviceProfile.getFileLocation(),
                                                transferRecord.getLogicalFilename()));

String textMessage = null;
try
	{
	logger.debug("Creating HandleSnFResponse...");
	Message msg = getEmptyMessage("SWIFTNet","HandleSnFResponse");

	RepeatBlock rbContext = msg.getRepeatBlock("AuthorisationContext");
	rbContext.addElement();
	// Uses the same username__partner__sagId key as the file response; a null result throws at the
	// next call and is handled as a build error.
	SessionData sessionData = service.getSessionData(
		                      serviceProfile.getUsername() + "__" +
		                      serviceProfile.getMessagePartnerName() + "__" +
		                      serviceProfile.getSagId());

	String userName = serviceProfile.getUsername(); 
	String securityContext = sessionData.getUserSecurityContext(userName);
	rbContext.setField("UserDN", securityContext);

	RepeatBlock rbSnFResponse = msg.getRepeatBlock("SnFResponse");
	rbSnFResponse.addElement();

	RepeatBlock rbSnFResponseCtrl = rbSnFResponse.getRepeatBlock("SnFResponseControl");
	rbSnFResponseCtrl.addElement();
	// The control block carries only the non-repudiation flag, as upper-cased text.
	rbSnFResponseCtrl.setField("NRIndicator",
		String.valueOf(sessionData.getUserNonRepudiation(userName)).toUpperCase());

	RepeatBlock rbSnFOpResponse = rbSnFResponse.getRepeatBlock("SnFOpResponse");
	rbSnFOpResponse.addElement();

	RepeatBlock rbNotifySnFResponse = rbSnFOpResponse.getRepeatBlock("NotifySnFResponse");
	rbNotifySnFResponse.addElement();
	RepeatBlock rbAckMessage = rbNotifySnFResponse.getRepeatBlock("AckMessage");
	rbAckMessage.addElement();
	// The transfer reference is echoed so the rejection points at that notification.
	rbAckMessage.setField("SnFRef", transferRecord.getTransferRef());
	rbAckMessage.setField("SnFRefType", "FileAct");

	// This indicates that the notification was rejected at this end.
	rbAckMessage.setField("AcceptStatus", "Rejected");

	textMessage = getXmlMessage(msg);
	textMessage = sessionData.envelope.add(textMessage, "HandleSnFResponse", true);
	logger.debug("Message with envelope is " + textMessage);
	}
catch (Exception e)
	{
	logger.error("Repository error creating FileAct HandleSnFResponse message; transferId=" +
		transferRecord.getTransferId(), e);
	transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
	}

// A build failure leaves textMessage null and skips the write, so the error state is never
// persisted.
if (textMessage != null)
	{
	logger.debug("Sending HandleSnFResponse '" + textMessage + "' to '" +
		serviceProfile.getClientRequestConnection() + "#" +
		serviceProfile.getClientRequestQueue() + "' ...");
	try
		{
		// send to MQ server... most service propertys swapped
		String messageId = sendToMQ(
			transferRecord,
			"HandleSnFResponse",
			serviceProfile.getServerResponseConnection(),
			serviceProfile.getServerResponseQueue(),
			serviceProfile.getReplyToQueueManager(),
			serviceProfile.getServerReplyToQueueName(),
			textMessage,
			correlationId);

		// Unlike HandleFileResponse, no state change is made on success; only the message id is
		// set before update().
		transferRecord.setLastSentMessageId(messageId);
		transferRecord.update();

		logger.debug("Message written, messageId=" + messageId + " correlationId=" + correlationId);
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
