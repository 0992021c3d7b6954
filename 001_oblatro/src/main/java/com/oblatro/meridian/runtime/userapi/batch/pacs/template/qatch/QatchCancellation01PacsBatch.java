/*
 * Adapts the base cancellation template to Qatch batching: the group message id comes from the
 * inherited idGenerator, two-step merge is turned on, and after each merge the source's
 * transaction ids are replaced.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Cancellation01Template;

public class QatchCancellation01PacsBatch extends Cancellation01Template {

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        super.setGroupHeader(pacsDocumentAdapter);
        // Runs after the base header, so the generated id replaces whatever message id the base
        // template set.
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }

    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
        String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
        // The new array always holds exactly one id, whatever the length of the old array.
        String[] newTxIdArray = new String[]{idGenerator.getTransactionId(sourceDocumentAdapter)};
        sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
    }
}
