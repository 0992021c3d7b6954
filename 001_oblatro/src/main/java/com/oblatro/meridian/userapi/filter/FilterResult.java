package com.oblatro.meridian.userapi.filter;

import com.oblatro.meridian.userapi.Message;

/**
 * Filter result passed back to the calling filter node definition
 */
public class FilterResult
{
	public static final String _revision =
		"$"+"Id: FilterResult.java,v 1.8 2006-06-14 10:42:13 bjones Exp $";
	
	/**
	 * Result codes returned
	 */
	public static final int FILTER_NEXT = 0;

	/**
	 * FILTER_STOP and FILTER_DISCARD take part in the range check in setResult; adding a code
	 * means adding it there too.
	 */
	public static final int FILTER_STOP = 1;

	public static final int FILTER_DISCARD = 2;

	/**
	 * Return code for the filter
	 */
	private int result;
	
	/**
	 * Message being filtered
	 */
	private Message msg;
	
	/**
	 * Constructs a default filter result
	 */
	public FilterResult()
	{
	}

	/**
	 * Constructs a new FilterResult with the given Message
	 * @param message Message 
	 */
	public FilterResult(Message message)
	{
		// The result stays 0, which is FILTER_NEXT, when no code is given.
		msg = message;
	}
	
	/**
	 * Constructs a new FilterResult with the given return code and Message
	 * @param result int
	 * @param message Message 
	 */
	public FilterResult(int result, Message message)
	{
		this.result = result;
		msg = message;
	}

	public int getResult()
	{
		return result;
	}

	public Message getMessage()
	{
		return msg;
	}

	/**
	 * Sets the result code
	 * @param result one of FILTER_NEXT, FILTER_STOP or FILTER_DISCARD
	 * @throws IllegalArgumentException if result is invalid
	 */
	public void setResult(int result) throws IllegalArgumentException
	{
		// Only 0, 1 and 2 are accepted; for example setResult(3) throws and keeps the old code.
		if (result != FILTER_DISCARD && result != FILTER_NEXT && result != FILTER_STOP)
			throw new IllegalArgumentException("Illegal filter result '" + result + "'");

		this.result = result;
	}

	/**
	 * Sets the message being filtered
	 * @param message
	 */
	public void setMessage(Message message)
	{
		msg = message;
	}
}
