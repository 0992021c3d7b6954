package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.MPMCancellationTemplate;

public class CanonicalCancellationPacsBatch extends MPMCancellationTemplate
{
    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter)
    {
        super.setGroupHeader(pacsDocumentAdapter);
        // The batch message id is set after the parent header so it replaces any id the parent
        // wrote.
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }

    /*
     * MPM Batch requires two step batching where it depends on post merge process
     * to assign new tx id for the batch message.
     */
    @Override
    protected boolean isTwoStepMergeSupported()
    {
        return true;
    }

    @Override
    public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter)
    {
        // Every source document gets a freshly generated transaction id, whatever id it already
        // had.
        String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
        String[] newTxIdArray = { idGenerator.getTransactionId(sourceDocumentAdapter) };
        // The old ids are passed along with the new ones, so the adapter can see which ids it is
        // replacing.
        sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
    }
}
