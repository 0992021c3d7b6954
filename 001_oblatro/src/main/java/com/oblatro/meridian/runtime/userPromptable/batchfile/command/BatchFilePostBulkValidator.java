/*
 * Runs end-to-end checks on a bulked pacs file before its batch file is accepted. perform builds
 * the file's path from the profile's processed-files location and BULKFILENAME, then parses it
 * into a PacsDocumentAdapter. It then checks, in order: that the file exists; that transaction IDs
 * and a settlement currency are present for types accepted by isMessageCTorDD; that every
 * transaction's message is on the batched queue; and, when back-office output is enabled, that the
 * canonical file exists. The first failing check rejects the batch file through rejectBatchFile
 * and stops, and passing every check leaves perform with nothing further to do.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMFilterHelper;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * This class performs end to end validation of a bulked pacs file.
 *
 *
 */
public class BatchFilePostBulkValidator extends AbstractBatchFileCommand
{

	/**
	 * Logger for this class.
	 */
	private static final Logger logger =
		Logger.getLogger(BatchFilePostBulkValidator.class);



	/**
	 *
	 * Constructs an <code>BatchFilePostBulkValidator</code> for the given
	 * parameters.
	 *
	 * @param processorService
	 *
	 * @param params
	 */
	public BatchFilePostBulkValidator(GenericDelegate processorService,
			Map params)
	{
		super(processorService, params);
	}



	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException, CommandException
	{
		// get the file path name to be validated
		String bulkFileName = (String) params.get("BULKFILENAME");
		// The bulk file is looked up under the profile's processed-files location, so with
		// location /out and name b.xml the path checked and parsed is /out + File.separator +
		// b.xml.
		String bulkFilePath = objServiceProfile.getProcessedFilesLocation();
		// CANONICALFILENAME is used as a complete path, not joined to a directory, and it is
		// checked only when back-office batch files are enabled.
		String canonicalFileName =
			(String) params.get("CANONICALFILENAME");
		try
		{

			// Checked before parsing so that a missing file gets its own reject reason instead of
			// surfacing as a read exception; a directory at that path also counts as missing.
			if (!checkFileExist(bulkFilePath + File.separator + bulkFileName))
			{
				rejectBatchFile("Rejecting batch file " + getBatchFileId()
						+ ". The backoffice file is not created:\n"
						+ bulkFileName, null);
				return;
			}
			// Unmarshal the files
			ISOPacsMessageDocumentFactory factory = ISOPacsMessageDocumentFactory
				.getInstance();
			// A parse failure here throws ISOPacsMessageDocumentException, which the first catch
			// turns into a rejection naming both the file and its directory.
			XmlObject xmlObject = factory.getISOPacsDocument(bulkFilePath
				+ File.separator + bulkFileName);
			PacsDocumentAdapter pacsDocumentAdapter = PacsDocumentAdapterFactory
				.getPacsDocumentAdapter(xmlObject);
			PacsUtil.MeridianPacsType messageType =
				pacsDocumentAdapter.getMeridianMessageName();
			// The transaction ID and settlement currency checks apply only to message types
			// accepted by isMessageCTorDD; other types go straight to the promotion check.
			if (CSMFilterHelper.isMessageCTorDD(messageType.getType()))
			{
				// A null array and an empty array of transaction IDs are both rejected.
				if (pacsDocumentAdapter.getTransactionId() == null
						|| pacsDocumentAdapter.getTransactionId().length <= 0)
				{
					rejectBatchFile("Rejecting batch file "
							+ getBatchFileId()
							+ ". Transaction ID not set on message:\n"
							+ pacsDocumentAdapter.getPacsDocument(), null);
					return;
				}
				if (pacsDocumentAdapter.getTotalInterBankSettlementCcy() == null)
				{
					rejectBatchFile("Rejecting batch file "
							+ getBatchFileId()
							+ ". Settlement currency not set on message:\n"
							+ pacsDocumentAdapter.getPacsDocument(), null);
					return;
				}
			}
			// Each transaction ID is looked up, and the message it belongs to must sit on the
			// profile's batched message queue.
			if (!checkIfBulkedMessagePromoted(pacsDocumentAdapter))
			{
				rejectBatchFile(
						"Rejecting batch file "
								+ getBatchFileId()
								+ ". Message has not been promoted:\n"
								+ pacsDocumentAdapter.getPacsDocument(), null);
				return;
			}		
			if (isBackOfficeBatchFileEnabled()
					&& !checkFileExist(canonicalFileName))
			{
				rejectBatchFile(
						"Rejecting batch file "
								+ getBatchFileId()
								+ ". The backoffice file is not created:\n"
								+ pacsDocumentAdapter.getPacsDocument(), null);
				return;
			}
		}
		catch (ISOPacsMessageDocumentException e1)
		{
			String errMsg =
				"Exception occured while trying to read the content of the pacs message file "
						+ bulkFileName + " from " + bulkFilePath;
			logger.error(errMsg, e1);
			rejectBatchFile(
					"Exception occured while trying to read the content of the pacs message file "
							+ bulkFileName + " from " + bulkFilePath, e1);
			return;
		}
		catch (Exception e)
		{
			// Any other failure, including a runtime exception from the adapter or from data
			// access, rejects with this generic reason and attaches the exception.
			rejectBatchFile(
					"Exception occured while validating the individual message and promoting the message to batched node",
					e);
			return;
		}
	}



