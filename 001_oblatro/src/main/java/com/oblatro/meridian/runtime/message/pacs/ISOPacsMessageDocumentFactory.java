package com.oblatro.meridian.runtime.message.pacs;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Parses ISO 20022 pacs documents, from a file or from XML text, into the XMLBeans document type
 * of their namespace, and wraps them in their pacs document adapter.
 */
public class ISOPacsMessageDocumentFactory {

	private static final Logger logger = Logger.getLogger(ISOPacsMessageDocumentFactory.class);

	private static final ISOPacsMessageDocumentFactory instance = new ISOPacsMessageDocumentFactory();

	private ISOPacsMessageDocumentFactory() {
	}

	public static ISOPacsMessageDocumentFactory getInstance() {
		return instance;
	}

	/**
	 * Parses the pacs document in the file at the given path.
	 */
	public XmlObject getISOPacsDocument(String filePath) throws ISOPacsMessageDocumentException {
		try {
			return XmlObject.Factory.parse(new File(filePath));
		} catch (XmlException e) {
			throw new ISOPacsMessageDocumentException("Unable to parse pacs document in file " + filePath, e);
		} catch (IOException e) {
			throw new ISOPacsMessageDocumentException("Unable to read pacs document file " + filePath, e);
		}
	}

	/**
	 * Parses the pacs document held in the XML text.
	 */
	public XmlObject getISOPacsDocumentFromPacsXml(String pacsXml) throws ISOPacsMessageDocumentException {
		try {
			return XmlObject.Factory.parse(pacsXml);
		} catch (XmlException e) {
			logger.debug("Unable to parse pacs document: " + pacsXml);
			throw new ISOPacsMessageDocumentException("Unable to parse pacs document", e);
		}
	}

	/**
	 * Parses the pacs document held in the XML text and returns the adapter for its type.
	 */
	public PacsDocumentAdapter getISOPacsDocumentAdapterFromPacsXml(String pacsXml) throws ISOPacsMessageDocumentException {
		return PacsDocumentAdapterFactory.getPacsDocumentAdapter(getISOPacsDocumentFromPacsXml(pacsXml));
	}
}
