/*
 * Deletes a profile's batch files once they have been kept for the profile's configured number of
 * days, and clears the data tied to them. purge reads every BATCHFILE row of the profile whose
 * status is not DELETED from the message manager database. It passes each file that is due to
 * delete, with a fresh ActionProperties. delete picks a cleanup path by status: for batched,
 * archived, rejected, undefined or accepted files it removes the batch and back-office files
 * through a FileActConnection, marks the file's messages sent and clears its rejection alert;
 * resubmitted files skip the file removal. Both paths then record DELETED through
 * BatchFileStateService.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePurger;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchfileRejectMessage;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class DefaultBatchFilePurger implements BatchFilePurger {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBatchFilePurger.class);

    /**
     * Matches strings made only of digits; deleteBatchFileAlert uses it to tell a numeric
     * reject-message key from a queue message id.
     */
    private static final String INT_ONLY_REG_EX = "\\d*";

    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    @Autowired
    private BatchFileStateService batchFileStateService;

    @Override
    public void purge(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException {
        LOGGER.info("Executing Batch file purger command");

        try {
            // Captured once before the loop, so every file is compared against the same moment.
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(new Date());

            // Rows already DELETED are left out, so a run does not revisit files it has finished.
            String sql = "SELECT * FROM BATCHFILE WHERE PROFILEID=? AND STATUS <> ?";
            JdbcTemplate jdbcTemplate = processorService.getMessageManagerDBJdbcTemplate();

            List batchFileList = jdbcTemplate.query(sql, new Object[]{properties.getProfileId(), BatchFileStatus.DELETED.toString()},
                    BatchFile.BATCH_FILE_ROW_MAPPER);

            if (batchFileList == null || batchFileList.isEmpty()) {
                return;
            }

            // Retention in days: a file received at 10:00 on day 1 with a value of 30 becomes due
            // at 10:00 on day 31, and stays due on every later run until its status becomes
            // DELETED.
            int inPastDays = properties.getObjServiceProfile().getPurgeFiles();
            for (Object batchFileObject : batchFileList) {
                BatchFile batchFile = (BatchFile) batchFileObject;
                Date dateTimeReceived = batchFile.getDateTimeReceived();
                Calendar purgeFileCalendar = Calendar.getInstance();
                purgeFileCalendar.setTime(dateTimeReceived);
                purgeFileCalendar.add(Calendar.DATE, inPastDays);
                // A result of zero counts as due, so a file exactly at its cut-off is purged.
                if (todayCalendar.compareTo(purgeFileCalendar) >= 0) {
                    // A new object per file keeps the caller's properties unchanged; it carries
                    // only the profile, the batch file id and the user.
                    ActionProperties deleteProperties = new ActionProperties();
                    deleteProperties.setProfileId(properties.getProfileId());
                    deleteProperties.setBatchFileId(batchFile.getBatchFileId());
                    deleteProperties.setUser(properties.getUser());
                    delete(processorService, deleteProperties);
                }
            }
        } catch (Exception e) {
            // Any exception from the query or from a delete ends the run for the remaining files
            // and is rethrown with the PURGING message.
            throw new BatchFileActionException(BatchFileError.PURGING.getMessage(), e);
        }

    }

    /**
     * Files in any status other than the six handled below are left as they are, and no status
     * update is made.
     */
    public void delete(FileProcessorService processorService, ActionProperties properties) throws RepositoryCacheException, BatchFileActionException {

        BatchFile batchFile = properties.getBatchFile();

        if (batchFile.getStatus() == BatchFileStatus.BATCHED || batchFile.getStatus() == BatchFileStatus.ARCHIVED
                || batchFile.getStatus() == BatchFileStatus.REJECTED || batchFile.getStatus() == BatchFileStatus.UNDEFINED
                || batchFile.getStatus() == BatchFileStatus.ACCEPTED) {
            // A connection is opened only on the path that removes physical files, and it is
            // closed in the finally block.
            FileActConnection fileActConnection = processorService.getFileActConnection();
            try {
                //Delete the batch file
                String filePathName = batchFile.getFilePathName();
                // The existence check lets a file that is already gone pass without stopping the
                // later cleanup steps.
                if (fileActConnection.fileExists(filePathName)) {
                    fileActConnection.deleteFile(filePathName);
                }
                //Delete the canonical file
                deleteCanonicalFile(batchFile, fileActConnection);

                //Mark messages as sent
                markMessagesAsSent(batchFile, processorService);

                //Delete the batch file alert
                deleteBatchFileAlert(batchFile, processorService, properties);

                // DELETED is recorded only after every cleanup step succeeds; an exception in this
                // try is logged and not rethrown, so the status stays unchanged and the file is
                // due again on the next run.
                properties.setBatchFileProcessingStage(BatchFileStatus.DELETED);
                batchFileStateService.updateStatus(properties);
            } catch (Exception e) {
                LOGGER.error(BatchFileError.PURGING.getMessage(), e);
            } finally {
                if (fileActConnection != null) {
                    fileActConnection.close();
                }
            }
        } else if (batchFile.getStatus() == BatchFileStatus.RESUBMITTED) {
            //Delete the batch file alert
            deleteBatchFileAlert(batchFile, processorService, properties);

            //Mark messages as sent
            markMessagesAsSent(batchFile, processorService);

            // This branch has no try, so an exception here reaches purge and stops the run.
            properties.setBatchFileProcessingStage(BatchFileStatus.DELETED);
            batchFileStateService.updateStatus(properties);
        }
    }

    /**
     * A null or empty back-office path means there is no canonical file to remove.
     */
    private void deleteCanonicalFile(BatchFile batchFile, FileActConnection fileActConnection) {
        String backOfficeFilePathName = batchFile.getBackOfficeFilePathName();
        if (backOfficeFilePathName != null && backOfficeFilePathName.length() > 0
                && fileActConnection.fileExists(backOfficeFilePathName)) {
            fileActConnection.deleteFile(backOfficeFilePathName);
        }
    }

    private void deleteBatchFileAlert(BatchFile batchFile,
                                      FileProcessorService fileProcessorService,
                                      ActionProperties properties) {
        // The stored id is either a numeric key of a reject-message row or the id of a message on
        // the profile's alert queue.
        String rejectionMessageIdStr = batchFile.getRejectionMessageId();

        if (rejectionMessageIdStr != null && rejectionMessageIdStr.trim().length() > 0) {
            // The whole string must be digits, so " 12" with a space takes the queue path.
            boolean numericRejectionMessageId = Pattern.matches(INT_ONLY_REG_EX, rejectionMessageIdStr);

            if (numericRejectionMessageId) {
                long rejectionMessageId = 0;
                try {
                    // A digit string beyond the long range, such as one of 20 digits, throws
                    // NumberFormatException, which the catch below logs.
                    rejectionMessageId = Long.parseLong(rejectionMessageIdStr);

                    final QueryByExample qbe = new QBEBatchfileRejectMessage();
                    qbe.setId(rejectionMessageId);
                    BatchfileRejectMessage objBatchfileRejectMessage = BatchfileRejectMessage.read(qbe);
                    // No matching row means there is nothing to delete.
                    if (objBatchfileRejectMessage != null) {
                        objBatchfileRejectMessage.delete();
                    }
                } catch (Exception e) {
                    LOGGER.error(BatchFileError.PARSE_REJECTION.getMessage(rejectionMessageIdStr), e);
                }
            } else {
                // read the Rejection message from the queue
                String rejectionAlertNode = null;
                // A non-numeric id is looked up on the rejection alert queue configured for the
                // profile.
                rejectionAlertNode = properties.getObjServiceProfile().getRejectionMessageAlertQueue();

                String messageId = rejectionMessageIdStr;
                try {
                    // The returned message is not used, and a failure is only logged, so delete
                    // carries on.
                    fileProcessorService.getMessage(rejectionAlertNode, messageId);
                } catch (Exception e) {
                    LOGGER.error(BatchFileError.CLEAR_REJECTION.getMessage(batchFile.getBatchFileId(), rejectionMessageIdStr), e);
                }

            }
        }
    }

    /**
     * Mark The messages as <b>Sent</b> (MESSAGESTATUS = 'S') for the
     * specified batch file.
     *
     * @param batchFile the batch file whose messages are updated
     */
    private void markMessagesAsSent(BatchFile batchFile, FileProcessorService fileProcessorService) {
        String sql = "UPDATE MESSAGES SET MESSAGESTATUS=? WHERE BATCHFILEID=?";
        JdbcTemplate jdbcTemplate = fileProcessorService.getMessageManagerDBJdbcTemplate();
        // Every message row of the batch file is set to "S", whatever its current status.
        jdbcTemplate.update(sql, new Object[]{"S", batchFile.getBatchFileId()});
    }

}
