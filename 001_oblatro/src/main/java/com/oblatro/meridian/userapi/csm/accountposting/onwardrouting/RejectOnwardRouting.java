/*
 * Status routing for rejected statuses that delegates both directions unchanged to
 * StatusOnwardRouting.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;

public class RejectOnwardRouting extends StatusOnwardRouting
{

    public RejectOnwardRouting()
    {

    }

    @Override
    public void routeIncoming(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        // Passes all four arguments straight to the inherited incoming routing, with nothing added
        // before or after.
        super.routeIncoming(message, context, router, scriptingContext);
    }

    @Override
    public void routeOutgoing(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        // Likewise delegates outgoing routing, so any exception from the parent reaches the caller
        // unchanged.
        super.routeOutgoing(message, context, router, scriptingContext);
    }

}
