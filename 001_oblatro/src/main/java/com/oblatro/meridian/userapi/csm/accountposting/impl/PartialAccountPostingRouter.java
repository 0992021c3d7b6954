/*
 * Routes every message, whatever its content, straight to the posting bypass node named by the
 * posting context, so messages handled by partial account posting pass posting by. Any failure
 * while resolving the node or routing is wrapped in an AccountPostingRuntimeException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;

import org.springframework.stereotype.Component;

@Component
public class PartialAccountPostingRouter implements AccountPostingRouter {

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
            AccountPostingContext context) {
        try {
            router.routeTo(context.getPostingByPassNode());
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                    "Error encountered when trying to performing routing in PartialAccountPostingRouter.", e);
        }
    }
}
