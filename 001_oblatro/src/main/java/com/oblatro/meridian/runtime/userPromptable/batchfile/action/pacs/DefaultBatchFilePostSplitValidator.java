/*
 * Checks the messages split from a batch file before processing continues. It reads the split
 * message list stored under the batch id and rejects the batch as EmptyBatchFile when there are
 * none. It rejects it as ExceedsMaxMessages when the count passes the profile's positive maximum,
 * deleting the stored split messages first. Otherwise it records the batch as UNBATCHED through
 * the state service.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePostSplitValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.SplitMessageHolder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is default implementation for BatchFilePostSplitValidator.
 * It validates the number of messages splited from incoming batch file.
 *
 * @see BatchFilePostSplitValidator
 */
@Component
public class DefaultBatchFilePostSplitValidator
        implements BatchFilePostSplitValidator {

	@Autowired
    private CommonUnbatchingService commonUnbatchingService;
    @Autowired
    private BatchFileStateService batchFileStateService;

    @Override
    public void validate(FileProcessorService processorService,
            ActionProperties props) throws BatchFileActionException {

        List<String> splitMessages = getSplitMessages(
                props.getBatchFileId());
        String batchFilePathName = props.getBatchFilePathName();
        // A null list and an empty list are both treated as an empty batch file.
        if ((splitMessages == null) || (splitMessages.isEmpty() == true)) {
            Object[] args = new Object[] { props.getBatchFilePathName(),
                    props.getBatchFileId() };
            commonUnbatchingService.invokeBatchFileRejection(props,
                    "EmptyBatchFile", args);
        } else {
            ServiceProfileMap.ServiceProfile objServiceProfile = props.getObjServiceProfile();
            long maxNoMessages = objServiceProfile.getMaxNoMessages();
            // A maximum of zero or less disables the limit, and a count equal to the maximum
            // passes: with 100, 100 messages give UNBATCHED while 101 are rejected.
            if ((maxNoMessages > 0)
                    && (splitMessages.size() > maxNoMessages)) {

                // Rejection arguments are the path name, the actual message count, the configured
                // maximum and the batch id.
                Object[] args = new Object[] { batchFilePathName,
                        ((long) splitMessages.size()),
                        objServiceProfile.getMaxNoMessages(),
                        props.getBatchFileId() };

                // Stored split messages are removed before the rejection is raised; the
                // empty-batch branch deletes nothing.
                deleteSplitMessages(props.getBatchFileId());
                commonUnbatchingService.invokeBatchFileRejection(props,
                        "ExceedsMaxMessages",
                        args);
            } else {
                // Reached only when at least one message exists and the count is within the limit
                // or no limit is set.
                props.setBatchFileProcessingStage(BatchFileStatus.UNBATCHED);
                batchFileStateService.updateStatus(props);
            }
        }
    }

    /**
     * Get the message List from message holder.
     *
     * @param batchFileId
     *            the batch file id
     * @return the split messages
     */
    private List<String> getSplitMessages(Long batchFileId) {
        // Split messages are looked up only by batch id.
        SplitMessageHolder splitMessageHolder = SplitMessageHolder
                .read(batchFileId);
        return splitMessageHolder.getSplitMessageList();
    }

    /**
     * Delete split messages.
     *
     * @param batchFileId
     *            the batch file id
     */
    private void deleteSplitMessages(Long batchFileId) {
        // A new holder carrying only the batch id is enough for delete; no split message list is
        // set on it.
        SplitMessageHolder splitMessageHolder = new SplitMessageHolder();
        splitMessageHolder.setBatchFileId(batchFileId);
        splitMessageHolder.delete();
    }
}
