package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Subclass of PacsBatchTemplate to implement merge for 
 * Payment pacs.008 ver 01.
 */
public class Payment01Template extends AbstractPacsBatchTemplate {
	
	/**
	 * Holds old-to-new transaction ids for the template's lifetime; reuse across batches keeps old
	 * entries.
	 */
	private Map<String, String> txIdMap = new HashMap<String, String>();

	/**
	 * sets the number of transactions
	 */
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
		// Count and total must follow the merge; the casts require the Payment01 adapter.
		super.setGroupHeader(pacsDocumentAdapter);
		
		((Payment01PacsDocumentAdapter)pacsDocumentAdapter).setNoOfTransactions();
		((Payment01PacsDocumentAdapter)pacsDocumentAdapter).setTotalInterBankSettlementAmount();
	}
	
	/**
	 * Each call starts an empty pacs.008.001.01 document.
	 */
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		DocumentDocument pacsDocument = PacsDocumentFactory.newPacs008_001_01();
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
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
		// Returns the live map, not a copy.
		return txIdMap;
	}
}
