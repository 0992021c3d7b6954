/*
 * Receives messages for one flat-file connector endpoint by draining a child
 * AtomicFlatFileJMSReceptacle while holding a consumer mutex, and hands each message to the node.
 * init(), open() and listenAndConsume() must run in that order. init() keeps the node config and
 * thread count. open() builds the ConnectionState, the route map and the child receptacle and
 * picks the endpoint's property set. listenAndConsume() prepares the temp directory and adds one
 * timer route per thread, and each tick of a route reaches processStagingQueueMessage through the
 * closure processors. Get, browse and delete calls notify the legacy connection before going to
 * the child receptacle.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.TechnicalErrorNodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.runtime.receptacle.legacy.flatfile.ConnectionState;
import com.oblatro.meridian.runtime.receptacle.legacy.flatfile.Mutex;
import com.oblatro.meridian.runtime.receptacle.legacy.flatfile.MutexCollection;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.exception.TechnicalExceptionUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NamingException;
import javax.naming.Reference;

import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;
import org.apache.log4j.Logger;

public class AtomicFlatFileReceptacle extends LegacyReceptacle 
{
  public static final String _revision = "$Id: FlatFileReceptacle.java,v 1.21 2011/06/30 01:19:18 jdoe Exp $";
  static final Logger logger = Logger.getLogger(AtomicFlatFileReceptacle.class.getName());

  /**
   * Mode codes; modeAsString turns each into its label, and listenAndConsume passes UNINITIALISED
   * to ConnectionState.initialiseMode.
   */
  public final static int UNINITIALISED = 100;
  public final static int GET_MESSAGE = 501;
  public final static int PUT_MESSAGE = 502;
  public final static int BROWSE_MESSAGE = 503;
  public final static int GET_DEPTH = 504;
  public final static int DELETE_MESSAGE = 505;

  private final static int DELIMITED      = 1;
  private final static int FIXED_BLOCK    = 2;
  private final static int EMBEDDED_LENGTH= 3;
  private final static int EXTERNAL       = 4;

  /**
   * Child receptacle that holds the staged messages, created and opened in open(). Depth, put,
   * browse and delete calls delegate to it, and so does getMessage once the consumer mutex is
   * held.
   */
  private AtomicFlatFileJMSReceptacle myJMSReceptacle;
  
  /**
   * Comparison fragments for createSelector: the inclusive form is used when haveSelector is true
   * and the strict form otherwise.
   */
  private final static String strSelectorHaveMutex = "MUTEX_ID <= ";
  private final static String strSelectorNoNaveMutex = "MUTEX_ID < ";


  /**
   * Initial value of mutexIdentifier, meaning no mutex id has been recorded yet.
   */
  private final static long NONE = -1;
  private String connectorName;
  private String endpoint;
  private  MutexCollection myMutexCollection;
  private NodeConfig nodeConfig = null;
  /**
   * Last value of getCurrentMutexId(), recorded by getMutex, gotMutexOK and setupMutexInfo and
   * read by createSelector.
   */
  private long mutexIdentifier = NONE;
  private boolean allowsFastFlatFile = false;
  private NamespaceBean namespace;
  private PropertySet propSet;
  private ConnectionState cs;
  private Node nodeProcessor;
  /**
   * Parse failures counted toward retryCount. It is package-private so
   * AtomicFlatFileReceptacleClosure1x2 can zero it when it suspends the node, and it is one field
   * shared by the routes of every thread.
   */
  int localRetryCount;


  @Override
  protected void setProperties(PropertySet pSet)
  {
  }
  
  /**
   * Sets up the connection state for this endpoint and creates the routes
   * that process messages from the staging queue.
   *
   * 
   * @throws Exception if no temporary directory is specified or the routes cannot be added.
   */
   @Override
   public void listenAndConsume() throws Exception
   { 
     //TODO Literals
     cs.setConnectorName(connectorName);
     cs.setEndPointName(endpoint);
     localRetryCount=0;
     cs.setPropertySet(propSet);

     //For each file endpoint in the bookmark data we need a temp file name
     cs.setTempDirName(propSet.getParam("TempDir"));
     // The subdirectory name joins connector and endpoint, so connector C1 and endpoint E1 give
     // C1_E1. The directory name is tested only after setupTempDir has run.
     cs.setupTempDir(connectorName+"_"+endpoint);
     logger.debug("open(): tempDirName = " + cs.getTempDirName());

     if (cs.getTempDirName() == null || cs.getTempDirName().length() == 0 )
           throw new LegacyConnectionException("No temporary directory specified for persisting data files for flat file endpoint "+connectorName+"_"+ endpoint);

     // Pass the managed service to the connection state
     cs.setManagedService(managedService);

     // properties and isGenerator come from the superclass, and the connection starts in
     // UNINITIALISED mode.
     cs.initialiseMode(properties, UNINITIALISED, isGenerator);
     
     // Routes are added last, so the connection state is fully set up before any timer is
     // registered.
     createAndStoreRoutes();
   }

    
    /**
     * Each lifecycle method changes the ConnectionState worker thread first and then lets the
     * superclass change the listener state. The returned string is only a status text.
     */
    @Override
    public String stopListening()
    {
        cs.stopWorkerThread();
        super.stopListening();
        return("Listener stopped");
    }
    
    @Override
    public String startListening()
    {
         cs.startWorkerThread();
         super.startListening();
         return("Listener started");
    }
    
    @Override
    public String resumeListening()
    {
        cs.unPauseWorkerThread();
        super.resumeListening();
        return("Listener resumed");
    }
    
    @Override
    public String suspendListening()
    {
        cs.pauseWorkerThread();
        super.suspendListening();
        return("Listener paused");
    	

    }

    /**
     * Pauses the worker thread in the same way as suspendListening, but uses the superclass's
     * error-notifying suspend, which the closure processors call when a route fails.
     */
    @Override
    public String suspendNodewithErrorNotification(){
		cs.pauseWorkerThread();
		super.suspendNodewithErrorNotification();
		return("Listener paused");
    }

  /**
   * Adds one route per thread, numbered from 1, and stores each route id under the key thread-N.
   * With numberOfThreads 2 the map gets thread-1 and thread-2; with 0 no route is added.
   */
  private void createAndStoreRoutes() throws Exception {
    for (int threadNumber = 1; threadNumber <= numberOfThreads; ++threadNumber) {
        String routeId = listenAndConsumeOnStagingQueue(threadNumber);
        if (logger.isDebugEnabled())
            logger.debug("creating a listener thread for node " + endpoint);
        routes.put("thread-" + threadNumber, routeId);
    }
  }

  @Override
  public boolean getDepthAvailable()
  {
    return true;
  }/* End of getDepthAvailable() */

  /**
   * Depth questions go to the child JMS receptacle, which holds the staged messages.
   */
  @Override
  public boolean canGetDepthQuickly()
  {
    return myJMSReceptacle.canGetDepthQuickly();
  }/* End of canGetDepthQuickly() */




  /**
   * Sets up and opens the child JMS receptacle and finds the property set
   * of this receptacle's endpoint.
   * 
   */
   @Override
   public void open() throws CommunicationException, ContextException, NoMessageDefinitionException, RepositoryCacheException, RepositoryLoaderException, FatalCommunicationException
   {
     RepositoryCache.getInstance().getPackageName();
      
     connectorName =  getProperty("Connector");
     endpoint = getProperty("EndPoint");
     logger.debug("open(): connectorName = " + connectorName + " endpoint = " +endpoint);

     // The collection comes from the static MutexCollection.getCollection(), and mutexes are later
     // looked up in it by connector name and endpoint.
     myMutexCollection = MutexCollection.getCollection();
     // Each call to open() replaces the connection state and the route map, so listenAndConsume()
     // has to follow open().
     cs = new ConnectionState();
     routes = new ConcurrentHashMap<String, String>();
	try {
		// If building the child receptacle fails, the error is only printed. The managedService
		// check below still stops open() when the service is missing.
		myJMSReceptacle = new AtomicFlatFileJMSReceptacle();	
		myJMSReceptacle.setService(managedService);
		myJMSReceptacle.setEndpoint(endpoint);
	} catch (Exception e) {
		e.printStackTrace();
	}
	
    // The child receptacle needs managedService, so open() fails here, before reading the
    // connector info, when it is not set.
    if(managedService==null)
  	  throw new RepositoryCacheException("Unable to set up child receptacle as managed service has not yet been set");

     allowsFastFlatFile = true; 
     ConnectorInfo info = receptacleContext.getConnectorInfo(connectorName);

    // namespace and nodeConfig were stored by init(), which therefore has to run before open().
    myJMSReceptacle.init(namespace, nodeConfig);
	myJMSReceptacle.open();
	

     /*
     * Find the correct endpoint configuration information (propSet) and store on this module
     */
     Collection pSets = info.getPropertySetsByName(endpoint);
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
       throw new RepositoryCacheException("The connector " +connectorName+ " references an endpoint " + endpoint + " but"+
            				   " the endpoint cannot be found in the repository file");

     propSet = pSet;

     setProperties(pSet);

   }/* End of open() */
	
    @Override
    public void init(NamespaceBean namespace, NodeConfig nodeConfig) throws CommunicationException,FatalCommunicationException,RepositoryCacheException {

   // Kept for open(), which passes them to the child receptacle. numberOfThreads decides how many
   // timer routes createAndStoreRoutes adds.
   this.nodeConfig = nodeConfig;
   this.namespace = namespace;
   this.disableAutoStartup = nodeConfig.disableAutoStartup();
   this.numberOfThreads = nodeConfig.getThreadCount();
   
   super.init(namespace, nodeConfig);
  }

  @Override
  public int depth() throws ReceptacleException, CommunicationException, RepositoryCacheException, FatalCommunicationException
  {
    return myJMSReceptacle.depth();
  }/* End of depth() */

  /**
   * Adds a timer driven route that processes messages from the staging queue
   * for the given thread.
   */
   private String listenAndConsumeOnStagingQueue(int threadNumber) throws Exception {

   	 String threadRouteId = routeId + ".threadNumber-" + threadNumber;
   	 String timerUri = "timer://"+ threadRouteId + "?fixedRate=true&period=20";
     logger.debug("listening on staging queue, threadrouteid = " + threadRouteId);


     // The builder is given this receptacle, so every thread's route calls back into the same
     // instance and shares its fields.
     RouteBuilder builder = new AtomicFlatFileReceptacleClosure(this, threadRouteId, timerUri);

     
     camelContext.addRoutes(builder);

     if(logger.isDebugEnabled())
             logger.debug("============ AtomicfileReceptacle : added route and started routeId : "+ threadRouteId + " for camelContext - "+ camelContext.getName() + " =============");
	
     return threadRouteId;
   }
  
  	/**
  	 * Wraps the message and the Camel exchange in a MeridianExchange, tags the exchange with
  	 * nodeName, and prompts the node, which is looked up from managedService on each call. Any
  	 * failure, including the lookup, comes out as a NodeException.
  	 */
  	private void injectMessage(com.oblatro.meridian.userapi.Message message, Exchange exchange) throws NodeException {
		MeridianExchange meridianExchange = new MeridianExchange(message, exchange);
		meridianExchange.getExchange().setProperty("nodeName", nodeName);
		try {
			nodeProcessor = this.managedService.getNode(nodeName);
			nodeProcessor.txNodePrompt(meridianExchange);

		} catch (Exception e) {
			throw new NodeException(e.getMessage(),e);
		}
  	}
  	
    
    /**
     * Runs one poll for a route tick. Nothing happens unless the state is set and is neither
     * Suspended nor Stopped. A message is taken only while the consumer mutex for this connector
     * and endpoint is held. An empty read releases the mutex. A parse failure counts toward
     * retryCount and may send the text to the error path. A parsed message gets its FileAct key
     * copied into FileID before it is handed to the node.
     */
    final void processStagingQueueMessage(Exchange exchange) throws Exception {

    	if (getState() != null && !getState().equals("Suspended") && !getState().equals("Stopped")) {
    		try {
			    Mutex myMutex = null;
			      
			    // see if we can get a mutex
			    if (logger.isDebugEnabled()) 
			    	logger.debug("getMessage(): about to try to get mutex");

			    myMutex = getMutex();
			    if (myMutex != null)
			    	logger.debug(" getMessage(): is consumer mutex? " + myMutex.getMutex("consumer"));
			    else
			    	logger.debug(" getMessage():  consumer mutex is null?");
			    	                               
			    // getMutex returns the mutex whether or not getMutex("consumer") succeeded, so the
			    // consumer lock is tested here before any read.
			    if (myMutex != null && myMutex.getMutex("consumer"))	{
			      if (logger.isDebugEnabled()) 
			      	logger.debug("getMessage(): for node " + nodeConfig.getName() + ", got mutex, " +
			      				 "about to get message with selector " );
			      boolean noMoreMessages = false;
			      com.oblatro.meridian.userapi.Message msg = null;
			      javax.jms.Message rawJmsMsg = null;
			      String threadID = String.valueOf(Thread.currentThread().getId());
			      String messageText = null;
			      // get the message off the message queue
			          rawJmsMsg = myJMSReceptacle.getJMSMessage(null);
			          // A null result is treated as an empty queue: the consumer mutex is released
			          // and noMoreMessages is set.
			          if (rawJmsMsg == null)
			          {
			            noMoreMessages = true;
			            try {
			            	// A failure to release the mutex becomes fatal rather than being
			            	// retried.
			            	myMutex.releaseMutex("consumer");
			            } catch (MeridianException e1) {
			            	throw new FatalCommunicationException("An unexpected exception occurred, " +
			            			"please contact support with this log file", e1);
			            }
			          }
			          
			          if (logger.isDebugEnabled()) 
			          	logger.debug("getMessage(): got raw message - " + rawJmsMsg + ", ThreadID - " + threadID );
			      try {
				      if (rawJmsMsg != null) {
				     	  // The raw text is taken before parsing so that it can still go to the
				     	  // error node if parsing fails.
				     	  messageText = myJMSReceptacle.getJmsMessageText(rawJmsMsg);
				          msg = myJMSReceptacle.parseJMSMessage(rawJmsMsg);
				          if (logger.isDebugEnabled()) 
				          	logger.debug("getMessage(): parsed Jms Message ok");
				      }
			      } catch (Exception e)
			      {
						logger.debug("Exception encountered : " + e);
				  		 //TODO retry delay
					  	 localRetryCount++;					  	
					     TechnicalExceptionUtil.setHeaderException(exchange, e);
					  	 if (localRetryCount >=  retryCount){
							logger.debug("Suspend or send to error node the message: " + messageText);
							nodeImpl.getMyDelegate().suspendOrSendToErrorNode(exchange, nodeName, messageText);
					  	 	localRetryCount = 0;
					  	 	noMoreMessages = true;
					     }
					  	// Only a technicalError header equal to Boolean true ends the poll with
					  	// TechnicalErrorNodeException, which AtomicFlatFileReceptacleClosure1x4
					  	// logs and absorbs; otherwise the method carries on below.
					  	if(isExchangeHeaderValue(exchange,"technicalError",true))
					  		throw new TechnicalErrorNodeException(e.getMessage(), e);
			      }

				// doing FileAct parsing here for file id
			      if (logger.isDebugEnabled())
			    	  	logger.debug("getMessage(), msg is " + msg);
		
			      // A FileAct key found in the JMSProperties header is copied into the message
			      // field FileID. A failure to set the field is logged as fatal but does not stop
			      // delivery.
			      if (msg != null) {
			         ReceptacleHeaderCollection headers = msg.getReceptacleHeaders();
			         ReceptacleHeader jmsProperties = headers.getReceptacleHeader("JMSProperties");
				       if ( jmsProperties != null ) {
				    	  String fileActKey = (String)jmsProperties.getHeaderField("FILEACT_KEY");
				    	  if ( fileActKey != null ) {
				    	  try {
				    		  logger.debug("getMessage(): Found FileAct key in jms message header.");
				    		  msg.setField("FileID", fileActKey);
				    	  } catch (MessageException me) {
				    		  logger.fatal("getMessage(): MessageException caught attempting to set the field, \'FileID\' in swift message with value of: " + fileActKey);
				    	  }
				    	}
				 	  }
			      }
			      injectMessage(msg, exchange);
			      if (logger.isDebugEnabled())
			    	  logger.debug("getMessage() - have a message : " + msg);
			    } else {
			      if (logger.isDebugEnabled())
			    	  logger.debug("getMessage() couldn't get mutex");
			    }
			  }
			  catch (ConnectorException e)
			  {
			     // Mutex errors arrive as ConnectorException from getMutex and are raised to the
			     // route as FatalCommunicationException.
			     logger.error("Unable to get message for connector " + connectorName, e);
			     throw new FatalCommunicationException("Unable to get message for connector "+connectorName, e);
			  } catch (NodeException ne){
				  // The node failure is rethrown with Fatal exception prefixed to the original's
				  // string form.
				  throw new NodeException("Fatal exception "+ne);
			  }
    	}
     }
  
	/**
	 * Returns true only when the exchange, its in-message and the header are all present and the
	 * header equals the boxed value. A header holding the String true is not equal to
	 * Boolean.TRUE, so it gives false.
	 */
	private boolean isExchangeHeaderValue(Exchange exchange, String header, boolean value) {
		if (exchange != null && exchange.getIn() != null && exchange.getIn().getHeader(header) != null
				&& exchange.getIn().getHeader(header).equals(value)) {
			return true;
		}
		return false;
	}
   
   /**
    * Looks up the mutex for this connector and endpoint and returns null when the collection has
    * none. When getMutex("consumer") succeeds, the current mutex id is recorded in
    * mutexIdentifier. The mutex is returned either way, so callers must test the consumer lock
    * themselves. MeridianException is wrapped as ConnectorException.
    */
   private  Mutex getMutex() throws ConnectorException
   {
           Mutex myMutex = null;

           try
           {
             myMutex = myMutexCollection.getMutex(connectorName, endpoint);

           if (myMutex == null)
           {
           if (logger.isDebugEnabled()) logger.debug("getMutexOK(), null mutex, cannot get mutex");
           return null;
           }
           if (myMutex.getMutex("consumer"))
             {
             mutexIdentifier = myMutex.getCurrentMutexId();
             }
           return myMutex;
           }
           catch (MeridianException e)
           {
             throw new ConnectorException(e);
           }
   }

   /**
    * Does the same lookup as getMutex, but returns true only when getMutex("consumer") succeeds,
    * after recording the current mutex id. A missing mutex gives false.
    */
   private boolean gotMutexOK() throws ConnectorException
   {
     boolean rc = false;
     try
     {
       Mutex myMutex = myMutexCollection.getMutex(connectorName, endpoint);

           if (myMutex == null)
           {
             if (logger.isDebugEnabled()) logger.debug("getMutexOK(), null mutex, cannot get mutex");
             return false;
           }

           if (myMutex.getMutex("consumer"))
       {
             mutexIdentifier = myMutex.getCurrentMutexId();
         rc = true;
       }
     }
     catch (MeridianException e)
     {
       throw new ConnectorException(e);
     }

     return rc;
   }

   /**
    * Builds a selector string from endpoint and mutexIdentifier; mutexCount is only logged. With
    * endpoint E1, mutexIdentifier 7 and haveSelector true, the result is ENDPOINT = 'E1' AND
    * MUTEX_ID <= 7. With haveSelector false it ends MUTEX_ID < 7.
    */
   private String createSelector(long mutexCount, boolean haveSelector)
   {
     logger.debug("createSelector called with mutexCount=" + mutexCount +
         ", haveSelector=" + haveSelector);
     String secondHalf;
     if (haveSelector)
       secondHalf = strSelectorHaveMutex;
     else
       secondHalf = strSelectorNoNaveMutex;

     String selector = "ENDPOINT = '" +
           endpoint +
           "'" +
           " AND " +
           secondHalf +
           Long.toString(mutexIdentifier);
     
     logger.debug("returning selector=" + selector);
     return selector;
   }

   /**
    * Calls getMutex("consumer") and records getCurrentMutexId() whatever the outcome, so
    * mutexIdentifier is refreshed before get, browse and delete calls.
    */
   private void setupMutexInfo() throws ConnectorException
   {
     try
       {
       Mutex myMutex = myMutexCollection.getMutex(connectorName, endpoint);

           if (myMutex.getMutex("consumer"))
       {
             mutexIdentifier = myMutex.getCurrentMutexId();
       }
       else     {
        mutexIdentifier = myMutex.getCurrentMutexId();
       }
     }
     catch (MeridianException e)
     {
       throw new ConnectorException(e);
     }
   }


  /**
   * Sends the message to the child receptacle under the EndPoint property, read at call time, and
   * returns the same object it was given.
   */
  @Override
  public Message putMessage(com.oblatro.meridian.userapi.Message msg) throws RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
  {
    logger.debug("putMessage(): Entering");
    logger.debug("putMessage() for node " + nodeConfig.getName() +
                 " end endpoint is " + getProperty("EndPoint") +
                 " and text of message"   +
                 " is " + msg);
    myJMSReceptacle.putMessage(msg,getProperty("EndPoint"));
  	       
    return msg;
  }/* End of putMessage(Message) */
  
  @Override
  public Reference getReference() throws NamingException {
	  return null;
  }

  /**
   * Tells the legacy connection about the get first, then reads from the child receptacle only
   * when gotMutexOK() holds; otherwise it returns null. Connector errors become
   * FatalCommunicationException.
   */
  @Override
  public Message getMessage(String key) throws RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
  {

     try
     {
       getConnection();
       MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
       myConnection.getMessage(messageTransformer, key);
       releaseConnection();
       
       if (gotMutexOK())
       {
         setupMutexInfo();
         Message msg = myJMSReceptacle.getMessage(key);
         
	       return msg;
       }
     }
     catch (ConnectorException e)
     {
       logger.error("Unable to get message for connector " + connectorName, e);
       throw new FatalCommunicationException("Unable to get message for connector "+connectorName, e);
     }
     
    
     // Couldn't get mutex so do nothing
     return null;
  }/* End of getMessage() */

  /**
   * Refreshes mutexIdentifier, notifies the legacy connection and releases it, then returns what
   * the child receptacle gives for the key.
   */
  @Override
  public Message browseMessage(String key) throws RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
  {
 
    try
    {
      setupMutexInfo();
    } catch (ConnectorException e)
    {
      logger.error("Unable to browse message for connector " + connectorName, e);
      throw new FatalCommunicationException("Unable to browse message for connector "+connectorName, e);
    }
    
    // tell generic gateway protocol connector
    getConnection();
    MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
    myConnection.browseMessage(messageTransformer, key);
    releaseConnection();
    
     return myJMSReceptacle.browseMessage(key);
  }/* End of browseMessage() */

  /**
   * Follows the same steps as browseMessage, applied to the range given by offset and count.
   */
  @Override
  public List browseContents(int offset, int count) throws RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
  {
    try
    {
      setupMutexInfo();
    } catch (ConnectorException e)
    {
      logger.error("Unable to browse message contents for connector " + connectorName, e);
      throw new FatalCommunicationException("Unable to browse message contents for connector "+connectorName, e);
    }
    
    
    // tell generic gateway protocol connector
    getConnection();
    MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
    myConnection.browseContents(messageTransformer, offset, count);
    releaseConnection();
    
    return myJMSReceptacle.browseContents(offset, count);
  }
  
  @Override
  public List browseMessages(int offset, int count) throws RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
  {
    List rc= null;
    try
    {
      setupMutexInfo();
    } catch (ConnectorException e)
    {
      logger.error("Unable to browse messages for connector " + connectorName, e);
      throw new FatalCommunicationException("Unable to browse messages for connector "+connectorName, e);
    }
    
      // tell generic gateway protocol connector
    getConnection();
    MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
    myConnection.browseMessages(messageTransformer, offset, count);
    releaseConnection();

    rc = myJMSReceptacle.browseMessages(offset, count);
    return rc;
  }/* End of browseMessages() */


  /**
   * Deletes on the legacy connection and then in the child receptacle. Each exception caught here
   * is only logged or printed, so none of them reaches the caller.
   */
  @Override
  public void deleteMessage(String key)
  {
	  try {
		setupMutexInfo();
		
		getConnection();
		myConnection.deleteMessage(key);
		releaseConnection();
		
		myJMSReceptacle.deleteMessage(key);
		
	} catch (ConnectorException e) {
		logger.error("Unable to delete message for connector " + connectorName, e);
	} catch (ReceptacleException e) {
		e.printStackTrace();
	} catch (LegacyConnectionException e) {
		e.printStackTrace();
	} catch (FatalCommunicationException e) {
		e.printStackTrace();
	} catch (RepositoryCacheException e) {
		e.printStackTrace();
	} catch (MessageException e) {
		e.printStackTrace();
	}
  }/* End of deleteMessage() */

  /**
   * Returns the label for a mode code; for example, 502 gives PUT_MESSAGE. Any code outside the
   * six constants gives null.
   */
  public static String modeAsString(int i)
  {
      String rc = null;
      switch(i) {
          case UNINITIALISED:
              rc="UNINTIALISED";
              break;
          case GET_MESSAGE:
              rc="GET_MESSAGE";
              break;
          case PUT_MESSAGE:
              rc="PUT_MESSAGE";
              break;
          case BROWSE_MESSAGE:
              rc="BROWSE_MESSAGE";
              break;
          case GET_DEPTH:
              rc="GET_DEPTH";
              break;
          case DELETE_MESSAGE:
              rc="DELETE_MESSAGE";
              break;
          default:
              break;
      }
      return rc;
  }/* End of modeAsString() */

  /*
   * The route closures of this package reach these through the receptacle; the protected members
   * of the superclasses in other packages are not visible to them.
   */
  @Override
  protected void setProjectOnThread(NamespaceBean namespace) {
      super.setProjectOnThread(namespace);
  }

  @Override
  protected void clearProjectOnThread() {
      super.clearProjectOnThread();
  }

  /**
   * disableAutoStartup is copied from nodeConfig in init().
   */
  boolean isAutoStartupDisabled() {
      return disableAutoStartup;
  }

  /**
   * This is the context that the thread routes were added to.
   */
  org.apache.camel.CamelContext getCamelContext() {
      return camelContext;
  }
}/* End of class AtomicFlatFileReceptacle */
