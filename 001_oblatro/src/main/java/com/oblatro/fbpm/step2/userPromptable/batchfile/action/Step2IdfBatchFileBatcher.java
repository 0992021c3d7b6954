/*
 * Builds one IDF batch file from the comma-separated message id/sequence pairs carried in the
 * action properties. It looks the messages up in the MESSAGES table, filters them and creates a
 * batch-file row in PREPARINGBATCH state. It then turns the canonical messages into CSM format,
 * feeds them to a SEPAIDFTemplate, writes the serialized XML to staging and moves it to the
 * processed folder. After that it updates and promotes the canonical messages, marks the row
 * BATCHED and writes an audit. On any failure it moves or deletes the written file, releases the
 * in-transit flag of each listed message and deletes the batch-file row before rethrowing.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileWriter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileMover;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonPacsService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABatchCommandHelper;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPAIDFTemplate;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Overwritten implementation of batch file batcher for IDF message type 
 */
@Component("step2IdfBatchFileBatcher")
public class Step2IdfBatchFileBatcher extends Step2BatchFileBatcher implements BatchFileBatcher {

	private static final Logger LOGGER = LoggerFactory.getLogger(Step2IdfBatchFileBatcher.class);
	
	/**
	 * Used for the back-office check, for the file name when rejecting, and for deleting the
	 * batch-file row on failure.
	 */
	@Autowired
	private CommonUnbatchingService commonUnbatchingService;
	
	/**
	 * Creates the batch-file row, moves it to BATCHED and writes the audit entry.
	 */
	@Autowired
	private BatchFileStateService batchFileStateService;
			
	@Autowired
	private CommonPacsService commonPacsService;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private DocumentAdapterFactory pacsDocumentAdapterFactoryImpl;
	
	/**
	 * Writes the serialized IDF document to the staging folder and returns the path it wrote.
	 */
	@Autowired
	private BatchFileWriter step2BatchFileWriter;
	
