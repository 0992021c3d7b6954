/*
 * Wraps a non-null Message and answers emptiness through a pluggable checker. If no checker was
 * injected beforehand, a default one is created on the first isEmpty() call. clear() drops both
 * references.
 */
package com.oblatro.meridian.runtime.message.fed;

import com.oblatro.meridian.runtime.message.fed.util.EmptyMessageChecker;
import com.oblatro.meridian.runtime.message.fed.util.FedEmptyMessageCheckerImpl;
import com.oblatro.meridian.userapi.Message;

public abstract class AbstractFedMessage implements ExtendedMessage {

	protected Message message;
	protected EmptyMessageChecker emptyMessageChecker;

	public AbstractFedMessage(Message message) throws IllegalArgumentException {

		if (message == null) {
			throw new IllegalArgumentException(
					"Message parameter cannot be null.");
		}
		this.message = message;
	}

	@Override
	public boolean isEmpty() {
		// After clear() the checker is rebuilt here, but the message stays null and is handed to
		// it as null.
		if (emptyMessageChecker == null) {
			emptyMessageChecker = new FedEmptyMessageCheckerImpl();
		}
		return emptyMessageChecker.isEmpty(message);
	}

	@Override
	public void setEmptyMessageChecker(FedEmptyMessageCheckerImpl emptyMessageChecker) {
		this.emptyMessageChecker = emptyMessageChecker;
	}

	@Override
	public void clear() {
		this.message = null;
		this.emptyMessageChecker = null;
	}

}
