package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Integration flow facade to provide node specific functionality relating to transactional
 * behaviour.
 */
public interface TXNode  
{
	/**
	 * Result codes returned by transmit and recover calls; they use a range separate from
	 * Promptable's so the two sets never clash.
	 */
	public static final int TRANSMITTED_OK = 111;				
	public static final int TRANSMITTED_TO_ERROR = 113;				
	public static final int RECOVER_NOTHING = 114;
	public static final int RECOVER_OK = 115;
	public static final int RECOVER_TO_ERROR = 116;	
	
	/**
     * <p>putMessageOnMyReceptacleAndTransmit(String queueName, MessageImpl msg)</p>
     * 
     * <p>
     * This method should be the only way to place a message on the node's own Receptacle.
     * It guarantees the integrity of the internal message storage method used by a node implementation.
     * Nodes should only put messages back on their own Receptacles if they have been Deferred
     * and require to be re-tried.  In most cases a node should use the transmitMessage method to
     * place messages onto the destination queue.
     * </p>
	 * 
	 * @param queueName
	 * @param msg
	 * @return MessageImpl
	 * @throws RemoteException
	 * @throws TransactionalException
	 */
	public MessageImpl putMessageOnMyReceptacleAndTransmit(String queueName, MessageImpl msg) 
		throws RemoteException, TransactionalException;
	
	public MessageImpl invokeFiltersAndPutMessageOnMyReceptacleAndTransmit(String queueName, MessageImpl msg) 
		throws RemoteException, TransactionalException;
	
	
	/**
	 * Test if the requested JAAS is correctly configured, correct username and password 
	 * for example.
	 * 
	 * @param jaasName
	 * @return
	 * @throws RemoteException
	 * @throws TransactionalException
	 */
	public Map testJaas(String jaasName) throws RemoteException, TransactionalException;
	
	/**
     * This method is used as part of testing the timeouts of the metaq.  By calling
     * it the wrapping system will throw an unchecked exception so exercising the rollback
     * mechanism.
     */
    public void testTransactionRollback();
    /**
     * <p>getMessage(String queueName, String messageKey)</p>
     * 
     * <p> Retrieves the message from this Node's Receptacle and puts it into the node's staging queue.
     * You may NOT modify this message </p>
     * 
     * <p>Note: When modifying messages retrieve them using the getMessageWithoutStagingQueue(String queueName, String messageKey)
     * method call</p>
     * 
     * <p>Note:  The integration flow must ensure that no EXISTING messages in this queue on
     * are left over.  This generally will have been cleared out on an error where the TX was rolled back.</p>
     * 
     * <p>Note:  The calling object must make sure it passes back the key of the message obtained as well
     * as re-use it if getting the message without modifying it.</p>
     * 
     */
    public MessageImpl getMessage(String queueName, String messageKey) 
    	throws RemoteException, TransactionalException;
    
    /**
     * Takes the next message with no key and no staging copy, for callers that will modify it.
     */
    public MessageImpl getMessageWithoutStagingQueue(String queueName) 
		throws RemoteException, TransactionalException;
        
    /**
     * Like getMessageWithoutStagingQueue(queueName), but reads from the device side rather than
     * the receptacle queue.
     */
    public MessageImpl getMessageFromDeviceWithoutStagingQueue(String queueName) 
		throws RemoteException, TransactionalException;

    
    
    /**
     * The remove flag decides whether the message is also taken off the queue after it is routed
     * to the error node.
     */
    public void sendMessageToErrorNode(String queueName, MessageImpl msg, String reason, String code, boolean remove) 
		throws RemoteException, TransactionalException;
    
    /**
     * Variant for a message known only by its key. It carries a reason with details, and a flag
     * plus variant name that choose the variant handling.
     */
    public void sendMessageToErrorNode(String queueName, String messageKey, String reason, String reasonDetails, boolean nonVariant, String variantName) 
    	throws RemoteException, TransactionalException;
    
    /**
     * Use this form when the message will be modified; getMessage's staged copy must not be
     * changed.
     */
    public MessageImpl getMessageWithoutStagingQueue(String queueName, String messageKey)
    	throws RemoteException, TransactionalException;
    
	/**
	 * Add a new Message to this node's Receptacle.  
	 * 
	 * @param queueName
	 * @param msg
	 * @return MessageImpl
	 * @throws RemoteException
	 * @throws TransactionalException
	 */
	public MessageImpl messageIn(String queueName, MessageImpl msg) throws RemoteException, TransactionalException;
	
	/**
	 * Returns one of the TRANSMITTED_ codes.
	 */
	public int transmitMessage(String queueName, MessageImpl msg) throws RemoteException, TransactionalException;
    
	/**
	 * Transmits a cloned message and clears the named staging queue in the same call, so the
	 * staged copy is not left behind.
	 */
	public int transmitMessageClearStagingQ(String queueName, MessageImpl clonedMessage, String stagingQ) throws RemoteException, TransactionalException;
	
    /**
     * Returns one of the RECOVER_ codes.
     */
    public int recover(String queueName) throws RemoteException, TransactionalException;

    /**
     * 
     * @param queueName
     * @return queue depth
     * @throws RemoteException
     */
    public int getDepth(String queueName) throws RemoteException, TransactionalException;
    
    public void deleteMessage(String queueName, String messageKey)
    	throws RemoteException, TransactionalException;

    public MessageImpl browseMessage(String queueName, String messageKey) throws RemoteException, TransactionalException;
    
    /**
     * startPos and maxMessages page through the queue without removing anything.
     */
    public List browseMessages(String queueName, int startPos, int maxMessages) throws RemoteException, TransactionalException;
    
    public List browseContents(String queueName, int startPos, int maxMessages) throws RemoteException, TransactionalException;

    /**
     * Remove the node.
     * 
     * @throws RemoteException
     */
    public void remove() throws RemoteException;
    
    /**
     * Sets up the node with its repository cache, managed service, application context and namespace.
     * 
     * @param repCache
     * @param managedService
     * @param applicationContext
     * @param namespace
     * @throws Exception
     */
    public void setup(RepositoryCache repCache, ManagedService managedService, ApplicationContext applicationContext, NamespaceBean namespace)throws Exception;
}
