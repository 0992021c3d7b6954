package com.oblatro.meridian.userapi;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.shared.TransactionalException;

/**
 * A mechanism for routing messages to other eventing subsystems. This interface is used in a FormatScript to instruct the system where to route a message after it has been parsed into
 * a Meridian Message object.
 */
public interface Router {
	/**
	 * Send a message to a node in another namespace.
	 * 
	 * @param namespace
	 * 				target namespace
	 * @param nodeName
	 *          the name of the Node to which the message is sent. The node is specified in the target namespace.
	 * @throws TransactionalException
	 *           if there is no such node, no such flow the target namespace or if the target namespace has not been deployed.
	 */
	public void routeTo(NamespaceBean namespace, String nodeName) throws TransactionalException;

	/**
	 * Like the two-argument form, with a process name added.
	 */
	public void routeTo(NamespaceBean namespace, String nodeName, String processName) throws TransactionalException;

	/**
	 * Send a message to a node in the current namespace.
	 * 
	 * @param flowName
	 *          the name of the Integration Flow to send the message to.
	 * @param nodeName
	 *          the name of the Node to which the message is sent. The node is specified in this namespace.
	 * @throws TransactionalException
	 *           if there is no such node, no such flow the target namespace.
	 */
	void routeTo(String flowName, String nodeName) throws TransactionalException;

	/**
	 * Route a message to a named node in the current flow.
	 * @param nodeName the name of the node to route this message to.
	 * @throws TransactionalException if there is no such node in this flow.
	 */
	void routeTo(String nodeName) throws TransactionalException;

	/**
	 * Discard a message.
	 */
	void discard();
}
