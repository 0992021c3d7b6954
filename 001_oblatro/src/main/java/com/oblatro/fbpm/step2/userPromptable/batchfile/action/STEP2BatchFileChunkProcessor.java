/*
 * Defines a prototype-scoped STEP2 chunk processor that extends DefaultBatchFileChunkProcessor. It
 * is built from a file processor service and action properties, and it sets only the chunk phase
 * handler itself. Because of the prototype scope, each lookup of the bean yields a new instance
 * bound to the arguments it was created with.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs.DefaultBatchFileChunkProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.SepaChunkPhaseHandler;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>Chunk processor for STEP2 files which chunks messages using the {@link SepaChunkPhaseHandler}.
 */
@Component("step2BatchFileChunkProcessor")
@Scope("prototype")
public class STEP2BatchFileChunkProcessor extends DefaultBatchFileChunkProcessor {

    @Autowired
    private SepaChunkPhaseHandler sepaChunkPhaseHandler;

    public STEP2BatchFileChunkProcessor(FileProcessorService fileProcessorService, ActionProperties properties) {
        super(fileProcessorService, properties);
        setChunkPhaseHandler(sepaChunkPhaseHandler);
    }

}
