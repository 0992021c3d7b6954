package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Routing contract that may throw a checked MeridianException, unlike AccountPostingRouter.
 */
public interface PostingRouting {

    /**
     * To route a message to an instance of the back office system.
     * 
     * @param message the message to route
     * @param router  the router context
     * @param context the scripting context
     * @param accountPostingContext the account posting context
     * @throws MeridianException throws a specific exception in case of problem
     */
    void route(Message message, Router router, ScriptContext context, AccountPostingContext accountPostingContext)
            throws MeridianException;

}
