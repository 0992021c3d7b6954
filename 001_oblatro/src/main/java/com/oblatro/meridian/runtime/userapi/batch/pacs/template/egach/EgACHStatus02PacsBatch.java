/*
 * Customizes reject (status) batch packaging on Status02Template. The group header gets a batch
 * message ID and group status PART, and two-step merging is enabled. After each merge, the
 * source's transaction IDs are replaced with a single generated ID.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Status02PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Status02Template;

/**
 * <p>
 * Custom implementation for Reject message packaging.
 * </p>
 */
public class EgACHStatus02PacsBatch extends Status02Template {

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        super.setGroupHeader(pacsDocumentAdapter);
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
        ((Status02PacsDocumentAdapter) pacsDocumentAdapter).setGroupStatus("PART");
    }

    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void postMergeProcess(final PacsDocumentAdapter newPacsDocumentAdapter,
            final PacsDocumentAdapter sourceDocumentAdapter) {
        final String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();

        final String[] newTxIdArray = new String[] {
                idGenerator.getTransactionId(sourceDocumentAdapter)
        };

        sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
    }
}
