package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsAdvicesDocumentAdapter;

/**
 * Batch message id generation for BACS advice documents, kept separate from the pacs generators.
 */
public interface BacsAdviceCSMIdGenerator {

    /**
     * Generates a batch message Id
     * 
     * @param bacsAdvicesDocumentAdapter
     * @return Id for a batch
     */
    public abstract String getBatchMessageId( BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter );

}
