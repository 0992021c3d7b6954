/*
 * Builds one BACS batch file from the comma-separated message ids stored on ActionProperties. It
 * first registers a new batch file in PREPARINGBATCH state and loads the canonical messages. Each
 * message is stamped with a shared batch message id and the new file id. The messages are rendered
 * through the BACS batch template, serialized, written, and moved to the processed folder. When
 * the profile enables back office files, a canonical copy is also written and moved, and an audit
 * entry is added. Each message is then promoted, and the file is marked BATCHED and audited.
 * ActionProperties carries state from step to step: the file id, file name and path names.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.generator.BacsCsmIdGeneratorFactory;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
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
import com.oblatro.meridian.runtime.userapi.batch.message.template.MessageBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.ICSMIdGenerator;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("bacsBatchFileBatcher")
public class BacsBatchFileBatcher implements BatchFileBatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(BacsBatchFileBatcher.class);

    @Autowired
    private CommonPacsService commonPacsService;

    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    @Autowired
    private CommonBatchingService commonBatchingService;

    @Autowired
    private BatchFileStateService batchFileStateService;

    @Autowired
    private MessageBatchTemplate bacsMessageBatchTemplate;

    @Autowired
    private BatchFileWriter bacsBatchFileWriter;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private BacsCsmIdGeneratorFactory bacsCsmIdGeneratorFactory;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

    @Autowired
    private BacsService bacsServiceImpl;

    @Override
    public void batch(final BatchTemplateFactory batchTemplateFactory, final FileProcessorService processorService,
            final ActionProperties properties) throws BatchFileActionException {
        ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();

        // A blank id list ends the run before any batch file id is created, so nothing is written
        // and nothing is audited.
        String batchableMessageIds = properties.getBatchableMessageIds();
        if (Text.isBlank(batchableMessageIds)) {
            LOGGER.info("No batchable BACS messages.");
            return;
        }

        // Prepare status for file establishment
        Long newBatchFileId = batchFileStateService.prepareStatus(properties, BatchFileStatus.PREPARINGBATCH);
        // The new id must be on the properties before updateCanonicalMessages runs, because that
        // method stamps it into every message.
        properties.setBatchFileId(newBatchFileId);
        try {
            List<Message> canonicalMessages = commonPacsService.getCanonicalMessages(batchableMessageIds,
                    processorService, properties);
            // Ids are stamped before the template runs, so the rendered file carries the new batch
            // message and transaction ids.
            updateCanonicalMessages(canonicalMessages, properties);
            Message bacsMessage = getBacsMessageBatchTemplate().execute(canonicalMessages);
            Boolean isBackOfficeEnabled = commonUnbatchingService.isBackOfficeBatchFileEnabled(objServiceProfile);
            // This step stores the batch file path on the properties, and writeBackOfficeMessage
            // reads it, so the two calls must stay in this order.
            writeBatchFileMessage(bacsMessage, isBackOfficeEnabled, processorService, properties);

            if (isBackOfficeEnabled) {
                writeBackOfficeMessage(canonicalMessages, processorService, properties);
                // The back office audit is written with true; the general audit after promotion is
                // written with false.
                batchFileStateService.insertAudit(properties, true);
            }
            // Messages are promoted only after every file has been written, so a failed write
            // leaves them unpromoted.
            canonicalMessages.forEach(
                    msg -> commonBatchingService.promoteMessage(msg, processorService, properties));

            // Update meridian messages, command, msg chain to batched state
            batchFileStateService.updatePreparingStatus(properties, BatchFileStatus.BATCHED);
            batchFileStateService.insertAudit(properties, false);
            return;
        } catch (MessageException | CommonTransactionalException e) {
            // The stored id string is split on commas; for example "12,13" becomes ["12", "13"],
            // and every message in that list is rejected.
            commonBatchingService.rejectBatchFile(Arrays.asList(batchableMessageIds.split(",")), processorService,
                    properties);
            throw new BatchFileActionException("Exception occured while batching pacs message for the profile "
                    + properties.getObjServiceProfile().toString(), e);
        }
    }

    /**
     * Serializes the rendered message and writes it through the BACS writer. It then moves the
     * written file into the processed folder and stores the moved path, not the written one, on
     * the properties.
     */
    private void writeBatchFileMessage(final Message bacsMessage, final Boolean isBackOfficeEnabled,
            final FileProcessorService processorService, final ActionProperties properties)
            throws MessageException, BatchFileActionException {
        String batchFilePathName = bacsBatchFileWriter.write(bacsServiceImpl.serialize(bacsMessage),
                isBackOfficeEnabled, processorService, properties);
        // The mover bean is looked up with the processor service and properties as arguments, so
        // it acts on this profile's connection and folders.
        BatchFileMover batchFileMover = AppContextManager.getBean(BatchFileMover.class,
                processorService, properties);
        batchFilePathName = batchFileMover.moveBatchFileToProcessedFolder(batchFilePathName);
        properties.setBatchFilePathName(batchFilePathName);
    }

    /**
     * Writes a canonical copy of all the batch messages alongside the BACS file, named from the
     * batch file path and the batch file id. It then moves that copy to the back office folder and
     * stores the new path on the properties. Any exception, including a bad cast or an empty list,
     * is wrapped in a BatchFileActionException.
     */
    private void writeBackOfficeMessage(final List<Message> canonicalMessages,
            final FileProcessorService processorService, final ActionProperties properties)
            throws BatchFileActionException {
        try {
            FileActConnection fileActConnection = processorService.getFileActConnection();
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) canonicalMessages.get(0));
            // The currency of the first message is used for the whole canonical file.
            String currency = adapter.getInterBankSettlementAmtCcy();
            String canonicalBatchFilePathName = CanonicalBatchFileUtil.writeCanonicalBatchFile(
                    properties.getObjServiceProfile(), fileActConnection, canonicalMessages,
                    properties.getBatchFilePathName(), currency, properties.getBatchFileId(), true);

            BatchFileMover batchFileMover = AppContextManager.getBean(BatchFileMover.class,
                    processorService, properties);
            canonicalBatchFilePathName =
                    batchFileMover.moveCanonicalBatchToBackOfficeFolderBySeparator(canonicalBatchFilePathName);
            properties.setBackOfficeFilePathName(canonicalBatchFilePathName);
        } catch (Exception e) {
            throw new BatchFileActionException("Failed to write back office message", e);
        }
    }


    /**
     * The first message picks the id generator and produces one batch message id, which every
     * message in the file shares. The profile's file number replaces the "%$#" marker in that id.
     * For example, a generated "ABC%$#" with file number "7" becomes "ABC7".
     */
    protected void updateCanonicalMessages(final List<Message> canonicalMessages, final ActionProperties properties)
            throws MessageException, CommonTransactionalException {
        PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) canonicalMessages.get(0));
        ICSMIdGenerator idGenerator = bacsCsmIdGeneratorFactory.getGenerator(adapter);
        // the generated batch message id carries a placeholder for the profile's file number
        String batchMessageId = idGenerator.getBatchMessageId(adapter).replace("%$#",
                BACSUtil.getFileNumber(properties.getProfileId()));

        for (Message canonicalMessage : canonicalMessages) {
            PacsMessageAdapter canonicalAdapter = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) canonicalMessage);
            // The status type is worked out before the message id changes, and only decides
            // whether a new transaction id is generated.
            StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(canonicalMessage);
            canonicalAdapter.setMessageId(batchMessageId);
            // Messages of status type RETURN keep their existing transaction id; every other
            // message gets a new one from the generator.
            if (statusType != StatusType.RETURN) {
                String transactionId = idGenerator.getTransactionId(canonicalAdapter);
                canonicalAdapter.setTransactionId(transactionId);
            }
            // The batch message id and file id are also copied into message fields, so they are
            // stored with each message.
            canonicalMessage.setField(Fields.BATCHMSGID.getName(), batchMessageId);
            canonicalMessage.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());
        }
        // The batch file name is the same string as the shared batch message id.
        properties.setBatchFileName(batchMessageId);
    }

    /**
     * batch() reads the template through this protected getter, so a subclass that overrides it
     * changes the template used for rendering.
     */
    protected MessageBatchTemplate getBacsMessageBatchTemplate() {
        return bacsMessageBatchTemplate;
    }
}
