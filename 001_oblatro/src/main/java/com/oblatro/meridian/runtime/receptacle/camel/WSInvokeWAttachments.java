/*
 * Sends a message's XML text as the body of a whole SOAP message. When the reply body holds
 * content, it deserialises that content and stores the reply's attachments beside it. It relies on
 * the fields the parent's initCamelComponent fills, so that must run first. Each call resolves the
 * WSDL, builds a fresh DOM and SOAP message, and logs instead of throwing on any failure.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.cxf.staxutils.StaxUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Same flow as its parent but sends a full SOAP message, so the reply's attachments go on with its
 * answer in the transaction context.
 */
public class WSInvokeWAttachments extends WSInvokeReceptacle {

	private static Logger LOGGER = LoggerFactory.getLogger(WSInvokeWAttachments.class);
	
	@Override
	public Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {
		if (msg instanceof XmlMessageImpl) {
			XmlMessageImpl mmsg = (XmlMessageImpl) msg;
			try {
				final URL wsdlLocation = new URL(this.wsdlLocation);    
			    final QName serviceName = new QName(serviceNS, service);
			    final QName portQName = new QName(portNS, port);
			    final Service srvc = Service.create(wsdlLocation, serviceName);
				//SOAPMessage to Dispatch
			   final Dispatch<SOAPMessage> dispatch = srvc.createDispatch(portQName, SOAPMessage.class, Service.Mode.MESSAGE);	

			    // Because the dispatch works in MESSAGE mode, the envelope is built here as an
			    // empty SAAJ message, and the reply comes back whole, attachments included.
			    SOAPMessage message = MessageFactory.newInstance().createMessage();
			    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			    // Namespace awareness keeps the namespaces of the message text when its root
			    // element moves into the SOAP body.
			    dbFactory.setNamespaceAware(true);
			    // do not resolve external entities or DTDs from the message text
			    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			    dbFactory.setExpandEntityReferences(false);
			    DocumentBuilder builder = dbFactory.newDocumentBuilder();
			    // The text is encoded as UTF-8 bytes for the parser; parse errors fall to the
			    // general catch below.
			    Document document = builder.parse(new InputSource(new ByteArrayInputStream(mmsg.getXmlDocument().xmlText().getBytes("utf-8"))));
			    
			    message.getSOAPBody().addDocument(document);

	            // extractContentAsDocument on the reply expects exactly one element in the body
	            // and throws otherwise, so an empty or multi-element reply body is logged as an
	            // error rather than yielding a message.
	            SOAPMessage responseMessage = dispatch.invoke(message);
			    // The reply's body content is the answer; its attachments go on with it below.
			    String responseMessageString = StaxUtils.toString(responseMessage.getSOAPBody().extractContentAsDocument());
			    
			    if (responseMessageString != null && responseMessageString.length() > 0) {
				    MessageTransformer messageTransformer = new MessageTransformerImpl(
							msgTransformerProps);
					LOGGER.debug("----Service {}:{}, Port {}:{} returned message \n {} \n---- ", new Object[]{serviceNS, service, portNS, port, responseMessageString});
					Message returnMsg = messageTransformer
							.deserialise(responseMessageString);
					setTransactionContext(msg, returnMsg, 1l);
					// Attachments are keyed by Content-ID; two parts with the same ID keep only
					// the later one, and a part without an ID is stored under a null key.
					Map<String, DataHandler> attachments = new HashMap<String, DataHandler>();
					for (Iterator<?> parts = responseMessage.getAttachments(); parts.hasNext();) {
						AttachmentPart part = (AttachmentPart) parts.next();
						attachments.put(part.getContentId(), part.getDataHandler());
					}
					// The map is attached only when the request has a transaction context;
					// otherwise the collected attachments are dropped.
					if (((MessageImpl) msg).getTransactionContext() != null) {
						((MessageImpl) msg).getTransactionContext().setAttachments(attachments);
					}
	            }
			} catch (MalformedURLException e) {
				LOGGER.error(
						"Malformed URL detected while invoking Remote Web Service",
						e);
			} catch (Exception e) {
				LOGGER.error(
						"Error occured while invoking Remote Web Service", e);
			}
		}
		// As in the parent, the request object itself is returned on every path.
		return msg;
	}
}
