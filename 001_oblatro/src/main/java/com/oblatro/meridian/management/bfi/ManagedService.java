package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.control.management.MBeanNaming;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.config.MeridianRepositoryConfigProperties;
import com.oblatro.meridian.repository.loader.RepositoryDocClassLoader;
import com.oblatro.meridian.repository.loader.RepositoryDocFileLoader;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeState;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.node.pojo.impl.NodeImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.camel.RegistryOptions;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.IGenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableEngine;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableEngineImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.util.MeridianContext;
import com.oblatro.meridian.util.deployment.WorkflowDeployment;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.apache.camel.CamelContext;
import org.apache.camel.Converter;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.Route;
import org.apache.camel.ServiceStatus;
import org.apache.camel.spi.ExecutorServiceManager;
import org.apache.camel.spi.ThreadPoolProfile;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.MDC;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.SingletonBeanRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.core.env.Environment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jmx.export.annotation.ManagedOperation;

/**
 * Spring-managed service wrapping one integration flow's Camel context. Lifecycle order is:
 * constructor runs init(), then setApplicationContext, then afterPropertiesSet (config,
 * management, Camel setup, node registry), and listeners and user promptables start on the first
 * ContextRefreshedEvent. The old path starts them from start() when oldStartup is set.
 */
public class ManagedService  extends NotificationBroadcasterSupport implements ApplicationListener, ManagedServiceMBean, ApplicationContextAware, InitializingBean, DisposableBean, ManagedServiceStarter {
	public static final String _revision = "$Id $";

	/**
	 * State that determines if the flow starts up using the old startup sequence,
	 * where listeners and user promptables are started from start().
	 */
	boolean oldStartup = false;

	private Logger logger = LoggerFactory.getLogger(ManagedService.class.getName());

	/**
	 *  The services default namespace.
	 *  You can use this to pull out details of the repo info that this service is running on.
	 */
	protected NamespaceBean namespace;

	/** Allows access to the repo cache class object */
	protected RepositoryCache repCache;

	/**
	 * The RegistryOptions class (name) to be used by this service implementation.
	 */
	protected String registryOptionsClass;

	/**
	 * Contains all the nodes loaded by this service.
	 *
	 * Nodes are not registered to this map until their getNode() method is called, so this map may not
	 * be in sync with nodes created from the node map in the repo cache.
	 */
	private ConcurrentHashMap<String,Node> nodes;

	/**
	 * Guards onApplicationEvent so listeners and promptables start at most once, even when the
	 * context is refreshed more than once. It is volatile so a refresh on another thread sees the
	 * flag.
	 */
	private volatile boolean startListenersCalled = false;

	/**
	 * Holds the TX node instance driving the service, created on the first call to getTxNode().
	 */
	protected TXNode txNode;

	/**
	 * Contains all the userPromptables loaded by this service.
	 *
	 * User promptables will be lazy registered to these maps only when their UserPromptableEngine is loaded into
	 * memory, therefore this maps may not contain all User promptables, and might not map 1-1 with the user promptables
	 * loaded to the repo map.
	 *
	 */
	private ConcurrentHashMap<String,UserPromptableEngine> userPromptables;
	/**
	 * Assigned by setupCamelContext or by the constructors that take a context. Every management
	 * operation dereferences it, so none may be called before one of those has run.
	 */
	private CamelContext camelContext;

	private ApplicationContext applicationContext;

	/**
	 * Min threadpool size for this service. Default is 20
	 */
	private int minThreadPoolSize = 20;

	/**
	 * Max threadpool size for this service. Default is 100
	 */
	private int maxThreadPoolSize = 100;

	/**
	 * Shutdown timeout for this service. Default is 30 seconds
	 */
	private int camelShutdownTimeout = 30;

	/**
	 * Static, so the value read from the last service to run registerManagementAndNotifications
	 * applies to every ManagedService in the JVM.
	 */
	public static boolean managementConsoleEnabled=false;

	public static ManagementNotificationsListener managementNotificationListener;

	@Autowired
	private WorkflowDeployment workflowDeployment;


	public NamespaceBean getNamespaceBean() {
		return namespace;
	}

	/**
	 * The notification's sequence number comes from a shared static counter that is incremented
	 * without synchronization. repCache must already hold a notifications listener, which
	 * registerManagementAndNotifications creates.
	 */
	private void sendManagementNotification()	{
		Notification n = new Notification(
				"FlowStateNotification",
				repCache.getManagementNotificationsListener(),
				ManagementNotificationsListener.seqNum++,
				getServiceId()+" service status "+getServiceStatus());
		 repCache.getManagementNotificationsListener().addNotification(n);
	}


	/** {@inheritDoc} */
	@Override
	@ManagedOperation()
	public String getServiceStatus() {
		return camelContext.getStatus().toString();
	}


	/** {@inheritDoc} */
	@Override
	@ManagedOperation(description="")
	public String getListeners(){
		return camelContext.getName() + " contains the following listeners " + Codec.structuredListToString("", camelContext.getRoutes());
	}

	/**
	 * Get the user promptables map
	 *
	 * @return user promptables map
	 */
	public Map<String,UserPromptableEngine> getUserPromptables(){
		return userPromptables;
	}


	/** {@inheritDoc} */
	@Override
	@ManagedOperation(description="")
	public int getNumberOfListeners() {
		return camelContext.getRoutes().size();
	}

	@ManagedOperation(description="")
	public String getServiceId(){
		return camelContext.getName();
	}

	public void init(){
		// The MDC keys tag every log line from this thread with the project and flow. The same two
		// puts repeat at each entry point because MDC is per thread.
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		ComponentDesignator.setComponent("Repository");
		logger.debug("init()");

		// Repository docs and classes are loaded without decryption for all users of these
		// loaders, since the flags are static.
		RepositoryDocClassLoader.setIgnoreEncryption(true);
		RepositoryDocFileLoader.setIgnoreEncryption(true);

		// The application context is still null when this runs from the constructors, because
		// setApplicationContext comes later.
		repCache = RepositoryCache.updateCache(namespace,null,true,applicationContext);

		// nodes is created only here, so getNode and getNodes depend on init() having run.
		if(nodes==null){
			nodes = new ConcurrentHashMap<String,Node>();
		}
	}


