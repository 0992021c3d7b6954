/*
 * Contract for one way of handling a batch file: initiateBatchFile starts processing and
 * rejectBatchFile handles refusal, and both take the file processor service and the action
 * properties. BatchFileInitiatorServiceImpl picks an implementation by direction and service type,
 * and it calls reject with the same arguments when initiate throws a BatchFileActionException.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.initiator;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.stereotype.Component;

@Component
public interface BatchFileInitiator {
    /**
     * Initiate BatchFile
     *
     * @param fileProcessorService
     * @param actionProperties
     * @throws BatchFileActionException
     */
    public void initiateBatchFile(FileProcessorService fileProcessorService, ActionProperties actionProperties)
        throws BatchFileActionException;

    /**
     * Reject BatchFile
     *
     * @param fileProcessorService
     * @param actionProperties
     * @throws BatchFileActionException
     */
    public void rejectBatchFile(FileProcessorService fileProcessorService, ActionProperties actionProperties)
        throws BatchFileActionException;
}
