package com.oblatro.meridian.util.xml;

import com.oblatro.meridian.shared.ConfigurationDataNotFoundException;
import com.oblatro.meridian.util.UtilException;
import com.oblatro.meridian.util.io.FileException;
import com.oblatro.meridian.util.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for transforming XML using XSLT.
 * <p>
 * Note that this class is a singleton; a reader other than the current instance's gives a new instance.
 *
 */
public class XslUtils {
	/**
	 * RCS revision tag
	 */
	public static final String _revision = "$Id: XslUtils.java,v 1.3.24.1 2010-09-22 14:04:43 devuser Exp $";

	private static XslUtils theInstance;
	private Reader reader;
	private Source xsltSource;
	private Transformer transformer;

	/**
	 * Creates a new XslUtils object.
	 *
	 * @param reader Reader on stream of XSL stylesheet data
	 */
	private XslUtils(Reader reader){
		// The StreamSource is created around the reader without reading it; the stylesheet is read
		// only when the transformer is first built.
		this.reader = reader;
		xsltSource = new StreamSource (reader);
		// A constructor never returns null, so this check never throws.
		if (xsltSource == null) {
			throw new ConfigurationDataNotFoundException("Failed to load XSLT file " + reader.toString());
		}
	}

	/**
	 * Static method to get the singleton instance, and construct it if necessary.
	 *
	 * @param reader Reader on stream of XSL stylesheet data
	 * @return XslUtils the singleton instance.
	 */
	public static XslUtils getInstance(Reader reader) {
	    // The check and assignment are not synchronized.
	    if (theInstance == null || theInstance.reader != reader) {
	    	theInstance = new XslUtils(reader);
	    }
	    return theInstance;
	}

	/**
	 * Method to transform a file.
	 * <p>
	 * @param file String filename of input XML file
	 * @return Document the transformed document.
	 * @throws UtilException Thrown on XML processing errors
	 */
	public Document transform(String file) throws UtilException {

		try {
			// The file is checked up front so a bad path gives a UtilException naming the file
			// instead of a parser error.
			FileUtils.checkFile(file);
		} catch (FileException e) {
			throw new UtilException("File path: " + file +
			" does not refer to a real, accessible file.", e);
		}

		// Make InputSource out of file
		InputSource in = new InputSource(file);

		// Make DocumentBuilderFactory for later use.
		DocumentBuilderFactory dbfactory =
			DocumentBuilderFactory.newInstance();
		
		// Make sure namespace is supported.
		dbfactory.setNamespaceAware(true);

		// Make documents for source and transformed
		Document sourceDoc;
		Document transformedDoc;
		try {
			// do not resolve external entities while parsing
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Parse source
			sourceDoc = dbfactory.newDocumentBuilder().parse(in);

			// Make the Document to transform into
			transformedDoc =
				dbfactory.newDocumentBuilder().newDocument();

		} catch (SAXException e) {
			throw new UtilException("SAXException caught in " +
				this.getClass().getName() +
				".  Input source file is " + file, e);
		} catch (IOException e) {
			throw new UtilException("IOException caught in " +
				this.getClass().getName() +
				".  Input source file is " + file, e);
		} catch (ParserConfigurationException e) {
			throw new UtilException("ParserConfigurationException caught in " +
				this.getClass().getName() +
				".  Input source file is " + file, e);
		}

		Transformer transformer = this.getTransformer();

		// Do transformation if setup led to valid document
		if (transformedDoc != null) {
			DOMResult result = new DOMResult(transformedDoc);
			try {
				transformer.transform(new DOMSource(sourceDoc), result);
			} catch (TransformerException e) {
				throw new UtilException("Caught TransformerException when " +
					"trying to transform input source file " + file, e);
			}
		}
		return transformedDoc;
	}

	/**
	 * Method to transform XML content given as a string.
	 * <p>
	 * @param fileContent String file content to transform
	 * @return Document the transformed document.
	 * @throws UtilException Thrown on XML processing errors
	 */
	public Document transformContent(String fileContent) throws UtilException {

		// drop leading non-word characters before the first tag
		fileContent = fileContent.trim();
		// Strips any run of non-word characters before the first '<', for example a leading
		// byte-order mark; getBytes then uses the platform default charset.
		fileContent = fileContent.replaceFirst("^([\\W]+)<","<");
		// Make DocumentBuilderFactory for later use.
		DocumentBuilderFactory dbfactory =
			DocumentBuilderFactory.newInstance();
		// Make sure namespace is supported.
		dbfactory.setNamespaceAware(true);


		// Make documents for source and transformed
		Document sourceDoc;
		Document transformedDoc;
		try {
			// do not resolve external entities while parsing
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Parse source
			sourceDoc = dbfactory.newDocumentBuilder().parse(new ByteArrayInputStream(fileContent.getBytes()));

			// Make the Document to transform into
			transformedDoc =
				dbfactory.newDocumentBuilder().newDocument();

		} catch (SAXException e) {
			throw new UtilException("SAXException caught in " +
				this.getClass().getName() +
				".  Input content is " + fileContent, e);
		} catch (IOException e) {
			throw new UtilException("IOException caught in " +
				this.getClass().getName() +
				".  Input content is " + fileContent, e);
		} catch (ParserConfigurationException e) {
			throw new UtilException("ParserConfigurationException caught in " +
				this.getClass().getName() +
				".  Input content is " + fileContent, e);
		}

		Transformer transformer = this.getTransformer();

		// Do transformation if setup led to valid document
		if (transformedDoc != null) {
			DOMResult result = new DOMResult(transformedDoc);
			try {
				transformer.transform(new DOMSource(sourceDoc), result);
			} catch (TransformerException e) {
				throw new UtilException("Caught TransformerException when " +
					"trying to transform Input content is " + fileContent, e);
			}
		}
		return transformedDoc;
	}

	/**
	 * Method to get a Transformer to take care of the instance documents.
	 *
	 * @return a Transformer
	 */
	private Transformer getTransformer() throws UtilException {
		// Make transformer if one doesn't already exist.
		if (transformer == null) {
			String sysPropName = "javax.xml.transform.TransformerFactory";
			String factoryClassName = System.getProperty(sysPropName);
			if (factoryClassName == null) {
				// Xalan is used only when no factory class was set; the property stays set for the
				// whole JVM.
				System.setProperty(sysPropName, "org.apache.xalan.processor.TransformerFactoryImpl");
			}	
			TransformerFactory tFactory = TransformerFactory.newInstance();

			try {
				transformer = tFactory.newTransformer(xsltSource);
			} catch (TransformerConfigurationException e) {
				throw new UtilException("Caught " +
					"TransformerCongurationException.", e);
			}
		}
		return transformer;
	}
}
