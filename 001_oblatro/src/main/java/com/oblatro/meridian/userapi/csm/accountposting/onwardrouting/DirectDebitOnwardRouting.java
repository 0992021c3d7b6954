/*
 * Picks the next queue for a direct debit message once account posting has finished, based on the
 * queue the message currently sits in. In both directions, PostingSuccessful and PostingByPass
 * messages go onward, and PostingFailed messages go to the manual intervention queue for that
 * direction. Any other queue is rejected. Every failure, including the unexpected-queue case,
 * leaves the method as an AccountPostingException that names the message id.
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

public class DirectDebitOnwardRouting extends AbstractAccountPostingOnwardRouting
{
    private static final Logger logger = Logger.getLogger(DirectDebitOnwardRouting.class);

    @Override
    public void routeIncoming(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        // Starts at zero so the catch block can still report an id if reading it fails.
        long messageId = 0L;
        try
        {
            messageId = message.getMessageId();
            String currentQueue = message.getString(Fields.QUEUE.getName());
            outputMessageInfo(message);
            logger.debug("currentQueue = " + currentQueue);
            // Queue names are compared ignoring case, so postingsuccessful also matches. A null
            // queue would make this call throw, and the catch turns that into an
            // AccountPostingException.
            if (currentQueue.equalsIgnoreCase("PostingSuccessful") || currentQueue.equalsIgnoreCase("PostingByPass"))
            {                
                router.routeTo("IncomingAcctCheckSuccess");
            }
            else if (currentQueue.equalsIgnoreCase("PostingFailed"))
            {
                router.routeTo("ManualIntervention_InCSM");
            }
            else
            {
                String errorMessage = "Attempting to route from unexpected queue " + currentQueue + ". Discarding the message";
                logger.error(errorMessage);
                // This exception is thrown inside the try, so the catch below wraps it. Callers
                // see an AccountPostingException, not this type.
                throw new CommonTransactionalException(errorMessage);
            }
        }
        catch (Exception e)
        {
            String errorMessage = "Exception occured while trying to perform DirectDebit ongoing routing for the MessageId "
                    + messageId;
            logger.error(errorMessage, e);
            // The cause is kept, so the original exception type and its message stay available to
            // the caller.
            throw new AccountPostingException(errorMessage, e);
        }
    }

    @Override
    public void routeOutgoing(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        long messageId = 0L;
        try
        {
            messageId = message.getMessageId();
            String currentQueue = message.getString(Fields.QUEUE.getName());
            outputMessageInfo(message);
            logger.debug("currentQueue = " + currentQueue);
            // Same test as routeIncoming, and only the target queues differ: PrepareForRelease on
            // success or bypass, ManualIntervention_OutCSM on failure.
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
            String errorMessage = "Exception occured while trying to perform DirectDebit ongoing routing for the MessageId "
                    + messageId;
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }
    }

}
