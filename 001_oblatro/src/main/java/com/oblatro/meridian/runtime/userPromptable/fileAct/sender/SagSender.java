package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.ibm.mq.MQException;
import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.PrimitiveWriter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.io.CharacterSet;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is the base class for sending HandleFile and
 * HandleFileResponse notification acknowledgements and 
 * various primitives to the SAG FileAct outbound queue.
 */
public class SagSender extends PrimitiveWriter {
	private static Logger logger = Logger.getLogger (SagSender.class);

	public SagSender () {
		super();
		// Marks everything written through this class with primitive type "S".
		primitiveType = "S";
	}
	
	/**
	 * This method is a helper to create the empty SWIFTNet 
	 * messages to be sent.
	 * 
	 * @param system the message system
	 * @param messageName the name of the message
	 * @return Message the empty Message object
	 *
	 */
	public Message getEmptyMessage (String system, String messageName) {
		try {
			RepositoryCache repCache = RepositoryCache.getInstance ();
			Message message = repCache.getNewMessageSlashDelim (system, messageName);
			return (message);
		} catch (RepositoryCacheException rce) {
			// Both repository failures become an IllegalArgumentException that keeps the cause, so
			// callers see one unchecked type.
			throw (IllegalArgumentException) 
				new IllegalArgumentException ("Cannot instantiate message " +
											  "with system='" + system + "' " +
											  "and messageName='" + messageName + "'").
											  initCause (rce);				
		} catch (NoMessageDefinitionException nmdee) {
			throw (IllegalArgumentException) 
				new IllegalArgumentException ("Cannot instantiate message " +
											  "with system='" + system + "' " +
											  "and messageName='" + messageName + "'").
											  initCause (nmdee);
		}
	} //getEmptyMessage
	
	/**
	 * This method takes the <code>Message</code> and uses the 
	 * message transformer to create the xml 
	 * version of the message to send to MQ.
	 * 
	 * @param message the Message to serialise
	 * @return a String containing the xml message
	 *
	 */
	public String getXmlMessage (Message message) 
		throws MessageException, RepositoryCacheException {
		MessageTransformerProperties outputTransProps = new MessageTransformerProperties();
		outputTransProps.setMessageFormatName ("StandardXML");
		// Serialised as UTF-8; 1208 is the MQ coded character set Id for UTF-8.
		outputTransProps.setCharset (new CharacterSet ("UTF8", "UTF-8", new Integer(1208), "Eight-bit Unicode Transformation Format"));
		MessageTransformer outputTransformer = new MessageTransformerImpl (outputTransProps);
		String xmlMessage = outputTransformer.serialise (message);
		return (xmlMessage);
	} //getXmlMessage
	
	/**
	 * Writes the message to the session's MQ resources.
	 * Given the FileAct transfer (if available) and
	 * the connection and queue names to determine the queue
	 * manager and queue details, actual data is written
	 * to the queue.
	 * 
	 * @param transferRecord the Transfer record (if available)
	 * @param primitiveName the name of the primitive being written
	 * @param connectorName the connector name
	 * @param queueName the queue name
	 * @param replyToQueueManager the reply-to queue manager name
	 * @param replyToQueueName the reply-to queue name
	 * @param messageText the message being written
	 * @return the MQ message ID
	 */
	public String sendToMQ (TransferMap.Transfer transferRecord,
			                String primitiveName, String connectorName,
							String queueName, String replyToQueueManager, String replyToQueueName,
							String messageText) throws IOException, MQException, FileActException {
		// Convenience overload with no correlation Id.
		return (sendToMQ (transferRecord, 
						  primitiveName, 
						  connectorName,
						  queueName, 
						  replyToQueueManager, 
						  replyToQueueName, 
						  messageText, null));
	}

	/**
	 * Writes the message to the session's MQ resources.
	 * Given the FileAct transfer (if available) and
	 * the connection and queue names to determine the queue
	 * manager and queue details, actual data is written
	 * to the queue.
	 * 
	 * @param transferRecord the Transfer record (if available)
	 * @param primitiveName the name of the primitive being written
	 * @param connectorName the connector name
	 * @param queueName the queue name
	 * @param replyToQueueManager the reply-to queue manager name
	 * @param replyToQueueName the reply-to queue name
	 * @param messageText the message being written
	 * @param correlationId the correlation Id, may be null
	 * @return the MQ message ID
	 */
	public String sendToMQ (TransferMap.Transfer transferRecord,
			                String primitiveName, String connectorName,
							String queueName, String replyToQueueManager, String replyToQueueName,
							String messageText, String correlationId) 
		throws IOException, MQException, FileActException {
		MQUtil mqUtil = null;
		String messageId = null;

		try {
			logger.debug ("Writing message to connector '" + connectorName + "', queue '" +
						  queueName + "', replyToQueueManager='" + replyToQueueManager +
						  "', replyToQueueName='" + replyToQueueName + "'");

			// Audit the primitive, only if we have a primitive name and transfer
			if (transferRecord == null) {
				logger.warn ("Not auditing primitive '" + primitiveName + "': no transferId");
			} else {
				if (primitiveName == null) {
					logger.warn ("Not auditing transfer record '" + 
								 transferRecord.getTransferId() + "': no primitiveName");
				} else {
					writeAudit (transferRecord, primitiveName, messageText);
				}
			}

			JNDINameCreator nameCreator = new JNDINameCreator();
			String connectionFactoryName = "";
			String queueJndiName = "";

			// If the names cannot be resolved the error is only logged and empty names are passed
			// on, so the failure shows up in MQUtil instead.
			try {
				connectionFactoryName = nameCreator.getJMSConnectionFactoryName (service.getRepositoryName (),
																				 connectorName);

				queueJndiName = nameCreator.getJMSQueueName (service.getRepositoryName (),
															 connectorName, 
															 queueName);
			} catch (RepositoryCacheException rce) {
				logger.error("Error determining queue location", rce);
			}

			mqUtil = MQUtil.getMQUtil (MeridianInstallationProperties.getInstance().getMQVendor(),
					                   connectionFactoryName, queueJndiName);
			messageId = mqUtil.execute((MqUtilCallback<String>) mqAction -> mqAction.writeMessage (messageText, "queue://" +
						                           replyToQueueManager + "/" + replyToQueueName, 
						                           correlationId, 0));
			logger.debug ("Message written, messageId=" + messageId);

		} catch (Exception e) {
			// Every failure, including audit and MQ errors, is rethrown as an IOException with the
			// cause attached.
			throw (IOException) new IOException ("Error writing to FileAct MQ " + 
												 "queue manager '" + connectorName + "', " +
												 "queue '" + queueName + "'").initCause (e);
		}
		return (messageId);
	}

