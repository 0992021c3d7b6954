/*
 * Connects a node to a JMS queue through an Apache Camel JmsEndpoint: it receives, sends, counts
 * and deletes messages, and translates between Camel/JMS headers and the node's receptacle
 * headers. open() must run first. It resolves the endpoint's property set through setup() and
 * setProperties(), loads the shared custom header list, registers the JMS component and builds the
 * endpoint URI. For an MQ target client it also installs an IBM MQ destination resolver.
 * getMessage() and the route added by listenAndConsume() turn incoming exchanges into messages
 * with getReceptacleHeaders(), while putMessage() goes the other way with setReceptacleHeaders()
 * before handing the exchange to a Camel producer. The static customHeadersList is shared by every
 * instance and by the static header helpers, so the last open() call decides which custom fields
 * all of them copy.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.ibm.mq.jms.MQConnectionFactory;
import com.ibm.mq.jms.MQQueue;
import com.oblatro.meridian.control.NoJNDIFoundException;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.config.MeridianRepositoryConfigProperties;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.TechnicalErrorNodeException;
import com.oblatro.meridian.runtime.receptacle.camel.CamelReceptacle;
import com.oblatro.meridian.runtime.receptacle.camel.IBMWebSphereMqDestinationResolver;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.UtilException;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.TextMessage;
import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.PollingConsumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.jms.JmsComponent;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.camel.converter.jaxp.XmlConverter;
import org.apache.camel.spi.BrowsableEndpoint;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class JMSReceptacle extends CamelReceptacle implements
		Receptacle.Browsable {

	private static Logger logger = Logger.getLogger(JMSReceptacle.class
			.getName());

	/**
	 * Built in open() from the computed URI and used by every send, receive, depth and route
	 * method, which all rely on open() having set it.
	 */
	protected JmsEndpoint camelEndpoint; // QUEUE NAME IS GOT FROM THIS
	// ENDPOINT.
	protected String charset = null;
	/**
	 * Selector read from the Selector property at the end of open(); browseContents() and
	 * browseMessages() pass it on as their filter.
	 */
	protected String strSelector = null;
	/**
	 * Connector description fetched in setup(); its doIReferenceExistingConnector() flag chooses
	 * between JNDI lookup and a plain queue name throughout the class.
	 */
	protected ConnectorInfo info;
	protected String connectionFactoryName = null;
	/**
	 * Target client from the TARGCLIENT parameter; the value MQ in any letter case makes open()
	 * install the IBM MQ destination resolver.
	 */
	protected String targClient = null;
	/**
	 * Custom JMS header field names loaded in open() from the JMSHeader.customfields installation
	 * property. Being static, it is shared by all instances, so putMessage(),
	 * setReceptacleHeaders() and getReceptacleHeaders() need some open() to have filled it first;
	 * otherwise they throw NullPointerException.
	 */
	private static List customHeadersList;

	private QueueConnectionFactory connectionfactory;

	/**
	 * Coded character set id handed to the IBM MQ destination resolver; a non-empty CCSID on the
	 * property set replaces this default.
	 */
	private int ccsid = 1208; 
	private static final int SHORT_WAIT = 5;

	/**
	 * Set in open() to the component name followed by a fixed destination suffix.
	 */
	private String targetUri = null;
	/**
	 * Assigned in open() only when the component is not yet registered in the Camel context;
	 * configureEndPointWithRepositoryConfigProps() changes nothing while it is null.
	 */
	private JmsComponent camelComponent;
	/**
	 * JNDI name of the queue, set only when the connector references an existing connector;
	 * workOutQueueName() returns it in that case.
	 */
	private String queueJndiName;

	/**
	 * Multi-line summary of the routing settings; open() includes it in the debug line logged
	 * after the endpoint is obtained.
	 */
	@Override
	public String toString() {
		return "\n JMSReceptcle\n Component : " + component + "\n Endpoint : "
				+ endpoint + "\n Queue : " + queueName + "\n Options : "
				+ options + "\n RouteId " + routeId + "\n targetClient "
				+ targClient + "\n Camel context id " + camelContext
				+ "\n No of threads " + numberOfThreads
				+ "\n Connection factory : " + connectionFactoryName;
	};

	/**
	 * Reads the EndPoint and Connector properties and derives the component name as the connector
	 * name plus -connector. It then fetches the connector info, picks the property set whose name
	 * equals the endpoint, and hands it to setProperties(). For example, connector PAY gives the
	 * component name PAY-connector, which open() later passes through makeConnectorNameXA.
	 */
	protected void setup() throws ContextException,
			RepositoryCacheException, NamingException {

		endpoint = getProperty("EndPoint");

		connectorName = getProperty("Connector");
		componentName = connectorName + "-connector";

		if (logger.isDebugEnabled()) {
			logger.debug("open(), connectorname is " + connectorName
					+ " endpoint is " + endpoint + " reopsitory name "
					+ repositoryName);
		}

		info = receptacleContext.getConnectorInfo(connectorName);

		// check that endpoint exists in instances file and get the property set
		// from it.
		Collection pSets = info.getPropertySetsByName(endpoint);
		Iterator iter = pSets.iterator();
		PropertySet pSet = null;

		// The loop stops at the first matching name; if none matches, pSet keeps the last set
		// visited, so it is null only when the collection is empty.
		while (iter.hasNext()) {
			pSet = (PropertySet) iter.next();
			if (pSet.getName().equals(endpoint)) {
				break;
			}
		}

		// Did we actually get a property set?
		if (pSet == null) {
			throw new RepositoryCacheException("The receptacle "
					+ " references an endpoint " + endpoint + " but"
					+ " the endpoint cannot be found in the instances file");
		}
		setProperties(pSet);
	}

	/**
	 * Two configurations. With an existing connector only the JNDI parameter is read. Otherwise
	 * the queue name, target client and optional CCSID are read, and the JNDI name stays null.
	 */
	@Override
	protected void setProperties(PropertySet pSet) {
		if (info.doIReferenceExistingConnector()) {
			queueJndiName = pSet.getParam("JNDI");
		} else {
			queueName = pSet.getParam("QueueName");
			targClient = pSet.getParam("TARGCLIENT");
			if (pSet.getCCSID() != null && !pSet.getCCSID().equals("")) {
				// An empty or absent CCSID keeps the default; a non-numeric one makes
				// Integer.valueOf throw NumberFormatException, which propagates out of open().
				ccsid = Integer.valueOf(pSet.getCCSID());
			}
		}
	}

	public JMSReceptacle() throws Exception {

	}

	/**
	 * Only delegates to the base class; the receptacle's own endpoint and headers are prepared
	 * later, in open().
	 */
	@Override
	public void init(NamespaceBean namespace, NodeConfig nodeConfig)
			throws CommunicationException, FatalCommunicationException,
			RepositoryCacheException {

		super.init(namespace, nodeConfig);
	}

	/**
	 * Looks up the destination (queue) through the receptacle context.
	 * 
	 * @param connectorName
	 * @param queueName
	 * @return the queue
	 * @throws ContextException
	 */
	protected Queue getQueue(String connectorName, String queueName)
			throws ContextException {
		return receptacleContext.getJMSQueue(connectorName, queueName);
	}

	/**
	 * Takes one message off the endpoint with a short-lived polling consumer and deserialises its
	 * text body with a fresh transformer built from msgTransformerProps. It then fills receptacle
	 * headers, key and timestamp from the JMS headers. Returns null without polling when depth()
	 * reports nothing to read. Any exception in the polling and conversion block, checked or not,
	 * leaves wrapped in a RuntimeException.
	 */
	@Override
	public Message getMessage() throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {
		Message meridianMessage = null;
		// depth() browses the queue, so each receive is preceded by a full browse; a count below
		// one skips the consumer entirely.
		if (depth() < 1) {
			return null;
		}
		try {

			// The consumer is created, started and stopped around a single receive(); receive()
			// without a timeout waits for a message, so this relies on the depth check having seen
			// one.
			PollingConsumer consumer = camelEndpoint.createPollingConsumer();
			consumer.start();
			Exchange exchange = consumer.receive();
			consumer.stop();

			if (exchange != null && logger.isDebugEnabled()) {
				logger.debug("---- Bfi Jms Camel Receptacle getMessage() - we have an exchange message :"
						+ ((String) exchange.getIn().getBody(String.class)));
			}

			// getBody(String.class) asks Camel's type converters for text, so a non-text body is
			// converted here; the exchange is used as non-null from this line on.
			String msgText = (String) exchange.getIn().getBody(String.class);

			// A new transformer is built on every call from the shared msgTransformerProps.
			MessageTransformer messageTransformerClone = new MessageTransformerImpl(
					msgTransformerProps);

			meridianMessage = messageTransformerClone.deserialise(msgText);
			// Replaces the message's receptacle headers with a JMSHeader and a JMSProperties
			// header built from the exchange, and sets the key when JMSMessageID is present.
			getReceptacleHeaders(exchange, (MessageImpl) meridianMessage);

			// Set the message key
			Map<String, Object> headers = exchange.getIn().getHeaders();
			// The key is set again from JMSMessageID; a missing id makes get() return null, and
			// toString() on it then throws NullPointerException.
			if (headers != null) {
				meridianMessage.setKey(headers.get("JMSMessageID").toString());
			} else {
				logger.warn("getMessage(), blank JMS headers - unable to set messageid");
			}

			// A timestamp the deserialised message already carries is kept; otherwise the
			// JMSTimestamp milliseconds become a Date, with the current time as the last fallback.
			if (meridianMessage.getTimestamp() == null) {
				Date timestamp = null;
				if (headers != null && headers.containsKey("JMSTimestamp")) {
					Long jmsTs = (Long) headers.get("JMSTimestamp");
					if (jmsTs != null) {
						timestamp = new Date(jmsTs.longValue());
					}
				}
				if (timestamp == null) {
					timestamp = new Date();
				}
				((MessageImpl) meridianMessage).setTimestamp(timestamp);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("---- Bfi Jms Camel Receptacle getMessage() - we have an exchange message :"
					+ meridianMessage.getMessageName());
		}
		return meridianMessage;

	}

	/**
	 * Sends msg to the endpoint. It reads an optional JMSPriority from the JMSHeader receptacle
	 * header and sets it on the endpoint, merges custom headers, and copies receptacle header
	 * fields onto a new exchange. It then serialises the message into the body and runs a freshly
	 * started producer. Returns the same msg, updated with the JMS message id of the send.
	 * Failures after the header scan come out as RuntimeException.
	 */
	@Override
	public Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {

		if (logger.isDebugEnabled()) {
			logger.debug("\n\n*** Start JMSReceptacle putMessage(), thread id: "
					+ Thread.currentThread().getId() + "endpoint: " + uri
					+ "\n\n");
		}

		// set timestamp to now if it is blank
		if (msg.getTimestamp() == null) {
			((MessageImpl) msg).setTimestamp(new Date());
		}

		// ---------------------------
		// Retrieve message attributes from the receptacle headers.
		// ---------------------------
		String priority = null;
		ReceptacleHeaderCollection col = msg.getReceptacleHeaders();
		if (logger.isDebugEnabled()) {
			logger.debug("putMessage(), receptacle header collection = " + col);
		}
		if (col != null) {
			ReceptacleHeader rhdr = col.getReceptacleHeader("JMSHeader");
			if (logger.isDebugEnabled()) {
				logger.debug("putMessage(), receptacle header (JMSHeader) is "
						+ rhdr);
			}
			// The priority may arrive as any object; non-strings go through toString(), so an
			// Integer 7 becomes "7" and is parsed back below.
			if (rhdr != null) {
				Object o = rhdr.getHeaderField("JMSPriority");
				if (logger.isDebugEnabled()) {
					logger.debug("putMessage(), header field JMSPriority is "
							+ o);
				}
				if (o != null) {
					if (o instanceof String) {
						priority = (String) o;
					} else {
						priority = o.toString();
					}
				}
			}

		}

		// ---------------------------

		if (camelEndpoint == null) {
			throw new RuntimeException();
		}
		// A new exchange for every send, so headers set on earlier sends do not carry over.
		Exchange exchange = camelEndpoint.createExchange();

		// Priority is set on the endpoint rather than as a header.
		if (priority != null) {
			// Priority text that is not an integer, such as "high", throws NumberFormatException
			// here, outside any try block.
			int i = (new Integer(priority)).intValue();
			if (logger.isDebugEnabled()) {
				logger.debug("putMessage(), about to set priority of sender to "
						+ i);
			}

			// The priority is stored on the endpoint shared by this URI and nothing here resets
			// it, so later sends without a priority keep the last value set.
			camelEndpoint.setPriority(i);
		}
		// If we have custom jms handlers then need to override the default
		// behaviour to attach them as jms header fields.
		if (!customHeadersList.isEmpty()) {
			// there are userCustomjms header fields
			setCustomHeadersToReceptacleHeaders(msg, exchange);
		}

		try {
			// stagingQueue is false, so JMS_IBM_MsgType reaches the exchange only if the message
			// itself carries it.
			setReceptacleHeaders(msg, exchange, false);

			Object jms_IBM_MQMD_ApplIdentityData = exchange.getIn().getHeader(
					"JMS_IBM_MQMD_ApplIdentityData");
			// This header is present only when a receptacle field mapped to case 69168 in
			// setReceptacleHeaders(); its presence switches the resolver to write MQMD context.
			if (jms_IBM_MQMD_ApplIdentityData != null) {
				setMQMDProperties();
			}
		} catch (UtilException e1) {
			throw new RuntimeException();
		}
		MessageTransformer messageTransformerClone = new MessageTransformerImpl(
				msgTransformerProps);

		// serialisedMsg is only logged; the body below is serialised again, including the message
		// header when there is one.
		String serialisedMsg = messageTransformerClone.serialise(msg);
		if (logger.isDebugEnabled()) {
			logger.debug("---- Jms Receptacle serialised msg :  "
					+ serialisedMsg);
		}

		// With a CharacterSet, the body is sent as bytes in that encoding and the exchange
		// CHARSET_NAME property is set as well; without one, the body is set as a String.
		if (charset != null && charset.length() > 0) {
			try {

				if (logger.isDebugEnabled()) {
					logger.debug(" ----- JmsReceptacle : charset " + charset);
				}
				exchange.setProperty(Exchange.CHARSET_NAME, charset);

				if (msg.getMessageHeader() != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("setBody - charset " + charset
								+ " msg.getMessageHeader() != null");
					}

					// serialise(msg, header) includes the message header. With charset UTF-8, a
					// three-character body "ab€" becomes five bytes: one each for a and b, and
					// three for the euro sign.
					exchange.getIn().setBody(
							messageTransformerClone.serialise(msg,
									msg.getMessageHeader()).getBytes(charset),
							byte[].class);

				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("setBody - charset " + charset
								+ " else msg.getMessageHeader() != null");
					}
					exchange.getIn().setBody(
							messageTransformerClone.serialise(msg).getBytes(
									charset), byte[].class);
				}
			} catch (UnsupportedEncodingException e1) {

				// An unknown charset name is rethrown unchecked, and nothing is sent.
				throw new RuntimeException(e1);
			}
		} else {
			if (msg.getMessageHeader() != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("setBody - no charset else msg.getMessageHeader() != null");
				}
				exchange.getIn().setBody(
						messageTransformerClone.serialise(msg,
								msg.getMessageHeader()), String.class);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("setBody - no charset (else) else msg.getMessageHeader() != null"
							+ messageTransformerClone.serialise(msg));
				}
				exchange.getIn().setBody(
						messageTransformerClone.serialise(msg), String.class);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("setBody - exchange - "
					+ ((String) exchange.getIn().getBody(String.class)));
		}

		try {
			Producer producer = camelEndpoint.createProducer();
			producer.start();

			if (logger.isDebugEnabled()) {
				logger.debug(" About to produce message with transaction manager : "
						+ camelEndpoint.getTransactionManager()
						+ ", transaction name : "
						+ camelEndpoint.getTransactionName());
			}
			// process() records a failure on the exchange instead of throwing, so the exception is
			// fetched and rethrown explicitly.
			producer.process(exchange);
			if (exchange.getException() != null) {
				throw exchange.getException();
			}
			// The URI option includeSentJMSMessageID=true makes Camel put the id of the sent
			// message into this header, which is copied back onto msg.
			String jmsID = (String) exchange.getIn().getHeader(
					"JMSMessageID");

			if (jmsID != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("The JMSMessageID is coming as  " + jmsID);
				}
				((MessageImpl) msg).setJMSMessageId(jmsID);
			}
			producer.stop();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		logger.debug("\n\n*** End JMSReceptacle putMessage(), thread id: "
				+ Thread.currentThread().getId() + "endpoint: " + uri + "\n\n");

		return msg;
	}

	/**
	 * This method should be called only if there are custom headers needs to be
	 * added.
	 * 
	 * @param msg
	 * @param exchange
	 */
	private void setCustomHeadersToReceptacleHeaders(final Message msg,
			final Exchange exchange) {

		// If the message has no JMSHeader yet, create a header collection
		// and a JMSHeader, fill it with the custom headers and put it on the
		// message.

		if (msg.getReceptacleHeaders() != null
				&& msg.getReceptacleHeaders().getReceptacleHeader("JMSHeader") != null) {

			// The existing JMSHeader is reused, so its other fields stay and the custom fields are
			// added to it in place.
			ReceptacleHeaderImpl jmsHdr = (ReceptacleHeaderImpl) msg
					.getReceptacleHeaders().getReceptacleHeader("JMSHeader");
			setCustomJMSHeadersToReceptacleHeader(exchange, (MessageImpl) msg,
					jmsHdr);
		} else {
			// With no JMSHeader yet, a new collection holding only the new JMSHeader is built; it
			// replaces whatever collection the message held before.
			ReceptacleHeaderCollectionImpl hdrs = new ReceptacleHeaderCollectionImpl();
			ReceptacleHeaderImpl jmsHdr = new ReceptacleHeaderImpl();
			jmsHdr.setHeaderType("JMSHeader");

			setCustomJMSHeadersToReceptacleHeader(exchange, (MessageImpl) msg,
					jmsHdr);

			hdrs.putReceptacleHeader("JMSHeader", jmsHdr);
			((MessageImpl) msg).setReceptacleHeaders(hdrs);
		}
	}

	/**
	 * Returns the text as a DOM Document when the transformer's format name is StandardXML, and
	 * the text unchanged for any other format. A parse failure prints the stack trace and returns
	 * null instead of throwing.
	 */
	@SuppressWarnings("unused")
	private Object transformBody(final String msg) {

		MessageTransformer messageTransformer = null;
		try {
			messageTransformer = new MessageTransformerImpl(msgTransformerProps);
		} catch (RepositoryCacheException e) {

			e.printStackTrace();
		}

		if (messageTransformer.getMessageTransformerProperties()
				.getMessageFormatName().equals("StandardXML")) {

			if (logger.isDebugEnabled()) {
				logger.debug("message body will be converted to dom doc");
			}
			XmlConverter converter = new XmlConverter();
			try {
				Document xmlDoc = converter.toDOMDocument(msg);
				if (logger.isDebugEnabled()) {
					logger.debug("returning message body as xml dom doc");
				}
				return xmlDoc;
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (SAXException e2) {
				e2.printStackTrace();
			} catch (ParserConfigurationException e2) {
				e2.printStackTrace();
			}
			return null;
		} else {
			return msg;
		}
	}

	/**
	 * @return String name of queue or topic
	 */
	protected String workOutQueueName() {
		// Picks the name that goes into the endpoint URI: the JNDI name with an existing
		// connector, the plain queue name otherwise.
		String destinationName;

		if (info.doIReferenceExistingConnector()) {
			destinationName = queueJndiName;
		} else {
			destinationName = queueName;
		}
		return destinationName;
	}

	/**
	 * Prepares the receptacle; every send, receive and route method depends on the state set here.
	 * Order matters. setup() must run before anything that reads connectorName, info or the queue
	 * name. The component must be registered before the endpoint is obtained, and the endpoint
	 * must exist before the JNDI and resolver settings are applied to it. NamingException and
	 * ContextException from setup() become ReceptacleException; failures while building the
	 * endpoint become RuntimeException.
	 */
	@Override
	public void open() throws RepositoryCacheException, ReceptacleException {

		try {
			setup();
		} catch (NamingException e1) {
			throw new ReceptacleException(
					"Failed to open JMSReceptacle for node " + nodeName, e1);
		} catch (ContextException e) {
			throw new ReceptacleException(
					"Failed to open JMSReceptacle for node " + nodeName, e);
		}

		// Get the custom headers from configuration file

		try {
			MeridianInstallationProperties appProps = MeridianInstallationProperties
					.getInstance();

			// Overwrites the static list for every instance; if the property read throws, the
			// stack trace is printed and the list keeps its previous value.
			customHeadersList = appProps.getPropertyList("JMSHeader.customfields");
		} catch (PropertiesException e) {
			e.printStackTrace();
		}

		charset = getProperty("CharacterSet");
		if (logger.isDebugEnabled()) {
			logger.debug("connector " + connectorName
					+ ", connectionfactory : " + connectionfactory
					+ ", endpoint + " + endpoint);
		}

		// A thread count of zero or less falls back to 1; for example 0 becomes 1, and the URI
		// then gets no concurrentConsumers option.
		if (numberOfThreads < 1) {
			logger.warn("Warning: Listener property - "
					+ "ThreadsPerNode"
					+ " could not be parsed to an int, "
					+ "setting default no of threads to 1, threadsPerNode is - '"
					+ numberOfThreads + "'");
			numberOfThreads = 1;
		}

		// The component name from setup() is converted to its XA form; both the URI and the
		// component registration below use the converted name.
		componentName = JMSLookupContext.makeConnectorNameXA(componentName);

		try {
			// camelComponent is assigned only further down, so on an instance's first open() this
			// call returns without changes; any exception it throws aborts open().
			configureEndPointWithRepositoryConfigProps();
		} catch (Exception ex) {

			throw new RuntimeException(
					"Unable to create  Camel endpoint with external "
							+ "repository config properties in JMSReceptacle.Open()",
					ex);
		}
		String destinationName = workOutQueueName();

		// For example, component X, destination Q1 and three threads give
		// X:Q1?includeSentJMSMessageID=true&disableReplyTo=true&concurrentConsumers=3.
		// disableReplyTo stops Camel from treating a JMSReplyTo header as a request to send a
		// reply.
		uri = componentName + ":" + destinationName
				+ "?includeSentJMSMessageID=true&disableReplyTo=true";

		if (numberOfThreads > 1)
			uri = uri + "&concurrentConsumers=" + numberOfThreads;

		targetUri = componentName + ":ISOOut2";

		// The component is registered once per Camel context; a later receptacle with the same
		// connector finds it already there and leaves its own camelComponent null.
		if (camelContext.getComponent(componentName) == null) {
			camelComponent = (JmsComponent) AppContextManager
					.getBean(componentName);
			camelContext.addComponent(componentName, camelComponent);
			if (logger.isDebugEnabled()) {
				logger.debug("Added jms component for " + nodeName);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("---- Setting destination resolver ------ targClient"
					+ targClient + " queueName - " + queueName);
		}
		try {
			// getEndpoint returns the endpoint already registered under this URI or creates it, so
			// receptacles with the same URI share one endpoint and its settings.
			camelEndpoint = (JmsEndpoint) camelContext.getEndpoint(uri);
			// With an existing connector, the destination name and the template connection factory
			// come from the JMS lookup context and replace what the URI alone would give.
			if (info.doIReferenceExistingConnector()) {
				JNDINameCreator nameCreator = new JNDINameCreator();
				JMSLookupContext jmsContext = AppContextManager
						.getBean(JMSLookupContext.class);

				String connectionFactoryName = nameCreator
						.getJMSConnectionFactoryName(repositoryName,
								connectorName);
				camelEndpoint.setDestinationName(jmsContext
						.getQueueName(destinationName));
				camelEndpoint.setTemplateConnectionFactory(jmsContext
						.getQueueConnectionFactory(connectionFactoryName));

				if (logger.isDebugEnabled()) {
					logger.debug("---- Got ------ repositoryName "
							+ repositoryName + " connectorName - "
							+ connectorName);
					logger.debug("---- Set destination Name ------ destinationName "
							+ destinationName
							+ " connectionFactoryName - "
							+ connectionFactoryName);
				}
			}
			logger.debug("*** creating camel endpoint " + camelEndpoint
					+ " in " + this);
			// toUpperCase makes the check case-insensitive: mq, Mq and MQ all install the IBM
			// resolver.
			if (targClient != null && targClient.toUpperCase().equals("MQ")) {
				if (logger.isDebugEnabled()) {
					logger.debug("---- Setting destination resolver to ibm becuase target client is set to : "
							+ targClient
							+ " conn"
							+ " targetClientMAtching = ");
				}

				// A BeansException is logged and ignored, leaving the endpoint's default resolver
				// in place while open() carries on.
				try {
					IBMWebSphereMqDestinationResolver ibmWebSphereMqDestinationResolver = new IBMWebSphereMqDestinationResolver();
					ibmWebSphereMqDestinationResolver.setCcsid(ccsid);
					camelEndpoint
							.setDestinationResolver(ibmWebSphereMqDestinationResolver);
					if (logger.isDebugEnabled()) {
						logger.debug("---- Set destination resolver to ibm");
					}
				} catch (BeansException be) {
					logger.error("---- Could not set destination resolver to ibm "
							+ "IBMWebSphereMqDestinationResolver could not be found in appContext.xml "
							+ "please check you have latest appContext");
					// ignore
				}
			}

		} catch (Exception e1) {

			throw new RuntimeException("Cannot get Camel endpoint with uri \""
					+ uri + "\" in JMSReceptacle.Open()", e1);
		}

		if (!isGenerator) {
			// no producer or consumer templates are created for generators
			localProducer = camelContext.createProducerTemplate();
			localConsumer = camelContext.createConsumerTemplate();
		}

		// init is set only after the endpoint is ready, so an exception above leaves it unset.
		init = true;
		if (logger.isDebugEnabled()) {
			logger.debug("---- BFM JMS Receptacle initCamelComponent() - endpoint "
					+ uri
					+ " succesfully added to camelContext Id : "
					+ camelContext.getName());
		}
		charset = getProperty("CharacterSet");

		if (logger.isDebugEnabled()) {
			logger.debug("connector " + connectorName
					+ ", connectionfactory : " + connectionfactory
					+ ", endpoint + " + endpoint);
		}
		// Read last; browseContents() and browseMessages() pass this selector on.
		strSelector = getProperty("Selector");
		if (logger.isDebugEnabled()) {
			logger.debug("open(), strSelector is " + strSelector);
			logger.debug("---- BFM Jms Camel Receptacle open() initialised");
		}

	}

	/**
	 * Always false, like canGetDepthQuickly(): depth is known only by browsing the queue through
	 * depth().
	 */
	@Override
	public boolean getDepthAvailable() {
		return false;
	}

	/**
	 * Create a selector for a unique message key
	 * 
	 * @param key
	 * @return the selector
	 */
	private String makeSelectorForKey(String key) {
		// For key ID:abc this gives JMSMessageID = 'ID:abc'. The key is inserted without escaping,
		// so it must not contain a single quote.
		return "JMSMessageID = '" + key + "'";
	}

	@Override
	public boolean canGetDepthQuickly() {
		return false;
	}

	/**
	 * Names with the JMSX or JMS_ prefix are reserved by the JMS specification. JMSXGroupID and
	 * JMS_IBM_Format give false, while orderRef gives true, and so does JMSType, because it
	 * matches neither prefix.
	 */
	private boolean isUserDefinablePropertyName(String name) {
		if (name.startsWith("JMSX") || name.startsWith("JMS_"))
			return false;
		else
			return true;
	}

	/**
	 * Returns a length in characters, not bytes. Text messages use getText(); bytes messages are
	 * first decoded with charset, which moves their read position to the end. Any other message
	 * type raises ReceptacleException with the non-text code.
	 */
	private int lengthJMSMessage(javax.jms.Message jmsMessage)
			throws ReceptacleException {
		try {

			int messageLength;
			if (jmsMessage instanceof TextMessage) {
				messageLength = ((TextMessage) jmsMessage).getText().length();
			} else if (jmsMessage instanceof BytesMessage) {
				messageLength = decodeBytesMessage((BytesMessage) jmsMessage)
						.length();
			} else {
				String msgType = jmsMessage.getClass().getName();
				throw new ReceptacleException(
						MessageFormat.format(
								LogCodes.RECEPT00008_NON_TEXT_MESSAGE_RECEIVED,
								nodeName, msgType));
			}
			return messageLength;
		} catch (JMSException je) {
			Exception e = je.getLinkedException();
			if (je != null) {
				throw new ReceptacleException(
						MessageFormat.format(
								LogCodes.RECEPT00009_FAILED_TO_GET_JMS_MESSAGE,
								"for node " + nodeName), je);
			} else {
				throw new ReceptacleException(
						MessageFormat.format(
								LogCodes.RECEPT00009_FAILED_TO_GET_JMS_MESSAGE,
								"for node " + nodeName), e);

			}
		}
	}

	private String decodeBytesMessage(BytesMessage bytesMessage)
			throws ReceptacleException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("decodeBytesMessage() start");
			}
			// Reads in 4096-byte chunks until readBytes returns -1; a 10000-byte body takes reads
			// of 4096, 4096 and 1808 bytes, then a final -1.
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] byteArrayBuf = new byte[4096];
			boolean endOfInput = false;
			int numBytes;
			while (!endOfInput) {
				numBytes = bytesMessage.readBytes(byteArrayBuf);
				if (numBytes != -1) {
					byteStream.write(byteArrayBuf, 0, numBytes);
				} else {
					endOfInput = true;
				}
			}
			// charset must be set: the String(byte[], String) constructor throws
			// NullPointerException for a null charset name, and UnsupportedEncodingException,
			// handled below, for an unknown one.
			String msgText = new String(byteStream.toByteArray(), charset);
			if (logger.isDebugEnabled()) {
				logger.debug("decodeBytesMessage(), finished - heres the message"
						+ msgText);
			}
			return msgText;
		} catch (UnsupportedEncodingException e) {
			throw new ReceptacleException("Encoding " + charset
					+ " not supported.", e);
		} catch (JMSException je) {
			Exception e = je.getLinkedException();
			if (je != null) {
				throw new ReceptacleException("Cannot get message from JMS", je);
			} else {
				throw new ReceptacleException("Cannot get message from JMS", e);
			}
		}
	}

	/**
	 * Browses for the single message whose JMSMessageID equals key, using makeSelectorForKey and
	 * asking for at most one result from offset 0. An empty result becomes ReceptacleException
	 * with the failed-to-get code.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Message browseMessage(String key)
			throws UnparsableMessageException, ReceptacleException,
			NoJNDIFoundException, RepositoryCacheException {

		List messageList = browseMessagesInternal(0, 1,
				makeSelectorForKey(key));
		if (messageList.size() >= 1) {
			return (com.oblatro.meridian.userapi.Message) messageList.get(0);
		} else {
			throw new ReceptacleException(MessageFormat.format(
					LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE, key));
		}
	}

	/**
	 * Selects by key exactly as the one-argument form does, with the same selector and the same
	 * empty-result exception.
	 */
	public Message browseMessage(String queueName, String key)
			throws UnparsableMessageException, ReceptacleException,
			NoJNDIFoundException, RepositoryCacheException {

		List messageList = browseMessagesInternal(0, 1,
				makeSelectorForKey(key));
		if (messageList.size() >= 1) {
			return (com.oblatro.meridian.userapi.Message) messageList.get(0);
		} else {
			throw new ReceptacleException(MessageFormat.format(
					LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE, key));
		}
	}

	/**
	 * Pages through the queue with the selector read in open(); offset and count are passed
	 * through unchanged.
	 */
	@SuppressWarnings("rawtypes")
	public List browseContents(int offset, int count)
			throws UnparsableMessageException, ReceptacleException,
			NoJNDIFoundException, RepositoryCacheException {

		return browseContentsInternal(offset, count, strSelector);
	}

	/**
	 * Same paging and selector as browseContents(), but returning messages rather than contents.
	 */
	@SuppressWarnings("rawtypes")
	public List browseMessages(int offset, int count)
			throws UnparsableMessageException, ReceptacleException,
			NoJNDIFoundException, RepositoryCacheException {

		return browseMessagesInternal(offset, count, strSelector);
	}

	@SuppressWarnings("rawtypes")
	private List browseMessagesInternal(int offset, int count, String selector)
			throws UnparsableMessageException, ReceptacleException,
			RepositoryCacheException, NoJNDIFoundException {

		return null;

	}

	private List browseContentsInternal(int offset, int count, String selector)
			throws UnparsableMessageException, ReceptacleException,
			RepositoryCacheException, NoJNDIFoundException {

		return null;
	}

	/**
	 * Copies the fields of every receptacle header on the message, not only JMSHeader, onto the
	 * exchange's in-message as JMS and IBM MQ headers. Each field name is mapped to an id by
	 * jmsConsts.getIntIfThere, and the switch picks the header to set. Every case catches its own
	 * exception and logs a warning, so one bad value does not stop the others. When stagingQueue
	 * is true, JMS_IBM_MsgType is forced to 8 after all fields. Static, so it depends only on its
	 * arguments and the shared custom header list.
	 */
	protected static void setReceptacleHeaders(Message meridianMessage,
			Exchange jmsMsgExchange, boolean stagingQueue) throws UtilException,
			ReceptacleException {
		ReceptacleHeaderCollection jmsHeaders = meridianMessage
				.getReceptacleHeaders();

		if (jmsHeaders != null) {

			Iterator headers = jmsHeaders.getReceptacleHeaderNames();

			// iterate over the JMS header collection and see if we've got a
			// header which we have somewhere to store. If not we ignore it.
			while (headers.hasNext()) {

				String headerName = (String) headers.next();

				if (logger.isDebugEnabled()) {
					logger.debug("JMSReceptacle:setReceptacleHeaders:" + "HeaderName = "
							+ headerName);
				}

				ReceptacleHeader header = jmsHeaders
						.getReceptacleHeader(headerName);

				Iterator iterHeaderFieldNames = header.getHeaderFieldNames();
				if (logger.isDebugEnabled()) {
					logger.debug("JMSReceptacle:setReceptacleHeaders:" + "FieldNames = "
							+ iterHeaderFieldNames.toString());
				}

				while (iterHeaderFieldNames.hasNext()) {
					String headerFieldName = (String) iterHeaderFieldNames
							.next();
					Object headerField = header.getHeaderField(headerFieldName);
					int headerFieldVal = 0;
					headerFieldVal = ReceptacleHeaderImpl.jmsConsts
							.getIntIfThere(headerFieldName);

					// -1000 is logged as an invalid name only; no case uses -1000, so the field
					// then reaches the default branch, where names in the custom list are still
					// copied.
					if (headerFieldVal == -1000) {
						logger.info("JMSReceptacle(), setReceptacleHeaders, cannot set "
								+ "value "
								+ headerFieldName
								+ " as it is invalid, so ignoring it");
					}

					if (logger.isDebugEnabled()) {
						logger.debug("JMSReceptacle.setReceptacleHeaders(): " + "FieldName = "
								+ headerFieldName + "; " + "FieldValue = "
								+ headerField);
					}
					// the field ids are those returned by
					// ReceptacleHeaderImpl.jmsConsts
					switch (headerFieldVal) {
					case 6037:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Report_Exception",
									headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 6038:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Report_Expiration", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					// String and Integer values are accepted, so "2" and 2 both set
					// JMSDeliveryMode to 2; other types are only logged, and a non-numeric string
					// makes parseInt throw into the catch.
					case 69136:
						try {
							int deliveryMode = 0;
							boolean set = false;
							if (headerField instanceof String) {
								deliveryMode = Integer
										.parseInt((String) headerField);
								jmsMsgExchange.getIn().setHeader(
										"JMSDeliveryMode",
										deliveryMode);
								set = true;
							} else if (headerField instanceof Integer) {

								deliveryMode = (Integer) headerField;
								jmsMsgExchange.getIn().setHeader(
										"JMSDeliveryMode",
										deliveryMode);
								set = true;
							} else {
								logger.info("setReceptacleHeaders(): received a value for "
										+ "JMS_Delivery Mode that cannot be parsed.  Object is a "
										+ headerField.getClass().getName());
							}
							if (logger.isDebugEnabled()) {
								logger.debug("setReceptacleHeaders(): Have just set the JMS "
										+ "Delivery Mode as an integer.  value = "
										+ deliveryMode);
							}

						} catch (Exception ex) {
							logger.warn("Failed to set delivery mode", ex);
						}
						break;
					// Expiration is stored as a long: strings are parsed and Integers widened, and
					// anything else is cast to Long, so for example a Double throws
					// ClassCastException and is only logged.
					case 69137:
						try {
							long expiration = 0;
							boolean set = false;

							if (headerField instanceof String) {
								expiration = Long
										.parseLong((String) headerField);
								jmsMsgExchange.getIn().setHeader(
										"JMSExpiration", expiration);
								set = true;
							} else if (headerField instanceof Integer) {
								expiration = (Integer) headerField;
								jmsMsgExchange.getIn().setHeader(
										"JMSExpiration", expiration);
								set = true;

							} else {
								expiration = (Long) headerField;
								jmsMsgExchange.getIn().setHeader(
										"JMSExpiration", expiration);
								set = true;
							}
							if (logger.isDebugEnabled()) {
								logger.debug("setReceptacleHeaders(): Have just set the JMS "
										+ "Expiration as a long.  value = "
										+ expiration);
							}

						} catch (Exception ex) {
							logger.warn("Failed to set JMS Expiration", ex);
						}
						break;
					// Same String-or-Integer rule as delivery mode; "9" and 9 both give
					// JMSPriority 9.
					case 69138:
						try {
							int priority = 0;
							boolean set = false;
							if (headerField instanceof String) {
								priority = Integer
										.parseInt((String) headerField);
								jmsMsgExchange.getIn().setHeader(
										"JMSPriority", priority);
								set = true;
							} else if (headerField instanceof Integer) {

								priority = (Integer) headerField;

								jmsMsgExchange.getIn().setHeader(
										"JMSPriority", priority);
								set = true;
							} else {
								logger.info("setReceptacleHeaders(): received a value for "
										+ "JMS_PRIORITY that cannot be parsed.  Object is a "
										+ headerField.getClass().getName());
							}

							if (logger.isDebugEnabled()) {
								logger.debug("setReceptacleHeaders(): Have just set the JMS "
										+ "Priority as an integer.  value = "
										+ priority);
							}

						} catch (Exception ex) {
							logger.warn("Failed to set JMS Priority", ex);
						}
						break;
					// The value must be a String; any other type fails the cast and is only
					// logged.
					case 69141:
						try {
							jmsMsgExchange.getIn()
									.setHeader(
											"JMSCorrelationID",
											(String) headerField);
							if (logger.isDebugEnabled()) {
								logger.debug("setReceptacleHeaders(): Have just set the correlation id as a string.  value = "
										+ (String) headerField);
							}
						} catch (Exception ex) {
							logger.warn("Failed to set correlation ID", ex);
						}
						break;
					// Matched and skipped, so this field never reaches the exchange and does not
					// fall through to the default branch.
					case 69145:
						break;
					case 69146:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMSXGroupSeq",
									headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 69149:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Report_COA", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 69150:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Report_COD", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;

					// The PAN, NAN, MsgType and Feedback cases follow the same String-or-Integer
					// rule and store an int.
					case 69151:
						try {
							int ibmReportPAN = 0;
							if (headerField instanceof String) {
								ibmReportPAN = Integer
										.parseInt((String) headerField);
								jmsMsgExchange
										.getIn()
										.setHeader("JMS_IBM_Report_PAN",
												ibmReportPAN);
							} else if (headerField instanceof Integer) {

								ibmReportPAN = (Integer) headerField;

								jmsMsgExchange
										.getIn()
										.setHeader("JMS_IBM_Report_PAN",
												ibmReportPAN);
							} else {
								logger.info("setReceptacleHeaders(): received a value for JMS_IBM_REPORT_PAN that cannot be parsed.  Object is a "
										+ headerField.getClass().getName());
							}
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;

					case 69152:
						try {
							int ibmReportNAN = 0;
							if (headerField instanceof String) {
								ibmReportNAN = Integer
										.parseInt((String) headerField);
								jmsMsgExchange
										.getIn()
										.setHeader("JMS_IBM_Report_NAN",
												ibmReportNAN);
							} else if (headerField instanceof Integer) {

								ibmReportNAN = (Integer) headerField;

								jmsMsgExchange
										.getIn()
										.setHeader("JMS_IBM_Report_NAN",
												ibmReportNAN);
							} else {
								logger.info("setReceptacleHeaders(): received a value for JMS_IBM_REPORT_NAN that cannot be parsed.  Object is a "
										+ headerField.getClass().getName());
							}
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;

					case 69153:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Report_Pass_Msg_ID",
									headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 69154:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Report_Pass_Correl_ID",
									headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;

					case 69155:
						try {
							int ibmMsgType = 0;
							if (headerField instanceof String) {
								ibmMsgType = Integer
										.parseInt((String) headerField);
								jmsMsgExchange.getIn().setHeader(
										"JMS_IBM_MsgType", ibmMsgType);
							} else if (headerField instanceof Integer) {

								ibmMsgType = (Integer) headerField;

								jmsMsgExchange.getIn().setHeader(
										"JMS_IBM_MsgType", ibmMsgType);
							} else {
								logger.info("setReceptacleHeaders(): received a value for JMS_IBM_MsgType that cannot be parsed.  Object is a "
										+ headerField.getClass().getName());
							}

						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;

					case 69156:
						try {
							int ibmFeedback = 0;
							if (headerField instanceof String) {
								ibmFeedback = Integer
										.parseInt((String) headerField);
								jmsMsgExchange.getIn().setHeader(
										"JMS_IBM_Feedback", ibmFeedback);
							} else if (headerField instanceof Integer) {

								ibmFeedback = (Integer) headerField;

								jmsMsgExchange.getIn().setHeader(
										"JMS_IBM_Feedback", ibmFeedback);
							} else {
								logger.info("setReceptacleHeaders(): received a value for JMS_IBM_Feedback that cannot be parsed.  Object is a "
										+ headerField.getClass().getName());
							}

						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;

					case 69157:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Format", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 69158:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_PutApplType", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 69160:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_PutTime", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 69161:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_PutDate", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					case 69162:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMSDestination", headerField);

							if (logger.isDebugEnabled()) {
								logger.debug("setReceptacleHeaders(): Have just "
										+ "set the JmsDestination.  value = "
										+ headerField.toString());
							}

						} catch (Exception ex) {
							logger.warn("Failed to set JMS Destination", ex);
						}
						break;
					case 69163:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Encoding", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;

					case 69164:
						try {
							jmsMsgExchange.getIn().setHeader(
									"JMS_IBM_Character_Set", headerField);
						} catch (Exception ex) {
							logger.warn("Failed to set property", ex);
						}
						break;
					// Reply-to needs a queue object rather than a name, so it is built in
					// setReplyToQueueJMSHeader().
					case 69165:

						setReplyToQueueJMSHeader(jmsMsgExchange, headerField);
						break;

					// The value must be a byte array; the debug line prints it decoded with the
					// platform default charset.
					case 69166:
						try {
							jmsMsgExchange
									.getIn()
									.setHeader(
											"JMSCorrelationIDAsBytes",
											(byte[]) headerField);

							if (logger.isDebugEnabled()) {
								logger.debug("setReceptacleHeaders(): Have just set the correlation id as bytes. "
										+ "\nvalue of new String((byte[]) headerField) = "
										+ new String((byte[]) headerField)
										+ "\njmsMessage.getCorrelationId = ");
							}

						} catch (Exception ex) {
							logger.warn(
									"Failed to set correlation ID as bytes", ex);
						}
						break;

					case 69167:
						try {
							jmsMsgExchange.getIn().setHeader("JMSType",
									(String) headerField);
							if (logger.isDebugEnabled()) {
								logger.debug("setReceptacleHeaders(): Have just "
										+ "set the JMS Type as a string.  value = "
										+ (String) headerField);
							}
						} catch (Exception ex) {
							logger.warn("Failed to set JMS Type", ex);
						}
						break;
					// Setting this header is what later makes putMessage() call
					// setMQMDProperties().
					case 69168:
						setJmsIbmMQMDApplicationIdDataHeader(jmsMsgExchange,
								headerField);
						break;
					// Unknown ids, including -1000, arrive here; only names in the custom list
					// with a non-null value are copied, and the rest are logged at debug level.
					default:
						// Check if there is some custom jms headers being sent
						// to us.
						if (customHeadersList.contains(headerFieldName)) {
							if (headerField != null) {
								jmsMsgExchange.getIn().setHeader(
										headerFieldName, headerField);
							}
						} else {
							if (logger.isDebugEnabled())
								logger.debug("Warning JMSReceptacle.setAdapterHeaders() "
										+ "attempt to set non-existent adapter header field with "
										+ "key: "
										+ headerFieldName
										+ " and value: "
										+ headerField);
						}

					}; // end of switch
				}
			}

			// Runs after the loop, so it overrides any JMS_IBM_MsgType copied from the message;
			// being inside the null check, it does not run for a message without receptacle
			// headers.
			if (stagingQueue) {
				if (logger.isDebugEnabled()) {
					logger.debug("Writing to staging queue so we set JMS_IBM_MsgType to 8 (no reply required)");
				}
				try {
					jmsMsgExchange.getIn().setHeader(
							"JMS_IBM_MsgType", 8);
				} catch (Exception ex) {
					logger.warn(
							"Failed to set property - JMS_IBM_MsgType to 8", ex);
				}
			}
		}
	}

	/**
	 * Only a String value is used: it names an IBM MQ queue object that goes into JMSReplyTo.
	 * Values of other types are silently ignored, and a failure creating the queue is logged.
	 */
	private static void setReplyToQueueJMSHeader(Exchange jmsMsgExchange,
			Object headerField) {
		try {

			if (headerField instanceof String) {
				String replyToQueueName = (String) headerField;
				MQQueue replyToQ = new MQQueue(replyToQueueName);
				jmsMsgExchange.getIn().setHeader("JMSReplyTo",
						replyToQ);
				if (logger.isDebugEnabled()) {
					logger.debug("setReceptacleHeaders(): Have just set the ReplyTo.  value = "
							+ headerField);
				}
			}

		} catch (Exception ex) {
			logger.warn("Failed to set JMS ReplyTo", ex);
		}
	}

	/**
	 * For a name in the custom header list, the message's own custom header wins, sent as its
	 * toString(); otherwise the passed field value is used, and when both are null nothing is set.
	 * Names outside the list are only logged at debug level.
	 */
	private static void setCustomJMSReceptacleHeaders(Message meridianMessage,
			Exchange jmsMsgExchange, String headerFieldName,
			Object headerField) {
		if (customHeadersList.contains(headerFieldName)) {
			try {

				Object customField = meridianMessage
						.getJMSCustomHeader(headerFieldName);
				if (customField != null) {

					jmsMsgExchange.getIn().setHeader(headerFieldName,
							customField.toString());
					logger.info("Setting JMS Custom Header Field ("
							+ headerFieldName + ", "
							+ jmsMsgExchange.getIn().getHeader(headerFieldName)
							+ ")");
				} else if (headerField != null) {

					jmsMsgExchange.getIn().setHeader(headerFieldName,
							headerField);
				}

			} catch (Exception e) {
				logger.warn("Failed to set property" + headerFieldName, e);
			}
		} else {
			// If not it can't know about it so couldn't use it anyway!
			if (logger.isDebugEnabled()) {
				logger.debug("Warning JMSReceptacle.setAdapterHeaders() attempt to "
						+ "set non-existent adapter header field with key: "
						+ headerFieldName + " and value: " + headerField);
			}
		}
	}

	/**
	 * Copies the value unchanged into JMS_IBM_MQMD_ApplIdentityData; putMessage() checks for this
	 * header before calling setMQMDProperties().
	 */
	private static void setJmsIbmMQMDApplicationIdDataHeader(
			Exchange jmsMsgExchange, Object headerField) {
		try {

			jmsMsgExchange.getIn().setHeader(
					"JMS_IBM_MQMD_ApplIdentityData", headerField);
			if (logger.isDebugEnabled()) {
				logger.debug("setReceptacleHeaders(): Have just set the JMS_IBM_MQMD_APPLIDENTITYDATA.  value = "
						+ headerField);
			}

		} catch (Exception ex) {
			logger.warn("Failed to set MQ JMS_IBM_MQMD_APPLIDENTITYDATA", ex);
		}
	}

	/**
	 * Switches the endpoint's destination resolver to write MQMD fields, with message context
	 * value 1. The cast needs open() to have installed the IBM resolver, which happens only for
	 * target client MQ; otherwise it throws ClassCastException, or NullPointerException when there
	 * is no resolver. The settings stay on the shared resolver for later sends.
	 */
	private void setMQMDProperties() {

		IBMWebSphereMqDestinationResolver ibmWebSphereMqDestinationResolver = (IBMWebSphereMqDestinationResolver) this.camelEndpoint
				.getDestinationResolver();

		ibmWebSphereMqDestinationResolver
				.setMdMessageContext(1);
		ibmWebSphereMqDestinationResolver.setMdWriteEnabled(true);

	}

	/**
	 * Rebuilds the message's receptacle headers from an incoming exchange: a JMSHeader with the
	 * standard JMS fields plus any custom fields present, and a JMSProperties header with the IBM
	 * message type and feedback. The previous collection is replaced, and the key is set from
	 * JMSMessageID when present. JMSDeliveryMode, JMSExpiration, JMSPriority, JMSRedelivered and
	 * JMSTimestamp are unboxed without null checks, so the exchange must carry all five.
	 */
	public static void getReceptacleHeaders(Exchange jmsMessage,
			MessageImpl meridianMessage) {
		ReceptacleHeaderCollectionImpl hdrs = new ReceptacleHeaderCollectionImpl();

		ReceptacleHeaderImpl jmsHdr = new ReceptacleHeaderImpl();

		jmsHdr.setHeaderType("JMSHeader");

		String corrId = null;

		corrId = (String) jmsMessage.getIn().getHeader(
				"JMSCorrelationID");

		// An empty correlation id is treated like a missing one and is not stored.
		if ((corrId != null) && (!"".equals(corrId))) {
			jmsHdr.putHeaderField("JMSCorrelationID", corrId);
		}

		jmsHdr.putHeaderField(
				"JMSDeliveryMode",
				new Integer(((Integer) jmsMessage.getIn().getHeader(
						"JMSDeliveryMode")).intValue()));

		// Cast to Queue, so an exchange whose destination is a topic throws ClassCastException
		// here; the reply-to below has the same rule.
		Queue jmsDest = (Queue) jmsMessage.getIn().getHeader(
				"JMSDestination");

		if (jmsDest != null) {
			jmsHdr.putHeaderField("JMSDestination", jmsDest);
		}

		jmsHdr.putHeaderField("JMSExpiration",
				new Long(((Long) jmsMessage.getIn().getHeader(
						"JMSExpiration")).longValue()));

		String jmsMsgID = (String) jmsMessage.getIn().getHeader(
				"JMSMessageID");

		if (jmsMsgID != null) {
			jmsHdr.putHeaderField("JMSMessageID", jmsMsgID);
			meridianMessage.setKey(jmsMsgID);
		}

		jmsHdr.putHeaderField("JMSPriority",
				new Integer(((Integer) jmsMessage.getIn().getHeader(
						"JMSPriority")).intValue()));

		jmsHdr.putHeaderField("JMSRedelivered",
				new Boolean(((Boolean) jmsMessage.getIn().getHeader(
						"JMSRedelivered")).booleanValue()));

		Queue jmsReplyTo = (Queue) jmsMessage.getIn().getHeader(
				"JMSReplyTo");

		if (jmsReplyTo != null) {
			jmsHdr.putHeaderField("JMSReplyTo", jmsReplyTo);
		}

		jmsHdr.putHeaderField("JMSTimestamp",
				new Long(((Long) jmsMessage.getIn().getHeader(
						"JMSTimestamp")).longValue()));

		String jmsType = (String) jmsMessage.getIn().getHeader("JMSType");

		if (jmsType != null) {
			jmsHdr.putHeaderField("JMSType", jmsType);
		}

		// Only custom names whose exchange header is non-null are copied, under the same name.
		for (int i = 0; i < customHeadersList.size(); i++) {
			String customHeader = (String) customHeadersList.get(i);
			Object value = jmsMessage.getIn().getHeader(customHeader);
			if (value != null) {

				jmsHdr.putHeaderField(customHeader, value);
			}
		}

		hdrs.putReceptacleHeader("JMSHeader", jmsHdr);

		if (logger.isDebugEnabled()) {
			logger.debug("getReceptacleHeaders(): About to iterate over jmsHdr contents:");
		}

		// Debug listing only; JMSCorrelationIDAsBytes values are byte arrays, so they are turned
		// into text before printing.
		Iterator iter = jmsHdr.getHeaders();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (logger.isDebugEnabled()) {
				if (((String) entry.getKey())
						.equalsIgnoreCase("JMSCorrelationIDAsBytes")) {
					logger.debug("getReceptacleHeaders(): "
							+ entry.getKey()
							+ " = "
							+ new String((byte[]) entry
									.getValue()));
				} else {
					logger.debug("getReceptacleHeaders(): " + entry.getKey()
							+ "  =" + " " + entry.getValue());
				}
			}
		}

		// A fresh header object for the second type, so the JMS fields and the IBM properties stay
		// under separate header names.
		jmsHdr = new ReceptacleHeaderImpl();
		jmsHdr.setHeaderType("JMSProperties");

		getJMSHeaderIBMMsgType(jmsMessage, jmsHdr);

		getJMSHeaderIBMFeedback(jmsMessage, jmsHdr);

		hdrs.putReceptacleHeader("JMSProperties", jmsHdr);

		meridianMessage.setReceptacleHeaders(hdrs);

	}

	/**
	 * Stores JMS_IBM_Feedback as an int when present; a value that is not an Integer throws
	 * ClassCastException.
	 */
	private static void getJMSHeaderIBMFeedback(Exchange jmsMessage,
			ReceptacleHeaderImpl jmsHdr) {
		Object jmsIBMFeedback = jmsMessage.getIn().getHeader(
				"JMS_IBM_Feedback");
		if (jmsIBMFeedback != null) {
			Integer iBMFeedback = (Integer) jmsIBMFeedback;
			jmsHdr.putHeaderField("JMS_IBM_Feedback",
					iBMFeedback.intValue());
		}
	}

	/**
	 * Stores JMS_IBM_MsgType as an int when present; a value that is not an Integer throws
	 * ClassCastException.
	 */
	private static void getJMSHeaderIBMMsgType(Exchange jmsMessage,
			ReceptacleHeaderImpl jmsHdr) {
		Object jmsIBMMsgType = jmsMessage.getIn().getHeader(
				"JMS_IBM_MsgType");
		if (jmsIBMMsgType != null) {
			Integer ibmMsgType = (Integer) jmsIBMMsgType;
			jmsHdr.putHeaderField("JMS_IBM_MsgType",
					ibmMsgType.intValue());
		}
	}

	/**
	 * For each custom name, the message's own value is used, falling back to the exchange header,
	 * and names with neither are skipped. With list [a, b], message value a=1 and exchange header
	 * b=2, the receptacle header gets a=1 and b=2.
	 */
	private static void setCustomJMSHeadersToReceptacleHeader(
			Exchange jmsMessage, MessageImpl meridianMessage,
			ReceptacleHeaderImpl jmsHdr) {

		// the value set on the message wins over the exchange header
		for (int i = 0; i < customHeadersList.size(); i++) {
			String customHeader = (String) customHeadersList.get(i);

			Object valueFromTheMap = meridianMessage
					.getJMSCustomHeader(customHeader);
			if (valueFromTheMap != null) {
				jmsHdr.putHeaderField(customHeader, valueFromTheMap);
			} else {
				Object value = jmsMessage.getIn().getHeader(customHeader);
				if (value != null)
					jmsHdr.putHeaderField(customHeader, value);
			}

		}
	}

	/**
	 * Deletes by adding a new consuming route on the endpoint's URI; the filter lets only
	 * exchanges whose JMSMessageID equals key reach the processor, which throws
	 * ReceptacleException when the body is null. Exceptions from that processor go to the
	 * mock:error dead letter endpoint. Each call adds one more route, and a failure to add it is
	 * only printed, so the caller is not told.
	 */
	@Override
	public void deleteMessage(final String key) {

		RouteBuilder builder = new RouteBuilder() {

			@Override
			public void configure() {

				errorHandler(deadLetterChannel("mock:error"));

				if (logger.isDebugEnabled()) {
					logger.debug("---- BFM Custom Receptacle.delete() filtering message with key "
							+ key);
				}

				from(camelEndpoint.getEndpointUri())
						.filter(header("JMSMessageID").isEqualTo(key))
						.process(new Processor() {
							@Override
							public void process(Exchange exchange)
									throws Exception {

								String msg = (String) exchange.getIn().getBody(
										String.class);

								if (msg == null) {
									throw new ReceptacleException(
											MessageFormat
													.format(
															LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE,
															key));
								}
								if (logger.isDebugEnabled()) {
									logger.debug("---- Bfi Custom Receptacle.delete() message with "
											+ key + " has been deleted");
								}
							}
						});
			}
		};

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("---- BFM Custom Receptacle.delete() routes added to camelContext");
			}
			camelContext.addRoutes(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counts messages by browsing: the endpoint must be a BrowsableEndpoint or the cast throws
	 * ClassCastException, and the count is the size of the browsed exchange list.
	 */
	@SuppressWarnings("unchecked")
	protected int depth(Endpoint endpoint) {
		int messageCount = -1;
		messageCount = ((BrowsableEndpoint) endpoint).getExchanges().size();
		if (logger.isDebugEnabled()) {
			logger.debug(routeId + " depth-> " + messageCount);
		}
		return messageCount;
	}

	/**
	 * Depth of this receptacle's own endpoint, so open() must have created it.
	 */
	@Override
	public int depth() throws ReceptacleException, NoJNDIFoundException {
		return depth(camelEndpoint);
	}

	// ---------------------------
	// Routes
	// ---------------------------

	@Override
	public void listenAndConsume() throws Exception {

		// Adds a transacted route that takes each message from the endpoint and hands it to this
		// node's processor, with separate error policies for node errors and other runtime
		// failures. The route starts unless disableAutoStartup is set; a failure to add it is
		// logged, not thrown.
		RouteBuilder builder = new RouteBuilder() {

			@Override
			public void configure() {
				if (logger.isDebugEnabled()) {
					logger.debug("============ BFM Listener: initialised for camelContext id : "
							+ camelContext.getName()
							+ " routeId : "
							+ routeId
							+ ", endpoint uri: "
							+ camelEndpoint.getEndpointUri()
							+ ", no of threads: "
							+ numberOfThreads
							+ "=============");
				}
				// The flow name is the context name before its last "Service": PaymentFlowService
				// gives PaymentFlow. The name must contain Service, since lastIndexOf otherwise
				// gives -1 and substring(0, -1) throws.
				int servicePos = camelContext.getName().lastIndexOf("Service");
				String flowName = camelContext.getName()
						.substring(0, servicePos);

				if (logger.isDebugEnabled()) {
					logger.debug("============ BFM Listener: using integration flow defined bean : "
							+ flowName + "=============");
				}

				// Node specific exceptions mark the transaction for rollback
				onException(NodeException.class).markRollbackOnly().log(
						LoggingLevel.ERROR,
						"JMSReceptacle Node Error reported: ${exception.message}");

				// Any other runtime exception or error suspends the route and
				// sends an error notification
				onException(RuntimeException.class, Error.class)
						.log(LoggingLevel.ERROR,
								"JMSReceptacle Error reported: ${exception.message}")
						.process(new Processor() {
							// Logs the caught exception, suspends this route so no further
							// messages are taken, and sends the error notification;
							// clearProjectOnThread() runs in finally whatever happens.
							public void process(Exchange e) {
								try {
									if (e != null) {
										Throwable caused = e
												.getProperty(
														Exchange.EXCEPTION_CAUGHT,
														Throwable.class);
										if (caused != null) {
											logger.error(
													"Exception thrown by the JMSReceptacle on node "
															+ nodeName, caused);
										} else {
											logger.error("Exception thrown by the JMSReceptacle on node "
													+ nodeName
													+ ". Unable to retrieve cause.");
										}
									} else {
										logger.error("Exception thrown by the JMSReceptacle on node "
												+ nodeName
												+ ". Exchange was null so unable to retrieve cause.");
									}

									logger.error("Suspending node: " + nodeName);
									camelContext.suspendRoute(routeId);
									sendInErrorNotification();
								} catch (Exception ex) {
									logger.error("Failed to suspend node: "
											+ nodeName, ex);
								} finally {
									// Clear the project from the thread
									clearProjectOnThread();
								}
							}
						});

				logger.debug("number threads is " + numberOfThreads
						+ " for node " + nodeName);

				// Route that takes messages from the endpoint and hands them
				// to the node processor.
				if (logger.isDebugEnabled()) {
					logger.debug("RouteBuilder - endpoint consumers - "
							+ camelEndpoint.getConcurrentConsumers()
							+ " and number of threads is " + numberOfThreads);
				}
				logger.info("About to listen on "
						+ camelEndpoint.getEndpointUri() + " routeid is "
						+ routeId);

				// Steps run in order: set the namespace's project on the thread, put nodeName in
				// an exchange property, log, run the node processor, and clear the project.
				// PROPAGATION_REQUIRED joins an existing transaction or starts a new one.
				from(camelEndpoint.getEndpointUri())
						.autoStartup(!disableAutoStartup).routeId(routeId)
						.transacted("PROPAGATION_REQUIRED")
						.process(new Processor() {
							public void process(Exchange e) {
								setProjectOnThread(msgTransformerProps.getNamespace());
							}
						})
						.setProperty("nodeName").simple(nodeName)
						.process(new Processor() {
							public void process(Exchange exchange)
									throws Exception {
								if (logger.isDebugEnabled()) {
									logger.debug("Route, thread id = "
											+ Thread.currentThread().getName());
									logger.debug("Route, have a message ini route id "
											+ getRouteId());
								}
							}
						})
						.process(new Processor() {

							@Override
							public void process(Exchange exchange)
									throws Exception {
								try {
									// A TechnicalErrorNodeException is only logged at info level,
									// so the exchange completes normally and neither error handler
									// above runs for it.
									managedService.getNodeProcessor(nodeImpl.getName()).process(exchange);
								} catch (TechnicalErrorNodeException e) {
									logger.info("Technical exception happened. " + e.getMessage());
								}
							}
						})
				.process(new Processor() {

					@Override
					public void process(Exchange exchange) throws Exception {
						// Runs only when every earlier step succeeded; the runtime error handler
						// clears the project on its own path.
						clearProjectOnThread();
					}

				}).end();

			}

		};

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("============ BFI Listener: camelReceptacle adding routes to camelcontext Id : "
						+ camelContext.getName() + " =============");
			}
			camelContext.addRoutes(builder);

			if (logger.isDebugEnabled()) {
				logger.debug("============ BFI Listener: camelReceptacle added route and started routeId : "
						+ routeId
						+ " for camelContext - "
						+ camelContext.getName()
						+ " =============");
			}
		} catch (Exception e) {
			logger.error("listenAndConsume: Failed to add route to Camel Context: ",e);
		}

	}

	/**
	 * Overrides the MQ settings of the component's connection factory with repository config
	 * values keyed by connector name plus a suffix; for connector PAY the keys are PAY.hostName,
	 * PAY.queueManager, PAY.port, PAY.channel and PAY.transportType. Only a
	 * CachingConnectionFactory wrapping an MQConnectionFactory is changed; other setups, a null
	 * component or a null connector name return without changes. An absent key leaves its setting
	 * as configured, and a JMSException from a setter reaches open(), which wraps it.
	 */
	private void configureEndPointWithRepositoryConfigProps()
			throws JMSException {
		if (camelComponent == null || connectorName == null) {
			return;
		}

		if (camelComponent.getConfiguration() != null) {

			Object connFactory = camelComponent.getConfiguration()
					.getConnectionFactory();

			if (connFactory == null
					|| !(connFactory instanceof CachingConnectionFactory)) {
				return;
			} else {

				CachingConnectionFactory cachConFactory = (CachingConnectionFactory) connFactory;
				if (cachConFactory.getTargetConnectionFactory() == null
						|| !(cachConFactory.getTargetConnectionFactory() instanceof MQConnectionFactory)) {
					return;
				} else {
					MQConnectionFactory mqconn = 
						(MQConnectionFactory) cachConFactory.getTargetConnectionFactory();
					String extHostName = MeridianRepositoryConfigProperties
							.getInstance().getProperty(
									connectorName
											+ "."
											+ "hostName");
					if (extHostName!=null){
						mqconn.setHostName(extHostName);
					}
					
					String extQmgrName = MeridianRepositoryConfigProperties
					.getInstance().getProperty(
							connectorName
									+ "."
									+ "queueManager");
					if (extQmgrName!=null){
						mqconn.setQueueManager(extQmgrName);
					}
					

					// Port and transport type are read as integers; a missing key gives null and
					// keeps the current value.
					Integer extPort = MeridianRepositoryConfigProperties
						.getInstance().getIntegerProperty(
								connectorName
										+ "."
										+ "port");
					if (extPort!=null){
						mqconn.setPort(extPort);
					}
								
					String extChannelName = MeridianRepositoryConfigProperties
					.getInstance().getProperty(
							connectorName
									+ "."
									+ "channel");
					if (extChannelName!=null){
						mqconn.setChannel(extChannelName);
					}
					
					Integer extTransportType = MeridianRepositoryConfigProperties
						.getInstance()
						.getIntegerProperty(
								connectorName
										+ "."
										+ "transportType");
					if (extTransportType!=null){
						mqconn.setTransportType(extTransportType);
					}
				}

			}

		}

	}

}
