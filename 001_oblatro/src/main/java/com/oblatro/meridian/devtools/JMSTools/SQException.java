/*
 * Checked exception that wraps an underlying cause for the queue tools.
 */
package com.oblatro.meridian.devtools.JMSTools;

public class SQException extends Exception
{
	public SQException(Throwable t)
	{
		super(t);
	}
}
