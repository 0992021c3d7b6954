package com.oblatro.meridian.runtime.node.pojo.interfaces;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeDelegate;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.Promptable;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * Contract for a flow node; setup must run before the config and delegate accessors give usable
 * values.
 */
public interface Node extends Promptable
{
	/**
	 * Place the message onto the destination
	 * 
	 * @param meridianExchange
	 */
	int injectMessage( MeridianExchange meridianExchange);
	
	
	
	/**
	 * Transmit a message to the specified node
	 * 
	 * @param nodeName
	 * @param message
	 */
	void transmitMessage(String nodeName, Message message) throws TransactionalException;

	/**
	 * 
	 * @param nodeName
	 * @param message
	 * @return
	 */
	Message messageIn(String nodeName, Message message) throws TransactionalException;

	

	int getDepth(String nodeName) throws NodeException;


	/**
	 * 
	 * @param nodeName
	 * @param messageId
	 * @return Message
	 */

	Message browseMessage(String nodeName, String messageId) throws TransactionalException;
	void rollbackTransaction();
	void ejbInvoke(String jndiName, String exchangeBodyInvokeAs);
	String getUserName();

    /**
     * The node-level lifecycle calls take the name of the target node; resume and suspend act on
     * this node.
     */
    boolean startNode(String nodeName) throws Exception;

    boolean resumeNode(String nodeName) throws Exception;

    boolean suspendNode(String nodeName) throws Exception;

    boolean stopNode(String nodeName) throws Exception;

	boolean resume() throws Exception;

	boolean suspend() throws Exception;


	/**
	 * @param repCache the repository cache
	 * @param managedService
	 * @param appContext
	 * @param namespace
	 * @param name not necessarily unique name of the node, known only in flow context
	 * @throws Exception
	 */
	void setup( RepositoryCache repCache,
				ManagedService managedService, ApplicationContext appContext, 
				NamespaceBean namespace,  String name) throws Exception;
	
	/**
	 * @return the myDelegate
	 */
	public NodeDelegate getMyDelegate();

	/**
	 * @return the myRepCache
	 */
	public RepositoryCache getMyRepCache();

	/**
	 * @return the myNamespace
	 */
	public NamespaceBean getMyNamespace() ;

	/**
	 * @return the nodeConfig
	 */
	public NodeConfig getNodeConfig();
	public boolean isRunning() throws Exception;


	/**
	 * returns node name
	 * @return
	 */
	String getName();


	Message getMessage(String messageId) throws TransactionalException, MessageNotFoundException;

	/**
	 * 
	 * @param nodeName
	 * @param start starting from zero
	 * @param count
	 * @return
	 */

	List  browseContents(String nodeName, int start, int count) throws TransactionalException;

	MessageImpl getMessage(String messageId, String currentNodeName) throws TransactionalException, MessageNotFoundException;

	/**
	 * 
	 * @param nodeName
	 * @param start starting from zero
	 * @param count
	 * @return
	 */
	List browseMessages(String nodeName, int start, int count) throws TransactionalException;

	void deleteMessage( String messageId, String nodeName)
    throws TransactionalException;



	/**
	 * Despite the name order, filters run before the message is stored and transmitted; returns
	 * the resulting message.
	 */
	MessageImpl invokeFiltersAndPutMessageOnMyReceptacleAndTransmit(String nodeName, MessageImpl message) throws TransactionalException;

	boolean isListener();

	void nodePrompt(MeridianExchange meridianExchange);


	/**
	 * Unlike the five-argument form, this does not assign a node config.
	 */
	void setup(RepositoryCache repCache, ManagedService service, ApplicationContext appContext, NamespaceBean namespace);


	String getRepositoryName();



	/**
	 * Prompts the node in its own transaction and may throw to request a rollback.
	 */
	void txNodePrompt(MeridianExchange meridianExchange) throws NodeException;

}
