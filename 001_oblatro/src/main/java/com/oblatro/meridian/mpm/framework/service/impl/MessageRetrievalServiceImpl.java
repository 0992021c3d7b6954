package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.service.MessageRetrievalService;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * A Service which allows a message to be retrieved from the Meridian run-time (i.e. from a given Meridian node).
 * 
 */
public class MessageRetrievalServiceImpl implements MessageRetrievalService {

	/**
	 * The logger is keyed on the interface rather than this class, so its output is grouped under
	 * the service interface's name.
	 */
	private static final Logger LOGGER = Logger.getLogger(MessageRetrievalService.class);

	/**
	 * Retrieves a <code>Message</code> based on the supplied message ID and message version.
	 * 
	 * @param messageID
	 *            The ID of the Message you want to retrieve.
	 * @param messageSequenceID
	 *            The version of the Message you want to retrieve.
	 * @param queue
	 *            The queue to retrieve the Message from.
	 * @return A reference to a <code>com.oblatro.meridian.userapi.Message</code>, or null if it could not be retrieved.
	 */
	@Override
	public Message retriveMessage(long messageID, int messageSequenceID, String queue) {
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("attempting to retrieve message with ID = " + messageID + " and messageSequenceID = "
						+ messageSequenceID + " from queue = " + queue);
			}
			LookupUtil util = LookupUtil.getInstance();
			TXNode node = util.getTXNode();
			// The message key is built as "id|sequence", for example ID 42 and sequence 3 give
			// "42|3".
			return node.getMessageWithoutStagingQueue(queue, messageID + "|" + messageSequenceID);
		} catch (Exception e1) {
			LOGGER.error("Unable to retrieve message: ", e1);
			// Any lookup failure returns null instead of throwing.
			return null;
		}
	}
}
