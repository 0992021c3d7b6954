package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;

/**
 * Abstract the details of commanding a node to delete a message so that it can be embedded in a
 * runnable context alongside others features together with transactionality of course.
 */
public class DeleteMessage implements ChainedTask {
	/** Revision string. */
	public static final String _revision = "$Id: DeleteMessage.java,v 1.7.112.1 2011-02-18 15:12:57 devuser1 Exp $";

	/** The previous task in the trip. */
	private ChainedTask parent;

	/** The key of the message to delete at the destination. */
	private String messageKey;

	/** The node to use as the source. */
	private String nodeName;
  
	/** The repository of the node.  **/
	private String repositoryName;

	public void setMessageKey(final String msgKey) {
		messageKey = msgKey;
	}

	/** 
	 * <p>
	 * @deprecated
	 * The <code>repositoryName</code> is redundant and being
	 * passed for backward compatibility. App developer need to
	 * pass only node name.
	 * </p>
	 */
	@Deprecated
	public void setNode(final String repository, final String node) {
		nodeName = node;
		repositoryName = repository;
	}

	public void setNode(final String node) {
		nodeName = node;
	}

	/** 
	 * {@inheritDoc}
	 */
	public void setParent(final ChainedTask par) {
		parent = par;
	}

	/** 
	 * This method is used to allow the parent to travel in the same 
	 * transaction as its sibling.
	 */
	public ChainedTask getParent() {
		return parent;
	}

	/** 
	 * {@inheritDoc}
	 */
	public void run() throws TransactionalException {
		// Resolving the node before the parent runs means an unknown node aborts the chain before
		// earlier tasks execute.
		Node node = NodeRegistry.getInstance().getNode(nodeName);
		if (parent != null) {
			// Earlier tasks run first, so the delete happens after them in the same chain.
			parent.run();
		}
		// Deletes the message with messageKey from the named node; a null key is passed through
		// unchanged.
		node.deleteMessage(nodeName, messageKey);
	}
}
