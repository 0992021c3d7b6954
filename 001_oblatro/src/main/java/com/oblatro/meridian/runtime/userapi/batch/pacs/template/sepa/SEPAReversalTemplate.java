/*
 * Builds and fills pacs.007.001.02 reversal batches for SEPA. getPacsAdapter supplies the empty
 * document and setGroupHeader fills the header. preMergeProcess gives each source a new reversal
 * id without touching the new batch.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAReversalDocumentAdapter;

import org.apache.xmlbeans.XmlException;

import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * The template for batching/merging of pacs.007.001.02
 *
 * */
public class SEPAReversalTemplate extends SEPAAbstractPacsBatchTemplate
{

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter)
    {
        SEPAReversalDocumentAdapter reversalAdapter = (SEPAReversalDocumentAdapter) pacsDocumentAdapter;
        // The message id is generated first, before any other header field is set, unlike the
        // other SEPA templates where it comes last.
        reversalAdapter.setMessageId(idGenerator.getBatchMessageId(reversalAdapter));
        reversalAdapter.setCreationDateTime(getDateToday());
        reversalAdapter.setNoOfTransactions();
        reversalAdapter.setGroupReversal(false);
        reversalAdapter.setTotalReversalInterbankSettlementAmount();
        reversalAdapter.setTotalInterBankSettlementCurrency("EUR");
        // The settlement date is today's date without a time zone, while the creation time uses
        // getDateToday.
        reversalAdapter.setInterBankSettlementDate(getDateTodayWithoutTimezone());
        // Settlement information and the instigating agent are set through no-argument calls, with
        // no values taken from the sources here.
        reversalAdapter.setSttlmInf();
        reversalAdapter.setInstgAgt();
    }

    @Override
    protected boolean isTwoStepMergeSupported()
    {
        return true;
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdaper, PacsDocumentAdapter sourceDocumentAdapter)
    {
        SEPAReversalDocumentAdapter reversalAdapter = (SEPAReversalDocumentAdapter) sourceDocumentAdapter;
        reversalAdapter.setReversalId(idGenerator.getTransactionId(reversalAdapter));
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException
    {
        DocumentDocument pacsDocument = PacsDocumentFactory.newPacs007_001_02S2DD();
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
