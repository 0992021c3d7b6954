package com.oblatro.meridian.mpm.queueaction;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

/**
 * A QueueAction interface, to be implemented by other queue actions.
 * 
 */
public interface QueueAction {

	/**
	 * Returns whether this action may be offered for the given message.
	 */
	public boolean isEnabled(Message msg) throws TransactionalException;
}
