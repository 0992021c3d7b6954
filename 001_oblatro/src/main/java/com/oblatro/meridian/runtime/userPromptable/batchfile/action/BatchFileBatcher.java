package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;

/**
 * Defines the actions carried out when batching the messages contained in a Batch File
 *
 */
public interface BatchFileBatcher {
    /**
     * Implementations receive the template factory used to build batched messages and the shared
     * lifecycle properties.
     */
    void batch(BatchTemplateFactory batchTemplateFactory, FileProcessorService fileProcessorService, ActionProperties actionProperties) throws BatchFileActionException;
}
