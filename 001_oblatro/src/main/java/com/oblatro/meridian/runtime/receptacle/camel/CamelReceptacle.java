/*
 * Connects a receptacle node to a Camel endpoint and optionally to a second queue that supplies
 * replies. open() calls initCamelComponent() once, which reads the receptacle properties and
 * builds the endpoint URI. Where a response connector and queue resolve, it also builds a response
 * URI and a bounded reply queue. listenAndConsume() then registers a primary route that runs the
 * node processor and can block for a reply, plus a lazily started response route that feeds the
 * shared responses queue. putMessage() and getMessage() send or receive one message at a time
 * through producer and consumer templates, outside those routes.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.LogCodes;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.receptacle.database.DatabaseReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.ConsumerTemplate;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.LoggingLevel;
import org.apache.camel.PollingConsumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.ServiceStatus;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.PolicyDefinition;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.log4j.Logger;

/**
 * A BFM Receptacle for Camel that covers a parameterised set of Camel endpoints.
 *
 * Creates the camel endpoint based on receptacle configuration (Component, Endpoint and Options properties).
 *
 * Camel endpoints are created from the component found in the CamelContext available to this receptacle.
 * Where a response connector and response queue are configured, a secondary route is added that
 * collects replies for the primary route.
 */


public class CamelReceptacle extends Receptacle {

    private static final long serialVersionUID = 1L;
    /**
     * Appended to routeId to form the id of the secondary reply route, so both routes can be found
     * and suspended together.
     */
    protected static final String RESPONSE_ROUTE = "_ResponseRoute";
    /**
     * Policy names held in transactionPolicy; PROPAGATION_REQUIRED is chosen only when the
     * Transactional property is "true", ignoring case.
     */
    protected static final String PROPAGATION_NOT_SUPPORTED = "PROPAGATION_NOT_SUPPORTED";
    protected static final String PROPAGATION_REQUIRED = "PROPAGATION_REQUIRED";
    
    
    /**
     * Created once in initCamelComponent() from uri and reused by every later send, receive and
     * createProducer() call.
     */
    protected Endpoint camelEndpoint;
    protected String uri;
    protected String transactionPolicy = PROPAGATION_NOT_SUPPORTED;
    protected String responseUri;
    protected String responseMsg;
    protected String responseQueue;    
    protected String responseQueueName;
    protected String responseConnectorName;
    protected String responseComponentName;
    protected String responseTargClient;
    /**
     * Capacity of the responses queue; a ResponsePoolSize property of zero or more replaces this
     * default.
     */
    protected int responsePoolSize = 20000;
    /**
     * Milliseconds, so the default is 60 seconds; it bounds both how long a request thread waits
     * for a reply and how long the response route waits for queue space.
     */
    protected long responseTimeout = 60000;
    protected String component;
    protected String endpoint;
    protected String queueName;
    protected String options;
    protected String endpointMessageHeaderClassName;
    protected String charset;
    protected String facadeMethod;
    protected String listener;
    protected ConnectorInfo info;
    protected String connectionFactoryName = null;
    protected String connectorName;
    protected String componentName;
    protected Context jndiContext;
    /**
     * Together with an empty or null responseUri, makes the primary route switch exchanges to
     * InOnly so that no reply goes back to the caller.
     */
    protected boolean isAsync = false;
    /**
     * Set true only as the last step of a successful initCamelComponent(); after a failure it
     * stays false, so the next open() tries again.
     */
    protected boolean init = false;
    /**
     * Volatile because the primary route's worker threads read and write it; once true, later
     * requests skip the response-route status check.
     */
    protected volatile boolean requestRecieved = false;
    
    
    
    
    protected static Logger logger = Logger.getLogger(CamelReceptacle.class.getName());
    protected JNDINameCreator nameCreator = null;
    /**
     * Fetched lazily by setCamelMessageHeaders() the first time a message arrives.
     */
    protected RepositoryCache cache = null;

