package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public class BatchFileAcceptCommand extends AbstractBatchFileCommand
{
	/**
	 * When a user manually changes a batch file state to ACCEPTED his name is
	 * registered inside the audit table for the BatchFile
	 * 
	 * i.e %The Batch file manually accepted by <user>%
	 */
	private final static String USER_ACCEPT_AUDIT_LOG_TXT = "The Batch file manually accepted by ";

	/**
	 * @param processorService
	 * @param params
	 */
	public BatchFileAcceptCommand(GenericDelegate processorService, Map params)
	{
		super(processorService, params);
	}

	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException,
			CommandException
	{

		BatchFile batchFile = this.getBatchFile();

		// Batch Files that have UNDEFINED, REJECTED, NO_RESPONSE,
		// WAITING_RESPONSE or TRANSMITTED status, or whose file no longer
		// exists, are allowed to transition to ACCEPTED status.
		if (batchFile != null
			&& (batchFile.getStatus() == BatchFileStatus.UNDEFINED
					|| batchFile.getStatus() == BatchFileStatus.REJECTED 
					|| batchFile.getStatus() == BatchFileStatus.NO_RESPONSE 
					|| batchFile.getStatus() == BatchFileStatus.WAITING_RESPONSE
					|| batchFile.getStatus() == BatchFileStatus.TRANSMITTED )
					|| (batchFile != null && !super.isFileInPathExist(batchFile.getFilePathName())))
		{
			// Only non-SYSTEM users get a personal audit narrative; otherwise the default ACCEPTED
			// text applies.
			if (this.getUser() != null && !this.getUser().equalsIgnoreCase("SYSTEM"))
			{
				// custom narrative to be added to audit message
				params.put("customAuditLogNarrative", USER_ACCEPT_AUDIT_LOG_TXT + this.getUser());
			}

			// update the batchFile state to ACCEPTED
			updateBatchFileStatus(BatchFileStatus.ACCEPTED);

			// archive batch file
			commandMediator.fireBatchFileArchiveCommand(params);
		}
	}

}
