package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import org.apache.xmlbeans.XmlException;

/**
 * Batches into a camt.054.001.06 MPM document; the header only gets the creation time.
 */
public class MPMNotificationTemplate extends AbstractPacsBatchTemplate {
	
	
	/**
	 * Sets the group header fields set by the base template
	 * 
	 * @param pacsDocumentAdapter - PacsDocumentAdapter
	 */
	public void setGroupHeader(
			PacsDocumentAdapter pacsDocumentAdapter) {
		// Only the base creation time is set; no count or total is written here.
		super.setGroupHeader(pacsDocumentAdapter);
	}
	
	/**
	 * Creates the Pacs Adapter for Notification.
	 * @return pacsAdapter - PacsDocumentAdapter
	 */

	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// Each call starts an empty camt.054.001.06 MPM document.
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(PacsDocumentFactory.newCamt054_001_06MPM());
	
	}
	
}
