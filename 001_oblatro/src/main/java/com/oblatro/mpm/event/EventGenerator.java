/*
 * Base for event-ID generators: callers first store the message with setMessage, then call
 * generateEventId, which builds the ID from that stored message.
 */
package com.oblatro.mpm.event;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public abstract class EventGenerator {

	protected Message message;

	public void setMessage(Message message) {
		this.message = message;
	}

	public abstract String generateEventId() throws MessageException, CommonTransactionalException;
}
