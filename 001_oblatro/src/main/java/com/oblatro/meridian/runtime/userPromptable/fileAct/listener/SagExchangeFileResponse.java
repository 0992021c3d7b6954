/*
 * Processes ExchangeFileResponse messages for one file transfer. It finds the transfer record
 * whose last sent message id equals the correlation id, audits the raw text, and then branches on
 * the response handle. Put and Get responses store the transfer reference and size, and Get also
 * stores digest, compression, delivery-note and transaction-count data. A transfer in state
 * SENT_EFR is then moved to WAIT_BEFORE_GFSR and a delayed FAWGetStatus command is queued. An Ack
 * response marks the transfer complete. When there is no FileResponseHandle, a Status block marks
 * the transfer failed, stores the error text and, below three retries, queues a delayed
 * FAWSendFile retry.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagSender;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

public class SagExchangeFileResponse extends SagMessage {
        
    /** Logger for this class. */
    public static Logger logger = Logger.getLogger(SagExchangeFileResponse.class);

    public SagExchangeFileResponse(FileActWorkerService service, String messageId, String correlationId, String messageText,
                               Message envelope, Message message, String connectorName, String queueName) {
        super(service, correlationId, messageText, envelope, message, connectorName, queueName);
    }



    @Override
    public void process() throws FileActException, MessageException {
        logger.debug("Received ExchangeFileResponse message...");
        TransferMap transferInstanceData = service.getTransferData();
        TransferMap.Transfer transferRecord = null;
        String transferRef = null;
        // The defaults are empty strings so that a Get response without a Digest or AckServerInfo
        // block stores empty values on the record rather than null.
        String digestAlgorithm = "";
        String digestValue = "";
        boolean deliveryNoteRequired = false;
        String ackResponderDN = "";
        String ackRequestType ="";
        String fileSize = "";

        // The response's correlation id matches the id of the last message sent for the transfer,
        // which is how the transfer is identified.
        transferRecord = transferInstanceData.findByLastSentMessageId(correlationId);
        if (transferRecord == null) {
            // Unmatched responses fail before auditing, and the exception goes to the caller.
            throw new FileActException("Received ExchangeFileResponse with correlationId='" + correlationId +
                                       "'; no message sent with that messageId");
        }
        // The audit is written before any parsing, so even a response rejected below is recorded
        // against the transfer.
        writeAudit(transferRecord,"ExchangeFileResponse",messageText);
        
        RepeatBlock rbFileResponseHandle = message.getRepeatBlock("FileResponseHandle");
        // next() moves to the first entry of a repeat block and returns false when there is none.
        // Each block here reads only its first entry.
        if (rbFileResponseHandle.next()) {
                RepeatBlock rbFileOpResponseHandle =  rbFileResponseHandle.getRepeatBlock("FileOpResponseHandle");
                if (rbFileOpResponseHandle.next()) {
                    boolean processResponse = false;
                    RepeatBlock rbPutFileResponseHandle = rbFileOpResponseHandle.getRepeatBlock("PutFileResponseHandle");
                    // A Put response supplies only the transfer reference and size. Digest,
                    // compression and delivery-note fields are left untouched for uploads.
                    if (rbPutFileResponseHandle.next()) {
                            transferRef = rbPutFileResponseHandle.getString("TransferRef");
                            logger.debug("PutFileResponse received for TransferRef '" + transferRef + "'"); 
                            // get the file size
                            fileSize = rbPutFileResponseHandle.getString("Size");
                            processResponse = true;
                } else {
                        RepeatBlock rbGetFileResponseHandle =
                            rbFileOpResponseHandle.getRepeatBlock("GetFileResponseHandle");
                        if (rbGetFileResponseHandle.next()) {
                                transferRef = rbGetFileResponseHandle.getString("TransferRef");
                                logger.debug("GetFileResponse received for TransferRef '" + transferRef + "'");
                                RepeatBlock rbDigest = rbGetFileResponseHandle.getRepeatBlock("Digest");
                                if (rbDigest.next()) {
                                        digestAlgorithm = rbDigest.getString("DigestAlgorithm");
                                        digestValue = rbDigest.getString("DigestValue");
                                }
                                // Get compression info
                                transferRecord.setFileCompression(extractCompressionInfo(rbGetFileResponseHandle.getString("FileInfo")));

                                // Any AckIndicator other than "True", compared case-insensitively,
                                // means no delivery note, and the AckServerInfo block is then not
                                // read.
                                deliveryNoteRequired = rbGetFileResponseHandle.getString("AckIndicator").equalsIgnoreCase("True");
                                if (deliveryNoteRequired) {
                                        RepeatBlock rbAckServerInfo = rbGetFileResponseHandle.getRepeatBlock("AckServerInfo");
                                        if (rbAckServerInfo.next()) {
                                                ackResponderDN = rbAckServerInfo.getString("Responder");
                                                ackRequestType = rbAckServerInfo.getString("RequestType");
                                        }
                                }

                                // The digest and responder DN are stored even when empty. The
                                // request type further down is set only when a delivery note is
                                // required.
                                transferRecord.setDigestAlgorithm(digestAlgorithm);
                                transferRecord.setDigestValue(digestValue);
                                transferRecord.setDeliveryNotification(deliveryNoteRequired);
                                transferRecord.setAckResponderDN(ackResponderDN);
                                if (deliveryNoteRequired) {transferRecord.setDeliveryNotificationRequestType(ackRequestType);}
                                // Gets the number of transactions contained in file. 
                                RepeatBlock rbE2EControl = rbFileResponseHandle.getRepeatBlock("FileResponseE2EControl");
                                if(rbE2EControl.next()){
                                    logger.debug("Checking the transactionCount...");
                                    String headerInfo = rbE2EControl.getString("HeaderInfo");
                                    transferRecord.setTransactionCount(extractTransactionCount(headerInfo));
                                    logger.debug("transactionCount = "+transferRecord.getTransactionCount());
                                }
                                // get the file size
                                fileSize = rbGetFileResponseHandle.getString("Size");
                                processResponse = true;
                    }  else {
                            // Not Get or put so must be an delivery Ack
                            RepeatBlock rbAckFileResponseHandle = rbFileOpResponseHandle.getRepeatBlock("AckFileResponseHandle");
                            if (rbAckFileResponseHandle.next()) {
                                logger.debug("Delivery Notification Ack received for "+ transferRecord.getTransferRef());
                                // the Delivery notification has been acknowledged so complete the transfer
                                transferRecord.setState(FileActConstants.TFR_STATE_TRANSFER_COMPLETE);
                                transferRecord.update();
                            } else {
                                logger.error("ExchangeFileResponse received with no 'Put', 'Get' or 'Ack' FileResponseHandle block");
                            }
                    }
                }
                // Only Put and Get responses reach this block.
                if (processResponse) {
                    // set the received filesize
                    try {
						// A non-numeric size, for example "" or "12kb", is logged and leaves the
						// filesize unset here without stopping processing.
						transferRecord.setFilesize(Long.parseLong(fileSize));
					} catch (NumberFormatException e) {
						logger.error("Unable to set file size using the received value: " +
								"'" + fileSize + "'");
					}
                    
                    // Log the serialised message
                    SagSender sagSender = new SagSender();
                    // The serialised message is only written to the debug log. A serialisation
                    // failure is logged and does not affect the transfer.
                    try {
                        String text = sagSender.getXmlMessage(message);
                        logger.debug("==== message starts ====");
                        logger.debug(text);
                        logger.debug("==== message ends ====");
                    } catch (Exception e) {
                        logger.error("Error serialising message", e);
                    }                
    
                    // A blank reference aborts with an exception before the reference and state
                    // are recorded.
                    if (Text.isBlank(transferRef)) {
                        throw new FileActException("Missing element TransferRef");
                    }
                    // The state is read before the reference is saved. The reference is therefore
                    // persisted even when the state check below then throws.
                    long state = transferRecord.getState();
                    logger.debug("ExchangeFileResponse[correlationId=" + correlationId + ",state=" +
                                 state + "]: received transferRef='" + transferRef + "'");
                    transferRecord.setTransferRef(transferRef);
                    transferRecord.update();
                    if (state == FileActConstants.TFR_STATE_SENT_EFR) {
                        // ApplicationStatus comes from the envelope, not the message body. Any
                        // value other than exactly "SUCCESS" throws and leaves the state at
                        // SENT_EFR.
                        if (!envelope.getString("ApplicationStatus").equals("SUCCESS")) {
                            throw new FileActException("ExchangeFileResponse[correlationId=" + correlationId +
                                                       "]; indicates FAILURE");
                        } else {
                            // The state is persisted before the queue write, so if queuing fails
                            // the transfer is already waiting and the exception reports the
                            // failure.
                            transferRecord.setState(FileActConstants.TFR_STATE_WAIT_BEFORE_GFSR);
                            transferRecord.update();
                            // put a command on the FAW queue for the delivery of the file status request with a delay (worker queue is available via the service).
                            try {
                                // The second argument is the delay, in the same units as
                                // writeRetrySendFileCommand's delay*60*1000.
                                service.writeJmsQueue("<FAWGetStatus><transferId>" + transferRecord.getTransferId() +
                                         "</transferId>" + "</FAWGetStatus>", 10000);
                            } catch (Exception e) {
                                throw new FileActException("Unable to FAWGetStatus message onto work queue" , e);
                            }
                            
                        }
                    } else {
                        throw new FileActException("ExchangeFileResponse[correlationId=" + correlationId + "]; unexpected state=" + state);
                    }
                }
                
            } else {
                logger.error("ExchangeFileResponse received with no FileOpResponseHandle block");
            }
        } else {
            // This branch is the failure path. If there is no Status block either, the transfer
            // state is left unchanged and only this error is logged.
            logger.error("ExchangeFileResponse received with no FileResponseHandle block.  " + 
                         "Current transfer state is '" + FileActConstants.tfrToString(transferRecord.getState()) + "'");
            // there should be a Status in this case
            RepeatBlock rbStatus = message.getRepeatBlock("Status");
            if (rbStatus.next()) {
                // A transfer that had requested a delivery note completes as DN_FAILED, while
                // every other state becomes plain FAILED.
                if (transferRecord.getState() != FileActConstants.TFR_STATE_SENT_EFR_DN) {
                    transferRecord.setState(FileActConstants.TFR_STATE_FAILED);
                } else {
                    // a delivery note has been requested so complete the transfer as a failure
                    transferRecord.setState(FileActConstants.TFR_STATE_COMPLETE_DN_FAILED);
                }

                // On failure the transfer reference is read from the top level of the message, not
                // from the Status block.
                transferRef = message.getString("TransferRef");
                transferRecord.setTransferRef(transferRef);
                // The reason joins the Status text and the first Details text with ":  ". For
                // example, "Rejected" and "Bad DN" give "Rejected:  Bad DN". It stays empty when
                // there are no StatusAttributes.
                String errorReason = "";
                RepeatBlock rbStatusAttributes = rbStatus.getRepeatBlock("StatusAttributes");
                if (rbStatusAttributes.next()) {
                        errorReason = rbStatusAttributes.getString("Text");
                        RepeatBlock rbDetails = rbStatusAttributes.getRepeatBlock("Details");
                        if (rbDetails.next()) {
                            errorReason += ":  " + rbDetails.getString("Text");
                        }
                }
                logger.error("Transfer FAILED due to " + errorReason);
                transferRecord.setError(errorReason);
                transferRecord.update();

                // The current count is both the retry limit check and the index into the profile's
                // retryAfter list. Counts 0, 1 and 2 pick the first, second and third delays, and
                // from 3 upward no retry is queued.
                int transferRetryCount = transferRecord.getTransferRetryCount();
                if (transferRetryCount < 3) {
                    //put sendfile command on the FileActWorker job queue
                    writeRetrySendFileCommand(transferRecord, transferRetryCount); 
                }
            }
        }
    }
    /**
     * put sendfile command on the FileActWorker job queue
     */
    private void writeRetrySendFileCommand(TransferMap.Transfer transferRecord, int retryAttempt) throws FileActException {
        // The profile, transfer id, physical file path and responder DN are gathered to rebuild a
        // FAWSendFile command for the same transfer.
        ServiceProfileMap.ServiceProfile transferProfile = transferRecord.getServiceProfile();
        long transferId = transferRecord.getTransferId();
        long transferProfileId = transferProfile.getTransferProfileId();
        String physicalFileAndPath = transferRecord.getPhysicalName();
        String destinationDN = transferRecord.getResponderDN();
        String retryAfterString = transferProfile.getRetryAfter();
        // A null or empty retryAfter skips the retry with a warning instead of throwing.
        if (retryAfterString != null && !"".equals(retryAfterString)) {
        String[] retryValues = retryAfterString.split(",");
        // retryAfter is a comma-separated list of numbers. For example, "5, 10, 30" with
        // retryAttempt 1 selects "10" after trimming.
        int delay = Integer.parseInt(retryValues[retryAttempt].trim());
        
        logger.debug("About to put a FAWSendFile command with transferRetry flag = true"+
                "\n tranferRetryCount = " + retryAttempt + 
                "\n delay = " + delay);
        
        // The transferRetry flag marks the command as a resend of an existing transfer id rather
        // than a new transfer.
        String sendFileCommand = "<FAWSendFile><profileId>" + transferProfileId +
            "</profileId>" + "<transferId>" + transferId + "</transferId>" +
            "<fileLocation>" + physicalFileAndPath + "</fileLocation>" +
            "<destinationDN>" + destinationDN + "</destinationDN>" +
            "<transferRetry>true</transferRetry>" + "</FAWSendFile>";
        
        try {
            // The delay is scaled by 60*1000 before queuing, so a list value of 10 is passed as
            // 600000.
            service.writeJmsQueue(sendFileCommand, delay*60*1000);
        } catch (RepositoryCacheException rce){
            // Only these two exception types are wrapped. Both carry the full command text so the
            // failed command can be seen in the log.
            throw new FileActException("A RepositoryCacheException was thrown trying to write a "+
                                           "FAWSendFile command for the FileActWorker. Command text: " + sendFileCommand, rce);

        } catch (ConnectorException ce) {
            throw new FileActException("A ConnectorException was thrown trying to write a "+
                            "FAWSendFile command for the FileActWorker. Command text: " + sendFileCommand, ce);
        }
    } else {
        logger.warn("writeRetrySendFileCommand(): No retryAfter value found in profile "+transferProfileId + " - Aborting retry attempt.");
    }
    
    }    
}
