/*
 * Builds a SWIFTNet ExchangeFileRequest that carries an AckFileRequest, telling the partner
 * whether a received file's digest matched, and writes it to the client request queue. The session
 * data is found by joining the service profile's username, message partner name and SAG id with
 * double underscores. It supplies the user DN, the crypto and non-repudiation flags and the
 * envelope that wraps the XML. The transfer record is both input and output: a build failure sets
 * its error state, a successful send moves it to the sent-delivery-notification state with the new
 * message id, and a send failure sets and persists the error state.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

public class SagDeliveryNotification extends SagSender {

    public static String _revision = "$Id: SagDeliveryNotification.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
    Logger logger = Logger.getLogger(SagDeliveryNotification.class);
    
    /**
     * The service is kept in the inherited field so send can look up session data through it.
     */
    public SagDeliveryNotification(FileActWorkerService service) {
        this.service = service;
    }
    
    /* Send EFRDeliveryNotification to clearing partner */
    public void send(TransferMap.Transfer transferRecord) {
    	
        transferRecord.getServiceProfile();
        Message msg = null;
        Message msgAuthorisationContext = null;
        Message msgFileRequest = null;
        Message msgControl = null;
        Message msgHeader = null;
        Message msgFileOpRequest = null;
        Message msgAckFileRequest = null;
        String xml = null;
        try {
        	logger.debug("Creating exchange file request (delivery notification)...");
            // Starts from an empty ExchangeFileRequest tree; each getRepeatBlock(...).addElement()
            // below appends a child element and returns it, so fields are set on the nested
            // element just created.
            msg = getEmptyMessage("SWIFTNet", "ExchangeFileRequest");

            // retrieve security context saved on context creation
            SessionData sessionData = service.getSessionData(transferRecord.getServiceProfile().getUsername() + "__" + transferRecord.getServiceProfile().getMessagePartnerName() + "__" + transferRecord.getServiceProfile().getSagId());
            // The security context was stored in the session when the context was created; it
            // becomes the UserDN of the AuthorisationContext.
            String sc = sessionData.getUserSecurityContext(transferRecord.getServiceProfile().getUsername());
            
            msgAuthorisationContext = msg.getRepeatBlock("AuthorisationContext").addElement();
            msgAuthorisationContext.setField("UserDN", sc);
            msgFileRequest = msg.getRepeatBlock("FileRequest").addElement();
            msgControl = msgFileRequest.getRepeatBlock("FileRequestControl").addElement();
            
            // The session values are turned into text and upper-cased, so a value of true is sent
            // as "TRUE"; the same conversion is applied to the non-repudiation flag on the next
            // line.
            msgControl.setField("RequestCrypto", String.valueOf(sessionData.getUserCrypto(transferRecord.getServiceProfile().getUsername())).toUpperCase());
            msgControl.setField("NRIndicator", String.valueOf(sessionData.getUserNonRepudiation(transferRecord.getServiceProfile().getUsername())).toUpperCase());
            msgHeader = msgFileRequest.getRepeatBlock("FileRequestHeader").addElement();
            logger.debug("The requestor from the fileActServicePrincipalDN "+transferRecord.getServiceProfile().getFileActServicePrincipalDn());
            msgHeader.setField("Requestor", transferRecord.getServiceProfile().getFileActServicePrincipalDn());
            
            // The responder comes from the transfer's ack responder DN when that is not blank, and
            // otherwise from the profile's transfer profile principal DN.
            String responder = transferRecord.getAckResponderDN();
            if(Text.isBlank(responder))
            {
            	logger.debug("The responder from the TransferProfilePrincipalDN  "+transferRecord.getServiceProfile().getTransferProfilePrincipalDn());
            	msgHeader.setField("Responder", transferRecord.getServiceProfile().getTransferProfilePrincipalDn());
            }
            else
            {
            	logger.debug("The responder from the AckServerInfo "+responder);
            	msgHeader.setField("Responder", responder);	
            	
            }
            msgHeader.setField("Service", transferRecord.getServiceProfile().getServiceName());
            
            // A request type stored on the transfer takes precedence; when it is blank the fixed
            // default shown in the log is used.
            String reqtype = transferRecord.getDeliveryNotificationRequestType();
            if(!Text.isBlank(reqtype))
            {
            	logger.debug("Request Type from the AckServerInfo"+reqtype);
            	msgHeader.setField("RequestType", reqtype);
            }
            else
            {
            	logger.debug("Request Type is not specified in the AckServerInfo, the defaulting value is xsys.xxx.delnotif");
            	msgHeader.setField("RequestType", "xsys.xxx.delnotif");	
            }
            // RequestRef is the transfer id as decimal text, so transfer 1234 is sent as "1234".
            msgHeader.setField("RequestRef", String.valueOf(transferRecord.getTransferId()));

		    msgFileOpRequest = msgFileRequest.getRepeatBlock("FileOpRequest").addElement();
		    msgAckFileRequest = msgFileOpRequest.getRepeatBlock("AckFileRequest").addElement();
		    // TransferRef and the digest below tie this acknowledgement to the file transfer being
		    // confirmed; the digest algorithm and value are copied from the transfer record
		    // unchanged.
		    msgAckFileRequest.setField("TransferRef", transferRecord.getTransferRef());
		    Message digestMsg = msgAckFileRequest.getRepeatBlock("Digest").addElement();
		    digestMsg.setField("DigestAlgorithm", transferRecord.getDigestAlgorithm());
		    digestMsg.setField("DigestValue", transferRecord.getDigestValue());
		    
		    // Hard coded the values for accepted and descriptions
		    String accepted = "TRUE";
		    String desc = "File accepted - Digest matched";
		    String ackInfo = "File accepted - Digest matched";
		    // Only the digest-failed state produces a rejection; a transfer in any other state is
		    // reported as accepted, with the description and info texts set to match.
		    if(transferRecord.getState() == FileActConstants.TFR_STATE_DIGEST_FAILED){
		    	accepted = "FALSE";
		    	desc = "File rejected - Digest failed to match";
		    	ackInfo = "File rejected - Digest failed to match";
		    }
		    
    		msgAckFileRequest.setField("Accepted", accepted);
	        msgAckFileRequest.setField("AckDescription", desc);
	        msgAckFileRequest.setField("AckInfo", ackInfo);
	
            // The message tree is serialised to XML before the session envelope wraps it as an
            // ExchangeFileRequest.
            xml = getXmlMessage(msg);

            xml = sessionData.envelope.add(xml, "ExchangeFileRequest",false);
            logger.debug("Message with envelope is " + xml);
        }
        catch (Exception ex) {
        	logger.error("Repository error creating FileAct ExchangeFileRequest message; transferId=" + transferRecord.getTransferId(), ex);
            transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
        }

        // Send it
        if (xml != null) {
        	logger.debug("Sending exchange file request (delivery notification) '" + xml + "' to '" + transferRecord.getServiceProfile().getClientRequestConnection() + "#" + transferRecord.getServiceProfile().getClientRequestQueue() + "' ...");
            try {
                // sendToMQ returns the id of the written message; the request goes to the client
                // request connection and queue, with replies directed to the profile's reply-to
                // queue manager and server reply-to queue.
                String messageId = sendToMQ(transferRecord,
                                                   "DeliveryNotification",
                                                   transferRecord.getServiceProfile().getClientRequestConnection(),
                                                   transferRecord.getServiceProfile().getClientRequestQueue(),
                                                   transferRecord.getServiceProfile().getReplyToQueueManager(),
                                                   transferRecord.getServiceProfile().getServerReplyToQueueName(), xml);
                // State and last message id are set before update so both are persisted together;
                // the message id is kept for matching later replies.
                transferRecord.setState(FileActConstants.TFR_STATE_SENT_EFR_DN);
                transferRecord.setLastSentMessageId(messageId);
                transferRecord.update();
                logger.debug("Message written, messageId=" + messageId);
            }
            catch (Exception ex) {
                logger.error("Error writing to FileAct MQ; transferId=" + transferRecord.getTransferId(), ex);
                // A failed write still persists the error state, so the transfer is not left
                // looking as if the notification went out.
                transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
                transferRecord.update();
            }
        }
    }
}
