/*
 * Resubmits a batch file that was rejected earlier. When its record is REJECTED and its file still
 * exists, the file moves back to the profile's processed location, a BATCHED copy of the record is
 * added, and the old file's messages go from the rejection queue to the batched queue before an
 * audit event fires. insertReSubmitStatus must run before moveMsgsFromRejectedToBatchedNode,
 * because the clone sets this command's batch file id to the new record before setBatchFileIdField
 * is applied to each moved message.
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

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class BatchMessageReSubmitCommand extends BatchFileExternalFileReSubmitCommand
{
	/**
	 * @Logger 
	 */
	private static final Logger logger = Logger.getLogger(BatchMessageReSubmitCommand.class);

	public BatchMessageReSubmitCommand(GenericDelegate processorService, Map params)
	{
		super(processorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException
	{
    	// The connection is opened only in the resubmit branch, so the finally block closes it
    	// only when it was obtained.
    	FileActConnection fileActConnection = null;
    	try
    	{
    		BatchFile previousBatchFile = getBatchFile();
    		if(previousBatchFile == null)
    		{
    			String msg = "Invalid Batch file id " + getBatchFileId() + " received for resubmission from profile id " + getProfileId(); 
    			logger.error(msg);
    			throw new CommandException(msg);
    		}
    		

    		// Only REJECTED files whose path still exists are resubmitted; any other status, or a
    		// missing file, just logs a warning and changes nothing.
    		if(previousBatchFile.getStatus() == BatchFileStatus.REJECTED && super.isFileInPathExist(previousBatchFile.getFilePathName()))
    		{
		    	fileActConnection = batchFileProcessorService.getFileActConnection();
		    	String previouslyRejectedFilePathName = previousBatchFile.getFilePathName();
			    String previouslyRejectedFileName = getFileName(previouslyRejectedFilePathName, fileActConnection);
			    String processedDirectoryLocation = objServiceProfile.getProcessedFilesLocation();
				// The file keeps its name but changes folder, e.g. rejected file /rej/B1.txt with
				// processed location /out becomes /out, the connection's separator, then B1.txt.
				String newBatchFilePathName = processedDirectoryLocation + fileActConnection.getFileSeparator() + previouslyRejectedFileName;
				fileActConnection.moveFile(previouslyRejectedFilePathName, newBatchFilePathName, true);
				// The audit fired below reads the new path from params.
				params.put("batchFilePathName", newBatchFilePathName);
		    	
				insertReSubmitStatus(previousBatchFile);
				moveMsgsFromRejectedToBatchedNode(previousBatchFile);
				//audit
				commandMediator.fireBatchFileAudit(params);
    		}
    		else
    		{
    			logger.warn("Attemp to submit a file which is was NOT previously rejected. BatchFile Id  " + getBatchFileId() +
    			". Batch File Name " + previousBatchFile.getFilePathName());
    		}
    	}
    	finally
    	{
    		if(fileActConnection != null)
    			fileActConnection.close();		
    	}
	}

	@Override
	protected void insertReSubmitStatus(BatchFile previousBatchFile) throws RepositoryCacheException 
	{
		// The old record is marked resubmitted first; the BATCHED copy added next gets a new id,
		// which becomes this command's batch file id.
		markBatchFileReSubmitted(previousBatchFile);
		cloneBatchFileWithStatus(previousBatchFile, BatchFileStatus.BATCHED);
	}


	@Override
	protected void cloneBatchFileWithStatus(BatchFile previousBatchFile, BatchFileStatus newBatchFileStatus) throws RepositoryCacheException 
	{

		// The copy keeps the old record's other fields. Rejection id and time are cleared so the
		// new BATCHED record shows no rejection, and previousBatchFileId links it back to the
		// rejected one.
		BatchFile copy = (BatchFile) previousBatchFile.clone();
		copy.setStatus(newBatchFileStatus);
		copy.setFileLocation(objServiceProfile.getProcessedFilesLocation());
		
		String previousBatchFilePathName = previousBatchFile.getFilePathName();
		File file = new File(previousBatchFilePathName);
		String previousFileName = file.getName();
		
		// The path uses the profile's processed location, where the file was moved, with the local
		// File.separator, while the move used the connection's separator.
		String newBatchFilePathName = objServiceProfile.getProcessedFilesLocation() + File.separator + previousFileName;
		copy.setFilePathName(newBatchFilePathName);
		copy.setPreviousBatchFileId(previousBatchFile.getBatchFileId());
		copy.setRejectionMessageId(null);
		copy.setDateTimeRejected(null);
		
		// add returns the inserted record's id, which later steps of this command use through
		// getBatchFileId().
		long newBatchFileId = copy.add();
		setBatchFileId(newBatchFileId);
		
	}
	
	protected void moveMsgsFromRejectedToBatchedNode(BatchFile previousBatchFile) throws CommandException
	{
		List<Long> messageIdList;
		try
		{
			//The batch file id is used to retrieve the messages.
			String selectMsgsIdSql = "SELECT MESSAGEID FROM MESSAGES WHERE BATCHFILEID=?";
			// Messages are found by the previous record's id, not getBatchFileId(), which by now
			// holds the clone's new id.
			String batchedMsgsNodeName = objServiceProfile.getBatchedMessageQueue();
			String rejectedMsgsNodeName = objServiceProfile.getRejectionQueue();
			
    		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
			
			messageIdList = jdbcTemplate.queryForList(selectMsgsIdSql, 
					new Object[]{new Long(previousBatchFile.getBatchFileId())}, Long.class);
			
			Iterator messageIdItr = messageIdList.iterator();
			// A failure on any message stops the loop and is wrapped in a CommandException, while
			// messages handled before it stay in the batched queue.
			while(messageIdItr.hasNext())
			{
				Long messageId = (Long) messageIdItr.next();
				Message message = batchFileProcessorService.browseMessage(rejectedMsgsNodeName, messageId.toString());
				setBatchFileIdField(message);
				batchFileProcessorService.putMessage(batchedMsgsNodeName, message);
			}
		}
		catch(Exception e)
		{
			String msg = "Exception occured while moveing the batched messages to the rejected node for batchfile id " + getBatchFileId();
			logger.error(msg, e);
			throw new CommandException(msg, e);
		}
	}

}
