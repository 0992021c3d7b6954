/*
 * Builds SEPA pacs.002 status batches on top of Status02Template, adding a generated message id
 * and a fixed group status of PART to its header and renumbering each source after merging.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Status02PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Status02Template;

/**
 * The template for batching/merging of pacs.002
 */
public class SEPAStatus02PacsBatch extends Status02Template
{
    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter)
    {
        super.setGroupHeader(pacsDocumentAdapter);

        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
        ((Status02PacsDocumentAdapter) pacsDocumentAdapter).setGroupStatus("PART");
    }

    @Override
    protected boolean isTwoStepMergeSupported()
    {
        return true;
    }

    @Override
    public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdaper,
                                 PacsDocumentAdapter sourceDocumentAdapter)
    {
        // All old transaction ids of the source are passed along with a one-element array of new
        // ids; a source holding ids A and B still gets one generated id.
        String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
        String[] newTxIdArray = new String[]{idGenerator.getTransactionId(sourceDocumentAdapter)};
        sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
    }
}
