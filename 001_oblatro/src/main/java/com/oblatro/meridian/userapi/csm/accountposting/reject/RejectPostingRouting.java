/*
 * Package-private Spring bean that passes reject routing to the AccountPostingRouter bean named
 * defaultRejectAccountPostingRouter. Spring matches the field name when several routers exist.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.PostingRouting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class RejectPostingRouting implements PostingRouting {
    @Autowired
    private AccountPostingRouter defaultRejectAccountPostingRouter;

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext, AccountPostingContext context)
        throws MeridianException {
        // The arguments pass through unchanged, and any MeridianException from the router
        // propagates to the caller.
        defaultRejectAccountPostingRouter.route(sourceMsg, router, scriptingContext, context);
    }

}
