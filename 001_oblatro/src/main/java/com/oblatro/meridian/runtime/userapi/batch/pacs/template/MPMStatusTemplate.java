package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import org.apache.xmlbeans.XmlException;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Subclass of PacsBatchTemplate to implement merge for 
 * Status pacs.002 for MPM.
 */
public class MPMStatusTemplate extends AbstractPacsBatchTemplate {

	/**
	 * returns a new Status pacs adapter object
	 */
	@Override
	public PacsDocumentAdapter getPacsAdapter() throws XmlException {
		// Each call starts an empty MPM pacs.002.001.02 document; the header keeps the base
		// creation time only.
		DocumentDocument pacsDocument =PacsDocumentFactory.newPacs002_001_02MPM();
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
	
	}

}
