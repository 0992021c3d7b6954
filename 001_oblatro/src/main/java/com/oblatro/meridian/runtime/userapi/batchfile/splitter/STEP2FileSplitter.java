/*
 * Splits a STEP2 file by running it through an XSL stylesheet and firing one SplitContentEvent per
 * resulting message element. The stylesheet is read once, through the FileActConnection given at
 * construction, as the resource /STEP2.xsl, using the charset taken from the config in initialize;
 * initialize must therefore run before the first split. split transforms the whole content into a
 * DOM, then hands six element lists in turn to splitAndPutMessages. That method serialises each
 * element to indented XML text and passes it to the inherited fireSplitContentEvent.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.UtilException;
import com.oblatro.meridian.util.xml.XslUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.Serializer;
import org.apache.xml.serializer.SerializerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * FileSplitter implementation for STEP2 file format.
 * 
 */
public class STEP2FileSplitter extends AbstractFileSplitter {

	// attributes
	private Logger logger = Logger.getLogger(STEP2FileSplitter.class);

	/**
	 * Stylesheet reader, obtained on the first split and kept for every later split by this
	 * instance.
	 */
	private Reader xsltReader;

	private FileActConnection fileActConnection;

	/**
	 * Set only in initialize; until then it is null and would be passed as the charset when the
	 * stylesheet is loaded.
	 */
	private String charset = null;

	/**
	 *  Constructor.
	 * 
	 *  @param fileActConnection   Connection used to load the STEP2 XSL resource.
	 *  @param fileFormatConfig    FileFormatConfig for configuring the FileSplitter.
	 */
	public STEP2FileSplitter(FileActConnection fileActConnection,
		FileFormatConfig fileFormatConfig) {
		super(fileFormatConfig);
			
		this.fileActConnection = fileActConnection;
	}

	/**
	 * Runs the superclass initialization first, then copies the config's character set, which
	 * split later uses to read the stylesheet.
	 */
	@Override
	public void initialize() {
		super.initialize();
			
		charset = fileFormatConfig.getCharacterSet();
	}

	/**
	 * Splits the given <code>java.lang.String</code> into multiple messages and 
	 * notifies the SplitReceiver about each 'split captured'.
	 * 
	 *@param fileContent     Content of the file to be split.
	 */
	@Override
	public void split(String fileContent) throws IOException {
			
		logger.debug(getClass().getName() + ".split(): Entering.");

		// Use an XSL for transforming/splitting fileContent
		if(xsltReader == null) {
			String resourcePath = "/STEP2.xsl";
				
			try {
				// If the connection rejects the encoding, an IOException naming the resource and
				// charset is thrown; xsltReader stays null, so the next split tries again.
				xsltReader = fileActConnection.getBufferedReaderForResource(resourcePath,charset);
			} catch(UnsupportedEncodingException uee) {
				throw new IOException("An UnsupportedEncoding exception was thrown trying to obtain a BufferedReader for reading STEP2.xsl file: \n" + 
									"resource = " + resourcePath + "\n" + 
									"charset = " + charset );
			}
		}

		XslUtils xslu = XslUtils.getInstance(xsltReader);
		Document transformedDoc;
		try {
			transformedDoc = xslu.transformContent(fileContent);
		} catch(UtilException e) {
			logger.error(getClass().getName() + ".split(): XSLT transformation failed.", e);
			// Transformation failures are logged with their cause and rethrown as IOException, the
			// checked type split declares.
			throw new IOException("XSLT transformation failed for file content" + 
									fileContent + " with exception " +
									e.getMessage());
		}

		// Serialising the whole document is costly, so it happens only when debug logging is on.
		if(logger.isDebugEnabled()) {
			  logger.debug(getClass().getName() + ".split(): transformedDoc: \n\t" + 
			  				convertDocToString(transformedDoc));
		}

		// Read the SEPA header attributes; their values are not used and a
		// missing header or attribute is ignored.
		try {
			NodeList sepaNodes = transformedDoc.getElementsByTagName("SEPA");
			Node sepaNode = sepaNodes.item(0);
			NamedNodeMap attributesMap = sepaNode.getAttributes();
			attributesMap.getNamedItem("SndgInst").getNodeValue();
			attributesMap.getNamedItem("RcvgInst").getNodeValue();
			attributesMap.getNamedItem("TstCode").getNodeValue();
		} catch (NullPointerException e) {
		}

		// Element types are processed in this fixed order, not document order: if the transformed
		// document holds a return before a payment, the payment's event is still fired first;
		// within one type, getElementsByTagName keeps document order.
		NodeList creditTransferNodes = transformedDoc.getElementsByTagName("ISO20022_SEPAPayment");
		if(logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ".split(): " + "split and put CreditTransfers");
		}
		splitAndPutMessages(creditTransferNodes);

