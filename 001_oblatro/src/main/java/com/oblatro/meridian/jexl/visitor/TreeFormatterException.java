package com.oblatro.meridian.jexl.visitor;

/**
 * Unchecked, so visit methods can throw it without declaring it; raised for unknown command codes
 * in the queue.
 */
class TreeFormatterException extends RuntimeException {

	/**
	 * Create a new TreeFormatterException.
	 */
	TreeFormatterException() {
		super();
	}

	/**
	 * Create a new TreeFormatterException with a message.
	 * 
	 * @param s
	 *            the error message.
	 */
	TreeFormatterException(String s) {
		super(s);
	}

}