    /**
     * Both templates are created only when the receptacle is not a generator and are started and
     * stopped around each single send or receive.
     */
    protected ProducerTemplate localProducer;
    protected ConsumerTemplate localConsumer;
    
    
    /**
     * Bounded FIFO handoff from response-route threads to waiting primary-route threads; replies
     * are taken in arrival order, not matched by exchange id. It stays null when no response queue
     * name resolves.
     */
    protected BlockingQueue<String> responses;
        
    /**
     * Method that outputs a String that describes the contents of the CamelReceptacle.
     */
    @Override
    public String toString() {
        // The superclass string is added last, under Reference, so the log output can be tied to a
        // particular instance.
        String address = super.toString();

        return "\n CamelRecepactle"  + "\n Component : " + component + "\n Endpoint : " + endpoint + "\n Options : " + options
            + "\n RouteId " + routeId + "\n Camel context id " + camelContext + "\n Connection factory : " + connectionFactoryName
            + "\n Endpoint Message Header Class  : " + endpointMessageHeaderClassName + "\n Reference: " + address;
    }

    /**
     * Set internal variables based on information provided by the receptacle.
     */
    @Override
    public void init(NamespaceBean namespace, NodeConfig nodeConfig) throws CommunicationException,
        FatalCommunicationException, RepositoryCacheException {
        
        // Only base initialisation happens here; the Camel endpoint and templates are built later,
        // on the first open().
        super.init(namespace, nodeConfig);
        
    }

