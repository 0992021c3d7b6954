package com.oblatro.meridian.userapi;

/**
 * thrown when there is an error during the parsing or de-parsing of data
 */
public class DataTypeException extends MessageFormatException {
	/**
	 * CVS keyword string kept as a public constant. It has no effect on behaviour.
	 */
	public static final String _revision = "$Id: DataTypeException.java,v 1.4 2005-06-03 15:40:53 userA Exp $";

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          the cause of the data type exception
	 */
	public DataTypeException(final String reason) {
		// A data type error is a format error, so callers catching MessageFormatException or
		// MessageException also catch this.
		super(reason);
	}

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          the cause of the data type exception
	 * @param nested
	 *          reference to the exception being wrapped by this one
	 */
	public DataTypeException(final String reason, final Throwable nested) {
		// The nested throwable is handed to the parent unchanged so that its cause chain is kept.
		super(reason, nested);
	}
}
