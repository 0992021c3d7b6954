/*
 * Serves remote repository requests by passing each one to a TaskFacade bean taken from the
 * RepositoryCache's application context. ejbCreate resolves the namespace once, keeps its
 * integration flow name in repositoryName and seeds the log4j MDC. Each business method puts that
 * name back into the MDC, then calls getTaskFacade, which initialises the cache and binds the
 * facade to the current namespace, and forwards its arguments unchanged. getNodeMetaData is the
 * one method that reads the cache directly. getSystemNames is the one method that reshapes a
 * facade result.
 */
package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.logging.ComponentDesignator;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Session bean exposing repository operations, delegating to the TaskFacade.
 */
@Deprecated
public class RepositorySOAPServiceBean implements SessionBean {

	public static final String _revision = "$Id: RepositorySOAPServiceBean.java,v 1.3 2012-05-31 16:55:31 devuser1 Exp $";

	private static final Logger logger = Logger
			.getLogger(RepositorySOAPServiceBean.class.getName());

	private SessionContext sessContext;

	private Context initContext;

	/**
	 * Integration flow name taken from the namespace in ejbCreate. It is null until ejbCreate has
	 * run, and each business method copies it into the MDC.
	 */
	private String repositoryName;

	/**
	 * The container lifecycle callbacks below only log. They neither clear nor reload
	 * repositoryName or the MDC.
	 */
	public void ejbActivate() {
		logger.debug("RepositorySOAPServiceBean activated.");
	}

	public void ejbRemove() {
		logger.debug("RepositorySOAPServiceBean removed.");
	}

	public void ejbPassivate() {
		logger.debug("RepositorySOAPServiceBean passivated.");
	}

	public void setSessionContext(SessionContext aContext) {
		logger.debug("RepositorySOAPServiceBean context set.");
		sessContext = aContext;
	}

	/**
	 * Runs before any business call on this instance, so repositoryName is fixed here from the
	 * namespace that NameSpaceMapper reports at creation time.
	 */
	public void ejbCreate() throws NamingException, CreateException,
			RemoteException, NodeException, RepositoryCacheException {
	    
        // Set up the MDC
        ComponentDesignator.setComponent("Repository");
        // The component key is put into the MDC before the namespace lookup, so any logging on
        // this thread during that lookup already carries it.
        MDC.put("component", "Repository");        
        // A null namespace here would fail on the next line with a NullPointerException and abort
        // creation.
        NamespaceBean namespaceBean = getNamespaceBean();
        repositoryName = namespaceBean.getIntegrationFlowName();
        // The same name goes under both keys, repository and repositoryName, matching what every
        // business method sets. TaskRunnerPojo sets only repositoryName.
        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
		
		logger.debug("In RepositorySOAPServiceBean.ejbCreate().");
		
	}

	/**
	 * Unlike the other methods, this does not delegate to TaskFacade.getNodeMetaData. It reads the
	 * node configuration straight from the RepositoryCache singleton for the namespace resolved
	 * now.
	 */
	public String getNodeMetaData(String nodeName, String metaDataName)
			throws java.rmi.RemoteException, MeridianException,
			javax.ejb.CreateException, javax.ejb.RemoveException {
        // log4j's MDC is held per thread, so values put in ejbCreate are not guaranteed to be
        // present on the thread serving this call. For that reason both keys are put again before
        // any work.
        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
                
        // The namespace is looked up again on every call instead of being derived from
        // repositoryName. The lookup for node config therefore reflects the namespace at call
        // time.
        NamespaceBean namespaceBean = getNamespaceBean();
        RepositoryCache repositoryCache = RepositoryCache.getInstance();
        String nodeMetaData = repositoryCache.getNodeConfig(namespaceBean, nodeName).getMetaDataMap().getMetaData(metaDataName);
	    
		return nodeMetaData;
	}

	public String reformatMessageText(String sourceMessage,
			String sourceMessageNodeName, String sourceMessageName,
			String sourceMessageFormat, String targetMessageFormat)
			throws java.rmi.RemoteException, MeridianException,
			javax.ejb.CreateException, javax.ejb.RemoveException {

	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    
	    // getTaskFacade must come before the delegated call: it makes sure the cache is
	    // initialised and calls setup with the current namespace.
	    TaskFacade taskFacade = getTaskFacade();

		// Arguments are forwarded in the same order. The source node, name and format describe how
		// sourceMessage is read, and targetMessageFormat is the only target-side input.
		String reformattedMessage = taskFacade.reformatMessageText(sourceMessage, sourceMessageNodeName,
				sourceMessageName, sourceMessageFormat, targetMessageFormat);

		return reformattedMessage;

	}

