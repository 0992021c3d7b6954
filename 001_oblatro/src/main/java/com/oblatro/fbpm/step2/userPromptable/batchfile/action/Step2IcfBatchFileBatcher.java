/*
 * Turns a comma-separated list of batchable message ids from the action properties into one ICF
 * batch file, and for back-office profiles, into per-type canonical bulk files. The ids are
 * checked against the MESSAGES table and the surviving rows are rebuilt into an id-and-sequence
 * list. That list drives loading the canonical messages, which are converted to CSM format,
 * rendered by a SEPAICFTemplate, written and moved to the processed folder. The canonical messages
 * are then updated, status and audits are recorded, and the messages are promoted.
 * ActionProperties is the shared state passed through every step, and the batch file id must be
 * stored on it before the template and bulk writers read it. Any exception rolls back files and
 * in-transit flags and is rethrown wrapped.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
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
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABackOfficeBulkingHelper;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABatchCommandHelper;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.MessageListFilter;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.NonPostingMessageListFilter;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.SEPABulkCreatorFactory;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.SEPACanonicalBulkWriter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPAICFTemplate;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.io.File;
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
 * Spring bean named "step2IcfBatchFileBatcher"; it reuses the CSM conversion, canonical update,
 * promotion and batch-file deletion inherited from Step2BatchFileBatcher and adds ICF-specific
 * batching around them.
 */
@Component("step2IcfBatchFileBatcher")
public class Step2IcfBatchFileBatcher extends Step2BatchFileBatcher implements BatchFileBatcher {

	private static final Logger LOGGER = LoggerFactory.getLogger(Step2IcfBatchFileBatcher.class);
	/**
	 * Injected collaborators: unbatching helpers for file names, back-office checks and batch-file
	 * deletion; PACS message loading; the CSM file writer; and batch-file status and audit
	 * persistence.
	 */
	@Autowired
	private CommonUnbatchingService commonUnbatchingService;
	@Autowired
	private CommonPacsService commonPacsService;
	@Autowired
	private BatchFileWriter step2BatchFileWriter;
	@Autowired
	private BatchFileStateService batchFileStateService;