	/**
	 * Checks that every bulked transaction sits on the batched message queue.
	 */
	protected boolean checkIfBulkedMessagePromoted(PacsDocumentAdapter pacsDocumentAdapter)
	{
		String[] transactionids = pacsDocumentAdapter.getTransactionId();
		// If the adapter returns null IDs, the loop is skipped and true is returned, so the check
		// passes.
		if (transactionids != null)
		{
			for (String transactionid : transactionids)
			{
				// get message
				MessageDA da =
					AppContextManager.getBean(MessageDA.class);
				Message msg = da.getByTransactionID(transactionid);
				String batchedQueue =
					objServiceProfile.getBatchedMessageQueue();
				try
				{
					// The queue is read from the message's QUEUE field and compared with the
					// batched queue name; the first mismatch rejects and returns false without
					// checking the remaining IDs.
					if (!batchedQueue.equals(msg.getString(Fields.QUEUE
							.getName())))
					{
						rejectBatchFile(
								"Rejecting batch file "
										+ getBatchFileId()
										+ ". Settlement currencies differ between messages in batch.",
								null);
						return false;
					}
				}
				catch (DataTypeException e)
				{
					// If reading the queue field fails, the error is only logged and the loop
					// carries on with the next ID, so that transaction does not produce a false
					// result.
					String errMsg = "Exception encountered " + e.toString();
					logger.error(errMsg, e);
				}
				catch (MessageException e)
				{
					String errMsg = "Exception encountered " + e.toString();
					logger.error(errMsg, e);
				}
			}
		}
		return true;
	}



	/**
	 * Checks for existence of file
	 *
	 * @param fileName path to file
	 *
	 * @return true if file exists.
	 */
	protected boolean checkFileExist(String fileName)
	{
		// Returns true only for an existing regular file; a missing path and a directory both give
		// false.
		File f = new File(fileName);
		if (!f.exists())
		{
			return false;
		}
		if (!f.isFile())
		{
			return false;
		}

		return true;
	}



	/**
	 * Validates the pacs message against mandated schema.
	 *
	 */
	protected boolean validateMessageSchema(PacsDocumentAdapter pacsDocumentAdapter)
	{
		boolean isValid = true;

		// validation against the core xsd
		if (!isValidBySchema(pacsDocumentAdapter, pacsDocumentAdapter.getMessageName()
				.getType()))
		{
			isValid = false;
		}

		return isValid;
	}

	protected boolean isValidBySchema(PacsDocumentAdapter pacsAdapter,
			String schemaType)
	{
		// initialize to true
		boolean isValid = true;
		try
		{
			ISOPacsMessageDocumentFactory factory = ISOPacsMessageDocumentFactory
				.getInstance();
			// The adapter is serialized back to XML and reparsed by the factory, so that XmlBeans
			// validate() runs on a freshly parsed document.
			String cancellationString = pacsAdapter.serializeXmlObject();
			XmlObject message = factory
				.getISOPacsDocumentFromPacsXml(cancellationString);
			isValid = message.validate();
		}
		catch (Exception e)
		{
			String errMsg = "Exception encountered " + e.toString();
			logger.error(errMsg, e);
		}
		return isValid;
	}



	/**
	 * Gets the message transformer instance
	 *
	 * @param schemaType
	 *
	 * @return
	 *
	 * @throws RepositoryCacheException
	 */
	private MessageTransformerImpl getMessageTransformerImpl(String schemaType)
			throws RepositoryCacheException
	{
		MessageTransformerProperties props =
			new MessageTransformerProperties();
		// The transformer is configured for the ISO20022 system with the given schema, the
		// profile's message format, and the batched message queue as its node.
		props.setSystemName("ISO20022");
		props.setSchemaName(schemaType);
		props.setMessageFormatName(objServiceProfile.getMessageFormat());
		// The message name is set only when the profile's message type is non-null and not blank;
		// otherwise it is left unset on the properties.
		if (objServiceProfile.getMessageType() != null
				&& objServiceProfile.getMessageType().trim().length() > 0)
		{
			props.setMessageName(objServiceProfile.getMessageType());
		}
		props.setNodeName(objServiceProfile.getBatchedMessageQueue());
		MessageTransformerImpl messageTransformerImpl =
			new MessageTransformerImpl(props);
		return messageTransformerImpl;
	}



	/**
	 * Logs the exception and then reject the batch file in the DB.
	 *
	 * @param reason A reason why the batch file was rejected.
	 *
	 * @param ex The exception that caused the batch file to be rejected. This
	 * parameter will be null if there was no exception, in which case we simply
	 * log the reject reason and leave it at that.
	 */
	protected void rejectBatchFile(String reason, Exception ex)
	{
		if (ex == null)
		{
			logger.error(reason);
		}
		else
		{
			logger.error(reason, ex);
		}
		// The rejection is raised under the ApplicationError key, with the batch file path name
		// and the batch file ID, in that order, as its arguments.
		Object args[] =
			new Object[] { getBatchFilePathName(), getBatchFileId() };
		invokeBatchFileRejection("ApplicationError", args);
	}

}
