package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This Command resubmits a batch file. Files of (O)utgoing application are
 * resubmitted as batch messages, all others as external files.
 *
 */
public class BatchFileReSubmitCommand
	extends AbstractBatchFileCommand
{

	/**
	 * Logger for this class.
	 */
	private static final Logger logger =
		Logger.getLogger(BatchFileReSubmitCommand.class);



	/**
	 * Constructs an instance of <code>BatchFileReSubmitCommand</code> for the given
	 * parameters.
	 * 
	 * @param fileProcessorService
	 * 
	 * @param params
	 */
	public BatchFileReSubmitCommand(GenericDelegate fileProcessorService,
			Map params)
	{
		super(fileProcessorService, params);
		// Assigns params again after the superclass constructor.
		this.params = params;
	}



	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException, CommandException
	{

		// Check if the batch file type is (O)utgoing.
		if (objServiceProfile.getFileApplication() != null
				&& objServiceProfile.getFileApplication().equalsIgnoreCase("O"))
		{
			commandMediator.fireBatchMessageReSubmit(params);
		}
		
		//Otherwise the file is considered as an external file and is
		//sent to the external file application.
		else
		{
			commandMediator.fireBatchFileExternalFileResubmit(params);
		}
	}
}
