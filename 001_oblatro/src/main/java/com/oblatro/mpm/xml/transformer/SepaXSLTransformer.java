package com.oblatro.mpm.xml.transformer;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ResourceLocator;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SepaXSLTransformer {

	private static Logger logger = LoggerFactory.getLogger(SepaXSLTransformer.class.getName());
	
	public String dataFolder = "";
	
	private String sepaCancellation = "ISO20022_SEPACancellation";

	private String sepaReturn = "ISO20022_SEPAReturn";

	private String sepaDDCancellation = "ISO20022_SEPADDCancellation";

	private String sepaDDReturn = "ISO20022_SEPADDReturn";

	private NamespaceBean namespace;
	
	/**
	 * @param pDataFolder 
	 * 				Point to the data folder where the transform files are located
	 */
	public SepaXSLTransformer(String pDataFolder) {
		this.dataFolder = pDataFolder;
	}

	public List<Message> splitTransactions(Message sourceMsg, String sourceNodeName, RepositoryCache repCache) throws TransactionalException, TransformerException, IOException {

		// This is the output list of transformed messages, each one comprising a single transaction

		List<Message> messageList = null;

		// Ensure that we have a source message of the correct type

		String sourceMsgName = sourceMsg.getMessageName();
		if (sourceMsgName.equals(sepaCancellation) || sourceMsgName.equals(sepaReturn) || sourceMsgName.equals(sepaDDCancellation)
				|| sourceMsgName.equals(sepaDDReturn)) {

			// We need to get a String object representing the source XML message

			String sourceSystem = sourceMsg.getSystemName();
			MessageTransformer mtSource = getXMLMessageTransformer(sourceNodeName, sourceSystem, repCache);
			String sourceXml = mtSource.serialise(sourceMsg);


			messageList = splitTransactions (sourceXml, sourceMsgName, sourceSystem, sourceNodeName, repCache);
		}

		return messageList;
	}

	public List<Message> splitTransactions(String sourceXml, String sourceMsgName, String sourceSystem, String sourceNodeName, RepositoryCache repCache) throws TransactionalException, TransformerException, IOException {

		// This is the output list of transformed messages, each one comprising a single transaction

		List<Message> messageList = null;

		// Ensure that we have a source message of the correct type

		if (sourceMsgName.equalsIgnoreCase(sepaCancellation) || sourceMsgName.equalsIgnoreCase(sepaReturn) || sourceMsgName.equalsIgnoreCase(sepaDDCancellation)
				|| sourceMsgName.equalsIgnoreCase(sepaDDReturn)) {

			// Use this to tell us how many transactions there are in the XML source

			String numberOfTxs = getNumberOfTransactions(sourceXml, sourceMsgName, sourceSystem);

			if (!Text.isBlank(numberOfTxs)) {

				try {

					// This is the output list of transformed messages, each one comprising a single transaction

					messageList = new ArrayList<>();

					// Determine the number of transactions

					int txCount = Integer.parseInt(numberOfTxs);

					// Get the message transformer

					MessageTransformer mt = getXMLMessageTransformer(sourceNodeName, sourceSystem, repCache);

					// For each transaction in the source XML message, obtain a new
					// message containing the single transaction

					for (int nextTx = 1; nextTx <= txCount; nextTx++) {

						// Add a specific instruction tag so we can select the specific transaction

						String modifiedSourceXml = addTransactionMarker(sourceXml, nextTx);

						// Do the brut force transform to remove all transactions apart from the chosen one

						String nextMsgXml = getMessageByTansaction(modifiedSourceXml, sourceMsgName, sourceSystem);

						// Add the transaction to the list

						messageList.add(mt.deserialise(nextMsgXml));
					}
				} catch (NumberFormatException e) {
					logger.error("Message does not contain a valid number of transactions" + numberOfTxs, e);
				}
			}
		}

		return messageList;
	}

	public List<Message> splitAndTransformTransactions(Message sourceMsg, String sourceNodeName, String targetMsgName, String targetSystem,
			String targetNodeName, RepositoryCache repCache) throws TransactionalException, TransformerException, IOException {

		// This is the output list of transformed messages, each one comprising a single transaction

		List<Message> srcMessageList = null;
		List<Message> messageList = null;

		srcMessageList = splitTransactions(sourceMsg, sourceNodeName, repCache);

		messageList = transformMessageList(srcMessageList, sourceMsg, sourceNodeName, targetMsgName, targetSystem, targetNodeName, repCache);

		return messageList;
	}

	public List<Message> splitAndTransformTransactions(String sourceXml, String sourceMsgName, String sourceSystem, String sourceNodeName, String targetMsgName, String targetSystem, String targetNodeName, RepositoryCache repCache)
			throws TransactionalException, TransformerException, IOException {

		// This is the output list of transformed messages, each one comprising a single transaction

		List<Message> srcMessageList = null;
		List<Message> messageList = null;

		srcMessageList = splitTransactions(sourceXml, sourceMsgName, sourceSystem, sourceNodeName, repCache);

		messageList = transformMessageList(srcMessageList, sourceXml, sourceMsgName, sourceSystem, sourceNodeName, targetMsgName, targetSystem, targetNodeName, repCache);

		return messageList;
	}

	public List<Message> transformMessageList(List<Message> srcMessageList, Message sourceMsg, String sourceNodeName, String targetMsgName, String targetSystem, String targetNodeName, RepositoryCache repCache) throws TransactionalException,
			TransformerException, IOException {

		// This is the output list of transformed messages, each one comprising a single transaction

		List<Message> messageList = null;

		// Ensure that we have a source message of the correct type

		String sourceMsgName = sourceMsg.getMessageName();
		if (sourceMsgName.equals(sepaCancellation) || sourceMsgName.equals(sepaReturn) || sourceMsgName.equals(sepaDDCancellation)
				|| sourceMsgName.equals(sepaDDReturn)) {

			// We need to get a String object representing the source XML message

			String sourceSystem = sourceMsg.getSystemName();
			MessageTransformer mtSource = getXMLMessageTransformer(sourceNodeName, sourceSystem, repCache);
			String sourceXml = mtSource.serialise(sourceMsg);

			messageList = transformMessageList(srcMessageList, sourceXml, sourceMsgName, sourceSystem, sourceNodeName, targetMsgName, targetSystem,
					targetNodeName, repCache);
		}

		return messageList;
	}

	public List<Message> transformMessageList(List<Message> srcMessageList, String sourceXml, String sourceMsgName, String sourceSystem, String sourceNodeName,
			String targetMsgName, String targetSystem, String targetNodeName, RepositoryCache repCache) throws TransactionalException, TransformerException,
			IOException {

		// This is the output list of transformed messages, each one comprising a single transaction

		List<Message> messageList = null;

		// Only transform when there is a list of source messages

		if (srcMessageList != null) {

			// Work out the path to the transformation XSL file
			String xslFilePath = dataFolder + sourceMsgName + "_To_" + targetMsgName + ".xsl";
			File xslFile = ResourceLocator.getFile(xslFilePath);

			// Iterate through the list and transform each message in turn

			Iterator<Message> msgIter = srcMessageList.iterator();

			MessageTransformer srcMt = getXMLMessageTransformer(sourceNodeName, sourceSystem, repCache);
			MessageTransformer tgtMt = getXMLMessageTransformer(targetNodeName, targetSystem, repCache);

			messageList = new ArrayList<>();

			while (msgIter.hasNext()) {
				Message nextMsg = msgIter.next();

				// Convert the Message to XML string

				String nextSourceXml = srcMt.serialise(nextMsg);

				// Perform the transformation

				StringWriter outputStringWriter = new StringWriter();
				performTransformation(xslFile, nextSourceXml, outputStringWriter);

				// Use the MessageTransformer to create a Message object from the XML string

				String nextTargetXml = outputStringWriter.getBuffer().toString();
				Message nextTargetMsg = tgtMt.deserialise(nextTargetXml);

				// Store it in the list

				messageList.add(nextTargetMsg);
			}
		}
		return messageList;
	}

	private String addTransactionMarker(String sourceXml, int tx) {

		String modifiedXml = "";
		int pos = sourceXml.indexOf("</MeridianMessage>");
		if (pos > 0) {

			// Insert a temporary user field to be used to mark the required transaction
			// Insert as the final user field just before the closing Meridian Message tag

			String nextTxMarker = "<MeridianRequiredTx>" + tx + "</MeridianRequiredTx>";
			modifiedXml = sourceXml.substring(0, pos) + nextTxMarker + sourceXml.substring(pos);

		} else {

			// There is an error, so do not alter the source XML

			modifiedXml = sourceXml;
		}
		return modifiedXml;
	}

	private String getMessageByTansaction(String xmlInput, String sourceMsgName, String sourceSystem) throws TransformerException, IOException {

		StringWriter outputStringWriter = new StringWriter();
		String xslFilePath = dataFolder + sourceMsgName + "_SplitTransactions.xsl";
		File xslFile = ResourceLocator.getFile(xslFilePath);
		if (xslFile.exists()) {
			performTransformation(xslFile, xmlInput, outputStringWriter);
		}

		return outputStringWriter.getBuffer().toString();
	}

	public String getNumberOfTransactions(String xmlInput, String sourceMsgName, String sourceSystem) throws TransformerException, IOException {

		StringWriter outputStringWriter = new StringWriter();
		String xslFilePath = dataFolder + sourceMsgName + "_GetNumberOfTransactions.xsl";
		File xslFile = ResourceLocator.getFile(xslFilePath);
		if (xslFile.exists()) {
			performTransformation(xslFile, xmlInput, outputStringWriter);
		}

		return outputStringWriter.getBuffer().toString();
	}

	public void performTransformation(File xslFile, String xmlInput, Writer writer) throws TransformerException, IOException {

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Source xslSource = new StreamSource(xslFile);
		Transformer transformer = transformerFactory.newTransformer(xslSource);

		Source xmlSource = new SAXSource(createXmlReader(), new InputSource(new StringReader(xmlInput)));
		Result xmlResult = new StreamResult(writer);

		transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
		transformer.transform(xmlSource, xmlResult);
	}

	private XMLReader createXmlReader() throws TransformerException {
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return parserFactory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException | SAXException e) {
			throw new TransformerException(e);
		}
	}

	public MessageTransformer getXMLMessageTransformer(String nodeName, String systemName, RepositoryCache repCache) throws TransactionalException {

		namespace = NameSpaceMapper.getInstance().getMyCallingNamespace();

		try {
			startNamespaceMapper();
		} catch (Exception e) {
			e.printStackTrace();
		}

		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setSystemName(systemName);
		messageTransformerProperties.setMessageFormatName("StandardXML");
		messageTransformerProperties.setNodeName(nodeName);
		messageTransformerProperties.setNamespace(namespace);

		return new MessageTransformerImpl(messageTransformerProperties, repCache);
	}

	public MessageTransformer getMessageTransformer(String packageName, String formatName, String nodeName, String systemName, RepositoryCache repCache) throws TransactionalException {

		namespace = NameSpaceMapper.getInstance().getMyCallingNamespace();

		try {
			startNamespaceMapper();
		} catch (Exception e) {
			e.printStackTrace();
		}

		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setSystemName(systemName);
		messageTransformerProperties.setMessageFormatName(formatName);
		messageTransformerProperties.setNodeName(nodeName);
		messageTransformerProperties.setNamespace(namespace);

		return new MessageTransformerImpl(messageTransformerProperties, repCache);
	}

	private void startNamespaceMapper() throws Exception {

		// The quickest way to initialize the namespace mapper for a service is
		// to call the method that will do this

		String path = RepositoryNaming.getNamespaceMappingPath(namespace.getProjectName());
		loadNamespaceMappingFile(path, true);
	}

	private NameSpaceMapper loadNamespaceMappingFile(String path, boolean ignoreNull) throws MeridianException {
		NameSpaceMapper namespaceMapper = NameSpaceMapper.getInstance();
		InputStream is = ResourceLoader.getInstance().getResourceAsStream(path, getClass().getClassLoader());
		if (null != is) {
			namespaceMapper.readXml(is);
		}
		if (namespaceMapper.isMapperInitialized()) {
			namespaceMapper.setMyCallingNamespace(namespace);
		}
		return namespaceMapper;
	}
}
