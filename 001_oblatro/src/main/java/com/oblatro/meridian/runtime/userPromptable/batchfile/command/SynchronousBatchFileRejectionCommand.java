/*
 * Moves a batch file to the profile's rejection folder without user-rejection handling. It uses
 * the same five qualifying statuses and the same move and params update as the manual rejection.
 * It then stops after the status change: no error reason, message rejection or rejection message
 * follows. The status change runs in a BatchFileStateCommand performed in place, whose failures
 * are only logged.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Moves the file to rejection input folder synchronously.
 */
public class SynchronousBatchFileRejectionCommand extends BatchFileRejectionCommand {

    public static final Logger logger = Logger.getLogger(SynchronousBatchFileRejectionCommand.class);

    public SynchronousBatchFileRejectionCommand(GenericDelegate fileProcessorService, Map params) {
        super(fileProcessorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        String rejectedFileLocation = objServiceProfile.getRejectionMessageFolder();
        FileActConnection fileActConnection = null;
        String sourceFilePathName = null;
        try {
            BatchFile batchFile = getBatchFile();
            // Any other status leaves the file in place, and perform returns without error.
            if (batchFile.getStatus() == BatchFileStatus.BATCHED || batchFile.getStatus() == BatchFileStatus.RECEIVED
                    || batchFile.getStatus() == BatchFileStatus.TRANSMITTED
                    || batchFile.getStatus() == BatchFileStatus.WAITING_RESPONSE
                    || batchFile.getStatus() == BatchFileStatus.NO_RESPONSE) {
                sourceFilePathName = batchFile.getFilePathName();
                fileActConnection = batchFileProcessorService.getFileActConnection();
                String rejectedFilePathName = rejectedFileLocation + fileActConnection.getFileSeparator()
                        + getFileName(sourceFilePathName, fileActConnection);
                // move the file to rejected folder.
                fileActConnection.moveFile(sourceFilePathName, rejectedFilePathName, true);
                // Set before the status update so the BatchFileStateCommand, built from this same
                // map, sees the rejected path.
                params.put("batchFilePathName", rejectedFilePathName);
                // update batchFile Status.
                updateBatchFileStatus(BatchFileStatus.REJECTED);
            }
        }
        catch (Exception e) {
            final String msg = "Exception occured while moveing file " + sourceFilePathName + " to rejection location "
                    + rejectedFileLocation + ". This is user action for batchFile id " + getBatchFileId();
            logger.error(msg, e);
            throw new CommandException(msg, e);
        }
        finally {
            // close the connection.
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }
    }

    @Override
    protected void updateBatchFileStatus(BatchFileStatus batchFileStatus) {
        params.put("fileBatchProcessingStage", BatchFileStatus.REJECTED);
        try {
            // Shares the params map with this command and runs right away on the same thread.
            BatchFileStateCommand command = new BatchFileStateCommand(getBatchFileProcessorService(), params);
            command.perform();
        }
        catch (Exception e) {
            logger.error("Exception occured while trying to Reject a file synchronously using the BatchFileStateCommand for batchfile id "
                    + getBatchFileId(), e);
        }
    }
}