	/**
	 * Returns the xml string formatted for display.
	 * 
	 * @param xml the xml string to be prettily formatted
	 * @return the pretty formatted xml string
	 * @throws IllegalArgumentException if an error occurred parsing the xml
	 */
	public static String formatXml (String xml) 
		throws IllegalArgumentException {

		// Parse the XML, so that we're sure it's correct
		DOMParser parser = new DOMParser();
		
		// Null or empty input returns the literal text "(null)" rather than throwing.
		if (xml == null || xml.equals ("")) {
			return ("(null)");
		}
		
		// Parse the XML without resolving external entities or DTDs
		try {
			// External entities and external DTDs are switched off so parsing uses only the given
			// string and reads no outside resources.
			parser.setFeature ("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse (new InputSource (new StringReader (xml)));
		} catch (IOException ioe) {
			throw (IllegalArgumentException) 
			new IllegalArgumentException ("I/O error parsing XML").
			initCause (ioe);
		} catch (SAXException saxe) {
			throw (IllegalArgumentException) 
			new IllegalArgumentException ("I/O error parsing XML").
			initCause (saxe);			
		}
		
		// Retrieve the root document
		Document document = parser.getDocument();
		ByteArrayOutputStream baos = new ByteArrayOutputStream ();
		OutputFormat format = new OutputFormat (document);
		// Output is indented by two spaces and wrapped at 65 columns.
		format.setLineWidth (65);
		format.setIndenting (true);
		format.setIndent (2);
		XMLSerializer serializer = new XMLSerializer (baos, format);
		
		// Reformat the XML as a string
		try {
			serializer.serialize (document);
		} catch (IOException ioe) {
			throw (IllegalStateException) 
			new IllegalStateException ("Could not serialise XML document").
			initCause (ioe);			
		}
		
		// Converted with the platform default charset.
		return (baos.toString());
	}
	
	/**
    * This method will create physical file name based on a file path and filename passed in.
    * Takes into consideration that a file path name can be specified with a file separator
    * at the end or without one.
    *
    * @param destPath the path were the file of filename will be hosted
    * @param fileName the file name to be appended to path name
    *
    * @return String the complete physical file name with path
    */
    protected String physicalFileName(String destPath, String fileName) {
    	// With a blank or null path this result is used unchanged; a null path gives "null" +
    	// fileName.
    	String filePathName = destPath + fileName;    		    	
    	String fileSeparator = getFileSeparator(destPath);
    	// A separator is added only when the trimmed path does not already end with one, for
    	// example "/data" and "a.txt" give "/data/a.txt".
    	if ((destPath != null) && (destPath.trim().length() > 0)) {
	    	if (!destPath.trim().endsWith(fileSeparator)) {
				filePathName = destPath.trim() + fileSeparator + fileName;
	    	}
    	}
    	logger.debug("Setting PhysicalName to '" + filePathName + "'");
        return (filePathName);
    }

	/**
    * This method will return the file separator used is the one that exists within
    * the file path. If none found then the default file separator for the machine is
    * used.
    *
    * @param path the path were the file of filename will be hosted
    *
    * @return String the file separator
    */
	protected static String getFileSeparator(String path) {
		if (path != null) {
			// indexOf > 0 ignores a separator in the first position, so "/data" has none found
			// there and File.separator is returned.
			if (path.indexOf("\\") > 0) {
				return "\\";
			} else if (path.indexOf("/") > 0) {
				return "/";
			}
		}
		return File.separator;
	} 
	
	protected String appendKeyToFileName(String fileName, String transferKey) {
		String newFileName = fileName + "_" + transferKey;
		// Splits at the first dot, so "a.tar.gz" with key K gives "a_K.tar.gz"; a name with no dot
		// gives "name_K".
		int fileExtensionPos = fileName.indexOf(".");
		if (fileExtensionPos >= 0) {
			String fileExtension = fileName.substring(fileExtensionPos + 1);
			String startFileName = fileName.substring(0, fileExtensionPos);
			newFileName = startFileName + "_" + transferKey + "." + fileExtension;
		}
		return newFileName;
	}

	/**
	 * "G" maps to Gzip, "Z" to Zip, and null or any other code to None, with the result prefixed
	 * by "SwCompression=".
	 */
	protected String expandCompressionInfo(String dbCompression) {
		String expandedCompression = "None";

		if (dbCompression != null) {
			if (dbCompression.equals("G")) {
				expandedCompression = "Gzip";
			} else if (dbCompression.equals("Z")) {
				expandedCompression = "Zip";
			}
		}
			
		expandedCompression = "SwCompression=" + expandedCompression;
		logger.debug("CompressionInfo set to '" + expandedCompression + "'");
		return expandedCompression;
	} 
}
