/*
 * Routes negative resolution messages once account posting has finished, using the queue the
 * message currently sits in. Incoming messages go to FeedbackCollectionHistoryUpdate on success or
 * bypass, and outgoing ones go to PrepareForRelease. Failed postings go to the manual intervention
 * queue for their direction. Any other queue, and any error while reading the message or routing,
 * ends as an AccountPostingException carrying the message id.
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

public class NegativeResolutionOnwardRouting extends AbstractAccountPostingOnwardRouting
{
    private static final Logger logger = Logger.getLogger(NegativeResolutionOnwardRouting.class);

    @Override
    public void routeIncoming(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        // Zero until the id is read, so an early failure is reported with id 0.
        long messageId = 0L;
        try
        {
            messageId = message.getMessageId();
            // The current queue name comes from the message's QUEUE field and decides the whole
            // route.
            String currentQueue = message.getString(Fields.QUEUE.getName());
            outputMessageInfo(message);
            logger.debug("currentQueue = " + currentQueue);
            // PostingSuccessful and PostingByPass are treated alike and compared without regard to
            // case.
            if (currentQueue.equalsIgnoreCase("PostingSuccessful") || currentQueue.equalsIgnoreCase("PostingByPass"))
            {                
            	router.routeTo("FeedbackCollectionHistoryUpdate");
            }
            else if (currentQueue.equalsIgnoreCase("PostingFailed"))
            {
                router.routeTo("ManualIntervention_InCSM");
            }
            else
            {
                String errorMessage = "Attempting to route from unexpected queue " + currentQueue + ". Discarding the message";
                logger.error(errorMessage);
                // Thrown inside the try, so it is caught below and rethrown wrapped. The log
                // therefore shows two error lines for one bad queue.
                throw new CommonTransactionalException(errorMessage);
            }
        }
        catch (Exception e)
        {
            String errorMessage = "Exception occured while trying to perform NegativeResolution ongoing routing for the MessageId "
                    + messageId;
            logger.error(errorMessage, e);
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
            // Same queue test as routeIncoming. Only the targets differ: success goes to
            // PrepareForRelease instead of FeedbackCollectionHistoryUpdate, and failure goes to
            // ManualIntervention_OutCSM.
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
            String errorMessage = "Exception occured while trying to perform Negative ongoing routing for the MessageId "
                    + messageId;
            logger.error(errorMessage, e);
            // The original exception is kept as the cause, whatever its type.
            throw new AccountPostingException(errorMessage, e);
        }
    }

}
