package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.MessageInjectorService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * A Service which allows a message to be injected (i.e. posted) from a pipeline back into the Meridian run-time (i.e. on a given Meridian node) from pipeline run-time.
 * 
 */
public class MessageInjectorServiceImpl implements MessageInjectorService {

	private static final Logger LOGGER = Logger.getLogger(MessageInjectorServiceImpl.class);

	/**
	 * Injects the supplied <code>com.oblatro.meridian.userapi.Message</code> onto the supplied queue.
	 * 
	 * @param message
	 *            The (populated) Message we want to inject on the queue.
	 * @param node
	 *            The Queue we want to inject the message on to.
	 * @throws ProcessException
	 */
	@Override
	public void injectMessage(Message message, Queue node) throws ProcessException {
		// The route flag is passed through, but the string-based injectMessage never reads it, so
		// routed and plain injection behave the same.
		injectMessage(message, node, false);
	}

	/**
	 * Injects the supplied <code>com.oblatro.meridian.userapi.Message</code> onto the supplied queue, flagged for routing.
	 * 
	 * @param message
	 *            The (populated) Message we want to inject on the queue.
	 * @param node
	 *            The Queue we want to inject the message on to.
	 * @throws ProcessException
	 */
	@Override
	public void injectMessageAndRoute(Message message, Queue node) throws ProcessException {
		injectMessage(message, node, true);
	}

	/**
	 * Injects the supplied <code>com.oblatro.meridian.userapi.Message</code> onto the named node.
	 * 
	 * @param message
	 *            The (populated) Message we want to inject on the queue.
	 * @param node
	 *            The name of the Node onto which you want to inject the message.
	 * @throws ProcessException
	 */
	@Override
	public void injectMessage(Message message, String node) throws ProcessException {
		injectMessage(message, node, false);
	}

	/**
	 * Injects the supplied <code>com.oblatro.meridian.userapi.Message</code> onto the named node, flagged for routing.
	 * 
	 * @param message
	 *            The (populated) Message we want to inject on the queue.
	 * @param nodeName
	 *            The name of the Node onto which you want to inject the message.
	 * @throws ProcessException
	 */
	@Override
	public void injectMessageAndRoute(Message message, String nodeName) throws ProcessException {
		injectMessage(message, nodeName, true);
	}

	/**
	 * Injects the supplied message onto the required staging queue (string version).
	 * 
	 * @param message
	 * @param nodeName
	 * @param route
	 *            Currently not used when injecting.
	 */
	private void injectMessage(Message message, String nodeName, boolean route) throws ProcessException {
		// The message is cast to MessageImpl, so a Message from any other implementation fails
		// here and is rethrown as ProcessException.
		try {
			LOGGER.info(MPMLogger.logGenericMessage("MessageInjector attempting to inject message on node " + nodeName));
			LookupUtil util = LookupUtil.getInstance();
			// The TX node is looked up on every call rather than held in a field.
			TXNode node = util.getTXNode();
			node.messageIn(nodeName, (MessageImpl) message);
			LOGGER.info(MPMLogger.logGenericMessage("MessageInjector injected message on node " + nodeName));
		} catch (Exception e1) {
			// The failure is logged with the node name and then rethrown with the cause kept,
			// unlike the retrieval service, which returns null.
			LOGGER.error(MPMLogger.logGenericMessage("MessageInjector failed to inject message on node " + nodeName), e1);
			throw new ProcessException(e1);
		}
	}

	/**
	 * Injects the supplied message onto the required staging queue (Queue version).
	 * 
	 * @param message
	 * @param node
	 * @param route
	 * @throws ProcessException 
	 */
	private void injectMessage(Message message, Queue node, boolean route) throws ProcessException {
		// The Queue overload only resolves the node name and delegates to the string version.
		this.injectMessage(message, node.getNodeName(), route);
	}
}