	public String mapMessageText(String sourceMessage,
			String sourceMessageNodeName, String sourceMessageName,
			String sourceMessageFormat, String targetMessageNodeName,
			String targetMessageName, String targetMessageFormat)
			throws java.rmi.RemoteException, MeridianException,
			javax.ejb.CreateException, javax.ejb.RemoveException {

	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);		
	    TaskFacade taskFacade = getTaskFacade();

		// Compared with reformatMessageText, this also passes a target node and message name, so
		// the facade can choose a map rather than only change the format.
		String targetMessage = taskFacade.mapMessageText(sourceMessage, sourceMessageNodeName,
				sourceMessageName, sourceMessageFormat, targetMessageNodeName,
				targetMessageName, targetMessageFormat);

		return targetMessage;

	}

	public String[] getMessageText(String nodeName) throws RemoteException,
			MeridianException, CreateException, RemoveException {

        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);       
	    TaskFacade taskFacade = getTaskFacade();

		String messageText[] = taskFacade.getMessageText(nodeName);

		return messageText;

	}

	public String[] getMessageText(String nodeName, String key) throws RemoteException,
			MeridianException, CreateException, RemoveException {

	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);	    
	    TaskFacade taskFacade = getTaskFacade();

		String messageText[] = taskFacade.getMessageText(nodeName,key);

		return messageText;

	}

	public String[] getMessageTextInFormat(String nodeName, String formatName)
			throws RemoteException, MeridianException, CreateException,
			RemoveException {

	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);        
	    TaskFacade taskFacade = getTaskFacade();

		String messageText[] = taskFacade.getMessageTextInFormat(nodeName, formatName);

		return messageText;

	}

	public String[] getMessageTextInFormat(String nodeName, String formatName, String key)
			throws RemoteException, MeridianException, CreateException,
			RemoveException {
	
	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);	    
	    TaskFacade taskFacade = getTaskFacade();

		String messageText[] = taskFacade.getMessageTextInFormat(nodeName, formatName, key);

		return messageText;

	}

	public String getUnpopulatedMessageText(String nodeName, String messageName)
			throws RemoteException, MeridianException, CreateException,
			RemoveException {
	    
	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);	    
	    TaskFacade taskFacade = getTaskFacade();

		String messageText = taskFacade.getUnpopulatedMessageText(nodeName, messageName);

		return messageText;

	}

	public void putMessageText(String nodeName, String message,
			String messageName, String messageFormat) throws RemoteException,
			MeridianException, CreateException, RemoveException {
	    
        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();

		// Void delegations such as this one report failure only through the exceptions the facade
		// throws. The bean adds no status of its own.
		taskFacade.putMessageText(nodeName, message, messageName, messageFormat);

	}

	public void transmitNewMessageText(String nodeName, String message,
			String messageName, String messageFormat) throws RemoteException,
			MeridianException, CreateException, RemoveException {

        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();

		taskFacade.transmitNewMessageText(nodeName, message, messageName, messageFormat);

	}

	public void transmitMessage(String nodeName, String key) throws RemoteException,
			MeridianException, CreateException, RemoveException {

        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);		
	    TaskFacade taskFacade = getTaskFacade();

		taskFacade.transmitMessage(nodeName, key);

	}

	public String[] browseMessageText(String nodeName, String key) throws RemoteException,
			MeridianException, CreateException, RemoveException {
	    
        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);		
	    TaskFacade taskFacade = getTaskFacade();

		String messageText[] = taskFacade.browseMessageText(nodeName, key);

		return messageText;

	}

	public String[] browseMessageTextInFormat(String nodeName, String key,String formatName)
			throws RemoteException, MeridianException, CreateException,
			RemoveException {

        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);		
	    TaskFacade taskFacade = getTaskFacade();

		String messageText[] = taskFacade.browseMessageTextInFormat(nodeName, key, formatName);

		return messageText;

	}

	public void transmitMessageTextWithUpdate(String nodeName, String key,
			String message, String messageName, String messageFormat)
			throws RemoteException, MeridianException, CreateException,
			RemoveException {

        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);		
	    TaskFacade taskFacade = getTaskFacade();

		taskFacade.transmitMessageTextWithUpdate(nodeName, key, message, messageName, messageFormat);
	}

	public void deleteMessage(String nodeName, String key) throws RemoteException,
			MeridianException, CreateException, RemoveException {

        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);		
	    TaskFacade taskFacade = getTaskFacade();

		taskFacade.deleteMessage(nodeName, key);

	}

	public String[] getOutputMessageNames(String nodeName) 
		throws RemoteException, MeridianException, CreateException, RemoveException {
		
        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
		String messageNames[] = taskFacade.getOutputMessageNames(nodeName);

		return messageNames;

	}

	public String[] getMessageNames(String systemName) 
		throws RemoteException, MeridianException, CreateException, RemoveException {

        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
		String messageNames[] = taskFacade.getMessageNames(systemName);

		return messageNames;

	}

	/**
	 * For the specified system, gets the names of the messages selected by
	 * the meta data <code>metaDataName</code> and its value.
	 * 
	 * @param systemName
	 * @param metaDataName
	 * @param metaDataValue 
	 * @return The names of the selected messages.
	 * 
	 * @throws MeridianException
	 * @throws CreateException
	 * @throws RemoveException
	 * @throws RemoteException
	 */
	public String[] getMessageNames(String systemName, String metaDataName, String metaDataValue)
		throws MeridianException, CreateException, RemoveException,
			   RemoteException {

	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
		String messageNames[] = taskFacade.getMessageNames(systemName, metaDataName, metaDataValue);
		
		return messageNames;
	}
	
	public String getMessageDefinition(String nodeName, String messageName) 
		throws RemoteException, MeridianException, CreateException, RemoveException {
		
        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
		String messageDefinition = taskFacade.getMessageDefinition(nodeName, messageName);

		return messageDefinition;

	}	
	
	/**
	 * Declares plain Exception because TaskFacade.getNodeNamesArray does, so callers must handle
	 * the wider type.
	 */
	public String[] getNodeNamesArray() throws Exception {
		
        MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
		String nodeNames[] = taskFacade.getNodeNamesArray();

		return nodeNames;

	}
	
	public Collection<String> getSystemNames() throws RemoteException, MeridianException, CreateException, RemoveException {
	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
		String[] systemNameArray = taskFacade.getSystemNames();
		// The array becomes a HashSet, so duplicates collapse and order is lost. For example, a
		// facade result of [A, B, A] comes back as a two-element set holding A and B in no fixed
		// order.
		Set<String> systemNames = new HashSet<String>(Arrays.asList(systemNameArray));
		return systemNames;
	}
	
	public String getNodeSystemName(String nodeName) throws RemoteException, MeridianException, CreateException, RemoveException {
	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
		String nodeSystemName = taskFacade.getNodeSystemName(nodeName);
		return nodeSystemName;
	}
	

	/**
	 * @param procedureName
	 * @param genericParams
	 * @param procedureParams
	 * @param runAsOneTransaction
	 * @return The procedure result
	 * @throws MeridianException
	 */
	public String[] runStoredProcedure(String procedureName,
                                       String genericParams,
                                       String[] procedureParams,
                                       boolean runAsOneTransaction) throws RemoteException, MeridianException, CreateException, RemoveException {
	    
	    MDC.put("repository", repositoryName);
        MDC.put("repositoryName", repositoryName);
	    TaskFacade taskFacade = getTaskFacade();
	    
		// runAsOneTransaction is only passed on. The bean itself starts or ends no transaction
		// around the call.
		String[] resultsArray = taskFacade.runStoredProcedure(procedureName, genericParams, procedureParams, runAsOneTransaction);
		return resultsArray;
	}
	
    /**
     * Asks the NameSpaceMapper singleton on each call, so the result reflects the current
     * invocation rather than the one that created the bean.
     */
    private NamespaceBean getNamespaceBean() {
        return NameSpaceMapper.getInstance().getMyCallingNamespace();
    }
    
    private TaskFacade getTaskFacade() throws RepositoryCacheException {
        // Make sure the repository cache is initialised.
        RepositoryCache.getInstance();
        // The cast requires the bean named taskFacade to implement TaskFacade. Any other type
        // fails here with a ClassCastException.
        TaskFacade taskFacade = (TaskFacade) RepositoryCache.getApplicationContext().getBean("taskFacade");
        // setup binds the facade to the current namespace before any delegated call. A
        // RepositoryCacheException it throws reaches the business method's caller unchanged.
        taskFacade.setup(getNamespaceBean());
        return taskFacade;
    }    
}
