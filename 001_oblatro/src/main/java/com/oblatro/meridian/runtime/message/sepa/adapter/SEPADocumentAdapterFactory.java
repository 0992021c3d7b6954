package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * This factory will return the appropriate adapter required to interact with
 * the pacs document passed as the parameter
 * 
 */
public class SEPADocumentAdapterFactory {

	private static final Logger logger = Logger
			.getLogger(SEPADocumentAdapterFactory.class);

	/**
	 * Constructor for the factory method
	 */
	protected SEPADocumentAdapterFactory() {
	}

	/**
	 * Get the basic adapter for a SEPA document. Supported document types
	 * currently yield null; other types are rejected.
	 * 
	 * @param sepaDocument
	 *            the Pacs document that need to have an adapter built out of it
	 * 
	 * @return a SEPA Document adapter object
	 */
	public static AbstractSEPADocumentAdapter getSEPADocumentAdapter(
			final XmlObject sepaDocument) {

		// Stays null; the listed types return null and every other type throws.
		AbstractSEPADocumentAdapter sepaDocumentAdapter = null;
		SEPAType documentType = SEPAType.getSEPADocumentType(sepaDocument);
		if (documentType == SEPAType.PACS_008_001_02S2
				|| documentType == SEPAType.PACS_004_001_02S2
				|| documentType == SEPAType.PACS_002_001_03S2
				|| documentType == SEPAType.CAMT_056_001_01S2
				|| documentType == SEPAType.CAMT_029_001_03S2) {
			return sepaDocumentAdapter;
		}
		throw new IllegalArgumentException(
				"Invalid SEPA document passed as argument. "
						+ "Can't create an adaptor for this document. May need to implement a new one");
	}

	/**
	 * Get the correct PacsDocument Adapter based on the adaptor class
	 * parameter. The class is instantiated through its XmlObject constructor.
	 * 
	 * @param pacsDocument
	 * @param adaptorClass
	 * @return the adapter, or null if it couldn't be created
	 */
	public static PacsDocumentAdapter getPacsDocumentAdapter(
			XmlObject pacsDocument, String adaptorClass) {

		PacsDocumentAdapter obj = null;
		try {
			// The class must implement PacsDocumentAdapter and have a public constructor taking an
			// XmlObject.
			obj = (PacsDocumentAdapter) Class.forName(adaptorClass)
					.getConstructor(XmlObject.class).newInstance(pacsDocument);
		} catch (Exception e) {
			// Any lookup, constructor or cast failure is logged and turns into a null result
			// rather than an exception.
			logger.error("Unable to find/instantiate adaptor class "
					+ adaptorClass, e);
		}
		return obj;
	}
}
