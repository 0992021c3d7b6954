/*
 * A status posting router that discards every message it is given, whatever its content or
 * context.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
public class DefaultStatusAccountPostingRouter implements AccountPostingRouter {

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
                      AccountPostingContext accountPostingContext) {
        // Only the router is touched; the message, script context and posting context are ignored.
        router.discard();
    }
}
