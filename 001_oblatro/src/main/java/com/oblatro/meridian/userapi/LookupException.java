/*
 * Checked exception declared by the Lookup query methods; it extends
 * PromptableTransactionException, and its constructors pass a reason, a cause or both straight to
 * the superclass without adding any state.
 */
package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.PromptableTransactionException;

public class LookupException extends com.oblatro.meridian.shared.PromptableTransactionException {
	public static final String _revision = "$Id: LookupException.java,v 1.6 2008-11-18 12:56:33 userC Exp $";

	public LookupException(final String reason) {
		super(reason);
	}

	/**
	 * @param cause
	 *          refer to parents
	 */
	public LookupException(final Throwable cause) {

		super(cause);
	}

	public LookupException(final String reason, final Throwable cause) {
		super(reason, cause);
	}

}
