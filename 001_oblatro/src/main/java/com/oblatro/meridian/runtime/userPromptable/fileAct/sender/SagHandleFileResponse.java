/*
 * Builds the HandleFileResponse reply for one FileAct transfer record, sends it, then records the
 * outcome on that record. send() first works out the physical file name. It then builds the
 * message tree: authorisation context, control block, header, and one of three operation blocks
 * chosen by the transfer type. It wraps the XML in the session envelope and writes it to the
 * server response queue through the inherited sendToMQ. A build failure sets the error state
 * without calling update(), so nothing is sent or persisted; a write failure sets the error state
 * and persists it.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

public class SagHandleFileResponse extends SagSender
{
public static String _revision = "$Id: SagHandleFileResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

Logger logger = Logger.getLogger(SagHandleFileResponse.class);

/**
 * The service is kept in the inherited field and is later used to look up the session data for the
 * profile.
 */
public SagHandleFileResponse(FileActWorkerService service)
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
 *   state
 *   lastSentMessageId
 *
 * I am sending a HandleFileResponse.
 */
public void send(TransferMap.Transfer transferRecord,
                  String correlationId)
{
logger.debug("Sending HandleFileResponse...");

ServiceProfileMap.ServiceProfile serviceProfile = transferRecord.getServiceProfile();

// The physical name comes from the profile's file location and the logical file name; the Put
// branch below may replace it with a unique name.
transferRecord.setPhysicalName(physicalFileName(serviceProfile.getFileLocation(),
                                                transferRecord.getLogicalFilename()));

String textMessage = null;
try
	{
	logger.debug("Creating HandleFileResponse...");
	Message msg = getEmptyMessage("SWIFTNet","HandleFileResponse");

	RepeatBlock rbContext = msg.getRepeatBlock("AuthorisationContext");
	rbContext.addElement();
	// Session data is keyed as username__partner__sagId, so user u1, partner p1 and SAG id s1 give
	// the key "u1__p1__s1"; if the lookup yields null, the next call throws and the catch block
	// treats it as a build error.
	SessionData sessionData = service.getSessionData(
		                      serviceProfile.getUsername() + "__" +
		                      serviceProfile.getMessagePartnerName() + "__" +
		                      serviceProfile.getSagId());

	String userName = serviceProfile.getUsername(); 
	String securityContext = sessionData.getUserSecurityContext(userName);
	rbContext.setField("UserDN", securityContext);

	RepeatBlock rbFileResponse = msg.getRepeatBlock("FileResponse");
	rbFileResponse.addElement();

	RepeatBlock rbFileResponseCtrl = rbFileResponse.getRepeatBlock("FileResponseControl");
	rbFileResponseCtrl.addElement();
	// Each session flag is turned into text and upper-cased, so a value of true is sent as TRUE.
	rbFileResponseCtrl.setField("ResponseCrypto",
		String.valueOf(sessionData.getUserCrypto(userName)).toUpperCase());
	rbFileResponseCtrl.setField("NRIndicator",
		String.valueOf(sessionData.getUserNonRepudiation(userName)).toUpperCase());
	rbFileResponseCtrl.setField("EventEP", transferRecord.getEventEP());
	rbFileResponseCtrl.setField("TransferEP", serviceProfile.getRemoteFileHandler());
	// Partition and TransferKey both carry the transfer id; Partition puts a fixed prefix in front
	// of it.
	rbFileResponseCtrl.setField("Partition", "19-06-2002-" +
	   String.valueOf(transferRecord.getTransferId()));
	rbFileResponseCtrl.setField("TransferKey", String.valueOf(transferRecord.getTransferId()));

	RepeatBlock rbFileResponseHdr = rbFileResponse.getRepeatBlock("FileResponseHeader");
	rbFileResponseHdr.addElement();

        // I am the Responder
	rbFileResponseHdr.setField("Responder", transferRecord.getResponderDN());

        // ResponseRef is set to the key of the message being built
        rbFileResponseHdr.setField("ResponseRef",  msg.getKey());

	RepeatBlock rbFileOpResponse = rbFileResponse.getRepeatBlock("FileOpResponse");
	rbFileOpResponse.addElement();

        // Put transfer
	if (transferRecord.getFileTransferType().equals("Put"))
		{
		// Only an exact, case-sensitive "Put" or "Get" selects those branches; any other transfer
		// type, including "put", falls through to the notification response.
		RepeatBlock rbPutFile = rbFileOpResponse.getRepeatBlock("PutFileResponse");
		rbPutFile.addElement();

		// This indicates that the file was accepted at this end.
		rbPutFile.setField("TransferAnswer", "Accepted");

		String uniqueFileName = transferRecord.getPhysicalName();
           // When the profile field exists, a blank UseOriginalFileName still appends the key and
           // a non-blank one keeps the name as it is; when the field does not exist, the key is
           // always appended, e.g. with "42" for transfer id 42.
           if( ServiceProfileMap.checkFieldExist() ) {
              if (Text.isBlank( serviceProfile.getUseOriginalFileName() ) )
                 uniqueFileName = appendKeyToFileName(transferRecord.getPhysicalName(),
                                                String.valueOf(transferRecord.getTransferId()));
              else {
                 logger.debug( "Using original file name : " + uniqueFileName );
              }
           }
           else
		   uniqueFileName = appendKeyToFileName(transferRecord.getPhysicalName(),
							 String.valueOf(transferRecord.getTransferId()));

		// The chosen name is written back so that the record persisted after the write matches the
		// PhysicalName that was sent.
		transferRecord.setPhysicalName(uniqueFileName);
		rbPutFile.setField("PhysicalName", uniqueFileName);
		}

        // Get transfer
	else if (transferRecord.getFileTransferType().equals("Get"))
		{
		RepeatBlock rbGetFile = rbFileOpResponse.getRepeatBlock("GetFileResponse");
		rbGetFile.addElement();

		// This indicates that the file was accepted at this end.
		rbGetFile.setField("TransferAnswer", "Accepted");
		// For Get, the derived physical name is sent unchanged, and FileInfo is built from the
		// profile's compression setting.
		rbGetFile.setField("PhysicalName", transferRecord.getPhysicalName());

		rbGetFile.setField("FileInfo",
		  expandCompressionInfo(serviceProfile.getFileCompression()));

                // if a delivery notification is required
		String deliveryNotification = serviceProfile.getDeliveryNotification();
		logger.debug("Delivery Notification is set set to '" + deliveryNotification);

		// An acknowledgement is requested for "Y" in any case or for exactly "1"; any other value
		// leaves AckIndicator unset, and a null setting throws here and ends as a build error.
		if (deliveryNotification.equalsIgnoreCase("Y") || deliveryNotification.equals("1"))
			{
			rbGetFile.setField("AckIndicator" , "TRUE");

		        // Establish the address of the acknowledgement processor .. me
			Message ackServerInfoMsg = rbGetFile.getRepeatBlock("AckServerInfo").addElement();
			ackServerInfoMsg.setField("Responder", serviceProfile.getTransferProfilePrincipalDn());
			ackServerInfoMsg.setField("RequestType", serviceProfile.getRequestType());
			}
		}

        // if a notification
	else
		{
		logger.debug("Creating HandleFileResponse for Notification...");

		RepeatBlock rbNotifyFile = rbFileOpResponse.getRepeatBlock("NotifyFileResponse");
		rbNotifyFile.addElement();
		RepeatBlock rbAckMessage = rbNotifyFile.getRepeatBlock("AckMessage");
		rbAckMessage.addElement();
		// The notification is acknowledged by echoing the transfer's reference in SnFRef.
		rbAckMessage.setField("SnFRef", transferRecord.getTransferRef());
		rbAckMessage.setField("SnFRefType", "FileAct");

		// This indicates that the notification was accepted at this end.
		rbAckMessage.setField("AcceptStatus", "Accepted");
		}

	textMessage = getXmlMessage(msg);
	// The session envelope wraps the XML; this response passes true as the third argument, whereas
	// SagInitTermSender passes false.
	textMessage = sessionData.envelope.add(textMessage, "HandleFileResponse", true);
	logger.debug("Message with envelope is " + textMessage);
	}
catch (Exception e)
	{
	logger.error("Repository error creating FileAct HandleFileResponse message; transferId=" +
		transferRecord.getTransferId(), e);
	transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
	}

// A null text means the build failed, so no write happens and the error state set above stays in
// memory only.
if (textMessage != null)
	{
	logger.debug("Sending HandleFileResponse '" + textMessage + "' to '" +
		serviceProfile.getClientRequestConnection() + "#" +
		serviceProfile.getClientRequestQueue() + "' ...");
	// The reply goes to the server response connection and queue, with the server reply-to queue,
	// and the caller's correlationId is passed through to sendToMQ.
	try
		{
		// send to MQ server... most service propertys swapped
		String messageId = sendToMQ(
			transferRecord,
			"HandleFileResponse",
			serviceProfile.getServerResponseConnection(),
			serviceProfile.getServerResponseQueue(),
			serviceProfile.getReplyToQueueManager(),
			serviceProfile.getServerReplyToQueueName(),
			textMessage,
			correlationId);

		// The state moves to SENT_HFR only after sendToMQ returns; the state and the message id
		// are then persisted together by update().
		transferRecord.setState(FileActConstants.TFR_STATE_SENT_HFR);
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
