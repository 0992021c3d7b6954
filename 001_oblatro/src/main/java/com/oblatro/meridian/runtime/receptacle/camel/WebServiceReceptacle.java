/*
 * Connects a message node to SOAP web services through the Camel CXF component in PAYLOAD mode.
 * initCamelComponent must run first: it reads the node properties, builds the cxf endpoint URI and
 * creates the endpoint that both listenAndConsume and putMessage use. The inherited generator flag
 * picks the URI form: with it, a local path plus WSDL, service and port options; without it, the
 * address from getWebServiceAddress. On the listening side a route turns the first SOAP body
 * element into an XML string for the node processor, and doPostProcessing later turns the node's
 * return message, or a SOAP 1.2 fault, into the reply. On the calling side putMessage serialises a
 * message, sends it with a one-off producer and hands the decoded response to the transaction
 * context and optionally to a response node.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.shared.WebServiceCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.apache.camel.Component;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.cxf.CxfEndpoint;
import org.apache.camel.component.cxf.CxfPayload;
import org.apache.camel.component.cxf.DefaultCxfBinding;
import org.apache.camel.component.cxf.common.header.CxfHeaderFilterStrategy;
import org.apache.camel.converter.jaxp.XmlConverter;
import org.apache.cxf.staxutils.StaxUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class WebServiceReceptacle extends CamelReceptacle {

    private static final String MTOM_ENABLED = "MTOMEnabled";
    /**
     * Removes a run of slashes at the start or end of the configured path, so "//orders/v1/"
     * becomes "orders/v1" before it is joined to the port name.
     */
    private static final String REGEX_MATCH_BACKSLAHES_BEGINENDNIGNORE = "^(\\/?\\/+)|(\\/?\\/+)$";
    /**
     * Removes a leading "{...}" namespace part from a qualified name, so a port of
     * "{urn:x}OrderPort" contributes just "OrderPort" to the endpoint path.
     */
    private static final String REGEX_MATCH_STRING_IN_CURLYBRACES = "^\\{(.)+\\}";
    private static final String URL_PATH = "UrlPath";
    private static Logger LOGGER = LoggerFactory.getLogger(WebServiceReceptacle.class);
    private static final String WSDL_URL = "wsdlURL";
    private static final String WS_ADDRESS = "WebServiceAddress";
    private static final String SERVICE_NAME = "serviceName";
    private static final String PORT_NAME = "portName";
    private static final String DATA_FORMAT = "dataFormat";
    private static final String CXF_COMPONENT_NAME = "cxf";
    private static final String DATA_FORMAT_PAYLOAD = "PAYLOAD";

    private String wsdlOption;
    private String webServiceOption;
    private String portOption;
    private String dataFormat;
    private String urlPath;
    private boolean mtomEnabled;
    private String wsAddress;
    /**
     * Optional SOAPAction header value for outgoing calls, read from the node properties in
     * initCamelComponent; null means no header is set.
     */
    protected String soapAction;
    /**
     * Name of the node that putMessage forwards web service responses to; null disables
     * forwarding.
     */
    protected String responseNode;

    @Override
    public void init(NamespaceBean ns, NodeConfig nodeConfig) throws CommunicationException,
        FatalCommunicationException, RepositoryCacheException {
        super.init(ns, nodeConfig);
        // Sets the inherited post-processing flag; doPostProcessing below is where this class
        // writes the SOAP reply onto the exchange.
        setPostProcessingPerformed(true);
    }

    @Override
    public void open() throws CommunicationException, ContextException, NoMessageDefinitionException,
        RepositoryCacheException, RepositoryLoaderException, FatalCommunicationException {

        // Builds the endpoint only while the init flag is unset; initCamelComponent sets it as its
        // last step, so a repeated open does nothing.
        if (init != true) {
            try {

                LOGGER.debug("---- BFM Web Service Receptacle open()");
                initCamelComponent();
            } catch (Exception e) {
                // Failures are logged and not rethrown, so open returns normally and the init flag
                // stays false.
                LOGGER.error("!!! WebServiceReceptacle.open() could not open receptacle on node {}", nodeName, e);
            }
        }
    }

    @Override
    public void initCamelComponent() throws Exception {
        Map<String, Object> optionsMap = new LinkedHashMap<String, Object>();
        String optionSep = "?";

        // Both values are fixed here, whatever the node properties say: the component is always
        // cxf and dataFormat=PAYLOAD is always appended to the URI.
        component = CXF_COMPONENT_NAME;
        dataFormat = DATA_FORMAT_PAYLOAD;

        options = getProperty("Options");
        wsdlOption = getProperty("Wsdl");
        webServiceOption = getProperty("Service");
        portOption = getProperty("Port");
        urlPath = getProperty(URL_PATH);

        if(!isGenerator){
        wsAddress = getWebServiceAddress();
        }

        // A missing UrlPath becomes the empty string, so the endpoint below is just the stripped
        // port name.
        urlPath = (urlPath != null) ? urlPath.replaceAll(REGEX_MATCH_BACKSLAHES_BEGINENDNIGNORE, "") : "";
        // MTOM is on only when the property equals "true" in any letter case; any other value or
        // none turns it off.
        mtomEnabled = "true".equalsIgnoreCase(getProperty(MTOM_ENABLED));

        if (portOption != null) {
            // Example: UrlPath "/svc/" and Port "{urn:x}OrderPort" give endpoint "svc/OrderPort";
            // with no UrlPath it is "OrderPort".
            endpoint = (urlPath.length() > 0) ? urlPath.concat("/").concat(
                portOption.replaceFirst(REGEX_MATCH_STRING_IN_CURLYBRACES, "")) : portOption.replaceFirst(
                REGEX_MATCH_STRING_IN_CURLYBRACES, "");
        }

        charset = getProperty("CharacterSet");

        // The listening route passes this to threads(), so requests are processed by a single
        // thread.
        numberOfThreads = 1;

        if (camelContext == null) {
            LOGGER.error("---- WebService Receptacle initCamelComponent() - CamelContext is null please add CamelReceptacle to applicationContext.xml");
            throw new RuntimeException();
        }

        LOGGER.info("---- WebService Receptacle initCamelComponent() - CamelContext id: {} is initialised",
            camelContext.getName());

        LOGGER.debug("---- Custom Custom Camel Receptacle initCamelComponent() - getting Camel component : {}",
            component);

        Component camelComponent = camelContext.getComponent(component);
        // WSDL, service and port options go into the URI only for the generator form; the other
        // form relies solely on the address.
        if (wsdlOption != null && isGenerator) {
            optionsMap.put(WSDL_URL, wsdlOption);
        }
        if (webServiceOption != null && isGenerator) {
            optionsMap.put(SERVICE_NAME, webServiceOption);
        }

        if (portOption != null && isGenerator) {
            optionsMap.put(PORT_NAME, portOption);
        }

        if (dataFormat != null) {
            optionsMap.put(DATA_FORMAT, dataFormat);
        }

        if (!isGenerator) {
            uri = component + "://" + wsAddress;
        } else {
            uri = component + ":///" + endpoint;
        }

        // The free-form Options property comes first, right after "?"; each later option is joined
        // with "&". The LinkedHashMap keeps the remaining options in insertion order.
        if (options != null && options.length() > 0) {
            uri += optionSep + options;
            optionSep = "&";
        }

        for (Map.Entry<String, Object> entry : optionsMap.entrySet()) {
            uri += (optionSep + entry.getKey() + "=" + entry.getValue());
            optionSep = "&";
        }

        LOGGER.debug("---- WebServiceReceptacle initCamelComponent() - creating endpoint with uri : {}", uri);
        camelEndpoint = camelComponent.createEndpoint(uri);

        // Streaming is turned off and the default CXF binding and header filter are set; the
        // payload readers below take body entries as DOM Elements.
        if (camelEndpoint instanceof CxfEndpoint) {
            ((CxfEndpoint) camelEndpoint).setMtomEnabled(mtomEnabled);
            ((CxfEndpoint) camelEndpoint).setCxfBinding(new DefaultCxfBinding());
            ((CxfEndpoint) camelEndpoint).setHeaderFilterStrategy(new CxfHeaderFilterStrategy());
            ((CxfEndpoint) camelEndpoint).setAllowStreaming(false);
        }

        // Read after the endpoint exists; putMessage uses both values.
        responseNode = getProperty("ResponseNode");
        soapAction = getProperty("SOAPAction");

        if (camelEndpoint == null) {
            throw new MeridianRuntimeException("Unable to create a Camel Endpoint from URI: {}" + uri);
        }

        init = true;
    }

    @Override
    public void listenAndConsume() throws Exception {
        RouteBuilder rb = new RouteBuilder() {

            @Override
            public void configure() {

                // The last value is the context name with a trailing "Service" removed, e.g.
                // "OrdersService" is logged as "Orders".
                LOGGER.info(
                        ("\n*** BFI Listener: initialised for camelContext id:{}\n"
                                + "*** routeId: {}\n*** endpoint uri: {}\n*** endpoint uri: {}\n"
                                + "*** BFI Listener: using integration flow defined bean: {}"),
                        new Object[] {camelContext.getName(), routeId,
                                (camelEndpoint == null) ? "[NONE]" : camelEndpoint,
                                (camelEndpoint == null) ? "[NONE]" : camelEndpoint.getEndpointUri(),
                                camelContext.getName().replaceAll("(Service)$", "") });

                // Applies to every Throwable raised in this route builder's routes: it logs,
                // clears the project from the thread, does not redeliver, marks the exception
                // handled and writes a SOAP fault as the reply.
                onException(Throwable.class)
                    .process(new Processor() {
                        @Override
                        public void process(Exchange ex) throws Exception {

                            try {
                                if (ex != null) {
                                    try {
                                        // Only logs; the inner catch keeps a failure while logging
                                        // from skipping the finally block.
                                        Exception exception = (Exception) ex.getException();
                                        LOGGER.error(
                                            "ERROR: Suspending webservice node: {}, due to following exception",
                                            nodeName, exception);

                                    } catch (Exception except) {
                                        LOGGER.error("Failed to suspend webservice node: {}", nodeName, ex);
                                    }
                                }
                            } finally {
                                // Pairs with setProjectOnThread in the main route, so the failed
                                // thread does not keep the namespace set for the failing request.
                                clearProjectOnThread();
                            }
                        }
                    })
                    .log(LoggingLevel.ERROR, "WebServiceReceptacle Error reported: ${exception.message}")
                    .maximumRedeliveries(0)
                    .handled(true)

                    .process(new Processor() {
                        @Override
                        public void process(Exchange ex) throws Exception {

                            if (ex != null) {
                                Exception e = ex.getException();
                                if (e != null) {
                                    ex.getException().printStackTrace();
                                    LOGGER.error("ERROR occured while processing in node: {}", nodeName,
                                        ex.getException());
                                } else {
                                    LOGGER.error("ERROR occured while processing in node (no exception on exchange) : {}",
                                        nodeName);
                                }
                                // Reads the caught exception twice: once as a plain Exception for
                                // its message, and once typed as a SOAPFault to see whether a
                                // fault already exists.
                                Exception excep = (Exception) ex.getProperties().get("CamelExceptionCaught");
                                SOAPFault fault = ex.getProperty("CamelExceptionCaught", SOAPFault.class);
                                // With no SOAPFault, a SOAP 1.2 fault is built with code
                                // env:Sender and the exception message as the US-English reason
                                // text.
                                if (fault == null) {

                                    MessageFactory messageFactory = null;

                                    messageFactory = MessageFactory.newInstance("SOAP 1.2 Protocol");
                                    SOAPMessage msg = messageFactory.createMessage();

                                    SOAPBody body = msg.getSOAPBody();
                                    fault = body.addFault();
                                    QName faultName = new QName("http://www.w3.org/2003/05/soap-envelope", "Sender");
                                    fault.setFaultCode(faultName);
                                    fault.addFaultReasonText(excep.getMessage(), Locale.US);

                                    ex.setProperty("CamelExceptionCaught", excep);
                                }
                                // The fault flag and a CxfPayload holding the fault's DOM element
                                // make CXF send the fault as the response body.
                                ex.getOut().setFault(true);
                                List<Source> outElements = new ArrayList<Source>();
                                outElements.add(new DOMSource(fault.getOwnerDocument()));
                                XmlConverter converter = new XmlConverter();
                                Document outDocument = converter.toDOMDocument(fault);
                                List<Element> content = new ArrayList<Element>();
                                content.add(outDocument.getDocumentElement());
                                CxfPayload<SOAPBody> payload = new CxfPayload<SOAPBody>(null, content);
                                ex.getOut().setBody(payload);
                            } else {
                                LOGGER.error("ERROR occured while processing in node (null exchange): {}",
                                    nodeName);
                            }
                        }
                    }).end().to(uri);

                // Order matters: the CXF payload is turned into a string, then headers and the
                // project namespace are set, and only then does the node processor run on the
                // string body.
                from(uri)
                    .autoStartup(!disableAutoStartup)
                    .routeId(routeId)
                    .transacted("PROPAGATION_REQUIRED")
                    .threads(numberOfThreads)
                    .setProperty("nodeName").simple(nodeName)
                    .process(new CxfMessageToXMLString())
                    .process(new Processor() {
                        @Override
                        public void process(Exchange exchange) throws Exception {
                            setCamelMessageHeaders(exchange);
                            // Sets the namespace of the message transformer properties as the
                            // thread's project before the node runs.
                            setProjectOnThread(msgTransformerProps.getNamespace());
                        }
                    })
                    .process((Processor) nodeImpl)
                    .end();

            }

        };

        try {
            // A failure to add the route is logged only; the method still returns normally.
            camelContext.addRoutes(rb);
            LOGGER.debug(
                ("============ BFM Listener: WebServiceReceptacle added route and started routeId: {}, camelContext: {}"),
                routeId, camelContext.getName());
        } catch (Exception e) {
            LOGGER.error(
                ("!!! WebServiceReceptacle.listenAndConsume() could not start routeId: {} for camelContext: {}"),
                new Object[] { routeId, camelContext.getName(), e });
        }
    }

    /**
     * Turns the CXF PAYLOAD body into the XML string the node processor expects, and copies the
     * session value from the CXF message to an exchange property. It relies on the CamelCxfMessage
     * header being present.
     */
    class CxfMessageToXMLString implements Processor {
        @Override
        public void process(Exchange exchange) throws Exception {

            org.apache.camel.Message inMessage = exchange.getIn();

            // copy the cxf session onto the exchange
            org.apache.cxf.message.Message cxfMessage = (org.apache.cxf.message.Message) inMessage
                .getHeader("CamelCxfMessage");
            exchange.setProperty("com.oblatro.meridian.webservices.SESSION",
                cxfMessage.get("com.oblatro.meridian.webservices.SESSION"));
            CxfPayload<SOAPBody> requestPayload = inMessage.getBody(CxfPayload.class);
            List<Element> inElements = requestPayload.getBody();
            // Only the first body element is used; it is deep-cloned before serialising, so the
            // string holds that element and all its children.
            String documentString = StaxUtils.toString(inElements.get(0).cloneNode(true));
            inMessage.setBody(documentString, String.class);
            LOGGER.debug("Received Web Service request {}", documentString);

        }
    }

    @Override
    public void doPostProcessing(Exchange exchange, TransactionContext transactionContext) throws TransactionalException {

        LOGGER.debug("Start post processing in node {}", nodeName);
        // A null return message means no node downstream set a reply, so the caller receives a
        // fault instead of an empty response.
        Object returnMessage = transactionContext.getReturnMessage();
        if (returnMessage == null) {
            LOGGER.warn("The DownStream Node of : {} is  not Return Node replying back with Soap Fault", nodeName);
            MessageFactory messageFactory = null;
            try {
                messageFactory = MessageFactory.newInstance("SOAP 1.2 Protocol");
                SOAPMessage msg = messageFactory.createMessage();

                SOAPBody body = msg.getSOAPBody();
                SOAPFault fault = body.addFault();
                QName faultName = new QName("http://www.w3.org/2003/05/soap-envelope", "Sender");
                fault.setFaultCode(faultName);
                fault.addFaultReasonText("The DownStream Node of : " + nodeName
                    + " is  not Return Node replying back with Soap Fault", Locale.US);
                exchange.getOut().setFault(true);
                // The fault is placed on the out message and flagged; a SOAPException while
                // building it is only logged, leaving the out message without a body.
                exchange.getOut().setBody(fault);
            } catch (SOAPException e) {

                LOGGER.error("ERROR while setting Soap fault in exchange");
            }
        } else {

            // Only XML messages can be sent back, because the reply is built from their XML text.
            if (!(returnMessage instanceof XmlMessageImpl)) {
                throw new RuntimeException(
                    "The Return Message for this WebService node is not XML Message Or the Mapping is not executed because Messages are in Same System Category");
            }

            XmlMessageImpl xmlMsg = (XmlMessageImpl) returnMessage;
            String xmlText = xmlMsg.getXmlDocument().xmlText();

            List<Element> content = new ArrayList<Element>();
            XmlConverter converter = new XmlConverter();
            try {
                // The XML text is parsed into a DOM and its root element becomes the single body
                // entry of the reply; the transaction's attachments travel with it. Parse errors
                // are logged and the out body is left unset.
                Document outDocument = converter.toDOMDocument(xmlText);
                content.add(outDocument.getDocumentElement());

                CxfPayload<SOAPBody> payload =
                        new CxfPayload<SOAPBody>(null, content);
                exchange.getOut().setBody(payload);
                exchange.getOut().setAttachments(transactionContext.getAttachments());

                LOGGER.debug("Successfully completed postprocessing message for node {}", nodeName);
            } catch (Exception e) {
                LOGGER.error("Error while post processing return message for node {}", nodeName, e);
            }
        }

    }

    /**
     * Invokes a Remote Web Service
     */
    @Override
    public Message putMessage(Message msg) throws MessageException, RepositoryCacheException, CommunicationException,
        FatalCommunicationException {

        try {

            // Namespace-aware parsing keeps the element namespaces in the request; documents
            // containing a DOCTYPE declaration are rejected.
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(true);
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = dbFactory.newDocumentBuilder();

            String serialisedMessage;
            // A new transformer is built from the shared properties for each call; it both
            // serialises the request and decodes the response.
            MessageTransformer messageTransformerClone = new MessageTransformerImpl(msgTransformerProps);

            // The message header is passed to the serialiser when the message has one.
            if (msg.getMessageHeader() != null) {
                serialisedMessage = messageTransformerClone.serialise(msg, msg.getMessageHeader());
            } else {
                serialisedMessage = messageTransformerClone.serialise(msg);
            }

            // The serialised text is encoded as UTF-8 and parsed back, so the request body is a
            // DOM element.
            Document document = builder.parse(new InputSource(new ByteArrayInputStream(serialisedMessage
                .getBytes("utf-8"))));

            // InOut makes the response available on the exchange's out message after the producer
            // runs.
            Exchange exchange = camelEndpoint.createExchange(ExchangePattern.InOut);

            List<Source> outElements = new ArrayList<Source>();
            outElements.add(new DOMSource(document.getDocumentElement()));
            if (null != soapAction) {
                exchange.getIn().setHeader("SOAPAction", soapAction);
            }
            // The request payload carries no SOAP headers, only the document's root element as its
            // body.
            CxfPayload<SOAPHeader> reqPayload = new CxfPayload<SOAPHeader>(null, outElements, null);
            exchange.getIn().setBody(reqPayload);

            try {
                // A producer is created, started and stopped on every call; any failure here
                // becomes a WebServiceCommunicationException.
                Producer producer = camelEndpoint.createProducer();
                producer.start();
                producer.process(exchange);
                producer.stop();
            } catch (Exception e) {
                throw new WebServiceCommunicationException("Unable to access Web Service", e);

            }

            CxfPayload<SOAPHeader> resPayload = exchange.getOut().getBody(CxfPayload.class);

            // A missing or empty response body is reported as an error.
            if (null == resPayload || resPayload.getBody().isEmpty()) {
                throw new WebServiceCommunicationException(
                    "Unable to receive Web Service, reponse payload is not populated");
            }

            List<Element> inElements = resPayload.getBody();
            // Only the first response body element is read; it is decoded into a Message and
            // serialised again for the debug log.
            String response = StaxUtils.toString(inElements.get(0));
            if (null != response) {
                Message returnMsg = messageTransformerClone.deserialise(response);
                response = messageTransformerClone.serialise(returnMsg);
                LOGGER.debug("Response from Web Service : {}", response);

                // Records the request and the decoded response in the transaction context.
                setTransactionContext(msg, returnMsg, 1L);
                // The response is forwarded only when a ResponseNode is configured and this node
                // is not a return node.
                if (null != responseNode && !isReturnNode) {
                    sendWSResponse(returnMsg);
                }
            }
            // The original request message is returned, not the response; callers reach the
            // response through the transaction context or the response node.
            return msg;
        } catch (Exception e) {
            // Every failure in this method, including the communication exceptions thrown above,
            // ends here: it is logged and the request message is returned.
            LOGGER.error("Error occured while invoking Remote Web Service", e);
            return msg;
        }

    }

    private void sendWSResponse(Message returnMsg) {
        try {
            // The node is looked up lazily by this receptacle's node name and kept in nodeImpl for
            // later calls.
            if (nodeImpl == null) {
                nodeImpl = managedService.getNode(nodeName);
            }
            LOGGER.debug("Putting the return message " + returnMsg.getMessageName() + " onto node " + responseNode);
            // Delivers the response to the configured ResponseNode; any failure is logged and not
            // passed to putMessage.
            nodeImpl.messageIn(responseNode, returnMsg);
        } catch (Exception e) {
            LOGGER.error("Unable to retrieve node {} from node cache:", nodeName, e);
        }
    }

    /**
     * With a Connector, the host and port in WebServiceAddress are replaced by the connector's;
     * without one, the address property is returned unchanged.
     */
    private String getWebServiceAddress() throws Exception {
        String wsAddress = null;
        connectorName = getProperty("Connector");

        if (connectorName != null) {

            info = receptacleContext.getConnectorInfo(connectorName);
            // This value is built before the address is checked; with a connector but an empty or
            // missing address the method returns null.
            String connectorHostAndPort = info.getProperty("Host") + ":" + info.getProperty("Port");

            String addressFromWSDL = getProperty(WS_ADDRESS);

            if (addressFromWSDL != null && !addressFromWSDL.isEmpty()) {

                URL serviceURL = new URL(addressFromWSDL);

                String serviceHostAndPort = serviceURL.getHost() + ":" + serviceURL.getPort();

                wsAddress = addressFromWSDL.replace(serviceHostAndPort, connectorHostAndPort);
            }

        } else {
            wsAddress = getProperty(WS_ADDRESS);
        }

        return wsAddress;
    }
}
