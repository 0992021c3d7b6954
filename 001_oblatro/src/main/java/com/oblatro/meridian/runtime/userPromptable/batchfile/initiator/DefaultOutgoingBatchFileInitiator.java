/*
 * Default handling for outgoing batch files. Initiating first runs the red-button check on the
 * file processor and then hands the file to the batching processor; rejecting runs the rejector
 * and then the purger. Every collaborator is reached through a protected getter, so a subclass can
 * replace any single step without changing the order.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.initiator;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePurger;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileRedButtonChecker;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileRejector;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultOutgoingBatchFileInitiator implements BatchFileInitiator {

    @Autowired
    private BatchFileRedButtonChecker defaultBatchFileRedButtonChecker;

    @Autowired
    private BatchFileBatchingProcessor defaultBatchFileBatchingProcessor;

    @Autowired
    private BatchFileRejector defaultBatchFileRejector;

    @Autowired
    private BatchFilePurger defaultBatchFilePurger;

    @Override
    public void initiateBatchFile(FileProcessorService fileProcessorService,
                                  ActionProperties actionProperties)
            throws BatchFileActionException {
        // The check runs before batching, so if it throws, batching is skipped. When this is
        // called from BatchFileInitiatorServiceImpl, a BatchFileActionException thrown here leads
        // to the reject path.
        getRedButtonChecker().check(fileProcessorService);
        getBatchingProcessor().process(fileProcessorService, actionProperties);
    }

    @Override
    public void rejectBatchFile(FileProcessorService fileProcessorService,
                                ActionProperties actionProperties)
            throws BatchFileActionException {
        getRejector().reject(fileProcessorService, actionProperties);
        // Purge follows reject and is skipped if reject throws.
        getPurger().purge(fileProcessorService, actionProperties);
    }

    /**
     * Subclasses can override this hook. The check receives only the file processor, not the
     * action properties.
     */
    protected BatchFileRedButtonChecker getRedButtonChecker() {
        return defaultBatchFileRedButtonChecker;
    }

    protected BatchFileBatchingProcessor getBatchingProcessor() {
        return defaultBatchFileBatchingProcessor;
    }

    protected BatchFileRejector getRejector() {
        return defaultBatchFileRejector;
    }

    protected BatchFilePurger getPurger() {
        return defaultBatchFilePurger;
    }

}