	public String getRegistryOptionsClass() {
		return registryOptionsClass;
	}


	/**
	 * Constructor that initializes a config repository for this integration flow.
	 * 
	 * The camel context is set up later, in afterPropertiesSet().
	 * 
	 * @param integrationFlowPath
	 * 		the name (bean name) of the integration flow to be initialized
	 */
	public ManagedService(String integrationFlowPath) {
		namespace = new NamespaceBean(integrationFlowPath);
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		logger.debug("ManagedService (1) - " + namespace.toString());
		init();

	}

	/**
	 * Constructor for use by Spring application, to initialize this service for use with spring.
	 *
	 * @param integrationFlowPath
	 * 		The name of the bean containing all the configuration information for this service.
	 * @param registryOptionsClass
	 * 		The name (bean name) of the registry options class to be used in setting up the registry options for this service.
	 */
	public ManagedService(String integrationFlowPath, String registryOptionsClass) {
		// Any failure is logged and swallowed, so the bean can still be built with a null or
		// partly set repCache.
		try {
			namespace = new NamespaceBean(integrationFlowPath);
			MDC.put("repositoryName", namespace.getProjectName());
			MDC.put("component", namespace.getIntegrationFlowName());
			this.registryOptionsClass = registryOptionsClass;


			logger.debug("ManagedService - " + integrationFlowPath + "\n RegistryeOptionsClass: " + registryOptionsClass);

			init();
		} catch(Exception exception) {
			logger.error("Exception thrown in the constructor ", exception);
		}


	}

	/**
	 * Constructor that looks up the camel context bean named after the integration flow
	 * in the given application context and starts it.
	 */
	public ManagedService(String integrationFlowPath, ApplicationContext applicationContext) {
		namespace = new NamespaceBean(integrationFlowPath);
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		logger.debug("ManagedService (2) - " + namespace.toString());
		init();
		// The Camel context bean is looked up by the flow path plus "Service". For example, flow
		// "payments" uses the bean "paymentsService".
		camelContext = (CamelContext) applicationContext.getBean(integrationFlowPath + "Service");
		// Start failures are ignored here. The status can be checked later through
		// getServiceStatus.
		try {
			camelContext.start();
		} catch (Exception e) {
		}
	}


	/**
	 * Constructor that uses and starts the given camel context.
	 *
	 * @param integrationFlowPath
	 */
	public ManagedService(String integrationFlowPath, CamelContext context) {
		namespace = new NamespaceBean(integrationFlowPath);

		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		logger.debug("ManagedService (3) - " + namespace.toString());
		init();
		camelContext = context;
		if (logger.isDebugEnabled()) logger.debug(" setting Service default context");
		try {
			camelContext.start();
			if (logger.isDebugEnabled()) logger.debug(" setting service camel.started() ");
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug(" setting service camel.start() could not be started");

		}

	}

	/**
	 * Constructor that also sets the application context and the registry options.
	 * @param integrationFlowPath
	 * @param applicationContext
	 * @param registryOptionsClass
	 */
	public ManagedService(String  integrationFlowPath,
						  ApplicationContext applicationContext,
						  String registryOptionsClass) {
		// The delegated constructor starts the Camel context before the application context is set
		// on this object.
		this(integrationFlowPath, applicationContext);
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		setApplicationContext(applicationContext);

		setupRegistryOptions(integrationFlowPath,registryOptionsClass);

	}

	private void setupRegistryOptions(String integrationFlowName, String registryClassName) {
		this.registryOptionsClass = registryClassName;

		try {
			// A null or empty class name means no registry options are applied.
			if ((registryClassName != null) && (!registryClassName.equals(""))) {
				RegistryOptions registryOptions = repCache.getRegistryClass(registryClassName);
				if(registryOptions != null){
					// The application context must be a ConfigurableApplicationContext to expose
					// its bean registry. Otherwise the cast fails, and the failure is logged
					// below.
					ConfigurableApplicationContext configrableContext = (ConfigurableApplicationContext) this.applicationContext;
					SingletonBeanRegistry registry = configrableContext.getBeanFactory();
					registryOptions.setRegistryOptions(registry);
				} else {
					logger.error("Unable to instantiate registry options class " +registryClassName+" on service " +getServiceId());
				}
			}
		} catch (Exception e) {
			logger.error("Unable to instantiate registry options class "+registryClassName+" on service " +integrationFlowName,e);
		}
	}