    /**
     * Steps run in a fixed order: read properties, validate the context, build uri, resolve the
     * response queue, then create the endpoint and templates. A missing Component property throws
     * NullPointerException at the contains() check.
     */
    @SuppressWarnings("unchecked")
    public void initCamelComponent() throws Exception {

        // do we have properties?
        String optionSep = "?";

        // get properties
        component = getProperty("Component");


        // Only the part before the first colon names the Camel component to look up; for example,
        // "jms:queue" gives componentName "jms" while component stays "jms:queue".
        if (component.contains(":")) {
            componentName = component.substring(0, component.indexOf(":"));
        } else {
            componentName = component;
        }

        // Both spellings are accepted, with "EndPoint" taking precedence when both are set.
        endpoint = getProperty("EndPoint");
        if (endpoint == null) {
            endpoint = getProperty("Endpoint");
        }

        // Should/can this receptacle be transactional.
        if (getProperty("Transactional") != null && getProperty("Transactional").equalsIgnoreCase("true")) {
            this.transactionPolicy = PROPAGATION_REQUIRED;
        }
        
        options = getProperty("Options");
        charset = getProperty("CharacterSet");

        endpointMessageHeaderClassName = getProperty("EndpointHeaderClass");

        // With no CharacterSet property, the default charset is UTF8.
        if (charset == null) {
            charset = "UTF8";
        }

        // A thread count below one would give the route's thread pool no workers, so it is forced
        // to 1 and the value is logged.
        if (numberOfThreads < 1) {
            logger.error("Error: Listener property - ThreadsPerNode could not be parsed to an int, setting default no" 
                + " of threads to 1, threadsPerNode is - '" + numberOfThreads + "'");
            numberOfThreads = 1;
        }
        
        //Response properties 
        responseConnectorName = getProperty("ResponseConnector");
        // Response components are looked up by connector name plus "-connector"; for example,
        // connector "mq" uses component "mq-connector".
        responseComponentName = responseConnectorName + "-connector";
        responseQueue = getProperty("ResponseQueue");
        // Negative values leave the default in place, while text that is not a number throws
        // NumberFormatException out of this method, which open() then logs.
        if (getProperty("ResponseTimeout") != null && Long.parseLong(getProperty("ResponseTimeout")) >= 0) {
            responseTimeout = Long.parseLong(getProperty("ResponseTimeout"));
        }
        if (getProperty("ResponsePoolSize") != null && Integer.parseInt(getProperty("ResponsePoolSize")) >= 0) {
            responsePoolSize = Integer.parseInt(getProperty("ResponsePoolSize"));
        }
        
        logger.debug("init()" + this.toString());

        // Nothing below can run without a context, so this fails fast with a runtime exception
        // rather than returning.
        if (camelContext == null) {
                logger.error("---- BFM Camel Receptacle initCamelComponent() - CamelContext is null please add camelContext to " 
                    + "applicationContext.xml or redeploy");
            throw new MeridianRuntimeException("CamelContext is null please add camelContext to applicationContext.xml or redeploy.");
        }
        logger.info("---- BFM Camel Receptacle initCamelComponent() - CamelContext is initialised please add "
            + "CamelReceptacle to applicationContext.xml ");
        logger.debug("---- BFM Camel Receptacle initCamelComponent() - getting component : " + component);
                
       // The component is resolved by its short name, but the full component string is used when
       // building the URI below.
       Component camelComponent = camelContext.getComponent(componentName);

        uri = component + "://" + endpoint;

        // optionSep starts as "?" and becomes "&" once options are added, so any further parameter
        // appended to uri would be joined correctly.
        if (options != null && options.length() > 0) {
            uri += optionSep + options;
            optionSep = "&"; // if we add any more options
        }
        
        /**
         * Get the information needed to set the reply queue details
         */
        if(this.responseConnectorName != null && this.responseQueue != null){
            // The reply setup is attempted only when both ResponseConnector and ResponseQueue are
            // set; otherwise responseUri stays null and no reply route is built.
            info = this.receptacleContext.getConnectorInfo(this.responseConnectorName);
            Collection pSets = info.getPropertySetsByName(this.responseQueue);
            Iterator iter = pSets.iterator();
            
            PropertySet pSet = null;
            // Scans the property sets registered under the response queue name and stops at the
            // one whose name equals this receptacle's endpoint; if none matches, pSet is left as
            // the last set iterated.
            while(iter.hasNext()){
                pSet = (PropertySet)iter.next();
                if(pSet.getName().equals(endpoint)){
                    break;
                }
            }
            
            // pSet is null here only when the collection was empty.
            if(pSet == null){
                throw new RepositoryCacheException(
                        "The receptacle  references a queue endpoint " + endpoint + " but" + 
                        " the queue cannot be found in the instances file");
            }
            
            // Copies QueueName and TARGCLIENT from the chosen set; a missing QueueName leaves
            // responseQueueName null and skips the reply route.
            this.setProperties(pSet);
            
            if (this.responseQueueName != null) {
                // Example: component "mq-connector", queue "REPLY" and four threads give
                // "mq-connector:REPLY?concurrentConsumers=4", so reply consumers match the request
                // threads.
                this.responseUri = this.responseComponentName + ":" + this.responseQueueName;
                this.responseUri += "?concurrentConsumers=" + this.numberOfThreads;
                this.responses = new ArrayBlockingQueue<String>(responsePoolSize);
            }
        }
        
        
        
        logger.debug("---- BFM Custom Camel Receptacle initCamelComponent() - creating endpoint with uri : " + uri);
        // Creating the endpoint does not add a route; routes are registered only by
        // listenAndConsume() and the key-based lookup methods.
        this.camelEndpoint = camelComponent.createEndpoint(uri);
        if (this.camelEndpoint == null) {
            throw new MeridianRuntimeException("Unable to create a Camel Endpoint from URI: " + uri);
        }
        
        // No point in creating producer and consumers when CamelReceptacle is opened in GenerateMessage mode 
        if (!this.isGenerator) {
            // In generator mode no templates exist, so putMessage() and getMessage() depend on
            // this branch having run.
            this.localProducer = this.camelContext.createProducerTemplate();
            this.localConsumer = this.camelContext.createConsumerTemplate();
        }

        logger.debug("---- BFM Camel Receptacle initCamelComponent() - created consumer producer template");
        // Set only after every step above succeeds, so open() does not run this method twice.
        init = true;
        logger.debug("---- BFM Camel Receptacle initCamelComponent() - endpoint succesfully added to camelContext : "  + uri);
    }
    
    
    /**
     * Subclasses can override this to read further parameters from the selected reply queue
     * property set.
     */
    protected void setProperties(PropertySet pSet){
        responseQueueName =  pSet.getParam("QueueName");
        responseTargClient = pSet.getParam("TARGCLIENT"); 
    }

    

    @Override
    public boolean canGetDepthQuickly() {
        // Queue depth is not available for Camel endpoints, so these three methods report it as
        // unsupported and depth() always returns 0.
        return false;
    }

