/*
 * Builds one SEPA ICF batch file from the message ids passed in params under
 * BATCHABLEMESSAGEIDSFORICF, and, when enabled, separate back-office canonical bulk files grouped
 * by message type. perform loads and filters the database rows for those ids, fetches the
 * canonical messages, converts each to CSM format and hands them to a SEPAICFTemplate, whose
 * document adapter is written out and moved to the processed folder. The adapter's generated
 * message ids and transaction ids are then written back onto the canonical messages before they
 * are promoted to the batched queue. paymentTxIdMap is set from the template in perform and read
 * in updateMessageIdAndTxId, so template execution must come before updateCanonicalMessages. On
 * any exception the written files are moved or deleted, the in-transit flags are released and a
 * CommandException is thrown; the FileAct connection is closed in every case.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchPacsMessageCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.MessageListFilter;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.NonPostingMessageListFilter;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.SEPABulkCreatorFactory;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.SEPACanonicalBulkWriter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.BulkSequenceGenerator;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPAICFTemplate;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.sepa.SEPAUtils;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class SepaICFBatchProcessCommand extends BatchPacsMessageCommand {

	private static final Logger logger = LoggerFactory.getLogger(SepaICFBatchProcessCommand.class);

	/**
	 * Set by perform from the template after executeWithMessages; its outer keys are matched
	 * against the keys of the adapter's message-id maps, and each inner map turns a message's
	 * current transaction id into its new one.
	 */
	private Map<String, Map<String, String>> paymentTxIdMap;

	/**
	 * initialize runs with the same service only after the superclass constructor has stored the
	 * params.
	 */
	public SepaICFBatchProcessCommand(GenericDelegate processorService,Map<String,String> params) {
		super(processorService, params);
		initialize(processorService);
	}
	/**
	 * Maps one MESSAGES row to a raw map keyed by the six selected column names, holding the JDBC
	 * objects as returned, so the helper methods can read them by column name.
	 */
	class BatchableMessagesRowMapper implements RowMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int rowNum)
				throws SQLException {

			Map map = new HashMap();
			map.put("MESSAGEID", rs.getObject("MESSAGEID"));
			map.put("MESSAGESEQUENCEID", rs.getObject("MESSAGESEQUENCEID"));
			map.put("INTRANSIT", rs.getObject("INTRANSIT"));
			map.put("SENDERADDRESS", rs.getObject("SENDERADDRESS"));
			map.put("DESTINATIONADDRESS", rs.getObject("DESTINATIONADDRESS"));
			map.put("EXTERNALMESSAGETYPE", rs.getObject("EXTERNALMESSAGETYPE"));

			return map;
		}

	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException,
	ConnectorException, CommandException {

			// Input is a comma-separated list of entries that carry a message id and a sequence; a
			// blank value ends the call before any status change, file or query.
			String batchableMessageIdsWithSequence = (String) params.get("BATCHABLEMESSAGEIDSFORICF");
			logger.debug("perform : batchableMessageIdsWithSequence = {}", batchableMessageIdsWithSequence);
			if (Text.isBlank(batchableMessageIdsWithSequence)) {
				return;
			}
			// If the helper returns null the parameter list stays null and is bound that way into
			// the IN clause.
			String batchableMessageIds = SEPABatchCommandHelper.getMessageIDs(batchableMessageIdsWithSequence);
			List<String> batchableMessageIdParams = null;
			if (batchableMessageIds != null) {
				// NamedParameterJdbcTemplate expands a collection into one placeholder per
				// element, e.g. "101,102" becomes IN (?, ?) with values "101" and "102".
				batchableMessageIdParams = new ArrayList<String>(Arrays.asList(batchableMessageIds.split(",")));
			}
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			parameters.addValue("batchableMessageIds", batchableMessageIdParams);

			String sql = "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT, SENDERADDRESS, DESTINATIONADDRESS, EXTERNALMESSAGETYPE FROM MESSAGES WHERE MESSAGEID IN (:batchableMessageIds) ";

			JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();

			NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
			List<Map> msgListAllBatchable = namedParameterJdbcTemplate.query(sql, parameters, new BatchableMessagesRowMapper());

			// Only the rows kept by the helper are batched; ids dropped here are neither loaded
			// nor released on failure.
			msgListAllBatchable = SEPABatchCommandHelper.filterList(msgListAllBatchable);

			FileActConnection fileActConnection  = batchFileProcessorService.getFileActConnection();
			String batchFilePathName = null;
			String senderAddress =  objServiceProfile.getRcvgInst();
			String canonicalBatchFilePathName = null;

			// Rebuilt from the kept rows; this list drives message loading and, on failure, the
			// in-transit release, where the text before the first "|" of each entry is read as the
			// message id.
			batchableMessageIdsWithSequence = SEPABatchCommandHelper.createMessageIDAndSequence(msgListAllBatchable);
			List<String> batchableMessageIdList = Arrays.asList(batchableMessageIdsWithSequence.split(","));
			// Declared outside the try so the catch block can delete whatever back-office files
			// were already written.
			StringBuffer backOfficeBulkFileNames = new StringBuffer();
			// Reset on each call so a map from an earlier run is not reused.
			paymentTxIdMap = new HashMap();
			String processedFileNames = null;
			String origBatchFileName = null;
			try {
				// Status is set before any message is read or file is written.
				preparingBatchFileStatus();
				logger.debug("perform : getting list of MPM Canonical format messages.");
				List<Message> mpmCanonicalMessageList = getPacsMessage(batchableMessageIdList);
				logger.debug("perform : getting list of CSM format messages.");
				List<Message> csmFormatMessageList = getCSMFormatMessages(mpmCanonicalMessageList);

				logger.debug("perform : creating SEPAICFTemplate.");
				SEPAICFTemplate sepaICFTemplate = getTemplate();
				// The batch file id is set on the template before executeWithMessages runs.
				sepaICFTemplate.setBatchFileId(getBatchFileId());
				setSepaParamsOnTemplate(sepaICFTemplate);

				logger.debug("perform : calling executeWithMessages on SEPAICFTemplate.");
				PacsDocumentAdapter pacsDocumentAdapter = sepaICFTemplate.executeWithMessages(csmFormatMessageList);

				// Captured here because updateCanonicalMessages, called below, reads this field
				// for payment transaction ids.
				paymentTxIdMap = sepaICFTemplate.getPaymentTxIdMap();

				// The file is first written, then moved; a null path from the move raises a
				// CommandException, which the catch block below handles.
				batchFilePathName = writeBatchFile(fileActConnection, pacsDocumentAdapter);
				logger.debug("perform : written CSM format batchfile '{}'",batchFilePathName);
				batchFilePathName = moveBatchFileToProcessedFolder(batchFilePathName);
				if( batchFilePathName == null ){
					throw new CommandException("Failed to move batch file to processed folder.");
				}
				logger.debug("perform : moved the CSM format batchfile to '{}'",batchFilePathName);

				logger.debug("perform : updating canonical messages batch message id and transaction id");
				// Runs before promotion so the promoted canonical messages carry the batch message
				// ids and transaction ids of the written file.
				updateCanonicalMessages(pacsDocumentAdapter,mpmCanonicalMessageList);

				if (isBackOfficeBatchFileEnabled()) {
					logger.debug("perform : back office bulk file is enabled.");

					if (isBackOfficeBatchFileEnabled()) {
						String csmBatchTempPath = null;
						File csmDir = null;
						// Temporary back-office location is the profile's bulk temp folder plus a
						// "csm" subfolder, created with mkdirs when it does not exist.
						csmBatchTempPath = objServiceProfile.getBackOfficeBulkTempFolder() + fileActConnection.getFileSeparator() + "csm";
						csmDir = new File(csmBatchTempPath);
						if (!csmDir.exists()) {
							csmDir.mkdirs();
						}

						// Each writer gets this as its base path: the csm temp folder joined with
						// the name of the processed CSM batch file.
						origBatchFileName = csmBatchTempPath + fileActConnection.getFileSeparator() + getFileName(batchFilePathName, fileActConnection);
					}

					// Keeps clones of the messages for which SEPABackOfficeBulkingHelper reports a
					// back-office file is needed; if none qualify, no back-office file is written
					// and processedFileNames stays null.
					List mpmCanonicalMessageListForBackOffice = deleteNonPostingMessages(mpmCanonicalMessageList);

					if (mpmCanonicalMessageListForBackOffice.size() > 0) {
						// Groups by message type; only the keys "Payment", "Cancellation",
						// "Pacs004" and "Resolution" are used below, and a missing group yields
						// null.
						MessageSorter messageTypeSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_MSGTYPE);
						Map<String, List<Message>> msgsGroupedByMessageTypes = messageTypeSorter
								.sort(mpmCanonicalMessageList);

						List<Message> paymentBulks = msgsGroupedByMessageTypes.get("Payment");
						List<Message> cancellationBulks = msgsGroupedByMessageTypes.get("Cancellation");
						List<Message> pacs004Bulks = msgsGroupedByMessageTypes.get("Pacs004");
						List<Message> resolutionBulks = msgsGroupedByMessageTypes.get("Resolution");

						// One sequence generator, one batch file property and one filter are
						// shared by all four writers.
						BulkSequenceGenerator bulkSequenceGenerator = new BulkSequenceGenerator();
						BatchFileProperty batchFileProp = getBatchFileProperty(fileActConnection);
						MessageListFilter messageListFilter = new NonPostingMessageListFilter();

						// Payments use the PAYMENT_BULK creator; cancellations, returns and
						// resolutions below use NONPAYMENT_BULK.
						if (paymentBulks != null && paymentBulks.size() > 0) {
							SEPACanonicalBulkWriter sepacanonicalBulkWriter = new SEPACanonicalBulkWriter();
							sepacanonicalBulkWriter.setBatchFilePathName(origBatchFileName);
							sepacanonicalBulkWriter.setBatchFileProperty(batchFileProp);
							sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.PAYMENT_BULK));
							sepacanonicalBulkWriter.setBulkSequenceGenerator(bulkSequenceGenerator);
							sepacanonicalBulkWriter.setMessageListFilter(messageListFilter);
							backOfficeBulkFileNames.append(sepacanonicalBulkWriter.write(paymentBulks));
						}

						if (cancellationBulks != null && cancellationBulks.size() > 0) {
							SEPACanonicalBulkWriter sepacanonicalBulkWriter = new SEPACanonicalBulkWriter();
							sepacanonicalBulkWriter.setBatchFilePathName(origBatchFileName);
							sepacanonicalBulkWriter.setBatchFileProperty(batchFileProp);
							sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.NONPAYMENT_BULK));
							sepacanonicalBulkWriter.setBulkSequenceGenerator(bulkSequenceGenerator);
							sepacanonicalBulkWriter.setMessageListFilter(messageListFilter);
							// A comma is added only when a name is already present, so payments
							// then cancellations give "a,b" and cancellations alone give "b".
							if (backOfficeBulkFileNames.length() > 0) {
								backOfficeBulkFileNames.append(",");
							}
							backOfficeBulkFileNames.append(sepacanonicalBulkWriter.write(cancellationBulks));
						}

						if (pacs004Bulks != null && pacs004Bulks.size() > 0) {
							SEPACanonicalBulkWriter sepacanonicalBulkWriter = new SEPACanonicalBulkWriter();
							sepacanonicalBulkWriter.setBatchFilePathName(origBatchFileName);
							sepacanonicalBulkWriter.setBatchFileProperty(batchFileProp);
							sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.NONPAYMENT_BULK));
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
							sepacanonicalBulkWriter.setBulkCreator(SEPABulkCreatorFactory.getSEPABulkCreator(SEPABulkCreatorFactory.BULKTYPE.NONPAYMENT_BULK));
							sepacanonicalBulkWriter.setBulkSequenceGenerator(bulkSequenceGenerator);
							sepacanonicalBulkWriter.setMessageListFilter(messageListFilter);
							if (backOfficeBulkFileNames.length() > 0) {
								backOfficeBulkFileNames.append(",");
							}
							backOfficeBulkFileNames.append(sepacanonicalBulkWriter.write(resolutionBulks));
						}

						// Moves each written back-office file and returns the new paths
						// comma-joined; any failed move throws and sends control to the catch
						// block.
						processedFileNames = moveBackOfficeFileToProcessedFolder(backOfficeBulkFileNames.toString());
						logger.debug("perform : filenames for backofficebulks = '{}'",processedFileNames);
					}
				}

				//Place these attributes in datamap for others to use
				params.put("batchFilePathName", batchFilePathName);
				// Null when no back-office file was written.
				params.put("backOfficeFilePathName", processedFileNames);

				logger.debug("perform : updating batch file status.");
				// Status, promotion and audit follow only after all files are written and moved.
				updateBatchFileStatus();

				logger.debug("perform : promoting canonical messages.");
				promoteCanonicalMessages(pacsDocumentAdapter,mpmCanonicalMessageList);

				logger.debug("perform : writing audit.");
				writeBatchFileAudit();

				// The canonical audit gets the names as the writers returned them, and runs only
				// when at least one back-office file was written.
				if (!Text.isBlank(backOfficeBulkFileNames.toString())) {
					logger.debug("perform : writing canonical batch file audit.");
					writeCanonicalBatchFileAudit(backOfficeBulkFileNames.toString());
				}

				//Datamap has to have these attributes. These are used in the post processor, and the rejection it fires
				//moves the file it finds under tempBatchFilePathName
				params.put("batchFilePathName", batchFilePathName);
				// The temporary path is set to the processed batch file path, which the post-bulk
				// validator and its rejection use.
				params.put(TEMP_BATCH_FILE_PATH_NAME, batchFilePathName);
				params.put("backOfficeFilePathName", processedFileNames);

				//Fire validatebatchFilePostBulking validator
				((SepaCommandMediator)getCommandMediator(batchFileProcessorService)).fireBatchFilePostBulkValidator(params);


			} catch (Exception e) {
				// Every failure inside the try, checked or not, ends here and is rethrown below as
				// a CommandException.
				String errorMsg = "Exception occured while batching pacs message for the profile "+objServiceProfile.toString();
				logger.error(errorMsg);
				// A written batch file is moved to the rejection folder under its own name; if
				// that move fails, the file is deleted instead.
				if( batchFilePathName != null && batchFilePathName.trim().length() > 0 ) {
					String batchFileName = getFileName(batchFilePathName, fileActConnection);
					String rejectFilePathName = objServiceProfile.getRejectionMessageFolder()+ fileActConnection.getFileSeparator() + batchFileName;
					boolean isMoved = fileActConnection.moveFile(batchFilePathName, rejectFilePathName);
					if( !isMoved ){
						deleteBatchFiles(batchFilePathName);
					}
				}

				// Any back-office files already listed are deleted, one path per comma-separated
				// entry.
				canonicalBatchFilePathName = backOfficeBulkFileNames.toString();
				if( canonicalBatchFilePathName != null && canonicalBatchFilePathName.trim().length() > 0) {
					deleteBackOfficeBulkFiles(canonicalBatchFilePathName);
				}


				if(batchableMessageIdList!=null||!batchableMessageIdList.isEmpty()){
					// Each entry is tokenized on "|" and its first token parsed as a Long, so an
					// entry like "101|3" releases the in-transit flag of message 101.
					for(String messageIdSequence:batchableMessageIdList){
						String messageIdString=new StringTokenizer(messageIdSequence, "|").nextToken();
						MessageDA msgDA=AppContextManager.getBean(MessageDA.class);
						msgDA.releaseInTransit(new Long(messageIdString));
					}
				}

				deleteBatchFile();

				// The original exception is kept as the cause.
				throw new CommandException(errorMsg,e);
			}finally{
				// Closed after both success and failure.
				if(fileActConnection != null){
					fileActConnection.close();
				}
			}

	}

	/**
	 * Bundles the batch file id, processor service, FileAct connection and service profile that
	 * every SEPACanonicalBulkWriter receives.
	 */
	private BatchFileProperty getBatchFileProperty(
			FileActConnection fileActConnection) {
		BatchFileProperty batchFileProp = new BatchFileProperty();
		batchFileProp.setBatchFileId(batchFileId);
		batchFileProp.setBatchFileProcessorService(batchFileProcessorService);
		batchFileProp.setFileActConnection(fileActConnection);
		batchFileProp.setObjServiceProfile(objServiceProfile);
		return batchFileProp;
	}

	/**
	 * Returns clones of the messages for which isBackOfficeFileNeeded is true, leaving the input
	 * messages and list unchanged; null or empty input gives an empty list.
	 */
	private List deleteNonPostingMessages(List<Message> messageList) throws Exception {
		List newList = new ArrayList();
		if (messageList != null && messageList.size() > 0) {
			for (Message message : messageList) {
				if (SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded(message)) {

					Message clonedMessage = message.cloneMessage();
					newList.add(clonedMessage);
				}
			}
		}
		return newList;
	}


	/**
	 * Deletes each comma-separated path; a failed delete is only logged, so the remaining paths
	 * are still tried, and blank input does nothing.
	 */
	private void deleteBackOfficeBulkFiles(String csvFileNames) {

		if (Text.isBlank(csvFileNames)) {
			return;
		}

		List<String> fileNamesList = Arrays.asList(csvFileNames.split(","));
		for (String fileName : fileNamesList) {
			File file = new File(fileName);
			if (!file.delete()) {
				logger.error("Failed to delete back-office batch file {}",fileName);
			}
		}
	}

	/**
	 * Same comma-separated delete for batch files; failures are logged, not thrown.
	 */
	private void deleteBatchFiles(String csvFileNames) {

		if (Text.isBlank(csvFileNames)) {
			return;
		}

		List<String> fileNamesList = Arrays.asList(csvFileNames.split(","));
		for (String fileName : fileNamesList) {
			File file = new File(fileName);
			if (!file.delete()) {
				logger.error("Failed to deletebatch file {}",fileName);
			}
		}
	}

	/**
	 * Sender, destination and test code come from the profile's parsed file format config; the
	 * file reference is computed separately and parses the config again.
	 */
	private void setSepaParamsOnTemplate(SEPAICFTemplate template) throws RepositoryCacheException, IOException{
		FileFormatConfig fileFormatConfig = batchFileProcessorService.parseXml(objServiceProfile.getFileFormatConfig());
		template.setParam("SENDERADDRESS", fileFormatConfig.getSndgInst());
		template.setParam("DESTINATIONADDRESS", fileFormatConfig.getRcvgInst());
		template.setParam("FILEREFERENCE", getFileReference());
		template.setParam("TESTCODE", fileFormatConfig.getTstCode());
	}

	/**
	 * Each call returns a new template, so no template state is carried from one batch to the
	 * next.
	 */
	public SEPAICFTemplate getTemplate(){
		return new SEPAICFTemplate();
	}


	/**
	 * Returns null because perform builds its own SELECT from the ids in params.
	 */
	@Override
	public String getBatchSelectSql() {
		return null;
	}

	/**
	 * When the file format config is flagged STEP2 the reference comes from SEPAUtils using the
	 * profile's physical filename; otherwise it is a file name built from the same filename
	 * pattern.
	 */
	private String getFileReference() throws RepositoryCacheException, IOException{

		String fileFormatConfigXML = objServiceProfile.getFileFormatConfig();
		String fileNameRegEx = objServiceProfile.getPhysicalFilename();
		FileFormatConfig ffConfig = batchFileProcessorService.parseXml(fileFormatConfigXML);
		String fileReference = null;
		FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
		if(ffConfig.isStep2()){
			fileReference = SEPAUtils.getFileReference(batchFileProcessorService, profileId, objServiceProfile.getPhysicalFilename(), fileActConnection);
		}else{
			fileReference = this.getBatchFileProcessor().getFileName(getProfileId(), fileNameRegEx);
		}
		return fileReference;
	}

	/**
	 * For each canonical message this sets its transaction id to its own MESSAGEID, converts it to
	 * CSM format, then fills the CSM message's external type, its Meridian type if blank, and its
	 * value date; null or empty input yields an empty list.
	 */
	private List<Message> getCSMFormatMessages(List<Message> pacsMessageList) throws Exception {

		List<Message> csmFormatMessages = new ArrayList<Message>();

		if (pacsMessageList != null && !pacsMessageList.isEmpty() ) {
			for (Message batchableMessage : pacsMessageList) {
				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)batchableMessage);
				// MESSAGEID is read as a double and cast to long, so 4711.0 becomes the
				// transaction id "4711".
				long messageId = (long)batchableMessage.getDouble(Fields.MESSAGEID.getName());
				// Set on the canonical message before PacsUtil converts it.
				pacsMessageAdapter.setTransactionId(Long.toString(messageId));

				Message msg = PacsUtil.getCsmFormatMessage(batchableMessage);

				PacsMessageAdapter transformedMsgPacsAdapter =  PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)msg);
				String meridianMsgName = transformedMsgPacsAdapter.getMeridianExternalMessageName().getType();

				msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), meridianMsgName);
				String meridianMessageType = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());
				// A Meridian message type already present on the converted message is kept; only a
				// blank one is filled from the adapter.
				if (Text.isBlank(meridianMessageType)) {
					msg.setField(Fields.MERIDIANMESSAGETYPE.getName(), transformedMsgPacsAdapter.getMeridianMessageName().getType());
				}

				// Value date is copied from the canonical message onto the converted one.
				msg.setField(Fields.VALUEDATE.getName(),batchableMessage.getString(Fields.VALUEDATE.getName()));

				csmFormatMessages.add(msg);
			}
		}else{
			return csmFormatMessages;
		}
		return csmFormatMessages;
	}

	/**
	 * Stamps each canonical message with the batch file id and puts it on the profile's batched
	 * message queue; a null or empty list does nothing.
	 */
	private void promoteCanonicalMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> canonicalMessageList) throws Exception {

		if (canonicalMessageList == null || canonicalMessageList.size() <= 0) {
			return;
		}
		String batchedMessageQueue = objServiceProfile.getBatchedMessageQueue();

		if (canonicalMessageList != null && canonicalMessageList.size() > 0) {
			for (Message canonicalMessage : canonicalMessageList) {
				canonicalMessage.setField(Fields.BATCHFILEID.getName(), getBatchFileId());
				batchFileProcessorService.putMessage(batchedMessageQueue, canonicalMessage);
			}
		}
	}

	/** Update the Canonical message objects with the generated message id
	 * and transaction id from the SEPA ICF document adapter **/

	protected void updateCanonicalMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> canonicalMessageList) throws Exception {

		// Payments are grouped by value date, the other three types by batch message id; the keys
		// of each group map must match the keys of the adapter's matching message-id map.
		SingleKeyMessageSorter valueDateSorter = new SingleKeyMessageSorter(com.oblatro.meridian.util.message.MessageSorter.SORT_BY.KEY_VALUEDATE);
		SingleKeyMessageSorter batchMessageIdSorter = new SingleKeyMessageSorter(com.oblatro.meridian.util.message.MessageSorter.SORT_BY.KEY_BATCHMESSAGEID);
		SingleKeyMessageSorter messageTypeSorter = new SingleKeyMessageSorter(com.oblatro.meridian.util.message.MessageSorter.SORT_BY.KEY_MSGTYPE);

		if (canonicalMessageList != null && canonicalMessageList.size() > 0) {

			// Requires the adapter to be a SEPAICFDocumentAdapter; any other type fails the cast
			// with a ClassCastException.
			SEPAICFDocumentAdapter adapter = (SEPAICFDocumentAdapter)pacsDocumentAdapter;
			Map<String, List<Message>> canonicalMsgsGroupedByMsgType = messageTypeSorter
					.sort(canonicalMessageList);

			Map<String, String> msgIds = adapter
					.getPaymentMessageIds();

			// Payments get an empty map here, so their new transaction ids come only from
			// paymentTxIdMap.
			Map<String, String> txIds = new HashMap<String, String>();
			List<Message> paymentMessages = canonicalMsgsGroupedByMsgType.get("Payment");

			if(paymentMessages != null && paymentMessages.size() > 0){
				// Sort the Payment Messages with Value Date
				Map paymentBulks = valueDateSorter.sort(paymentMessages);
				updateMessageIdAndTxId(msgIds,txIds,paymentBulks);
			}

			// From here on the message-id and transaction-id maps come from the adapter for each
			// non-payment type in turn.
			msgIds = adapter.getCancellationMessageIds();
			txIds = adapter.getCancellationTransactionIds();

			List<Message> cancellationMessages = canonicalMsgsGroupedByMsgType
					.get("Cancellation");

			if(cancellationMessages != null && cancellationMessages.size() > 0){



				// The instructed agent is set on each cancellation before grouping and id
				// assignment.
				cancellationMessages = updateInstructedAgent(cancellationMessages);

				// Sort Cancellation messages with Batch Message Id
				Map cancellationBulks = batchMessageIdSorter.sort(cancellationMessages);

				updateMessageIdAndTxId(msgIds,txIds,cancellationBulks);
			}

			msgIds = adapter.getReturnMessageIds();
			txIds = adapter.getReturnTxIds();

			List<Message> returnMessages = canonicalMsgsGroupedByMsgType
					.get("Pacs004");

			if(returnMessages != null && returnMessages.size() > 0){
				// Sort Return messages with Batch Message Id
				Map returnBulks = batchMessageIdSorter.sort(returnMessages);

				updateMessageIdAndTxId(msgIds,txIds,returnBulks);
			}

			msgIds = adapter.getResolutionMessageIds();
			txIds = adapter.getResolutionTransactionIds();

			List<Message> resolutionMessages = canonicalMsgsGroupedByMsgType
					.get("Resolution");

			if(resolutionMessages != null && resolutionMessages.size() > 0){
				// Sort Resolution messages with Batch Message Id
				Map resolutionBulks = batchMessageIdSorter.sort(resolutionMessages);

				updateMessageIdAndTxId(msgIds,txIds,resolutionBulks);
			}

		}
	}

	/**
	 * For each key in messageIds, finds the canonical messages grouped under that key, sets their
	 * message id to the key's value, and sets a new transaction id when one is found. Example: key
	 * "2024-ish" is avoided; with messageIds {K: "B1"} and the group under K holding two messages,
	 * both get message id "B1".
	 */
	private void updateMessageIdAndTxId(Map<String, String> messageIds,
			Map<String, String> txIds,
			Map<String, List<Message>> mpmPaymentCanonicalMessages) throws MessageException {


		for (String valueDate : messageIds.keySet()) {

			logger.debug("updateMessageIdAndTxId by sorted date {}"+valueDate);
			String txId = "";
			String batchMessageId = messageIds.get(valueDate.toString());
			Map<String,String> paymentBulkTxIdMap = null;

			// A non-empty paymentTxIdMap selects the inner map for this key; a key it lacks leaves
			// the inner map null and falls back to txIds.
			if (paymentTxIdMap != null && paymentTxIdMap.size() > 0 ) {
				paymentBulkTxIdMap = paymentTxIdMap.get(valueDate);
			}

			List<Message> messageList = mpmPaymentCanonicalMessages
					.get(valueDate);

			if(messageList != null && messageList.size() > 0){

				for (Message canonicalMessage : messageList) {

					PacsMessageAdapter canonicalAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)canonicalMessage);
					PacsDocumentAdapter canonicalPacsDocAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(canonicalMessage.getXmlMessage().getXmlDocument());

					canonicalAdapter.setMessageId(batchMessageId);

					// With a per-key map the lookup uses the message's first current transaction
					// id; otherwise the message's ORIGINALTRANSACTIONID is looked up in txIds.
					if (paymentBulkTxIdMap != null && paymentBulkTxIdMap.size() > 0) {
						String oldTxId = canonicalPacsDocAdapter.getTransactionId()[0];
						txId = paymentBulkTxIdMap.get(oldTxId.toString());
					} else if (txIds != null){
						txId = txIds.get(canonicalMessage
								.getString(Fields.ORIGINALTRANSACTIONID
										.getName()));
					}

					// A blank or missing new id leaves the current transaction id in place.
					if(!Text.isBlank(txId)){
						canonicalAdapter.setTransactionId(txId);
					}

					// The batch file id is stored as a double field on each message.
					canonicalMessage.setField(Fields.BATCHFILEID.getName(), new Double(this.batchFileId).doubleValue());

				}
			}
		}
	}


	/**
	 * Sets the InstdAgt BIC of each cancellation to the receiving institution from the profile's
	 * file format config, changing the messages in place, and returns the same list.
	 */
	private List<Message> updateInstructedAgent(List<Message> cancellationMessages) throws MessageException {

		FileFormatConfig fileFormatConfig = batchFileProcessorService
				.parseXml(objServiceProfile
						.getFileFormatConfig());

		for(Message cancMsg: cancellationMessages){
			// Each cancellation document must be an MPMCancellationPacsDocumentAdapter, or the
			// cast fails.
			PacsDocumentAdapter cancAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(cancMsg.getXmlMessage().getXmlDocument());
			((MPMCancellationPacsDocumentAdapter)cancAdapter).setBICAgt("InstdAgt", fileFormatConfig.getRcvgInst());
		}

		return cancellationMessages;

	}


	/**
	 * After the superclass processing, strips urn1 to urn5 prefixes from opening and closing tags
	 * and renames xmlns1 to xmlns5 to xmlns, e.g. "<urn2:Document xmlns2=" becomes "<Document
	 * xmlns=".
	 */
	@Override
	protected String removeNamespacePrefix(String xmlMsg) {

		String processedXmlMsg = super.removeNamespacePrefix(xmlMsg);

		// Closing-tag forms are replaced before opening ones for each prefix.
		processedXmlMsg = processedXmlMsg.replace("</urn1:", "</");
		processedXmlMsg = processedXmlMsg.replace("<urn1:", "<");
		processedXmlMsg = processedXmlMsg.replace("</urn2:", "</");
		processedXmlMsg = processedXmlMsg.replace("<urn2:", "<");
		processedXmlMsg = processedXmlMsg.replace("</urn3:", "</");
		processedXmlMsg = processedXmlMsg.replace("<urn3:", "<");
		processedXmlMsg = processedXmlMsg.replace("</urn4:", "</");
		processedXmlMsg = processedXmlMsg.replace("<urn4:", "<");
		processedXmlMsg = processedXmlMsg.replace("</urn5:", "</");
		processedXmlMsg = processedXmlMsg.replace("<urn5:", "<");

		processedXmlMsg = processedXmlMsg.replace("xmlns1","xmlns");
		processedXmlMsg = processedXmlMsg.replace("xmlns2","xmlns");
		processedXmlMsg = processedXmlMsg.replace("xmlns3","xmlns");
		processedXmlMsg = processedXmlMsg.replace("xmlns4","xmlns");
		processedXmlMsg = processedXmlMsg.replace("xmlns5","xmlns");


		return processedXmlMsg;
	}

	/**
	 * For STEP2 configs the name comes from getFileNameforStep2 with the FileAct connection;
	 * otherwise from the profile's filename pattern alone.
	 */
	@Override
	public String getNewBatchFileName() {
		String batchFileName = null;
		FileActConnection fileActConnection =  null;
		String fileNameRegEx = objServiceProfile.getPhysicalFilename();
		try {
			fileActConnection = this.getBatchFileProcessor().getFileActConnection();
		} catch (RepositoryCacheException e) {
			// A failed connection lookup is only logged, leaving the connection null for the STEP2
			// call.
			logger.error("Can't get FileActConnection:",e);
		}
		if(getFileFormatConfig().isStep2()){
			batchFileName = this.getBatchFileProcessor().getFileNameforStep2(getProfileId(), fileNameRegEx, fileActConnection);
		}else{
			batchFileName = this.getBatchFileProcessor().getFileName(getProfileId(), fileNameRegEx);
		}

		return batchFileName;
	}



	/**
	 * Parses the profile's file format XML on every call; nothing is cached.
	 */
	protected FileFormatConfig getFileFormatConfig(){
		String fileFormatConfigXML = objServiceProfile.getFileFormatConfig();
		return batchFileProcessorService.parseXml(fileFormatConfigXML);
	}

	/**
	 * Moves each comma-separated file to the back-office folder and returns the new paths
	 * comma-joined; blank input is returned unchanged, and the first failed move throws, leaving
	 * later files unmoved.
	 */
	private String moveBackOfficeFileToProcessedFolder(String fileNames)
			throws RepositoryCacheException, CommandException {

		if (Text.isBlank(fileNames)) {
			return fileNames;
		}

		StringBuffer sbNewFileNames = new StringBuffer();
		List<String> fileNameList = Arrays.asList(fileNames.split(","));
		for (String fileName : fileNameList) {
			String newFileName = moveCanonicalBatchToBackOfficeFolder(fileName);
			if (newFileName == null) {
				throw new CommandException("Failed to move back-office batch file to processed folder.");
			}
			if (sbNewFileNames.length() > 0) {
				sbNewFileNames.append(",");
			}
			sbNewFileNames.append(newFileName);
		}

		return sbNewFileNames.toString();
	}



}
