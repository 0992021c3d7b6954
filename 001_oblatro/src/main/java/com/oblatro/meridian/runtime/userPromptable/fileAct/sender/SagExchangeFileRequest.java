/*
 * Builds and sends the SWIFTNet ExchangeFileRequest that starts a file transfer with the partner.
 * When the profile direction is "S" the request carries a PutFileRequest; otherwise it carries a
 * GetFileRequest. Session data, looked up by username, partner name and SAG id, supplies the user
 * DN, the crypto flags and the envelope. The service profile drives delivery control, the
 * acknowledgement request, the transaction count header, compression naming and file naming. The
 * responder DN and physical name are written back to the transfer record, which is persisted
 * before the send and again after it with the sent state and message id.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

public class SagExchangeFileRequest extends SagSender {

    Logger logger = Logger.getLogger(SagExchangeFileRequest.class);

    /**
     * The service is kept in the inherited field and used to look up the session data for the
     * transfer's profile.
     */
    public SagExchangeFileRequest(FileActWorkerService service) {
        this.service = service;
    }
    
    /* Send ExchangeFileRequest to clearing partner */
    public void send(TransferMap.Transfer transferRecord) {
        
        logger.debug("Sending exchange file request...");
        ServiceProfileMap.ServiceProfile serviceProfile = transferRecord.getServiceProfile();
        Message msg = null;
        Message msgAuthorisationContext = null;
        Message msgFileRequest = null;
        Message msgControl = null;
        Message msgHeader = null;
        Message msgFileOpRequest = null;
        Message msgPutFile = null;
        Message msgGetFile = null;
        String xml = null;

        try {
        	logger.debug("Creating exchange file request...");
            // Starts from an empty ExchangeFileRequest tree; each getRepeatBlock(...).addElement()
            // appends a nested element and returns it for filling.
            msg = getEmptyMessage("SWIFTNet", "ExchangeFileRequest");
            
            // retrieve security context saved on context creation
            SessionData sessionData = service.getSessionData(transferRecord.getServiceProfile().getUsername() + "__" + transferRecord.getServiceProfile().getMessagePartnerName() + "__" + transferRecord.getServiceProfile().getSagId());
            
            // The security context stored for this user when the context was created becomes the
            // AuthorisationContext UserDN.
            String userName = transferRecord.getServiceProfile().getUsername();
            String sc = sessionData.getUserSecurityContext(userName);
            
            msgAuthorisationContext = msg.getRepeatBlock("AuthorisationContext").addElement();
            msgAuthorisationContext.setField("UserDN", sc);
            msgFileRequest = msg.getRepeatBlock("FileRequest").addElement();
            msgControl = msgFileRequest.getRepeatBlock("FileRequestControl").addElement();

            // The crypto and non-repudiation values are converted to text and upper-cased, so true
            // is sent as "TRUE".
            msgControl.setField("RequestCrypto", String.valueOf(sessionData.getUserCrypto(userName)).toUpperCase());

            msgControl.setField("NRIndicator", String.valueOf(sessionData.getUserNonRepudiation(userName)).toUpperCase());
           
            // The delivery notification setting is read once and checked in both the
            // store-and-forward and real-time branches; it is dereferenced there, so it must be
            // non-null whenever those branches run.
            String deliveryNotification = serviceProfile.getDeliveryNotification();
            // Store-and-forward delivery control is added only when the direction is "S" in either
            // case and the service mode is exactly "S". For example, direction "s" with mode "S"
            // qualifies, but mode "s" does not.
            if (serviceProfile.getDirection().equalsIgnoreCase("S") && serviceProfile.getServiceMode().equals("S")) {
                Message deliveryCtrl = msgControl.getRepeatBlock("DeliveryCtrl").addElement();
                deliveryCtrl.setField("DeliveryMode", "SnF");
                deliveryCtrl.setField("NotifQueue", serviceProfile.getSnFQueue());
                
           
                // "Y", "y" or "1" asks for a delivery notification; any other value leaves
                // DeliveryNotif unset.
                if ((deliveryNotification.equalsIgnoreCase("Y")) || (deliveryNotification.equals("1"))) {
                	deliveryCtrl.setField("DeliveryNotif", "TRUE");
                }
            }
            // TransferKey is the transfer id as text, the same value used as RequestRef below.
            msgControl.setField("TransferEP", serviceProfile.getRemoteFileHandler());
            msgControl.setField("TransferKey",
                                                  String.valueOf(transferRecord.getTransferId()));

            msgHeader = msgFileRequest.getRepeatBlock("FileRequestHeader").addElement();
            msgHeader.setField("Requestor", serviceProfile.getTransferProfilePrincipalDn());
            // A missing or empty responder DN is replaced by the service principal DN and stored
            // on the record, so it is saved by the update before sending.
            if (transferRecord.getResponderDN() == null ||
                transferRecord.getResponderDN().length() == 0) {
                transferRecord.setResponderDN(serviceProfile.getFileActServicePrincipalDn());
                logger.debug("ResponderDN is set to service principal DN '" +
                                                     transferRecord.getResponderDN());
            }
            msgHeader.setField("Responder", transferRecord.getResponderDN());
            logger.debug("ResponderDN is set to '" + transferRecord.getResponderDN());
            msgHeader.setField("Service", serviceProfile.getServiceName());
            msgHeader.setField("RequestType", serviceProfile.getRequestType());
            msgHeader.setField("RequestRef", String.valueOf(transferRecord.getTransferId()));

            // Direction "S" sends a file to the partner; every other direction requests a file
            // from it.
            if (serviceProfile.getDirection().equalsIgnoreCase("S")) {
                // The physical name is built from the file location and the profile's physical
                // filename only when the record has none, so a record that already has a name
                // keeps it.
                if (transferRecord.getPhysicalName() == null) {
                    String physicalName = physicalFileName(serviceProfile.getFileLocation(),
                                                           serviceProfile.getPhysicalFilename());
                    logger.debug("physicalName is set set to '" + physicalName);
                    transferRecord.setPhysicalName(physicalName);
                }
                msgFileOpRequest = msgFileRequest.getRepeatBlock("FileOpRequest").addElement();
                msgPutFile = msgFileOpRequest.getRepeatBlock("PutFileRequest").addElement();
                
                // In service mode "R", a requested delivery notification sets AckIndicator and
                // names the transfer profile principal as the ack responder.
                if (serviceProfile.getServiceMode().equals("R")) 
                {
                	logger.debug("Delivery Notification is set set to '"+deliveryNotification);
                	if ((deliveryNotification.equalsIgnoreCase("Y")) || (deliveryNotification.equals("1"))) {
                    	msgPutFile.setField("AckIndicator", "TRUE");
                       
                    	Message serverInfo = msgPutFile.getRepeatBlock("AckServerInfo").addElement();
                    	serverInfo.setField("Responder", serviceProfile.getTransferProfilePrincipalDn());
                        serverInfo.setField("RequestType", serviceProfile.getRequestType());
                    }
                	// A positive transaction count adds a nested FileRequestE2EControl,
                	// HeaderInfo, ApplSpcfc and TxsCntr path. For example, a count of 250 sets
                	// TtlNbOfTxs to "250"; a count of zero or less adds nothing.
                	int headerTxCount = transferRecord.getTransactionCount();
                	if( headerTxCount > 0) 
                	{
         			   
         				if(logger.isDebugEnabled()) { 
         				 	logger.debug("Adding transaction count of '"+headerTxCount+"'to the header info field");
         				}
         			   
         			   			   
         			   Message headerInfo = msgFileRequest.getRepeatBlock("FileRequestE2EControl").addElement().getRepeatBlock("HeaderInfo").addElement();
                       Message appSpec = headerInfo.getRepeatBlock("ApplSpcfc").addElement();
                       Message tx = appSpec.getRepeatBlock("TxsCntr").addElement();
                       tx.setField("TtlNbOfTxs", Integer.toString(headerTxCount));
         			   
         			   if(logger.isDebugEnabled())
         			   {
         				  logger.debug("Header info field update with transaction count information");
         			   }
         		   }
                }
                // The physical name sent is the one stored on the record, whether it was computed
                // just above or set earlier.
                msgPutFile.setField("PhysicalName",transferRecord.getPhysicalName());

                // The logical name gains the extension that matches the profile's compression
                // setting, and FileInfo describes that compression.
                String logicalName = updateFileExtension(transferRecord.getLogicalFilename(),
                                                         serviceProfile.getFileCompression());
                msgPutFile.setField("LogicalName",logicalName);
                msgPutFile.setField("FileInfo", expandCompressionInfo(serviceProfile.getFileCompression()));
            }
            else 
            {
                // For a get, a missing physical name is derived from the file location and the
                // logical filename instead of the physical filename.
                if (transferRecord.getPhysicalName() == null) 
                {
                    String physicalName = physicalFileName(serviceProfile.getFileLocation(),
                                                           serviceProfile.getLogicalFilename());
                    logger.debug("physicalName is set set to '" + physicalName);
                    transferRecord.setPhysicalName(physicalName);
                }
                // The transfer id is appended to the name when the profile field check is false,
                // or when it is true but the original-file-name setting is blank; a non-blank
                // setting keeps the name unchanged.
                String uniqueFileName = transferRecord.getPhysicalName();
                if (ServiceProfileMap.checkFieldExist())
                {
                	if(Text.isBlank(serviceProfile.getUseOriginalFileName()))
                	{
                		uniqueFileName = appendKeyToFileName(transferRecord.getPhysicalName(), String.valueOf(transferRecord.getTransferId()));
                	}
                	else
                	{
                		logger.debug("Using original file name : "+ uniqueFileName);
                	}
                }
                else
                {
                	uniqueFileName = appendKeyToFileName(transferRecord.getPhysicalName(), String.valueOf(transferRecord.getTransferId()));
                }
                // The possibly keyed name is stored on the record so that the sent PhysicalName
                // and the persisted record agree.
                transferRecord.setPhysicalName(uniqueFileName);
                msgFileOpRequest = msgFileRequest.getRepeatBlock("FileOpRequest").addElement();
                msgGetFile = msgFileOpRequest.getRepeatBlock("GetFileRequest").addElement();

                // MaxSize is sent only for a positive limit; zero or a negative value omits the
                // field.
                if (serviceProfile.getMaxFilesize() > 0L) 
                {
                    msgGetFile.setField("MaxSize",
                                                  serviceProfile.getMaxFilesize().toString());
                }
                msgGetFile.setField("PhysicalName",transferRecord.getPhysicalName());
                msgGetFile.setField("LogicalName",transferRecord.getLogicalFilename());
            }
            // The tree is serialised to XML and then wrapped by the session envelope as an
            // ExchangeFileRequest, with the envelope flag set to false.
            xml = getXmlMessage(msg);
            xml = sessionData.envelope.add(xml, "ExchangeFileRequest", false);
            logger.debug("Message with envelope is " + xml);
        }
        catch (Exception ex) {
        	logger.error("Repository error creating FileAct InitRequest message; transferId=" + transferRecord.getTransferId(), ex);
            transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
        }

        // Send it
        if (xml != null) 
        {
        	logger.debug("Sending exchange file request '" + xml +"' to '" + transferRecord.getServiceProfile().getClientRequestConnection() + "#" + transferRecord.getServiceProfile().getClientRequestQueue() + "' ...");
            try {
            	logger.debug("TransferID [a]="+transferRecord.getTransferId()+";"+transferRecord.getTransferInstanceId());
                // The record is persisted before the send so that the responder DN and physical
                // name set above are saved.
                transferRecord.update();
                logger.debug("TransferID [b]="+transferRecord.getTransferId()+";"+transferRecord.getTransferInstanceId());
                
                // The message goes to the client request connection and queue, and replies are
                // directed to the profile's reply-to queue manager and server reply-to queue; the
                // returned message id is kept as the last sent id.
                String messageId = sendToMQ(transferRecord,
                                                   "ExchangeFileRequest",
                                                   transferRecord.getServiceProfile().getClientRequestConnection(),
                                                   transferRecord.getServiceProfile().getClientRequestQueue(),
                                                   transferRecord.getServiceProfile().getReplyToQueueManager(),
                                                   transferRecord.getServiceProfile().getServerReplyToQueueName(), xml);
                logger.debug("TransferID [c]="+transferRecord.getTransferId()+";"+transferRecord.getTransferInstanceId());
                // After a successful write the state moves to sent-ExchangeFileRequest and the
                // record is saved again.
                transferRecord.setState(FileActConstants.TFR_STATE_SENT_EFR);
                transferRecord.setLastSentMessageId(messageId);
                transferRecord.update();
                logger.debug("Message written, messageId=" + messageId);
            }
            catch (Exception ex) {
            	logger.error("Error writing to FileAct MQ; transferId=" + transferRecord.getTransferId(), ex);
                // A failed write sets and persists the error state on the transfer.
                transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
                transferRecord.update();
            }
        }
    }
    /**
     * Builds a TxsCntr XML fragment for a positive count and appends it to any existing header
     * info. For example, a count of 3 gives an ApplSpcfc element containing TtlNbOfTxs 3; a count
     * of zero or less appends an empty string.
     */
    private String addTxCount(String existingHeaderInfo, int totalNumberOfTransations)
	{
		String txCountInfo = "";
		
		if (totalNumberOfTransations > 0)
		{
				txCountInfo = "<ApplSpcfc xmlns=\"urn:swift:xsd:ApplSpcfc.TxsCntr.01\"><TxsCntr><TtlNbOfTxs>" + totalNumberOfTransations + "</TtlNbOfTxs></TxsCntr></ApplSpcfc>";
		 }
		return updateHeaderInfo(existingHeaderInfo, txCountInfo);
	}
	/**
	 * Non-blank existing info is kept and followed by CRLF before the new text; null or
	 * whitespace-only info is dropped. For example, "A" and "B" give "A\r\nB", while null and "B"
	 * give "B".
	 */
	private String updateHeaderInfo(String existingHeaderInfo, String newHeaderInfo)
	{	
		if ( (existingHeaderInfo != null) && (existingHeaderInfo.trim().length() > 0) ){
			existingHeaderInfo  = existingHeaderInfo +"\r\n";
		}
		else
		{
			existingHeaderInfo = "";
		}
		String headerInfo = existingHeaderInfo + newHeaderInfo;
		return headerInfo;
	}
	/**
	 * Adjusts the logical file name to match the compression code. With "G", ".gz" is appended
	 * unless the name already ends in ".gz" or ".GZ"; "a.txt" becomes "a.txt.gz". With "Z", the
	 * last extension is replaced by ".zip" unless the name already ends in ".zip" or ".ZIP";
	 * "report.csv" becomes "report.zip".
	 */
	private String updateFileExtension(String name, String compression) 
	{
		String newName = name; 
		// A null or empty compression code leaves the name unchanged.
		if (compression != null && compression.length() > 0) 
		{
			if (compression.equals("G")) 
			{
				if (!(name.endsWith(".gz")) && !(name.endsWith(".GZ"))) 
				{
					newName = name + ".gz";
				}
    		}
    		else if (compression.equals("Z")) 
    		{
    			if (!(name.endsWith(".zip")) && !(name.endsWith(".ZIP"))) 
    			{
    				int extn = name.lastIndexOf(".");
    				// Only a dot after the first character counts as an extension. So "data"
    				// becomes "data.zip", and ".profile" becomes ".profile.zip" because its dot is
    				// at index 0.
    				if (extn > 0) 
    				{
    					newName = name.substring(0, extn);
    				}
                    newName = newName + ".zip";
    		    }
    		}
			// if the compression parameter has any other value than 'G' or 'Z' then no compression is applied,
			// hence the file naming extension is not changed
		}
		return newName;
    }
}
