package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This command moves the files from the configured external input location to
 * the temp folder.
 *
 */
public class BatchFileProcessCommand extends AbstractBatchFileCommand {

  /**
   * Logger for this class.
   */
  private static final Logger logger =
    LoggerFactory.getLogger(BatchFileProcessCommand.class);

  /**
   * Constructs an instance of <code>BatchFileProcessCommand</code> for the
   * given parameters.
   *
   * @param fileProcessorService
   *
   * @param params
   */
  public BatchFileProcessCommand(GenericDelegate fileProcessorService,
                                 Map params) {
    super(fileProcessorService, params);
  }

  @Override
  public void perform() throws PromptableFatalException,
    RepositoryCacheException, ConnectorException, CommandException {

    FileActConnection fileActConnection = null;

    try {
      fileActConnection =
        this.batchFileProcessorService.getFileActConnection();

      String sourceLocation = objServiceProfile.getFileLocation();
      logger.debug("Source location: {}", sourceLocation);

      List fileToProcess =
        fileActConnection
          .getFiles(sourceLocation,
                    objServiceProfile.getPhysicalFilename());

      if (fileToProcess != null && !fileToProcess.isEmpty()) {
        logger.debug("Found {} Batch file(s) to start processing at time {}",
                     Integer.valueOf(fileToProcess.size()),
                     dateFormat.format(new Date()));

        for (int i = 0; i < fileToProcess.size(); i++) {
          String filePathName = (String) fileToProcess.get(i);
          // Files already taken by a parallel worker are skipped rather than failing the whole
          // run.
          if (fileActConnection.fileExists(filePathName)) {
            TxAwareTemplate txAwareTemplate = AppContextManager.getBean(
                TxAwareTemplate.class);
            // The lambda needs an effectively final reference, and fileActConnection is reassigned
            // above.
            FileActConnection finalFileActConnection = fileActConnection;
            // Each file is handled in its own new transaction, so one file's failure does not roll
            // back files already received.
            txAwareTemplate.executeRequiresNew(() -> {

              // Set Batch file path name
              params.put("batchFilePathName",
                         filePathName);

              String tempFilePathName = moveToTempDir(finalFileActConnection,
                                                      filePathName);
              // A null path means the file was already in the temp folder; no temp path is set and
              // the status stays unchanged.
              if (tempFilePathName != null) {
                logger.info("Moved to Temp Batch File: "
                  + tempFilePathName);
                // Set the temp batch file path name
                params.put("tempBatchFilePathName",
                           tempFilePathName);
                updateBatchFileStatus(BatchFileStatus.RECEIVED);
              }
            });
          }
          else {
            logger.warn("The file {} has already been picked up and processed by another parallely running thread.",
                        filePathName);
          }
        }
      } else {
        logger.info("No Batch file to start processing at time " + dateFormat.
                    format(new Date()));
      }
    }
    finally {
      // The connection is closed even if a move or a transaction fails.
      if (fileActConnection != null) {
        fileActConnection.close();
      }
    }
  }

  /**
   * Move the file to temp directory
   *
   * @param fileActConnection
   *
   * @param sourceFilePathName complete absolute path of source file
   *
   * @throws CommandException
   */
  private String moveToTempDir(FileActConnection fileActConnection,
                               String sourceFilePathName)
    throws CommandException {
    // Get the Temp Dir Name
    String tempFilePathName =
      this.batchFileProcessorService.getTempDirName()
        + fileActConnection.getFileSeparator()
        + getFileName(sourceFilePathName, fileActConnection);

    if (logger.isInfoEnabled()) {
      logger.info("Moving file {} to {}",
                  sourceFilePathName,
                  tempFilePathName);
    }

    // Move files to temp
    boolean moved =
      fileActConnection
        .moveFile(sourceFilePathName, tempFilePathName, true);

    // If the file is not moved, throw an exception
    if (!moved) {
      // Check to see that the reason for not being able
      // to move the file is that the file already exists.
      if (new File(tempFilePathName).isFile()) {
        return null;
      }
      throw new CommandException("Unable to move the batchfile "
        + getBatchFilePathName() + " to the temp path "
        + tempFilePathName);
    }

    return tempFilePathName;
  }

}
