package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;

/**
 * Batch File Unbatched Reader Interface Intended to be implemented by
 * classes which needs to extend the capability of unbatched readers for
 * different formats.
 */
public interface BatchFileUnbatchedReader {
    /**
     * Read implementation for this Format Handler.
     *
     * @param unbatchTemplateFactory Unbatch Template Factory
     * @param processorService       Process service for this Format Handler
     * @param properties             Action properties contains all the information
     *                               required to process current batch file
     * @throws BatchFileActionException exception during read process
     */
    void read(UnbatchTemplateFactory unbatchTemplateFactory, FileProcessorService processorService,
              ActionProperties properties) throws BatchFileActionException;
}
