package com.oblatro.meridian.runtime.node.pojo.impl;

import java.io.UnsupportedEncodingException;

import javax.jms.BytesMessage;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.component.jms.JmsMessage;

public class CamelHelper {
	
	/**
	 * Reads the body of the incoming message as a string.
	 * 
	 * @param exchange
	 * @param charset charset for byte messages, UTF-8 if null
	 * @return the message body
	 */
	public String getMessageFromExchange(Exchange exchange, String charset) {
		String result = null;
		Object exchangeMsg = exchange.getIn();
		result = (String) ((Message)exchangeMsg).getBody(String.class);

		// For a JMS BytesMessage the raw bytes are decoded with the given charset, replacing the
		// String conversion above; every other message keeps that conversion.
		if (exchangeMsg instanceof JmsMessage && ((JmsMessage)exchangeMsg).getJmsMessage() instanceof BytesMessage) {
			try {
				if(charset==null)
					charset = "UTF-8";
				//For message sent as bytes
				result = new String((byte[])((Message)exchangeMsg).getBody(byte[].class),charset);
			} catch (UnsupportedEncodingException e) {
				// On an unknown charset the String conversion from above is returned unchanged.
				e.printStackTrace();
			}
		}

		return result;
	}

}
