/*
 * Starts transmission of the batch files in BATCHED status for the command's profile. For each
 * file, its id goes into the shared params map, BatchFileStateCommand marks the file and its
 * messages TRANSMITTED, and a transmit event is fired through the mediator. When the service
 * profile checks for responses, at most one file goes out per call. None goes out while another
 * file of the profile is still TRANSMITTED or WAITING_RESPONSE, so the files leave one after
 * another.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFileByProfileIdAndStatuses;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class BatchFileTransmitInitiatorCommand extends AbstractBatchFileCommand {
    public BatchFileTransmitInitiatorCommand(final GenericDelegate batchFileProcessorService, Map params) {
        super(batchFileProcessorService, params);
    }

    private static final Logger logger = Logger.getLogger(BatchFileTransmitInitiatorCommand.class);

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        List batchFileList = getBatchedFiles();

        // A null or empty result means nothing is waiting, and the method returns without firing
        // anything.
        if ((batchFileList != null) && !(batchFileList.isEmpty())) {

            Iterator batchFileItr = batchFileList.iterator();

            while (batchFileItr.hasNext()) {
                BatchFile objBatchFile = (BatchFile) batchFileItr.next();
                // The same params map is reused for every file, so batchFileId is overwritten on
                // each pass and holds the current file's id when the event fires.
                params.put("batchFileId", new Long(objBatchFile.getBatchFileId()));

                // Check whether the profile waits for a response before transmitting the next file
                if (objServiceProfile.isCheckForResponse()) {
                    // we will process synchronously so first find all the batch files for this profile id that are waiting for response or transmitted
                    QBEBatchFileByProfileIdAndStatuses qbe = new QBEBatchFileByProfileIdAndStatuses();
                    qbe.setProfileId(profileId);
                    qbe.setBatchFileStatus(new BatchFileStatus[]{BatchFileStatus.WAITING_RESPONSE, BatchFileStatus.TRANSMITTED});
                    List<BatchFile> waitingResponseList = BatchFile.find(qbe);

                    // One file still TRANSMITTED or WAITING_RESPONSE holds back the whole list;
                    // the remaining BATCHED files wait for a later call.
                    if (waitingResponseList != null && waitingResponseList.size() >= 1) {
                        // we have a batch file which is still awaiting a response so let that complete
                        break;
                    } else {
                        // we have no files awaiting a response so let's go
                        BatchFileStateCommand.updateTransmittedStatus(this, objBatchFile);
                        commandMediator.fireBatchFileSynchronousTransmitCommand(params);
                        break;
                        // go no further
                    }
                } else {
                    // The status leaves BATCHED before the event fires, so a later call of
                    // getBatchedFiles does not pick this file up again.
                    BatchFileStateCommand.updateTransmittedStatus(this, objBatchFile);
                    commandMediator.fireBatchFileTransmit(params);
                }
            }
        }
    }

    /**
     * Reads BATCHFILE rows directly over JDBC, matching the BATCHED status text and this command's
     * profile id, and maps them to BatchFile objects with the shared row mapper.
     */
    private List getBatchedFiles() {
        JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
        List batchFileList = jdbcTemplate.query("SELECT * FROM BATCHFILE WHERE STATUS=? AND PROFILEID=?",
                new Object[]{BatchFileStatus.BATCHED.toString(), new Long(getProfileId())},
                BatchFile.BATCH_FILE_ROW_MAPPER);
        return batchFileList;
    }
}
