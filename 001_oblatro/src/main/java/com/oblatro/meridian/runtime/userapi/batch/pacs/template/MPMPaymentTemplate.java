/*
 * Supplies the MPM pacs.008 target document for the base template's merge loop. Once all payments
 * are merged it completes the group header: the base class sets the creation time, then the
 * adapter fills in the transaction count and the total interbank settlement amount.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import org.apache.xmlbeans.XmlException;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Subclass of PacsBatchTemplate to implement merge for 
 * Payment pacs.008 ver 01 for MPM.
 */
public class MPMPaymentTemplate extends AbstractPacsBatchTemplate {
	
	
	
	/**
	 * sets the number of transactions
	 */
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
		// The timestamp is set first; both totals below are computed by the adapter from the
		// transactions already merged.
		super.setGroupHeader(pacsDocumentAdapter);
		
		((MPMPaymentPacsDocumentAdapter)pacsDocumentAdapter).setNoOfTransactions();
		((MPMPaymentPacsDocumentAdapter)pacsDocumentAdapter).setTotalInterBankSettlementAmount();
	}
	
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// A fresh target is created for each execute run.
		DocumentDocument pacsDocument = PacsDocumentFactory.newPacs008_001_01MPM();
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
	}

	

}
