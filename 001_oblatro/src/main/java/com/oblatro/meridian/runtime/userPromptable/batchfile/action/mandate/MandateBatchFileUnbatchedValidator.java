/*
 * Finishes a mandate batch after unbatching. It reads back the split pain messages stored under
 * the batch file id, parses each into a MandateDocumentAdapter, wraps each as a Message for the
 * profile's batched message queue and passes the list on. It then moves the batch file to the
 * processed location, records the new path and the BATCHED stage on the ActionProperties, and
 * updates the stored status. It must run after the reader has saved the split messages, and it
 * deletes them for the batch file id whatever the outcome.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileMover;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.SplitMessageHolder;
import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class MandateBatchFileUnbatchedValidator.
 */
@Component("mandateBatchFileUnbatchedValidator")
public class MandateBatchFileUnbatchedValidator implements BatchFileUnbatchedValidator {
    /** Holds a reference to the common unbatching service. */
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    /** Holds a reference to the BatchFileStateService. */
    @Autowired
    private BatchFileStateService batchFileStateService;

    /** 
     * {@inheritDoc}
     * @throws BatchFileActionException 
     * 
     */
    @Override
    public void validate(final FileProcessorService processorService, final ActionProperties properties) throws BatchFileActionException {
        final ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();

        try {
            // All parts are parsed up front, so one unreadable part stops the batch before any
            // message is passed on.
            final List<MandateDocumentAdapter> mandateAdapterList = getSplitPainMessages(properties.getBatchFileId());
            List<Message> mandateMessageList = new ArrayList<Message>();
            if (mandateAdapterList != null && !mandateAdapterList.isEmpty()) {
                for (final MandateDocumentAdapter mandateDocumentAdapter : mandateAdapterList) {
                    // Every message is aimed at the same batched message queue from the service
                    // profile.
                    final Message adapterMessages = BatchUtil.getMessageForAdapter(mandateDocumentAdapter,
                            objServiceProfile.getBatchedMessageQueue());
                    mandateMessageList.add(adapterMessages);
                }
            } else {
                // No stored parts means nothing was unbatched, which is rejected as
                // ApplicationError.
                Object[] args = {properties.getBatchFilePathName(), properties.getBatchFileId()};
                commonUnbatchingService.invokeBatchFileRejection(properties,  
                        "ApplicationError", args);
                return;
            }

            putUnbatchedMessagesOnNode(mandateMessageList, processorService, properties);

            // move the batch file to the processed location
            final BatchFileMover batchFileMover = 
                    AppContextManager.getBean(BatchFileMover.class, processorService, properties);
            // The mover is fetched from the application context with this batch's processor
            // service and properties, and the move happens only after the messages were passed on.
            final String newBatchFilePathName = batchFileMover.moveBatchFileToProcessedLocation();
            // The new path and the BATCHED stage are set on the properties before updateStatus,
            // which receives the whole properties object.
            properties.setBatchFilePathName(newBatchFilePathName);
            properties.setBatchFileProcessingStage(BatchFileStatus.BATCHED);
            batchFileStateService.updateStatus(properties);
        } catch (final Exception e) {
            // Every exception, including the BatchFileActionException thrown by a rejection, is
            // replaced by a TRANSFORMATION error with no cause; an error code already written to
            // the properties stays there.
            throw new BatchFileActionException(BatchFileError.TRANSFORMATION.getMessage());
        } finally {
            // Runs on success and failure alike, so the stored parts do not outlive this step.
            deleteSplitMessages(properties.getBatchFileId());
        }
    }

    /**
     * Gets the split pain messages.
     *
     * @param batchFileId the batch file id
     * @return the split pain messages
     * @throws BatchFileActionException the batch file action exception
     */
    private List<MandateDocumentAdapter> getSplitPainMessages(final Long batchFileId) throws BatchFileActionException {
        // Reads the holder that CommonUnbatchingService saved for this id. An empty or null list
        // gives an empty result, and the first part that fails to parse ends the read with a
        // SPLIT_PAIN error carrying the cause.
        final SplitMessageHolder splitMessageHolder = SplitMessageHolder.read(batchFileId);
        final List<String> splitMessageList = splitMessageHolder.getSplitMessageList();
        final List<MandateDocumentAdapter> mandateDocumentAdapterList = new ArrayList<MandateDocumentAdapter>();
        if (splitMessageList != null && !splitMessageList.isEmpty()) {
            final ISOPainMessageDocumentFactory isoFactory = ISOPainMessageDocumentFactory.getInstance();
            for (final String messageStr : splitMessageList) {
                try {
                    final MandateDocumentAdapter adapter =
                            isoFactory.getISOMandateDocumentAdapterFromPainXml(messageStr);
                    mandateDocumentAdapterList.add(adapter);
                } catch (final Exception e) {
                    throw new BatchFileActionException(BatchFileError.SPLIT_PAIN.getMessage(), e);
                }
            }            
        }
        return mandateDocumentAdapterList;
    }
}
