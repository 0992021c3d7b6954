/*
 * Holds a queue's name and optional message selector, both fixed at construction, plus a message
 * map that its setter can replace at any time.
 */
package com.oblatro.meridian.devtools.JMSTools;

import java.util.Map;

public class QueueRepresentation
{
	private String name = null;
	private String selector = null;
	private Map messages = null;
	
	public QueueRepresentation(String name, String selector)
	{
		this.name = name;
		this.selector = selector;
	}
	
	public void setMessages(Map messages)
	{
		this.messages = messages;
	}
	
	public Map getMessages()
	{
		return messages;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getSelector()
	{
		return this.selector;
	}
}
