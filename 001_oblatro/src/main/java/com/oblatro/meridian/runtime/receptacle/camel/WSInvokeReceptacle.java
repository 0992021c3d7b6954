/*
 * Calls a remote SOAP web service, located through a WSDL, with the XML text of a message and
 * turns a non-empty reply back into a message. initCamelComponent copies five properties into
 * fields that putMessage reads, so it must run first. The reply is not returned; it is handed with
 * the request to setTransactionContext.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WSInvokeReceptacle extends CamelReceptacle {

	private static Logger LOGGER = LoggerFactory.getLogger(WSInvokeReceptacle.class);
	/**
	 * Set by initCamelComponent and read by putMessage here and in subclasses; each namespace
	 * field pairs with service or port to form a qualified name.
	 */
	protected String wsdlLocation, service, port, serviceNS, portNS;
	
	@Override
	public void initCamelComponent() throws Exception {
		wsdlLocation = getProperty("WSDLLocation");
		service = getProperty("Service");
		serviceNS = getProperty("ServiceNS");
		port = getProperty("Port");
		portNS = getProperty("PortNS");
		init = true;

	}

	@Override
	public Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {
		if (msg instanceof XmlMessageImpl) {
			XmlMessageImpl mmsg = (XmlMessageImpl) msg;
			StringReader requestStream = new StringReader(mmsg.getXmlDocument()
					.xmlText());
			try {
				final URL wsdlLocation = new URL(this.wsdlLocation);    
			    final QName serviceName = new QName(serviceNS, service);
			    final QName portQName = new QName(portNS, port);
			    final Service srvc = Service.create(wsdlLocation, serviceName);
			    // PAYLOAD mode sends the message text as the SOAP body content, and the JAX-WS
			    // runtime supplies the envelope.
			    final Dispatch<Source> dispatch = srvc.createDispatch(portQName, Source.class, Service.Mode.PAYLOAD);
			    final Source request = new StreamSource(requestStream);
	            final Source response = dispatch.invoke(request);
	            // A transformer with no stylesheet is an identity copy, used here only to
	            // serialise the reply Source into a string.
	            Transformer copier =
	                    TransformerFactory.newInstance().newTransformer();
	                StringWriter sw = new StringWriter();
	                copier.transform(response, new StreamResult(sw));
	             String responseMessageString = sw.toString();
	            // An empty reply string means no body content came back, so no reply message is
	            // built.
	            if (responseMessageString != null && responseMessageString.length() > 0) {
					MessageTransformer messageTransformer = new MessageTransformerImpl(
							msgTransformerProps);
					LOGGER.debug("----Service {}-{}, Port {}-{} returned message \n {} \n---- ", new Object[]{serviceNS, service, portNS, port, responseMessageString});
					Message returnMsg = messageTransformer
							.deserialise(responseMessageString);
					setTransactionContext(msg, returnMsg, 1l);
	            }
			} catch (MalformedURLException e) {
				LOGGER.error(
						"Malformed URL detected while invoking Remote Web Service",
						e);
			} catch (Exception e) {
				// Any other failure, such as a SOAP fault or an unreachable service, is logged and
				// swallowed rather than thrown to the caller.
				LOGGER.error(
						"Error occured while invoking Remote Web Service", e);
			}

		}
		// Every path, including non-XML input and failures, returns the same request object.
		return msg;
	}

}
