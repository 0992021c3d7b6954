package com.oblatro.meridian.runtime.node.pojo.interfaces;

import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.Promptable;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.rmi.RemoteException;

import org.apache.camel.Exchange;

/**
 * Client-side view of node operations; unlike Node, its remote methods also declare
 * RemoteException.
 */
public interface IntegrationFacade extends Promptable
{
	/**
	 * Place the message onto the destination
	 * 
	 * @param exchange
	 * @throws RemoteException 
	 * @throws TransactionalException 
	 */
	void injectMessage( Exchange exchange) throws RemoteException,
			TransactionalException;
	
	
	
	/**
	 * Transmit a message to the specified node
	 * 
	 * @param nodeName
	 * @param message
	 * @throws RemoteException 
	 */
	void transmitMessage(String nodeName, Message message) throws RemoteException, TransactionalException;

	/**
	 * 
	 * @param nodeName
	 * @param message
	 * @return
	 */
	Message messageIn(String nodeName, Message message) throws RemoteException, TransactionalException;

	

	int getDepth(String nodeName) throws NodeException, RemoteException;


	/**
	 * 
	 * @param nodeName
	 * @param messageId
	 * @return
	 * @throws RemoteException 
	 */
	Message browseMessage(String nodeName, String messageId) throws TransactionalException, RemoteException;

	void rollbackTransaction();
	void ejbInvoke(String jndiName, String exchangeBodyInvokeAs);
	
	
	String getUserName();
}