	/**
	 * Build batch file
	 * @param properties action properties
	 * @throws BatchFileActionException
	 */
	@Override
	public void batch(BatchTemplateFactory batchTemplateFactory, FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException {
		// Read before the try block because the catch block needs the profile for its error text
		// and rejection folder.
		ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
		String batchableMessageIdsWithSequence = properties.getBatchableMessageIds();
		
		// Nothing to batch, so the method returns before any query, row or file is created.
		if (Text.isBlank(batchableMessageIdsWithSequence)) {
			LOGGER.debug( this.getClass().getName() + ".perform : got no batchableMessageIds exiting method.");
			return;
		}
		
		// in this case we must look up the list of messages
		// extract the message ids from the message id / sequence id pairs
		String batchableMessageIds = SEPABatchCommandHelper.getMessageIDs(batchableMessageIdsWithSequence);
		// The list is bound as one named parameter, and NamedParameterJdbcTemplate expands a
		// collection into one placeholder per element, so "101,102" becomes IN (?, ?).
		List<String> batchableMessageIdParams = new ArrayList<String>(Arrays.asList(batchableMessageIds.split(",")));
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue( "batchableMessageIds", batchableMessageIdParams );

	    String sql = "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT, "
						+ "SENDERADDRESS, DESTINATIONADDRESS, EXTERNALMESSAGETYPE "
						+ "FROM MESSAGES WHERE MESSAGEID " + "IN (:batchableMessageIds)";
		JdbcTemplate jdbcTemplate = processorService.getMessageManagerDBJdbcTemplate();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		// Each row comes back as a map of column values, which the helper then filters.
		List<Map> msgListAllBatchable = namedParameterJdbcTemplate.query(sql, parameters, new GenericRowMapper());
		
		msgListAllBatchable = SEPABatchCommandHelper.filterList(msgListAllBatchable);
		String batchFilePathName = null;
		// The pairs are rebuilt from the filtered rows, so every later step works only on messages
		// that survived the filter, not on the original property string.
		batchableMessageIdsWithSequence = SEPABatchCommandHelper.createMessageIDAndSequence(msgListAllBatchable);
		// Each element keeps the id|sequence form; the catch block takes the text before the first
		// '|' as the message id.
		List<String> batchableMessageIdList = Arrays.asList(batchableMessageIdsWithSequence.split(","));
		// Stays null until the connection is obtained, so the finally block closes only a
		// connection that exists.
		FileActConnection fileActConnection = null;
		try {// fetch list of messages
			// 1) PREPARINGBATCH
			fileActConnection = processorService.getFileActConnection();
			// The row is created before any conversion, and its id is stored on the properties so
			// the template and later status updates refer to the same row.
			Long newBatchFileId = batchFileStateService.prepareStatus(properties, BatchFileStatus.PREPARINGBATCH);
			properties.setBatchFileId(newBatchFileId);

			LOGGER.debug(this.getClass().getName() + ".perform : getting list of MPM Canonical format messages.");
			List<Message> mpmCanonicalMessageList = commonPacsService.getPacsMessage(batchableMessageIdList, processorService, properties);

			LOGGER.debug(this.getClass().getName() + ".perform : getting list of CSM format messages.");
			List<Message> csmFormatMessageList = getCSMFormatMessages(mpmCanonicalMessageList);
			
			LOGGER.debug(this.getClass().getName() + ".perform : creating SEPAIDFTemplate.");
			SEPAIDFTemplate sepaIDFTemplate = new SEPAIDFTemplate();
			sepaIDFTemplate.setBatchFileId(properties.getBatchFileId());
			setSepaParamsOnTemplate(sepaIDFTemplate, processorService, properties);
			
			LOGGER.debug(this.getClass().getName() + ".perform : calling executeWithMessages on SEPAIDFTemplate.");
			sepaIDFTemplate.setParam("SERVICEID", properties.getServiceId());
			PacsDocumentAdapter pacsDocumentAdapter = sepaIDFTemplate.executeWithMessages(csmFormatMessageList);
			
			// Read only after executeWithMessages, which is what fills the map used when updating
			// the canonical messages.
			Map debitTxIdMap = sepaIDFTemplate.getDebitTxIdMap();
			Boolean isBackOfficeEnabled = commonUnbatchingService.isBackOfficeBatchFileEnabled(properties.getObjServiceProfile());
			
			// write batch file to staging folder
			//this writes the template to xml. batchFilePathName will be the filepath where the xml message is written
			batchFilePathName = step2BatchFileWriter.write(pacsDocumentAdapter.serializeXmlObject(), isBackOfficeEnabled, processorService, properties);
			LOGGER.debug(this.getClass().getName() + ".perform : written CSM format batchfile '" + batchFilePathName + "'.");
			
			// move to "processed" folder
			BatchFileMover batchFileMover = AppContextManager.getBean(BatchFileMover.class, processorService, properties);
			//moves batch file to processed message folder from staging message folder
			batchFilePathName = batchFileMover.moveBatchFileToProcessedFolder(batchFilePathName);
			// A null path from the mover counts as a failure; the exception is caught below so the
			// same cleanup runs as for any other error.
			if (batchFilePathName == null) {
				throw new CommandException("Failed to move batch file to processed folder.");
			} else {
				LOGGER.debug(this.getClass().getName() + ".perform : moved the CSM format batchfile to '" + batchFilePathName + "'.");
			}
			
			LOGGER.debug(this.getClass().getName() + ".perform : updating canonical messages' batch message id and transaction id");
			// Uses the template's debit map and the built document to set batch message id and
			// transaction id on the canonical messages.
			updateCanonicalMessages(debitTxIdMap, pacsDocumentAdapter, mpmCanonicalMessageList, processorService, properties);
			
			properties.setBatchFilePathName(batchFilePathName);
			LOGGER.debug(this.getClass().getName() + ".perform : updating batch file status.");
			// 2) BATCHED
			// Set the status of the batchfile row in the Batchfiles table
			batchFileStateService.updatePreparingStatus(properties, BatchFileStatus.BATCHED);
			
			LOGGER.debug(this.getClass().getName() + ".perform : promoting canonical messages.");
			// Promotion happens only after the row is BATCHED, so messages are never promoted for
			// a batch whose status update failed.
			promoteCanonicalMessages(mpmCanonicalMessageList, processorService, properties);
			
			LOGGER.debug(this.getClass().getName() + ".perform : writing audit.");
			batchFileStateService.insertAudit(properties, false);
			
			properties.setBatchFilePathName(batchFilePathName);
		} catch (Exception e) {
			String errorMsg = "Exception occured while batching pacs message for the profile " + objServiceProfile.toString();
			LOGGER.error(errorMsg);
			// A file is moved or deleted only if the writer already returned a path.
			if (batchFilePathName != null && batchFilePathName.trim().length() > 0) {
				// move to reject
				String batchFileName = commonUnbatchingService.getFileName(batchFilePathName, fileActConnection);
				// Reject path is the profile's rejection folder, the connection's separator and
				// the bare file name.
				String rejectFilePathName = objServiceProfile.getRejectionMessageFolder() + fileActConnection.getFileSeparator() + batchFileName;
				boolean isMoved = fileActConnection.moveFile(batchFilePathName, rejectFilePathName);
				if (!isMoved) {
					// delete the files if unable to move
					deleteBatchFiles(batchFilePathName);
				}
			}
			// un-mark intransit bit of the messages
			for (String messageIdSequence : batchableMessageIdList) {
				String messageIdString = new StringTokenizer(messageIdSequence, "|").nextToken();
				MessageDA msgDA = AppContextManager.getBean(MessageDA.class);
				// A non-numeric id makes the Long constructor throw, which leaves the remaining
				// messages and the row deletion unhandled.
				msgDA.releaseInTransit(new Long(messageIdString));
			}
			// delete the batchfile entry from database
			commonUnbatchingService.deleteBatchFile(properties);
			// The original exception is kept as the cause.
			throw new BatchFileActionException(errorMsg, e);
		} finally {
			// Runs on success and failure alike.
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}
	}
		
}