    @Override
    public int depth() throws CommunicationException, RepositoryCacheException, FatalCommunicationException {
        return 0;
    }

    @Override
    public boolean getDepthAvailable() {
        return false;
    }

    @Override
    public void listenAndConsume() throws Exception {

        // Registers up to two routes in one builder, so the onException handler below applies to
        // both the primary route and the response route.
        RouteBuilder builder = new RouteBuilder() {
            @Override
            public void configure() {
                logger.info("============ BFM Listener: initialised for camelContext id : " + camelContext.getName());
                logger.info(" routeId : " + routeId);
                logger.info(", endpoint uri: " + camelEndpoint + "=============");
                if (camelEndpoint != null) {
                    logger.info(", endpoint uri: " + camelEndpoint.getEndpointUri()	+ "=============");
                }

                // The context name must contain "Service"; for example, "orderService" gives flow
                // name "order". Without it, lastIndexOf returns -1 and substring throws. The flow
                // name is only logged.
                int servicePos = camelContext.getName().lastIndexOf("Service");
                String flowName = camelContext.getName().substring(0, servicePos);
                if (logger.isDebugEnabled()) {
                    logger.debug("============ BFM Listener: using integration flow defined bean : " + flowName + "=============");
                }

                /**
                 * Define what the error handler will do with any exceptions raised within the routes defined in
                 * the configure method.
                 */
                onException(RuntimeException.class, Error.class)
                    .log(LoggingLevel.ERROR, "CamelReceptacle Error reported: ${exception.message}").process(new Processor() {

                    @Override
                    public void process(Exchange e) {
                        // Runs on any RuntimeException or Error in these routes: it logs the
                        // cause, suspends the routes and notifies the runtime. Failures while
                        // suspending are only logged.
                        try {
                            if (e != null) {
                                Throwable caused = e.getProperty(Exchange.EXCEPTION_CAUGHT, Throwable.class);
                                if (caused != null) {
                                    logger.error("Exception thrown by the CamelReceptacle on node " + nodeName, caused);

                                } else {
                                    logger.error("Exception thrown by the CamelReceptacle on node " + nodeName + ". Unable to retrieve cause.");
                                }
                            } else {
                                logger.error("Exception thrown by the CamelReceptacle on node " + nodeName 
                                        + ". Exchange was null so unable to retrieve cause.");
                            }
                            /**
                             * Suspend this node as we cannot continue operating this node until the problem is addressed.
                             */
                            // Suspend the response route first when one is configured.
                            logger.error("Suspending node: " + nodeName);
                            // The reply route is suspended before the primary route, so no replies
                            // are queued for a route that can no longer take them.
                            if (responseUri != null){
                                camelContext.suspendRoute(routeId + RESPONSE_ROUTE);
                            }
                            camelContext.suspendRoute(routeId);

                            // notify the runtime of the error
                            sendInErrorNotification();

                        } catch (Exception ex) {
                            logger.error("Failed to suspend node: " + nodeName, ex);
                        }finally{
                            // Route threads are pooled, so the namespace thread-local is cleared
                            // even when suspension fails; otherwise a later exchange on that
                            // thread would see a stale namespace.
                            clearProjectOnThread();
                        } 
                    }
                });

                /**
                 * Primary route:
                 * *  Listens on the receptacle uri with threadsPerNode threads.
                 * *  Sets the nodeName property and the endpoint message headers, and the project on the thread.
                 * *  Passes the exchange to the node processor, then waits for a response when a response uri is set.
                 */
                this
                .from(uri)
                .autoStartup(!disableAutoStartup)
                .threads(numberOfThreads)
                .routeId(routeId)
                .setProperty("nodeName").simple(nodeName)
                .process(new Processor(){

                    // Runs before the node processor so that it sees both the endpoint headers and
                    // the calling namespace on its thread.
                    @Override
                    public void process(Exchange exchange) {
                        setCamelMessageHeaders(exchange);

                        // Set project on thread prior to sending message to next route
                        setProjectOnThread(msgTransformerProps.getNamespace());
                    }
                    
                })
                .process(managedService.getNodeProcessor(nodeImpl.getName()))
                .process(new Processor(){

                    @Override
                    public void process(Exchange exchange) throws Exception {
                        // No reply expected when asynchronous without a response uri
                        if ((responseUri == null || responseUri.equals("")) && isAsync ) {
                            // With no reply destination and async mode, the exchange becomes
                            // one-way and the caller gets no response.
                            exchange.setPattern(ExchangePattern.InOnly);
                        }
                        
                        // Only this branch blocks a worker thread; each of the numberOfThreads
                        // workers can wait up to responseTimeout for a reply.
                        if(responseUri != null){
                           if (logger.isDebugEnabled()) {
                            logger.debug("CamelReceptacle in first processor with response uri " + responseUri);
                           }
                            
                           
                           ServiceStatus currentStatus = camelContext.getRouteStatus(routeId + RESPONSE_ROUTE);
                           
                           // The reply route is registered with no auto-start, so the first
                           // request that finds it Stopped starts it here.
                           if (!requestRecieved && (currentStatus != null && currentStatus == ServiceStatus.Stopped)){
                               camelContext.startRoute(routeId + RESPONSE_ROUTE);
                               requestRecieved = true;
                           }
                           
                           // Blocks this worker until a reply arrives from the response route or
                           // the timeout expires.
                           waitForResponse(exchange);                            
                        }
                    }
                    
                })
                .process(new Processor(){

                    // Last step of the primary route; it clears the namespace set by the first
                    // processor once the exchange completes normally.
                    @Override
                    public void process(Exchange exchange) throws Exception {
                        // Make sure thread context is cleared - just in case
                        clearProjectOnThread();
                    }
                    
                })
                .end();
                
                /**
                * Secondary route:
                *  * takes messages from the response queue and queues them so that 
                *    the primary route can return the reply message.
                */
                
                if(responseUri != null){
                    // Starts only when a request first arrives, and shares the primary route's
                    // thread count through concurrentConsumers in responseUri.
                    from(responseUri)
                    .noAutoStartup()
                    .routeId(routeId + RESPONSE_ROUTE)
                    .process(new Processor(){

                        @Override
                        public void process(Exchange exchange) throws Exception {
                            // Each reply body is offered to the shared responses queue, where a
                            // waiting primary-route thread picks it up.
                            setResponse(exchange);
                        }
                        
                    })
                    .end();
                }
            }
        };

        try {
            // A failure to add the routes is logged and not rethrown, so the caller cannot tell
            // from this method that no listener is running.
            camelContext.addRoutes(builder);
            logger.debug("============ BFM Listener: camelReceptacle added route and started routeId : " 
                + routeId + " for camelContext - " + camelContext.getName() + " =============");
            
        } catch (Exception e) {
            logger.error(String.format("!!! CamelReceptacle.listenAndConsume() could not start routeId: [%s] for camelContext: [%s]",
                                       routeId, camelContext.getName()), 
                    e);
        }
    }
    
