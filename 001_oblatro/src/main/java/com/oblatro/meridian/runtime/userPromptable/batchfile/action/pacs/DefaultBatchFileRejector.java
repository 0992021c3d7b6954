package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileRejector;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Spring singleton that keeps the processor service and properties of the current call in fields,
 * so concurrent calls to reject on the same instance overwrite each other's state.
 */
@Component
public class DefaultBatchFileRejector implements BatchFileRejector {

    /**
     * Reuseable log instance.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(DefaultBatchFileRejector.class);
    /**
     * instance of FileProcessorService.
     */
    private FileProcessorService processorService;

    /**
     * Properties holding service profile and batch file information.
     */
    private ActionProperties properties;

    /**
     * Common unbatching service.
     */
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;
    /**
     * Batch file state service.
     */
    @Autowired
    private BatchFileStateService batchFileStateService;

    /**
     * Moves the batch file to the rejection folder, records the rejection
     * and moves the batched messages to the rejection queue.
     */
    @Override
    public void reject(final FileProcessorService pprocessorService,
                       final ActionProperties pproperties)
            throws BatchFileActionException {
        // These fields must be set before the private helpers run, because they read
        // processorService and properties rather than taking parameters.
        this.processorService = pprocessorService;
        this.properties = pproperties;
        String sourceFilePathName = properties.getTempBatchFilePathName();
        String rejectedFileLocation =
                properties.getObjServiceProfile().getRejectionMessageFolder();

        // Stays null unless the rejection branch runs, so the finally block closes a connection
        // only when one was opened.
        FileActConnection fileActConnection = null;
        try {
            // Rejection runs only once per file: a batch already marked REJECTED, or whose temp
            // file no longer exists, is logged and left alone, so a repeated call is a no-op.
            BatchFile batchFile = properties.getBatchFile();
            // Check if batch file already processed for rejection
            if (batchFile.getStatus() != BatchFileStatus.REJECTED
                    && commonUnbatchingService
                    .isFileInPathExist(sourceFilePathName)) {
                // rejection scenario
                fileActConnection = processorService.getFileActConnection();
                // The target path is the profile's rejection folder plus the source file's base
                // name, joined with the connection's own separator rather than the local one.
                String rejectedFilePathName =
                        rejectedFileLocation + fileActConnection
                                .getFileSeparator()
                                + commonUnbatchingService
                                .getFileName(sourceFilePathName,
                                        fileActConnection);
                // move file to the rejected folder location
                fileActConnection.moveFile(sourceFilePathName,
                        rejectedFilePathName, true);
                // Path and stage are updated only after the move succeeds, so the stored state
                // never points at a file that was not moved.
                properties.setBatchFilePathName(rejectedFilePathName);
                properties.setBatchFileProcessingStage(
                        BatchFileStatus.REJECTED);
                // update inteface state & path to rejected
                batchFileStateService.updateStatus(properties);
                // persist this information to DB
                sendRejectionMessage();

                // reject individually batched messages
                rejectBatchedIndividualMessages();
            } else {
                // Reached for an already rejected batch or a missing temp file; only a warning, no
                // exception is raised.
                LOGGER.warn(BatchFileError.REJECTING_WARN.getMessage(
                        batchFile.getFilePathName(),
                        batchFile.getBatchFileId()
                ));
            }
        } catch (Exception e) {
            // Any failure, including one from the helpers below, is wrapped with the temp file
            // path and batch id; the helpers' own exceptions end up as the cause.
            throw new BatchFileActionException(BatchFileError.REJECTING
                    .getMessage(sourceFilePathName,
                            properties.getBatchFileId()),
                    e);
        } finally {
            // Runs on success and on failure so the connection opened for the move is always
            // released.
            if (fileActConnection != null) {
                // close file even if it throws exception
                fileActConnection.close();
            }
        }
    }

    /**
     * Move Rejected Individual messages (child messages of batched Message)
     * to rejected queue.
     *
     * @throws BatchFileActionException - exception occurred while moving the
     *                                  messages
     */
    private void rejectBatchedIndividualMessages()
            throws BatchFileActionException {
        // Moves every child message still on the batched queue for this batch to the profile's
        // rejection queue; children already moved elsewhere are not selected.
        try {
            ServiceProfileMap.ServiceProfile objServiceProfile = properties
                    .getObjServiceProfile();
            String batchedMsgsNodeName = objServiceProfile
                    .getBatchedMessageQueue();
            String rejectedMsgsNodeName = objServiceProfile
                    .getRejectionQueue();
            // get list of Message id and sequence ids of child messages
            String selectMsgsIdSql = "SELECT MESSAGEID, MESSAGESEQUENCEID "
                    + "FROM MESSAGES WHERE BATCHFILEID=? AND QUEUE=?";
            JdbcTemplate jdbcTemplate = processorService
                    .getMessageManagerDBJdbcTemplate();
            // Each row is a column-name to value map; the keys must match the selected column
            // names exactly.
            List messageIdMapList =
                    jdbcTemplate.queryForList(selectMsgsIdSql,
                            new Object[]{properties.getBatchFileId(),
                                    batchedMsgsNodeName});

            // No children on the batched queue means nothing to move and no error.
            if (messageIdMapList != null && !messageIdMapList.isEmpty()) {
                for (Object aMessageIdMapList : messageIdMapList) {
                    Map messageIdMap = (Map) aMessageIdMapList;
                    Number messageId = (Number) messageIdMap.get("MESSAGEID");
                    Number sequenceId = (Number) messageIdMap
                            .get("MESSAGESEQUENCEID");

                    // Framework message key is "messageId|sequenceId", for example 1234 and 1 give
                    // "1234|1".
                    String key = messageId.toString() + "|"
                            + sequenceId.toString();
                    // get individual batch item messages using F/W API
                    Message batchedMessage =
                            processorService.getMessage(batchedMsgsNodeName,
                                    key);

                    // Messages are moved one by one, so a failure part way leaves earlier messages
                    // on the rejection queue and later ones on the batched queue.
                    processorService.putMessage(rejectedMsgsNodeName,
                            batchedMessage);
                }
            }
        } catch (Exception e) {
            throw new BatchFileActionException(
                    BatchFileError.MOVE_TO_REJECTED.getMessage(
                            properties.getBatchFileId()),
                    e);
        }
    }

