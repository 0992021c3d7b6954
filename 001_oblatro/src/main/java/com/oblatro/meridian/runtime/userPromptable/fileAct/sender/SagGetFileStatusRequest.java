package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * A sender for FileAct GetFileStatusRequest message, which sends a FileAct
 * message to get the status of a file being sent
 */
public class SagGetFileStatusRequest extends SagSender {
    
    public static String _revision = "$Id: SagGetFileStatusRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

    Logger logger = Logger.getLogger(SagGetFileStatusRequest.class);

    /**
     * Constructor
     * 
     * @param service The FileActWorkerService instance to use for this message
     */
    public SagGetFileStatusRequest(FileActWorkerService service) {
        super();
        this.service = service;
    }

    /**
     * Sends the GetFileStatusRequest message
     * 
     * @param transferRecord The record containing details of the transfer
     */
    public void send(TransferMap.Transfer transferRecord) {

        logger.info("Sending GetFileStatusRequest...");

        ServiceProfileMap.ServiceProfile profile = transferRecord.getServiceProfile();

        // Create the new message and send it
        String textMessage = null;
        try {

            // Create the request
            logger.debug("Creating file status request...");
            Message message = getEmptyMessage("SWIFTNet", "GetFileStatusRequest");
            // Only the transfer reference goes into the body; no authorisation context is added to
            // this request.
            message.setField("TransferRef", transferRecord.getTransferRef());

            // Get the session data used to add the envelope
            SessionData sessionData =
                service.getSessionData(profile.getUsername() + "__" + profile.getMessagePartnerName() + "__"
                        + profile.getSagId());

            textMessage = getXmlMessage(message);
            textMessage = sessionData.envelope.add(textMessage, "GetFileStatusRequest", false);

            logger.debug("Message with envelope is " + textMessage);

        } catch (Exception e) {
            logger.error("Repository error creating FileAct GetFileStatusRequest message; transferId="
                    + transferRecord.getTransferId(), e);
            // A build failure sets the error state but does not persist it with update().
            transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
        }

        // Send the message
        if (textMessage != null) {
            logger.debug("Sending get file status request '" + textMessage + "' to '"
                    + profile.getClientRequestConnection() + "#" + profile.getClientRequestQueue() + "' ...");
            try {
                String messageId =
                    sendToMQ(transferRecord, "GetFileStatusRequest", profile.getClientRequestConnection(), profile
                            .getClientRequestQueue(), profile.getReplyToQueueManager(), profile
                            .getServerReplyToQueueName(), textMessage);

                // The state only moves to SENT_GFSR if the transfer has not
                // progressed beyond WAIT_BEFORE_GFSR
                long tfrState = transferRecord.getState();
                // The state ordering is relied on: any state numerically above WAIT_BEFORE_GFSR
                // counts as further along and is not moved back to SENT_GFSR.
                if (tfrState <= FileActConstants.TFR_STATE_WAIT_BEFORE_GFSR) {
                    transferRecord.setState(FileActConstants.TFR_STATE_SENT_GFSR);
                } else {
                    logger.info("Status not updated for transfer '" + transferRecord.getTransferId()
                            + "' with status of " + FileActConstants.tfrToString(tfrState));
                }
                // The message id is stored and the record persisted even when the state was left
                // unchanged.
                transferRecord.setLastSentMessageId(messageId);
                transferRecord.update();

                logger.debug("Message written, messageId=" + messageId);
            } catch (Exception e) {
                logger.error("Error writing to FileAct MQ; transferId=" + transferRecord.getTransferId(), e);
                transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
                transferRecord.update();
            }
        }
    }
}
