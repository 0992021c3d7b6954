package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.userapi.Message;

import org.apache.camel.Exchange;

/**
 * What a node is prompted with: either a Camel exchange whose body still has to be turned into a
 * message (a Camel exchange), or a message a receptacle has already read, travelling with the
 * exchange of its route.
 */
public class MeridianExchange {

	/**
	 * The Camel exchange; never null for a Camel exchange.
	 */
	private final Exchange exchange;

	/**
	 * Null for a Camel exchange, whose message the node reads from the exchange.
	 */
	private final Message message;

	/**
	 * A Camel exchange: the node reads the message from the exchange.
	 */
	public MeridianExchange(Exchange exchange) {
		this.exchange = exchange;
		this.message = null;
	}

	/**
	 * A message already read by a receptacle, injected with the exchange of its route.
	 */
	public MeridianExchange(Message message, Exchange exchange) {
		this.exchange = exchange;
		this.message = message;
	}

	public Exchange getExchange() {
		return exchange;
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * True when the message is still to be read from the exchange.
	 */
	public boolean isCamelExchange() {
		return message == null;
	}
}
