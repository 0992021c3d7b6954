package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileWriter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileMover;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonPacsService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.CanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.DirectDebit01Template;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Payment01Template;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Batching logic for PACS messages
 *
 */
@Component("defaultBatchFileBatcher")
public class DefaultBatchFileBatcher implements BatchFileBatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBatchFileBatcher.class);

    @Autowired
    private CommonPacsService commonPacsService;
    
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;
    
    @Autowired
    private CommonBatchingService commonBatchingService;
    
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    
    @Autowired
    private BatchFileStateService batchFileStateService;
    
    @Resource(name = "defaultBatchFileWriter")
    private BatchFileWriter defaultBatchFileWriter;

    private FileProcessorService processorService;
    private ActionProperties properties;
    
    /**
     * Used when the service profile's maximum message count is zero or negative.
     */
    private static final int DEFAULT_MAX_NO_MESSAGE = 300;
    /**
     * Filled by MessageFormat: {0} is the distinct field column name and {1} is the extra
     * condition, so only six values are bound; with an empty wildcard the query ends in "AND
     * SENDERADDRESS=? ORDER BY MESSAGEID" when the distinct field is the sender address.
     */
    private static final String BASIC_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND UPPER(NETWORK)=? AND {0}=? {1} ORDER BY MESSAGEID";
    
    /**
     * Top level method called by actual action classes
     * @param batchTemplateFactory
     * @param processorService
     * @param properties
     * @throws BatchFileActionException 
     */
    @Override
    public void batch(final BatchTemplateFactory batchTemplateFactory,
            final FileProcessorService processorService,
            final ActionProperties properties) throws BatchFileActionException {

        // The services and properties are stored on the instance because the helpers below read
        // them, so each batch call replaces the state left by the previous call.
        this.processorService = processorService;
        this.properties = properties;
        
        final ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
        String canonicalBatchFilePathName = null;

        // The candidate list is read before the connection and the batch file id exist, so the
        // catch block can pass it to rejectBatchFile whatever step fails later.
        final List<String> batchableMessageSequenceList = getBatchablePacsMessageIdSequence();

        FileActConnection fileActConnection = null;
        try {
        	fileActConnection = processorService.getFileActConnection();
        	// no batchable messages - nothing to do
            if (batchableMessageSequenceList == null || batchableMessageSequenceList.isEmpty()) {
                // Returning here allocates no batch file id; the finally block still closes the
                // connection.
                return;
            }

            // here we "commit" to batch the messages
            // allocate a new batch file id for the batch being prepared
            final Long newBatchFileId = batchFileStateService.prepareStatus(properties, BatchFileStatus.PREPARINGBATCH);
            // The id is set on the properties before anything reads it: the template, the
            // canonical file, the promoted messages and the audits all take it from there.
            properties.setBatchFileId(newBatchFileId);
            
            // retrieve the pacs message(s) sequence that are candidates for batching
            final List<Message> canonicalMessages = commonPacsService.getPacsMessage(batchableMessageSequenceList, processorService, properties);
            
            // get the text of each pacs message
            final List<String> csmMessages = commonPacsService.getPacsMessageAsText(canonicalMessages);

            // instantiate the appropriate template
            final PacsBatchTemplate pacsBatchTemplate = commonPacsService.getPacsBatchTemplate(batchTemplateFactory, objServiceProfile);
            pacsBatchTemplate.setBatchFileId(properties.getBatchFileId());
            pacsBatchTemplate.setStatusType(commonPacsService.getStatusType(canonicalMessages));
            pacsBatchTemplate.setNetwork(commonPacsService.getNetwork(canonicalMessages));

            // batch the messages
            final PacsDocumentAdapter pacsDocumentAdapter = pacsBatchTemplate.execute(csmMessages);
            
            // The map comes from the template after execute, so it holds the transaction ids set
            // during batching; it is null for templates other than Payment01Template and
            // DirectDebit01Template.
            final Map<String, String> txIdMap = getTxIdMap(pacsBatchTemplate);

            // write the batch file as per user specifications
            final Boolean isBackOfficeEnabled = commonUnbatchingService.isBackOfficeBatchFileEnabled(properties.getObjServiceProfile());
            String batchFilePathName = defaultBatchFileWriter.write(
            		pacsDocumentAdapter.serializeXmlObject(),
                    isBackOfficeEnabled, processorService, properties);
            properties.setBatchFilePathName(batchFilePathName);
            

            // The canonical messages are changed only in back office mode, because only the
            // canonical batch file is written from them.
            if (isBackOfficeEnabled) {
                final String batchCurrency = pacsDocumentAdapter.getTotalInterBankSettlementCcy();

                // canonical message - adjust the transaction id of each individual message
                updateCanonicalMessages(txIdMap, canonicalMessages, pacsDocumentAdapter);

                // write the canonical batch file (needs to be done prior to promoting the messages)
                try {
                    // The canonical file must be written before promoteMessages puts the messages
                    // on the batched queue, and it is written from messages that already carry the
                    // new transaction ids.
                    canonicalBatchFilePathName = CanonicalBatchFileUtil.writeCanonicalBatchFile(
                    		objServiceProfile, 
                    		fileActConnection, 
                    		canonicalMessages, 
                    		batchFilePathName, 
                    		batchCurrency, 
                    		properties.getBatchFileId(), 
                    		true);
                } catch (Exception e) {
                	// The underlying cause is not chained; only the batch file id is passed into
                	// the error message.
                	throw new BatchFileActionException(
                            BatchFileError.CREATE_BO_FILE_OUTGOING.getMessage(properties.getBatchFileId()));
                }
                
                BatchFileMover batchFileMover = AppContextManager.getBean(BatchFileMover.class, processorService, properties);
                
                // move batch file to 'processed' directory
                // update properties with new backing batch file name
                // this is needed since for one batching operation, it can result into multiple batch files with separator being used
                batchFilePathName = batchFileMover.moveBatchFileToProcessedFolder(batchFilePathName);
                properties.setBatchFilePathName(batchFilePathName);

                // move canonical batch file to 'backoffice' directory
                // update properties with new backing back office file name
                // this is needed since for one batching operation, it can result into multiple canonical batch files with separator being used
                canonicalBatchFilePathName = batchFileMover.moveCanonicalBatchToBackOfficeFolderBySeparator(canonicalBatchFilePathName);
                properties.setBackOfficeFilePathName(canonicalBatchFilePathName);
            }
            
            
            // mark the batch file as batched
            batchFileStateService.updatePreparingStatus(properties, BatchFileStatus.BATCHED);

            // promote individual messages into batched and also store the batchfileid in them
            promoteMessages(pacsDocumentAdapter, canonicalMessages);

            // insert audit for batch file
            batchFileStateService.insertAudit(properties, false);

            // The back office audit is inserted only when a canonical file was written, which
            // happens only in back office mode.
            if (canonicalBatchFilePathName != null && canonicalBatchFilePathName.length() > 0){
            	// insert audit for back office batch file
    			batchFileStateService.insertAudit(properties, true);
            }
            
        } catch (Exception e) {
            // Any failure after selection, including a failure before the batch file id was
            // allocated, rejects every selected message and then rethrows with the cause attached.
            commonBatchingService.rejectBatchFile(batchableMessageSequenceList, processorService, properties);
            throw new BatchFileActionException(
                    BatchFileError.BATCHING_PACS.getMessage(objServiceProfile.toString()), e);
        }

        finally {
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}
    }

    /**
     * Builds the selection from the service profile and the distinct field value that the batching
     * processor stored on the properties.
     */
    private List<String> getBatchablePacsMessageIdSequence() {
        final String selectSql = MessageFormat.format(BASIC_SQL, properties.getDistinctField(), properties.getTrnoWildcard());

        final ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
        final String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
        final String meridianMessageType  = objServiceProfile.getMessageType();
        final String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        final String network = objServiceProfile.getServiceType().toUpperCase();
        final String distinctFieldValue = properties.getDistinctFieldValue();

        Object[] args = {batchableMessageQueue, meridianMessageType, batchMessageStatus,
                network,  distinctFieldValue};

        return getBatchablePacsMessageIdSequenceList(selectSql, args);
    }
    
    /**
     * Promote all pacs messages in <code>pacsMessageList</code> to the batched message queue
     *
     * @param pacsDocumentAdapter           the pacs document adapter
     * @param pacsMessageList               the list of pacs messages to promote
     * @throws Exception
     */
    private void promoteMessages(final PacsDocumentAdapter pacsDocumentAdapter,
                                 final List<Message> pacsMessageList) throws Exception {
        if (pacsMessageList == null || pacsMessageList.isEmpty()) {
            return;
        }

        // add file id and promote
        final String batchedMessageQueue = properties.getObjServiceProfile().getBatchedMessageQueue();

        for (Message batchedMessage : pacsMessageList) {
            // indicate the batch file id it belongs to
        	batchedMessage.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());

            // MESSAGEID is read as a double and cast to long, so "12345" rather than "12345.0"
            // matches the keys in the adapter's transaction id map.
            final String messageId = Long.toString((long)batchedMessage.getDouble(Fields.MESSAGEID.getName())) ;
            final String txId = (String) pacsDocumentAdapter.getOldNewTransactionIdMap().get(messageId);

            // get the adapter
            final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)batchedMessage);

            // if a new transaction id was assigned, set it
            if (txId != null) {
            	pacsMessageAdapter.setTransactionId(txId);
            }
            pacsMessageAdapter.setMessageId(pacsDocumentAdapter.getMessageId());

            // Each message is put on the batched queue one at a time, so a failure partway leaves
            // the earlier messages already promoted.
            processorService.putMessage(batchedMessageQueue, batchedMessage);
        }
    }

    /**
     * Updates the new transaction id of every transaction in the canonical pacs messages,
     * and sets the batch message id and batch file id.
     * @param txIdMap
     *   new transaction id per message id; when null, the transaction ids are left unchanged
     *
     * @param canonicalMessageList
     * @param pacsDocumentAdapter
     * @throws MessageException
     */
    private void updateCanonicalMessages(final Map<String, String> txIdMap, final List<Message> canonicalMessageList, final PacsDocumentAdapter pacsDocumentAdapter) throws MessageException {
        if (canonicalMessageList == null || canonicalMessageList.size() <= 0) {
            return;
        }

        final String batchMsgId = pacsDocumentAdapter.getMessageId();

        for (Message canonicalMessage : canonicalMessageList) {
            final PacsMessageAdapter canonicalAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)canonicalMessage);
            if (txIdMap != null) {
                // The same double to long conversion is used here so the key matches the keys of
                // txIdMap.
                final long messageId = (long)canonicalMessage.getDouble(Fields.MESSAGEID.getName()) ;
                final String newTxId = txIdMap.get(Long.toString(messageId));
                // A message that has no entry in a non-null map gets a null transaction id.
                canonicalAdapter.setTransactionId(newTxId);
            }
            canonicalMessage.setField(Fields.BATCHMSGID.getName(), batchMsgId);
            canonicalMessage.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());
        }
    }
    
    private Map<String, String> getTxIdMap(final PacsBatchTemplate pacsBatchTemplate) {
        if (pacsBatchTemplate instanceof Payment01Template) {
            return ((Payment01Template) pacsBatchTemplate).getTxIdMap();
        } else if (pacsBatchTemplate instanceof DirectDebit01Template) {
            return ((DirectDebit01Template) pacsBatchTemplate).getTxIdMap();
        }
        return null;
    }

    private List<String> getBatchablePacsMessageIdSequenceList(String sql, Object[] args) {
        final JdbcTemplate jdbcTemplate = processorService.getMessageManagerDBJdbcTemplate();
        // The profile limit is cast to int; zero or negative falls back to 300.
        int maxNoMessages = (int)properties.getObjServiceProfile().getMaxNoMessages();
        
        if(maxNoMessages<=0){
        	maxNoMessages = DEFAULT_MAX_NO_MESSAGE;
        }
        
        // The max row and fetch size settings stay on the shared JdbcTemplate after this query, so
        // later queries through it inherit them.
        jdbcTemplate.setMaxRows(maxNoMessages);
        jdbcTemplate.setFetchSize(maxNoMessages);
        
        final List<Map> batchableMessageList = (List<Map>) jdbcTemplate.query(
        		sql, args, new GenericRowMapper());
        final List<String> batchableMessageSequenceList = new ArrayList<String>();
        
        if (batchableMessageList != null && !batchableMessageList.isEmpty()) {

            for (Map m : batchableMessageList) {

                final Number messageId = (Number) m.get("MESSAGEID");
                final Number sequenceId = (Number) m.get("MESSAGESEQUENCEID");
                // The key has the form "messageId|sequenceId", for example "1001|3".
                String key = messageId.toString() + "|" + sequenceId.toString();

                final String intransit = (String) m.get("INTRANSIT");
                // Rows with any INTRANSIT value are skipped after the fetch, so fewer than
                // maxNoMessages keys can come back even when more messages are batchable.
                if (intransit == null) {
                	batchableMessageSequenceList.add(key);
                }
            }
            
        }

        return batchableMessageSequenceList;
    }
}
