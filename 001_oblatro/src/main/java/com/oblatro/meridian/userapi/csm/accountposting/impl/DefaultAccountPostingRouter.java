package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;

/**
 * The default implementation of a routing script. The default does not provide
 * any implementation. This is expected to be provided by a custom
 * implementation
 * 
 */
public abstract class DefaultAccountPostingRouter implements AccountPostingRouter {

    /**
     * Routes nothing, so a message handled only by this method is left where it is. Subclasses are
     * expected to override it.
     */
    @Override
    public void route(final Message sourceMsg, Router router, ScriptContext scriptingContext,
            AccountPostingContext context) {
        // Intentionally empty; subclasses supply the routing
    }
}
