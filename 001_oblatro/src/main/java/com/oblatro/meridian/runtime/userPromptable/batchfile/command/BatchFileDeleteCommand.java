package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchfileRejectMessage;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Deletes a batch file according to its status. Files in BATCHED, ARCHIVED, REJECTED, UNDEFINED or
 * ACCEPTED status also have their physical files removed; RESUBMITTED files only have their alert
 * and message status cleared. Any other status is left unchanged.
 */
public class BatchFileDeleteCommand extends AbstractBatchFileCommand {

    private static final Logger logger = Logger.getLogger(BatchFileDeleteCommand.class);

    private static final String INT_ONLY_REG_EX = "\\d*";

    /**
     * @param batchFileProcessorService
     *           BatchFileProcessorServices - Interface allowing the batch file
     *           command to perform operations related to its processor
     * @param parameters
     *           Command parameters
     *            Parameter Data which must be available in the command parameters
     *            <table border="1" width="100%">
     *            <tr>
     *            <th>Field Name</th>
     *            <th>Description</th>
     *            </tr>
     *            <tr>
     *            <td>batchFileId</td>
     *            <td>The identifier for the batch file to be processed</td>
     *            </tr>
     *            <tr>
     *            <td>profileId</td>
     *            <td>The identifier of the acting profile</td>
     *            </tr>
     *            </table>
     */
    public BatchFileDeleteCommand(GenericDelegate batchFileProcessorService, Map parameters) {
        super(batchFileProcessorService, parameters);
    }

    /**
     * Deletes the batch file and its canonical file, marks its messages as sent,
     * removes its rejection alert and sets its status to DELETED.
     *
     * @throws PromptableFatalException
     * @throws CommandException 
     */
    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException,
            CommandException {
        BatchFile batchFile = getBatchFile();
        // getStatus is compared by reference, so the statuses are treated as single constant
        // instances.
        if (batchFile.getStatus() == BatchFileStatus.BATCHED
                || batchFile.getStatus() == BatchFileStatus.ARCHIVED
                || batchFile.getStatus() == BatchFileStatus.REJECTED
				|| batchFile.getStatus() == BatchFileStatus.UNDEFINED
                || batchFile.getStatus() == BatchFileStatus.ACCEPTED) {
            FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
            try {
                String filePathName = batchFile.getFilePathName();
                // The batch file may no longer be there, so check before deleting it
                if (fileActConnection.fileExists(filePathName)) {
					fileActConnection.deleteFile(filePathName);
				}
                // Remove the back office canonical file, if any
				deleteCanonicalFile(batchFile, fileActConnection);
                // Mark Messages as Sent
                markMessagesAsSent(batchFile);
                // Delete Alert and then set the status of BFs to DELETED
                deleteBatchFileAlert(batchFile);
                // The status becomes DELETED only if every earlier step succeeded; an exception is
                // logged, not rethrown, and the status stays as it was.
                updateBatchFileStatus(BatchFileStatus.DELETED);
            } catch (Exception delFileException) {
                logger.error("Exception occured while trying to delete/purge old batch files and batch file alerts ",
                        delFileException);
            } finally {
                // close connection
				if (fileActConnection != null) {
					// The connection is closed even when a step fails.
					fileActConnection.close();
				}
            }

        } else if (batchFile.getStatus() == BatchFileStatus.RESUBMITTED) {

            // No file is deleted for RESUBMITTED files, and a failure here propagates because
            // there is no surrounding catch.
            deleteBatchFileAlert(batchFile);
            // Mark Messages as Sent
            markMessagesAsSent(batchFile);
            updateBatchFileStatus(BatchFileStatus.DELETED);
        }
    }

	private void deleteCanonicalFile(BatchFile batchFile, FileActConnection fileActConnection) {
		String backOfficeFilePathName = batchFile.getBackOfficeFilePathName();
		// A null or empty back-office path means there is no canonical file, so nothing is
		// deleted.
		if (backOfficeFilePathName != null && backOfficeFilePathName.length() > 0
				&& fileActConnection.fileExists(backOfficeFilePathName)) {
			fileActConnection.deleteFile(backOfficeFilePathName);
		}
	}

	/**
     * API to delete the Batch File Alert which corresponds to the batch file being deleted
     *
     * @param batchFile
     */
    private void deleteBatchFileAlert(BatchFile batchFile) {

        String rejectionMessageIdStr = batchFile.getRejectionMessageId();
        if (rejectionMessageIdStr != null && rejectionMessageIdStr.trim().length() > 0) {
            // The regex "\\d*" accepts only digits. A digit string selects the database alert
            // record; any other id is treated as a message id on the rejection alert queue.
            boolean numericRejectionMessageId = Pattern.matches(INT_ONLY_REG_EX, rejectionMessageIdStr);
            if (numericRejectionMessageId) {
                try {
                    // A digit string too long for a long throws here, and the catch below only
                    // logs it.
                    long rejectionMessageId = Long.parseLong(rejectionMessageIdStr);
                    QueryByExample qbe = new QBEBatchfileRejectMessage();
                    qbe.setId(rejectionMessageId);
                    BatchfileRejectMessage objBatchfileRejectMessage = BatchfileRejectMessage.read(qbe);
                    if (objBatchfileRejectMessage != null) {
                        objBatchfileRejectMessage.delete();
                    }
                } catch (Exception delBatchFileAlertException) {
                    logger.error("Encountered a problem while trying to parse the rejection MessageId "
                            + rejectionMessageIdStr + "into a long value", delBatchFileAlertException);
                }

            } else {
                String rejectionAlertNode = objServiceProfile.getRejectionMessageAlertQueue();
                try {

                    // read the message off the rejection queue
                    batchFileProcessorService.getMessage(rejectionAlertNode, rejectionMessageIdStr);
                } catch (Exception delBatchFileAlertException) {
                    logger.error("Exception occured while clearing the Rejection alert for the BatchFile Id "
                            + batchFile.getBatchFileId() + " whose rejection message id is " + rejectionMessageIdStr,
                            delBatchFileAlertException);
                }

            }

        }
    }

	/**
	 * Mark all Messages belonging to the given batch file with message status as 'S'
	 * 
	 * @param batchFile
	 */
	public void markMessagesAsSent(BatchFile batchFile) {
		// Updates every message with this batch file id in one statement; "S" marks the message as
		// sent.
		String sql = "UPDATE MESSAGES SET MESSAGESTATUS=? WHERE BATCHFILEID=?";
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		jdbcTemplate.update(sql, new Object[] { "S", new Long(batchFile.getBatchFileId()) });
	}
}