	/**
	 * Runs the whole batching flow, and on failure undoes as much as it can before throwing
	 * BatchFileActionException with the cause attached.
	 */
	@Override
	public void batch(BatchTemplateFactory batchTemplateFactory, FileProcessorService processorService,
			ActionProperties properties) throws BatchFileActionException {
		String batchableMessageIdsWithSequence = properties.getBatchableMessageIds();
		LOGGER.debug("perform : batchableMessageIdsWithSequence = {}", batchableMessageIdsWithSequence);
		// A blank id list returns before any status row, connection or file is created, so nothing
		// needs cleanup.
		if (Text.isBlank(batchableMessageIdsWithSequence)) {
			return;
		}
		String batchableMessageIds = com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABatchCommandHelper.getMessageIDs(batchableMessageIdsWithSequence);
		// Copied into a mutable list and bound as a collection, so NamedParameterJdbcTemplate
		// expands it into one placeholder per id inside IN (...).
		List<String> batchableMessageIdParams = new ArrayList<String>(Arrays.asList(batchableMessageIds.split(",")));
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("batchableMessageIds", batchableMessageIdParams);
		String sql = "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT, SENDERADDRESS, DESTINATIONADDRESS, EXTERNALMESSAGETYPE FROM MESSAGES WHERE MESSAGEID IN (:batchableMessageIds) ";
		JdbcTemplate jdbcTemplate = processorService.getMessageManagerDBJdbcTemplate();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
		List<Map> msgListAllBatchable = namedParameterJdbcTemplate.query(sql, parameters, new GenericRowMapper());
		// From here on only the rows that pass the helper's filter are used; ids absent from the
		// table or filtered out are dropped from the batch.
		msgListAllBatchable = com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABatchCommandHelper.filterList(msgListAllBatchable);
		String batchFilePathName = null;
		batchableMessageIdsWithSequence = com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABatchCommandHelper.createMessageIDAndSequence(msgListAllBatchable);
		// Each entry of this list holds a message id before a "|" separator; the catch block
		// relies on that layout to release messages.
		List<String> batchableMessageIdList = Arrays.asList(batchableMessageIdsWithSequence.split(","));
		StringBuilder backOfficeBulkFileNames = new StringBuilder();
		String processedFileNames = null;
		// Obtained outside the try, so a failure here throws directly without the rollback below.
		BatchFileMover batchFileMover = AppContextManager.getBean(BatchFileMover.class, processorService, properties);
		FileActConnection fileActConnection = null;
		try {
			fileActConnection = processorService.getFileActConnection();
			// Creates the status entry in PREPARINGBATCH and stores its id on the properties; the
			// template and BatchFileProperty both read this id later, so this step must come
			// first.
			Long newBatchFileId = batchFileStateService.prepareStatus(properties, BatchFileStatus.PREPARINGBATCH);
			properties.setBatchFileId(newBatchFileId);
			LOGGER.debug("perform : getting list of MPM Canonical format messages.");
			List<Message> mpmCanonicalMessageList = commonPacsService.getPacsMessage(batchableMessageIdList,
					processorService, properties);
			LOGGER.debug("perform : getting list of CSM format messages.");
			List<Message> csmFormatMessageList = getCSMFormatMessages(mpmCanonicalMessageList);
			LOGGER.debug("perform : creating SEPAICFTemplate.");
			SEPAICFTemplate sepaICFTemplate = AppContextManager.getBean(SEPAICFTemplate.class);
			sepaICFTemplate.setBatchFileId(properties.getBatchFileId());
			setSepaParamsOnTemplate(sepaICFTemplate, processorService, properties);
			LOGGER.debug("perform : calling executeWithMessages on SEPAICFTemplate.");
			PacsDocumentAdapter pacsDocumentAdapter = sepaICFTemplate.executeWithMessages(csmFormatMessageList);
			// The same flag tells the writer whether back-office output is on and gates the
			// canonical bulk section below.
			Boolean isBackOfficeEnabled =  commonUnbatchingService.isBackOfficeBatchFileEnabled(properties.getObjServiceProfile());
			// write CSM batch-file
			batchFilePathName = step2BatchFileWriter.write(pacsDocumentAdapter.serializeXmlObject(),
			isBackOfficeEnabled, processorService, properties);
			LOGGER.debug("perform : written CSM format batchfile '{}'", batchFilePathName);
			// move the CSM batchfile to processed directory
			batchFilePathName = batchFileMover.moveBatchFileToProcessedFolder(batchFilePathName);
			// A null result from the mover is turned into an exception so the catch block rejects
			// the file and releases the messages.
			if (batchFilePathName == null) {
				throw new CommandException("Failed to move batch file to processed folder.");
			}
			LOGGER.debug("perform : moved the CSM format batchfile to '{}'", batchFilePathName);
			// update canonical messages with generated batch message id and transaction id
			LOGGER.debug("perform : updating canonical messages batch message id and transaction id");
			// Read after executeWithMessages has rendered the document; it is the lookup used to
			// update the canonical messages.
			Map<String, Map<String, String>> paymentTxIdMap = sepaICFTemplate.getPaymentTxIdMap();
			updateCanonicalMessages(paymentTxIdMap, pacsDocumentAdapter, mpmCanonicalMessageList, processorService,
					properties);

			// create canonical back-office bulk files
			if (isBackOfficeEnabled) {
				LOGGER.debug("perform : back office bulk file is enabled.");
				// Canonical bulks are built under a "csm" subfolder of the profile's back-office
				// temp folder, which is created on first use.
				String csmBatchTempPath = properties.getObjServiceProfile().getBackOfficeBulkTempFolder()
				+ fileActConnection.getFileSeparator() + "csm";
				File csmDir = new File(csmBatchTempPath);
				if (!csmDir.exists()) {
					csmDir.mkdirs();
				}
				// Bulk writers get a path made of this temp folder plus the file name of the
				// already moved CSM batch file.
				String origBatchFileName = csmBatchTempPath + fileActConnection.getFileSeparator()
				+ commonUnbatchingService.getFileName(batchFilePathName, fileActConnection);
				// Keeps clones of only the messages that need a back-office file; if none do, no
				// bulk files are written and processedFileNames stays null.
				List mpmCanonicalMessageListForBackOffice = deleteNonPostingMessages(mpmCanonicalMessageList);
				if (mpmCanonicalMessageListForBackOffice.size() > 0) {
					MessageSorter messageTypeSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_MSGTYPE);
					// Grouping by message-type key; a type with no messages gives null from get,
					// hence the null and size checks on each group.
					Map<String, List<Message>> msgsGroupedByMessageTypes = messageTypeSorter.sort(mpmCanonicalMessageList);
					List<Message> paymentBulks = msgsGroupedByMessageTypes.get("Payment");
					List<Message> cancellationBulks = msgsGroupedByMessageTypes.get("Cancellation");
					List<Message> pacs004Bulks = msgsGroupedByMessageTypes.get("Pacs004");
					List<Message> resolutionBulks = msgsGroupedByMessageTypes.get("Resolution");
					// One generator instance is shared by all four writers, so whatever sequence
					// state it keeps carries across the payment and non-payment bulks.
					BulkSequenceGenerator bulkSequenceGenerator = new BulkSequenceGenerator();
					// create BatchFileProperty
					BatchFileProperty batchFileProp = getBatchFileProperty(fileActConnection, processorService, properties);
					MessageListFilter messageListFilter = new NonPostingMessageListFilter();
					// Payments use the payment bulk creator; the other three types use the
					// non-payment creator. Each type gets its own writer configured the same way
					// otherwise.
					if (paymentBulks != null && paymentBulks.size() > 0) {
						SEPACanonicalBulkWriter sepacanonicalBulkWriter = new SEPACanonicalBulkWriter();
						sepacanonicalBulkWriter.setBatchFilePathName(origBatchFileName);
						sepacanonicalBulkWriter.setBatchFileProperty(batchFileProp);
						sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory
								.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.PAYMENT_BULK));
						sepacanonicalBulkWriter.setBulkSequenceGenerator(bulkSequenceGenerator);
						sepacanonicalBulkWriter.setMessageListFilter(messageListFilter);
						backOfficeBulkFileNames.append(sepacanonicalBulkWriter.write(paymentBulks));
					}
					if (cancellationBulks != null && cancellationBulks.size() > 0) {
						SEPACanonicalBulkWriter sepacanonicalBulkWriter = new SEPACanonicalBulkWriter();
						sepacanonicalBulkWriter.setBatchFilePathName(origBatchFileName);
						sepacanonicalBulkWriter.setBatchFileProperty(batchFileProp);
						sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory
								.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.NONPAYMENT_BULK));
						sepacanonicalBulkWriter.setBulkSequenceGenerator(bulkSequenceGenerator);
						sepacanonicalBulkWriter.setMessageListFilter(messageListFilter);
						// Commas go in only between names: if payment wrote "a" and cancellation
						// writes "b", the buffer becomes "a,b"; with no payments it starts as "b".
						if (backOfficeBulkFileNames.length() > 0) {
							backOfficeBulkFileNames.append(",");
						}
						backOfficeBulkFileNames.append(sepacanonicalBulkWriter.write(cancellationBulks));
					}
					if (pacs004Bulks != null && pacs004Bulks.size() > 0) {
						SEPACanonicalBulkWriter sepacanonicalBulkWriter = new SEPACanonicalBulkWriter();
						sepacanonicalBulkWriter.setBatchFilePathName(origBatchFileName);
						sepacanonicalBulkWriter.setBatchFileProperty(batchFileProp);
						sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory
								.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.NONPAYMENT_BULK));
						sepacanonicalBulkWriter.setBulkSequenceGenerator(bulkSequenceGenerator);
						sepacanonicalBulkWriter.setMessageListFilter(messageListFilter);
						if (backOfficeBulkFileNames.length() > 0) {
							backOfficeBulkFileNames.append(",");
						}
						backOfficeBulkFileNames.append(sepacanonicalBulkWriter.write(pacs004Bulks));
					}
					if (resolutionBulks != null && resolutionBulks.size() > 0) {
						SEPACanonicalBulkWriter sepacanonicalBulkWriter = new SEPACanonicalBulkWriter();
						sepacanonicalBulkWriter.setBatchFilePathName(origBatchFileName);
						sepacanonicalBulkWriter.setBatchFileProperty(batchFileProp);
						sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory
								.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.NONPAYMENT_BULK));
						sepacanonicalBulkWriter.setBulkSequenceGenerator(bulkSequenceGenerator);
						sepacanonicalBulkWriter.setMessageListFilter(messageListFilter);
						if (backOfficeBulkFileNames.length() > 0) {
							backOfficeBulkFileNames.append(",");
						}
						backOfficeBulkFileNames.append(sepacanonicalBulkWriter.write(resolutionBulks));
					}
					// Move the canonical back-office batch files to processed folder
					processedFileNames = batchFileMover.moveBackOfficeFileToProcessedFolder(backOfficeBulkFileNames.toString());
					LOGGER.debug("perform : filenames for backofficebulks = '{}'",processedFileNames);
				}
			}
			// Paths must be on the properties before the status update, which reads them from
			// there.
			properties.setBatchFilePathName(batchFilePathName);
			// Handle comma separated list of back office batch file names
			properties.setBackOfficeFilePathName(processedFileNames);
			LOGGER.debug("perform : updating batch file status.");
			batchFileStateService.updatePreparingStatus(properties, BatchFileStatus.BATCHED);
			// promote the canonical messages
			LOGGER.debug("perform : promoting canonical messages.");
			promoteCanonicalMessages(mpmCanonicalMessageList, processorService, properties);
			// audit the constructed batch-file
			LOGGER.debug("perform : writing audit.");
			// First audit covers the CSM batch file; the second, with the flag set to true, covers
			// the canonical files.
			batchFileStateService.insertAudit(properties, false);
			// Set the canonical batch file audit
			if (!Text.isBlank(backOfficeBulkFileNames.toString())) {
				LOGGER.debug("perform : writing canonical batch file audit.");
				// audit the constructed canonical batch-files
				properties.setBatchFilePathName(backOfficeBulkFileNames.toString());
				batchFileStateService.insertAudit(properties, true);
			}
			properties.setBatchFilePathName(batchFilePathName);
			properties.setBackOfficeFilePathName(processedFileNames);
		} catch (Exception e) {
			String errorMsg = "Exception occured while batching pacs message for the profile "
					+ properties.getObjServiceProfile().toString();
			LOGGER.error(errorMsg);
			// Only a file that was already written is handled: it is moved to the profile's
			// rejection folder, and deleted if the move reports failure.
			if (batchFilePathName != null && batchFilePathName.trim().length() > 0) {
				String batchFileName = commonUnbatchingService.getFileName(batchFilePathName, fileActConnection);
				String rejectFilePathName = properties.getObjServiceProfile().getRejectionMessageFolder()
						+ fileActConnection.getFileSeparator() + batchFileName;
				boolean isMoved = fileActConnection.moveFile(batchFilePathName, rejectFilePathName);
				if (!isMoved) {
					deleteBatchFiles(batchFilePathName);
				}
			}
			// Canonical files are deleted using the names the writers returned, whether or not the
			// move to processed had happened.
			String canonicalBatchFilePathName = backOfficeBulkFileNames.toString();
			if (canonicalBatchFilePathName.trim().length() > 0) {
				deleteBackOfficeBulkFiles(canonicalBatchFilePathName);
			}
			for (String messageIdSequence : batchableMessageIdList) {
				// Takes the text before the first "|": for an entry "123|4" this releases message
				// 123.
				String messageIdString = new StringTokenizer(messageIdSequence, "|").nextToken();
				// release the message from in-transit
				MessageDA msgDA = AppContextManager.getBean(MessageDA.class);
				msgDA.releaseInTransit(new Long(messageIdString));
			}
			// remove the batch file
			commonUnbatchingService.deleteBatchFile(properties);
			// Cleanup runs before this throw, so callers see the wrapped exception only after
			// files and in-transit flags have been handled.
			throw new BatchFileActionException(errorMsg, e);
		} finally {
			// The connection is closed on both success and failure; it stays null if
			// getFileActConnection itself threw.
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}
	}

	/**
	 * Bundles the batch file id, processor service, open connection and service profile for the
	 * canonical bulk writers; it must be called after the batch file id has been set on the
	 * properties.
	 */
	private BatchFileProperty getBatchFileProperty(FileActConnection fileActConnection,
			FileProcessorService processorService, ActionProperties properties) {
		BatchFileProperty batchFileProp = new BatchFileProperty();
		batchFileProp.setBatchFileId(properties.getBatchFileId());
		batchFileProp.setBatchFileProcessorService(processorService);
		batchFileProp.setFileActConnection(fileActConnection);
		batchFileProp.setObjServiceProfile(properties.getObjServiceProfile());
		return batchFileProp;
	}

	/**
	 * Returns a new list of clones of the messages for which the back-office helper says a file is
	 * needed; null or empty input gives an empty list, and the input list is left unchanged.
	 */
	private List deleteNonPostingMessages(List<Message> messageList) throws Exception{
		List newList = new ArrayList ();
		if(messageList != null && messageList.size() >0){
			for(Message message : messageList){
				if(SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded(message)){
					Message clonedMessage = message.cloneMessage();
					newList.add(clonedMessage);
				}
			}
		}
		return newList;
	}

	/**
	 * Splits the comma-separated names and tries to delete each file; a failed delete is only
	 * logged and the loop goes on with the remaining names.
	 */
	private void deleteBackOfficeBulkFiles(String csvFileNames) {
		if (Text.isBlank(csvFileNames)) {
			return;
		}
		List<String> fileNamesList = Arrays.asList(csvFileNames.split(","));
		for (String fileName : fileNamesList) {
			File file = new File(fileName);
			if (!file.delete()) {
				LOGGER.error("Failed to delete back-office batch file {}", fileName);
			}
		}
	}
}
