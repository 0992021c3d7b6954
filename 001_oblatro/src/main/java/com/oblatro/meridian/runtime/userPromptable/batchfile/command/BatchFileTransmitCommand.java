/*
 * Moves a batch file from its recorded path into the service profile's destination folder over a
 * FileAct connection. It then rewrites the record's path, location and transmit time and fires an
 * audit event; the status itself is not changed here.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileTransmitCommand extends AbstractBatchFileCommand {
    private static final Logger logger = Logger.getLogger(BatchFileTransmitCommand.class);

    public BatchFileTransmitCommand(final GenericDelegate batchFileProcessorService, Map params) {
        super(batchFileProcessorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        FileActConnection fileActConnection = null;
        // The record is loaded before the try, so a failed lookup leaves no connection open.
        BatchFile objBatchFile = getBatchFile(this.batchFileId);

        try {
            fileActConnection = this.batchFileProcessorService.getFileActConnection();
            String sourceFilePathName = objBatchFile.getFilePathName();
            // The target joins the destination folder, the connection's file separator and
            // getFileName of the source path; for example "/out", "/" and "a.dat" give
            // "/out/a.dat".
            String targetFilePathName = objServiceProfile.getDestinationLocation() + fileActConnection.getFileSeparator() + getFileName(objBatchFile.getFilePathName(), fileActConnection);

            fileActConnection.moveFile(sourceFilePathName, targetFilePathName, true);

            // The record is changed only after moveFile returns, so a failed move leaves it
            // pointing at the original path.
            objBatchFile.setFilePathName(getBatchFilePathName(targetFilePathName));
            objBatchFile.setFileLocation(objServiceProfile.getDestinationLocation());
            objBatchFile.setDateTimeTransmitted(new Date());
            objBatchFile.update();

            commandMediator.fireBatchFileAudit(params);

        } finally {
            // Closing in finally releases the connection whether the move, the update or the audit
            // fails.
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }
    }
}
