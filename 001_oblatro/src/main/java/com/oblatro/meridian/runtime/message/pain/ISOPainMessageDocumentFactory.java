/*
 * Turns PAIN mandate XML strings into typed XmlBeans documents and, from them, into mandate
 * adapters. A DOM parse first reads the name of a child of the root element, and that name selects
 * one of four generated document classes. The string is then parsed again by that class and
 * validated against its schema. Validation failures are logged, not thrown, so callers can get
 * back a document that breaks the schema. The class is a singleton held in a static field, and
 * each sniff creates a fresh DocumentBuilder, so calls share no parser.
 */
package com.oblatro.meridian.runtime.message.pain;

import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapterFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentDocument;

public class ISOPainMessageDocumentFactory {
	
	private final static Logger LOGGER = Logger.getLogger(ISOPainMessageDocumentFactory.class);

	private static final ISOPainMessageDocumentFactory onlyInstance = new ISOPainMessageDocumentFactory();

	protected ISOPainMessageDocumentFactory() {
	}

	public static ISOPainMessageDocumentFactory getInstance() {
		return ISOPainMessageDocumentFactory.onlyInstance;
	}
	
	/**
	 * Any configuration failure, such as a parser that rejects the feature below, is logged and
	 * rethrown as IllegalStateException, which sniffMandateMessageType then catches and wraps.
	 */
	private DocumentBuilder createDocumentBuilder() {
		DocumentBuilderFactory painDocumentBuilderFactory;
		try {
			painDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			painDocumentBuilderFactory.setNamespaceAware(true);
			// Reject DOCTYPE declarations so external entities are never resolved
			painDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			painDocumentBuilderFactory.setXIncludeAware(false);
			painDocumentBuilderFactory.setExpandEntityReferences(false);
			
			return painDocumentBuilderFactory.newDocumentBuilder();
		} catch (Exception e) {
			LOGGER.error("Exception occured while trying to create an instance of XML DocumentBuilder ", e);
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * This method will parse the XML form of the ISO PAIN Message and identifies
	 * the type of the message by extracting the document information
	 * @param painXmlContent
	 * @return the mandate type of the message
	 * @throws ISOPainMessageDocumentException
	 */
	private PainUtil.MandateType sniffMandateMessageType(String painXmlContent)
			throws ISOPainMessageDocumentException {
		try {
			DocumentBuilder documentBuilder = createDocumentBuilder();
			Document mandateDocument = documentBuilder.parse(new InputSource(
					new StringReader(painXmlContent)));
			Node rootNode = mandateDocument.getDocumentElement();
			String mandateNodeName = null;
			// In indented XML the root's first child is a whitespace text node and the element
			// follows it, e.g. <Document>, a newline and indent, then <MndtInitnReq> gives #text
			// followed by MndtInitnReq; a sole child is taken as the element itself. A root with
			// no children makes getFirstChild return null and ends in the catch below.
			if ((rootNode.getFirstChild().getNextSibling()) == null)
				mandateNodeName = rootNode.getFirstChild().getNodeName();
			else
				mandateNodeName = rootNode.getFirstChild().getNextSibling()
						.getNodeName();
			// Strips a namespace prefix, e.g. ns:MndtInitnReq becomes MndtInitnReq, so the lookup
			// works whether or not the XML uses a prefix.
			if (mandateNodeName.indexOf(':') > -1)
				mandateNodeName = mandateNodeName.substring(mandateNodeName
						.indexOf(':') + 1);
			PainUtil.MandateType objMandateDocumentType = PainUtil.MandateType
					.getMandateDocumentType(mandateNodeName);
			return objMandateDocumentType;
		} catch (Exception e) {
			LOGGER.error(
					"Exception occured while trying to parse and investigate the pain message type from the following contents \n"
							+ painXmlContent);
			throw new ISOPainMessageDocumentException(e);
		}
	}
	
	public XmlObject getISOPainDocumentFromPainXml(String painXmlMsg) throws ISOPainMessageDocumentException {
		
		// Rejects null, empty and whitespace-only input before any parsing.
		if (painXmlMsg == null || painXmlMsg.trim().length() <= 0) {
			throw new ISOPainMessageDocumentException("Cannot parse a null or empty String as an XML PAIN message");
		}
					
		XmlObject painXmlObject = null;
		try { 
		    // Failures here arrive as ISOPainMessageDocumentException and are wrapped a second
		    // time by the catch below.
		    PainUtil.MandateType mandateDocumentType = sniffMandateMessageType(painXmlMsg);
			
			XmlOptions xmlOptions = new XmlOptions();
			
            List errorList = new ArrayList();
			xmlOptions.setErrorListener(errorList);
			
			// A null type from the lookup fails this equals call and surfaces through the catch as
			// an exception rather than as a null return.
			if (mandateDocumentType.equals(PainUtil.MandateType.PAIN_009_001_04MPM)) {			    
				painXmlObject = DocumentDocument.Factory.parse(new StringReader(painXmlMsg));
			}
			else if (mandateDocumentType.equals(PainUtil.MandateType.PAIN_010_001_04MPM)) {			    
				painXmlObject = x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument.Factory.parse(new StringReader(painXmlMsg));
			}
			else if (mandateDocumentType.equals(PainUtil.MandateType.PAIN_011_001_04MPM)) {			    
				painXmlObject = x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument.Factory.parse(new StringReader(painXmlMsg));
			}
			else if (mandateDocumentType.equals(PainUtil.MandateType.PAIN_012_001_04MPM)) {			    
				painXmlObject = x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument.Factory.parse(new StringReader(painXmlMsg));
			}
			else {
				LOGGER.warn("Unable to find the XMLBean's XML Object fot the XML Message content \n" + painXmlMsg);
				// Only a non-null type that matches none of the four gives null, which
				// getISOMandateDocumentAdapterFromPainXml passes on to the adapter factory
				// unchanged.
				return null;
			}

			// Runs after the typed parse and only logs, so an invalid document is still returned.
			validateXmlObject(painXmlObject, xmlOptions, errorList);
					
		}catch (Exception e) {
		    throw new ISOPainMessageDocumentException("Exception occured while trying parse and build an XML Bean object using the message content \n" + painXmlMsg, e);
		}
		return painXmlObject;
	}


	public MandateDocumentAdapter getISOMandateDocumentAdapterFromPainXml(String painXmlMsg) throws ISOPainMessageDocumentException {
		
		XmlObject xmlObject = getISOPainDocumentFromPainXml(painXmlMsg);
		MandateDocumentAdapter mandateDocumentAdapter = MandateDocumentAdapterFactory.getMandateDocumentAdapter(xmlObject);
		return mandateDocumentAdapter;
	}

	private void validateXmlObject(XmlObject painXmlObject, XmlOptions xmlOptions, List errorList) {
	    // the options carry the error listener that fills errorList
	    if (painXmlObject.validate(xmlOptions)) return;

        LOGGER.warn("The PAIN XML Message File doesn't comply with the ISO WRMT Schema. Following are the contents of the message received \n"
                + painXmlObject);
        
        for (Iterator xmlErrorItr = errorList.iterator(); xmlErrorItr.hasNext();) {
            XmlError xmlError = (XmlError) xmlErrorItr.next();
            
            LOGGER.error(xmlError.getMessage());
        }
	}
}
