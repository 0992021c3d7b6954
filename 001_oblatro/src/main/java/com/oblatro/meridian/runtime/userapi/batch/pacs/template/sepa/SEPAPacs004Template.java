/*
 * Builds and fills pacs.004.001.02 return batches for SEPA. getPacsAdapter supplies an empty
 * document wrapped in its adapter. setGroupHeader fills the batch header with fixed codes, totals
 * and a generated message id. preMergeProcess takes the new batch adapter and a source adapter,
 * gives the source a fresh return id and carries the source's settlement and agent details into
 * the new header.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPacs004DocumentAdapter;

import org.apache.xmlbeans.XmlException;

import x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * The template for batching/merging of pacs.004.001.02
 */
public class SEPAPacs004Template extends SEPAAbstractPacsBatchTemplate {

    /**
     * Fixed to true for every pacs.004 batch; nothing in this class varies it.
     */
    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter)
    {
        // The inherited header setup runs first, so any value it set for the same fields is
        // replaced by the SEPA values below.
        super.setGroupHeader(pacsDocumentAdapter);

        ((SEPAPacs004DocumentAdapter) pacsDocumentAdapter).setTotalInterBankSettlementCurrency("EUR");
        ((SEPAPacs004DocumentAdapter) pacsDocumentAdapter).setSettlementMethod("CLRG");
        ((SEPAPacs004DocumentAdapter) pacsDocumentAdapter).setNoOfTransactions();
        ((SEPAPacs004DocumentAdapter) pacsDocumentAdapter).setTotalReturnedInterBankSettlementAmount();
        ((SEPAPacs004DocumentAdapter) pacsDocumentAdapter).setTotalInterBankSettlementAmount();

        // The message id is requested last, once the header fields above are in place, and the
        // adapter itself is passed to the generator.
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));

    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdaper,
                                PacsDocumentAdapter sourcePacsDocumentAdapter)
    {
        // With no new batch adapter nothing happens, not even assigning a return id to the source.
        if (newPacsDocumentAdaper != null)
        {
            SEPAPacs004DocumentAdapter newAdapter = (SEPAPacs004DocumentAdapter) newPacsDocumentAdaper;
            SEPAPacs004DocumentAdapter srcAdapter = (SEPAPacs004DocumentAdapter) sourcePacsDocumentAdapter;
            srcAdapter.setReturnId(idGenerator.getTransactionId(srcAdapter));
            setGrpHdr(newAdapter, srcAdapter);
        }
    }

    /**
     * Each element is copied only when the source has it, so an absent element never clears one
     * already on the new header; with several sources, the last one carrying the element decides
     * its value.
     */
    private void setGrpHdr(SEPAPacs004DocumentAdapter newAdapter, SEPAPacs004DocumentAdapter srcAdapter)
    {
        if (srcAdapter.getGrpHdr().getSttlmInf() != null)
        {
            newAdapter.getGrpHdr().setSttlmInf(srcAdapter.getGrpHdr().getSttlmInf());
        }

        if (srcAdapter.getGrpHdr().getInstdAgt() != null)
        {
            newAdapter.getGrpHdr().setInstdAgt(srcAdapter.getGrpHdr().getInstdAgt());
        }

        if (srcAdapter.getGrpHdr().getInstgAgt() != null)
        {
            newAdapter.getGrpHdr().setInstgAgt(srcAdapter.getGrpHdr().getInstgAgt());
        }
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException
    {
        // A fresh, empty document is created on each call, so each batch starts from its own
        // document.
        x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument pacsDocument = PacsDocumentFactory.newPacs004_001_02S2();
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
