package com.oblatro.meridian.userapi.transformer;

import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * The XSLTransformation allows for the transformation of an XML Source document
 * using an XSL stylesheet.
 */
public class XSLTransformationMapping {
	private static final Logger logger = Logger.getLogger(XSLTransformationMapping.class);

	/**
	 * This method is used to do the XSL transformation
	 * @param xslFileName name of the xsl file that is to be used for the transformation
	 * @param sourceMessage the source message that is to be transformed
	 * @param targetMessage the target message(empty) that the transformed data will populate  
	 * @param tgtNode used for the creation of the Message transformer 
	 * @throws TransformerConfigurationException if the XSL stylesheet cannot be loaded
	 */
	
	public void transform(String xslFileName, Message sourceMessage, Message targetMessage, String tgtNode) throws TransformerConfigurationException {
		// The writer is closed in the finally block below. Closing a StringWriter has no effect,
		// so the buffer is still readable after the transform.
		StringWriter strWriter = new StringWriter();
		// StreamResult collects the transformation output in the StringWriter
        StreamResult result = new StreamResult(strWriter);
        // StreamSource conveys the input to be transformed as an java.io.InputStream or a java.io.Reader. 
		
		XmlMessage xmlSourceMsg = sourceMessage.getXmlMessage();
        XmlObject  xmlSourceDoc;
        // When the source has no attached XmlMessage, it is treated as being an XmlMessage itself.
        // Any other Message type fails here with a ClassCastException.
        if (xmlSourceMsg == null) {
        	xmlSourceDoc = ((XmlMessage)sourceMessage).getXmlDocument();
		} else {
	        xmlSourceDoc = xmlSourceMsg.getXmlDocument();
		}
		StreamSource source = new StreamSource(new StringReader(xmlSourceDoc.toString()));

		// The stylesheet is resolved through this class's resource loader. A name without a
		// leading slash is looked up relative to this package.
		Source xslSource = new StreamSource(this.getClass().getResourceAsStream(xslFileName));
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        
        Transformer xslTranformer = null;
        
        try {
			// A stylesheet that fails to compile is logged and rethrown to the caller. Other
			// transform errors are only printed, and processing continues with whatever text
			// reached the writer, which may be empty.
			xslTranformer = transformerFactory.newTransformer(xslSource);
			xslTranformer.transform(source, result);
			
		} catch (TransformerConfigurationException e) {
			logger.error("Error with the XSLT ", e);
			throw new TransformerConfigurationException(e);
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		
        // This reads back the same StringWriter that the StreamResult wrapped above.
        String transformedTxt = ((StringWriter)result.getWriter()).getBuffer().toString();
		if (logger.isDebugEnabled()) {
			logger.debug("XSL tranformed Text " + transformedTxt);
		}
		 
        boolean schemaBased = true;
		MessageTransformerProperties properties = new MessageTransformerProperties();
		properties.setSystemName(targetMessage.getSystemName());
		properties.setNodeName(tgtNode); 
		
		logger.debug("MessageTransformerProperties  SystemName  " + properties.getSystemName());
		logger.debug("MessageTransformerProperties  Node Name  " + properties.getNodeName());
		logger.debug("MessageTransformerProperties  Node Name  " + properties.getNodeName());
		logger.debug("schemaBased  " + schemaBased);
		
		try {
			// Non-schema targets are deserialised into the existing target message. Schema-based
			// targets get a new message that is then attached to the target.
			if (!(targetMessage.isSchemaBased())) {
				properties.setMessageFormatName(targetMessage.getFormatName());
				properties.setMessageName(targetMessage.getMessageName());
				MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
				targetMessage = meridianMsgTransformer.deserialise(transformedTxt, targetMessage);
			} else {
				if (targetMessage.getXmlMessage() != null) {
					String xmlSchemaName = targetMessage.getXmlMessage().getMessageName();
					logger.debug("XML Schema Name retrieved from target Meridian Message is  " + xmlSchemaName);
					properties.setSchemaName(xmlSchemaName);
					MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
					Message schemaMessage = meridianMsgTransformer.deserialise(transformedTxt);

					logger.debug(" isSchema based Message " + (schemaMessage instanceof XmlMessageImpl) + " class name " + (schemaMessage.getClass()).getName());
					// This cast assumes the schema deserialiser returns an XmlMessageImpl; the
					// debug line above records whether it did.
					targetMessage.setXmlMessage(xmlSchemaName, (XmlMessageImpl) schemaMessage);
				} else {
					// With no attached XmlMessage, the target's own message name is used as the
					// schema name, and the target must itself be an XmlMessage.
					String xmlSchemaName = targetMessage.getMessageName();
					logger.debug("XML Schema Name retrieved from target Meridian Message is  " + xmlSchemaName);
					properties.setSchemaName(xmlSchemaName);
					MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);
					Message schemaMessage = meridianMsgTransformer.deserialise(transformedTxt);
					((XmlMessage) targetMessage).setXmlMessage((XmlMessage)schemaMessage);
				} 
			} 
		} catch (Exception ex) {
			// Every failure in this block, including the ClassCastExceptions above, is logged at
			// info level and swallowed, so the caller cannot tell that the target was left
			// unpopulated.
			logger.info("Errorn in Message Transformer", ex);
		} finally {
				try {
					if (strWriter != null) {
						strWriter.close();
					}
						
				} catch (IOException e) {
					logger.warn("Exception occured whiel trying to close the StringWriter object used for XSL Transformation", e);
				}
		}	
    }
}
