/*
 * Camel message that carries one string, which it also hands back as the body whenever Camel asks
 * it to create one.
 */
package com.oblatro.meridian.camel.component.file;

import org.apache.camel.impl.DefaultExchange;
import org.apache.camel.impl.DefaultMessage;

public class Message extends DefaultMessage {

	private String message;

	// defaults the message to an empty string
	public Message() {
		message = "";
	}

	public Message(String msg) {
		message = msg;
	}

	@Override
	public String toString() {
		return "Message: " + message;
	}

	@Override
	public DefaultExchange getExchange() {
		// The cast assumes the owning exchange is a DefaultExchange; any other exchange type
		// throws ClassCastException here.
		return (DefaultExchange) super.getExchange();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	@Override
	public Message newInstance() {
		// New instances start with an empty string rather than this message's text.
		return new Message();
	}

	protected Object createBody() {
		return message;
	}
}
