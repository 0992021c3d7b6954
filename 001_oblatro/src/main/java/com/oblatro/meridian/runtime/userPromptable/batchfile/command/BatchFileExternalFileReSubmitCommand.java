/*
 * Resubmits a batch file that was previously rejected, provided its file still exists at the
 * recorded path. perform runs a duplicate-name check, marks the old record RESUBMITTED, and saves
 * a copy of it as a new RECEIVED record whose id becomes this command's batch file id. It then
 * moves the physical file into the temp directory, fires an audit, and fires pre-split validation
 * with a path under the profile's file location. The shared params map carries the new temp and
 * target paths to the commands fired afterwards.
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileExternalFileReSubmitCommand extends AbstractBatchFileCommand {
	private static final Logger logger = Logger.getLogger(BatchFileExternalFileReSubmitCommand.class);

	public BatchFileExternalFileReSubmitCommand(GenericDelegate processorService,Map params) {
		super(processorService,params);
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException,ConnectorException, CommandException {
		// A null lookup means the id in params has no batch file; that case is logged and ends in
		// a CommandException.
		BatchFile previousBatchFile =  getBatchFile();
		if (previousBatchFile != null) {
		  // Only REJECTED files whose file is still present are resubmitted; any other status, or
		  // a missing file, just logs a warning and returns with nothing changed.
		  if ((previousBatchFile.getStatus() == BatchFileStatus.REJECTED) && super.isFileInPathExist(previousBatchFile.getFilePathName())) {
			FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
			String tempDirectoryLocation = batchFileProcessorService.getTempDirName();
			String rejectedFilePathName = previousBatchFile.getFilePathName();
			String rejectedFileName = getFileName(rejectedFilePathName,fileActConnection);			
			
			//Do a duplicate file check, if pass, then resubmit the file, else abort the resubmission
			BatchFileNameDuplicateCheckCommand duplicateCheckCommand = new BatchFileNameDuplicateCheckCommand(batchFileProcessorService,params);
			// Note: the isFilePreviouslyProcessed still checks for STATUS <> 'RESUBMITTED', hence is still relevant
			boolean processed = duplicateCheckCommand.isFilePreviouslyProcessed(fileActConnection, rejectedFileName, objServiceProfile.getPurgeFiles()); 	
			// The connection is closed here because the try/finally below, which closes it
			// otherwise, has not been entered yet.
			if(processed) { // Check if file name matches any already processed in the past.
				if(fileActConnection != null)
					fileActConnection.close();
				throw new IllegalStateException(rejectedFileName + " has already been processed or is being processed in the system.");
			}
							
			// mark the old batch file resubmitted and move the file to a temporary folder of Meridian
			insertReSubmitStatus(previousBatchFile);
			try {
				// With temp dir "/tmp/mer", separator "/" and file name "a.txt", the file moves to
				// "/tmp/mer/a.txt".
				String newTempBatchFile = tempDirectoryLocation + fileActConnection.getFileSeparator() + rejectedFileName;
				fileActConnection.moveFile(rejectedFilePathName, newTempBatchFile, true);
				//update the params and set the tempBatchFilePathName so that the new location of the temp file is used in the BatchFileAudit.
				params.put("tempBatchFilePathName", newTempBatchFile);
				params.put("fileBatchProcessingStage",BatchFileStatus.RECEIVED.toString());
				commandMediator.fireBatchFileAudit(params);
			} finally {
				if (fileActConnection != null)
					fileActConnection.close();
			}
			// process the file via the BatchFilePreSplitValidator.
			params.put("batchFilePathName", getNewBatchFileName(rejectedFilePathName));
			commandMediator.fireBatchFilePreSplitValidator(params);			
		  } else {
			logger.warn("Attempt to submit a file which is was NOT previously rejected. BatchFile Id  " + getBatchFileId() + ". Batch File Name " + previousBatchFile.getFilePathName())		;  
		  }
		} else {
			String msg = "Invalid Batch file id " + getBatchFileId() + " received for resubmission from profile id " + getProfileId(); 
	    	logger.error(msg);
	    	throw new CommandException(msg);
		}
	}

	/**
	 * Order matters: markBatchFileReSubmitted uses the old batch file id, which
	 * cloneBatchFileWithStatus then replaces on the same object.
	 */
	protected void insertReSubmitStatus(BatchFile previousBatchFile) throws RepositoryCacheException {
		markBatchFileReSubmitted(previousBatchFile);		
		cloneBatchFileWithStatus(previousBatchFile,BatchFileStatus.RECEIVED);
	}

	protected void markBatchFileReSubmitted(BatchFile previousBatchFile) {
	   Map cmdParams = new HashMap();
	   cmdParams.put("profileId",previousBatchFile.getProfileId()+ "");
	   cmdParams.put("batchFileId",previousBatchFile.getBatchFileId() + "");
	   cmdParams.put("fileBatchProcessingStage", BatchFileStatus.RESUBMITTED);
	   cmdParams.put("user",getUser());	   
	   commandMediator.fireBatchFileState(cmdParams); //update batch file status to RESUBMITTED
	}

	protected void cloneBatchFileWithStatus(BatchFile previousBatchFile, BatchFileStatus newBatchFileStatus) throws RepositoryCacheException {
		// Changes the loaded object in place and saves it through add() as a new row, linked back
		// by previousBatchFileId, with no rejection message or time. Example: id 42 at
		// /in/rej/a.txt with file location /in/new becomes a new row at /in/new/a.txt with
		// previousBatchFileId 42.
		previousBatchFile.setStatus(newBatchFileStatus);
		previousBatchFile.setFileLocation(objServiceProfile.getFileLocation());
		String previousBatchFilePathName = previousBatchFile.getFilePathName();
		File file = new File(previousBatchFilePathName);
		String previousFileName = file.getName();
		String newBatchFilePathName = objServiceProfile.getFileLocation() + File.separator + previousFileName; //construct newBatchFilePath using file location
		previousBatchFile.setFilePathName(newBatchFilePathName);
		previousBatchFile.setPreviousBatchFileId(previousBatchFile.getBatchFileId());
		previousBatchFile.setRejectionMessageId(null);
		previousBatchFile.setDateTimeRejected(null);		
		long newBatchFileId = previousBatchFile.add();
		setBatchFileId(newBatchFileId);
	}

	/**
	 * Opens and closes its own connection and joins the profile file location, the connection's
	 * separator and the rejected file's name.
	 */
	protected String getNewBatchFileName(String rejectedFilePathName)throws RepositoryCacheException {
      FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
      String newBatchFilePathName =null;
      
      try {
      String rejectedFileName = getFileName(rejectedFilePathName,fileActConnection);
       //construct newBatchFilePath using file location
       newBatchFilePathName = objServiceProfile.getFileLocation() + fileActConnection.getFileSeparator() + rejectedFileName; 
      } finally {
      if(fileActConnection != null)
   	 	fileActConnection.close();
      }
      return newBatchFilePathName;
	}
}
