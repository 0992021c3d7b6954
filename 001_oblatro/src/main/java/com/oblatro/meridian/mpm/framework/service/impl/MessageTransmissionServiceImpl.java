package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.service.MessageTransmissionService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * Service wrapper around the 'transmit message' functionality in Node.
 */
public class MessageTransmissionServiceImpl implements MessageTransmissionService {

	/**
	 * Like the retrieval service, the logger is keyed on the interface name.
	 */
	private static final Logger LOGGER = Logger.getLogger(MessageTransmissionService.class);

	/**
	 * Transmits a message to a named queue.
	 * 
	 * @param msg
	 *            The message object to transmit.
	 * @param queue
	 *            The name of the queue to transmit the message to.
	 */
	@Override
	public void transmitMessage(Message msg, String queue) throws ProcessException {
		try {
			LookupUtil util = LookupUtil.getInstance();
			Node node = util.getNode();
			// The node is looked up fresh on every call, and any failure is wrapped in
			// ProcessException with its cause kept.
			node.transmitMessage(queue, msg);
		} catch (Exception e1) {
			LOGGER.error("Unable to transmit message: ", e1);
			throw new ProcessException(e1);
		}
	}
}
