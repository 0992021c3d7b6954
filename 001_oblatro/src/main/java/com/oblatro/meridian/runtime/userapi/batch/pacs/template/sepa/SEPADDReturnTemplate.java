/*
 * Builds SEPA direct-debit return batches as ISO 20022 pacs.004 documents. Each source gets a
 * return id before merging. After the superclass header, the group header adds the creation time,
 * the count, the total amount in EUR, today's settlement date, the instructing agent, the
 * settlement details and the batch message id.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDReturnDocumentAdapter;

import org.apache.xmlbeans.XmlException;

import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;

public class SEPADDReturnTemplate extends SEPAAbstractPacsBatchTemplate {
    /**
     * Fixed currency written next to the header's total interbank settlement amount.
     */
    private static final String GRPHDR_CURRENCY = "EUR";

    @Override
    protected boolean isTwoStepMergeSupported() {
	return true;
    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
	// The superclass header runs for any adapter; for adapters of other types the method stops
	// right after it.
	super.setGroupHeader(pacsDocumentAdapter);
	if (!(pacsDocumentAdapter instanceof SEPADDReturnDocumentAdapter)) {
	    return;
	}

	SEPADDReturnDocumentAdapter returnAdapter = (SEPADDReturnDocumentAdapter) pacsDocumentAdapter;
	returnAdapter.setCreationDateTime(getDateToday());
	returnAdapter.setNoOfTransactions();
	returnAdapter.setTotalInterBankSettlementAmount();
	returnAdapter.setTotalInterBankSettlementCurrency(GRPHDR_CURRENCY);
	
	// The settlement date uses the calendar with its zone offset field cleared, while the creation
	// time uses the plain current calendar.
	returnAdapter.setInterBankSettlementDate(getDateTodayWithoutTimezone());
	returnAdapter.setInstgAgt();
	
	returnAdapter.setSttlmInf();
	// The message id is assigned last, once all the other header fields are in place.
	pacsDocumentAdapter.setMessageId(idGenerator
		.getBatchMessageId(pacsDocumentAdapter));
    }

    /*
     * (non-Javadoc)
     * @seecom.oblatro.meridian.runtime.userapi.batch.pacs.template.
     * AbstractPacsBatchTemplate
     * #preMergeProcess(com.oblatro.meridian.runtime.message.pacs.adapter.
     * PacsDocumentAdapter, com.oblatro.meridian.runtime.message.pacs.adapter.
     * PacsDocumentAdapter)
     */
    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter,
	    PacsDocumentAdapter sourceDocumentAdapter) {
	SEPADDReturnDocumentAdapter sourceAdapter = (SEPADDReturnDocumentAdapter) sourceDocumentAdapter;
	// Each source document receives its own return id from the generator before the merge.
	sourceAdapter.setReturnId(idGenerator.getTransactionId(sourceAdapter));
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
	// create a new ISO20022 SEPA Document
	DocumentDocument pacsDocument = PacsDocumentFactory
		.newPacs004_001_02S2DD();
	return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
