package com.oblatro.meridian.devtools.jms;

import java.io.IOException;
import java.util.List;

/**
 * Provides methods for the available MQ operations.
 */
public interface MqAction {


	/**
	 * Reads back any waiting messages on the queue into a List.
	 *
	 * @param maxNumMessagesToReturn
	 *     Maximum number of messages to return.
	 * @param enableDelayProcessing
	 * 	 Enable processing of delayed messages.
	 * @return list of messages.
	 */
	List getMessages(int maxNumMessagesToReturn, boolean enableDelayProcessing) throws IOException;

	/** Reads messages without delay processing */
	default List getMessages(int maxNumMessagesToReturn) throws IOException {
		// Same as passing false for delay processing.
		return getMessages(maxNumMessagesToReturn,false);
	}

	/** Writes a message to the queue and returns its message id */
	String writeMessage(String text, String replyToQueue, String correlID, int delay) throws IOException;

	/**
	 * No correlation id is set.
	 */
	default String writeMessage(String text, String replyToQueue, int delay) throws IOException {
		return writeMessage(text, replyToQueue, null, delay);
	}

	/**
	 * Plain write: no reply-to queue, no correlation id and no delay.
	 */
	default String writeMessage(String text) throws IOException {
		return writeMessage(text, null, 0);
	}

}
