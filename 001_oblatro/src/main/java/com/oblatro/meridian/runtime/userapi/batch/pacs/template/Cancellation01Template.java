/*
 * Supplies the target document that the base template's execute and executeWithMessages merge each
 * incoming cancellation into, then fills the group header once merging is done. The header gets
 * the creation time from the base class, a transaction count and a group-cancellation flag set to
 * false.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.Cancellation01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import org.apache.xmlbeans.XmlException;

import x01.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Subclass of PacsBatchTemplate to implement merge for 
 * Cancellation pacs.006.001.01.
 */
public class Cancellation01Template extends AbstractPacsBatchTemplate {

	/**
	 * returns a new Cancellation pacs adapter object
	 */
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// getPacsAdapter runs once per execute call, so each batching run gets its own target
		// document.
		DocumentDocument pacsDocument = PacsDocumentFactory.newPacs006_001_01();
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
	}
	
	/**
	 * sets the number of transactions
	 */
	public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
		// The base class stamps the creation date and time first; the lines below only add
		// cancellation-specific fields.
		super.setGroupHeader(pacsDocumentAdapter);
		// This is called after batch has merged every message, so the count covers the whole
		// batch. The cast on the next line throws ClassCastException unless the adapter is a
		// Cancellation01PacsDocumentAdapter.
		pacsDocumentAdapter.setNoOfTransactions(pacsDocumentAdapter.getTotalNumberOfTransactions());
		((Cancellation01PacsDocumentAdapter)pacsDocumentAdapter).setGroupCancellation(false);
	}

}
