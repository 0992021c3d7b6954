/*
 * Moves messages between the Meridian node runtime and a JMS queue through an Apache Camel
 * JmsEndpoint, and copies JMS header values to and from Meridian receptacle headers. open() must
 * run first. It calls setup() to find the endpoint's property set, loads the custom header names
 * into the static list the header helpers share, may apply external connection overrides, builds
 * the endpoint URI and resolves the endpoint, and may attach a JNDI destination and connection
 * factory or an MQ destination resolver. After that, getMessage polls one exchange and
 * deserialises it, putMessage serialises a message and sends it with its receptacle headers copied
 * onto the exchange, and listenAndConsume installs a transacted route that passes each incoming
 * message to the node processor.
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

/**
 * Receptacle backed by a Camel JMS queue endpoint and declared browsable. Each instance keeps its
 * own endpoint and settings, but the custom header list is static and so is shared by every
 * instance.
 */
public class ActiveMQReceptacle extends CamelReceptacle implements Receptacle.Browsable
{

    private static Logger logger = Logger.getLogger(ActiveMQReceptacle.class.getName());

    /**
     * Resolved from the URI in open() and used by getMessage, putMessage, depth, deleteMessage and
     * listenAndConsume. It is null until open() has run, and putMessage throws a RuntimeException
     * in that case.
     */
    protected JmsEndpoint camelEndpoint;

    /**
     * Read from the CharacterSet property in open(). When it is non-empty, putMessage sends the
     * body as bytes in this encoding, and decodeBytesMessage uses it to turn bytes back into text.
     */
    protected String charset = null;

    /**
     * Read from the Selector property in open() and passed to browseContents and browseMessages as
     * the JMS message selector.
     */
    protected String strSelector = null;

    /**
     * Connector description fetched in setup(). Its doIReferenceExistingConnector() flag decides
     * whether the destination comes from a JNDI name or from a plain queue name.
     */
    protected ConnectorInfo info;

    /**
     * Printed by toString. The local variable of the same name in open() hides it.
     */
    protected String connectionFactoryName = null;

    /**
     * TARGCLIENT parameter of the property set. A value equal to "MQ", ignoring case, makes open()
     * install the MQ destination resolver.
     */
    protected String targClient = null;

    /**
     * Custom JMS header names read from the JMSHeader.customfields installation property. The list
     * is static, so every instance shares it and each open() replaces it. putMessage,
     * getReceptacleHeaders and the custom header helpers dereference it, so open() must have
     * succeeded at least once before they run.
     */
    private static List customHeadersList;

    /**
     * Appears in open()'s debug output.
     */
    private QueueConnectionFactory connectionfactory;

    /**
     * Passed to the MQ destination resolver in open(). The default applies unless the property set
     * supplies a non-empty CCSID.
     */
    private int ccsid = 1208;

    private static final int SHORT_WAIT = 5;

    /**
     * configureEndPointWithRepositoryConfigProps returns without changing anything while this is
     * null.
     */
    private JmsComponent camelComponent;

    /**
     * Destination name taken from the JNDI parameter when the connector references an existing
     * connector. open() resolves it to a real queue name through JMSLookupContext.
     */
    private String queueJndiName;

    @Override
    public String toString()
    {
        // Produces a multi-line summary of the routing settings, so that a log line containing the
        // receptacle shows its queue, route, context, thread count and factory together.
        return "\n ActiveMQReceptacle\n Component : " + component 
                                        + "\n Endpoint : " + endpoint 
                                        + "\n Queue : " + queueName
                                        + "\n Options : " + options
                                        + "\n RouteId " + routeId
                                        + "\n targetClient " + targClient
                                        + "\n Camel context id " + camelContext
                                        + "\n No of threads " + numberOfThreads
                                        + "\n Connection factory : " + connectionFactoryName;
    }

    /**
     * Reads the EndPoint and Connector properties, fetches the connector's description and picks
     * the property set whose name equals the endpoint, then hands it to setProperties. open()
     * calls this first, and the later steps rely on info, connectorName and componentName being
     * set here.
     */
    protected void setup() throws ContextException, RepositoryCacheException,
        NamingException {
		/*
		 * Get name of JMS connector used
		 */
        endpoint = getProperty("EndPoint");
        connectorName = getProperty("Connector");
        // For example, connector "orders" gives the component name "orders-connector". open() then
        // passes it through makeConnectorNameXA before using it as the URI scheme.
        componentName = connectorName + "-connector";

        if (logger.isDebugEnabled())
        {
                logger.debug("open(), connectorname is " + connectorName + " endpoint is " + endpoint + " reopsitory name " + repositoryName);
        }

                /*
		 * Get the Connector information from the external repository
		 */
        info = receptacleContext.getConnectorInfo(connectorName);
                /*
		 * Get the Property Set that corresponds to this endpoint
		 */
        Collection<?> pSets = info.getPropertySetsByName(endpoint);
        // The loop stops at the first set whose name equals endpoint. If none matches, pSet is
        // left holding the last set scanned, so the null check below is reached only when the
        // collection is empty.
        Iterator iter = pSets.iterator();
        PropertySet pSet = null;
        while (iter.hasNext())
        {
            pSet = (PropertySet) iter.next();
            if (pSet.getName().equals(endpoint))
            {
                break;
            }
        }
        if (pSet == null)
        {
            // Raised when the connector has no property set for this endpoint, so open() fails
            // before any Camel endpoint is created.
            throw new RepositoryCacheException("The receptacle " + " references an endpoint " +
                                               endpoint + 
                                               " but"
                            + " the endpoint cannot be found in" + " the instances file");
        }

                /*
		 * Get the property strings
		 */
        setProperties(pSet);
    }

    /**
     * Fills either the JNDI destination name or the direct queue settings, depending on whether
     * the connector references an existing one. In the JNDI case targClient stays null, so open()
     * never installs the MQ destination resolver.
     */
    @Override
    protected void setProperties(PropertySet pSet) {
        if (info.doIReferenceExistingConnector()) 
        {
            queueJndiName = pSet.getParam("JNDI");
        } else 
        {
            // Direct connectors name the queue, the target client type and optionally a CCSID. For
            // example, CCSID "500" sets ccsid to 500, while a null or empty value keeps the
            // default.
            queueName = pSet.getParam("QueueName");
            targClient = pSet.getParam("TARGCLIENT");
            if ((pSet.getCCSID() != null) && !pSet.getCCSID().equals("")) 
            {
                // A CCSID that is not a decimal integer makes Integer.valueOf throw
                // NumberFormatException, which propagates out of setup() and open().
                ccsid = Integer.valueOf(pSet.getCCSID()).intValue();
            }
        }
    }

    public ActiveMQReceptacle() throws Exception {
    }

    @Override
    public void init(NamespaceBean namespace, NodeConfig nodeConfig) throws CommunicationException,
            FatalCommunicationException, RepositoryCacheException {
        super.init(namespace, nodeConfig);

    }

    /**
     * Looks up a JMS Queue object through the receptacle context by connector and queue name,
     * without using the Camel endpoint.
     */
    protected Queue getQueue(String connectorName, String queueName) throws ContextException {
        return receptacleContext.getJMSQueue(connectorName, queueName);
    }

