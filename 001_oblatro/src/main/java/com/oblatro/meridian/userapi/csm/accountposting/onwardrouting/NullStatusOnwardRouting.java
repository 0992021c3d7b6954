/*
 * Status routing that routes nothing: both directions only log a warning and return, so the
 * message gets no new queue from this class.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;

import org.apache.log4j.Logger;

public class NullStatusOnwardRouting extends StatusOnwardRouting
{

    private static final Logger logger = Logger.getLogger(NullStatusOnwardRouting.class);

    @Override
    public void routeIncoming(Message message, AccountPostingContext context,
                              Router router, ScriptContext scriptingContext) throws AccountPostingException
    {

        // A warning is the only effect; no exception is thrown and no queue is set.
        logger.warn("Null Status onward routing class's routeIncoming method invoked");
    }

    @Override
    public void routeOutgoing(Message message, AccountPostingContext context,
                              Router router, ScriptContext scriptingContext) throws AccountPostingException
    {

        // The same holds for outgoing, so callers cannot tell from the result that nothing was
        // routed.
        logger.warn("Null Status onward routing class's routeOutgoing method invoked");
    }

}
