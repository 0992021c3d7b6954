/*
 * Records the lifecycle of a batch file as a BATCHFILE record. perform turns the
 * fileBatchProcessingStage param into a BatchFileStatus. It then inserts a new record for RECEIVED
 * or updates the command's existing record for other stages, and fires an audit event through the
 * mediator unless a step threw. The static helpers let other batch file commands reuse this logic
 * with their own params and service profile: insertStatus and preparingStatus create records and
 * return the new id, updatePreparingStatus completes a placeholder record, and
 * updateTransmittedStatus also updates the file's messages.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.LocalCommand;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class BatchFileStateCommand extends AbstractBatchFileCommand implements LocalCommand {
    /**
     * Stage name copied from the params at construction; perform resolves it to a status each time
     * it runs.
     */
    private String fileBatchProcessingStage;
    private static final String FILE_NAME = "fileName";
    private static final String HOST_GROUP_ID = "hostId";
    private static final String COMMENT = "comment";
    private static final Logger logger = Logger.getLogger(BatchFileStateCommand.class);

    public BatchFileStateCommand(final GenericDelegate fileProcessorService, Map params) {
        super(fileProcessorService, params);
        this.fileBatchProcessingStage = (String) params.get("fileBatchProcessingStage");
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        // An UNDEFINED stage matches none of the branches below, so no record is written, but the
        // audit event still fires.
        BatchFileStatus objBatchFileStatus = BatchFileStatus.getBatchFileStatus(fileBatchProcessingStage);

        // RECEIVED is the only stage that creates a record; the returned id is set on this command
        // before the duplicate-name check event is fired with the params.
        if (objBatchFileStatus == BatchFileStatus.RECEIVED) {
            Long newBatchFileId = insertStatus(this, objBatchFileStatus);
            this.setBatchFileId(newBatchFileId);
            this.commandMediator.fireBatchFileNameDuplicateCheck(params);
        } else if (objBatchFileStatus == BatchFileStatus.REJECTED) {
            updateRejectionStatus();
        } else if (objBatchFileStatus == BatchFileStatus.BATCHED) {
            updateBatchedStatus();
        } else if (objBatchFileStatus != BatchFileStatus.UNDEFINED) {
            updateStatus(objBatchFileStatus);
        }

        this.commandMediator.fireBatchFileAudit(params);
    }

    /**
     * Builds a new record from the command's params and service profile and returns the id
     * produced by add(). The location follows the status: BATCHED uses the processed-files folder,
     * ARCHIVED the archive folder and TRANSMITTED the destination. RECEIVED and every other status
     * keep the profile's file location, so REJECTED, for example, is stored under the file
     * location, not the rejection folder that updateRejectionStatus uses.
     */
    public static Long insertStatus(AbstractBatchFileCommand command, BatchFileStatus objBatchFileStatus) throws RepositoryCacheException {
        String filePathName = (String) command.params.get("batchFilePathName");
        String backOfficeFilePathName = (String) command.params.get("backOfficeFilePathName");
        String fileLocation = command.objServiceProfile.getFileLocation();

        if (objBatchFileStatus == BatchFileStatus.BATCHED) {
            fileLocation = command.objServiceProfile.getProcessedFilesLocation();
        } else if (objBatchFileStatus == BatchFileStatus.ARCHIVED) {
            fileLocation = command.objServiceProfile.getArchiveLocation();
        } else if (objBatchFileStatus == BatchFileStatus.RECEIVED) {
            fileLocation = command.objServiceProfile.getFileLocation();
        } else if (objBatchFileStatus == BatchFileStatus.TRANSMITTED) {
            fileLocation = command.objServiceProfile.getDestinationLocation();
        }

        String profileName = command.objServiceProfile.getTransferProfileName();

        BatchFile newBatchFile = new BatchFile();
        newBatchFile.setFilePathName(filePathName);
        // The back-office path is optional; when the param is absent the setter is skipped.
        if(backOfficeFilePathName!=null){
        	newBatchFile.setBackOfficeFilePathName(backOfficeFilePathName);
        }        
        newBatchFile.setHostGroupId(command.objServiceProfile.getHostGroupId());
        newBatchFile.setProfileId(command.getProfileId());
        newBatchFile.setStatus(objBatchFileStatus);
        newBatchFile.setProfileName(profileName);
        newBatchFile.setFileLocation(fileLocation);

        return new Long(newBatchFile.add());
    }

    /**
     * Creates a placeholder record whose path is the fixed text "Preparing..."; only
     * PREPARINGBATCH moves the location to the processed-files folder. updatePreparingStatus can
     * later replace the path and status on that record.
     */
    public static Long preparingStatus(AbstractBatchFileCommand command, BatchFileStatus objBatchFileStatus) throws RepositoryCacheException {
        String backOfficeFilePathName = (String) command.params.get("backOfficeFilePathName");
        String fileLocation = command.objServiceProfile.getFileLocation();

        if (objBatchFileStatus == BatchFileStatus.PREPARINGBATCH) {
            fileLocation = command.objServiceProfile.getProcessedFilesLocation();
        }

        String profileName = command.objServiceProfile.getTransferProfileName();

        BatchFile newBatchFile = new BatchFile();
        newBatchFile.setFilePathName("Preparing...");
        newBatchFile.setHostGroupId(command.objServiceProfile.getHostGroupId());
        newBatchFile.setProfileId(command.getProfileId());
        newBatchFile.setStatus(objBatchFileStatus);
        newBatchFile.setProfileName(profileName);
        newBatchFile.setFileLocation(fileLocation);

        return new Long(newBatchFile.add());
    }

    /**
     * Overwrites the path with batchFilePathName, which is null if the param is missing, and sets
     * the status. The profile, host group and location set at creation are kept.
     */
    public static void updatePreparingStatus(AbstractBatchFileCommand command, BatchFileStatus objBatchFileStatus, BatchFile batchFileToUpdate) throws RepositoryCacheException {
        String filePathName = (String) command.params.get("batchFilePathName");
        String backOfficeFilePathName = (String) command.params.get("backOfficeFilePathName");
        
        batchFileToUpdate.setFilePathName(filePathName);
        if(backOfficeFilePathName!=null){
        	batchFileToUpdate.setBackOfficeFilePathName(backOfficeFilePathName);
        }        
        batchFileToUpdate.setStatus(objBatchFileStatus);
        batchFileToUpdate.update();
    }

    private void updateStatus(BatchFileStatus objBatchFileStatus) throws RepositoryCacheException {
        BatchFile batchFileToUpdate = getBatchFile();
        batchFileToUpdate.setStatus(objBatchFileStatus);
        batchFileToUpdate.update();
    }

    /**
     * Besides the status, stores the file's current path and the processed-files folder; the
     * transmit command later reads this path as its move source.
     */
    private void updateBatchedStatus() throws RepositoryCacheException {
        BatchFile objBatchFile = getBatchFile();
        objBatchFile.setStatus(BatchFileStatus.BATCHED);
        objBatchFile.setFilePathName(getBatchFilePathName());
        objBatchFile.setFileLocation(objServiceProfile.getProcessedFilesLocation());
        objBatchFile.update();
    }

    /**
     * Rejection also stamps the rejection time and points the location at the profile's rejection
     * message folder.
     */
    private void updateRejectionStatus() throws RepositoryCacheException {
        BatchFile batchFileToReject = getBatchFile();
        batchFileToReject.setFilePathName(getBatchFilePathName());
        batchFileToReject.setStatus(BatchFileStatus.REJECTED);
        batchFileToReject.setDateTimeRejected(new Date());
        batchFileToReject.setFileLocation(objServiceProfile.getRejectionMessageFolder());
        batchFileToReject.update();
    }

    /**
     * Marks the record TRANSMITTED with the current time and saves it first. It then sets
     * BATCHMESSAGESTATUS to TRANSMITTED on every MESSAGES row carrying this batch file id, using a
     * direct JDBC update.
     */
    public static void updateTransmittedStatus(AbstractBatchFileCommand abstractBatchFileCommand, BatchFile batchFileToTransmit) throws RepositoryCacheException {
        batchFileToTransmit.setStatus(BatchFileStatus.TRANSMITTED);
        batchFileToTransmit.setDateTimeTransmitted(new Date());
        batchFileToTransmit.update();

        String messageSql = "UPDATE MESSAGES SET BATCHMESSAGESTATUS=? WHERE BATCHFILEID=?";
        JdbcTemplate jdbcTemplate = abstractBatchFileCommand.batchFileProcessorService.getMessageManagerDBJdbcTemplate();
        jdbcTemplate.update(messageSql,
                new Object[]{BatchMessageStatus.TRANSMITTED.toString(),
                        new Long(batchFileToTransmit.getBatchFileId())});
    }

    public static void deleteBatchFile(BatchFile batchFileToUpdate) throws RepositoryCacheException {
        batchFileToUpdate.delete(batchFileToUpdate.getBatchFileId());
    }
}
