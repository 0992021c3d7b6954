package com.oblatro.meridian.runtime.message.fed.util;

import com.oblatro.meridian.userapi.Message;

/**
 * 
 * EmptyMessageChecker interface.
 */
public interface EmptyMessageChecker {

	/**
	 * isEmpty checks if the top-level message passed is 'empty' meaning it has no details
	 * populated in any fields.
	 */
	public boolean isEmpty(Message message); 

}