    /**
     * Method to send batch rejection request message to user in order to
     * inform user through their implementation mechanism. The rejection
     * message is persisted and its id is associated with the batch file.
     *
     * @throws BatchFileActionException - application exception occurred during
     *                                  persistence
     */
    private void sendRejectionMessage() throws BatchFileActionException {
        // Builds and persists the rejection message, then stores its id on the batch file.
        LOGGER.info("Executing filter BatchFileSendRejectionMessageCommand");
        try {
            BatchfileRejectMessage batchFileRejectionMessage =
                    buildRejectionMessageData();
            long batchFileRejectionId = batchFileRejectionMessage.add();
            associateRejectionMessageId(
                    Long.toString(batchFileRejectionId));
        } catch (Exception e) {
            // The original exception is not attached as cause, so only the profile id is reported
            // when this fails.
            throw new BatchFileActionException(
                    BatchFileError.TRANSMITTING.getMessage(
                            properties.getProfileId()));
        }
    }

    /**
     * Build the rejection message data with the error code & error reason values
     * obtained from the action properties. Optionally fetch the previous
     * batchfile data.
     *
     * @return BatchfileRejectMessage object populated with necessary data
     * @throws IllegalArgumentException - error code or error reason missing
     */
    private BatchfileRejectMessage buildRejectionMessageData() {
        // Both error code and error reason must be set in the properties; otherwise an
        // IllegalArgumentException is thrown, and sendRejectionMessage reports it as a
        // transmission failure.
        BatchfileRejectMessage batchFileRejectionMessage =
                new BatchfileRejectMessage();
        // get error information
        String errorCode = properties.getErrorCode();
        String errorReason = properties.getErrorReason();

        if (errorCode != null && errorReason != null) {
            // Get batch file information
            BatchFile batchFile = properties.getBatchFile();
            BatchFile previousBatchFile = null;
            // Get previous batch file (if available) to get information of
            // the original batch file
            if (batchFile.getPreviousBatchFileId() > 0) {
                // A previous batch id of zero or below means there is no earlier file to
                // reference, so the previous fields stay unset.
                previousBatchFile =
                        commonUnbatchingService.getBatchFile(
                                batchFile.getPreviousBatchFileId());
            }
            // set rejection message fields
            batchFileRejectionMessage.setFileId(properties.getBatchFileId());
            batchFileRejectionMessage.setFileName(batchFile.getFilePathName());
            batchFileRejectionMessage
                    .setLocation(properties
                            .getObjServiceProfile().getFileLocation());
            batchFileRejectionMessage
                    .setClientReference(batchFile.getClientReference());
            batchFileRejectionMessage
                    .setBankReference(batchFile.getBankReference());
            // The previous file lookup may also return null, in which case the previous fields are
            // skipped.
            if (previousBatchFile != null) {
                batchFileRejectionMessage
                        .setPreviousDateTimeSent(previousBatchFile
                                .getDateTimeReceived());
                batchFileRejectionMessage
                        .setPreviousFileName(
                                previousBatchFile.getFilePathName());
                batchFileRejectionMessage
                        .setPreviousClientReference(previousBatchFile
                                .getClientReference());
                batchFileRejectionMessage
                        .setPreviousBankReference(previousBatchFile
                                .getBankReference());
            }

            // No header or trailer information is carried for this kind of rejection.
            batchFileRejectionMessage.setHeaderTrailerInfo(null);
            batchFileRejectionMessage.setErrorCode(errorCode);
            batchFileRejectionMessage.setErrorReason(errorReason);
        } else {
            throw new IllegalArgumentException("The params map should contain "
                    + "Error Code and Error Reason to fire a Rejection Message"
                    + " for batchfile id "
                    + properties.getBatchFileId());
        }

        return batchFileRejectionMessage;
    }

    /**
     * Associate the id of the Batchfile rejection message with the BatchFile.
     *
     * @param jmsMessageId - id of batch file rejection message
     */
    private void associateRejectionMessageId(final String jmsMessageId) {
        // Saves the rejection message id on the batch file so the rejection can be traced back
        // from it.
        BatchFile batchFile = properties.getBatchFile();
        batchFile.setRejectionMessageId(jmsMessageId);
        batchFile.update();
    }
}
