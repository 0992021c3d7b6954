/*
 * Abstract base for a message endpoint bound to one node and one Camel route. Subclasses supply
 * the transport through open, depth, getMessage and putMessage. init copies the node configuration
 * into fields, prepares the transformer properties and builds the ReceptacleContext, so it must
 * run before parseMessage or any notification that uses the namespaced node name. setService
 * supplies the CamelContext and setRouteId names the route; the start, stop, suspend and resume
 * methods then act on that route and post JMX Notifications, some from a separate thread. A
 * per-instance sequence counter numbers every notification this object posts.
 */
package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.management.bfi.ManagementNotificationsListener;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.LogCodes;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.management.Notification;

import org.apache.camel.CamelContext;
import org.apache.camel.Consumer;
import org.apache.camel.Exchange;
import org.apache.camel.ServiceStatus;
import org.apache.camel.SuspendableService;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public abstract class Receptacle implements ReceptacleMBean {

	/**
	 * CVS revision number for this class.
	 */
	public static final String _revision = "$Id: Receptacle.java,v 1.21.24.1.2.13 2011-04-04 14:36:52 devuser Exp $"; //$NON-NLS-1$
	public static final Object STARTED = "Started";
	public static final Object STOPPED = "Stopped";

	private static volatile Logger logger = Logger.getLogger(Receptacle.class.getName());

	/**
	 * Set from the node configuration name in init and returned by getEndpoint.
	 */
	public String nodeName;
	/**
	 * Contract a receptacle can implement to read messages by id, list messages or contents from a
	 * start position up to a maximum count, and delete a message by id.
	 */
	public interface Browsable {

		public Message getMessage(String messageId) throws
			MessageException,
			CommunicationException, RepositoryCacheException, FatalCommunicationException;

		public Message browseMessage(String messageId) throws
			MessageException,
			CommunicationException, RepositoryCacheException, FatalCommunicationException;

		public java.util.List browseMessages(int from, int max) throws
			MessageException,
			CommunicationException, RepositoryCacheException, FatalCommunicationException;

		public java.util.List browseContents(int from, int max) throws
			MessageException,
			CommunicationException, RepositoryCacheException, FatalCommunicationException;
		
		public void deleteMessage(String messageId) throws
		MessageException,
		CommunicationException, RepositoryCacheException, FatalCommunicationException;				

	}
	
	/**
	 * Defines an error handling callback handler.
	 * 
	 * Receptacles can implement this to allow a callback handler to do custom
	 * error handling of the Message/Error.
	 */
	public interface ErrorHandler {
		/**
		 * Provide a callback handler for Message errors.
		 * 
		 * @param msg The Message that could not be processed.
		 * @param errorCode The error code associated with the error.
		 * @param exception The exception that caused the error.
		 * @throws TransactionalException Can be thrown, if necessary, to indicate a transactional error.
		 */
		public void handleError(Message msg, String errorCode, Exception exception) throws TransactionalException;
	}
	
	/**
	 * Defaults to false and changes only through the setter; it is independent of whether
	 * doPostProcessing is overridden.
	 */
	protected boolean postProcessingPerformed = false;
	public boolean isPostProcessingPerformed() {
		return postProcessingPerformed;
	}

	public MessageTransformerProperties getMessageTransformerProps() {
		return msgTransformerProps;
	}

	public void setPostProcessingPerformed(boolean doesPostProcessing) {
		this.postProcessingPerformed = doesPostProcessing;
	}

	/**
	 * Does nothing here; subclasses override it to act on the Camel exchange together with the
	 * transaction context.
	 */
	public void doPostProcessing(Exchange exchange, 
			TransactionContext transactionContext) throws TransactionalException {
	}

	/**
	 * Names the Camel route that the no-argument lifecycle methods, getState and getServiceStatus
	 * act on; it stays null until setRouteId is called.
	 */
	protected String routeId;
	protected String systemName;
	/**
	 * Supplied through setNodeImpl; sendManagementNotification reads its namespace package name
	 * and node name, so it must be set before any start or stop notification is posted.
	 */
	protected Node nodeImpl;
	/**
	 * Taken from the managed service in setService; the no-argument lifecycle methods return a
	 * failure message while it is null.
	 */
	protected CamelContext camelContext;
	protected ReceptacleProperties properties;
	protected ReceptacleContext receptacleContext;
	protected String repositoryName;
	protected ApplicationContext applicationContext;
	protected MessageTransformerProperties msgTransformerProps;
	/**
	 * Each field from here to disableAutoStartup is copied from NodeConfig in init.
	 */
	protected int numberOfThreads;
	protected boolean isGenerator;
	protected int pollingInterval;
	protected int retryCount;
	protected int retryAfter;
	protected boolean isReturnNode;
	protected boolean disableAutoStartup;
	protected ManagedService managedService;
	/**
	 * Starts at 1 and is post-incremented by both sendManagementNotification and
	 * sendStateNotification, so both kinds of notification share one sequence per instance.
	 */
	private int seqNum = 1;
	
	protected NamespaceBean namespace;
	/**
	 * Built in init by the namespace from the plain node name; used as the node id in
	 * PromptableInfo and in the notification texts.
	 */
	protected String namespacedNodeName;
	
	public NamespaceBean getNamespace()	  {
		return namespace;
	}
	
	public String getNamespacedNodeName() {
		return namespacedNodeName;
	}

	/**
	 * Only sets the flag; init later overwrites disableAutoStartup with the configured value, so
	 * this call must come after init to have an effect.
	 */
	public void startPaused() {
		disableAutoStartup = true;
	}

	/**
	 * Both arguments must be non-null, and the configuration's receptacle properties must provide
	 * MessageTransformerProperties, because they are used without checks.
	 */
	public void init(NamespaceBean namespace, NodeConfig nodeConfig) throws CommunicationException,
			FatalCommunicationException, RepositoryCacheException {

		nodeName = nodeConfig.getName();
		namespacedNodeName = namespace.getNamespacedNodeName(nodeConfig.getName());
		systemName = nodeConfig.getSystem();
		properties = nodeConfig.getReceptacleProperties();
		isGenerator = nodeConfig.isGenerator();
		repositoryName = nodeConfig.getRepositoryName();
		isReturnNode = nodeConfig.isReturnNode();
		pollingInterval = nodeConfig.getPollingInterval();
		retryCount = nodeConfig.getRetryCount();
		retryAfter = nodeConfig.getRetryAfter();
		disableAutoStartup = nodeConfig.disableAutoStartup();
		numberOfThreads = nodeConfig.getThreadCount();
		this.namespace = namespace;
		
		if (logger.isDebugEnabled()) {
			logger.debug("init(), node name = " + nodeName + " system name = " + systemName
					+ " repository name = " + repositoryName + " numberofThreads = " + numberOfThreads);
		}

		// Puts the system, project and namespace onto the transformer properties that every
		// parseMessage call uses to build its transformer.
		msgTransformerProps = properties.getMessageTransformerProperties();
		msgTransformerProps.setSystemName(systemName);
		msgTransformerProps.setProjectName(namespace.getProjectName());
		msgTransformerProps.setNamespace(namespace);
		

		// A RepositoryCacheException from building the context is rethrown as a
		// CommunicationException with the RECEPT00002 log code and the original exception attached
		// as the cause.
		try {
			receptacleContext = new ContextImpl(namespace, nodeConfig);
		}
		catch(RepositoryCacheException me) {
			throw new CommunicationException(LogCodes.RECEPT00002_ERROR_GETTING_MESSAGE_TRANSFORMER,me);
		}
		
	}
	public ReceptacleContext getReceptacleContext() {
		return receptacleContext;
	}

	public abstract boolean getDepthAvailable();

	public abstract boolean canGetDepthQuickly();

	/**
	 * Subclasses implement the transport here: opening the resource, reporting depth, and reading
	 * or writing a single message.
	 */
	public abstract void open() throws CommunicationException,
			ContextException, NoMessageDefinitionException, RepositoryCacheException,
			RepositoryLoaderException, FatalCommunicationException;

	public abstract int depth() throws CommunicationException,
			RepositoryCacheException, FatalCommunicationException;

	public abstract Message getMessage() throws MessageException,
			RepositoryCacheException, CommunicationException, FatalCommunicationException;

	public abstract Message putMessage(Message message) throws
			MessageException, RepositoryCacheException,
			CommunicationException, FatalCommunicationException, UnsupportedEncodingException;
	
	/**
	 * Default is a no-op; subclasses with recoverable state override it.
	 */
	public void recover() throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException {
		
	}

	public ReceptacleProperties getProperties() {
		return properties;
	}

	/**
	 * The value is cast to String, so a non-String value throws ClassCastException and an absent
	 * key gives null.
	 */
	public String getProperty(String key) {
		Map props = properties.getProperties();
		return (String) props.get(key);
	}

	/**
	 * Builds a new MessageTransformerImpl on each call from the properties prepared in init, then
	 * deserialises the buffer.
	 */
	public Message parseMessage(String stringRepresentationOfMessage) throws
			MessageException,RepositoryCacheException, CommunicationException, FatalCommunicationException {
		if (logger.isDebugEnabled())
			logger.debug("parsemessage buffer: " + stringRepresentationOfMessage);
		MessageTransformer messageTransformer = new MessageTransformerImpl(
			msgTransformerProps);
		Message meridianMessage = messageTransformer
				.deserialise(stringRepresentationOfMessage);
		return meridianMessage;
	}

	/**
	 * Same as the one-argument form, but passes the full message name through to deserialise.
	 */
	public Message parseMessage(String stringRepresentationOfMessage,String fullMessageName)
				throws MessageException,RepositoryCacheException, CommunicationException, FatalCommunicationException {
		if (logger.isDebugEnabled())
			logger.debug("parsemessage() buffer: " + stringRepresentationOfMessage);
		MessageTransformer messageTransformer = new MessageTransformerImpl(
			msgTransformerProps);
		Message meridianMessage = messageTransformer
			.deserialise(stringRepresentationOfMessage,fullMessageName);
		return meridianMessage;
	}
	public void listenAndConsume() throws Exception {

	}
	/**
	 * Derives camelContext from the service, so a null argument throws here, and the route methods
	 * need this call first.
	 */
	public void setService(ManagedService managedService){		
		this.managedService = managedService;
		this.camelContext = managedService.getService(); 
	}

	public String getRouteId()
	{
       return routeId;
	}
	public void setRouteId(String routeId)
	{
		this.routeId=routeId;
	}
	public void setApplicationContext(ApplicationContext applicationContext) {
		if (logger.isDebugEnabled())
			logger.debug("Setting App Context on Receptacle for appContext: " + applicationContext.toString());
		this.applicationContext = applicationContext;
	}
	/**
	 * The three exchange counters return null in this base class.
	 */
	public String getExchangesCompleted() {
		return null;
	}
	public String getExchangesFailed() {
		return null;
	}
	public String getExchangesTotal() {
		return null;
	}
	@Override
	public String getListenerId() {
		return routeId;
	}

	/**
	 * The status lookup's result is not used; the returned text is the route object's toString,
	 * which sendManagementNotification appends to its message.
	 */
	@Override
	public String getState() {
		camelContext.getRouteStatus(routeId).isSuspended();
			return (camelContext.getRoute(routeId)).toString();
	}

	@Override
	public String getEndpoint() {
		return nodeName;
	}
	/**
	 * Stops the route given as the argument rather than the field, and waits for it. Any
	 * exception, including one from a null context, becomes the failure text, and no notification
	 * is posted.
	 */
	public String stopListening(final String routeId){
		try{
			camelContext.stopRoute(routeId);
			return routeId + " has stopped listening";
		}
		catch (Exception e) {
			return routeId + " could not be stopped, check the service is running";
		}
		
	}
	/**
	 * stopRoute runs on a new thread, so the success text and the notification are produced
	 * without waiting for the route to stop. Failures inside the thread are only logged.
	 */
	@Override
	public String stopListening(){
		try
		{		
			final CamelContext context = camelContext;
			if ( context == null )
				return "Unable to stop Camel route with id " + routeId;
		
			Runnable commandRunnable = new Runnable() {
	             @Override
	             public void run()  {
		             try {
		            	 context.stopRoute(routeId);
		             } catch (Exception e) {
		            	 logger.error("Unable to stop Camel route with id " + routeId);
		             }
	             } 
	      };
	      Thread commandThread = new Thread(commandRunnable);
	      commandThread.start();
		  if(logger.isDebugEnabled())
		    logger.debug ("============ BFI Listener: stopped Listener with routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");	
		
		  // The notification includes getState(), read at this moment, which can be before the
		  // background stop has finished.
		  sendManagementNotification();
			return routeId + " has stopped listening";
		}
		catch (Exception e) {
			return routeId + " could not be stopped, check the service is running";
		}
	}
	
 

	/**
	 * Suspends the given route on the calling thread. A failed suspend is only logged, and the
	 * success text is still returned.
	 */
	public String suspendListening(String routeId)
	{
		 try {
		   camelContext.suspendRoute(routeId);
		  } catch (Exception e) {
		   logger.error("Unable to suspend Camel route with id " + routeId);
		  }
		  if (logger.isDebugEnabled())
		  logger.debug("============ BFI Listener: suspended Route routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");
		return routeId + " has been suspended from listening";
	}
	

	/**
	 * Unlike stop, resume and start, this suspends on the calling thread. Because the inner catch
	 * only logs, the PAUSED notification is posted even when suspendRoute fails.
	 */
	@Override
	public String suspendListening() {
		
		try
		{

			 final CamelContext context = camelContext;
			if ( context == null )
				return "Unable to suspend Camel route with id " + routeId;

			try {
				   context.suspendRoute(routeId);
				  } catch (Exception e) {
				   logger.error("Unable to suspend Camel route with id " + routeId);
				  }
				  logger.debug("============ BFI Listener: suspended Route routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");
				sendSuspendedNotification();
				
				return routeId + " has been suspended from listening";
		
		}
		catch (Exception e) {
			return routeId + " could not be suspended, check the service is running";
		}
	}

	/**
	 * Suspends on a background thread like stopListening, then posts the in-error notification
	 * without waiting for the suspend to finish.
	 */
	public String suspendNodewithErrorNotification() {
		
		try
		{
			
			 final CamelContext context = camelContext;
			if ( context == null )
				return "Unable to suspend Camel route with id " + routeId;
					
			Runnable commandRunnable = new Runnable() {
		             @Override
		             public void run()  {
			            
						try {
							context.suspendRoute(routeId);
						} catch (Exception e) {
							 logger.error("Unable to suspend Camel route with id " + routeId);
					
						}     	 
		             } 
		      };
		      Thread commandThread = new Thread(commandRunnable);
		      commandThread.start();
			  if(logger.isDebugEnabled())
			    logger.debug ("============ BFI Listener: suspended Route routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");	
			sendInErrorNotification();
			
			return routeId + " has been suspended from listening";
		}
		catch (Exception e) {
			return routeId + " could not be suspended, check the service is running";
		}
	}
	/**
	 * The source of management notifications is the fully qualified runtime class name of the
	 * subclass.
	 */
	public String toManagementString() {
		return this.getClass().getName();
	}
	/**
	 * The message joins the package name, the node name, a space and getState(); for example,
	 * package "pkg." and node "Orders" give "pkg.Orders " followed by the route text. A
	 * RepositoryCacheException is only printed. Other exceptions reach the caller, where the
	 * lifecycle methods turn them into failure text.
	 */
	protected void sendManagementNotification() {
		try {
			RepositoryCache repCache = RepositoryCache.getInstance();
			Notification n = new Notification("NodeStateNotification", toManagementString(), seqNum ++, this.nodeImpl.getMyNamespace().getPackageName()+this.nodeImpl.getName()+ " "+getState());
			repCache.getManagementNotificationsListener().addNotification(n);
		} catch (RepositoryCacheException e) {
			
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Goes straight to the ManagementNotificationsListener singleton and uses the node info as the
	 * notification source, unlike sendManagementNotification, which goes through RepositoryCache.
	 */
	protected void sendStateNotification(PromptableInfo prompatableInfo,
			String message) {
		Notification nodeStateNotification = new Notification("NodeStateNotification",
				prompatableInfo, seqNum++, message);
		ManagementNotificationsListener.getInstance().addNotification(nodeStateNotification);
	}

	/**
	 * Posts state 4 with a PAUSED message.
	 */
	public void sendSuspendedNotification() {
		PromptableInfo info = getPromptableInfo(4);
		String notifMessage = "Node ID : " + namespacedNodeName
				+ "of Repository ID : " + repositoryName + " is PAUSED. ";
		sendStateNotification(info, notifMessage);
	}

	/**
	 * Posts state 5 with a RUNNING message.
	 */
	public void sendResumedNotification() {
		PromptableInfo info = getPromptableInfo(5);
		String notifMessage = "Node ID : " + namespacedNodeName
				+ "of Repository ID : " + repositoryName + " is RUNNING. ";
		sendStateNotification(info, notifMessage);
	}
	/**
	 * Identifies the node by server ID, repository name and namespaced node name, and returns a
	 * new NodeInfo each call. This class passes 4 for paused, 5 for running and 6 for paused due
	 * to error.
	 */
	public PromptableInfo getPromptableInfo(int promptState) {

		RepositoryInstanceID repInstanceID = RepositoryInstanceID
				.getInstance((Management.getInstance().getServerID()),
						repositoryName);
		NodeID nodeID = NodeID.getInstance(repInstanceID, namespacedNodeName);
		NodeInfo nodeInfo = new NodeInfo(nodeID);
		nodeInfo.setState(promptState);
		return nodeInfo;
	}

	/**
	 * Posts state 6 with a message saying the node is PAUSED due to error.
	 */
	public void sendInErrorNotification() {
		PromptableInfo info = getPromptableInfo(6);
		info.setState(6);
		String notifMessage = "Node ID : " + namespacedNodeName
				+ "of Repository ID : " + repositoryName + " is PAUSED due to error. ";
		
		sendStateNotification(info, notifMessage);
	}
	
	/**
	 * Resumes on the calling thread and posts no notification; any exception becomes the failure
	 * text.
	 */
	public String resumeListening(String routeId)
	{
		
		 try {
			   camelContext.resumeRoute(routeId);
			  
			   
			} catch (Exception e) {
				return routeId + " could not be resumed, check the service is running";
			}
			return routeId + " is now listening";
	}
	/**
	 * resumeRoute runs on a new thread; the RUNNING notification and the success text do not wait
	 * for it. Failures are logged with the full exception.
	 */
	@Override
	public String resumeListening() {
		
		try
		{
			final CamelContext context = camelContext;
			if ( context == null )
				return "Unable to resume Camel route with id " + routeId;
		
			Runnable commandRunnable = new Runnable() {
	             @Override
	             public void run()  {
		             try {
		            	 context.resumeRoute(routeId);
		             } catch (Exception e) {
		            	 logger.error("Unable to resume Camel route with id " + routeId, e);
		             }
	             } 
	      };
	      Thread commandThread = new Thread(commandRunnable);
	      commandThread.start();
		  if(logger.isDebugEnabled())
		    logger.debug ("============ BFI Listener: resumed Route routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");	
		
		  sendResumedNotification();
			return routeId + " is now listening";
		}
		catch (Exception e) {
			return routeId + " could not be resumed, check the service is running";
		}
	}
	/**
	 * Starts the route on a new thread and posts a management notification, not a state
	 * notification; the success text does not mean the route has started yet.
	 */
	@Override
	public String startListening() {
		
		try
		{
			final CamelContext context = camelContext;
			if ( context == null )
				return "Unable to start Camel route with id " + routeId;
		
			Runnable commandRunnable = new Runnable() {
	             @Override
	             public void run()  {
		             try {
		            	 context.startRoute(routeId);
		             } catch (Exception e) {
		            	 logger.error("Unable to start Camel route with id " + routeId + ".  Exception is " + e.getMessage());
		             }
	             } 
	      };
	      Thread commandThread = new Thread(commandRunnable);
	      commandThread.start();
		  if(logger.isDebugEnabled())
		    logger.debug ("============ BFI Listener: started Route routeId : " + routeId + " for camelContext - " + camelContext.getName() + " =============");	
		
		  sendManagementNotification();
			return routeId + " has started and is now listening";
		}
		catch (Exception e) {
			return routeId + " could not be started, check the service is running";
		}
		
	}
	/**
	 * Starts the given route on the calling thread without a notification; a null context or a
	 * Camel failure both give the failure text.
	 */
	public  String startListening(String routeId )
	{
		
		try
		{
						
			  camelContext.startRoute(routeId);
			return routeId + " has started and is now listening";
		}
		catch (Exception e) {
			return routeId + " could not be started, check the service is running";
		}
		
	}

	public void setNodeImpl(Node node) {
		nodeImpl = node;
	}
	/**
	 * Acts only for return nodes. It records the return code, the return message and the current
	 * thread id. A context that already has a thread id or a return message is left as it is, so
	 * the first value recorded is kept. originalMsg must be a MessageImpl.
	 */
	protected void setTransactionContext(Message originalMsg, Message returnMsg,
			long returnCode) {
		if (isReturnNode){ // Return node
			// The thread id is written in decimal; for example, thread 42 gives "42".
			String threadID = String.valueOf(Thread.currentThread().getId());
			
			if (logger.isDebugEnabled())
				logger.debug("Setting transactionContext with threadID = "+ threadID);
			
			TransactionContext transactionContext = ((MessageImpl)originalMsg).getTransactionContext();
			if (transactionContext == null){
				if (logger.isDebugEnabled())
					logger.debug("transactionContext was null. Setting transactionContext on node " + nodeName
					+".\nthreadID = "+ threadID + ".\nreturnCode = "+ returnCode	+ ".\nreturnMsg = "	+  returnMsg.getMessageName());

				transactionContext = new TransactionContext();
				transactionContext.setReturnCode(returnCode);
				transactionContext.setReturnMessage(returnMsg);
				transactionContext.setThreadID(threadID);
			}
			else if(transactionContext.getThreadID().isEmpty() && 
					transactionContext.getReturnMessage() == null){
				if (logger.isDebugEnabled())
					logger.debug("Setting transactionContext on node "
							+ nodeName	+ ".\nthreadID = "+ threadID + ".\nreturnCode = "
							+ returnCode+ ".\nreturnMsg = "
							+ returnMsg.getMessageName());
				transactionContext.setReturnCode(returnCode);
				transactionContext.setReturnMessage(returnMsg);
				transactionContext.setThreadID(threadID);
			}
		}
	}
	/**
	 * Returns Camel's status for the route named by routeId.
	 */
	public ServiceStatus getServiceStatus() {
		return camelContext.getRouteStatus(routeId);
	}
	
	/**
	 * Returns true only for consumers implementing SuspendableService; a null consumer gives
	 * false.
	 */
	private boolean isSuspendableService(Consumer consumer) {
		return consumer instanceof SuspendableService;
	}

}
