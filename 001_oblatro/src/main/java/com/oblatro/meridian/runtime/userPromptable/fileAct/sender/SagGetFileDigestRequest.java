/*
 * Builds a SWIFTNet GetFileDigestRequest for one file transfer, sends it to the profile's client
 * request queue over MQ, and then moves the transfer to TFR_STATE_SENT_GFDR and stores the
 * returned message id. The session data, found by joining username, message partner name and SAG
 * id with "__", supplies the user's security context and the envelope wrapper. A failure while
 * building sets the transfer to TFR_STATE_ERROR without calling update and skips the send. A
 * failure while sending sets the same state and persists it with update.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * FileAct Server-Server : sender for FileAct GetFileDigestRequest message
 */
public class SagGetFileDigestRequest extends SagSender {
    
    public static String _revision = "$Id: SagGetFileDigestRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

    Logger logger = Logger.getLogger(SagGetFileDigestRequest.class);

    /**
     * Constructor
     * 
     * @param service The FileActWorkerService instance to use for this message
     */
    public SagGetFileDigestRequest(FileActWorkerService service) {
        super();
        this.service = service;
    }

    /**
     * Gets the file digest for the specified file transfer
     * 
     * @param transferRecord The record containing details of the transfer
     */
    public void send(TransferMap.Transfer transferRecord) {

        logger.info("Sending GetFileDigestRequest...");

        ServiceProfileMap.ServiceProfile profile = transferRecord.getServiceProfile();

        // Create the new message and send it
        String textMessage = null;
        try {

            // Create the request
            logger.debug("Creating GetFileDigestRequest...");

            // Same "__" joined key as the other senders, e.g. "u1__mp__s2".
            SessionData sessionData =
                service.getSessionData(transferRecord.getServiceProfile().getUsername() + "__"
                        + transferRecord.getServiceProfile().getMessagePartnerName() + "__"
                        + transferRecord.getServiceProfile().getSagId());

            String userName = transferRecord.getServiceProfile().getUsername();
            String securityContext = sessionData.getUserSecurityContext(userName);
            String transferEP = transferRecord.getServiceProfile().getRemoteFileHandler();

            Message message = getEmptyMessage("SWIFTNet", "GetFileDigestRequest");
            message.setField("PhysicalName", transferRecord.getPhysicalName());

            // TransferEP is set only when the profile's remote file handler is non-null and
            // non-empty, so a blank handler leaves the field out of the request.
            if (transferEP != null && transferEP.length() > 0) {
                message.setField("TransferEP", transferEP);
            }
            // The digest algorithm comes from the transfer record, not from the profile.
            message.setField("DigestAlgorithm", transferRecord.getDigestAlgorithm());

            textMessage = getXmlMessage(message);
            textMessage = sessionData.envelope.add(textMessage, "GetFileDigestRequest", false);

            logger.debug("Message with envelope is " + textMessage);

        } catch (Exception e) {
            logger.error("Repository error creating FileAct GetFileDigestRequest message; transferId="
                    + transferRecord.getTransferId(), e);
            // On this path the state is set in memory only; update is not called here, unlike the
            // send failure below.
            transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
        }

        // Send the message
        if (textMessage != null) {
            logger.debug("Sending get file digest request '" + textMessage + "' to '"
                    + transferRecord.getServiceProfile().getClientRequestConnection() + "#"
                    + transferRecord.getServiceProfile().getClientRequestQueue() + "' ...");
            try {
                // The transfer record is passed to sendToMQ along with the profile's connection,
                // request queue and reply-to details; the call returns the message id.
                String messageId =
                    sendToMQ(transferRecord, "GetFileDigestRequest", transferRecord.getServiceProfile()
                            .getClientRequestConnection(), transferRecord.getServiceProfile()
                            .getClientRequestQueue(), transferRecord.getServiceProfile().getReplyToQueueManager(),
                            transferRecord.getServiceProfile().getServerReplyToQueueName(), textMessage);

                // State and message id are both set before update, so a single update persists
                // them together.
                transferRecord.setState(FileActConstants.TFR_STATE_SENT_GFDR);
                transferRecord.setLastSentMessageId(messageId);
                transferRecord.update();
                logger.debug("Message written, messageId=" + messageId);
            } catch (Exception e) {
                logger.error("Error writing to FileAct MQ; transferId=" + transferRecord.getTransferId(), e);
                // Unlike the build failure, the ERROR state is persisted here with update.
                transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
                transferRecord.update();
            }
        }
    }
}
