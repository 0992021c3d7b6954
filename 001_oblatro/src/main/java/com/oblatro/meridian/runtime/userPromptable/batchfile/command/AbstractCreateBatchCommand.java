package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.CanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.BatchResult;
import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.BatchTemplate;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractCreateBatchCommand extends
		AbstractBatchFileCommand implements CreateBatchCommand
{

	/**
	 * Logger object for logging messages.
	 */
	private final static Logger logger = Logger.getLogger(AbstractCreateBatchCommand.class);

	/**
	 * Constructor for Generic Create Batch Command which creates the batch and
	 * promotes the message to batched queue for processing after successful
	 * batching
	 * 
	 * @param processorService
	 * @param params
	 */

	public AbstractCreateBatchCommand(
			GenericDelegate processorService, Map params)
	{
		super(processorService, params);

	}

	/**
	 * perform batching or create batch activity for the batchable messages
	 * queued in the BATCHABLE QUEUE.
	 * 
	 */
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException,
			CommandException
	{
		// The connection is taken before the try so the finally block always closes it, including
		// on the early returns below.
		FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();

		// Both paths start null so the catch block can tell which files exist and must be rejected
		// or deleted.
		String batchFilePathName = null;
		String canonicalBatchFilePathName = null;
		try
		{
			List<String> batchableMessageSequenceList = getBatchableMessageIdSequence();

			if (batchableMessageSequenceList == null
					|| batchableMessageSequenceList.isEmpty())
			{
				// no messages to process.
				return;
			}

			// The batch file id is assigned here, before messages are loaded, so the template and
			// file names below can use it.
			this.preparingBatchFileStatus();

			List<Message> batchableMessageList = getMessage(batchableMessageSequenceList);
			if (batchableMessageList == null || batchableMessageList.isEmpty())
			{
				return;
			}
			BatchTemplate pacsBatchTemplate = getBatchTemplate();

			long batchFileId = getBatchFileId();

			BatchResult batchResult = pacsBatchTemplate.execute(batchableMessageList,
					batchFileId);

			if (batchResult == null) return;

			List<Message> messageList = batchResult.getMessages();

			if (messageList == null || messageList.isEmpty()) return;

			// Only the first message of the batch result is saved as the batch file.
			Message batchMessage = messageList.get(0);

			batchFilePathName = save(fileActConnection, batchMessage);

			// The currency of the first batchable message is taken as the currency of the whole
			// batch.
			String batchCurrency = batchableMessageList.get(0).getString(
					Fields.CURRENCYCODE.getName());

			if (isBackOfficeBatchFileEnabled())
			{
				try
				{
					canonicalBatchFilePathName = CanonicalBatchFileUtil.writeCanonicalBatchFile(
							objServiceProfile, fileActConnection,
							batchableMessageList, batchFilePathName,
							batchCurrency, batchFileId, true);
				}
				catch (Exception e)
				{
					logger.error("Failed to create back-office batch file for batch file with id: "
							+ batchFileId);
					// Rethrown so the outer catch moves the saved batch file to the reject folder.
					throw e;
				}
			}

			// move batch file to processed folder configured in profile.
			batchFilePathName = moveBatchFileToProcessedFolder(batchFilePathName);

			// Move back-office batch file to canonical processed folder.
			canonicalBatchFilePathName = moveCanonicalBatchToBackOfficeFolder(canonicalBatchFilePathName);

			// These paths are left in params for the status, audit and later commands that read
			// them.
			params.put("backOfficeFilePathName", canonicalBatchFilePathName);
			params.put("batchFilePathName", batchFilePathName);

			// update the status of the batch file as batched
			updateBatchFileStatus();

			// promote the batched messages to next state for successful
			// update.
			promoteMessages(batchMessage, batchableMessageList);

			// create the audit message for the batch file
			writeBatchFileAudit();

			// write canonical audit if file was enabled for creation
			if (canonicalBatchFilePathName != null
					&& canonicalBatchFilePathName.length() > 0)
			{
				// Runs only when a back-office file was written; an empty or null path means it
				// was skipped or disabled.
				writeCanonicalBatchFileAudit(batchFilePathName);
			}

		}
		catch (Exception e)
		{
			String errorMsg = "Exception occured while batching pacs message for the profile "
					+ objServiceProfile.toString();
			logger.error(errorMsg);

			// move the file in to the reject folder of the profile
			if (batchFilePathName != null
					&& batchFilePathName.trim().length() > 0)
			{
				// On failure the saved batch file keeps its name but moves to the profile's
				// rejection folder.
				String batchFileName = getFileName(batchFilePathName, fileActConnection);
				String rejectFilePathName = objServiceProfile.getRejectionMessageFolder()
						+ fileActConnection.getFileSeparator()
						+ batchFileName;
				fileActConnection.moveFile(batchFilePathName, rejectFilePathName);
			}

			// Delete back-office batch file if it was created
			if (canonicalBatchFilePathName != null
					&& canonicalBatchFilePathName.trim().length() > 0)
			{
				// The back-office file is deleted through java.io.File rather than the FileAct
				// connection; a failed delete is only logged.
				File file = new File(canonicalBatchFilePathName);
				if (!file.delete())
				{
					logger.error("Failed to delete back-office batch file "
							+ canonicalBatchFilePathName);
				}
			}

			// Wraps every failure, so callers see only CommandException from batching.
			throw new CommandException(errorMsg, e);

		}
		finally
		{
			if (fileActConnection != null)
			{
				fileActConnection.close();

			}
		}

	}

	/**
	 * get all the messages for the list of ids passed
	 * 
	 * @param batchableMessageSequenceList
	 *            - list of id which are in the format MESSAGEID|SEQUENCEID
	 */
	public List<Message> getMessage(List<String> batchableMessageSequenceList)
			throws TransactionalException
	{
		try
		{
			List<Message> pacsMessageList = new ArrayList<Message>();

			// Null or empty input gives an empty list, never null.
			if (batchableMessageSequenceList == null
					|| batchableMessageSequenceList.isEmpty())
			{
				// no messages to process.
				return pacsMessageList;
			}

			String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
			for (String messageIdSequence : batchableMessageSequenceList)
			{
				// Messages are read in the order of the id list, so the result follows the query
				// order.
				Message batchableMessage = batchFileProcessorService.getMessage(
						batchableMessageQueue, messageIdSequence);
				pacsMessageList.add(batchableMessage);

			}
			return pacsMessageList;

		}
		catch (Exception e)
		{
			logger.error(
					"Exception occured while trying to retrieve batchable messages",
					e);
			throw new CommonTransactionalException(e);
		}
	}

	public void promoteMessages(Message batchedMessage,
			List<Message> pacsMessageList) throws TransactionalException
	{
		try
		{
			// promote batched messages to the batched queue.
			if (pacsMessageList == null || pacsMessageList.isEmpty()) return;

			String batchedMessageQueue = objServiceProfile.getBatchedMessageQueue();

			for (Message eachMessage : pacsMessageList)
			{
				batchFileProcessorService.putMessage(batchedMessageQueue,
						eachMessage);
			}

		}
		catch (Exception e)
		{
			logger.error(
					"Exception occured while trying to promote messages after batching",
					e);
			throw new CommonTransactionalException(e);
		}
	}

	public List<String> getBatchableMessageIdSequence()
	{
		final String SENDERADDRESS = "SENDERADDRESS";
		// get the batch select sql
		String selectSql = getBatchSelectSql();

		String batchableMessageQueue = objServiceProfile.getMessageSourceNode();

		String meridianMessageType = objServiceProfile.getMessageType();

		String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();

		String network = objServiceProfile.getServiceType().toUpperCase();

		String senderAddress = (String) params.get(SENDERADDRESS);

		// Argument order must match the placeholders of the batch select SQL.
		Object[] args = { batchableMessageQueue, meridianMessageType,
				batchMessageStatus, network, senderAddress };

		return getBatchableMessageIdSequenceList(selectSql, args);

	}

	public void preparingBatchFileStatus() throws PromptableFatalException,
			ConnectorException, CommandException
	{
		Long newBatchFileId = BatchFileStateCommand.preparingStatus(this,
				BatchFileStatus.BATCHED);
		long batchFileId = newBatchFileId.longValue();
		setBatchFileId(batchFileId);

	}

	/**
	 * On the basis of meridian pacs type (one of a message type)
	 * getBatchTemplate method will return the appropriate BatchTemplate object.
	 * For ISO20022_MPMPAYMENT the payment batch template from the
	 * BatchTemplateFactory is returned.
	 * 
	 * @return BatchTemplate object
	 * 
	 * @throws CommandException if no template is defined for the message type
	 */

	protected BatchTemplate getBatchTemplate() throws CommandException
	{
		String messageType = objServiceProfile.getMessageType();

		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);

		switch (meridianPacsType)
		{
		case ISO20022_MPMPAYMENT:
			return getBatchTemplateFactory().getPaymentBatchTemplate();
		default:
			throw new CommandException(
					"No Batching Template defined for the message type "
							+ messageType);
		}
	}

	protected List<String> getBatchableMessageIdSequenceList(String sql,
			Object[] args)
	{
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		// A non-positive configured maximum falls back to 300 rows.
		int maxNoMessages = (int) objServiceProfile.getMaxNoMessages();
		
		//use a default value if the configured maximum number of messages
		//is not positive
		if (maxNoMessages <= 0)
		{
			maxNoMessages = 300; //default batch size
		}
		// Max rows caps the batch size, so one run never batches more than this many messages.
		jdbcTemplate.setMaxRows(maxNoMessages);
		jdbcTemplate.setFetchSize(maxNoMessages);
		List<Map> batchableMessageList = jdbcTemplate.query(sql, args,
				new GenericRowMapper());

		List<String> batchableMessageSequenceList = new ArrayList<String>();

		if (batchableMessageList != null && !batchableMessageList.isEmpty())
		{
			for (Map m : batchableMessageList)
			{
				Number messageId = (Number) m.get("MESSAGEID");
				Number sequenceId = (Number) m.get("MESSAGESEQUENCEID");
				// Key format is MESSAGEID|SEQUENCEID, e.g. message 42 with sequence 3 gives
				// "42|3".
				String key = messageId.toString() + "|"
						+ sequenceId.toString();
				String intransit = (String) m.get("INTRANSIT");
				// intransit field is not null mean, this message
				// is already being processed by some other thread, so just
				// ignore that message.
				if (intransit == null)
				{
					batchableMessageSequenceList.add(key);
				}
			}
		}
		return batchableMessageSequenceList;

	}

}
