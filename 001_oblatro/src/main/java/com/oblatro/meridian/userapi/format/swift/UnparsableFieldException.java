package com.oblatro.meridian.userapi.format.swift;

import com.oblatro.meridian.shared.MeridianException;

/** Exception indicating we could not parse something
 * 
 */
public class UnparsableFieldException extends MeridianException {

	/**
	 * All three constructors pass straight to MeridianException, so message and cause handling
	 * follow that class.
	 */
	public static final String _revision = "$Id: UnparsableFieldException.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";

	/** Constructor which takes a string;
	 * @param reason the reason
	 */
	public UnparsableFieldException(String reason) {
		super(reason);
	}
	
	/** Constructor which takes a nested exception
	 * @param nested nested exception
	 */
	public UnparsableFieldException(Throwable nested) {
		super(nested);
	}
	
	/** Constructor which takes both text and nested exception
	 * @param reason reason text
	 * @param nested nested exception
	 */
	public UnparsableFieldException(String reason, Throwable nested) {
		super(reason, nested);
	}
}
