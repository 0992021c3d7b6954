/*
 * Customizes cancellation-request batch packaging on top of Cancellation01Template. After the
 * inherited group header is built, it replaces the message ID with a batch ID from the inherited
 * idGenerator. It also turns on two-step merging, and after each merge it swaps the source
 * document's transaction IDs for one newly generated ID.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Cancellation01Template;

/**
 * <p>
 * Custom implementation for Cancellation request message packaging.
 * </p>
 */
public class EgACHCancellation01PacsBatch extends Cancellation01Template {

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        super.setGroupHeader(pacsDocumentAdapter);
        // Runs after the super call, so the generated ID overwrites whatever message ID the base
        // template set.
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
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
