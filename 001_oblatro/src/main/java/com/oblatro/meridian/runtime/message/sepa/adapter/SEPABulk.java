package com.oblatro.meridian.runtime.message.sepa.adapter;

/**
 * Adapter interface for SEPA messages containing several transactions.
 *
 */
public interface SEPABulk {
	/**
	 * Returns the bulk content of the message; its type is left to the implementation.
	 */
	public Object getBulk();

}
