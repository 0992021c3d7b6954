/*
 * Builds one outbound pacs batch file from the messages that the service profile marks as
 * batchable. perform drives the run: it selects messageId|sequenceId keys with the subclass SQL,
 * loads and renders those messages, feeds the text to the batch template, and writes the file.
 * When back-office batching is on, it also stamps batch ids on the canonical messages and writes a
 * canonical companion file. The txIdMap field carries transaction ids from the template to
 * updateCanonicalMessages within one perform call. On any failure the written batch file goes to
 * the rejection folder, the canonical file is deleted and a CommandException is raised.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.DirectDebit01Template;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Payment01Template;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Subclasses supply the selection SQL, whose four positional parameters are bound in the order
 * queue node, message type, BATCHABLE status and upper-cased network.
 */
public abstract class BatchPacsMessageCommand extends AbstractPacsCommand {
	private static final Logger logger = Logger.getLogger(BatchPacsMessageCommand.class);

	/**
	 * Maps each message id, as a decimal string, to the transaction id the batch assigned; null
	 * when the template type exposes no such map.
	 */
	private Map<String,String> txIdMap;

	public BatchPacsMessageCommand(final GenericDelegate processorService, final Map<String,String> params) {
        super(processorService, params);
    }

	/**
	 * Reads the status type from the first message only, so the whole batch is treated as sharing
	 * it; a null list or a StatusTypeIdentifier failure yields null, which is logged rather than
	 * aborting the batch.
	 */
	protected StatusType getStatusType(final List<Message> pacsMessageList) {
		StatusType statusType = null;
		if(pacsMessageList != null) {
			final Message msg = pacsMessageList.get(0);
			logger.debug("Getting status type msg = " + msg );
			try {
				logger.debug("Getting status type");
				statusType = StatusTypeIdentifier.getStatusType(msg);
			} catch (CommonTransactionalException e) {
				logger.debug("Could not get status type exception occured");
				e.printStackTrace();
			}
			logger.debug("setting idgenerator status type "+ statusType);
		}
		return statusType;
	}

	/**
	 * Reads the NETWORK field of the first message only; a null list or a MessageException yields
	 * null instead of stopping the run.
	 */
	protected String getNetwork(final List<Message> pacsMessageList) {
		String network = null;
		if(pacsMessageList != null) {
			final Message msg = pacsMessageList.get(0);
			logger.debug("Getting network for msg = " + msg );
			try {
				network = (String) msg.getString(Fields.NETWORK.getName());
			} catch (MessageException e) {
				logger.debug("Could not get network, exception occured");
				e.printStackTrace();
			}
			logger.debug("Returning network value " + network);
		}
		return network;
	}

