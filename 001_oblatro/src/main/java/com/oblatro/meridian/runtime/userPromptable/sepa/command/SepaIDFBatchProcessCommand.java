/*
 * Builds one SEPA IDF batch file from messages chosen earlier, then ties the canonical messages to
 * that file. perform reads comma-separated message ids from params, reloads and filters their rows
 * from MESSAGES, loads the canonical pacs messages and converts each one to CSM format. It then
 * fills a SEPAIDFTemplate with the profile's file-format settings and runs it to get a document
 * adapter. Next it writes the file, moves it to the processed folder, rewrites message and
 * transaction ids per bulk, updates the file status, queues the messages and writes an audit.
 * debitTxIdMap is shared state: it is reset in perform, filled from the template and read later by
 * updateMessageIdAndTxId. On any failure the file is moved to the rejection folder or deleted,
 * each message is released from transit, and the error is rethrown.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAIDFDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchPacsMessageCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.util.SEPABatchUtil;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPAIDFTemplate;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.joiner.Step2Utils;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class SepaIDFBatchProcessCommand extends BatchPacsMessageCommand {

	private static final Logger logger = Logger
			.getLogger(SepaIDFBatchProcessCommand.class);

	/**
	 * Keyed by debit bulk value date; each inner map goes from a debit's transaction id before
	 * batching to the id the template gave it in the file.
	 */
	private Map<String, Map<String, String>> debitTxIdMap;

	/**
	 * Default template; setSEPAIDFTemplate can replace it before perform, because perform reads it
	 * back through the getter.
	 */
	private SEPAIDFTemplate sepaIDFTemplate = new SEPAIDFTemplate();
	
	/**
	 * Set only outside test mode, or through setMessageDA; the failure path in perform uses it to
	 * release messages from transit.
	 */
	private MessageDA messageDA;

	public SepaIDFBatchProcessCommand(GenericDelegate processorService,
			Map<String, String> params) {
		// Passes testMode false, so the service is initialised and MessageDA is taken from the
		// application context.
		this(processorService, params, false);
	}
	
	/**
	 * for junit
	 * @param processorService
	 * @param params
	 * @param testMode
	 */
	public SepaIDFBatchProcessCommand(GenericDelegate processorService,
			Map<String, String> params, boolean testMode) {
		super(processorService, params);

		// In test mode both initialize and the MessageDA lookup are skipped, so collaborators must
		// be injected through the setters.
		if (!testMode) {
			initialize(processorService);
			messageDA = AppContextManager.getBean(MessageDA.class);
			
		}
	}
	/**
	 * Entry Point for the command. the flow of control through the command
	 * processing is as follows.
	 * 
	 * <pre>
	 * 100. Get list of batchable Pacs Message Ids
	 * 110. Get summary info to find out which messages should be batched.
	 * 120. Get Pacs messages using a list of Ids.
	 * 130. Set the batch file id.
	 * 140. Create a XmlDocument object.
	 * 160. Write the batch file.
	 * 180. Update internal status of batched messages.
	 * 190. Promote Canonical Messages.
	 * 200. Write Batch File Audit.
	 * </pre>
	 */
	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException, CommandException {
		logger.debug(getClass().getName() + ".perform()");

		String batchableMessageIdsWithSequence = (String) params.get("BATCHABLEMESSAGEIDSFORIDF");

		// Nothing to batch: returns before any query, file or message is touched.
		if (Text.isBlank(batchableMessageIdsWithSequence)) {
			logger
					.debug(getClass().getName()
							+ ".perform : got no batchableMessageIds exiting method.");
			return;
		}
		String batchableMessageIds = SEPABatchCommandHelper
		.getMessageIDs(batchableMessageIdsWithSequence);
		List<String> batchableMessageIdParams = null;
		// The comma-separated ids become a mutable list, e.g. "11,12" gives ["11","12"], which is
		// bound as one named list parameter.
		if (batchableMessageIds != null) {
			batchableMessageIdParams = new ArrayList<String>(Arrays
					.asList(batchableMessageIds.split(",")));
		}
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("batchableMessageIds", batchableMessageIdParams);

		// NamedParameterJdbcTemplate expands the IN list into one placeholder per id in the list.
		String sql = "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT, SENDERADDRESS, DESTINATIONADDRESS, EXTERNALMESSAGETYPE FROM MESSAGES WHERE MESSAGEID IN (:batchableMessageIds)"; 
		
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(
				jdbcTemplate);
		List<Map> msgListAllBatchable = namedParameterJdbcTemplate.query(sql,
				parameters, new GenericRowMapper());
		// Rows that filterList drops are left out of everything below, because the id/sequence
		// list is rebuilt from the filtered rows.
		msgListAllBatchable = SEPABatchCommandHelper.filterList(msgListAllBatchable);

		FileActConnection fileActConnection = batchFileProcessorService
				.getFileActConnection();

		String batchFilePathName = null;
		batchableMessageIdsWithSequence = SEPABatchCommandHelper.createMessageIDAndSequence(msgListAllBatchable);

		// Each entry holds a message id, with the id as the first "|"-separated token; the failure
		// path relies on this to find ids to release.
		List<String> batchableMessageIdList = Arrays
				.asList(batchableMessageIdsWithSequence.split(","));

		// A fresh map per run, so debit ids from an earlier perform cannot leak into this one.
		debitTxIdMap = new HashMap<String, Map<String, String>>();
		try {
			preparingBatchFileStatus();
			logger.debug(getClass().getName()
					+ ".perform : getting list of MPM Canonical format messages.");
			List<Message> mpmCanonicalMessageList = getPacsMessage(batchableMessageIdList);
			logger.debug(getClass().getName()
					+ ".perform : getting list of CSM format messages.");
			List<Message> csmFormatMessageList = getCSMFormatMessages(mpmCanonicalMessageList);
			logger.debug(getClass().getName()
					+ ".perform : creating SEPAIDFTemplate.");

			// Read through the getter so an injected template is used; batch file id, addresses,
			// file reference, test code and SERVICEID are all set before executeWithMessages runs.
			sepaIDFTemplate = getSepaIDFTemplate();
			sepaIDFTemplate.setBatchFileId(getBatchFileId());
			setSepaParamsOnTemplate(sepaIDFTemplate);
			logger
					.debug(getClass().getName()
							+ ".perform : calling executeWithMessages on SEPAIDFTemplate.");
			sepaIDFTemplate.setParam("SERVICEID", (String) params.get("SERVICEID"));
			PacsDocumentAdapter pacsDocumentAdapter = sepaIDFTemplate
					.executeWithMessages(csmFormatMessageList);
			// Captured right after the template runs; updateCanonicalMessages depends on it to
			// remap debit transaction ids.
			debitTxIdMap = sepaIDFTemplate.getDebitTxIdMap();

			// Assigned as soon as the file exists, so the catch block knows there is a file to
			// move to rejection.
			batchFilePathName = writeBatchFile(fileActConnection,
					pacsDocumentAdapter);

			logger.debug(getClass().getName()
					+ ".perform : written CSM format batchfile '"
					+ batchFilePathName + "'.");

			batchFilePathName = moveBatchFileToProcessedFolder(batchFilePathName);

			// A null return means the move failed; the path is then null, so the catch block skips
			// the rejection-folder move for this file.
			if (batchFilePathName == null) {
				throw new CommandException(
						"Failed to move batch file to processed folder.");
			}
			logger.debug(getClass().getName()
					+ ".perform : moved the CSM format batchfile to '"
					+ batchFilePathName + "'.");
			logger
					.debug(getClass().getName()
							+ ".perform : updating canonical messages' batch message id and transaction id");
			// Ids are rewritten before status update and promotion, so the messages put on the
			// batched queue carry the ids used in the file.
			updateCanonicalMessages(pacsDocumentAdapter,
					mpmCanonicalMessageList);
			params.put("batchFilePathName", batchFilePathName);
			logger.debug(getClass().getName()
					+ ".perform : updating batch file status.");
			updateBatchFileStatus();
			logger.debug(getClass().getName()
					+ ".perform : promoting canonical messages.");
			promoteCanonicalMessages(pacsDocumentAdapter,
					mpmCanonicalMessageList);

			logger.debug(getClass().getName() + ".perform : writing audit.");
			writeBatchFileAudit();
			params.put("batchFilePathName", batchFilePathName);
		} catch (Exception e) {
			// Any exception from the steps above ends here; cleanup runs before it is rethrown as
			// a CommandException with the original cause.
			String errorMsg = "Exception occured while batching pacs message for the profile "
					+ objServiceProfile.toString();
			logger.error(errorMsg);

			if (batchFilePathName != null
					&& batchFilePathName.trim().length() > 0) {
				// The file keeps its name in the profile's rejection folder; if that move fails,
				// the file is deleted instead.
				String batchFileName = getFileName(batchFilePathName,
						fileActConnection);
				String rejectFilePathName = objServiceProfile
						.getRejectionMessageFolder()
						+ fileActConnection.getFileSeparator()
						+ batchFileName;
				boolean isMoved = fileActConnection.moveFile(batchFilePathName,
						rejectFilePathName);
				if (!isMoved) {
					deleteBatchFiles(batchFilePathName);
				}
			}

			if (batchableMessageIdList != null || !batchableMessageIdList.isEmpty()) {
				// Each entry's first "|" token is parsed as a Long id and released from transit so
				// the message can be picked up again.
				for (String messageIdSequence: batchableMessageIdList) {
					String messageIdString = new StringTokenizer(messageIdSequence,"|").nextToken();
					MessageDA msgDA = getMessageDA();
					msgDA.releaseInTransit(new Long(messageIdString));
				}
			}
			deleteBatchFile();
			throw new CommandException(errorMsg, e);
		} finally {
			// Runs on success and failure alike, so the FileAct connection taken at the start is
			// always closed when it is not null.
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}		
	}
	
	/**
	 * Lets tests inject a template in place of the default one.
	 */
	public void setSEPAIDFTemplate(SEPAIDFTemplate sepaIDFTemplate) {
		this.sepaIDFTemplate = sepaIDFTemplate;
	}

	public SEPAIDFTemplate getSepaIDFTemplate() {
		return this.sepaIDFTemplate;
	}
	
	/**
	 * Needed in test mode, where the constructor does not look up MessageDA.
	 */
	public void setMessageDA(MessageDA messageDA) {
		this.messageDA = messageDA;
	} 
	
	public MessageDA getMessageDA() {
		return this.messageDA;
	} 

	@Override
	protected String moveBatchFileToProcessedFolder(String currentBatchfilePathName)
			throws RepositoryCacheException {
		// Returns the new path from the superclass; perform treats null as a failed move.
		return super.moveBatchFileToProcessedFolder(currentBatchfilePathName);
	}
	
	/**
	 * deletes a set of files 
	 * @param csvFileNames comma separated list of file names
	 */
	private void deleteBatchFiles(String csvFileNames) {
		// Blank input deletes nothing; a failed delete is only logged, so the remaining files are
		// still tried.
		if (Text.isBlank(csvFileNames)) return;

		List<String> fileNamesList = Arrays.asList(csvFileNames.split(","));

		for(String fileName: fileNamesList) {
			File file = new File(fileName);
			if (!file.delete()) {
				logger.error("Failed to deletebatch file " + fileName);
			}
		}
	}
	/**
	 * This method will set senders address, receivers address, file reference and test code on the template.
	 * @param IDFtemplate
	 * @throws RepositoryCacheException 
	 * @throws IOException 
	 */
	private void setSepaParamsOnTemplate(SEPAIDFTemplate IDFtemplate) throws RepositoryCacheException, IOException {
			
			//set Bank Ids.
			FileFormatConfig fileFormatConfig = batchFileProcessorService.parseXml(objServiceProfile.getFileFormatConfig());		
			// Sender, receiver and test code come from the profile's file-format config XML, which
			// is parsed here and again in getFileReference.
			IDFtemplate.setParam("SENDERADDRESS", fileFormatConfig.getSndgInst());
			IDFtemplate.setParam("DESTINATIONADDRESS", fileFormatConfig.getRcvgInst());
			// The reference is taken from the Step2 utility or from the batch file processor,
			// depending on the config.
			IDFtemplate.setParam("FILEREFERENCE", getFileReference());
			
			// Set the TestCode
			IDFtemplate.setParam("TESTCODE",fileFormatConfig.getTstCode());
			
	

	}
	/**
	 * perform builds its own SQL from the supplied ids instead of using this hook.
	 */
	@Override
	public String getBatchSelectSql() {
		// Not used in this command.		
		return null;
	}
	
	/**
	 * returns the fileReference to set
	 * @throws RepositoryCacheException
	 * @throws IOException 
	 */
	private String getFileReference() throws RepositoryCacheException, IOException{
		String fileFormatConfigXML = objServiceProfile.getFileFormatConfig();
		FileFormatConfig ffConfig = batchFileProcessorService.parseXml(fileFormatConfigXML);
		String fileReference;
		// Step2 profiles get a reference from Step2Utils using the physical file name as given;
		// other profiles pass that name as a pattern to the batch file processor.
		if(ffConfig.isStep2() == true) {
			FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
			String physicalFileName = objServiceProfile.getPhysicalFilename();

			fileReference = Step2Utils.getDDFileReference(batchFileProcessorService, profileId, physicalFileName, fileActConnection);
		} else {
			BatchFileProcessor batchFileProcessor = getBatchFileProcessor();
			String fileNameRegEx = objServiceProfile.getPhysicalFilename();
			long profileId = getProfileId();
			fileReference = batchFileProcessor.getFileName(profileId, fileNameRegEx);
		}
		return fileReference;
	}
	
	/**
	 * This method will get CSM format pacs messages.
	 * Transformer will update meridian PACS.message name, meridian message type, valueDate and external message type.
	 * @param pacsMessageList
	 * @return List<Message>
	 * @throws Exception
	 */
	private List<Message> getCSMFormatMessages(List<Message> pacsMessageList) throws Exception {	
		// Null or empty input yields an empty list, so the template then runs with no messages.
		List<Message> csmFormatMessages = new ArrayList<Message>();
		if(pacsMessageList != null && !pacsMessageList.isEmpty()) {
			for(Message batchableMessage : pacsMessageList) {			
				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)batchableMessage);
				// MESSAGEID is stored as a double and truncated to long, e.g. 12345.0 becomes
				// "12345", and is set as the transaction id before conversion.
				long messageId =  (long) batchableMessage.getDouble(Fields.MESSAGEID.getName());
				pacsMessageAdapter.setTransactionId(Long.toString(messageId));			
				Message transformedMessage = PacsUtil.getCsmFormatMessage(batchableMessage);			
				PacsMessageAdapter transformedMessagePacsAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)transformedMessage);
				String meridianMsgName = transformedMessagePacsAdapter.getMeridianExternalMessageName().getType();
				// The external type always comes from the converted message; the meridian type is
				// filled only when blank, and the value date is copied from the canonical message.
				transformedMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), meridianMsgName);
				String meridianMessageType = transformedMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
				if (Text.isBlank(meridianMessageType)) {
					transformedMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), transformedMessagePacsAdapter.getMeridianMessageName().getType());
				}
				transformedMessage.setField(Fields.VALUEDATE.getName(), batchableMessage.getString(Fields.VALUEDATE.getName()));			
				csmFormatMessages.add(transformedMessage);
			} 
			return csmFormatMessages;
		} else {
			return csmFormatMessages;
		}
	}
	
	/**
	 * @param pacsDocumentAdapter
	 * @param canonicalMessageList
	 * @throws Exception
	 */
	protected void promoteCanonicalMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> canonicalMessageList) throws Exception {
		// Each canonical message is stamped with the batch file id and put on the profile's
		// batched-message queue in list order.
		if(canonicalMessageList != null && canonicalMessageList.size() > 0) {
			String batchedMessageQueue = objServiceProfile.getBatchedMessageQueue();
			if(canonicalMessageList != null && canonicalMessageList.size() > 0) {
				for(Message canonicalMessage : canonicalMessageList) {		
					canonicalMessage.setField(Fields.BATCHFILEID.getName(), getBatchFileId());
					batchFileProcessorService.putMessage(batchedMessageQueue, canonicalMessage);
				}
			}
		}
	}
	
	protected void updateCanonicalMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> canonicalMessageList) throws Exception{
		// Debits are split into bulks by value date and the other types by batch message id; these
		// keys must match the keys of the adapter's message-id maps.
		SingleKeyMessageSorter valueDateSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_VALUEDATE);
		SingleKeyMessageSorter batchMessageIdSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_BATCHMESSAGEID);
		SingleKeyMessageSorter messageTypeSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_MSGTYPE);
		if(canonicalMessageList != null && canonicalMessageList.size() > 0) {
			SEPAIDFDocumentAdapter adapter = (SEPAIDFDocumentAdapter)pacsDocumentAdapter;
			// Only the groups "Debit", "Cancellation", "Reject", "Reversal" and "Pacs004" are
			// processed; messages of any other type keep their ids.
			Map<String , List<Message>> canonicalMsgsGroupedByMsgType = messageTypeSorter.sort(canonicalMessageList);			
			/*
			 * Processing canonical Debit messages.
			 */
			Map<String , String> msgIds = adapter.getDebitMessageIds();
			// Debits get an empty txIds map; their new transaction ids come from debitTxIdMap
			// instead.
			Map<String , String> txIds = new HashMap<String , String>();
			List<Message> debitMessages = canonicalMsgsGroupedByMsgType.get("Debit");
			if(debitMessages != null && debitMessages.size() > 0) {
				Map<String, List<Message>> debitBulks = valueDateSorter.sort(debitMessages);	
				updateMessageIdAndTxId(msgIds, txIds, debitBulks);
			}
			
			/*
			 * Processing canonical Cancellation messages.
			 */
			msgIds = adapter.getCancellationMessageIds();
			txIds = adapter.getCancellationTransactionIds();
			List<Message> cancellationMessages = canonicalMsgsGroupedByMsgType.get("Cancellation");
			if(cancellationMessages != null && cancellationMessages.size() > 0) {
				Map<String, List<Message>> cancellationBulks = batchMessageIdSorter.sort(cancellationMessages);	
				updateMessageIdAndTxId(msgIds, txIds, cancellationBulks);
			}
			
			/*
			 * Processing canonical Reject messages.
			 */
			msgIds = adapter.getRejectMessageIds();
			txIds = adapter.getRejectMessageTxIds();
			List<Message> rejectMessages = canonicalMsgsGroupedByMsgType.get("Reject");
			if(rejectMessages != null && rejectMessages.size() > 0) {
				Map<String, List<Message>> rejectBulks = batchMessageIdSorter.sort(rejectMessages);	
				updateMessageIdAndTxId(msgIds, txIds, rejectBulks);
			}
			
			/*
			 * Processing Reversal messages.
			 */
			msgIds = adapter.getReversalMessageIds();
			txIds = adapter.getReversalTransactionIds();
			List<Message> reversalMessages = canonicalMsgsGroupedByMsgType.get("Reversal");
			if(reversalMessages != null && reversalMessages.size() > 0) {
				Map<String, List<Message>> reversalBulks = batchMessageIdSorter.sort(reversalMessages);	
				updateMessageIdAndTxId(msgIds, txIds, reversalBulks);
			}
			
			/*
			 * Processing Return messages.
			 */
			msgIds = adapter.getReturnMessageIds();
			txIds = adapter.getReturnTxIds();			
			List<Message> returnMessages = canonicalMsgsGroupedByMsgType.get("Pacs004");
			if(returnMessages != null && returnMessages.size() > 0) {
				Map<String, List<Message>> returnBulks = batchMessageIdSorter.sort(returnMessages);	
				updateMessageIdAndTxId(msgIds, txIds, returnBulks);
			}						
		}
		
	}
	/**
	 * @param messageIds
	 * @param txIds
	 * @param mpmDebitCanonicalMessages
	 * @throws MessageException 
	 */
	private void updateMessageIdAndTxId( Map<String, String> messageIds, Map<String, String> txIds,
			Map<String , List<Message>> mpmDebitCanonicalMessages ) throws MessageException {
		// keys of messageIds are the bulk keys used to group mpmDebitCanonicalMessages.
		for (String valueDate : messageIds.keySet()) {
			// For each bulk key in the adapter's map, every message in that bulk gets the batch
			// message id; the key is a value date for debits and a batch message id for the other
			// types.
			String txId = "";
			String batchMessageId = messageIds.get(valueDate.toString());
			Map<String, String> debitBulkTxIdMap = null;
			// Only debit bulks have an entry here, so for other types this stays null and the
			// lookup falls back to txIds.
			if(debitTxIdMap != null && debitTxIdMap.size() > 0) {
				debitBulkTxIdMap = debitTxIdMap.get(valueDate); // valuedate here is debit bulk value date.
			}
			List<Message> messageList = mpmDebitCanonicalMessages.get(valueDate);
			for(Message canonicalMessage : messageList) {
				PacsMessageAdapter canonicalAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)canonicalMessage);
				PacsDocumentAdapter canonicalPacsDocAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(canonicalMessage.getXmlMessage().getXmlDocument());
				canonicalAdapter.setMessageId(batchMessageId);
				// If it is debit transaction then debit Bulk txid is mapped and used to update the individual debit transaction.
				if(debitBulkTxIdMap != null && debitBulkTxIdMap.size() > 0) {
					String oldTxId = canonicalPacsDocAdapter.getTransactionId()[0];
					txId = debitBulkTxIdMap.get(oldTxId.toString()); 
				} else {
					if(txIds != null) {
						txId = txIds.get(canonicalMessage.getString(Fields.ORIGINALTRANSACTIONID.getName()));
					}
				}
				// A missing or blank lookup leaves the message's existing transaction id in place.
				if(!Text.isBlank(txId)) {
					canonicalAdapter.setTransactionId(txId);
				}
				// The batch file id is stored as a double field on each canonical message.
				canonicalMessage.setField(Fields.BATCHFILEID.getName(), (new Double(batchFileId)).doubleValue());
			}					
		}					
	}	
	
	@Override
	protected String removeNamespacePrefix(String xmlMsg) {
		// After the superclass step, urn1 to urn5 prefixes are stripped from opening and closing
		// tags, e.g. "<urn2:GrpHdr>" becomes "<GrpHdr>".
		String processedXmlMsg = super.removeNamespacePrefix(xmlMsg);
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
		//if xml is starting with urnx then the document
		//won't be valid XML.
		processedXmlMsg = processedXmlMsg.replace("xmlns1", "xmlns");
		// Numbered declarations such as "xmlns3" become plain "xmlns", matching the unprefixed
		// tags.
		processedXmlMsg = processedXmlMsg.replace("xmlns2", "xmlns");
		processedXmlMsg = processedXmlMsg.replace("xmlns3", "xmlns");
		processedXmlMsg = processedXmlMsg.replace("xmlns4", "xmlns");
		processedXmlMsg = processedXmlMsg.replace("xmlns5", "xmlns");
		return processedXmlMsg;
	}
	
	@Override
	public String getNewBatchFileName() {
		String batchFileName = null;
		FileActConnection fileActConnection = null;
		// The physical file name from the profile serves as the pattern for the new name.
		String fileNameRegEx = objServiceProfile.getPhysicalFilename();
		try {
			// If the connection cannot be obtained, the error is only logged and the name is still
			// requested with a null connection.
			fileActConnection = this.getBatchFileProcessor().getFileActConnection();			
		} catch (RepositoryCacheException e) {
			logger.debug("Can't get FileActConnection:");
			e.printStackTrace();
		}
			
		if(getFileFormatConfig().isStep2()) {
			String serviceID = (String) params.get("SERVICEID");
			if(!Text.isBlank(serviceID)){
				// Characters 4 to 6 of the pattern are replaced by the first three letters of
				// SERVICEID in upper case, e.g. "cor1" inserts "COR"; a SERVICEID shorter than
				// three characters makes substring throw.
				StringBuffer sb = new StringBuffer(fileNameRegEx);
				fileNameRegEx = sb.replace(4, 7,  serviceID.substring(0,3).toUpperCase()).toString();
			}
			batchFileName = this.getBatchFileProcessor().getFileNameforStep2(getProfileId(), fileNameRegEx, fileActConnection);
		} else {
			batchFileName = this.getBatchFileProcessor().getFileName(getProfileId(), fileNameRegEx);
		}	
		return batchFileName;
	}
	
	/*
	 * Parses the file format config of the service profile.
	 */
	protected FileFormatConfig getFileFormatConfig() {		
		// Parses the config anew on each call; nothing is cached.
		String fileFormatConfigXML = objServiceProfile.getFileFormatConfig();
		return batchFileProcessorService.parseXml(fileFormatConfigXML);			
	}
	
	/*
	 * This method override the common postProcess method to make changes in application header before writing
	 * into the file. 
	 */
	@Override
	public String postProcess(String xmlMessage)
	{
		final String FDTTM_START_TAG = "<FDtTm>";
		final String FDTTM_END_TAG = "</FDtTm>"; 
	
		StringBuffer input = new StringBuffer(xmlMessage);
	
		/*
		 *  Change the Creation Time of Application Header 
		 */
		int startIndex = input.indexOf(FDTTM_START_TAG);
		int endIndex = input.indexOf(FDTTM_END_TAG);
		// keep only the first 19 characters of the time (yyyy-MM-ddTHH:mm:ss)
		String newFDTime = FDTTM_START_TAG + input.substring(startIndex + 7, endIndex).substring(0,19)+ FDTTM_END_TAG;
		StringBuffer first = new StringBuffer(input.substring(0, startIndex));
		StringBuffer last = new StringBuffer(input.substring(endIndex+8));
		input = first.append(newFDTime).append(last);
	
		// Namespace declarations are adjusted for the outgoing direction only after the header
		// time is trimmed.
		String output = SEPABatchUtil.processNamespaceDeclaration(input.toString(),  Direction.OUTGOING);
		return output;
	}
}
