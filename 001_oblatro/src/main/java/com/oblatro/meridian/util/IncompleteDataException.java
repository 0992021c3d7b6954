package com.oblatro.meridian.util;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * This exception is thrown when the Message Manager detects incomplete data. It
 * may be passed back to the calling layer.
 */
public class IncompleteDataException extends NonTransactionalException
{

	public static final String _revision = "$Id: IncompleteDataException.java,v 1.4 2005-06-03 15:40:59 devuser Exp $";

	/**
	 * Constructor
	 * 
	 * @param s
	 *            the exception text
	 */
	public IncompleteDataException(String s)
	{
		// The message and the nested exception are passed on unchanged to
		// NonTransactionalException.
		super(s);
	}

	/**
	 * Constructor
	 * 
	 * @param s
	 *            the exception text
	 * @param nE
	 *            the nested exception
	 */
	public IncompleteDataException(String s, Exception nE)
	{
		super(s, nE);
	}
}
