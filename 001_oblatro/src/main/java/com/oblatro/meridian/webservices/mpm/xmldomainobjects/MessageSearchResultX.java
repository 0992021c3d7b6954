/*
 * Wraps a MessageSearchResult for JAXB as the root element MessageSearchResult, forwarding valid,
 * reason and messages to that object. Access type NONE binds only the three properties whose
 * getters carry @XmlElement, and unmarshalling writes through the matching setters into the
 * wrapped result.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.MessageSearchResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="MessageSearchResult")
@XmlAccessorType(value=XmlAccessType.NONE)
public class MessageSearchResultX {

	/**
	 * A plain holder for the same three values, stored in its own fields rather than in a wrapped
	 * result; the messages array is stored and returned as the same reference.
	 */
	public static class SimpleMessageSearchResult {
		private boolean valid;
		private String reason;
		private String[] messages;

		public boolean isValid() {
			return valid;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

		public String[] getMessages() {
			return messages;
		}

		public void setMessages(String[] details) {
			this.messages = details;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}
	}

	private MessageSearchResult messageSearchResult;

	/**
	 * This no-argument constructor exists for JAXB and for the empty result of getMessages: it
	 * wraps an empty result.
	 */
	public MessageSearchResultX() {
		this(new MessageSearchResult());
	}

	/**
	 * The given result is kept by reference, so passing null makes every accessor throw
	 * NullPointerException.
	 */
	public MessageSearchResultX(MessageSearchResult messageSearchResult) {
		this.messageSearchResult = messageSearchResult;
	}

	@XmlElement
	public String[] getMessages() {
		return messageSearchResult.getMessages();
	}

	@XmlElement
	public boolean isValid() {
		return messageSearchResult.isValid();
	}

	public void setValid(boolean valid) {
		messageSearchResult.setValid(valid);
	}

	public void setReason(String reason) {
		messageSearchResult.setReason(reason);
	}

	public void setMessages(String[] messages) {
		messageSearchResult.setMessages(messages);
	}

	@XmlElement
	public String getReason() {
		return messageSearchResult.getReason();
	}
}
