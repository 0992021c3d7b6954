/*
 * Picks up incoming batch files for a service profile and starts their processing. read lists the
 * files in the profile's location that match its physical file name. It moves each one that still
 * exists into the service's temp directory, records the original and temp paths with status
 * RECEIVED through BatchFileStateService, and then writes an initiator command for it. The same
 * ActionProperties object is overwritten for every file, so each status update and command must
 * finish before the next file is handled. The connection opened in read is closed in the finally
 * block on every path.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfig;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceConfigManager;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultBatchFileReader implements BatchFileReader {

    private static final Logger logger = LoggerFactory.getLogger(DefaultBatchFileReader.class);

    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    @Autowired
    private BatchFileStateService batchFileStateService;

    @Override
    public void read(Class serviceClass, FileProcessorService processorService, ActionProperties objActionProperties) throws BatchFileActionException {

        FileActConnection objFileActConnection = null;
        try {
            objFileActConnection = processorService.getFileActConnection();
            ServiceProfileMap.ServiceProfile objServiceProfile = objActionProperties.getObjServiceProfile();
            String fileLocation = objServiceProfile.getFileLocation();
            // Not fully qualified file name
            String fileName = objServiceProfile.getPhysicalFilename();

            logger.debug("Source location: {}", fileLocation);

            // The file name is not qualified, so the location and name are passed separately to
            // getFiles.
            List fileToProcess = objFileActConnection.getFiles(fileLocation, fileName);
            if (fileToProcess == null || fileToProcess.isEmpty()) { //Nothing to process.
                logger.debug("No Batch file to start processing at time " + CommonUnbatchingService.DATE_FORMAT.format(new java.util.Date()));
            } else {
                // The service config is looked up only when at least one file was found; it
                // supplies the temp directory used by moveToTempDir.
                ServiceConfig serviceConfig = ServiceConfigManager.getInstance(processorService.getMyNamespaceBean())
                        .getServiceConfig(serviceClass, objActionProperties.getServiceType());

                logger.debug("Found {} Batch file(s) to start processing at time {}", fileToProcess.size(),
                        CommonUnbatchingService.DATE_FORMAT.format(new java.util.Date()));

                for (Object objFileToProcessItem : fileToProcess) {
                    String filePathName = (String) objFileToProcessItem;
                    // A file listed here may have been moved by another thread since the listing,
                    // so it is checked again and skipped with a warning if gone.
                    if (objFileActConnection.fileExists(filePathName)) {
                        // The move happens before the status update, so the temp path that is
                        // recorded refers to a file already in place.
                        String tempFilePathName = moveToTempDir(serviceConfig, processorService, filePathName);

                        objActionProperties.setBatchFilePathName(filePathName);
                        objActionProperties.setTempBatchFilePathName(tempFilePathName);
                        objActionProperties.setBatchFileProcessingStage(BatchFileStatus.RECEIVED);
                        batchFileStateService.updateStatus(objActionProperties);
                        // The command is written after RECEIVED is stored, so it is issued for a
                        // file whose state and paths are already recorded.
                        writeInitiatorCommand(processorService, serviceConfig, objActionProperties);
                    } else {
                        logger.warn("The file {} has already been picked up and processed by another parallely running thread.", filePathName);
                    }
                }
            }
        } catch (RepositoryCacheException | FileActException | JsonProcessingException e) {
            throw new BatchFileActionException("Error writing to runner queue.", e);
        } finally {
            if (objFileActConnection != null) {
                objFileActConnection.close();
            }
        }

    }

    /**
     * Move the PACS file to a temp working directory
     *
     * @param serviceConfig the service configuration holding the temp directory
     * @param processorService the file processor service
     * @param sourceFilePathName the source file PathName
     * @return the file PathName of the temporary file
     */
    private String moveToTempDir(ServiceConfig serviceConfig,
                                 FileProcessorService processorService,
                                 String sourceFilePathName) throws RepositoryCacheException, BatchFileActionException {

        FileActConnection fileActConnection = processorService.getFileActConnection();

        // The path is a plain concatenation: a temp dir "/work/tmp", separator "/" and name
        // "a.xml" give "/work/tmp/a.xml".
        String tempFilePathName = serviceConfig.getTempDir() + fileActConnection.getFileSeparator()
                + commonUnbatchingService.getFileName(sourceFilePathName, fileActConnection);

        boolean moved = fileActConnection.moveFile(sourceFilePathName, tempFilePathName, true);

        // A failed move is turned into an exception naming both paths, which ends read for this
        // file and any files after it.
        if (!moved) {
            throw new BatchFileActionException(BatchFileError.MOVE_TO_TEMP.getMessage(sourceFilePathName, tempFilePathName));
        }

        return tempFilePathName;
    }

}
