/*
 * Moves a batch file that is not yet rejected from its temporary path into the service profile's
 * rejection folder over a FileAct connection, then moves that batch's messages from the batched
 * queue to the rejection queue. After the move it stores the new path in the shared params map,
 * marks the batch file REJECTED and asks the mediator to fire the rejection-message command with
 * the same params. If the file is already REJECTED or its source path does not exist, it only logs
 * a warning. Any failure is logged and rethrown as a CommandException, and an opened connection is
 * closed in the finally block.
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
import com.oblatro.meridian.userapi.Message;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class BatchFileRejectionCommand extends AbstractBatchFileCommand {
    private static final Logger logger = Logger
            .getLogger(BatchFileRejectionCommand.class);

    public BatchFileRejectionCommand(final GenericDelegate fileProcessorService,
            Map params) {
        super(fileProcessorService, params);
    }

    public void perform() throws PromptableFatalException,
            RepositoryCacheException, ConnectorException, CommandException {
        // The source path comes from the "tempBatchFilePathName" entry that earlier commands put
        // into params, and the destination folder comes from the service profile.
        String sourceFilePathName = (String) params.get("tempBatchFilePathName");
        String rejectedFileLocation = objServiceProfile
                .getRejectionMessageFolder();

        FileActConnection fileActConnection = null;
        try {
            final BatchFile batchFile = getBatchFile();
            // Both checks must pass before anything is moved, so a repeated rejection or a file
            // that is already gone leads only to the warning branch.
            if (batchFile.getStatus() != BatchFileStatus.REJECTED
                    && super.isFileInPathExist(sourceFilePathName)) {
                fileActConnection = batchFileProcessorService
                        .getFileActConnection();
                // The target path is the rejection folder, then the connection's own separator,
                // then the file name that getFileName takes from the source path.
                String rejectedFilePathName = rejectedFileLocation
                        + fileActConnection.getFileSeparator()
                        + getFileName(sourceFilePathName, fileActConnection);

                fileActConnection.moveFile(sourceFilePathName,
                        rejectedFilePathName, true);

                // The path is written into params before the mediator call because the fired
                // command receives this same map, along with any ErrorCode and ErrorReason entries
                // set by the caller.
                params.put("batchFilePathName", rejectedFilePathName);
                updateBatchFileStatus(BatchFileStatus.REJECTED);
                commandMediator.fireBatchFileSendRejectionMessage(params);
                /* Rejects all the messages placed in Batched Node */
                rejectBatchedIndividualMessages();
            } else {
                logger.warn("Attempt to reject a already rejected "
                        + "batchfile " + batchFile.getFilePathName()
                        + " with batch file id " + batchFile.getBatchFileId());
            }
        } catch (Exception e) {
            String msg = "Exception occured while rejecting the batch file "
                    + sourceFilePathName;
            msg += ". This is auto/system rejection for batchFile id "
                    + getBatchFileId();
            logger.error(msg, e);
            throw new CommandException(msg, e);
        } finally {
            // The connection is non-null only when the reject branch reached getFileActConnection,
            // so the warning path closes nothing.
            if (fileActConnection != null)
                fileActConnection.close();
        }
    }

    /**
     * Selects every MESSAGES row with this batch file id in the batched queue and builds each key
     * as message id and sequence id joined by a pipe (ids 42 and 3 give "42|3"). It fetches the
     * message under that key from the batched node and puts it into the rejection node.
     */
    protected void rejectBatchedIndividualMessages() throws CommandException {
        try {
            String batchedMsgsNodeName = objServiceProfile
                    .getBatchedMessageQueue();
            String rejectedMsgsNodeName = objServiceProfile.getRejectionQueue();
            String selectMsgsIdSql = "SELECT MESSAGEID, MESSAGESEQUENCEID FROM MESSAGES WHERE BATCHFILEID=? AND QUEUE=?";

            JdbcTemplate jdbcTemplate = batchFileProcessorService
                    .getMessageManagerDBJdbcTemplate();

            // queryForList returns one map per row keyed by column name; the values are cast to
            // Number so that any numeric JDBC type works.
            List messageIdMapList = jdbcTemplate.queryForList(
                    selectMsgsIdSql,
                    new Object[] { new Long(getBatchFileId()),
                            batchedMsgsNodeName });

            // When no rows match, the method does nothing and raises no error.
            if (messageIdMapList != null && !messageIdMapList.isEmpty()) {
                Iterator messageIdMapItr = messageIdMapList.iterator();
                while (messageIdMapItr.hasNext()) {
                    Map messageIdMap = (Map) messageIdMapItr.next();
                    Number messageId = (Number) messageIdMap.get("MESSAGEID");
                    Number sequenceId = (Number) messageIdMap
                            .get("MESSAGESEQUENCEID");

                    String key = messageId.toString() + "|"
                            + sequenceId.toString();
                    Message batchedMessage = batchFileProcessorService
                            .getMessage(batchedMsgsNodeName, key);
                    batchFileProcessorService.putMessage(rejectedMsgsNodeName,
                            batchedMessage);
                }
            }
        } catch (Exception e) {
            String msg = "Exception occured while moveing the batched messages to the rejected node "
                    + "for batchfile id " + getBatchFileId();
            logger.error(msg, e);
            throw new CommandException(msg, e);
        }
    }
}