    @Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
         // The connection is closed in the finally block on every path, including the early return
         // when nothing is batchable.
         final FileActConnection fileActConnection = (FileActConnection)batchFileProcessorService.getFileActConnection();
         // Declared outside the try so the catch block can still see which files were produced
         // before the failure.
         String batchFilePathName = null;
         String canonicalBatchFilePathName = null;
         try {
            final List<String> batchableMessageSequenceList = getBatchablePacsMessageIdSequence();

            // No batchable rows means no status change, no file and no audit.
            if(batchableMessageSequenceList == null || batchableMessageSequenceList.isEmpty())
                return;

            // The batch file status changes before any message is loaded, and the catch block does
            // not undo that change if a later step fails.
            preparingBatchFileStatus();
            final List<Message> canonicalMessages = getPacsMessage(batchableMessageSequenceList);
            // The template consumes the rendered text; the Message list is kept for status type,
            // network and the back-office step.
            final List<String> csmMessages = getPacsMessageAsText(canonicalMessages);
            // The hook's result is cast to PacsBatchTemplate, so it must return one; id, status
            // type and network are set before execute, and the last two may be null.
            final PacsBatchTemplate pacsBatchTemplate = (PacsBatchTemplate)getPacsBatchTemplate();
            pacsBatchTemplate.setBatchFileId(getBatchFileId());
            pacsBatchTemplate.setStatusType(getStatusType(canonicalMessages));
            pacsBatchTemplate.setNetwork(getNetwork(canonicalMessages));
            final PacsDocumentAdapter pacsDocumentAdapter =  pacsBatchTemplate.execute(csmMessages);
            // Read after execute so that updateCanonicalMessages, called later, sees the map
            // produced by this run.
            txIdMap = getTxIdMap(pacsBatchTemplate);
            batchFilePathName = writeBatchFile(fileActConnection, pacsDocumentAdapter);
            // Publishes the path in the shared params map so later steps that receive the same map
            // can find the file.
            this.params.put("batchFilePathName", batchFilePathName);
            
            if(isBackOfficeBatchFileEnabled()) {
            	// The currency is read from the batch document and handed to the canonical file
            	// writer together with the batch file path and id.
            	final String batchCurrency = pacsDocumentAdapter.getTotalInterBankSettlementCcy();
            	updateCanonicalMessages(canonicalMessages, pacsDocumentAdapter);
            	
                // generate back-office batch file
	            try {
	            	canonicalBatchFilePathName = CanonicalBatchFileUtil.writeCanonicalBatchFile(objServiceProfile, fileActConnection,
	                		    canonicalMessages, batchFilePathName, batchCurrency, batchFileId, true);
	            } catch(Exception e) {
	                // Rethrown so the outer catch moves the pacs batch file to rejection;
	                // canonicalBatchFilePathName is still null here, so no canonical delete is
	                // attempted.
	                logger.error("Failed to create back-office batch file for batch file with id: " + batchFileId);
	                throw e;
	            }
	            
	            // Both paths are reassigned to their moved locations, so the outer catch and the
	            // audit calls act on the new paths.
	            batchFilePathName = moveBatchFileToProcessedFolder(batchFilePathName); 
	            canonicalBatchFilePathName = moveCanonicalBatchToBackOfficeFolder(canonicalBatchFilePathName);
	            
	            params.put("backOfficeFilePathName", canonicalBatchFilePathName);
            }
            
            // Status is updated only after all files are in place; a failure in promotion or
            // either audit still sends the batch file to rejection.
            updateBatchFileStatus();
            promoteMessages(pacsDocumentAdapter, canonicalMessages);
            writeBatchFileAudit();
            // The canonical audit is written only when this run produced a back-office file.
            if(canonicalBatchFilePathName != null && canonicalBatchFilePathName.length() > 0) {
            	writeCanonicalBatchFileAudit(batchFilePathName);
            }
        }  catch(Exception e) {
             // Every exception from the try, including the rethrown back-office failure, ends here
             // and is wrapped after cleanup.
             String errorMsg = "Exception occured while batching pacs message for the profile "+ objServiceProfile.toString();
             logger.error( errorMsg);
             if(batchFilePathName != null && batchFilePathName.trim().length() > 0) {
                 final String batchFileName = getFileName(batchFilePathName, fileActConnection);
                 // The rejection path is the profile's rejection folder and the file's bare name,
                 // joined with the connection's separator.
                 final String rejectFilePathName = objServiceProfile.getRejectionMessageFolder() + fileActConnection.getFileSeparator() + batchFileName;
                 fileActConnection.moveFile(batchFilePathName, rejectFilePathName);
             }
             
             // if canonical batch file already generated, then delete it
             if(canonicalBatchFilePathName != null && canonicalBatchFilePathName.trim().length() > 0) {
            	 // Removed with java.io.File on the local file system, unlike the batch file which
            	 // is moved through the FileAct connection; a failed delete is only logged.
            	 File file = new File(canonicalBatchFilePathName);
            	 if(!file.delete()) {
                     logger.error( "Failed to delete back-office batch file " + canonicalBatchFilePathName);
                 }
             }            
             throw new CommandException(errorMsg, e);
         } finally {
              if(fileActConnection != null)
                  fileActConnection.close();
         }

    }

    /**
     * Copies the batch message id and the batch file id onto every canonical message and, when a
     * transaction id map exists, sets each message's transaction id from it. Example: a message
     * whose MESSAGEID reads as 4711.0 is looked up under the key "4711".
     */
    protected void updateCanonicalMessages(final List<Message> canonicalMessageList, final PacsDocumentAdapter pacsDocumentAdapter) throws MessageException {
        if(canonicalMessageList == null || canonicalMessageList.size() <= 0) return;
        final String batchMsgId = pacsDocumentAdapter.getMessageId();
        for(Message canonicalMessage : canonicalMessageList) {
            final PacsMessageAdapter canonicalAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) canonicalMessage);
           
            // get updated transaction Id from txIdMap and set to canonical adapter
        	if(txIdMap != null) {
               // MESSAGEID is read as a double, so it is cast to long to drop the fraction before
               // building the string key.
               final long messageId = (long)canonicalMessage.getDouble(Fields.MESSAGEID.getName());
               final String newTxId = (String)txIdMap.get(Long.toString(messageId));
               canonicalAdapter.setTransactionId(newTxId);
        	}
        	
        	// set batch message ID and batch file ID on the canonical message
            canonicalMessage.setField(Fields.BATCHMSGID.getName(), batchMsgId);
            canonicalMessage.setField(Fields.BATCHFILEID.getName(), getBatchFileId());
        }
    }

    /**
     * Only the two template types tested here expose a transaction id map; any other template
     * yields null, and updateCanonicalMessages then leaves transaction ids unchanged.
     */
    private Map<String, String> getTxIdMap(final PacsBatchTemplate pacsBatchTemplate) {
    	if(pacsBatchTemplate instanceof Payment01Template) {
    		return ((Payment01Template)pacsBatchTemplate).getTxIdMap();
    	} else if(pacsBatchTemplate instanceof DirectDebit01Template) {
    		return ((DirectDebit01Template)pacsBatchTemplate).getTxIdMap();
    	} 
    	
    	return null;
	}

	/**
	 * The query must return MESSAGEID, MESSAGESEQUENCEID and INTRANSIT columns and bind four
	 * parameters in the order built in getBatchablePacsMessageIdSequence.
	 */
	public abstract String getBatchSelectSql();

    /**
     * Builds the query arguments from the service profile and delegates the fetch; each returned
     * key has the form messageId|sequenceId.
     */
    public List<String> getBatchablePacsMessageIdSequence() {
        final String selectSql = getBatchSelectSql();

        final String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
        final String meridianMessageType = objServiceProfile.getMessageType();
        final String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        // network is matched in upper case
        final String network = objServiceProfile.getServiceType().toUpperCase();

        int maxNoMessages = (int) objServiceProfile.getMaxNoMessages();
        if (maxNoMessages <= 0)
            maxNoMessages = 300;

        final Object[] args = { batchableMessageQueue, meridianMessageType, batchMessageStatus, network };

        final List<String> batchableMessageSequenceList = getBatchablePacsMessageIdSequenceList(selectSql, args);

        return batchableMessageSequenceList;
    }

    /**
     * Caps both row count and fetch size at the profile's maximum, defaulting to 300 when it is
     * zero or negative, then turns each row into a key. Rows with a non-null INTRANSIT are
     * skipped, so the list can be shorter than the cap. Example: MESSAGEID 4711, MESSAGESEQUENCEID
     * 2 and INTRANSIT null give "4711|2".
     */
    protected List<String> getBatchablePacsMessageIdSequenceList(final String sql, final Object[] args) {

        final JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
        int maxNoMessages = (int) objServiceProfile.getMaxNoMessages();
        if (maxNoMessages <= 0)
            maxNoMessages = 300;
        jdbcTemplate.setMaxRows(maxNoMessages);
        jdbcTemplate.setFetchSize(maxNoMessages);
        final List<Map> batchableMessageList = jdbcTemplate.query(sql, args, new GenericRowMapper());
        final List<String> batchableMessageSequenceList = new ArrayList<String>();
        if (batchableMessageList != null && !batchableMessageList.isEmpty()) {
            for(Map m : batchableMessageList) {
                final Number messageId = (Number)m.get("MESSAGEID");
                final Number sequenceId = (Number)m.get("MESSAGESEQUENCEID");
                // A null id column throws here and aborts the whole batch run.
                final String key =  messageId.toString() + "|" + sequenceId.toString();
                final String intransit = (String)m.get("INTRANSIT");
                if(intransit == null)
                    batchableMessageSequenceList.add(key);
            }

        }

        return batchableMessageSequenceList;
    }

}
