package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;

/**
 * Entry point that takes a message that has finished account posting and sends it to its next
 * queue.
 */
public interface OnwardRoutingController {

	/**
	 * Perform onward routing of the CSM messages
	 * 
	 * @param message the message to onward route.
	 * @param context the CSM context.
	 * @param router the router
	 * @param scriptingContext the scripting context.
	 * @throws AccountPostingException thrown if a error occurs within the account posting sub module.
	 */
	public void route(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext) throws AccountPostingException;
}
