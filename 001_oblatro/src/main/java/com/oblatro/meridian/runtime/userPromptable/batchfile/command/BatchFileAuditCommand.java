/*
 * Writes one audit row for a batch file with a narrative, the current time, the user and a status.
 * When a chunk id is set, the status is the processing stage field; otherwise it is the stored
 * status of the batch file. The narrative comes from the "customAuditLogNarrative" param when that
 * param is non-blank, and from the static status-to-text map otherwise. Any exception is logged
 * and rethrown as a CommandException.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileAudit;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileAuditCommand extends AbstractBatchFileCommand {
	
	/**
	 * Logger object for logging messages.
	 */
	private final static Logger logger = Logger.getLogger(BatchFileAuditCommand.class);
	
	/**
	 * Used as the audit status only when fileChunkId is non-blank.
	 */
	private String fileBatchProcessingStage;
	/**
	 * Passed as the String.format argument for the narrative; only texts containing %s show it.
	 */
	private String fileChunkId;
	
	
	public BatchFileAuditCommand(GenericDelegate fileProcessorService, Map params)
	{
		super(fileProcessorService, params);
	}
	
	public void perform() throws PromptableFatalException,
		RepositoryCacheException, ConnectorException,
		CommandException
	{

		logger.info("Executing command Batch file audit command");	
		
		 
		try {
			String status = fileBatchProcessingStage;
			
			// Without a chunk id, the stage is replaced by the batch file's current stored status,
			// so the narrative lookup and the audit status both follow the persisted state.
			if(Text.isBlank(fileChunkId))
			{
				BatchFile batchFile = getBatchFile(batchFileId);
				status = batchFile.getStatus().toString();
			}

			String narrative = (String) params.get("customAuditLogNarrative");
			
			if (narrative == null || narrative.trim().length() <= 0 )
			{
				// A custom narrative takes precedence; BatchFileAcceptCommand, for example, stores
				// "The Batch file manually accepted by <user>" here for non-SYSTEM users.
				narrative = (String) narrativesMap.get(status);
			}
			BatchFileAudit batchFileAudit = new BatchFileAudit(
					this.getBatchFileId(), 
					new Date(),
					String.format(narrative, this.fileChunkId),
					this.getUser(), 
					status);
			batchFileAudit.insert();
		} catch (Exception e) {
			String msg = "Exception occured while creating batch file audit message";
			logger.error(msg, e);
			throw new CommandException(msg, e);
		}
	}
	
	/**
	 * Keys are BatchFileStatus toString values, matching the status strings looked up in perform.
	 */
	private static HashMap narrativesMap = new HashMap();
	static {
		
		narrativesMap.put(BatchFileStatus.RECEIVED.toString(), "The batch file has been received from external system.");
		narrativesMap.put(BatchFileStatus.UNBATCHED.toString(), "The batch file has been unbatched ready for processing.");
		narrativesMap.put(BatchFileStatus.BATCHED.toString(), "The batch file has been created.");
		narrativesMap.put(BatchFileStatus.TRANSMITTED.toString(), "The batch file has been transmitted to destination location.");
		narrativesMap.put(BatchFileStatus.NO_RESPONSE.toString(), "The batch file has been transmitted but no response was received.");
		narrativesMap.put(BatchFileStatus.WAITING_RESPONSE.toString(), "The batch file has been transmitted, waiting for response.");
		narrativesMap.put(BatchFileStatus.ARCHIVED.toString(), "The batch file has been archived.");
		narrativesMap.put(BatchFileStatus.RESUBMITTED.toString(), "The batch file has been re-submitted.");
		narrativesMap.put(BatchFileStatus.ACCEPTED.toString(), "The Batch file has been accepted by the destination system.");
		narrativesMap.put(BatchFileStatus.REJECTED.toString(), "The batch file has been rejected, please see rejection message for details.");
		narrativesMap.put(BatchFileStatus.DELETED.toString(), "The batch file has been deleted.");
		narrativesMap.put(BatchFileStatus.PENDING.toString(), "The batch file with chunkid %s is pending.");
		
	}
	
}
