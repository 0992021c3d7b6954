package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.userapi.Message;

/**
 * Identifies a chained task that can return a message for use by a subsequent task in the chain.
 */
public interface GetMessage extends ChainedTask {
	/**
	 * Returns the message that was obtained by the GetMessage operation.
	 * 
	 * @return Message the message object
	 */
	abstract Message getMessage();
}
