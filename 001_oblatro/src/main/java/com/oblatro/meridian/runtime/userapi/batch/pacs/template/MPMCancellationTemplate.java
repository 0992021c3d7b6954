/*
 * Supplies the MPM pacs.006 target document that the base template's execute methods merge each
 * incoming cancellation into. After merging it completes the group header with the creation time,
 * the merged transaction count and a group-cancellation flag set to false.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import org.apache.xmlbeans.XmlException;

import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Subclass of PacsBatchTemplate to implement merge for 
 * Cancellation pacs.006.001.01 for MPM.
 */
public class MPMCancellationTemplate extends AbstractPacsBatchTemplate {

	/**
	 * returns a new Cancellation pacs adapter object
	 */
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// This uses the MPM document variant, which is a different schema type from the one in
		// Cancellation01Template.
		DocumentDocument pacsDocument = PacsDocumentFactory.newPacs006_001_01MPM();
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
	}
	
	/**
	 * sets the number of transactions
	 */
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
		// The base class sets the creation timestamp; the later lines add the count and the
		// cancellation flag.
		super.setGroupHeader(pacsDocumentAdapter);
		// The total is read only after all messages are merged, so it reflects the whole batch.
		// The next cast needs an MPMCancellationPacsDocumentAdapter, or it throws
		// ClassCastException.
		pacsDocumentAdapter.setNoOfTransactions(pacsDocumentAdapter.getTotalNumberOfTransactions());
		((MPMCancellationPacsDocumentAdapter)pacsDocumentAdapter).setGroupCancellation(false);
	}

}
