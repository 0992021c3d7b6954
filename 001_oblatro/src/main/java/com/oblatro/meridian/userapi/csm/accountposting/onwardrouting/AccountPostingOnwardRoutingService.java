/*
 * Entry point for onward routing that needs only the message, router and script context;
 * implementations build any posting context themselves.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;

public interface AccountPostingOnwardRoutingService {

	public abstract void executeRoute(Message message, Router router, ScriptContext scriptingContext) throws AccountPostingException;

}
