/*
 * Default handling for incoming batch files. Initiating reads the file through the reader and
 * passes it the service class to use; rejecting runs the rejector and then the purger with the
 * same arguments. Each collaborator is reached only through a protected getter, so a subclass can
 * swap the service class or any single action while keeping the sequence.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.initiator;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePurger;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileReader;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileRejector;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.BatchFileProcessorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultIncomingBatchFileInitiator implements BatchFileInitiator {

    @Autowired
    private BatchFileReader defaultBatchFileReader;

    @Autowired
    private BatchFileRejector defaultBatchFileRejector;

    @Autowired
    private BatchFilePurger defaultBatchFilePurger;


    @Override
    public void initiateBatchFile(FileProcessorService fileProcessorService,
                                  ActionProperties actionProperties)
            throws BatchFileActionException {
        // Exceptions from the reader propagate. When this is called from
        // BatchFileInitiatorServiceImpl, a BatchFileActionException thrown here leads to
        // rejectBatchFile.
        getReader().read(getServiceClass(), fileProcessorService, actionProperties);
    }

    @Override
    public void rejectBatchFile(FileProcessorService fileProcessorService,
                                ActionProperties actionProperties)
            throws BatchFileActionException {
        getRejector().reject(fileProcessorService, actionProperties);
        // Purge runs only after reject returns normally, so if the rejector throws, nothing is
        // purged.
        getPurger().purge(fileProcessorService, actionProperties);
    }

    /**
     * Subclasses override this to have the same reader work with a different service class, as the
     * mandate initiator does.
     */
    protected Class getServiceClass() {
        return BatchFileProcessorService.class;
    }

    protected BatchFileReader getReader() {
        return defaultBatchFileReader;
    }

    protected BatchFilePurger getPurger() {
        return defaultBatchFilePurger;
    }

    protected BatchFileRejector getRejector() {
        return defaultBatchFileRejector;
    }
}
