package com.oblatro.meridian.userapi.csm;

import java.io.Serializable;

/**
 * The result of a message search: whether the search was valid, the reason when it was not, and
 * the messages found.
 */
public class MessageSearchResult implements Serializable {

	private boolean valid;
	private String reason;
	private String[] messages;

	/**
	 * Instantiates an empty result, which is not valid until setValid is called.
	 */
	public MessageSearchResult() {
		super();
	}

	/**
	 * @param valid whether the search was valid
	 * @param reason the reason, e.g. why nothing was found
	 */
	public MessageSearchResult(final boolean valid, final String reason) {
		this.valid = valid;
		this.reason = reason;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(final boolean valid) {
		this.valid = valid;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(final String reason) {
		this.reason = reason;
	}

	public String[] getMessages() {
		return messages;
	}

	public void setMessages(final String[] messages) {
		this.messages = messages;
	}
}
