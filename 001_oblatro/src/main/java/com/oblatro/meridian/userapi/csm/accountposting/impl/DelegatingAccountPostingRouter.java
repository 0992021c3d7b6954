/*
 * Base router that resolves a delegate router for each message through getDelegate and forwards
 * route to it with all arguments unchanged.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;

public abstract class DelegatingAccountPostingRouter implements AccountPostingRouter {

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
                      AccountPostingContext accountPostingContext) {
        getDelegate(sourceMsg).route(sourceMsg, router, scriptingContext, accountPostingContext);
    }

    /**
     * Called once per route call; a null return fails with a NullPointerException.
     */
    protected abstract AccountPostingRouter getDelegate(Message sourceMsg);

}
