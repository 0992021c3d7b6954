/*
 * Base class for delayed posting triggers, giving subclasses helpers to push a message into a
 * queue, transmit it from a queue, or browse one by id. Every helper resolves the node for a queue
 * name through getNode. That method asks the FilterContext only the first time a name is seen and
 * caches the node in a per-instance table. A later call with a different context therefore still
 * gets the node cached from the first one.
 */
package com.oblatro.meridian.runtime.userapi.csm.delayedposting;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public abstract class AbstractDelayedPostingTrigger implements DelayedPostingTrigger {

	public static final String _revision = "";

	private final Logger logger = Logger
			.getLogger(AbstractDelayedPostingTrigger.class);

	/**
	 * Keyed by queue name; entries are never removed, so a cached node lasts as long as this
	 * trigger instance.
	 */
	private Hashtable<String, Node> nodeCache = new Hashtable<String, Node>();

	/**
	 * Reinserts a message into the queue named by its own Queue field.
	 */
	protected void updateMessage(Message msg, FilterContext context)
			throws TransactionalException {
		String queue = msg.getString("Queue");
		insertMessage(msg, context, queue);
	}

	protected void insertMessage(Message msg, FilterContext context,
			String queue) throws TransactionalException {

		Node node = getNode(queue, context);
		node.messageIn(queue, msg);

	}

	protected void transmitMessage(Message msg, FilterContext context,
			String queue) throws TransactionalException {

		Node node = getNode(queue, context);
		node.transmitMessage(queue, msg);

		if (logger.isDebugEnabled()) {
			logger.debug("Message transmitted successfully from queue " + queue);
		}
	}

	/**
	 * Gets a meridian node, trying the cache first.
	 */
	private Node getNode(String msgNodeName, FilterContext context)
			throws TransactionalException {

		Node msgNode = null;
		try {
			debug("getNode() checking for node in cache " + msgNodeName);
			if (nodeCache.containsKey(msgNodeName)) {
				return nodeCache.get(msgNodeName);
			}

			msgNode = context.getNode(msgNodeName);

			nodeCache.put(msgNodeName, msgNode);
		} catch (ContextException e) {
			// Context failures become PromptableFatalException carrying this instance's string
			// form; nothing is cached for that queue, so the next call asks the context again.
			throw new PromptableFatalException(this + ".getNode: failed to get node", e);
		}
		return msgNode;
	}

	protected MessageImpl getMessageById(String messageId, String queue,
			FilterContext context) throws TransactionalException {
		logger.debug("Getting message with id: " + messageId + " from queue: "
				+ queue);
		Node msgNode = getNode(queue, context);
		// Cast to MessageImpl; when the node returns no message for that id, null is returned and
		// logged as null.
		MessageImpl message = (MessageImpl) msgNode.browseMessage(queue,
				messageId);

		logger.debug("Message is "
				+ ((message == null) ? "null" : "not null"));
		return message;
	}

	/**
	 * Checks the level first, but the caller has already built the string, so only the logging
	 * call itself is skipped.
	 */
	protected void debug(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(s);
		}
	}
}