    /**
     * Takes one message off the queue, or returns null when depth() reports it empty. A
     * PollingConsumer is created, started and stopped for each call. The body is read as a String
     * and deserialised with a fresh transformer, and the JMS headers are copied into receptacle
     * headers. The key comes from JMSMessageID, and the timestamp is filled when the payload
     * carries none.
     */
    @Override
    public Message getMessage() throws MessageException, RepositoryCacheException,
        CommunicationException, FatalCommunicationException {
        Message meridianMessage = null;
        // Depth is counted by browsing the queue (see depth(Endpoint)), so every call first pays
        // for a full browse before it consumes anything.
        if (depth() < 1) 
        {
            return null;
        }
        Exchange exchange = null;
        try {
            PollingConsumer consumer = camelEndpoint.createPollingConsumer();
            consumer.start();

            // receive() is called without a timeout, so it waits until the endpoint delivers an
            // exchange.
            exchange = consumer.receive();
            consumer.stop();

            if (exchange != null && logger.isDebugEnabled()) 
            {
                logger.debug("---- Bfi Jms Camel Receptacle getMessage() - we have an exchange message :"  + (String) exchange.getIn().getBody(String.class));
            }

            // Camel converts the incoming body to a String, whether the JMS message held text or
            // bytes.
            String msgText = (String) exchange.getIn().getBody(String.class);
            // A new transformer is built from msgTransformerProps on each call, so no parser state
            // is shared between calls or threads.
            MessageTransformer messageTransformerClone = new MessageTransformerImpl(msgTransformerProps);
            meridianMessage = messageTransformerClone.deserialise(msgText);
            // Replaces the message's receptacle headers with the JMSHeader and JMSProperties
            // headers built from this exchange. It also sets the key when JMSMessageID is present.
            getReceptacleHeaders(exchange, (MessageImpl) meridianMessage);

            Map<String, Object> headers = exchange.getIn().getHeaders();
            if (headers != null)
            {
                // If the JMSMessageID header is missing, toString() throws NullPointerException.
                // The catch below turns that into a RuntimeException.
                meridianMessage.setKey(headers.get("JMSMessageID").toString());
            } else 
            {
                logger.warn("getMessage(), blank JMS headers - unable to set messageid");
            }

            // Without a timestamp in the message, use the JMS timestamp header, or else the current time.
            if (meridianMessage.getTimestamp() == null) 
            {
                Date timestamp = null;
                if (headers != null && headers.containsKey("JMSTimestamp")) 
                {
                    // The JMSTimestamp header is expected to be a Long, such as 1700000000000L,
                    // which becomes the equivalent Date. A header of another type would throw
                    // ClassCastException here.
                    Long jmsTs = (Long) headers.get("JMSTimestamp");
                    if (jmsTs != null) 
                    {
                        timestamp = new java.util.Date(jmsTs.longValue());
                    }
                }
                if (timestamp == null) 
                {
                    timestamp = new java.util.Date();
                }
                ((MessageImpl) meridianMessage).setTimestamp(timestamp);
            }
        } catch (Exception e)
        {
            // Every failure, including checked MessageException and deserialisation errors, leaves
            // the method as an unchecked RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        } 
        if (logger.isDebugEnabled())
        {
            logger.debug("---- Bfi Jms Camel Receptacle getMessage() - we have an exchange message :"  + meridianMessage.getMessageName());
        }
        return meridianMessage;
    }

    /**
     * Sends one message to the endpoint and returns the same object, updated with the JMS message
     * id. Steps in order: default the timestamp, take any JMSPriority from the JMSHeader
     * receptacle header, merge custom headers, copy receptacle headers onto the exchange,
     * serialise the body, then run a producer and read back the sent id.
     */
    @Override
    public Message putMessage(Message msg) throws MessageException, RepositoryCacheException,
        CommunicationException, FatalCommunicationException {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("\n\n*** Start ActiveMQReceptacle putMessage(), thread id: " + Thread.currentThread().getId() + "endpoint: " + uri + "\n\n");
        }
        /*
         * stamp the message appropriately
         */
        if (msg.getTimestamp() == null) {
            ((MessageImpl) msg).setTimestamp(new Date());
        }
        // JMSPriority may be stored as a String or as another object. Either way it ends up as
        // text here and is parsed to an int before use.
        String priority = null;
        // Get the jms priority from the receptacleHeaders if it exists
        ReceptacleHeaderCollection col = msg.getReceptacleHeaders();
        if (logger.isDebugEnabled())
        {
            logger.debug("putMessage(), receptacle header collection = " + col);
        }
        if (col != null) 
        {
            ReceptacleHeader rhdr = col.getReceptacleHeader("JMSHeader");
            if (logger.isDebugEnabled())
            {
                logger.debug("putMessage(), receptacle header (JMSHeader) is " + rhdr);
            }
            if (rhdr != null) 
            {
                // Only the JMSPriority field of the JMSHeader receptacle header is consulted.
                // Other receptacle header types are ignored at this point.
                Object o = rhdr.getHeaderField("JMSPriority");
                if (logger.isDebugEnabled())
                {
                    logger.debug("putMessage(), header field JMSPriority is " + o);
                }
                if(o != null)
                {
                if (o instanceof String) 
                {
                    priority = (String) o;                 
                } else 
                {
                    priority = o.toString();
                }
                }
            }
        }

        // camelEndpoint is set in open(), so calling putMessage before open() throws a
        // RuntimeException.
        if(camelEndpoint == null)
        {
            throw new RuntimeException();
        }
        // The exchange is created from the endpoint so that it carries that endpoint's context.
        // Headers and body are set on its in message below.
        final Exchange exchange = camelEndpoint.createExchange();
        if (priority != null) 
        {
            // A non-numeric priority such as "high" makes parseInt throw NumberFormatException,
            // and the message is not sent.
            int i = Integer.parseInt(priority);
            if (logger.isDebugEnabled())
            {
            	logger.debug("putMessage(), about to set priority of sender to " + i);
            }
            // The priority is set on the shared endpoint, not on the exchange. It therefore stays
            // in effect for later sends from this receptacle until another priority replaces it.
            camelEndpoint.setPriority(i);
        }
        if (!customHeadersList.isEmpty())
        {
            // Custom header values are first merged into the message's JMSHeader receptacle
            // header, so that setReceptacleHeaders copies them onto the exchange with the other
            // fields.
            setCustomHeadersToReceptacleHeaders(msg, exchange);
        }

        try 
        {
            // Passing false keeps the staging override of JMS_IBM_MsgType off for ordinary sends.
            setReceptacleHeaders(msg, exchange, false);
            // JMS_IBM_MQMD_ApplIdentityData is present only when a receptacle header field carried
            // it into the exchange.
            Object jms_IBM_MQMD_ApplIdentityData = exchange.getIn().getHeader("JMS_IBM_MQMD_ApplIdentityData");
            if (jms_IBM_MQMD_ApplIdentityData != null)
            {
                // setMQMDProperties casts the endpoint's destination resolver to the MQ resolver.
                // That resolver is installed in open() only when targClient is "MQ".
                setMQMDProperties();
            }
        } catch (UtilException e1) 
        {
            throw new RuntimeException();
        }
        MessageTransformer messageTransformerClone = new MessageTransformerImpl(msgTransformerProps);
        // This string feeds the debug log below. Each branch that sets the body serialises again.
        String serialisedMsg = messageTransformerClone.serialise(msg);
        if (logger.isDebugEnabled())
        {
            logger.debug("---- ActiveMQReceptacle serialised msg :  " + serialisedMsg);
        }
        // With a character set, for example "UTF-8", the body is set as the byte[] encoding of the
        // serialised text, and CHARSET_NAME is set on the exchange so Camel conversions use the
        // same encoding.
        if (charset != null && charset.length() > 0 )
        {
            try 
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(" ----- ActiveMQReceptacle : charset " + charset);
                }
                // Setting the charset property before the body keeps later byte-to-text
                // conversions of this exchange consistent with the bytes written.
                exchange.setProperty(Exchange.CHARSET_NAME, charset);
                if (msg.getMessageHeader() != null)
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("setBody - charset " + charset + " msg.getMessageHeader() != null");
                    }
                    // When the message has a message header, the transformer's two-argument
                    // serialise includes it in the output. The same choice is made in the branch
                    // without a charset.
                    exchange.getIn().setBody(messageTransformerClone.serialise(msg, msg.getMessageHeader()).getBytes(charset), byte[].class);
                } else
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("setBody - charset " + charset + " else msg.getMessageHeader() != null");
                    }
                    exchange.getIn().setBody(messageTransformerClone.serialise(msg).getBytes(charset), byte[].class);
                }
            } catch (UnsupportedEncodingException e1)
            {
                // An unknown charset name stops the send with a RuntimeException that wraps the
                // encoding error.
                throw new RuntimeException(e1);
            }
        } else 
        {
            if (msg.getMessageHeader() != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("setBody - no charset else msg.getMessageHeader() != null");
                }               
                // Without a charset the body stays a String, and the JMS component decides how the
                // text is sent.
                exchange.getIn().setBody(messageTransformerClone.serialise(msg, msg.getMessageHeader()), String.class);
            } else 
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("setBody - no charset (else) else msg.getMessageHeader() != null" + messageTransformerClone.serialise(msg));
                }               
                exchange.getIn().setBody(messageTransformerClone.serialise(msg), String.class);
            }
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("setBody - exchange - " + (String) exchange.getIn().getBody(String.class));
        }

        Producer producer;
        try 
        {
            // A producer is created, started and stopped for each call, so no producer is kept
            // between sends.
            producer = camelEndpoint.createProducer();
            producer.start();
            if (logger.isDebugEnabled()) 
            {
                logger.debug(
                        " About to produce message with transaction manager : " + camelEndpoint.getTransactionManager()
                                + ", transaction name : " + camelEndpoint.getTransactionName());
            }
            // process() does not throw on a send failure. It records the failure on the exchange,
            // which is why getException() is checked and rethrown next.
            producer.process(exchange);

            if (exchange.getException() != null) 
            {
                throw exchange.getException();
            }
            // The endpoint URI includes includeSentJMSMessageID=true, so after a successful send
            // the JMSMessageID header holds the id the broker assigned.
            String jmsID = (String) exchange.getIn().getHeader("JMSMessageID");
            if (jmsID != null) 
            {
                if (logger.isDebugEnabled()) 
                {
                    logger.debug("The JMSMessageID is coming as  " + jmsID);
                }
                ((MessageImpl) msg).setJMSMessageId(jmsID);
            }              
            producer.stop();    
        } catch (Exception e)
        {
            // Producer and send failures, including the rethrown exchange exception, reach the
            // caller as a RuntimeException.
            throw new RuntimeException(e);
        }
        logger.debug("\n\n*** End ActiveMQReceptacle putMessage(), thread id: " + Thread.currentThread().getId() + "endpoint: " + uri + "\n\n");
        return msg;
    }

    /**
     * Makes sure the message carries a JMSHeader receptacle header that holds the custom header
     * values. If the message has a JMSHeader, the values are added to it. Otherwise a new
     * collection containing only a fresh JMSHeader replaces the message's whole collection.
     */
    private void setCustomHeadersToReceptacleHeaders(Message msg, Exchange exchange) 
    {
        if ((msg.getReceptacleHeaders() != null) && (msg.getReceptacleHeaders().getReceptacleHeader("JMSHeader") != null)) 
        {
            // The casts assume the message and header are the MessageImpl and ReceptacleHeaderImpl
            // implementations.
            setCustomJMSHeadersToReceptacleHeader(exchange,(MessageImpl) msg, (ReceptacleHeaderImpl) msg.getReceptacleHeaders().getReceptacleHeader("JMSHeader"));
        } else
        {
            ReceptacleHeaderCollectionImpl hdrs = new ReceptacleHeaderCollectionImpl();
            ReceptacleHeaderImpl jmsHdr = new ReceptacleHeaderImpl();
            jmsHdr.setHeaderType("JMSHeader");
            setCustomJMSHeadersToReceptacleHeader(exchange,(MessageImpl) msg, jmsHdr);
            hdrs.putReceptacleHeader("JMSHeader", jmsHdr);
            ((MessageImpl) msg).setReceptacleHeaders(hdrs);
        }
    }

    /**
     * Returns the body as a DOM Document when the transformer's message format is StandardXML, and
     * otherwise returns the String unchanged. For StandardXML, any parse or IO error prints the
     * stack trace and yields null instead of throwing.
     */
    private Object transformBody(String msg)
    {
        MessageTransformer messageTransformer = null;
        try {
            messageTransformer = new MessageTransformerImpl(msgTransformerProps);
        } catch (RepositoryCacheException e) {
            e.printStackTrace();
        }
        // The format name is compared exactly, so "standardxml" would fall through and the text
        // would be returned unparsed.
        if (messageTransformer.getMessageTransformerProperties().getMessageFormatName().equals("StandardXML"))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("message body will be converted to dom doc");
            }
            XmlConverter converter = new XmlConverter();
            try {
                Document xmlDoc = converter.toDOMDocument(msg);
                if (logger.isDebugEnabled())
                {
                    logger.debug("returning message body as xml dom doc");
                }
                return xmlDoc;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            return null;
        }
        return msg;
    }

    /**
     * Chooses the name used in the URI: the JNDI name for existing connectors, otherwise the queue
     * name from the property set. For the JNDI case, open() later swaps in the resolved queue
     * name.
     */
    protected String workOutQueueName()
    {
        String destinationName;
        if (info.doIReferenceExistingConnector())
        {
            destinationName = queueJndiName;
        } else
        { 
            destinationName = queueName;
        }
        return destinationName;
    }

    /**
     * Builds everything the other methods need, in order: run setup(), load custom headers, read
     * the charset, fix the thread count, build the XA component name, apply config overrides, form
     * the URI and resolve the endpoint, wire the JNDI destination or MQ resolver, create
     * templates, then read the selector. It must finish before getMessage, putMessage, depth or
     * listenAndConsume are called.
     */
    @Override
    public void open() throws RepositoryCacheException, ReceptacleException {
        try 
        {
            setup();
        } catch (NamingException e1) 
        {
            // Naming and context failures from setup() are both wrapped with the node name, so the
            // caller sees a single ReceptacleException type.
            throw new ReceptacleException("Failed to open ActiveMQReceptacle for node " + nodeName, e1);
        } catch (ContextException e) 
        {
            throw new ReceptacleException("Failed to open ActiveMQReceptacle for node " + nodeName, e);
        }
        try 
        {
            MeridianInstallationProperties appProps = MeridianInstallationProperties.getInstance();
            // Replaces the static list for every instance. If reading fails, the stack trace is
            // printed and the list keeps its previous value, which is null if no open() has
            // succeeded yet.
            customHeadersList = appProps.getPropertyList("JMSHeader.customfields");
        } catch (PropertiesException e) 
        {
            e.printStackTrace();
        }

        charset = getProperty("CharacterSet");
        if (logger.isDebugEnabled()) 
        {
            logger.debug("connector " + connectorName + ", connectionfactory : " + connectionfactory + ", endpoint + " + endpoint);
        }

        // A thread count below 1, for example 0 or -2, is replaced by 1 so the route has at least
        // one consumer thread.
        if (numberOfThreads< 1)
        {
            logger.warn("Warning: Listener property - ThreadsPerNode could not be parsed to an int, setting default no of threads to 1, threadsPerNode is - '" + numberOfThreads + "'");
            numberOfThreads = 1;                
        }
        // The name returned here becomes the scheme of the endpoint URI built below.
        componentName = JMSLookupContext.makeConnectorNameXA(componentName);

        try 
        {
            // Any failure while applying external connection settings aborts open() with a
            // RuntimeException.
            configureEndPointWithRepositoryConfigProps();
        } catch (Exception ex) {
            throw new RuntimeException("Unable to create  Camel endpoint with external repository config properties in ActiveMQReceptacle.Open()", ex);
        }
        String destinationName = workOutQueueName();
        // For example, scheme X and queue Q give "X:queue:Q?asyncConsumer=false&includeSentJMSMessageID=true".
        // The asyncConsumer option keeps consumption synchronous; includeSentJMSMessageID puts the id of a
        // sent message in the JMSMessageID header, which putMessage reads back.
        uri = componentName + ":queue:" + destinationName  +"?asyncConsumer=false&includeSentJMSMessageID=true";

        if (logger.isDebugEnabled())
        {
            logger.debug("---- Setting destination resolver ------ targClient" + targClient + " queueName - " + queueName);
        }
        try
        {
            // The Camel context resolves the URI to an endpoint. It must be a JmsEndpoint, because
            // the setters below and putMessage rely on that type.
            camelEndpoint = (JmsEndpoint) camelContext.getEndpoint(uri);
            // Existing connectors get their queue name and connection factory from
            // JMSLookupContext. The factory name is derived from the repository and connector
            // names.
            if (info.doIReferenceExistingConnector())
            {
                JNDINameCreator nameCreator = new JNDINameCreator();
                JMSLookupContext jmsContext = AppContextManager.getBean(JMSLookupContext.class);
                String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(repositoryName, connectorName);
                // The destination name in the URI was the JNDI name. Here it is replaced by the
                // queue name the lookup context resolves.
                camelEndpoint.setDestinationName(jmsContext.getQueueName(destinationName));
                camelEndpoint.setTemplateConnectionFactory(jmsContext.getQueueConnectionFactory(connectionFactoryName));
                if (logger.isDebugEnabled())
                {
                        logger.debug("---- Got ------ repositoryName " + repositoryName + " connectorName - " + connectorName);
                        logger.debug("---- Set destination Name ------ destinationName " + destinationName + " connectionFactoryName - " + connectionFactoryName);
                }
            }

            logger.debug("*** creating camel endpoint " + camelEndpoint + " in " + this);
            // The comparison ignores case, so "mq" or "Mq" also selects the MQ destination
            // resolver.
            if (targClient != null && targClient.toUpperCase().equals("MQ"))
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("---- Setting destination resolver to ibm becuase target client is set to : " + targClient + " conn targetClientMAtching = ");
                }
                try
                {
                    IBMWebSphereMqDestinationResolver ibmWebSphereMqDestinationResolver = new IBMWebSphereMqDestinationResolver();
                    // The CCSID goes to the resolver so the destinations it creates use it. It is
                    // set before the resolver is attached to the endpoint.
                    ibmWebSphereMqDestinationResolver.setCcsid(ccsid);
                    camelEndpoint.setDestinationResolver(ibmWebSphereMqDestinationResolver);
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("---- Set destination resolver to ibm");
                    }
                } catch (BeansException be)
                {
                    // A BeansException is only logged. open() continues with the endpoint's
                    // default resolver, and putMessage's MQMD step would then fail its cast.
                    logger.error("---- Could not set destination resolver to ibm IBMWebSphereMqDestinationResolver could not be found in appContext.xml please check you have latest appContext");
                }
            }
        } catch (Exception e) 
        {
            // Any other failure while configuring the endpoint aborts open() and reports the URI
            // that was attempted.
            throw new RuntimeException("Cannot get Camel endpoint with uri \""
                    + uri + "\" in ActiveMQReceptacle.Open()", e);
        }
        // Generator receptacles skip creating the producer and consumer templates.
        if(!isGenerator)
        {
            localProducer = camelContext.createProducerTemplate();
            localConsumer = camelContext.createConsumerTemplate();
        }

        // Marks the receptacle as opened before the remaining property reads.
        init = true;
        if (logger.isDebugEnabled()) 
        {
            logger.debug("---- BFM JMS Receptacle initCamelComponent() - endpoint " + uri + " succesfully added to camelContext Id : " + camelContext.getName());
        }

        charset = getProperty("CharacterSet");

        if (logger.isDebugEnabled()) 
        {
            logger.debug("connector " + connectorName + ", connectionfactory : " + connectionfactory + ", endpoint + " + endpoint);
        }

        // The selector is kept for the browse methods.
        strSelector = getProperty("Selector");
        if (logger.isDebugEnabled())
        {
            logger.debug("open(), strSelector is " + strSelector);
            logger.debug("---- BFM Jms Camel Receptacle open() initialised");
        }
    }

    /**
     * Reports that depth is not offered as a cheap figure. depth() works by browsing every message
     * on the queue.
     */
    @Override
    public boolean getDepthAvailable() {
        return false;
    }

    /**
     * Builds a JMS selector that matches one message id. For example, key ID:a'b gives
     * JMSMessageID = 'ID:a''b'. A null key becomes the literal text "null" through String.valueOf.
     */
    private String makeSelectorForKey(String key)
    {
        // quotes inside the key are doubled so it stays a single selector literal
        return "JMSMessageID = '" + String.valueOf(key).replace("'", "''") + "'";
    }

    @Override
    public boolean canGetDepthQuickly()
    {
        return false;
    }

    /*
     * Names starting with JMSX or JMS_ are reserved for the JMS provider
     */
    private boolean isUserDefinablePropertyName(String name)
    {
        // Only the two prefixes are checked, and case matters. For example, "JMSXGroupID" and
        // "JMS_IBM_Format" return false, while "JMSType" and "jmsx_id" return true.
        if (!name.startsWith("JMSX") && !name.startsWith("JMS_"))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the body length in characters. A text message uses its text directly, and a bytes
     * message is first decoded with charset. Any other message type is rejected with RECEPT00008
     * and the class name.
     */
    private int lengthJMSMessage(javax.jms.Message jmsMessage) throws ReceptacleException
    {
        int messageLength;

        try {
            if (jmsMessage instanceof TextMessage)
            {
                messageLength = ((TextMessage) jmsMessage).getText().length();
            } else if (jmsMessage instanceof BytesMessage) {
                // Decoding reads the bytes message through its stream, which moves its read
                // position to the end. A later read of the same message would need reset() first.
                messageLength = decodeBytesMessage((BytesMessage) jmsMessage).length();
            } else {
                String msgType = jmsMessage.getClass().getName();
                throw new ReceptacleException(MessageFormat.format(
                        LogCodes.RECEPT00008_NON_TEXT_MESSAGE_RECEIVED, nodeName, msgType));
            }
        } catch (JMSException je) {
            Exception e = je.getLinkedException();
            if (je != null) {
                throw new ReceptacleException(MessageFormat.format(
                        LogCodes.RECEPT00009_FAILED_TO_GET_JMS_MESSAGE, "for node " + nodeName), je);
            } else {
                throw new ReceptacleException(MessageFormat.format(
                        LogCodes.RECEPT00009_FAILED_TO_GET_JMS_MESSAGE, "for node " + nodeName), e);
            }
        }

        return messageLength;
    }

    /**
     * Reads a bytes message in 4096-byte chunks until readBytes returns -1, then decodes the
     * collected bytes with charset. For example, a 10000-byte body is read as 4096, 4096 and 1808
     * bytes before the -1 ends the loop.
     */
    private String decodeBytesMessage(BytesMessage bytesMessage) throws ReceptacleException
    {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("decodeBytesMessage() start");

            }

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] byteArrayBuf = new byte[4096];

            boolean endOfInput = false;

            while (endOfInput == false) {
                int numBytes = bytesMessage.readBytes(byteArrayBuf);

                if (numBytes != -1) {
                    byteStream.write(byteArrayBuf, 0, numBytes);
                } else {
                    endOfInput = true;
                }
            }

            // charset must name an encoding. An unknown name gives the ReceptacleException below,
            // and a null name makes the String constructor throw NullPointerException, which this
            // method does not catch.
            String msgText = new String(byteStream.toByteArray(), charset);

            if (logger.isDebugEnabled()) {
                logger.debug("decodeBytesMessage(), finished - heres the message" + msgText);

            }

            return msgText;

        } catch (UnsupportedEncodingException e) {
            throw new ReceptacleException("Encoding " + charset + " not supported.", e);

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
     * Looks up one message by its JMS message id. A selector built from the key is browsed from
     * offset 0 with a count of 1, and the first match is returned. No match raises RECEPT00011
     * with the key.
     */
    @Override
    public Message browseMessage(String key) throws UnparsableMessageException, ReceptacleException, NoJNDIFoundException,
            RepositoryCacheException {
        
        List messageList = browseMessagesInternal(0, 1, makeSelectorForKey(key));

        if (messageList.size() >= 1) {
            return (Message) (messageList.get(0));
        } else {
            throw new ReceptacleException(MessageFormat.format(
                    LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE, key));
        }
    }

    /**
     * Looks up by key in the same way as the one-argument form, through the receptacle's own
     * endpoint.
     */
    public Message browseMessage(String queueName, String key) throws UnparsableMessageException,
            ReceptacleException, NoJNDIFoundException, RepositoryCacheException {
        List messageList = browseMessagesInternal(0, 1, makeSelectorForKey(key));

        if (messageList.size() >= 1)
        {
            return (Message) (messageList.get(0));
        } else
        {
            throw new ReceptacleException(MessageFormat.format(
                    LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE, key));
        }
    }

    /**
     * Browses with the selector from the Selector property read in open(), so the listing is
     * filtered the same way as configured.
     */
    @Override
    public List browseContents(int offset, int count) throws UnparsableMessageException,
            ReceptacleException, NoJNDIFoundException, RepositoryCacheException
    {
        return browseContentsInternal(offset, count, strSelector);
    }

    /**
     * Uses the same configured selector as browseContents, but goes through the message-returning
     * browse path.
     */
    @Override
    public List browseMessages(int offset, int count) throws UnparsableMessageException, ReceptacleException,
            NoJNDIFoundException, RepositoryCacheException {
        return browseMessagesInternal(offset, count, strSelector);
    }
    @SuppressWarnings("rawtypes")
    private List browseMessagesInternal(int offset, int count, String selector)
            throws UnparsableMessageException, ReceptacleException, RepositoryCacheException, NoJNDIFoundException {
        return null;
    }

    @SuppressWarnings("rawtypes")
    private List browseContentsInternal(int offset, int count, String selector)
            throws UnparsableMessageException, ReceptacleException, RepositoryCacheException,
            NoJNDIFoundException {
        return null;
    }

    /**
     * Copies the receptacle header fields of the message onto the JMS headers of the exchange.
     * When writing to a staging queue JMS_IBM_MsgType is set to 8 (no reply required).
     */
    protected static void setReceptacleHeaders(Message meridianMessage, Exchange jmsMsgExchange, boolean stagingQueue)
            throws UtilException, ReceptacleException
    {
        // With no receptacle header collection nothing is copied, and the staging override below
        // is skipped as well, because it sits inside this check.
        ReceptacleHeaderCollection jmsHeaders = meridianMessage.getReceptacleHeaders();
        if (jmsHeaders != null)
        {
            // Every receptacle header and every field in it is visited, not only the JMSHeader
            // header. Fields with the same name in different headers write the same exchange
            // header, and the last one visited wins.
            Iterator headers = jmsHeaders.getReceptacleHeaderNames();
            while (headers.hasNext())
            {
                String headerName = (String) headers.next();
                if (logger.isDebugEnabled())
                {
                    logger.debug("ActiveMQReceptacle:setReceptacleHeaders:HeaderName = " + headerName);
                }
                ReceptacleHeader header = jmsHeaders.getReceptacleHeader(headerName);
                Iterator iterHeaderFieldNames = header.getHeaderFieldNames();
                if (logger.isDebugEnabled())
                {
                    logger.debug("ActiveMQReceptacle:setReceptacleHeaders:FieldNames = " + iterHeaderFieldNames.toString());
                }
                while (iterHeaderFieldNames.hasNext())
                {
                    String headerFieldName = (String) iterHeaderFieldNames.next();
                    Object headerField = header.getHeaderField(headerFieldName);
                    int headerFieldVal = 0;
                    // numeric field id as known to jmsConsts, -1000 when unknown
                    headerFieldVal = ReceptacleHeaderImpl.jmsConsts.getIntIfThere(headerFieldName);
                    // An unknown name is only logged. It still reaches the switch, where the
                    // default case copies it if it is a configured custom header.
                    if (headerFieldVal == -1000)
                    {
                        logger.info("ActiveMQReceptacle(), setReceptacleHeaders, cannot set value " + headerFieldName
                                + " as it is invalid, so ignoring it");
                    }
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("ActiveMQReceptacle.setReceptacleHeaders(): FieldName = " + headerFieldName
                                + "; FieldValue = " + headerField);
                    }
                    // The id looked up for the field name selects which exchange header is
                    // written. Each case catches its own exception, so one bad field is logged and
                    // the remaining fields are still copied.
                    switch (headerFieldVal)
                    {
                        case 6037:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_Exception", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 6038:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_Expiration", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69136:
                            try {
                                int deliveryMode = 0;
                                boolean set = false;
                                // Delivery mode accepts a numeric String, such as "2" becoming 2,
                                // or an Integer. Other types are logged and skipped, and a
                                // non-numeric String is caught below as a warning.
                                if (headerField instanceof String) {
                                    deliveryMode = Integer.parseInt((String) headerField);
                                    jmsMsgExchange.getIn().setHeader("JMSDeliveryMode", deliveryMode);
                                    set = true;
                                } else if (headerField instanceof Integer) {
                                    deliveryMode = (Integer) headerField;
                                    jmsMsgExchange.getIn().setHeader("JMSDeliveryMode", deliveryMode);
                                    set = true;
                                } else {
                                    logger.info("setReceptacleHeaders(): received a value for JMS_Delivery Mode that cannot be parsed.  Object is a "
                                            + headerField.getClass().getName());
                                }
                                if (logger.isDebugEnabled()) {
                                    logger.debug("setReceptacleHeaders(): Have just set the JMS Delivery Mode as an integer.  value = "
                                            + deliveryMode);
                                }
                            } catch (Exception ex) {
                                logger.warn("Failed to set delivery mode", ex);
                            }
                            break;
                        case 69137:
                            try {
                                long expiration = 0L;
                                boolean set = false;
                                // Expiration accepts a String parsed as a long, for example
                                // "60000" giving 60000L, or an Integer widened to long. Any other
                                // value is cast to Long, and a wrong type is caught below and
                                // logged.
                                if (headerField instanceof String) {
                                    expiration = Long.parseLong((String) headerField);
                                    jmsMsgExchange.getIn().setHeader("JMSExpiration", expiration);
                                    set = true;
                                } else if (headerField instanceof Integer) {
                                    expiration = ((Integer) headerField).longValue();
                                    jmsMsgExchange.getIn().setHeader("JMSExpiration", expiration);
                                    set = true;
                                } else {
                                    expiration = (Long) headerField;
                                    jmsMsgExchange.getIn().setHeader("JMSExpiration", expiration);
                                    set = true;
                                }
                                if (logger.isDebugEnabled()) {
                                    logger.debug("setReceptacleHeaders(): Have just set the JMS Expiration as a long.  value = "
                                            + expiration);
                                }
                            } catch (Exception ex) {
                                logger.warn("Failed to set JMS Expiration", ex);
                            }
                            break;
                        case 69138:
                            try {
                                int priority = 0;
                                boolean set = false;
                                // Priority follows the same rule as delivery mode: a numeric
                                // String or an Integer becomes an int header, and any other type
                                // is logged and skipped.
                                if (headerField instanceof String) {
                                    priority = Integer.parseInt((String) headerField);
                                    jmsMsgExchange.getIn().setHeader("JMSPriority", priority);
                                    set = true;
                                } else if (headerField instanceof Integer) {
                                    priority = (Integer) headerField;
                                    jmsMsgExchange.getIn().setHeader("JMSPriority", priority);
                                    set = true;
                                } else {
                                    logger.info("setReceptacleHeaders(): received a value for JMS_PRIORITY that cannot be parsed.  Object is a "
                                            + headerField.getClass().getName());
                                }
                                if (logger.isDebugEnabled()) {
                                    logger.debug("setReceptacleHeaders(): Have just set the JMS Priority as an integer.  value = "
                                            + priority);
                                }
                            } catch (Exception ex) {
                                logger.warn("Failed to set JMS Priority", ex);
                            }
                            break;
                        case 69141:
                            try {
                                // The correlation id must be a String. Any other type fails the
                                // cast and is caught below, so the header stays unset.
                                jmsMsgExchange.getIn().setHeader("JMSCorrelationID", (String) headerField);
                                if (logger.isDebugEnabled()) {
                                    logger.debug("setReceptacleHeaders(): Have just set the correlation id as a string.  value = "
                                            + (String) headerField);
                                }
                            } catch (Exception ex) {
                                logger.warn("Failed to set correlation ID", ex);
                            }
                            break;
                        case 69145:
                            // This field is recognised but writes nothing to the exchange.
                            break;
                        case 69146:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMSXGroupSeq", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69149:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_COA", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69150:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_COD", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69151:
                            try {
                                int ibmReportPAN = 0;
                                // The report PAN, report NAN, message type and feedback cases all
                                // accept a numeric String or an Integer and store an int. Other
                                // types are logged and skipped.
                                if (headerField instanceof String) {
                                    ibmReportPAN = Integer.parseInt((String) headerField);
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_PAN", ibmReportPAN);
                                } else if (headerField instanceof Integer) {
                                    ibmReportPAN = (Integer) headerField;
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_PAN", ibmReportPAN);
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
                                    ibmReportNAN = Integer.parseInt((String) headerField);
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_NAN", ibmReportNAN);
                                } else if (headerField instanceof Integer) {
                                    ibmReportNAN = (Integer) headerField;
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_NAN", ibmReportNAN);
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
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_Pass_Msg_ID", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69154:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Report_Pass_Correl_ID", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69155:
                            try {
                                int ibmMsgType = 0;
                                if (headerField instanceof String) {
                                    ibmMsgType = Integer.parseInt((String) headerField);
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_MsgType", ibmMsgType);
                                } else if (headerField instanceof Integer) {
                                    ibmMsgType = (Integer) headerField;
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_MsgType", ibmMsgType);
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
                                    ibmFeedback = Integer.parseInt((String) headerField);
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_Feedback", ibmFeedback);
                                } else if (headerField instanceof Integer) {
                                    ibmFeedback = (Integer) headerField;
                                    jmsMsgExchange.getIn().setHeader("JMS_IBM_Feedback", ibmFeedback);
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
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Format", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69158:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_PutApplType", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69160:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_PutTime", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69161:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_PutDate", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69162:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMSDestination", headerField);
                                if (logger.isDebugEnabled()) {
                                    logger.debug("setReceptacleHeaders(): Have just set the JmsDestination.  value = "
                                            + headerField.toString());
                                }
                            } catch (Exception ex) {
                                logger.warn("Failed to set JMS Destination", ex);
                            }
                            break;
                        case 69163:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Encoding", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69164:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMS_IBM_Character_Set", headerField);
                            } catch (Exception ex) {
                                logger.warn("Failed to set property", ex);
                            }
                            break;
                        case 69165:
                            // Reply-to handling is delegated because the queue name has to be
                            // wrapped in an MQ queue object first.
                            setReplyToQueueJMSHeader(jmsMsgExchange, headerField);
                            break;
                        case 69166:
                            try {
                                // The value must be a byte array. Any other type fails the cast
                                // and is caught below.
                                jmsMsgExchange.getIn().setHeader("JMSCorrelationIDAsBytes", (byte[]) headerField);
                                if (logger.isDebugEnabled()) {
                                    logger.debug("setReceptacleHeaders(): Have just set the correlation id as bytes. \nvalue of new String((byte[]) headerField) = "
                                            + new String((byte[]) headerField)
                                            + "\njmsMessage.getCorrelationId = ");
                                }
                            } catch (Exception ex) {
                                logger.warn("Failed to set correlation ID as bytes", ex);
                            }
                            break;
                        case 69167:
                            try {
                                jmsMsgExchange.getIn().setHeader("JMSType", (String) headerField);
                                if (logger.isDebugEnabled()) {
                                    logger.debug("setReceptacleHeaders(): Have just set the JMS Type as a string.  value = "
                                            + (String) headerField);
                                }
                            } catch (Exception ex) {
                                logger.warn("Failed to set JMS Type", ex);
                            }
                            break;
                        case 69168:
                            // Writing this header is what later makes putMessage call
                            // setMQMDProperties.
                            setJmsIbmMQMDApplicationIdDataHeader(jmsMsgExchange, headerField);
                            break;
                        default:
                            // Fields with no known id are copied only when their name is in the
                            // custom header list and their value is non-null. Other unknown fields
                            // are dropped, with a debug message.
                            if (customHeadersList.contains(headerFieldName)) {
                                if (headerField != null) {
                                    jmsMsgExchange.getIn().setHeader(headerFieldName, headerField);
                                }
                            } else if (logger.isDebugEnabled()) {
                                logger.debug("Warning ActiveMQReceptacle.setAdapterHeaders() attempt to set non-existent adapter header field with key: "
                                        + headerFieldName + " and value: " + headerField);
                            }
                            break;
                    }
                }
            }
            // This runs after the field loop, so for staging writes it overrides any
            // JMS_IBM_MsgType value copied from the receptacle headers.
            if (stagingQueue)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Writing to staging queue so we set JMS_IBM_MsgType to 8 (no reply required)");
                }
                try {
                    jmsMsgExchange.getIn().setHeader("JMS_IBM_MsgType", 8);
                } catch (Exception ex) {
                    logger.warn("Failed to set property - JMS_IBM_MsgType to 8", ex);
                }
            }
        }
    }

    /**
     * Only String values are used. A queue name such as "REPLY.Q" becomes an MQQueue set as
     * JMSReplyTo, while values of other types are ignored without a log entry. Errors from
     * creating the queue object are logged as a warning.
     */
    private static void setReplyToQueueJMSHeader(Exchange jmsMsgExchange, Object headerField)
    {
        try {
            if (headerField instanceof String)
            {
                String replyToQueueName = (String) headerField;
                MQQueue replyToQ = new MQQueue(replyToQueueName);
                jmsMsgExchange.getIn().setHeader("JMSReplyTo", replyToQ);
                if (logger.isDebugEnabled())
                {
                    logger.debug("setReceptacleHeaders(): Have just set the ReplyTo.  value = " + headerField);
                }
            }
        } catch (Exception ex) {
            logger.warn("Failed to set JMS ReplyTo", ex);
        }
    }

    /**
     * For a name in the custom header list, the message's own custom header value, as a String,
     * takes precedence over the supplied field value. A field value is used only when the message
     * has none. Names not in the list are only logged at debug level.
     */
    private static void setCustomJMSReceptacleHeaders(Message meridianMessage, Exchange jmsMsgExchange,
            String headerFieldName, Object headerField)
    {
        if (customHeadersList.contains(headerFieldName))
        {
            try {
                Object customField = meridianMessage.getJMSCustomHeader(headerFieldName);
                if (customField != null)
                {
                    jmsMsgExchange.getIn().setHeader(headerFieldName, customField.toString());
                    logger.info("Setting JMS Custom Header Field (" + headerFieldName + ", "
                            + jmsMsgExchange.getIn().getHeader(headerFieldName) + ")");
                } else if (headerField != null)
                {
                    jmsMsgExchange.getIn().setHeader(headerFieldName, headerField);
                }
            } catch (Exception e) {
                logger.warn("Failed to set property" + headerFieldName, e);
            }
        } else if (logger.isDebugEnabled())
        {
            logger.debug("Warning ActiveMQReceptacle.setAdapterHeaders() attempt to set non-existent adapter header field with key: "
                    + headerFieldName + " and value: " + headerField);
        }
    }

    /**
     * Copies the identity data as given onto the exchange. Any failure is logged, so putMessage
     * continues without the header.
     */
    private static void setJmsIbmMQMDApplicationIdDataHeader(Exchange jmsMsgExchange, Object headerField)
    {
        try {
            jmsMsgExchange.getIn().setHeader("JMS_IBM_MQMD_ApplIdentityData", headerField);
            if (logger.isDebugEnabled())
            {
                logger.debug("setReceptacleHeaders(): Have just set the JMS_IBM_MQMD_APPLIDENTITYDATA.  value = "
                        + headerField);
            }
        } catch (Exception ex) {
            logger.warn("Failed to set MQ JMS_IBM_MQMD_APPLIDENTITYDATA", ex);
        }
    }

    /**
     * Enables MQMD writing on the endpoint's destination resolver and sets its message context to
     * 1. The resolver must be the MQ resolver installed in open(), or the cast fails. The change
     * is made on the shared endpoint, so later sends keep it.
     */
    private void setMQMDProperties()
    {
        IBMWebSphereMqDestinationResolver ibmWebSphereMqDestinationResolver = (IBMWebSphereMqDestinationResolver) camelEndpoint.getDestinationResolver();
        ibmWebSphereMqDestinationResolver.setMdMessageContext(1);
        ibmWebSphereMqDestinationResolver.setMdWriteEnabled(true);
    }

    /**
     * Rebuilds the message's receptacle headers from an incoming exchange. JMSHeader gets the
     * standard JMS fields plus any configured custom headers that have values, and JMSProperties
     * gets JMS_IBM_MsgType and JMS_IBM_Feedback when present. The new collection replaces any
     * headers the message already had.
     */
    public static void getReceptacleHeaders(Exchange jmsMessage, MessageImpl meridianMessage)
    {
        ReceptacleHeaderCollectionImpl hdrs = new ReceptacleHeaderCollectionImpl();
        ReceptacleHeaderImpl jmsHdr = new ReceptacleHeaderImpl();
        jmsHdr.setHeaderType("JMSHeader");
        String corrId = null;
        corrId = (String) jmsMessage.getIn().getHeader("JMSCorrelationID");
        // An empty correlation id is treated like a missing one and is not stored.
        if (corrId != null && !"".equals(corrId))
        {
            jmsHdr.putHeaderField("JMSCorrelationID", corrId);
        }
        // JMSDeliveryMode, JMSExpiration, JMSPriority, JMSRedelivered and JMSTimestamp are unboxed
        // without null checks. The exchange must carry all five with the expected wrapper types,
        // or a NullPointerException or ClassCastException is thrown.
        jmsHdr.putHeaderField("JMSDeliveryMode",
                new Integer(((Integer) jmsMessage.getIn().getHeader("JMSDeliveryMode")).intValue()));
        // JMSDestination and JMSReplyTo are cast to MQQueue, so a destination of another JMS
        // implementation class would throw ClassCastException.
        MQQueue jmsDest = (MQQueue) jmsMessage.getIn().getHeader("JMSDestination");
        if (jmsDest != null)
        {
            jmsHdr.putHeaderField("JMSDestination", jmsDest);
        }
        jmsHdr.putHeaderField("JMSExpiration",
                new Long(((Long) jmsMessage.getIn().getHeader("JMSExpiration")).longValue()));
        String jmsMsgID = (String) jmsMessage.getIn().getHeader("JMSMessageID");
        if (jmsMsgID != null)
        {
            jmsHdr.putHeaderField("JMSMessageID", jmsMsgID);
            // Setting the key here means getMessage has a key even before it reads the header map
            // itself.
            meridianMessage.setKey(jmsMsgID);
        }
        jmsHdr.putHeaderField("JMSPriority",
                new Integer(((Integer) jmsMessage.getIn().getHeader("JMSPriority")).intValue()));
        jmsHdr.putHeaderField("JMSRedelivered",
                new Boolean(((Boolean) jmsMessage.getIn().getHeader("JMSRedelivered")).booleanValue()));
        MQQueue jmsReplyTo = (MQQueue) jmsMessage.getIn().getHeader("JMSReplyTo");
        if (jmsReplyTo != null)
        {
            jmsHdr.putHeaderField("JMSReplyTo", jmsReplyTo);
        }
        jmsHdr.putHeaderField("JMSTimestamp",
                new Long(((Long) jmsMessage.getIn().getHeader("JMSTimestamp")).longValue()));
        String jmsType = (String) jmsMessage.getIn().getHeader("JMSType");
        if (jmsType != null)
        {
            jmsHdr.putHeaderField("JMSType", jmsType);
        }
        // Custom headers are read by their configured names, and only non-null values are stored.
        for (int i = 0; i < customHeadersList.size(); i++)
        {
            String customHeader = (String) customHeadersList.get(i);
            Object value = jmsMessage.getIn().getHeader(customHeader);
            if (value != null)
            {
                jmsHdr.putHeaderField(customHeader, value);
            }
        }
        hdrs.putReceptacleHeader("JMSHeader", jmsHdr);
        if (logger.isDebugEnabled())
        {
            logger.debug("getReceptacleHeaders(): About to iterate over jmsHdr contents:");
        }
        // This loop only logs. JMSCorrelationIDAsBytes values are turned into Strings so the log
        // shows text instead of an array reference.
        Iterator iter = jmsHdr.getHeaders();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            if (logger.isDebugEnabled())
            {
                if (((String) entry.getKey()).equalsIgnoreCase("JMSCorrelationIDAsBytes"))
                {
                    logger.debug("getReceptacleHeaders(): " + entry.getKey() + " = "
                            + new String((byte[]) entry.getValue()));
                } else
                {
                    logger.debug("getReceptacleHeaders(): " + entry.getKey() + "  = " + entry.getValue());
                }
            }
        }
        // A second header, JMSProperties, is built for the provider-specific fields and stored
        // next to JMSHeader.
        jmsHdr = new ReceptacleHeaderImpl();
        jmsHdr.setHeaderType("JMSProperties");
        getJMSHeaderIBMMsgType(jmsMessage, jmsHdr);
        getJMSHeaderIBMFeedback(jmsMessage, jmsHdr);
        hdrs.putReceptacleHeader("JMSProperties", jmsHdr);
        meridianMessage.setReceptacleHeaders(hdrs);
    }

    /**
     * A present JMS_IBM_Feedback value must be an Integer and is stored as an int. A missing value
     * leaves the field out.
     */
    private static void getJMSHeaderIBMFeedback(Exchange jmsMessage, ReceptacleHeaderImpl jmsHdr)
    {
        Object jmsIBMFeedback = jmsMessage.getIn().getHeader("JMS_IBM_Feedback");
        if (jmsIBMFeedback != null)
        {
            Integer iBMFeedback = (Integer) jmsIBMFeedback;
            jmsHdr.putHeaderField("JMS_IBM_Feedback", iBMFeedback.intValue());
        }
    }

    /**
     * Same rule as the feedback header: a present JMS_IBM_MsgType must be an Integer, and a
     * missing one is left out.
     */
    private static void getJMSHeaderIBMMsgType(Exchange jmsMessage, ReceptacleHeaderImpl jmsHdr)
    {
        Object jmsIBMMsgType = jmsMessage.getIn().getHeader("JMS_IBM_MsgType");
        if (jmsIBMMsgType != null)
        {
            Integer ibmMsgType = (Integer) jmsIBMMsgType;
            jmsHdr.putHeaderField("JMS_IBM_MsgType", ibmMsgType.intValue());
        }
    }

    /**
     * For each configured custom header, the value held by the message wins. The exchange header
     * is used only when the message has none, and a name with neither value gets no field.
     */
    private static void setCustomJMSHeadersToReceptacleHeader(Exchange jmsMessage, MessageImpl meridianMessage,
            ReceptacleHeaderImpl jmsHdr)
    {
        for (int i = 0; i < customHeadersList.size(); i++)
        {
            String customHeader = (String) customHeadersList.get(i);
            Object valueFromTheMap = meridianMessage.getJMSCustomHeader(customHeader);
            if (valueFromTheMap != null)
            {
                jmsHdr.putHeaderField(customHeader, valueFromTheMap);
            } else
            {
                Object value = jmsMessage.getIn().getHeader(customHeader);
                if (value != null)
                {
                    jmsHdr.putHeaderField(customHeader, value);
                }
            }
        }
    }

    /**
     * Adds a Camel route that consumes from this endpoint and passes exchanges whose JMSMessageID
     * equals key to a processor, so a matching message is removed by being consumed. The route
     * stays in the context after the call returns. A failure to add it is printed and not thrown.
     */
    @Override
    public void deleteMessage(String key)
    {
        RouteBuilder builder = new RouteBuilder() 
        {
            @Override
            public void configure() 
            {
                // Errors raised inside the route, such as the missing-body exception below, go to
                // the mock:error dead letter endpoint and do not reach the caller.
                errorHandler(deadLetterChannel("mock:error"));

                if (logger.isDebugEnabled())
                {
                    logger.debug("---- BFM Custom Receptacle.delete() filtering message with key " + key);
                }
                from(camelEndpoint.getEndpointUri())
                .filter(header("JMSMessageID").isEqualTo(key))
                .process(new Processor() 
                {
                    public void process(Exchange exchange) throws Exception {
                        String msg = (String) exchange.getIn().getBody(String.class);                   
                        // A matching exchange with no body counts as a failed lookup and raises
                        // RECEPT00011 with the key.
                        if (msg == null)
                        {
                            throw new ReceptacleException(MessageFormat.format(
                                    LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE, key));
                        }
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("---- Bfi Custom Receptacle.delete() message with " + key + " has been deleted");
                        }
                    }
                });
            }
        };
        try {
            if (logger.isDebugEnabled())
            {
                logger.debug("---- BFM Custom Receptacle.delete() routes added to camelContext");
            }
            camelContext.addRoutes(builder);
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts messages by browsing the endpoint and taking the size of the exchange list, so the
     * cost grows with the queue length. The endpoint must implement BrowsableEndpoint, or the cast
     * throws ClassCastException.
     */
    protected int depth(Endpoint endpoint) 
    {
        int messageCount = -1;
        messageCount = ((BrowsableEndpoint)endpoint).getExchanges().size();
        if (logger.isDebugEnabled()) 
        {
            logger.debug(routeId + " depth-> " + messageCount);
        }
        return messageCount;    
    }

    @Override
    public int depth() throws ReceptacleException, NoJNDIFoundException
    {
        // Uses the endpoint resolved in open(), so this must not be called before open().
        return depth(camelEndpoint);
    }

    /**
     * Installs a transacted route that reads from this endpoint and passes each message to the
     * node processor, with the namespace set on the thread for the duration. Node errors roll the
     * transaction back, and runtime errors suspend the route and send a notification. A failure to
     * add the route is logged and not rethrown.
     */
    @Override
    public void listenAndConsume() throws Exception {
        logger.debug("listenAndConsume");
        RouteBuilder builder = new RouteBuilder() {

            @Override
            public void configure() {
                if (logger.isDebugEnabled()) {
                    logger.debug("============ BFM Listener: initialised for camelContext id : "
                            + camelContext.getName() + " routeId : "
                            + routeId + ", endpoint uri: " + camelEndpoint.getEndpointUri() 
                            + ", no of threads: " + numberOfThreads + "=============");
                }

                // the flow name is the camel context name up to "Service"
                int servicePos = camelContext.getName().lastIndexOf("Service");
                // For example, the context name "OrdersService" gives "Orders". A name without
                // "Service" makes lastIndexOf return -1, so substring throws, and addRoutes fails
                // and is logged below.
                String flowName = camelContext.getName().substring(0, servicePos);

                if (logger.isDebugEnabled()) {
                    logger.debug("============ BFM Listener: using integration flow defined bean : "
                                + flowName + "=============");
                }

                // A NodeException marks the transaction rollback-only, so the message's
                // consumption is rolled back and not committed.
                onException(NodeException.class).markRollbackOnly().log(LoggingLevel.ERROR,
                        "ActiveMQReceptacle Node Error reported: ${exception.message}");

                // Runtime exceptions and Errors log the caught cause, suspend this route so no
                // further messages are taken, and send an error notification. The finally block
                // clears the namespace from the thread, because the normal clearing step at the
                // end of the route does not run on this path.
                onException(RuntimeException.class, Error.class)
                        .log(LoggingLevel.ERROR, "ActiveMQReceptacle Error reported: ${exception.message}")
                        .process(new Processor() {
                            public void process(Exchange e) {
                                try {
                                    if (e != null) {
                                        Throwable caused = (Throwable) e.getProperty(Exchange.EXCEPTION_CAUGHT,
                                                Throwable.class);
                                        if (caused != null) {
                                            logger.error("Exception thrown by the ActiveMQReceptacle on node "
                                                    + nodeName, caused);
                                        } else {
                                            logger.error("Exception thrown by the ActiveMQReceptacle on node "
                                                    + nodeName + ". Unable to retrieve cause.");
                                        }
                                    } else {
                                        logger.error("Exception thrown by the ActiveMQReceptacle on node " + nodeName
                                                + ". Exchange was null so unable to retrieve cause.");
                                    }

                                    logger.error("Suspending node: " + nodeName);
                                    // Suspending by routeId stops only this receptacle's route.
                                    // Other routes in the same Camel context keep running.
                                    camelContext.suspendRoute(routeId);

                                    /*
                                     * Send notification to support admin only
                                     */
                                    sendInErrorNotification();

                                } catch (Exception ex) {
                                    logger.error("Failed to suspend node: "
                                                + nodeName, ex);

                                } finally {
                                    clearProjectOnThread();
                                }

                            }
                        });

                if (logger.isDebugEnabled())
                {
                    logger.debug("number threads is " + numberOfThreads + " for node " + nodeName);

                }
                if (logger.isDebugEnabled())
                {
                    logger.debug("RouteBuilder - endpoint consumers - " + camelEndpoint.getConcurrentConsumers() + " and number of threads is " + numberOfThreads);
                }
                logger.info("About to listen on " + camelEndpoint.getEndpointUri() + " routeid is " + routeId);
                // Steps run in a fixed order: set the namespace on the thread, record nodeName as
                // an exchange property, log, run the node processor, then clear the namespace. The
                // node processor relies on the namespace and property being set before it runs.
                from(camelEndpoint.getEndpointUri())
                .autoStartup(!disableAutoStartup)
                .routeId(routeId)                           
                .transacted("PROPAGATION_REQUIRED")
                .process(new Processor()
                {
                    public void process(Exchange e) {
                        setProjectOnThread(msgTransformerProps.getNamespace());
                    }
                })
                .setProperty("nodeName").simple(nodeName)                                                                                
                .process(new Processor() {
                    public void process(Exchange exchange) throws Exception
                    {  
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("Route, thread id = " + Thread.currentThread().getName());
                            logger.debug("Route, have a message ini route id " + getRouteId());
                        }
                    }
                })
                .process(managedService.getNodeProcessor(nodeImpl.getName()))               
                .process(new Processor() 
                {
                    public void process(Exchange exchange) throws Exception
                    {
                        clearProjectOnThread();
                    }
                })
                .end();                 
            }
        };
        try
        {
            if (logger.isDebugEnabled()) {
                logger.debug("============ BFI Listener: camelReceptacle adding routes to camelcontext Id : "
                                + camelContext.getName() + " =============");
            }

            // After adding, the route starts with the context unless auto-startup is disabled.
            // Errors are logged below and not passed to the caller.
            camelContext.addRoutes(builder);
            if (logger.isDebugEnabled()) {
                logger.debug("============ BFI Listener: camelReceptacle added route and started routeId : "
                        + routeId  + " for camelContext - " + camelContext.getName() + " =============");
            }
        } catch (Exception e)
        {
            logger.error("listenAndConsume: Failed to add route to Camel Context: " , e);  
        }
    }

    /**
     * Overrides MQ connection settings from MeridianRepositoryConfigProperties, using keys of the
     * form connector name plus "." plus setting. It acts only when a component and connector name
     * are set and the component's factory is a CachingConnectionFactory wrapping an
     * MQConnectionFactory. A JMSException from a setter propagates, and open() wraps it.
     */
    private void configureEndPointWithRepositoryConfigProps() throws JMSException
    {       
        if(camelComponent == null || connectorName == null)
        {
            return;
        }

        if ((camelComponent.getConfiguration() != null))
        {
            Object connFactory = camelComponent.getConfiguration().getConnectionFactory();
            if ( (connFactory != null) && (connFactory instanceof CachingConnectionFactory) )
            {
                CachingConnectionFactory cachConFactory = (CachingConnectionFactory) connFactory;
                if ((cachConFactory.getTargetConnectionFactory() != null) && (cachConFactory.getTargetConnectionFactory() instanceof MQConnectionFactory))
                {
                    MQConnectionFactory mqconn = (MQConnectionFactory)cachConFactory.getTargetConnectionFactory();

                    // update hostName
                    String extHostName = MeridianRepositoryConfigProperties.getInstance().getProperty(connectorName + "." + "hostName");
                    if (extHostName != null)
                    {
                        mqconn.setHostName(extHostName);
                    }

                    // update queueManager
                    String extQmgrName =  MeridianRepositoryConfigProperties.getInstance().getProperty(connectorName + "." + "queueManager");
                    if (extQmgrName != null)
                    {
                        mqconn.setQueueManager(extQmgrName);
                    }

                    // update port
                    Integer extPort =  MeridianRepositoryConfigProperties.getInstance().getIntegerProperty(connectorName + "." + "port");
                    if (extPort != null) 
                    {
                        mqconn.setPort(extPort);
                    }

                    // update channel
                    String extChannelName =  MeridianRepositoryConfigProperties.getInstance().getProperty(connectorName + "." + "channel");
                    if (extChannelName != null)
                    {
                        mqconn.setChannel(extChannelName); 
                    }

                    // update transportType
                    Integer extTransportType =  MeridianRepositoryConfigProperties.getInstance().getIntegerProperty(connectorName + "." + "transportType"); 
                    if (extTransportType != null) 
                    {
                        mqconn.setTransportType(extTransportType);
                    }
                }
            }
        }
    }
}
