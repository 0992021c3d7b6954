/*
 * Builds a Spring-managed processing node on top of BaseNodeImpl. setup stores the repository
 * cache and namespace, runs base initialisation, creates a NodeDelegate and loads the node's
 * config; getName, isListener and browseMessage then read that state. process and txNodePrompt
 * each run in a new "txGlobal" transaction that rolls back when a NodeException escapes. After
 * prompting, txNodePrompt reads exchange headers so the action can force a rollback. deepCopy
 * builds another instance that shares the source's cache, namespace and config but gets its own
 * delegate.
 */
package com.oblatro.meridian.runtime.node.pojo.impl;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.node.NodeDelegate;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.TechnicalErrorNodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import org.apache.camel.Exchange;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class NodeImpl extends BaseNodeImpl implements DisposableBean, InitializingBean {

	/** Revision ID */
	public static final String _revision="$Id: NodeImpl.java,v 1.1.2.35 2011-03-29 11:47:26 jdoe Exp $";

    private static Logger logger = Logger.getLogger(NodeImpl.class.getName()); 

    
    
    @Override
    public void init()
    {
    	
    }
	
	@Override
	public String getUserName()
	{
		// Returns the same fixed string for every caller.
		return "userHardcoded";	
	}	
	
	@Override
	public void rollbackTransaction()
	{
		// Does nothing; in this class a rollback comes from a NodeException escaping the
		// transactional methods.
		;
	}	
	
	/**
	 * @param repositoryName the repositoryName to set
	 */
	public void setRepositoryName( String repositoryName )
	{
		// The value goes into integrationFlowPath, which browseMessage puts into the logging MDC;
		// setup passes the namespace's integration flow name.
		this.integrationFlowPath = repositoryName;
	}
	
	
	
	/**
	 * Returns class defining registry options
	 * 
	 * @return
	 */
	public String getRegistryOptionsClass()
	{
		return registryOptionsClass ;
	}

	/**
	 * Sets class defining registry options
	 * 
	 * @param registryOptionsClass
	 */
	public void setRegistryOptionsClass( String registryOptionsClass )
	{
		this.registryOptionsClass =  registryOptionsClass;
	}
	

    @Override
	public void destroy() throws Exception {
	}
	
	  /**
	   * REQUIRES_NEW suspends any caller transaction. Because NodeException is listed in
	   * rollbackFor, Spring rolls back when it escapes, on top of its default rollback for
	   * unchecked exceptions.
	   */
	  @Override
	    @Transactional(value = "txGlobal", propagation=Propagation.REQUIRES_NEW, rollbackFor=NodeException.class)
	  public void process(Exchange exchange) throws NodeException {
		  super.process(exchange);
	  }
	  
	  
	  @Override
	  @Transactional(value = "txGlobal", propagation=Propagation.REQUIRES_NEW, rollbackFor=NodeException.class)
	  public void txNodePrompt( MeridianExchange meridianExchange ) throws NodeException
	  {
		  // The prompt runs first, so the processed action can set rollback headers on the
		  // exchange before they are checked below.
		  super.nodePrompt( meridianExchange );
		  Exchange exchange = meridianExchange.getExchange();
		  
		  //checking for possible desired rollbacks from the processed action
		  try {
			  if (isExchangeHeaderValue(exchange, "rollbackTransaction", true)) {
				  if(exchange.getIn().getHeader("rollbackReason") != null ){
					  throw new NodeException("Rollback current transaction, for reason:" + exchange.getIn().getHeader("rollbackReason"));
				  } else {
					  throw new NodeException("Rollback current transaction");
				  }
			  }
		  } catch (NodeException e) {
			  // If technicalError is also TRUE, the exception is rethrown as
			  // TechnicalErrorNodeException with the same message and cause; otherwise the
			  // original is rethrown.
			  if(isExchangeHeaderValue(exchange, "technicalError", true)){
				  throw new TechnicalErrorNodeException(e.getMessage(), e);
			  } else {
				  throw e;
			  }
		  }
		  
	  }
	  
	  /**
	   * Returns false for a null exchange, a null in-message or a missing header. The boolean is
	   * autoboxed, so a header of Boolean.TRUE matches true but the string "true" does not.
	   */
	  private boolean isExchangeHeaderValue(Exchange exchange, String header, boolean value ){
		  if(exchange != null && exchange.getIn() != null && exchange.getIn().getHeader(header) != null 
		  	  && exchange.getIn().getHeader(header).equals(value)){
		  	return true;
		  }
		  return false;
	  }
	  
	  
	/**
	 * Cache and namespace are set first because setRepositoryName and NodeDelegate use them.
	 * Failures in init or delegate creation are only logged, which can leave delegate unset.
	 */
	@Override
	public void setup( RepositoryCache repCache, ManagedService service, ApplicationContext appContext, NamespaceBean namespace, String name) throws Exception
    {
    	logger.debug("NodeImpl setup()");
        this.myRepCache = repCache;
    	this.myNamespace = namespace;
    	
    	try
    	{
    		//tood: ok this is really no rep, this is integration flow...
    		this.setRepositoryName(namespace.getIntegrationFlowName());
    		super.init();
    	}
    	catch (Exception exception)
    	{
    		logger.error("Exception thrown in the constructor ", exception);
    	}
    	
    	try {
    		
    		delegate = new NodeDelegate(myRepCache, myNamespace);
    		
    		delegate.setService(service);
    		delegate.setApplicationContext(appContext);

    	} catch (Exception e) {
            logger.error(String.format("Failed to initialize Node %s[Class: %s]",
            		myNamespace.getIntegrationFlowName(), getRegistryOptionsClass()),e);
        	
            
        }
        // This lookup is outside the try blocks, so its failure reaches the caller; getName and
        // isListener read the config it loads.
        super.nodeConfig = myRepCache.getNodeConfig(myNamespace, name);
    }
	  
	 
    /**
     * Same as the five-argument setup but leaves nodeConfig unchanged, so getName and isListener
     * depend on it being set elsewhere.
     */
    @Override
    public void setup( RepositoryCache repCache, ManagedService managedService, ApplicationContext applicationContext, NamespaceBean namespace)
    {
    	logger.debug("NodeImpl setup()");
        this.myRepCache = repCache;
    	this.myNamespace = namespace;
    	
    	try
    	{
    		this.setRepositoryName(namespace.getIntegrationFlowName());
    		super.init();
    	}
    	catch (Exception exception)
    	{
    		logger.error("Exception thrown in the constructor ", exception);
    	}
    	
    	try {
    		
    		delegate = new NodeDelegate(myRepCache, myNamespace);
    		
    		delegate.setService(managedService);
    		delegate.setApplicationContext(applicationContext);

    	} catch (Exception e) {
            logger.error(String.format("Failed to initialize Node %s[Class: %s]",
            		myNamespace.getIntegrationFlowName(), getRegistryOptionsClass()),e);
        	
            
        }
    }
 

    @Override
	public void setIntegrationFlow(String integrationFlowPath) {
	}
    
    
    public void afterPropertiesSet() throws Exception
    {
    }



	@Override
	public String getName() {
		
		return nodeConfig.getName();
	}

	@Override
	public boolean isListener() {
		
		// Listener status is the config's generator flag.
		return nodeConfig.isGenerator();
	}
	
	@Override
	public Message browseMessage(String nodeName, String key)
			throws TransactionalException {
		logger.debug("MDC - putting repository as " + integrationFlowPath);
		// The flow path is put into the MDC before the delegate call, so log lines written during
		// the lookup carry it.
		MDC.put("repository",integrationFlowPath);
		logger.debug("browseMessage()");
		Message msg =  delegate.browseMessage(nodeName, key);
		return msg;
	}

	
	


	/**
	 * The copy shares the source's cache, namespace and config references; only the delegate is
	 * new, built with the source delegate's service and application context.
	 */
	public static Node deepCopy( Node node ) throws RepositoryCacheException{
		NodeImpl copyNodeImpl;
		logger.debug("NodeImpl deepCopy() for node "+node.getName());
		copyNodeImpl = new NodeImpl();
		copyNodeImpl.myRepCache = node.getMyRepCache();
		copyNodeImpl.myNamespace = node.getMyNamespace();

    	try
    	{
    		//tood: ok this is really no rep, this is integration flow...
    		copyNodeImpl.setRepositoryName(copyNodeImpl.myNamespace.getIntegrationFlowName());
    		// This calls NodeImpl's empty init override, not the BaseNodeImpl init that setup
    		// runs.
    		copyNodeImpl.init();
    	}
    	catch (Exception exception)
    	{
    		logger.error("Exception thrown in the constructor ", exception);
    	}
    	
    	try {
    		
    		//prepare the delegate
    		NodeDelegate delegate = new NodeDelegate(node.getMyRepCache(), node.getMyNamespace());
    		// A null delegate on the source throws here; the exception is caught and logged, and
    		// the copy is returned without a delegate.
    		delegate.setService(node.getMyDelegate().getService());
    		delegate.setApplicationContext(node.getMyDelegate().getApplicationContext());

    		copyNodeImpl.setDelegate(delegate);
    		
    	} catch (Exception e) {
            logger.error(String.format("During deepCopy() failed to initialize Node %s[Class: %s]",
            		copyNodeImpl.myNamespace.getIntegrationFlowName(), copyNodeImpl.getRegistryOptionsClass()),e);
        }
    	// The config object is shared, so the copy's getName returns the same name as the source.
    	copyNodeImpl.nodeConfig = node.getNodeConfig();
		return copyNodeImpl;
	}

}
