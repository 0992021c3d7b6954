/*
 * Routes reversal messages after account posting. Incoming routing is taken unchanged from
 * CancellationOnwardRouting. Outgoing routing is defined here: PostingSuccessful and PostingByPass
 * messages go to PrepareForRelease, PostingFailed ones go to ManualIntervention_OutCSM, and any
 * other queue or error becomes an AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

public class ReversalOnwardRouting extends CancellationOnwardRouting
{
    private static final Logger logger = Logger.getLogger(ReversalOnwardRouting.class);

    @Override
    public void routeIncoming(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        // Delegates to CancellationOnwardRouting, so reversals and cancellations share the same
        // incoming route.
        super.routeIncoming(message, context, router, scriptingContext);
    }

    @Override
    public void routeOutgoing(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        // Stays zero if reading the id fails, and the error message then reports id 0.
        long messageId = 0L;
        try
        {
            messageId = message.getMessageId();
            String currentQueue = message.getString(Fields.QUEUE.getName());
            outputMessageInfo(message);
            logger.debug("currentQueue = " + currentQueue);
            // A null queue would throw here. Like the unexpected-queue exception below, it is
            // caught and rethrown wrapped with the message id.
            if (currentQueue.equalsIgnoreCase("PostingSuccessful") || currentQueue.equalsIgnoreCase("PostingByPass"))
            {                
                router.routeTo("PrepareForRelease");
            }
            else if (currentQueue.equalsIgnoreCase("PostingFailed"))
            {
                router.routeTo("ManualIntervention_OutCSM");
            }
            else
            {
                String errorMessage = "Attempting to route from unexpected queue " + currentQueue + ". Discarding the message";
                logger.error(errorMessage);
                throw new CommonTransactionalException(errorMessage);
            }
        }
        catch (Exception e)
        {
            String errorMessage = "Exception occured while trying to perform Reversal ongoing routing for the MessageId "
                    + messageId;
            logger.error(errorMessage, e);
            // Wrapping keeps the cause, so the CommonTransactionalException or other original
            // error is still reachable.
            throw new AccountPostingException(errorMessage, e);
        }
    }

}
