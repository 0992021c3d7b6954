/*
 * Builds SEPA direct-debit reject batches as ISO 20022 pacs.002 documents. Each source gets a
 * status id before merging. After the superclass header, the group header adds the creation time,
 * the instructing agent BIC taken from the parameter map, and the batch message id.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDStatusDocumentAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

public class SEPADDStatusTemplate extends SEPAAbstractPacsBatchTemplate {
    private Map<String, String> txIdMap = new HashMap<String, String>();

    @Override
    protected boolean isTwoStepMergeSupported() {
	return true;
    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
	// The superclass header is applied first; adapters of other types get nothing beyond it.
	super.setGroupHeader(pacsDocumentAdapter);
	if (!(pacsDocumentAdapter instanceof SEPADDStatusDocumentAdapter)) {
	    return;
	}

	SEPADDStatusDocumentAdapter rejectAdapter = (SEPADDStatusDocumentAdapter) pacsDocumentAdapter;
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(new Date());

	rejectAdapter.setCreationDateTime(calendar);
	// Takes the whole parameter map, which MultiBulkController hands to this template through
	// setParamMap for SEPADDREJECT groups.
	rejectAdapter.setBICforInstructingAgent(parameterMap);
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
	SEPADDStatusDocumentAdapter sourceAdapter = (SEPADDStatusDocumentAdapter) sourceDocumentAdapter;
	// Each source document gets its own status id from the generator before the merge.
	sourceAdapter.setStatusId(idGenerator.getTransactionId(sourceAdapter));
    }

    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
	// Creates a new pacs.002 S2DDR document on each call, so every batch starts empty.
	return PacsDocumentAdapterFactory.getPacsDocumentAdapter(PacsDocumentFactory.newPacs002_001_03S2DDR());
    }
}