	private void setupCamelContext() {
	    // Check to find the CamelContext which match this integration flow name
		camelContext = (CamelContext) applicationContext.getBean(namespace.getIntegrationFlowName() + "Service");
		
		try {
			// If the property is missing or cannot be read, the shutdown timeout stays at 30.
			camelShutdownTimeout = MeridianInstallationProperties.getInstance().getIntegerProperty("meridian.camelshutdown.timeout");
		}
		catch (Exception e) {
			logger.warn("Unable to read meridian.camelshutdown.timeout property setting the default value "+camelShutdownTimeout);
		}

		camelContext.getShutdownStrategy().setTimeout(camelShutdownTimeout);
		ExecutorServiceManager serviceManager = camelContext.getExecutorServiceManager();
		ThreadPoolProfile defaultProfile = serviceManager.getDefaultThreadPoolProfile();

		// Per-flow external settings are applied first. The checks below then replace only values
		// still equal to 10 or 20, so an external setting of exactly 10 or 20 is also replaced by
		// minThreadPoolSize or maxThreadPoolSize.
		overrideMinMaxThreadPoolSizeFromExtConfig(defaultProfile);

		//override pool sizes still at the camel defaults
		if (defaultProfile.getPoolSize().intValue() == 10)
			defaultProfile.setPoolSize(minThreadPoolSize);
		// For example, a profile left at 10/20 becomes 20/100 with the field defaults.
		if (defaultProfile.getMaxPoolSize().intValue() == 20)
			defaultProfile.setMaxPoolSize(maxThreadPoolSize);
	}
	/**
	 * Override the camelContext defaultThreadPool min/max size with the settings from the external properties
	 * @param defaultProfile
	 */
	private void overrideMinMaxThreadPoolSizeFromExtConfig(
			ThreadPoolProfile defaultProfile) {
		
		try{
		// The key is "<flowName>.minThreadPoolSize", for example "payments.minThreadPoolSize". If
		// the value is absent, the pool size is left unchanged.
		String minThreadPoolPropKey = new StringBuilder().append(namespace.getIntegrationFlowName()).append(".").append("minThreadPoolSize").toString();
		Integer minThreadPoolPropValue = MeridianRepositoryConfigProperties.getInstance().getIntegerProperty(minThreadPoolPropKey);
		if(minThreadPoolPropValue != null){
			defaultProfile.setPoolSize(minThreadPoolPropValue);
		}
		String  maxThreadPoolPropKey = new StringBuilder().append(namespace.getIntegrationFlowName()).append(".").append("maxThreadPoolSize").toString();
		Integer maxThreadPoolPropValue = MeridianRepositoryConfigProperties.getInstance().getIntegerProperty(maxThreadPoolPropKey);
		if(maxThreadPoolPropValue != null){
			defaultProfile.setMaxPoolSize(maxThreadPoolPropValue);
		}
		}catch(Exception ex){
			logger.warn("Unable to set min or max thread pool size from Repository Config Properties. Setting default values from Repository jar. ",ex);
		}		
	}

