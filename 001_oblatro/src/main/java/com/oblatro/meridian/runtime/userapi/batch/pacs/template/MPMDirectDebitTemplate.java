package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import org.apache.xmlbeans.XmlException;

/**
 * Subclass of PacsBatchTemplate to implement merge for 
 * direct debit pacs.003 ver 01 for MPM.
 */
public class MPMDirectDebitTemplate extends AbstractPacsBatchTemplate {
	
	/**
	 * returns a new Debit pacs adapter object
	 */
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// Each call starts an empty MPM pacs.003.001.01 document.
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(PacsDocumentFactory.newPacs003_001_01MPM());
	}
	
	/**
	 * sets the number of transactions
	 */
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
		// Count and total must run after merging; the casts require the MPM direct debit adapter.
		super.setGroupHeader(pacsDocumentAdapter);
		((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).setNoOfTransactions();
		((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).setTotalInterBankSettlementAmount();
		
	}
}
