package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * FileAct Server-Server : sender for FileAct FetchFileRequest message
 */
public class SagFetchFileRequest extends SagSender {
    
    public static String _revision = "$Id: SagFetchFileRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

    public static Logger logger = 
        Logger.getLogger(SagFetchFileRequest.class);

    /**
     * Constructor
     * 
     * @param service The FileActWorkerService instance to use for this message
     */
    public SagFetchFileRequest(FileActWorkerService service) {
        super();
        this.service = service;
    }

    /**
     * Fetch the specified file from the service provider
     * 
     * @param transferRecord The record containing details of the transfer
     * @param receivedFileRequestHandle The repeat block containing the received file request handle
     */
    public void send(TransferMap.Transfer transferRecord, RepeatBlock receivedFileRequestHandle) {

        logger.debug("Sending Fetch File request...");

        ServiceProfileMap.ServiceProfile profile = transferRecord.getServiceProfile();
        // Same "__"-joined key as the other senders, so this request uses the session of the user,
        // partner and SAG that owns the profile.
        SessionData sessionData =
            service.getSessionData(profile.getUsername() + "__" + profile.getMessagePartnerName() + "__"
                    + profile.getSagId());

        // Use the profileId as the transfer profile identifier
        long profileId = profile.getTransferProfileId();

        logger.debug("Retrieved profileId data " + profile.toString());

        // compute phys file name
        transferRecord.setPhysicalName(physicalFileName(profile.getFileLocation(), transferRecord
                .getLogicalFilename()));

        // Create the new message and send it
        String textMessage = null;
        try {

            // Create the file request (nopromptable fetch)
            logger.debug("Creating Fetch File request...");
            Message message = getEmptyMessage("SWIFTNet", "FetchFileRequest");

            String userName = profile.getUsername();
            String securityContext = sessionData.getUserSecurityContext(userName);
            Message authorisationContextMsg = message.getRepeatBlock("AuthorisationContext").addElement();
            authorisationContextMsg.setField("UserDN", securityContext);

            message.setField("EventEP", transferRecord.getEventEP());
            message.setField("TransferEP", profile.getRemoteFileHandler());
            // The partition is a fixed prefix followed by the transfer id; transfer 42 gives
            // "19-06-2002-42".
            message.setField("Partition", "19-06-2002-" + String.valueOf(transferRecord.getTransferId()));
            message.setField("TransferKey", String.valueOf(transferRecord.getTransferId()));

            // copy the received file request handle
            RepeatBlock fileRequestHandle = message.getRepeatBlock("FileRequestHandle");
            // Rewinds the received handle so the copy starts from its first element even if it was
            // iterated before.
            receivedFileRequestHandle.reset();
            this.copyRepeatBlock(receivedFileRequestHandle, fileRequestHandle);

            message.setField("PhysicalName", transferRecord.getPhysicalName());

            textMessage = getXmlMessage(message);
            textMessage = sessionData.envelope.add(textMessage, "FetchFileRequest", false);

            logger.debug("Message with envelope is " + textMessage);

        } catch (Exception e) {
            logger.error("Repository error creating FileAct FetchFileRequest message", e);
            // A build failure is recorded against the profile's SnF state, not against the
            // transfer record.
            sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ERROR);
        }

        // Send the message
        if (textMessage != null) {
            logger.debug("Sending fetch file request '" + textMessage + "' to '"
                    + profile.getClientRequestConnection() + "#" + profile.getClientRequestQueue() + "' ...");
            try {
                String messageId =
                    this.sendToMQ(transferRecord, "FetchFileRequest", profile.getClientRequestConnection(), profile
                            .getClientRequestQueue(), profile.getReplyToQueueManager(), profile
                            .getServerReplyToQueueName(), textMessage);
                // The transfer state, message id and persisted record are updated only after a
                // successful write.
                transferRecord.setState(FileActConstants.TFR_STATE_FETCH_FILE_REQUEST_SENT);
                transferRecord.setLastSentMessageId(messageId);
                transferRecord.update();
                logger.debug("Message written, messageId=" + messageId);
            } catch (Exception e) {
                logger.error("Error writing FetchFileRequest to FileAct MQ", e);
                // On a write failure the error state is set but update() is not called, so it is
                // not persisted here.
                transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
            }
        }
    }

    /**
     * Copies contents of repeat block
     * 
     * @param sourceBlock contents of this repeat block will be copied
     * @param targetBlock the contents will be copied to this repeat block
     */
    private void copyRepeatBlock(RepeatBlock sourceBlock, RepeatBlock targetBlock) throws MessageException {
        // For each source element, a new target element is added and the nested messages, repeat
        // blocks and fields are copied into it recursively.
        while (sourceBlock.next()) {

            // Work on a clone of the current element
            MessageImpl rbMsg = (MessageImpl) sourceBlock.cloneMessage();

            targetBlock.addElement();

            Iterator iter = rbMsg.getElementNames().iterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                Element element = (Element) rbMsg.getElement(name);
                // element type 1 is a message, 2 a repeat block, anything else a field
                if (element.getElementType() == 1) {
                    logger.debug("RepeatBlock copying message element '" + name + "'");
                    // Elements whose name is null or the text "null" are skipped.
                    if (name != null && (!name.equals("null"))) {
                        this.copyMessage(sourceBlock.getMessage(name), targetBlock.getMessage(name));
                    }
                } else if (element.getElementType() == 2) {
                    logger.debug("RepeatBlock copying repeat block element '" + name + "'");
                    if (name != null && (!name.equals("null"))) {
                        this.copyRepeatBlock(sourceBlock.getRepeatBlock(name), targetBlock.getRepeatBlock(name));
                    }
                } else {
                    logger.debug("RepeatBlock copying field element '" + name + "'");
                    if (name != null && (!name.equals("null"))) {
                        // Fields are copied by passing the source field object straight to the
                        // target.
                        targetBlock.setField(sourceBlock.getField(name));
                    }
                }
            }
        }
    }

    /**
     * Copies contents of a message
     * 
     * @param sourceMessage contents of this message will be copied
     * @param targetMessage the contents will be copied to this message
     */
    private void copyMessage(Message sourceMessage, Message targetMessage) throws MessageException {

        // Need to cast because getElementNames isn't available in Message
        MessageImpl msg = (MessageImpl) sourceMessage;
        Iterator iter = msg.getElementNames().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            Element element = (Element) msg.getElement(name);
            // element type 1 is a message, 2 a repeat block, anything else a field
            if (element.getElementType() == 1) {
                logger.debug("Message copying message element '" + name + "'");
                if (name != null && (!name.equals("null"))) {
                    this.copyMessage(sourceMessage.getMessage(name), targetMessage.getMessage(name));
                }
            } else if (element.getElementType() == 2) {
                logger.debug("Message copying repeat block element '" + name + "'");
                if (name != null && (!name.equals("null"))) {
                    this.copyRepeatBlock(sourceMessage.getRepeatBlock(name), targetMessage.getRepeatBlock(name));
                }
            } else {
                logger.debug("Message copying field element '" + name + "'");
                if (name != null && (!name.equals("null"))) {
                    targetMessage.setField(sourceMessage.getField(name));
                }
            }
        }
    }
}
