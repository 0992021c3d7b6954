/*
 * Adapts the base status template, which the factory uses for both returns and rejects: each
 * header gets a generated message id and group status PART, two-step merge is on, and after a
 * merge the source's transaction ids are replaced by one generated id.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Status02PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Status02Template;

public class QatchStatus02PacsBatch extends Status02Template {

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        // The base header comes first so the message id and PART status below override it; the
        // cast needs a Status02 adapter.
        super.setGroupHeader(pacsDocumentAdapter);
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));

        ((Status02PacsDocumentAdapter)pacsDocumentAdapter).setGroupStatus("PART");
    }

    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
       String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
       String[] newTxIdArray = new String[]{idGenerator.getTransactionId(sourceDocumentAdapter)};
       sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
    }

}
