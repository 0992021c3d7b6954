package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

/**
 * Subclass of PacsBatchTemplate to implement merge for 
 * direct debit pacs.003 ver 01.
 */
public class DirectDebit01Template extends AbstractPacsBatchTemplate {
	
	
	/**
	 * Holds old-to-new transaction ids for this template's lifetime; entries build up across
	 * batches if the instance is reused.
	 */
	private Map<String, String> txIdMap = new HashMap<String, String>();
	
	
	/**
	 * returns a new Debit pacs adapter object
	 */
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// Each call starts an empty pacs.003.001.01 document.
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(PacsDocumentFactory.newPacs003_001_01());
	}
	
	/**
	 * sets the number of transactions
	 */
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
		// The cast below requires the adapter from getPacsAdapter; count and total must follow the
		// merge.
		super.setGroupHeader(pacsDocumentAdapter);
		((DirectDebit01PacsDocumentAdapter)pacsDocumentAdapter).setNoOfTransactions();
		((DirectDebit01PacsDocumentAdapter)pacsDocumentAdapter).setTotalInterBankSettlementAmount();
		
	}

	
	/**
	 * Maps the first old transaction id to the first newly generated id 
	 * 
	 */
	public void mapTxIdsOfCanonicalMessage(String[] oldTxIdArray, String[] newTxIdArray) {
		
		// Only element 0 of each array is used; empty arrays throw ArrayIndexOutOfBoundsException.
		String oldTxId = oldTxIdArray[0];
		String newTxId = newTxIdArray[0];
		
		// A repeated old id replaces the earlier mapping.
		txIdMap.put(oldTxId, newTxId);
		
	}
	
	/**
	 * returns the Map between the old and modified transaction Ids
	 * 
	 * @return Map(<oldTxId, newTxId>)
	 */
	public Map<String, String> getTxIdMap() {
		// Returns the live map, so callers see and can change later entries.
		return txIdMap;
	}
}