		NodeList returnNodes = transformedDoc.getElementsByTagName("ISO20022_SEPAReturn");
		if(logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ".split(): " + "split and put Returns");
		}
		splitAndPutMessages(returnNodes);

		NodeList rejectNodes = transformedDoc.getElementsByTagName("ISO20022_SEPAStatus");
		if(logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ".split(): " + "split and put Rejects");
		}
		splitAndPutMessages(rejectNodes);

		NodeList recallNodes = transformedDoc.getElementsByTagName("ISO20022_SEPACancellation");
		if(logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ".split(): " + "split and put Recalls");
		}
		splitAndPutMessages(recallNodes);

		NodeList positiveAnswerNodes = transformedDoc.getElementsByTagName("ISO20022_SEPAPositiveAnswer");
		if(logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ".split(): " + "split and put PositiveAnswers");
		}
		splitAndPutMessages(positiveAnswerNodes);

		NodeList negativeAnswerNodes = transformedDoc.getElementsByTagName("ISO20022_SEPAResolution");
		if(logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ".split(): " + "split and put NegativeAnswers");
		}
		splitAndPutMessages(negativeAnswerNodes);
	}

	/**
	 * Used only for the debug dump; an IOException is logged, and whatever bytes were written so
	 * far are returned as the string.
	 */
	private String convertDocToString(Document doc) {
		// use serializers 
		Properties xmlProps = OutputPropertiesFactory.getDefaultMethodProperties("xml");
		xmlProps.setProperty("indent", "yes");
		xmlProps.setProperty("standalone", "no");

		Serializer serializer = SerializerFactory.getSerializer(xmlProps);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		serializer.setOutputStream(baos);

		try {
			serializer.asDOMSerializer().serialize(doc);
		} catch(java.io.IOException e) {
			logger.error(getClass().getName() + ".convertDocToString(): IOException when serialising a DOM.", e);
		}

		// toString decodes the bytes with the platform default charset.
		String outputString = baos.toString();

		return outputString;
	}

	/**
	 * Each element gets a fresh serializer and buffer, so one message's output never mixes with
	 * the next; an empty list fires nothing.
	 */
	private void splitAndPutMessages(NodeList nodes) throws IOException {
		Node node;
		String outputString;

        for(int i=0; i < nodes.getLength(); ++i) {
			node = nodes.item(i);
			// have to serialise out the individual DOM node subtree into a String
			// use serializers 
			Properties xmlProps = OutputPropertiesFactory.getDefaultMethodProperties("xml");
			xmlProps.setProperty("indent", "yes");
			xmlProps.setProperty("standalone", "no");

			Serializer serializer = SerializerFactory.getSerializer(xmlProps);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			serializer.setOutputStream(baos);

			try {
				serializer.asDOMSerializer().serialize(node);
			} catch(java.io.IOException e) {
				logger.error(getClass().getName() + ".splitAndPutMessages(): " + "IOException when serialising a DOM.", e);
				// Rethrown, so events already fired for earlier elements stay delivered, while
				// later elements and later element types are skipped.
				throw e;
			}

			outputString = baos.toString();
				
			if(logger.isDebugEnabled()) {
				logger.debug(getClass().getName() + ".splitAndPutMessages(): about to put the following message: \n\t" + outputString);
			}
			// The event's first and last flags are left at their default false here.
			fireSplitContentEvent(new SplitContentEvent(outputString));
		}
	}

}
