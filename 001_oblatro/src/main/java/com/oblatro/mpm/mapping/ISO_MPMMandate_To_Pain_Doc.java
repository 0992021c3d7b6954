/*
 * Converts a stored MPM mandate message into an amendment or a cancellation document by running an
 * XSL stylesheet, or, for initiations and any other request type, routes the message unchanged to
 * a node and marks it active. preProcessing resolves the request type, sets the mapping's target
 * type and stores the stylesheet path and the isInitiation flag in instance fields. transform and
 * getXSLParamList then read those fields, so preProcessing must run first for the same message.
 * transformMandate loads the stylesheet, fills its parameters from the original initiation mandate
 * and the source currencies, and hands the output to deserialize. postProcessing stamps the
 * converted request and message types onto the result.
 */
package com.oblatro.mpm.mapping;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.XslParam;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ISO_MPMMandate_To_Pain_Doc extends AbstractXSLTransformationMapping {

	private static final Logger LOGGER = LoggerFactory.getLogger(ISO_MPMMandate_To_Pain_Doc.class);
	private static final String AMENDMENT_XSL = "xsl/generic/ISO20022_MPMMandateInitiation_To_ISO20022_MPMMandateAmendment.xsl";
	private static final String CANCELLATION_XSL = "xsl/generic/ISO20022_MPMMandateInitiation_To_ISO20022_MPMMandateCancellation.xsl";

	/**
	 * Holds the stylesheet path chosen by preProcessing. transform, getXSLFileName and
	 * transformMandate read it, and it is shared by every call on this instance.
	 */
	private String transformationFile;
	/**
	 * Starts true, so getXSLParamList skips the original-mandate lookup. preProcessing only ever
	 * sets it to false, for amendments and cancellations, and nothing here sets it back to true.
	 */
	private boolean isInitiation = true;

	
	
	@Override
	public Message transform(final TransformationMapping mapping, final Message sourceMessage, Message targetMessage,
			final Object... args) throws TransformationMappingException {

		RequestType request = null;
		try {
			request = getRequestType(sourceMessage);
		} catch (MessageException e) {
			LOGGER.error("Error encountered when getting request type for mandate");
		}
		// A MessageException while reading the type is only logged, and the switch then runs on
		// whatever request holds.
		switch (request) {		
		
		case MANDATE_AMENDMENT:
			// This sets the external message type, while preProcessing set the Meridian type on
			// the same mapping, so the external type is the one left in place.
			mapping.setTargetMessageType(RequestType.MANDATE_AMENDMENT.getExternalMessageType());
			mapping.setXslFileName(transformationFile);
			return transformMandate(mapping, sourceMessage, targetMessage);

		case MANDATE_CANCELLATION:
			mapping.setTargetMessageType(RequestType.MANDATE_CANCELLATION.getExternalMessageType());
			mapping.setXslFileName(transformationFile);
			return transformMandate(mapping, sourceMessage, targetMessage);

		// Initiations and all other types take no stylesheet. The source is sent to the mapping's
		// target node, its status field is set to ACTIVE, and the same source object is returned
		// as the result.
		default:

			try {
				// The target node name serves both to look up the node and as the queue name
				// passed to messageIn.
				insertMessage(sourceMessage, mapping.getTargetNode());
			} catch (TransactionalException e) {
				LOGGER.error("Error encountered on getting target node for transformation mapping of mandate");
			}

			try {
				sourceMessage.setField(MandateFields.MANDATE_STATUS.getName(), MandateStatus.ACTIVE.getValue());
			} catch (MessageException e) {
				LOGGER.error("Error encountered when setting Mandate Status for mandate");
			}
			return sourceMessage;
		}
	}

	@Override
	public String getXSLFileName(final TransformationMapping mapping) {
		return transformationFile;
	}

	@Override
	public Message postProcessing(Message targetMsg, Message sourceMsg) throws MessageException {

		// Only amendments and cancellations get the three type fields rewritten. Any other type
		// leaves the target as the stylesheet and deserialize produced it.
		RequestType request = getRequestType(sourceMsg);
		switch (request) {

		case MANDATE_AMENDMENT:
			targetMsg.setField(MandateFields.REQUEST_TYPE.getName(), RequestType.MANDATE_AMENDMENT.getType());
			targetMsg.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(),
					RequestType.MANDATE_AMENDMENT.getExternalMessageType());
			targetMsg.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(),
					RequestType.MANDATE_AMENDMENT.getMeridianMandateType());
			break;

		case MANDATE_CANCELLATION:
			targetMsg.setField(MandateFields.REQUEST_TYPE.getName(), RequestType.MANDATE_CANCELLATION.getType());
			targetMsg.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(),
					RequestType.MANDATE_CANCELLATION.getExternalMessageType());
			targetMsg.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(),
					RequestType.MANDATE_CANCELLATION.getMeridianMandateType());
			break;

		default:
			break;
		}

		return targetMsg;
	}

	@Override
	public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo)
			throws MessageException, CommonTransactionalException {

		RequestType request = getRequestType(sourceMsg);
		// Fixes the stylesheet path and the isInitiation flag that later steps of the same call
		// read.
		switch (request) {

		case MANDATE_AMENDMENT:
			mapInfo.setTargetMessageType(RequestType.MANDATE_AMENDMENT.getMeridianMandateType());
			setIsInitiation(false);
			setTransformationFile(AMENDMENT_XSL);
			break;

		case MANDATE_CANCELLATION:
			mapInfo.setTargetMessageType(RequestType.MANDATE_CANCELLATION.getMeridianMandateType());
			setIsInitiation(false);
			setTransformationFile(CANCELLATION_XSL);
			break;

		// Sets only the target type and leaves transformationFile and isInitiation at their
		// current values.
		case MANDATE_INITIATION:
			mapInfo.setTargetMessageType(RequestType.MANDATE_INITIATION.getMeridianMandateType());
			break;

		default:
			break;
		}
		return mapInfo;
	}

	@Override
	public List<XslParam> getXSLParamList(final Message sourceMsg) throws MessageException {

		Mandate originalMandate = null;
		String orgnlMsgInfMsgId = "";
		String orgnlMsgCreDtTm = "";
		String orgnlMndtId = "";

		// Initiations send an empty string for all three original-message parameters.
		if (!isInitiation) {
			originalMandate = MandateUtil.getOriginalInitiationMessage(sourceMsg);
			try {
				if (originalMandate != null) {
					orgnlMndtId = originalMandate.getMandateId();
					// The mandate's numeric reference id becomes the original message id in text
					// form.
					orgnlMsgInfMsgId = Long.toString(originalMandate.getMandateRefId());
					DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					Date creDtTm = originalMandate.getCreationDateTime();
					// If the stored mandate has no creation time, the original initiation message
					// is rebuilt from the stored data fields and the time is read from its
					// adapter.
					if(creDtTm == null){
						Message originalMessageMandate = getOriginalMandateMessage(originalMandate, sourceMsg);
						MandateMessageAdapter adapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter(
								(XmlMessage)originalMessageMandate);
						creDtTm = adapter.getCreationDateTime().getTime();
					}
					// The pattern gives local time to the second, with no fraction and no zone.
					orgnlMsgCreDtTm = timestampFormat.format(creDtTm);
				}
			} catch (final ReceptacleException e) {
				e.printStackTrace();
			}
		}

		List<XslParam> paramList = new ArrayList<>();
		paramList.add(new XslParam("orgnlMsgInfMsgId", orgnlMsgInfMsgId));
		paramList.add(new XslParam("orgnlMsgCreDtTm", orgnlMsgCreDtTm)); 
		paramList.add(new XslParam("orgnlMndtId", orgnlMndtId));
		// Both currencies are read from the source for every request type, through a new adapter
		// for each.
		paramList.add(new XslParam("colltnAmtCcy", getCollectionCurrency(sourceMsg)));
		paramList.add(new XslParam("maxAmtCcy", getMaxCurrency(sourceMsg)));


		return paramList;
	}

	private void setTransformationFile(String transformationFile) {
		this.transformationFile = transformationFile;
	}

	private void setIsInitiation(boolean isInitiation) {
		this.isInitiation = isInitiation;
	}

	/**
	 * A non-blank REQUEST_TYPE field wins. Otherwise the external message type field is mapped,
	 * and the method returns null if that field is absent.
	 */
	private RequestType getRequestType(Message sourceMsg) throws MessageException {
		String requestType = sourceMsg.getString(MandateFields.REQUEST_TYPE.getName());
		RequestType request = null;
		if (Text.isBlank(requestType)) {
			String externalMsgType = sourceMsg.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
			if (externalMsgType != null || !Text.isBlank(externalMsgType))
				request = RequestType.getForExternalMessageType(externalMsgType);
		} else {
			request = RequestType.getForType(requestType);
		}
		return request;
	}
	
	private String getCollectionCurrency(Message sourceMsg) throws MessageException {		
		// The adapter factory is fetched from the application context on each call, and the cast
		// needs the source to be an XmlMessage.
		MandateMessageAdapter mandateMessageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter(
				(XmlMessage)sourceMsg);
		return mandateMessageAdapter.getCollectionCurrency();
	}
	
	private String getMaxCurrency(Message sourceMsg) throws MessageException {		
		MandateMessageAdapter mandateMessageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter(
				(XmlMessage)sourceMsg);
		return mandateMessageAdapter.getMaximumCollectionCurrency();
	}


	private Message getOriginalMandateMessage(Mandate originalMandateInitiation, Message sourceMessage)
			throws MessageException, ReceptacleException {
		// The original message is parsed as StandardXML, under the source's system name, with the
		// node name taken from the source's QUEUE field.
		final MessageTransformerProperties props = new MessageTransformerProperties();
		props.setMessageFormatName("StandardXML");
		props.setSystemName(sourceMessage.getSystemName());
		props.setNodeName(sourceMessage.getString(MandateFields.QUEUE.getName()));
		final Message currentMandateMessage = getMessageFromMandate(originalMandateInitiation, props);
		return currentMandateMessage;
	}

	/**
	 * Builds a message from the data fields stored on the given mandate.
	 * 
	 * @param mandate
	 *            mandate holding the message data fields
	 *            
	 * @param msgTransformerPros
	 *            properties used to deserialise the message
	 * 
	 * @return the parsed {@link Message}, or null if the mandate has no data fields
	 * 
	 * @throws ReceptacleException
	 *             if there is an exception
	 */
	private Message getMessageFromMandate(Mandate mandate, MessageTransformerProperties msgTransformerPros)
			throws ReceptacleException {
		LOGGER.debug("Getting message from mandate with id " + mandate.getMandateId());
		try {
			Message msg = null;
			if (mandate != null) {
				final String msgXml = mandate.getDatafields();
				LOGGER.debug("mandate dataFields: " + msgXml);
				// Blank or whitespace-only data fields give null. Any content is always parsed as
				// the MPM mandate initiation type.
				if (msgXml != null && msgXml.trim().length() > 0) {
					LOGGER.debug("Parsing xml into message");
					msg = parseMessage(msgXml, PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType(),
							msgTransformerPros);
				}

				if (msg != null && msg.getXmlMessage() != null && msg.getXmlMessage().getXmlDocument() != null) {
					LOGGER.debug("Document XML: " + msg.getXmlMessage().getXmlDocument().toString());
				}

			}
			return msg;
		} catch (final Exception e) {
			// Every failure, including from parsing, reaches the caller as a ReceptacleException,
			// which getXSLParamList catches.
			throw new ReceptacleException(e);
		}
	}

	private Message parseMessage(String stringRepresentationOfMessage, String fullMessageName,
			MessageTransformerProperties msgTransformerProps)
			throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException {
		LOGGER.debug("parsemessage() buffer: " + stringRepresentationOfMessage);

		// A new transformer is built for each parse from the given properties.
		final MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);

		final Message meridianMessage = messageTransformer.deserialise(stringRepresentationOfMessage,
				fullMessageName);
		return meridianMessage;
	}

	/**
	 * Specific transformation method from XML to XML
	 * 
	 * @param mapping
	 *            {@link TransformationMapping} information
	 * @param sourceMessage
	 *            {@link Message} to be transformed
	 * @param targetMessage
	 *            {@link Message} to be transformed to
	 * @param args
	 *            other {@link Object}s
	 * @return {@link Message}
	 * @throws TransformationMappingException
	 */
	private Message transformMandate(final TransformationMapping mapping, final Message sourceMessage,
			Message targetMessage, final Object... args) throws TransformationMappingException {

		// Reads the stylesheet from the classpath by the path preProcessing stored. The system id
		// is set further down, so relative includes inside the stylesheet can resolve.
		final Source xslSource = new StreamSource(this.getClass().getResourceAsStream(getXSLFileName(mapping)));

		String xslname = getXSLFileName(mapping);
		// Drops the package prefix, so "/com/oblatro/mpm/xsl/a.xsl" becomes "/xsl/a.xsl" before
		// the lookup.
		if (xslname.startsWith("/com/oblatro/mpm")) {
			xslname = xslname.substring(xslname.indexOf("/com/oblatro/mpm") + "/com/oblatro/mpm".length());
		}

		URL url = this.getClass().getResource(xslname);
		// Tries this class's loader first, then the thread's context loader.
		if (url == null) {
			url = Thread.currentThread().getContextClassLoader().getResource(xslname);
		}

		if (url == null) {
			throw new TransformationMappingException(
					"Unable to find url for XSL transformer: " + xslname + " - check your configuration");
		}

		// A wsjar URL is rebuilt as a jar URL with the same host, port and path.
		if (url.getProtocol().startsWith("wsjar")) {
			try {
				url = new URL("jar", url.getHost(), url.getPort(), url.getPath());
			} catch (final MalformedURLException e) {
				LOGGER.info("Unable to url for XSL Transformer  ", e);
				throw new TransformationMappingException(e);
			}
		}
		xslSource.setSystemId(url.toExternalForm());

		// The factory and the compiled stylesheet are created again on each call; nothing is
		// cached.
		final TransformerFactory transformerFactory = TransformerFactory.newInstance();

		final Transformer transformer;
		List<XslParam> paramList;
		try {
			transformer = transformerFactory.newTransformer(xslSource);
			paramList = null;
		} catch (final TransformerConfigurationException configException) {
			LOGGER.info("Unable to create an XSL Transformer  ", configException);
			throw new TransformationMappingException(configException);
		}

		try {
			// A MessageException here loses its cause and keeps only its message.
			paramList = getXSLParamList(sourceMessage);
		} catch (final MessageException paramException) {
			LOGGER.info("Caught Exception in pupulate Param ", paramException);
			throw new TransformationMappingException(paramException.getMessage());
		}

		LOGGER.debug("transform(): Transforming XML message");
		if (null != paramList) {
			for (final XslParam param : paramList) {
				transformer.setParameter(param.getName(), param.getValue());
			}
		}

		// The source document is turned into text and read again as the transform input.
		final XmlMessage xmlSourceMsg = (sourceMessage instanceof XmlMessageImpl) ? (XmlMessage) sourceMessage
				: sourceMessage.getXmlMessage();
		final XmlObject xmlSourceDoc = xmlSourceMsg.getXmlDocument();
		final StreamSource source = new StreamSource(new StringReader(xmlSourceDoc.toString()));
		final StringWriter strWriter = new StringWriter();
		final StreamResult result = new StreamResult(strWriter);

		try {
			transformer.transform(source, result);
			final String transformedTxt = ((StringWriter) result.getWriter()).getBuffer().toString();
			LOGGER.debug("XSL tranformed Text " + transformedTxt);
			// Return the target message
			targetMessage = this.deserialize(targetMessage, mapping, transformedTxt, args);
			return targetMessage;
		} catch (final Exception e) {
			LOGGER.info("Caught Exception in transform ", e);
			throw new TransformationMappingException(e.getMessage());
		} finally {
			// Failures from closing the writer are only logged, so they never replace the result
			// or the transform error.
			try {
				if (strWriter != null) {
					strWriter.close();
				}
			} catch (final IOException e) {
				LOGGER.warn("Exception occured whiel trying to close the StringWriter object used for XSL Transformation",
						e);
			}
		}

	}
	
	/**
	 * Looks up the node registered under the queue name and passes the message to it under that
	 * same name.
	 */
	private void insertMessage(Message msg, String queue) throws TransactionalException {
		final NodeRegistry nodeRegistry = AppContextManager.getBean(NodeRegistry.class);
		final Node node = nodeRegistry.getNode(queue);
		node.messageIn(queue, msg);
	}

	
}
