/*
 * Gives concrete STEP2 batchers the steps they share when building an outgoing file. Input
 * messages are converted to CSM format, with each one's transaction id replaced by its own
 * MESSAGEID. A batch template's SEPA header params are filled from the profile's file format
 * config. Grouped messages are stamped with bulk message ids, transaction ids and the batch file
 * id, then put on the profile's batched message queue, and named files can be deleted. The two
 * injected adapter factories are the only instance state. Every step reads its settings through
 * ActionProperties and the service profile it carries.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAIDFDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPAICFTemplate;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.sepa.SEPAUtils;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.joiner.Step2Utils;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>This abstract class acts as a base implementation of a {@link BatchFileBatcher} for STEP2 and provides helper methods
 * to convert, update and enqueue messages, set the SEPA header params on a template and delete batch files.
 * Concrete STEP2 batchers extend this class.
 */
@Component
public abstract class Step2BatchFileBatcher implements BatchFileBatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(Step2BatchFileBatcher.class);

    /**
     * Wraps an XmlMessage so its message id, transaction id and message names can be read or set;
     * every caller casts its Message to XmlMessage first, so non-XML messages throw
     * ClassCastException.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * Wraps a message's XML document; here it reads a document's transaction ids and sets the
     * instructed agent on cancellations.
     */
    @Autowired
    private DocumentAdapterFactory pacsDocumentAdapterFactoryImpl;

    /**
     * Param keys passed to setParam by setSepaParamsOnTemplate when filling a batch template's
     * header.
     */
    private static final String KEY_TESTCODE = "TESTCODE";
    private static final String KEY_FILEREFERENCE = "FILEREFERENCE";
    private static final String KEY_DESTINATIONADDRESS = "DESTINATIONADDRESS";
    private static final String KEY_SENDERADDRESS = "SENDERADDRESS";

    /**
     * Promote canonical messages.
     * 
     * @param canonicalMessageList
     *            the canonical message list
     * @param processorService
     *            the processor service
     * @param actionProperties
     *            the action properties
     * @throws Exception
     */
    protected void promoteCanonicalMessages(List<Message> canonicalMessageList, FileProcessorService processorService, ActionProperties actionProperties)
            throws Exception {

        // A null or empty list does nothing. Otherwise each message gets the batch file id as a
        // long field before it is enqueued, so every enqueued message carries the id of its file.
        if (canonicalMessageList != null && canonicalMessageList.size() > 0) {

            // promotion logic
            ServiceProfileMap.ServiceProfile objServiceProfile = actionProperties.getObjServiceProfile();
            // All messages in the list go to this single queue, taken from the service profile.
            String batchedMessageQueue = objServiceProfile.getBatchedMessageQueue();

            if (canonicalMessageList.size() > 0) {
                // enqueue messages on configured queue
                for (Message templatedMessage : canonicalMessageList) {
                    // longValue unboxes getBatchFileId, so the batch file id must be set on the
                    // properties before this method runs.
                    templatedMessage.setField(Fields.BATCHFILEID.getName(), actionProperties.getBatchFileId().longValue());
                    processorService.putMessage(batchedMessageQueue, templatedMessage);
                }
            }
        }
    }

    /**
     * update canonical message with customized values - messageId ,TransactionId , BatchfileId , InstructedAgent if required
     * 
     * @param bulkTransactionIdByMsgId
     * @param pacsDocumentAdapter
     * @param canonicalMessageList
     * @param processorService
     * @param actionProperties
     * @throws Exception
     */
    protected void updateCanonicalMessages(Map bulkTransactionIdByMsgId, PacsDocumentAdapter pacsDocumentAdapter, List<Message> canonicalMessageList,
            FileProcessorService processorService, ActionProperties actionProperties) throws Exception {
        // A null or empty list does nothing. Otherwise the messages are grouped by message type,
        // and the document adapter's class decides whether the IDF or the ICF bulk types apply.
        // Each type that has messages splits its group with that type's id sorter and passes the
        // parts to updateMessageIdAndTxId.
        if (canonicalMessageList != null && canonicalMessageList.size() > 0) {

            // grouping messages based on message type

            SingleKeyMessageSorter messageTypeSorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_MSGTYPE);

            // Case-insensitive keys let the getMsgSorter lookup below find a group whatever the
            // case of its message type. Keys that differ only in case collapse into one entry, and
            // the group put later replaces the earlier one.
            Map<String, List<Message>> canonicalMessagesGrouped = new TreeMap<String, List<Message>>(String.CASE_INSENSITIVE_ORDER);
            canonicalMessagesGrouped.putAll(messageTypeSorter.sort(canonicalMessageList));

            List<Enum> types;
            // An SEPAIDFDocumentAdapter selects the IDF bulk types; any other adapter, including
            // null, selects the ICF ones.
            if (pacsDocumentAdapter instanceof SEPAIDFDocumentAdapter) {
                types = Arrays.asList(Step2BulkProperties.IDFType.values());
            } else {
                types = Arrays.asList(Step2BulkProperties.ICFType.values());
            }

            for (Enum type : types) {
                // if the map of messages has no messages which are specified by the type then continue
                Step2BulkProperties bulkProperties = Step2BulkProperties.getProperty(type, pacsDocumentAdapter);

                // A type whose message type has no group in the map, or only an empty one, is
                // skipped.
                List<Message> messages = canonicalMessagesGrouped.get(bulkProperties.getMsgSorter());

                if ((messages != null) && (messages.size() > 0)) {
                    // Only the ICF CANCELLATION type has its instructed agent overwritten, and
                    // this happens before its ids are stamped.
                    if (type.equals(Step2BulkProperties.ICFType.CANCELLATION)) {
                        messages = updateInstructedAgent(messages, processorService, actionProperties);
                    }
                    // updateMessageIdAndTxId looks each sub-list up by the keys of the bulk's
                    // getMsgIds map, so this sorter's keys must be those same keys.
                    Map bulks = bulkProperties.getIdSorter().sort(messages);
                    updateMessageIdAndTxId(bulkProperties, bulkTransactionIdByMsgId, bulks, actionProperties);
                }
            }
        }
    }

    /**
     * For each key of the bulk's message id map, every message in the matching sub-list gets that
     * message id, a transaction id when one is found, and the batch file id. A new transaction id
     * comes from this key's entry in bulkTransactionIdByMsgId, looked up by the message's current
     * first transaction id. Only when that entry is missing or empty is the bulk's own txIds map
     * used, looked up by the ORIGINALTRANSACTIONID field.
     */
    private void updateMessageIdAndTxId(Step2BulkProperties pacsBulkProperties, Map bulkTransactionIdByMsgId, Map messages, ActionProperties actionProperties)
            throws MessageException {
        for (String sorter : pacsBulkProperties.getMsgIds().keySet()) {

            String messageId = (String) pacsBulkProperties.getMsgIds().get(sorter);

            Map<String, String> canonicalTransactionIdByPacsTransactionId = null;
            // With a null or empty outer map this stays null, which sends every message to the
            // txIds fallback.
            if ((bulkTransactionIdByMsgId != null) && (bulkTransactionIdByMsgId.size() > 0)) {
                canonicalTransactionIdByPacsTransactionId = (Map<String, String>) bulkTransactionIdByMsgId.get(sorter);
            }

            List<Message> messageList = (List<Message>) messages.get(sorter);
            for (Message canonicalMessage : messageList) {
                PacsMessageAdapter canonicalAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) canonicalMessage);
                PacsDocumentAdapter canonicalPacsDocAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(
                        canonicalMessage.getXmlMessage().getXmlDocument());

                canonicalAdapter.setMessageId(messageId);
                // The header fields carry the ids too: the clearing house's feedback finds its payment by them.
                canonicalMessage.setField(Fields.BATCHMSGID.getName(), messageId);
                // An empty start, or a lookup that finds nothing, leaves the message's existing
                // transaction id untouched, because blank values are never written below.
                String uniqueTransactionId = "";
                if ((canonicalTransactionIdByPacsTransactionId != null) && (canonicalTransactionIdByPacsTransactionId.size() > 0)) {
                    // Only the document's first transaction id is used as the key. With the map
                    // {T1 → U9}, a message whose first id is T1 becomes U9, while one whose first
                    // id is T2 finds null and keeps T2.
                    String oldTransactionId = canonicalPacsDocAdapter.getTransactionId()[0];
                    uniqueTransactionId = canonicalTransactionIdByPacsTransactionId.get(oldTransactionId);
                }else if (pacsBulkProperties.getTxIds() != null) {
                    uniqueTransactionId = (String) pacsBulkProperties.getTxIds().get(
                            canonicalMessage.getString(Fields.ORIGINALTRANSACTIONID.getName()));
                }
                // The adapter and the TRANSACTIONID field are updated together, so the XML and the
                // header field hold the same id.
                if (!Text.isBlank(uniqueTransactionId)) {
                    canonicalAdapter.setTransactionId(uniqueTransactionId);
                    canonicalMessage.setField(Fields.TRANSACTIONID.getName(), uniqueTransactionId);
                }
                // The batch file id is set on every message, whether or not a new transaction id
                // was found.
                canonicalMessage.setField(Fields.BATCHFILEID.getName(), actionProperties.getBatchFileId().longValue());

            }
        }
    }
    
    /**
     * Reads the receiving institution from the profile's file format config once, then writes it
     * into each document as the InstdAgt BIC. The list is changed in place and the same list is
     * returned. Each document adapter must be an MPMCancellationPacsDocumentAdapter, or the cast
     * throws ClassCastException.
     */
    private List<Message> updateInstructedAgent(List<Message> messages, FileProcessorService processorService, ActionProperties actionProperties)
            throws MessageException {
        FileFormatConfig fileFormatConfig = processorService.parseXml(actionProperties.getObjServiceProfile().getFileFormatConfig());
        for (Message msg : messages) {
            PacsDocumentAdapter cancAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(msg.getXmlMessage().getXmlDocument());
            ((MPMCancellationPacsDocumentAdapter) cancAdapter).setBICAgt("InstdAgt", fileFormatConfig.getRcvgInst());
        }

        return messages;
    }

    /**
     * <p>Extracts messages and sets the correct transaction ID and message type in each to prepare for batching
     *
     * @param pacsMessageList the messages to process
     * @return
     * @throws Exception
     */
    public List<Message> getCSMFormatMessages(List<Message> pacsMessageList) throws Exception {

        List<Message> csmFormatMessages = new ArrayList<Message>();

        if (pacsMessageList == null || pacsMessageList.isEmpty()) {
            return csmFormatMessages;
        }

        for (Message batchableMessage : pacsMessageList) {
            PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) batchableMessage);

            // Extract the MESSAGEID field from batchableMessage and set it as TransactionID so that we don't rely upon it being in the entity
            long messageId = (long)batchableMessage.getDouble(Fields.MESSAGEID.getName());
            pacsMessageAdapter.setTransactionId(Long.toString(messageId)); // we know that messageID is a unique value

            Message transformedMessage = PacsUtil.getCsmFormatMessage(batchableMessage);

            PacsMessageAdapter transformedMessagePacsAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) transformedMessage);
            String meridianMsgName = transformedMessagePacsAdapter.getMeridianExternalMessageName().getType();
            transformedMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), meridianMsgName);

            String meridianMessageType = transformedMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
            // An existing Meridian message type on the converted message is kept; only a blank one
            // is filled from the adapter.
            if (Text.isBlank(meridianMessageType)) {
                transformedMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), transformedMessagePacsAdapter.getMeridianMessageName().getType());
            }

            // overwriting valueDate of message with value date from batchableMessage
            transformedMessage.setField(Fields.VALUEDATE.getName(), batchableMessage.getString(Fields.VALUEDATE.getName()));
            csmFormatMessages.add(transformedMessage);
        }

        return csmFormatMessages;
    }

    /**
     * @param pacsBatchTemplate pacsBatchTemplate
     * @param processorService processorService
     * @param actionProperties  actionProperties
     * @return the file reference for the batch file
     * @throws RepositoryCacheException RepositoryCacheException
     * @throws IOException              IOException
     */
    protected String getFileReference(AbstractPacsBatchTemplate pacsBatchTemplate, FileProcessorService processorService,
            ActionProperties actionProperties) throws RepositoryCacheException, IOException {
        ServiceProfileMap.ServiceProfile objServiceProfile = actionProperties.getObjServiceProfile();
        String fileFormatConfigXML = objServiceProfile.getFileFormatConfig();
        FileFormatConfig ffConfig = processorService.parseXml(fileFormatConfigXML);
        final String fileReference;
        if (ffConfig.isStep2()) {
            FileActConnection fileActConnection = processorService.getFileActConnection();
            String physicalFileName = objServiceProfile.getPhysicalFilename();
            Long profileId = actionProperties.getProfileId();
            if (pacsBatchTemplate instanceof SEPAICFTemplate) {
                fileReference = SEPAUtils
                        .getFileReference(processorService, profileId, physicalFileName, fileActConnection);
            } else {
                fileReference = Step2Utils
                        .getDDFileReference(processorService, profileId, physicalFileName, fileActConnection);
            }
        } else {
            BatchFileProcessorService batchFileProcessor = (BatchFileProcessorService) processorService;
            String fileNameRegEx = objServiceProfile.getPhysicalFilename();
            // Unboxing into a primitive long means a null profile id throws NullPointerException
            // on this path.
            long profileId = actionProperties.getProfileId();
            fileReference = batchFileProcessor.getFileName(profileId,fileNameRegEx);
        }
        return fileReference;
    }

    /**
     * Sets four header params in this order: sending institution, receiving institution, file
     * reference and test code. The file reference comes from getFileReference, which parses the
     * same config string a second time; the other three come from the profile's file format
     * config.
     */
    protected void setSepaParamsOnTemplate(AbstractPacsBatchTemplate pacsBatchTemplate,
            FileProcessorService processorService, ActionProperties actionProperties)
            throws RepositoryCacheException, IOException {
        FileFormatConfig fileFormatConfig = processorService.parseXml(actionProperties.getObjServiceProfile().getFileFormatConfig());
        pacsBatchTemplate.setParam(KEY_SENDERADDRESS, fileFormatConfig.getSndgInst());
        pacsBatchTemplate.setParam(KEY_DESTINATIONADDRESS, fileFormatConfig.getRcvgInst());
        pacsBatchTemplate.setParam(KEY_FILEREFERENCE, getFileReference(pacsBatchTemplate, processorService, actionProperties));
        pacsBatchTemplate.setParam(KEY_TESTCODE, fileFormatConfig.getTstCode());
    }

    /**
     * Deletes each comma-separated path in csvFileNames, and blank input does nothing. Names are
     * not trimmed, so "a.xml, b.xml" tries to delete " b.xml" with its leading space. A file whose
     * delete returns false is only logged, and the loop goes on with the remaining names.
     */
    protected void deleteBatchFiles(String csvFileNames) {
        if (Text.isBlank(csvFileNames)) {
            return;
        }

        List<String> fileNamesList = Arrays.asList(csvFileNames.split(","));
        for (String fileName : fileNamesList) {
            File file = new File(fileName);
            if (!file.delete()) {
                LOGGER.error("Failed to deletebatch file " + fileName);
            }
        }

    }
}
