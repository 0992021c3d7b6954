/*
 * Sends an XML request string to a SOAP service through an Apache Camel CXF endpoint in PAYLOAD
 * mode, and returns the first element of the reply body as text. Each call builds its own Camel
 * context and endpoint from the address. It parses the message into a DOM with DOCTYPE
 * declarations refused, wraps the root element in a CxfPayload and runs it through a producer on
 * an in-out exchange. The address and SOAP action are written to instance fields during the call,
 * so calls that share one instance share those fields. Every failure while building or sending is
 * logged and rethrown as WebServiceCommunicationException, and so is an empty reply.
 */
package com.oblatro.meridian.runtime.webservice;

import com.oblatro.meridian.shared.WebServiceCommunicationException;
import com.oblatro.meridian.shared.WebServiceDataException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPHeader;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.apache.camel.CamelContext;
import org.apache.camel.Component;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Producer;
import org.apache.camel.component.cxf.CxfEndpoint;
import org.apache.camel.component.cxf.CxfPayload;
import org.apache.camel.component.cxf.DefaultCxfBinding;
import org.apache.camel.component.cxf.common.header.CxfHeaderFilterStrategy;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.cxf.staxutils.StaxUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WebServiceCamelProxyImpl implements WebServiceProxy {

	/**
	 * Scheme used both to look up the Camel component and as the prefix of the endpoint URI.
	 */
	private static final String CXF_COMPONENT_NAME = "cxf";

	/**
	 * With dataFormat=PAYLOAD the CXF endpoint exchanges the SOAP body elements as a CxfPayload
	 * rather than the whole envelope.
	 */
	private static final String DATA_FORMAT_PAYLOAD = "PAYLOAD";

	private static final String DATA_FORMAT = "dataFormat";

	protected String uri;

	private Logger logger = Logger.getLogger(WebServiceCamelProxyImpl.class.getName());

	/**
	 * Copied from the arguments at the start of each call and read later in the same call for the
	 * log line, the URI and the SOAPAction header.
	 */
	protected String wsAddress;
	protected String  soapActionTo;

	@Override
	public String doWebServiceCall(String webServiceAddress, String soapAction, String soapVersion, String endpoint, String user, boolean secure, String message)
			throws WebServiceCommunicationException, WebServiceDataException {
		this.wsAddress = webServiceAddress;
		this.soapActionTo = soapAction;
		Document document = null;
		Exchange exchange = null;
		logger.info("doWebServiceCall() : In proxy class to invoke web service with address "+this.wsAddress);
		String dataFormat = DATA_FORMAT_PAYLOAD;

		// LinkedHashMap keeps insertion order, so options appear in the URI in the order they were
		// put.
		Map<String, Object> optionsMap = new LinkedHashMap<String, Object>();
		optionsMap.put(DATA_FORMAT, dataFormat);

		uri = CXF_COMPONENT_NAME + "://" + wsAddress;
		// The first option is joined with '?' and every later one with '&'; with the single
		// dataFormat entry the loop appends '?dataFormat=PAYLOAD'.
		String optionSep = "?";
		for (Map.Entry<String, Object> entry : optionsMap.entrySet()) {
			uri += optionSep + entry.getKey() + "=" + entry.getValue();
			optionSep = "&";
		}

		// Each call creates its own context and takes the cxf component from it, so no Camel state
		// carries over between calls.
		CamelContext camelContext = new DefaultCamelContext();
		String component = CXF_COMPONENT_NAME;
		Component camelComponent = camelContext.getComponent(component);
		Endpoint camelEndpoint = null;
		try {
			camelEndpoint = camelComponent.createEndpoint(uri);
			// Only a CxfEndpoint gets the default binding, the CXF header filter strategy and
			// streaming turned off; any other endpoint type is used as created.
			if (camelEndpoint instanceof CxfEndpoint) {
				((CxfEndpoint) camelEndpoint)
						.setCxfBinding(new DefaultCxfBinding());
				((CxfEndpoint) camelEndpoint)
						.setHeaderFilterStrategy(new CxfHeaderFilterStrategy());
				((CxfEndpoint) camelEndpoint).setAllowStreaming(false);
			}

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// Namespace awareness keeps the namespace URIs of the request elements in the DOM that
			// is sent.
			dbFactory.setNamespaceAware(true);
			// reject DOCTYPE declarations so no external entities are resolved
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			// The string is encoded as UTF-8 bytes before parsing; malformed XML or any DOCTYPE
			// raises SAXException, which the catch below turns into
			// WebServiceCommunicationException.
			document = builder.parse(new InputSource(new ByteArrayInputStream(
					message.getBytes("utf-8"))));
			// InOut makes the producer put the reply on the exchange's out message, which is read
			// after the try block.
			exchange = camelEndpoint.createExchange(ExchangePattern.InOut);
			List<Source> outElements = new ArrayList<Source>();
			// Only the document's root element is sent, as the single body part.
			outElements.add(new DOMSource(document.getDocumentElement()));

			List<SOAPHeader> soapHeaders = new ArrayList<SOAPHeader>();
			// The SOAPAction header is set only when an action was given; a null action leaves it
			// unset.
			if(null != this.soapActionTo){
				exchange.getIn().setHeader("SOAPAction", this.soapActionTo);
			}
			// No SOAP headers and no namespace map; the body list holds the one request element.
			CxfPayload<SOAPHeader> reqPayload = new CxfPayload<SOAPHeader>(null,
					outElements, null);
			
			exchange.getIn().setBody(reqPayload);
												
			// The producer is started, used for this one exchange and stopped, all within the
			// call.
			Producer producer = camelEndpoint.createProducer();
			producer.start();
			producer.process(exchange);
			producer.stop();

		} catch (ParserConfigurationException e1) {
			logger.error("Caught an exception in proxy class " + e1.getMessage());
			throw new WebServiceCommunicationException("Caught an exception in proxy class with "+ e1.getMessage());
		} catch (UnsupportedEncodingException e1) {
			logger.error("Caught an exception in proxy class " + e1.getMessage());
			throw new WebServiceCommunicationException("Caught an exception in proxy class with " + e1.getMessage());
		} catch (SAXException e1) {
			logger.error("Caught an exception in proxy class " + e1.getMessage());
			throw new WebServiceCommunicationException("Caught an exception in proxy class with " + e1.getMessage());
		} catch (IOException e1) {
			logger.error("Caught an exception in proxy class " + e1.getMessage());
			throw new WebServiceCommunicationException("Caught an exception in proxy class with "+  e1.getMessage());
		} catch (Exception e1) {
			logger.error("Caught an exception in proxy class " + e1.getMessage());
			throw new WebServiceCommunicationException("Caught an exception in proxy class with " + e1.getMessage());
		}

		String response = null;
		CxfPayload<SOAPHeader> resPayload = (CxfPayload<SOAPHeader>) exchange.getOut().getBody(CxfPayload.class);

		// A null payload or one with no body elements falls through to the exception below.
		if (null != resPayload && !resPayload.getBody().isEmpty()) {
			 List<Element> inElements = resPayload.getBody();
			 // Only the first body element is turned into text; any further elements in the reply
			 // are dropped.
			 response = StaxUtils.toString(inElements.get(0));
			 return response;
		}
		throw new WebServiceCommunicationException("Unable to receive Web Service, reponse payload is not populated");
	}

}