	/**
	 * Converter method to convert byte[] to String.<br>
	 *
	 * Used mainly to convert byte[] message payloads to Strings.
	 *
	 * The charset is taken from the exchange's CamelCharsetName property, otherwise the
	 * platform default charset is used.
	 *
	 * @param data
	 * @param exchange
	 * @return
	 */
	@Converter
	public static String toString(byte[] data, Exchange exchange) {
		// This falls back to the platform default charset when there is no exchange, no
		// CamelCharsetName property, or the named charset cannot be used.
		if (exchange != null) {
			String charsetName = exchange.getProperty("CamelCharsetName",String.class);
			if (charsetName != null) {
				try {
					return new String(data,charsetName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new String(data);
	}

	@Override
	public CamelContext getService() {
		return this.camelContext;
	}

	/**
	 * Turns tracing on and off.
	 *
	 * @param trace true to turn tracing on, false to turn it off
	 */
	@Override
	@ManagedOperation(description="Set Service trace on/off")
	public void setTracing(boolean trace) {
		camelContext.setTracing(trace);
	}


	@Override
	@ManagedOperation(description="Resume Bfi Service")
	public String resumeService() throws Exception{
		camelContext.resume();
		sendManagementNotification();
		return camelContext.getName() + " successfully resumed";
	}


	@Override
	@ManagedOperation(description="Suspend Bfi Service")
	public String suspendService() throws Exception{
		camelContext.suspend();
		sendManagementNotification();
		return camelContext.getName() + " successfully suspended";
	}

	@Override
	@ManagedOperation(description="Start Bfi Service")
	public String startService() throws Exception{
		camelContext.start();
		sendManagementNotification();
		return camelContext.getName() + " successfully started";
	}

	@Override
	@ManagedOperation(description="Stop Bfi Service")
	public String stopService() throws Exception{
		camelContext.stop();
		sendManagementNotification();
		return camelContext.getName() + " successfully stopped";
	}

	/**
	 * This only stops the context. Unlike stopService, it sends no management notification.
	 */
	@Override
	@ManagedOperation(description="Stop Bfi Service")
	public String unInstallService() throws Exception{
		camelContext.stop();
		return camelContext.getName() + " successfully stopped";
	}


	/**
	 * Get the configuration for a specified node
	 *
	 * @param nodeName name of the node to get configuration of
	 * @return node configuration
	 * @throws RepositoryCacheException
	 */
	protected NodeConfig getNodeConfig(String nodeName) throws RepositoryCacheException {
		return repCache.getNodeConfig(namespace,nodeName);
	}

	@Override
	@ManagedOperation(description="Starts all stopped listeners in this integration flow")
	public String startListeners() throws Exception{
		List<Route> routes = camelContext.getRoutes();
		for(Route r : routes) {
			// Only routes that are currently Stopped are touched. Routes in any other state are
			// left as they are.
			if(camelContext.getRouteStatus(r.getId()) == ServiceStatus.Stopped) {
				if (logger.isDebugEnabled()) logger.debug("About to start listener with id " +r.getId());
				camelContext.startRoute(r.getId());
			}
		}
		return "Successfully started all stopped listeners in integration flow " + camelContext.getName();
	}

	@Override
	@ManagedOperation(description="Stops all started listeners in this integration flow")
	public String stopListeners() throws Exception{
		List<Route> routes = camelContext.getRoutes();
		for(Route r : routes) {
			if(camelContext.getRouteStatus(r.getId()) == ServiceStatus.Started) {
				if (logger.isDebugEnabled()) logger.debug("About to stop listener with id " +r.getId());
				camelContext.stopRoute(r.getId());
			}
		}
		return "Successfully stopped started listeners in integration flow " + camelContext.getName();
	}

	@Override
	@ManagedOperation(description="Resume all listeners in this integration flow")
	public String resumeListeners() throws Exception{
		List<Route> routes = camelContext.getRoutes();
		for(Route r : routes) {
			// Resume applies to routes reported as Stopped. Suspended routes are not matched by
			// this check.
			if(camelContext.getRouteStatus(r.getId()) == ServiceStatus.Stopped) {
				if (logger.isDebugEnabled()) logger.debug("About to resume listener with id " +r.getId());
				camelContext.resumeRoute(r.getId());
			}
		}
		return "Successfully resumed listeners on integration flow " + camelContext.getName();
	}

	@Override
	@ManagedOperation(description="Suspend all listeners in this integration flow")
	public String suspendListeners() throws Exception{
		List<Route> routes = camelContext.getRoutes();
		for(Route r : routes) {
			if(camelContext.getRouteStatus(r.getId()) == ServiceStatus.Started) {
				if (logger.isDebugEnabled()) logger.debug("About to suspend listener with id " +r.getId());
				camelContext.suspendRoute(r.getId());
			}
		}
		return "Successfully suspended listeners on integration flow " + camelContext.getName();
	}


	/**
	 * Get an instance of node of the provided node name.
	 *
	 * This method is for non-tx node's only
	 *
	 * @param nodeName the name of the node to be loaded.
	 * @return the repository node
	 * @exception Exception when unable to load the node
	 */
	@Override
	public Node getNode(String nodeName) throws Exception {
		Node node;
		// The node is opened once, when first requested, and then cached by name. Two concurrent
		// first calls can each open a node, and the later put wins.
		if (getNodes().containsKey(nodeName)) {
				node = getNodes().get(nodeName);
		} else {
			node = getNodeFromCache(nodeName);
			node.getMyDelegate().openNode(nodeName,null);
			nodes.put(nodeName,node);
		}
		return node;
	}

	/**
	 * Get an instance of node <br>
	 * This returns a node from spring cache
	 * 
	 *
	 * @return the repository node
	 * @exception Exception when unable to load the node
	 */
	public Node getNode() throws Exception {
		// Each call returns a freshly set-up nodeProcessor bean. It is not added to the nodes map.
		Node node = (Node) applicationContext.getBean("nodeProcessor");
		try{
			node.setup(repCache, this, applicationContext, namespace);
		}catch(Exception e){
			throw new MeridianRuntimeException(e);
		}
		
		return node;
	}

	public UserPromptableEngine getUserPromptable(String promptableName) {
		UserPromptableEngine promptable = null;
		// userPromptables is null until startUserPromptables runs in unpaused mode, so this call
		// throws before then.
		if(getUserPromptables().containsKey(promptableName)) {
			promptable = getUserPromptables().get(promptableName);
		}
		return promptable;
	}

	/**
	 * Get an instance of a tx node <br>
	 *
	 * @return the repository node
	 * @exception Exception when unable to load the node
	 */
	public TXNode getTxNode() throws Exception {
		// The TX node is created lazily and cached. The check is not synchronized.
		if(this.txNode!=null){
			return txNode;
		}else{
			txNode = (TXNode) applicationContext.getBean("txNodeBean");
			try{
				txNode.setup(repCache, this, applicationContext, namespace);
			} catch(Exception e){
				throw new MeridianRuntimeException(e);
			}
			return txNode;
		}
	}

	/**
	 * Get a Node from the repository for this service<br>
	 * 
	 * Method is private and needs to be called on via getNode()
	 *
	 * @param nodeName the name of the node to be loaded.
	 * @return the repository node
	 */
	private Node getNodeFromCache(String nodeName){

		Node node = (Node) applicationContext.getBean("nodeProcessor");
		try {
			node.setup(repCache, this, applicationContext, namespace, nodeName);
		} catch (Exception e) {
			throw new MeridianRuntimeException(e);
		}
		return node;

	}

	@Deprecated
	public Node getNonTxNode(String nodeName) throws Exception {
		return getNonTxNode(null, nodeName);
	}
	
	/**
	 * Get a Node from the repository for the default namespace
	 * 
	 * This method is for non-tx node's only
	 * 
	 *  
	 * @param integrationFlowName The integration flow name containing this node.
	 * @param nodeName - The name of node to be loaded 
	 * @return the repository node
	 * @exception Exception when unable to load node
	 */
	public Node getNonTxNode(String integrationFlowName, String nodeName) throws Exception {

		// A new NodeImpl is built each time instead of taking the Spring bean, and it is opened
		// immediately.
		Node node = new NodeImpl();
		
		try {
			NamespaceBean namespaceBean;
			// With a blank flow name, the namespace is taken from the node registry for that node
			// name, which relies on registerAllNodesToRegistry having run.
			if (Text.isBlank(integrationFlowName)) {
				namespaceBean = NodeRegistry.getInstance().getNamespaceBean(nodeName);
			} else {
				namespaceBean = new NamespaceBean(integrationFlowName);
			}
			
			node.setup(repCache, this, applicationContext, namespaceBean, nodeName);
			node.getMyDelegate().openNode(nodeName,null);
		} catch (Exception e) {
			throw new MeridianRuntimeException(e);
		}
		return node;
	}

	/**
	 * Gets the stack trace of the specified throwable, an utility method
	 * @param aThrowable
	 * @return
	 */
	public  static String getStackTrace(Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}


	/**
	 * Called when setting up a managed service 
	 * 
	 * Loads externalised contexts, registers management, sets up the camel context and registry options,
	 * starts the namespace mapper and registers this flows nodes to the node registry.
	 */
	public void afterPropertiesSet() throws Exception {
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		logger.debug("ManagedService - afterPropertiesSet() for " + namespace.getIntegrationFlowName());

		boolean init = false;
		try {
		// Order matters here. External bean definitions must be loaded before Camel and the
		// registry options read the bean factory, and management must be enabled before listeners
		// are registered.
		this.checkUpdateExternalContexts();
		registerManagementAndNotifications();
		setupCamelContext();
		setupRegistryOptions(namespace.getIntegrationFlowName(),registryOptionsClass);
	    startNamespaceMapper(repCache.getNodeNames(namespace.getIntegrationFlowName()));
		if(MeridianInstallationProperties.getInstance().isMeridianSecurityEnabled())
			repCache.setSecurity(namespace);
		// Registering calls getNode, which opens each node once and caches it.
		registerAllNodesToRegistry(repCache.getNodeNames(namespace.getIntegrationFlowName()));
		init = true;
		}
		catch (Exception e) {
			init = false;
			logger.error(getStackTrace(e));
			throw e;
		}
	}

	/**
	 * Registers all of this services nodes to the node registry
	 * @param nodeNames
	 * 		The list of node names for this integration flow. If nodeNames is null or empty, then no nodes are registered
	 * @throws Exception
	 * 		On failing to register the node to the registry
	 */
	private void registerAllNodesToRegistry(List<String> nodeNames) throws Exception {
		// Registration stops at the first node that fails, and the exception propagates.
		if(nodeNames == null || nodeNames.isEmpty()) {
			return;
		}
		for(final String nodeName : nodeNames){
			try{
				registerNode(nodeName);
			}catch(final Exception e){
				logger.error(getStackTrace(e));				
				throw e;
			}

		}
	}

	/**
	 * Start up method, starts listeners and user promptables only when oldStartup is set
	 *
	 */
	@Override
	public void start() throws Exception {		
		try {
		if (oldStartup) {
			startListeners(repCache.getNodeNames(namespace.getIntegrationFlowName()));
			startUserPromptables();
		}
		}
		catch (Exception e) {
			logger.error(getStackTrace(e));
			throw e;
		}
		
	}


	 /**
	 * Loads the bean definitions of all files whose name contains "context" from the
	 * &lt;external config location&gt;/&lt;project&gt;/spring folder.
	 */
	private void checkUpdateExternalContexts(){
		 try{
			 
			 ConfigurableApplicationContext context = (ConfigurableApplicationContext) applicationContext;
		     XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader((DefaultListableBeanFactory) context.getBeanFactory());
		     String s = MeridianInstallationProperties.getInstance().getProperty("meridian.config.location");
		     // If no external config location is set, nothing is loaded.
		     if (s==null||s.isEmpty())return;
		     File f = new File(s);		 
		     if (!f.exists()){
		    	 logger.error("external config folder does not exist at "+s);
		    	 return;
		     }
		     // its /projectfolder/spring 
		     String proSpring = s+"/"+namespace.getProjectName()+"/spring";
		
		     f = new File(proSpring);
		     if(f.exists() && f.isDirectory()){
		    	 File[] ff = f.listFiles();
		    	 for(File fn : ff){
		    		 if (fn.getName().contains("context")){
		    			 logger.info("Loading "+fn.getName()+" Externalised Config File .");
		    			 xmlReader.loadBeanDefinitions(new FileSystemResource(fn));
		    		 }
		    	 }	 
		     }
		}catch(Exception e){
			// Any failure is logged at debug level only, so startup continues without the external
			// definitions.
			logger.debug("There is a problem with externalized configuration. But Application COntext will start.");
		}

	}

	protected void registerManagementAndNotifications() {
		Environment env=applicationContext.getEnvironment();
		String value=env.getProperty("managementConsoleEnabled");
		// Only the exact string "true" enables the console. Absent or any other value disables it.
		managementConsoleEnabled="true".equals(value);

		Management.getInstance().enable(repCache,this,managementConsoleEnabled);
		repCache.createManagementNotificationsListener();
	}

	/**
	 * Sets the spring context in which our camel context will be running in,
	 * and passes it on to the meridian context and the repository cache.
	 */
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		logger.debug("Setting application context");
		this.applicationContext = ctx;
		MeridianContext.setApplicationContext(ctx);
		RepositoryCache.setApplicationContext(ctx);
	}


	private void registerNodeMBean(Node node, NodeConfig nodeConfig) throws MalformedObjectNameException, MBeanRegistrationException, NotCompliantMBeanException {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName oName = MBeanNaming.makeNodeName(namespace,nodeConfig.getName());
		// If an MBean with this name already exists, it is kept, and the check below reports it.
		try {
			mbs.registerMBean(new ManagedNode(node), oName);
		} catch (InstanceAlreadyExistsException e) {
		}
		if (mbs.isRegistered(oName) ) {
			logger.debug("Registered MBean : " + oName.getCanonicalName() );
		} else {
			logger.debug("Could not register MBean : " + oName.getCanonicalName() + " mbean already exists");
		}
	}

	/**
	 *
	 * Create an mbean which represents the managed service.
	 *
	 * @throws MalformedObjectNameException
	 * @throws MBeanRegistrationException
	 * @throws NotCompliantMBeanException
	 */

	private void registerManagedServiceMBean() throws MalformedObjectNameException, MBeanRegistrationException, NotCompliantMBeanException {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = MBeanNaming.makeManagedServiceName(namespace);
		logger.debug("about to register MBean : bfi." + this.getService().getName() + ":bfi.service=" + this.getService().getName());
			try {
				mbs.registerMBean(this, name);
			} catch (InstanceAlreadyExistsException e) {
			}
			if (mbs.isRegistered(name) ) {
				logger.debug("Registered MBean : " + this.getService().getName());
			} else {
				logger.debug("Could not register MBean : " + this.getService().getName() + " mbean already exists");
			}
	}

	protected  void startListener(Receptacle receptacle, Map<NodeID,NodeInfo> nodeStates, RepositoryInstanceID repID) throws Exception {
		if (logger.isDebugEnabled()) logger.debug("statListener, managementConsoleEnabled= "+managementConsoleEnabled+" receptacle is "+receptacle);

		// When the console is disabled, the receptacle always starts consuming without being
		// paused.
		if (managementConsoleEnabled) {
			String startupMode = Management.getManagementController().getNodeStartupMode();
			if (logger.isDebugEnabled()) logger.debug("statListener, startup mode= "+startupMode);
			// A null startup mode is treated as managed paused.
			if (startupMode == null || startupMode.equals(":managedPaused")) {
				  receptacle.startPaused();
				  receptacle.sendSuspendedNotification();
			} else {
				if (startupMode.equals(":managedUnpaused")) {
					receptacle.sendResumedNotification();
				} else {
						if (startupMode.equals(":managedLastKnownState")) {
							String namespacedName = receptacle.getNamespacedNodeName();
							// In last-known-state mode, the receptacle starts paused whenever no
							// stored state is available.
							if (repID != null && nodeStates!=null) {
								NodeID nodeId = NodeID.getInstance(repID,namespacedName);
								if (logger.isDebugEnabled()) logger.debug("statListener, about to start node "+namespacedName );
								if(Management.getInstance().startNodePaused(nodeId,nodeStates)){
									if (logger.isDebugEnabled()) logger.debug("statListener, about to start node "+namespacedName+" as paused" );
									receptacle.startPaused();
									receptacle.sendSuspendedNotification();
								} else {
			 					    receptacle.sendResumedNotification();
								}
							} else {
								if (logger.isDebugEnabled()) logger.debug("statListener, about to start node "+namespacedName+" as paused as could not find state" );
							    receptacle.startPaused();
							    receptacle.sendSuspendedNotification();
							}
						}
				}
			}
		}

		// This runs in every mode. A paused start still reaches listenAndConsume.
		receptacle.listenAndConsume();
	}

	/**
	 * Registers and starts all nodes associated with this service with this service.
	 * @param nodeNamesList
	 * 		The list of node names for this integration flow. If nodeNamesList is null or empty then no nodes are start and the method returns false
	 * @return
	 * 		true if node names were given, otherwise false
	 * @throws Exception
	 * 		on failing to register the managed service mbean
	 */
	private boolean startListeners(List<String> nodeNamesList) throws Exception{
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());

		// check to set paused by remembering current state of the nodes
		Map<NodeID, NodeInfo> nodeStates = null;
		RepositoryInstanceID repID = null;

		// With the console enabled, the last-known node states are fetched, and a failure just
		// leaves them null, which means a paused start. Without the console, this service
		// registers its own MBean instead.
		if (managementConsoleEnabled) {
			repID = Management.getInstance().getRepositoryInstanceId(this.namespace);
			try{
			nodeStates = Management.getManagementController().getNodeStatesForRepository(repID);
			}catch(Exception e){
				logger.error("Error encountered while starting the listener "+ getServiceId());
			}
		} else {

			registerManagedServiceMBean();

		}
		
		// The MBean step above runs even when there are no nodes.
		if(nodeNamesList == null || nodeNamesList.isEmpty()) {
			return false;
		}
		for(String nodeName : nodeNamesList ){

			// A failure on one node is logged, and the loop moves on to the remaining nodes.
			try{

				//Auto start all the nodes, which will start the listeners

				NodeConfig nodeConfig = getNodeConfig(nodeName);
				logger.debug("About to start node "+nodeName);
				Node node = getNonTxNode(namespace.getIntegrationFlowName(), nodeName);
				NodeState nodeState = node.getMyDelegate().getNodeState(nodeName,nodeConfig);

				// Only generator nodes, and the atomic flat-file receptacle, get a listener. Other
				// nodes are still registered for management below.
				if(nodeState.receptacle != null)
					nodeState.receptacle.setNodeImpl(node);

				if (nodeConfig.isGenerator()){

					if(nodeState.receptacle != null){

						logger.debug("Node: " + nodeName + " receptacle is : " + nodeState.receptacle) ;
						// The route id is "<flow>.<node>", for example "payments.inbound".
						nodeState.receptacle.setRouteId(namespace.getIntegrationFlowName() + "." + nodeName);


						logger.debug(" About to Listen and Consume using Camel Context Id: " + this.getService().getName() + " for node " +
								nodeName + " route id: " + nodeState.receptacle.getRouteId() + ", receptacle : "+nodeState.receptacle.getClass().toString());

						startListener (nodeState.receptacle, nodeStates,repID);



					} else {

						logger.error("You are trying to run a listener node with no receptacle. This node "
								+ nodeName + " is stopping. Please configure a receptacle. ");

					}
				} else if((nodeState.receptacle!= null) && (nodeState.receptacle.getClass()!= null) 
						  && (nodeState.receptacle.getClass().getName() != null) 
						  && nodeState.receptacle.getClass().getName().equals("com.oblatro.meridian.runtime.receptacle.AtomicFlatFileReceptacle")){
					logger.debug(" receptacle is : " + nodeState.receptacle) ;
					nodeState.receptacle.setRouteId(namespace.getIntegrationFlowName() + "." + nodeName);

					logger.debug(" About to start Joiner Thread for AtomciFlatfile using Camel Context Id: " + this.getService().getName() + " for node " +
							nodeName + " route id: " + nodeState.receptacle.getRouteId() + ", receptacle : "+nodeState.receptacle.getClass().toString());

					// Stored node states are not passed here, so in last-known-state mode this
					// receptacle always starts paused.
					startListener (nodeState.receptacle, null,repID);

				}

				if (managementConsoleEnabled) {
					Management.getInstance().addManagementNode(namespace, node);
				} else {
					registerNodeMBean(node, nodeConfig);
					Management.getInstance().addManagementNodeWithoutDepthChecker(namespace, node);
				}

			}  catch(Exception ex) {
				ex.printStackTrace();
				logger.error("Unable to start listener on node "+nodeName, ex);
			}

		}

		logger.debug(" Camel context is : " + this.getService());
		logger.debug(Codec.structuredListToString("Camel context contains the following listeners for repository " +
				this.namespace.getIntegrationFlowName(), this.getService().getRoutes())) ;


		return true;
	}

	private void registerNode(String nodeName) throws  Exception{

		final String flowName = getNamespaceBean().getIntegrationFlowName();
		final Node node = getNode(nodeName);
		
		NodeRegistry nodeRegistry = NodeRegistry.getInstance();
        nodeRegistry.addNode(flowName, nodeName, node);
	}

	/**
	 * Method called when starting this service.
	 *
	 * Loads namespace mapping file
	 */
	private void startNamespaceMapper(List<String> nodeNames) throws Exception {
		// The mapping file is loaded only when the flow has at least one node.
		if(nodeNames != null && nodeNames.size()>0){
			String path = RepositoryNaming.getNamespaceMappingPath(namespace.getProjectName());
			loadNamespaceMappingFile(path, true);
		}
	}

	private NameSpaceMapper loadNamespaceMappingFile(String path, boolean ignoreNull) throws MeridianException {
		NameSpaceMapper namespaceMapper = NameSpaceMapper.getInstance();
		logger.debug("loadNamespaceMappingFile(), loading from " +path);
		InputStream is = ResourceLoader.getInstance().getResourceAsStream(path,this.getClass().getClassLoader()) ;
		// If the file is missing, the mapper keeps its earlier contents, and the calling namespace
		// is set only if the mapper is already initialized.
		if (null != is) {
			namespaceMapper.readXml(is);
		}
		if (namespaceMapper.isMapperInitialized()) {
			namespaceMapper.setMyCallingNamespace(namespace);
		}
		return namespaceMapper;
	}


	/**
	 * Starts all user promptable's in this integration flow.
	 *
	 * This will lookup all of this services user promptables, create the user promptable engine for
	 * that promptable, and store it in the services internal userPromptable list.
	 *
	 * @throws Exception
	 */
	protected void startUserPromptables() throws Exception {
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());

		String startupMode = Management.getManagementController().getNodeStartupMode();
		logger.info("Starting services in "+namespace.getIntegrationFlowName()+"with startUpMode = " +startupMode+".");
		// Promptables are built only in managed unpaused mode. In any other mode userPromptables
		// stays null, which destroy() checks for.
		if(StringUtils.isNotEmpty(startupMode) && startupMode.equals(":managedUnpaused")){

			userPromptables = new ConcurrentHashMap<>();

			List<?> userPromptableNames = this.repCache.getUserPromptableNames(namespace.getIntegrationFlowName());
			// A null name list leaves an empty map.
			if(userPromptableNames == null){
				return;
			}
			logger.info("UserPromptableName list: " + userPromptableNames);

			for(Iterator<?> ups = userPromptableNames.iterator(); ups.hasNext();){
				String nextUPName = (String) ups.next();
				logger.debug("Creating UserPromptableBean instance for service '" +nextUPName);
				UserPromptableConfiguration upConfig = this.repCache.getUserPromptableConfig(namespace, nextUPName);
				String userDelegateClassName = upConfig.getDelegateClass();
				logger.debug("Creating UserPromptableBean instance for service '" + userPromptableNames + "' using className '" + userDelegateClassName  + "'");

				GenericDelegate templateGenericDelegate = (GenericDelegate) this.repCache.getUserPromptableClassCache().getObject(userDelegateClassName);

				AppContextManager appContextManager = AppContextManager.getBean(AppContextManager.class);
				// The bean name is the simple class name with its first letter lowercased, for
				// example "a.b.MyDelegate" becomes "myDelegate".
				int firstCharIndex = userDelegateClassName.lastIndexOf('.') + 1;
				String className = Text.initialCharToLowerCase(userDelegateClassName.substring(firstCharIndex));

				IGenericDelegate userDelegate;
				// A bean defined for the delegate class takes priority. Otherwise a new instance
				// of the cached class is made, which needs a no-arg constructor.
				if (appContextManager.containsBean(className)) {
					//Use the bean defined for this delegate class, when there is one
					userDelegate = (IGenericDelegate) AppContextManager.getBean(className);
				} else {
					//Otherwise instantiate a new delegate of the cached template's class
					userDelegate = (IGenericDelegate) templateGenericDelegate.getClass().newInstance();
				}

				userDelegate.setIntegrationFlow(namespace.getIntegrationFlowName());
				userDelegate.setConfig(upConfig);
				if(logger.isDebugEnabled())	{logger.debug("ManagedService about to create a UserPromptableEngineImpl instance for delegate " + userDelegateClassName)	;}

				UserPromptableEngineImpl promptableEngine = new UserPromptableEngineImpl(getService(),namespace.getIntegrationFlowName() + "." + nextUPName, userDelegate);
				promptableEngine.run();

				//initialise the Promptable Engine so that it's state is either Pause or Unpause
				try{
					if(startupMode.equals(":managedUnpaused")){
						Method startUserPromptable = UserPromptableEngineImpl.class.getDeclaredMethod("sendPromptablesResumedNotification");
						startUserPromptable.setAccessible(true);
						startUserPromptable.invoke(promptableEngine);
					}else if(startupMode.equals(":managedPaused")){
						this.camelContext.setAutoStartup(false);
						Method startUserPromptable = UserPromptableEngineImpl.class.getDeclaredMethod("sendPromptablesSuspendedNotification");
						startUserPromptable.setAccessible(true);
						startUserPromptable.invoke(promptableEngine);						
					}
				}catch(IllegalAccessException e){
					logger.debug("No such method exists " +e);
				}


				if (!managementConsoleEnabled) {

					// expose the promptable via jmx
					MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

					// A duplicate registration is ignored. The first MBean under that name is
					// kept.
					ObjectName name = new ObjectName("bfi." + this.getService().getName() + ":bfi.promptable=" +promptableEngine.getRouteId());
					try {
						mbs.registerMBean(promptableEngine, name);
					} catch (InstanceAlreadyExistsException e) {
					}

					// Register mbean per promptable
					ObjectName oName = MBeanNaming.makeNodeName(namespace,nextUPName);
					try {
						mbs.registerMBean(new ManagedPromptable(promptableEngine), oName);
					} catch (InstanceAlreadyExistsException e) {
					}
					if (mbs.isRegistered(oName) ) {
						logger.debug("Registered MBean : " + oName.getCanonicalName() );
					} else {
						logger.debug("Could not register MBean : " + oName.getCanonicalName() + " mbean already exists");
					}

				}

				//Now register
				Management.getInstance().addManagementPromptable(namespace.getPackageName(), nextUPName, promptableEngine);
				userPromptables.put(nextUPName, promptableEngine);

			}
		}else if(startupMode == null || startupMode.equals(":managedPaused")){
			logger.info("State is in Managed_Paused, services will not be started");
		}
	}

	/**
	 * Get nodes map
	 *
	 * @return nodes map
	 */
	public Map<String,Node> getNodes(){
		return nodes;
	}

	@Override
	public void destroy() throws Exception {
		// no user promptables are started when the flow does not start unpaused
		if (userPromptables == null) {
			return;
		}
		// Each delegate is asked to shut down. The map itself is left in place.
		for(String userPromptableName : userPromptables.keySet()){
			UserPromptableEngine userPromptableEngine = userPromptables.get(userPromptableName);
			GenericDelegate genericDelegate = (GenericDelegate) userPromptableEngine.getMyPromptable();
			genericDelegate.initiateShutdown();

		}
	}

	/**
	 * Prompt with given name with messageId
	 *
	 * @param serviceName service to prompt
	 * @param messageId id of message
	 */
	public String manualPrompt(String serviceName, String messageId ) {
		MDC.put("repositoryName", namespace.getProjectName());
		MDC.put("component", namespace.getIntegrationFlowName());
		logger.debug("checking if promptable exists : " + serviceName);
		logger.debug(Codec.structuredMapToString("Registered user promptables",userPromptables));

		// This throws when userPromptables is null, that is, when the flow was not started
		// unpaused. It returns null for an unknown name.
		if(userPromptables.containsKey(serviceName)){
			UserPromptableEngine pEngine = userPromptables.get(serviceName);
			logger.debug("About to manually prompt : " + serviceName + " with messageId - " + messageId);
			return pEngine.getMyPromptable().manualPrompt(serviceName, messageId);

		}

		return null;
	}

	// manually prompts the test user promptable of this flow
	private void messageManagerManualPromptTest() throws Exception {

		ManagedService managedService = (ManagedService) applicationContext.getBean(namespace.getIntegrationFlowName());
		try {
			managedService.manualPrompt("UserPromptableTest", "messageid");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public RepositoryCache getRepCache() {
		return repCache;
	}

	/**
	 * Returns a node set up for the given node name, as a processor
	 *
	 * @return processor
	 */
	public Processor getNodeProcessor(String nodeName){
		Node node = (Node) applicationContext.getBean("nodeProcessor");
		try{
			node.setup(repCache, this, applicationContext, namespace, nodeName);
		}catch(Exception e){
			throw new MeridianRuntimeException(e);
		}
		return (Processor) node;
	}

	/**
	 * On a context refresh, starts the camel service if needed and then starts this flows
	 * listeners and user promptables.
	 *
	 */
	@Override
	public void onApplicationEvent(ApplicationEvent event) {

		// Flows that are not deployable ignore every event.
		if (!workflowDeployment.isFlowDeployable(namespace.getIntegrationFlowName())) {
			return;
		}
		
		boolean appStarted = false;

		if (event instanceof ContextStartedEvent) {
			logger.debug("onApplicationEvent(), context started event");
		}

		//checking for status works only when spring context is refreshed, and not when spring context is started
		if ( event instanceof ContextRefreshedEvent) {
			boolean init = false;
			appStarted = getService().getStatus().isStarted();
			logger.debug("onApplicationEvent(), context refreshed event and service isStarted = " + appStarted + " and isStarting = " + getService().getStatus().isStarting()
					+ " for this service "+this+" strtListeners called ="+startListenersCalled);

			try {

				// The context is started only if it is neither started nor starting. In either
				// case init is set to true unless start throws.
				if(!appStarted && !getService().getStatus().isStarting()){
					getService().start();
					init = true;
				}else{
					init = true;
				}

			} catch (Exception e) {
				logger.error("Problem in starting Camel Service "+e);
			}
			if (init) {
				//Register this service with its project in the repository cache
				repCache.addServiceToBfiProject(namespace, this);
				String flowName = "Uninitialised";
				// appStarted is read before the start attempt, so listeners start only on a
				// refresh that finds the context already started.
				if (appStarted) {

					try {
						NameSpaceMapper namespaceMapper = NameSpaceMapper.getInstance();
						namespaceMapper.setMyCallingNamespace(namespace);
						flowName = namespace.getIntegrationFlowName();

						// startListenersCalled is set before starting, so a failure below is not
						// retried on a later refresh.
						if (!oldStartup && (!startListenersCalled) ) {
							logger.debug("Starting listeners and user promptables for flow " +flowName);
							startListenersCalled = true;

							startListeners(repCache.getNodeNames(namespace.getIntegrationFlowName()));
							startUserPromptables();

							logger.info(String.format("ManagedService %s[Class: %s] initialization Successful!",namespace.getIntegrationFlowName(), this.getRegistryOptionsClass()));

						}
					} catch (Exception e) {
						logger.error("Unable to start managed service for "+flowName,e);
					}

				}



			} else {

				// If startup failed, the context is stopped without sending a notification.
				if(this.getService() != null){
					try {
						this.unInstallService();
					} catch (Exception e) {
						logger.error("Exception while Uninstalling the camel service " +e);
					}
				}
				
				String msg = "Failed to initialise ManagedService integratonFlowName : " + namespace.getIntegrationFlowName() + ", repo options : " + getRegistryOptionsClass();

				logger.error(msg);
				logger.debug(msg);

			}
		}

	}
}
