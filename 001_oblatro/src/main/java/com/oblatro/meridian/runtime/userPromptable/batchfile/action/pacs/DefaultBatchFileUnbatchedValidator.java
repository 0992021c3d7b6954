/*
 * Turns the split PACS documents stored for a batch file into framework messages, checks them, and
 * completes the batch. For credit-transfer or direct-debit message types, every document must
 * carry a transaction id and an interbank settlement currency, and that currency must be the same
 * for all documents. When the profile enables back-office batch files, each message is also
 * cloned, transformed to canonical form, given an MPM event and written to a canonical batch file.
 * After the loop the messages are put on the node, the canonical file (if any) and the batch file
 * are moved, and the batch is marked BATCHED. The helpers read the processorService and properties
 * fields, so validate must set them first; the split messages are deleted in finally whatever the
 * outcome.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMFilterHelper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileMover;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.CanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultBatchFileUnbatchedValidator")
public class DefaultBatchFileUnbatchedValidator implements
        BatchFileUnbatchedValidator {
    /**
     * Reuseable log instance.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(DefaultBatchFileUnbatchedValidator.class);
    /**
     * Common unbatching service.
     */
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;
    /**
     * Batch file state service.
     */
    @Autowired
    private BatchFileStateService batchFileStateService;
    /**
     * Pacs Message Adapter factory.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    /**
     * File processor service.
     */
    private FileProcessorService processorService;
    /**
     * Action properties.
     */
    private ActionProperties properties;

    /**
     * Exceptions are wrapped as BatchFileActionException: TransformationMappingException maps to
     * TRANSFORMATION, and any other exception, including a BatchFileActionException thrown inside,
     * maps to POST_VALIDATION.
     */
    @Override
    public void validate(
            final FileProcessorService pprocessorService,
            final ActionProperties pproperties)
            throws BatchFileActionException {

        // Both fields are overwritten on every call and are read later by writeCanonicalBatchFile
        // and by the finally block, so the assignments must come before the try.
        processorService = pprocessorService;
        properties = pproperties;
        try {

            // Loads the adapters previously saved for this batch file id; the same id is used to
            // delete them in finally.
            List<PacsDocumentAdapter> splitPacsAdapterList =
                    getSplitPacsMessages(properties.getBatchFileId());

            // A null or empty list is not treated as an error; the batch is rejected with
            // "ApplicationError" instead.
            if (splitPacsAdapterList != null
                    && !splitPacsAdapterList.isEmpty()) {

                ServiceProfileMap.ServiceProfile objServiceProfile =
                        properties.getObjServiceProfile();

                // Variables for Canonical batch
                String parentBatchCurrency = null;
                // This stays null when back-office files are disabled, and that null is what
                // rollbackCanonicalBatchfile receives if putting messages fails.
                String canonicalBatchfilePathName = null;

                // list for pacs message
                List<Message> pacsMerdianMessageList = new ArrayList<>();

                // List for Canonical Batch
                List<Message> canonicalMessageList = new ArrayList<>();

                // Any exception in this loop stops the whole batch before any message is put on
                // the node, because the puts happen only after the loop.
                for (PacsDocumentAdapter adapter : splitPacsAdapterList) {
                    String messageType =
                            objServiceProfile.getMessageType();
                    // validate currency and TID
                    if (CSMFilterHelper
                            .isMessageCTorDD(messageType)) {
                        // The transaction id is an array, so a null array and a zero-length array
                        // are both rejected with REJECT_TID_NOT_SET.
                        if (adapter.getTransactionId() == null
                                || adapter.getTransactionId().length <= 0) {
                            throw new BatchFileActionException(
                                    BatchFileError.REJECT_TID_NOT_SET
                                            .getMessage(
                                                    properties.getBatchFileId(),
                                                    adapter.getPacsDocument()));
                        }

                        if (adapter.getTotalInterBankSettlementCcy() == null) {
                            throw new BatchFileActionException(
                                    BatchFileError.REJECT_CURR_NOT_SET
                                            .getMessage(
                                                    properties.getBatchFileId(),
                                                    adapter.getPacsDocument()
                                            ));
                        }

                        // validate currency is set properly inside batched
                        // messages then update parent batch currency
                        if (parentBatchCurrency == null) {
                            // The first adapter fixes the batch currency and every later adapter
                            // must match it exactly; for example EUR, EUR, USD fails on the third
                            // with REJECT_CURR_DIFF. The comparison uses equals, so case
                            // differences also count as a mismatch.
                            parentBatchCurrency =
                                    adapter.getTotalInterBankSettlementCcy();
                        } else if (!parentBatchCurrency.equals(
                                adapter.getTotalInterBankSettlementCcy())) {
                            // msg currency and batch currency does not match
                            // reject the batch
                            throw new BatchFileActionException(
                                    BatchFileError.REJECT_CURR_DIFF
                                            .getMessage(
                                                    properties.getBatchFileId())
                            );
                        }
                    }

                    // Create Meridian message for given adapter
                    Message adapterMessage =
                            BatchUtil.getMessageForAdapter(adapter,
                                    objServiceProfile.getBatchedMessageQueue()
                            );

                    // Add object in list to add to queue later
                    pacsMerdianMessageList.add(adapterMessage);


                    // A null service type would make the string switch throw NullPointerException,
                    // which the outer catch reports as POST_VALIDATION.
                    String serviceType = objServiceProfile
                            .getServiceType();

                    // set MP currency if required
                    switch (serviceType) {
                        // The list already holds this same message object, so the currency field
                        // set here is present when the list is put on the node later. It is also
                        // set before the message is cloned for the canonical copy.
                        case "QATCH":
                            adapterMessage.setField(Fields.CURRENCYCODE.getName(),
                                    "QAR");
                            break;
                        case "EGACH":
                            adapterMessage.setField(
                                    Fields.CURRENCYCODE.getName(),
                                    "EGP");
                            break;
                        // Any other service type leaves the currency field as BatchUtil produced
                        // it.
                        default:
                            break;
                    }

                    // The back-office setting is checked again for each adapter and twice after
                    // the loop, so all three checks must agree for the canonical list, file and
                    // move to stay consistent.
                    if (commonUnbatchingService.isBackOfficeBatchFileEnabled(
                            objServiceProfile)) {
                        // Clone Message
                        Message clonedMsg = cloneMessage(adapter,
                                adapterMessage, properties, null);
                        // Transform Message to canonical form
                        Message canonicalMsg = transformMessage(clonedMsg,
                                properties);
                        // Populate MPM Event on message
                        populateMPMEvent(canonicalMsg);
                        // add to list
                        canonicalMessageList.add(canonicalMsg);
                    }
                }

                // Write canonical batch file if configured
                if (commonUnbatchingService.isBackOfficeBatchFileEnabled(
                        objServiceProfile)) {
                    // The canonical file is written before any message is put, and it receives
                    // parentBatchCurrency, which is still null if the message type was not credit
                    // transfer or direct debit.
                    try {
                        // Write canonical batch
                        canonicalBatchfilePathName =
                                writeCanonicalBatchFile(canonicalMessageList,
                                        parentBatchCurrency);
                    } catch (Exception e) {
                        // throw the filter exception to handle all exceptions
                        // in one block.
                        throw new BatchFileActionException(
                                BatchFileError.CREATE_BO_FILE_INCOMING
                                        .getMessage(properties.getBatchFileId(),
                                                properties
                                                        .getBatchFilePathName())
                                , e);
                    }
                }

                // If putting the messages fails, the canonical file written above is rolled back
                // before the exception goes on to the outer handlers.
                try {
                    // Put all meridian messages on node
                    putUnbatchedMessagesOnNode(
                            pacsMerdianMessageList, pprocessorService,
                            pproperties);
                } catch (Exception e) {
                    // delete canonical batch file
                    rollbackCanonicalBatchfile(canonicalBatchfilePathName,
                            pprocessorService, pproperties);
                    // The rethrown exception reaches the outer catch blocks, so it is wrapped like
                    // any other failure and the split messages are still deleted.
                    throw e;
                }

                // The mover is created from the application context with the current processor
                // service and properties as arguments, and it is used for both moves below.
                BatchFileMover batchFileMover = AppContextManager.getBean(
                        BatchFileMover.class, pprocessorService,
                        pproperties);
                // move canonical batch file to BACK_OFFICE folder
                if (commonUnbatchingService.isBackOfficeBatchFileEnabled(
                        objServiceProfile)) {
                    // The canonical file is moved only after all messages were put, so a failed
                    // put leaves it where rollbackCanonicalBatchfile can find it.
                    batchFileMover.moveCanonicalBatchToBackOfficeFolder(
                            canonicalBatchfilePathName);
                }

                // Move the batch file to processed folder
                String newBatchFilePathName =
                        batchFileMover.moveBatchFileToProcessedLocation();

                // update the batch state as the filter execution is
                // successful
                properties.setBatchFilePathName(newBatchFilePathName);
                // BATCHED is recorded together with the processed path only after both moves
                // succeed; a failed move skips this status update.
                properties.setBatchFileProcessingStage(BatchFileStatus.BATCHED);

                // finally update status
                batchFileStateService.updateStatus(properties);
            } else {
                // Reject batch file
                Object[] args = {properties.getBatchFilePathName(),
                        properties.getBatchFileId()};
                // This rejection runs inside the try, so if it throws, the exception is wrapped as
                // POST_VALIDATION, and the split messages are still deleted.
                commonUnbatchingService.invokeBatchFileRejection(properties,
                        "ApplicationError", args);
            }
        } catch (TransformationMappingException tme) {
            // throw transformation exception here
            throw new BatchFileActionException(
                    BatchFileError.TRANSFORMATION.getMessage(), tme);
        } catch (Exception e) {
            // throw the Action exception to handle all exceptions in one block.
            throw new BatchFileActionException(
                    BatchFileError.POST_VALIDATION.getMessage(), e);
        } finally {
            // This uses the properties field set at the start of validate, so it needs those
            // assignments to have run; it runs on success, on rejection and on failure.
            deleteSplitMessages(properties.getBatchFileId());
        }
    }

    /**
     * write the canonical batch file.
     *
     * @param canonicalMessageList list with canonical messages
     * @param parentBatchCurrency  parent batch currency
     * @return canonical batch file path
     * @throws Exception - exception happened while preparing the canonical file
     */
    private String writeCanonicalBatchFile(
            final List<Message> canonicalMessageList,
            final String parentBatchCurrency)
            throws Exception {
        // A connection is obtained for each call and passed to CanonicalBatchFileUtil together
        // with the profile, the batch file path, the batch currency and the id; the util returns
        // the path of the file it wrote.
        FileActConnection fileActConnection =
                processorService.getFileActConnection();
        return CanonicalBatchFileUtil.writeCanonicalBatchFile(
                properties.getObjServiceProfile(), fileActConnection,
                canonicalMessageList, properties.getBatchFilePathName(),
                parentBatchCurrency, properties.getBatchFileId(), true);
    }

    /**
     * populate message with appropriate MPM event.
     *
     * @param canonicalMsg canonical message
     * @throws MessageException if exception occurs
     */
    private void populateMPMEvent(final Message canonicalMsg)
            throws MessageException {
        // The message is cast to XmlMessage to look up its adapter, so a message of any other type
        // throws ClassCastException here.
        PacsMessageAdapter pacsMessageAdpator = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) canonicalMsg);
        // Only these two adapter types receive an event; for any other adapter the canonical
        // message is left unchanged.
        if (pacsMessageAdpator instanceof MPMPaymentPacsMessageAdapter) {
            CanonicalBatchFileUtil.populateMPMEvent(canonicalMsg,
                    Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RECEIVED.name());
        } else if (pacsMessageAdpator instanceof
                MPMDirectDebitPacsMessageAdapter) {
            CanonicalBatchFileUtil.populateMPMEvent(canonicalMsg,
                    Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name());
        }
    }
}
