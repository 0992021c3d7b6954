/*
 * Builds and fills camt.029.001.03 resolution batches for SEPA. getPacsAdapter supplies the empty
 * document. setGroupHeader stamps the current time, a fixed confirmation status and a generated
 * message id. preMergeProcess gives each source a new cancellation id.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAResolutionDocumentAdapter;

import java.util.Calendar;
import java.util.Date;

import org.apache.xmlbeans.XmlException;

import x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTInvestigationExecutionConfirmation3Code;

/**
 * The template for batching/merging of camt.029.001.03
 *
 * */
public class SEPAResolutionTemplate extends SEPAAbstractPacsBatchTemplate
{

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter)
    {
        SEPAResolutionDocumentAdapter reslnAdapter = (SEPAResolutionDocumentAdapter)pacsDocumentAdapter;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        reslnAdapter.setCreationDateTime(calendar);
        // The status is fixed to the RJCR confirmation code for every batch built here.
        reslnAdapter.getSts().setConf(x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTInvestigationExecutionConfirmation3Code.RJCR);
        // The message id comes last, after the creation time and status are set.
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }

    @Override
    protected boolean isTwoStepMergeSupported()
    {
        return true;
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdaper,
                                PacsDocumentAdapter sourceDocumentAdapter)
    {
        // Unlike the pacs.004 and pacs.008 templates, there is no null check on the new adapter,
        // so the source gets a new cancellation id on every call; nothing is copied into the new
        // header.
        SEPAResolutionDocumentAdapter newAdptr = (SEPAResolutionDocumentAdapter) newPacsDocumentAdaper;
        SEPAResolutionDocumentAdapter srcAdptr = (SEPAResolutionDocumentAdapter) sourceDocumentAdapter;
        srcAdptr.setCancellationId(idGenerator.getTransactionId(srcAdptr));
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException
    {
        x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument pacsDocument = PacsDocumentFactory.newCamt029_001_03S2();
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
