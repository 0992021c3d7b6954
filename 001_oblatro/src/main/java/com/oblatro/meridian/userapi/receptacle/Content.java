package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.userapi.Message;

import java.io.Serializable;
import java.util.Date;

/**
 *  Class containg summary information about the content of the node.
 */
public class Content 
    implements Serializable
{
    public static final String 	_revision = "$Id: Content.java,v 1.2 2007-07-26 12:44:17 developer Exp $";

	/**
	 * Fields are public and set directly; the getters add no checks.
	 */
	public String key;
	public Date timestamp;
	/**
	 * Size in bytes; an int, so it cannot exceed Integer.MAX_VALUE.
	 */
	public int size;
	public Message message;

    /**
     * Returns the node-specific key for the message.
     * @return key 
     */

	public String getKey( )
	{
		return key;
	}

    /**
     * Returns the time the message was added to the node.
     * @return timestamp 
     */
	public Date getTimestamp( )
	{
		return timestamp;
	}

    /**
     * Returns the number of bytes in the message.
     * @return size
     */
	public int getSize( )
	{
		return size;
	}

    /**
     * Returns the message itself.
     * @return message
     */
	public Message getMessage()
	{
		return message;
	}
}
