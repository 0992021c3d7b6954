/*
 * Packages return messages directly on AbstractPacsBatchTemplate. getPacsAdapter supplies a new
 * pacs.004.001.01 document wrapped in its adapter. setGroupHeader adds a batch message ID, the
 * transaction count and settlement method CLRG, but only for return adapters. With two-step
 * merging on, postMergeProcess replaces the source's transaction IDs with one generated ID.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.Return01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate;

import org.apache.xmlbeans.XmlException;

import x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x004.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

/**
 * <p>
 * Custom implementation for Return message packaging.
 * </p>
 */
public class EgACHReturnPacsBatch extends AbstractPacsBatchTemplate {

    final String EGACH_CCY = "EGP";

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        super.setGroupHeader(pacsDocumentAdapter);
        // Other adapter types keep only what the base template set and receive no message ID,
        // count or settlement method.
        if (!(pacsDocumentAdapter instanceof Return01PacsDocumentAdapter)) {
            return;
        }
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
        // The count comes from the adapter itself, so it reflects the transactions present at the
        // moment the header is set.
        pacsDocumentAdapter.setNoOfTransactions(pacsDocumentAdapter.getTotalNumberOfTransactions());
        pacsDocumentAdapter.setSettlementMethod(SettlementMethod1Code.CLRG.toString());
    }

    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void postMergeProcess(final PacsDocumentAdapter newPacsDocumentAdapter,
            final PacsDocumentAdapter sourcePacsDocumentAdapter) {
        final String[] oldTxIdArray = sourcePacsDocumentAdapter.getTransactionId();

        final String[] newTxIdArray = new String[] {
                idGenerator.getTransactionId(sourcePacsDocumentAdapter)
        };

        sourcePacsDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
        // A new document is built on every call, so each batch works on its own instance.
        final DocumentDocument pacsDocument = PacsDocumentFactory.newPacs004_001_01();
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
