/*
 * Exception type for node failures that only forwards its message-only, cause-only and
 * message-and-cause constructors to PromptableFatalException.
 */
package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.shared.PromptableFatalException;

public class NodeException 	extends PromptableFatalException
{
	public static final String _revision = "$Id: NodeException.java,v 1.6 2005-06-03 15:40:57 user03 Exp $";
	
	/**
	 * @param reason
	 */
	public NodeException(String reason) {
		super(reason);
	}

	/**
	 * @param cause
	 */
	public NodeException(Throwable cause) {
		super(cause);
	}

	public NodeException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
