/*
 * Routes every account posting message straight to the context's posting bypass node without
 * examining the message. Any routing failure is wrapped in AccountPostingRuntimeException with the
 * cause kept.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;

import org.springframework.stereotype.Component;

/**
 * <p>
 *     The AcceptAccountPostingRouter routes messages to the posting bypass node.
 * </p>
 */
@Component
public class AcceptAccountPostingRouter implements AccountPostingRouter {

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext, AccountPostingContext context) {
        try {
            // The target is read from the given context on each call, so different contexts can
            // send messages to different nodes.
            router.routeTo(context.getPostingByPassNode());
        } catch (Exception e) {
            throw new AccountPostingRuntimeException("Error encountered when trying to performing routing in AcceptAccountPostingRouter.",e);
        }
    }
}
