/*
 * Processes one direct FileAct feedback file that has already been placed at a temporary path.
 * perform takes the feedback file's name and parses it with FeedBackFileDetail. It finds the batch
 * file the feedback reports on by its name plus extension, and stores the reference and, when
 * known, the delivery status on that record. The feedback file is then moved to the
 * processed-files folder and its own status set to BATCHED. On any failure it is moved back to the
 * source folder instead, and the error is rethrown as CommandException. Each move opens its own
 * FileAct connection and closes it afterwards.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command.directfileact;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractBatchFileCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.DirectFileActStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFileName;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

public class DirectFileActSplitterCommand extends AbstractBatchFileCommand
{
    private static final Logger logger = Logger.getLogger(DirectFileActSplitterCommand.class);

    /**
     * @param fileProcessorService Processor Service
     * @param params parameters
     */
    public DirectFileActSplitterCommand(GenericDelegate fileProcessorService, Map params)
    {
        super(fileProcessorService, params);
    }

    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException
    {
        // The temporary path is expected in params; both move helpers read the same key again.
        String tempBatchFilePathName = (String)params.get("tempBatchFilePathName");
        FileActConnection fileActConnector = batchFileProcessorService.getFileActConnection();
        try
        {
            // The inherited getFileName resolves the feedback file name from the temporary path
            // through the open connection.
            String feedbackFileName = getFileName(tempBatchFilePathName, fileActConnector);
            logger.debug("Received Direct FileAct Feedback file " + feedbackFileName + " for processing");
            // Throws a RuntimeException for a blank name, which the catch below turns into a
            // CommandException after moving the file back.
            FeedBackFileDetail feedBackFileDetail = FeedBackFileDetail.getFeedBackFileDetail(feedbackFileName);
            BatchFile originalBatchFile = getOriginalBatchFile(feedBackFileDetail);
            if (originalBatchFile != null)
            {
                logger.debug("Received Direct FileAct Feedback file " + feedbackFileName + " for the original file " + originalBatchFile.getFilePathName());
                originalBatchFile.setFileActReference(feedBackFileDetail.getReference());
                // A store-and-forward file with no delivery suffix maps to UNKNOWN, so the
                // original record keeps its current status and only the reference changes.
                if (feedBackFileDetail.getDirectFileActStatus() != DirectFileActStatus.UNKNOWN)
                {
                    logger.debug("Updating the status of the Original Batch File to " + feedBackFileDetail.getDirectFileActStatus());
                    originalBatchFile.setFileActStatus(feedBackFileDetail.getDirectFileActStatus());
                }
                originalBatchFile.update();
            }
            else {
                logger.error("Could not find the original BatchFile with the file name " + 
                        feedBackFileDetail.getFileName() + "." + feedBackFileDetail.getExtension() + 
                        " to update with the DirectFileStatus received as a parth " + "of the batchfile id " + 
                        getBatchFile().getBatchFileId() );
            }
            // Moving runs after the original record is updated, so a failed update leaves the file
            // at the temporary path and the catch moves it to the source folder.
            String newBatchFilePathName = moveBatchFileToProcessedLocation();
            params.put("batchFilePathName", newBatchFilePathName);
            updateBatchFileStatus(BatchFileStatus.BATCHED);
            logger.debug("Completed processing Direct FileAct Feedback file " + feedbackFileName);
        }
        catch (Exception e)
        {
            String errMsg = "Exception occured while validating the Batch contents of the file " + tempBatchFilePathName;
            moveBatchFileToSourceLocation();
            throw new CommandException(errMsg, e);
        }
        finally
        {
            // Closed in finally so the connection is released whether processing succeeded or
            // failed.
            if (fileActConnector != null)
                fileActConnector.close();
        }
    }

    /**
     * Move the Direct FileAct Feedback file to processed location
     *
     * @return the new batch file path the feedback file was moved to.
     * @throws RepositoryCacheException
     */
    protected String moveBatchFileToProcessedLocation() throws RepositoryCacheException
    {
        String newBatchFilePathName = null;
        FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
        try
        {
            String tempBatchFilePathName = (String)params.get("tempBatchFilePathName");
            // The destination is the profile's processed folder, joined to the file name with the
            // connection's file separator.
            newBatchFilePathName = objServiceProfile.getProcessedFilesLocation() + fileActConnection.getFileSeparator() +
            getFileName(tempBatchFilePathName, fileActConnection);
            fileActConnection.moveFile(tempBatchFilePathName, newBatchFilePathName);
            params.put("batchFilePathName", newBatchFilePathName);
        }
        finally
        {
            if (fileActConnection != null)
            {
                fileActConnection.close();
            }
        }
        return newBatchFilePathName;
    }

    /**
     * Moves the feedback file from its temporary path back to the profile's file location and
     * records that path as batchFilePathName.
     */
    protected String moveBatchFileToSourceLocation() throws RepositoryCacheException
    {
        String newBatchFilePathName = null;
        FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
        try
        {
            String tempBatchFilePathName = (String)params.get("tempBatchFilePathName");
            newBatchFilePathName = objServiceProfile.getFileLocation() + fileActConnection.getFileSeparator() +
            getFileName(tempBatchFilePathName, fileActConnection);
            fileActConnection.moveFile(tempBatchFilePathName, newBatchFilePathName);
            params.put("batchFilePathName", newBatchFilePathName);
            // The temporary key is dropped because the file no longer sits at that path.
            params.remove("tempBatchFilePathName");
        }
        finally
        {
            if (fileActConnection != null)
            {
                fileActConnection.close();
            }
        }
        return newBatchFilePathName;
    }

    /**
     * Looks up batch files whose name equals the feedback's name and extension, for example
     * report.xml for report.xml.REF.ok, and returns the first match or null.
     */
    public BatchFile getOriginalBatchFile(FeedBackFileDetail feedBackFileDetail) 
    {
        String fileName = feedBackFileDetail.getFileName();
        String extension = feedBackFileDetail.getExtension();
        String originalFileName = fileName + "." + extension;
        QBEBatchFileName qbe = new QBEBatchFileName();
        qbe.setBatchFileName(originalFileName);
        Collection<BatchFile> batchFileList = BatchFile.find(qbe);
        // A null or empty result both give null, which perform logs as a missing original.
        if (batchFileList != null && batchFileList.isEmpty()  == false ) 
        {
            return (BatchFile) batchFileList.iterator().next();
        }
        return null;
    }
}
