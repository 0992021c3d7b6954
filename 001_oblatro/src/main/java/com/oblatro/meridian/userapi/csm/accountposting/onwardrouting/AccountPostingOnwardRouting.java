/*
 * Contract for routing a message onward after account posting. Implementations receive the posting
 * context with its node names and report failures as AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;

public interface AccountPostingOnwardRouting {
	
	public abstract void route(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext) throws AccountPostingException;

}
