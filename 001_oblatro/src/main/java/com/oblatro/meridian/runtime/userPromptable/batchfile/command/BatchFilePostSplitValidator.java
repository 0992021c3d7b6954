/*
 * Decides, after splitting, whether a batch file moves on to per-message validation or is
 * rejected. perform takes the split list from the parameters. An absent or empty list, or a count
 * above the profile's message limit, puts ErrorCode and ErrorReason into the parameter map and
 * fires a rejection. An accepted file is marked UNBATCHED and passed on to the message validator.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.LocalCommand;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.UnbatchLocalCommandProperty;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.SplitMessageHolder;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFilePostSplitValidator extends AbstractBatchFileCommand
		implements LocalCommand
{
	private static final Logger logger =
		Logger.getLogger(BatchFilePostSplitValidator.class);



	/**
	 * @param processorService
	 * @param params
	 */
	public BatchFilePostSplitValidator(GenericDelegate processorService,
			Map params)
	{
		super(processorService, params);
	}



	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException, CommandException
	{

		// The list is whatever is stored under DOCUMENT_ADAPTER_LIST, and only its size is used
		// here.
		List<?> splits =
			(List<?>) params
				.get(UnbatchLocalCommandProperty.DOCUMENT_ADAPTER_LIST);
		String batchFilePathName = getBatchFilePathName();

		if (splits != null && !splits.isEmpty())
		{
			long maxNoMessages = objServiceProfile.getMaxNoMessages();
			// A limit of zero or less means no limit; with a limit of 500, 501 splits are rejected
			// and 500 pass.
			if (maxNoMessages > 0 && splits.size() > maxNoMessages)
			{
				// Arguments for the ExceedsMaxMessages text, in order: file path, actual count,
				// configured limit and batch file ID.
				Object[] args =
					{ batchFilePathName, new Long(splits.size()),
							new Long(objServiceProfile.getMaxNoMessages()),
							new Long(getBatchFileId()) };
				BatchFileErrorCode batchFileErrorCode =
					getBatchFileErrorCode("ExceedsMaxMessages", args);
				// The code and reason are written into the shared params before firing, so the
				// rejection handler receives them in the same map.
				params.put("ErrorCode",
						batchFileErrorCode.getErrorCode());
				params.put("ErrorReason",
						batchFileErrorCode.getFormattedErrorDescription());
				commandMediator.fireBatchFileRejection(params);
			}
			else
			{
				// The status is updated before the validator is fired, so the file is already
				// UNBATCHED when validation starts.
				updateBatchFileStatus(BatchFileStatus.UNBATCHED);
				commandMediator.fireBatchFileMessageValidator(params);
			}
		}
		else
		{
			BatchFileErrorCode batchFileErrorCode =
				getBatchFileErrorCode("EmptyBatchFile");
			params.put("ErrorCode",
					batchFileErrorCode.getErrorCode());
			params.put("ErrorReason",
					batchFileErrorCode.getFormattedErrorDescription());
			commandMediator.fireBatchFileRejection(params);
		}
	}



	/**
	 * The messages the splitter kept for this batch file.
	 * @return
	 */
	protected List<String> getSplitMessages()
	{
		return SplitMessageHolder.read(getBatchFileId()).getSplitMessageList();
	}



	/**
	 * Deletes the messages the splitter kept for this batch file.
	 */
	protected void deleteSplitMessages()
	{
		// A new holder carrying only the batch file ID is enough to identify the stored split
		// messages to delete.
		SplitMessageHolder splitMessageHolder = new SplitMessageHolder();
		splitMessageHolder.setBatchFileId(getBatchFileId());
		splitMessageHolder.delete();
	}

}