    /**
     * Extension point for adding processors (where supported). Default does not add.
     */
    protected ProcessorDefinition<PolicyDefinition> addProcessor(ProcessorDefinition<PolicyDefinition> policyDef){
        // Subclasses can override this to wrap or extend a policy definition; the default returns
        // its argument unchanged.
        return policyDef;
    }

    /**
     * Execute a route to peek a message based on a provided key
     */
    public Message getMessage(final String key) throws MessageException, 
        CommunicationException, RepositoryCacheException, FatalCommunicationException {

        // msg stays null in this method; the route below only checks that a message with the given
        // key has a body.
        Message meridianMessage = null;
        String msg = null;
        RouteBuilder builder = new RouteBuilder() {

            @Override
            public void configure() {

                // Failed exchanges in this ad hoc route go to a mock endpoint instead of the
                // primary route's error handling.
                errorHandler(deadLetterChannel("mock:error"));

                // Only exchanges whose MessageId header equals key reach the processor; a null
                // body raises ReceptacleException with the key in its text.
                from(uri).filter(header("MessageId").isEqualTo(key)).process(new Processor() {
                    @Override
                    public void process(final Exchange exchange) throws Exception {
                        String msgText = (String) exchange.getIn().getBody(String.class);
                        if (msgText == null) {
                            throw new ReceptacleException(MessageFormat.format(LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE, key));
                        }
                    }
                });
            }
        };

        try {
            // Adding the route does not wait for a matching message; any failure to add it is only
            // printed.
            camelContext.addRoutes(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
     
        
        // A new transformer is built for each call from msgTransformerProps, so no transformer
        // state is shared between calls.
        MessageTransformer messageTransformerClone = new MessageTransformerImpl(msgTransformerProps);
        meridianMessage = messageTransformerClone.deserialise(msg);
             logger.debug("---- BFM Camel Receptacle getMessage() - we have an exchange message :" + meridianMessage.getMessageName());
        return meridianMessage;
    }

    /**
     * Delete a message based on its key.
     *
     */
    public void deleteMessage(final String key) throws DatabaseReceptacleException, RepositoryLoaderException,
        RepositoryCacheException, MessageException {

        // Uses the same filter pattern as getMessage(String): a matching message is taken from the
        // endpoint, and a null body is reported through the dead-letter channel.
        RouteBuilder builder = new RouteBuilder() {

            @Override
            public void configure() {

                errorHandler(deadLetterChannel("mock:error"));
                
                logger.debug("---- BFM Camel Receptacle.delete() filtering message with key " + key);

                from(uri).filter(header("MessageId").isEqualTo(key)).process(new Processor() {
                    @Override
                    public void process(final Exchange exchange) throws Exception {
                        String msg = (String) exchange.getIn().getBody(String.class);
                        if (msg == null) {
                            throw new ReceptacleException(MessageFormat.format(LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE, key));
                        }
                        logger.info("---- Bfi Custom Receptacle.delete() message with " + key + " has been deleted");
                    }
                });
            }
        };

        try {
            logger.debug("---- BFM Custom Receptacle.delete() routes added to camelContext");
            // Returns once the route is added; the matching message is taken later, on Camel's
            // threads.
            camelContext.addRoutes(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * consumes a single exchange from the camel component and return the body payload
     */
    protected String consumeMessage() throws Exception {
        
        // The template is started and stopped around each call, so no consumer stays attached to
        // the endpoint between calls.
        this.localConsumer.start();
        // This receive has no timeout and waits until the endpoint delivers an exchange.
        Exchange exchange = this.localConsumer.receive(camelEndpoint);
        this.localConsumer.stop();
        if (exchange != null) {
            logger.debug("---- BFM Camel Receptacle getMessage() - we have an exchange message :" 
                + (String) exchange.getIn().getBody(String.class));
        } 
        // The body is converted to a String using Camel's type conversion.
        String msgText = (String) exchange.getIn().getBody(String.class);
        return msgText;
    }

    @Override
    public Message getMessage() throws MessageException, RepositoryCacheException, CommunicationException, 
            FatalCommunicationException {

        Message meridianMessage = null;
            try {
                 // Any checked failure from consuming or deserialising is wrapped in a
                 // RuntimeException below, not mapped to the declared exceptions.
                 String msgText = consumeMessage();                
                 MessageTransformer messageTransformerClone = new MessageTransformerImpl(msgTransformerProps);
                 meridianMessage = messageTransformerClone.deserialise(msgText);
                
            } catch (Exception e) {
                throw new  RuntimeException(e);
            }
        
        logger.debug("---- BFM Camel Receptacle getMessage() - we have an exchange message :" + meridianMessage.getMessageName());

        return meridianMessage;
    }

    /**
     * Initialises the camel component on the first open.
     */
    @Override
    public void open() throws CommunicationException, ContextException, NoMessageDefinitionException, RepositoryCacheException,
        RepositoryLoaderException, FatalCommunicationException {
    
        // Initialisation errors are logged and not thrown, so open() returns normally even when no
        // endpoint was created.
        if (!init) {
            try {
                //Initialize Receptacle 
                initCamelComponent();
                logger.debug("---- BFM Camel Receptacle open() initialised");
            } catch (Exception e) {
                logger.error("Unable to initialise Receptacle. Caused by: ", e);
            }
        }
        logger.debug("---- BFM Camel Receptacle open() created endpoint and added to camelContext with uri :" + uri);
    }

    /**
     * put message to endpoint
     */
    @Override
    public Message putMessage(Message msg) throws MessageException, RepositoryCacheException, CommunicationException,
        FatalCommunicationException {

        logger.info("\n\n*** Start CamelReceptacle putMessage(), thread id: " + Thread.currentThread().getId() + "endpoint: " + uri + "\n\n");
        
        
        // Serialising with the message's own header when it has one keeps that header in the
        // output; otherwise the transformer uses its default form.
        MessageTransformer messageTransformerClone = new MessageTransformerImpl(msgTransformerProps);
        String message;
        if (msg.getMessageHeader() != null) {
           message = messageTransformerClone.serialise(msg, msg.getMessageHeader());
        }else{
           message = messageTransformerClone.serialise(msg);
        }
        // The serialised text is sent synchronously on the calling thread; the original Message
        // object is returned unchanged.
        this.produceMessage(message);
        logger.info("\n\n*** End CamelReceptacle putMessage(), thread id: " + Thread.currentThread().getId() + "endpoint: " + uri + "\n\n");
        
        return msg;
    }

    /**
     * puts a single exchange to the camel component with the provided message 
     */

    protected String produceMessage(String msg) throws MessageException, RepositoryCacheException, 
            CommunicationException, FatalCommunicationException {

        // Each call builds a new exchange from the endpoint with the text as the in body, so
        // separate sends share no state.
        Exchange exchange = camelEndpoint.createExchange();
        exchange.getIn().setBody(msg, String.class);
        logger.debug("set exchange with message: " + msg);
        try {
            // The producer template is started for this one send and stopped after it.
            localProducer.start();
            localProducer.send(camelEndpoint, exchange);
            logger.debug("sent exchange to endpoint: "+ camelEndpoint);
            localProducer.stop();
        } catch (Exception e) {
            // A send failure reaches the caller as an unchecked exception wrapping the cause.
            throw new RuntimeException(e);
        }
        
        return msg;
    }

    public String getComponent() {
        return component;
    }

    public void setCamelComponentName(String component) {
        this.component = component;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String camelOptions) {
        this.options = camelOptions;
    }
    

    /**
     * These endpoint-style methods return null or false and build nothing; createProducer() is the
     * exception, delegating to the real endpoint.
     */
    public Consumer createConsumer(Processor processor) throws Exception {
        return null;
    }

    public Exchange createExchange() {
        return null;
    }

    public Exchange createExchange(ExchangePattern pattern) {
        return null;
    }

    public Exchange createExchange(Exchange exchange) {
        return null;
    }

    public PollingConsumer createPollingConsumer() throws Exception {
        return null;
    }

    public Producer createProducer() throws Exception {
        // Requires initCamelComponent() to have run, since camelEndpoint is null before then.
        Producer listenerProducer = camelEndpoint.createProducer();
        logger.debug("---- BFM Custom Camel Receptacle createProducer() created endpoint and added to camelContext with uri :" 
                + listenerProducer.toString());
        return listenerProducer;
    }

    public String getEndpointKey() {
        return null;
    }

    public String getEndpointUri() {
        return null;
    }

    /**
     * @return the endpoint
     */
    @Override
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * @param endpoint the endpoint to set
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * @param component the component to set
     */
    public void setComponent(String component) {
        this.component = component;
    }
    
    /**
    *
    * @return the charset
    */
    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }


    public boolean isLenientProperties() {
        return false;
    }

    public boolean isSingleton() {
        return false;
    }

    /**
     * Lifecycle calls are no-ops here; the routes and templates manage their own start and stop.
     */
    public void start() throws Exception {}

    public void stop() throws Exception {}

    public void destroy() throws Exception {}

    @Override
    public String getExchangesCompleted() {
        return null;
    }

    @Override
    public String getExchangesFailed() {
        return null;
    }

    @Override
    public String getExchangesTotal() {
        // Returns the route's property map rendered as text by Codec, not a count of exchanges.
        return Codec.structuredMapToString("", camelContext.getRoute(routeId).getProperties());
    }

    @Override
    public String getListenerId() {
        return routeId;
    }

    @Override
    public String getState() {
        try{
            // Unknown route ids give a null status, whose toString() throws; that
            // NullPointerException is turned into a null state.
            return camelContext.getRouteStatus(routeId).toString();
        }catch(NullPointerException npe){
            return null;
        }
    }
    
    /**
     * Apply the configured endpoint message headers class to the incoming message.
     */
    protected void setCamelMessageHeaders(Exchange exchange){
        
        try{
            
            // The repository cache is looked up once and then kept for later messages.
            if(this.cache == null){
                this.cache = RepositoryCache.getInstance();
            }
            
            // Headers are applied only when EndpointHeaderClass is set and not empty; the class
            // comes from the repository cache by name.
            if (endpointMessageHeaderClassName != null && !endpointMessageHeaderClassName.equals("")) {
                EndpointMessageHeaders messageHeaderClass = cache.getEndpointHeaderClass(endpointMessageHeaderClassName);
                if (messageHeaderClass != null){
                   messageHeaderClass.setMessageHeaders(exchange.getIn());
                } else {
                    logger.error("Unable to instantiate endpoint headers class " + endpointMessageHeaderClassName + " on node " + nodeName);
                }
            }
        }catch(Exception e){
            // Any failure is logged and swallowed, so the message still goes on to the node
            // processor, just without the custom headers.
            logger.error("Unable to instantiate endpoint headers class " + endpointMessageHeaderClassName + " on node " + nodeName, e);
        }
    }
    
    protected void waitForResponse(final Exchange exchange){
        try{
            logger.info("\n\n***waitForResponse: before responses.poll(), thread id: " + Thread.currentThread().getId() + ", exchange id: " + exchange.getExchangeId() + "\n\n");
            // Takes the oldest queued reply, whichever request it belongs to, waiting at most
            // responseTimeout milliseconds.
            String response = responses.poll(this.responseTimeout, TimeUnit.MILLISECONDS);
            logger.info("\n\n***waitForResponse: after responses.poll(): queued responses: " + responses.size() + ", thread id: " + Thread.currentThread().getId() + ", exchange id: " + exchange.getExchangeId() + "\n\n");
            // A reply becomes the out body; on timeout the in body is emptied, so the caller gets
            // an empty string as the response.
            if (response != null) {
                exchange.getOut().setBody(response);
            } else {
                exchange.getIn().setBody("");
            }
        }catch(InterruptedException iex){
            // On interrupt the exchange is left as the node processor produced it, and the route
            // carries on.
            logger.error("Interrupted while waiting for a response on endpoint " + this.responseUri + " on node " + nodeName, iex);
        }
    }
    
    protected void setResponse(final Exchange exchange){
        try {
            logger.info("\n\n***setResponse: before responses.offer(), thread id " + Thread.currentThread().getId() + ", exchange id: " + exchange.getExchangeId() + "\n\n");
            // Waits up to responseTimeout for space when the queue holds responsePoolSize replies;
            // if space never frees, offer returns false and this reply is not queued.
            this.responses.offer(exchange.getIn().getBody(String.class), this.responseTimeout, TimeUnit.MILLISECONDS);
            logger.info("\n\n***setResponse: after responses.offer(): queued responses: " + responses.size() + ", thread id " + Thread.currentThread().getId() + ", exchange id: " + exchange.getExchangeId() + "\n\n");

        } catch (InterruptedException iex) {
            // The interrupt flag is restored before throwing, and the RuntimeException falls under
            // the builder's onException handler, which suspends both routes.
            Thread.currentThread().interrupt();
            throw new RuntimeException("Unexpected interruption in CamelReceptacle.setResponse for node " + nodeName);
        }
    }
    
    protected void setProjectOnThread(NamespaceBean namespace) {
        // Stores the namespace in a thread-local so that code later in the same route thread can
        // find its calling namespace.
        NameSpaceMapper.getInstance().setMyCallingNamespace(namespace);
    }

    protected void clearProjectOnThread() {
            // Must run on the same thread that called setProjectOnThread, because the value is
            // thread-local.
            NameSpaceMapper.getInstance().clearThreadLocal();
    }
}
