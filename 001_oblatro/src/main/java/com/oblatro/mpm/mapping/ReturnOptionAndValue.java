package com.oblatro.mpm.mapping;

/**
 * Holder for a method which needs to return two values: an option and a value.
 */
public class ReturnOptionAndValue
{

	/**
	 * Revision tag string.
	 */
	public static final String _revision = "$Id: ReturnOptionAndValue.java,v 1.1 2009-11-17 18:00:46 jdoe Exp $";

	/**
	 * Both fields start empty, never null.
	 */
	public String option = "";
	public String value = "";

}
