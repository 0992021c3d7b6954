/*
 * Routes payment notification messages after account posting. Incoming messages go to
 * FeedbackCollectionHistoryUpdate when posting succeeded or was bypassed, and to
 * ManualIntervention_InCSM when it failed. Any other queue ends as an AccountPostingException.
 * Outgoing messages are left where they are, since routeOutgoing makes no routing call.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPMPaymentNotificationOnwardRouting extends AbstractAccountPostingOnwardRouting {

	/**
	 * Unlike the other routing classes here, this logger comes from SLF4J and is a per-instance
	 * field.
	 */
	private Logger LOGGER = LoggerFactory.getLogger(MPMPaymentNotificationOnwardRouting.class);

    @Override
    public void routeIncoming(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        long messageId = 0L;
        try
        {
            messageId = message.getMessageId();
            String currentQueue = message.getString(Fields.QUEUE.getName());
            outputMessageInfo(message);
            LOGGER.debug("currentQueue = " + currentQueue);
            // Queue names match ignoring case. A null queue would throw here, and the catch would
            // wrap it with the message id.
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
                LOGGER.error(errorMessage);
                // Caught by the catch below, so callers receive it wrapped in an
                // AccountPostingException.
                throw new CommonTransactionalException(errorMessage);
            }
        }
        catch (Exception e)
        {
            String errorMessage = "Exception occured while trying to perform PaymentNotification ongoing routing for the MessageId "
                    + messageId;
            LOGGER.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }
    }

    /**
     * Does nothing and throws nothing, so the caller's router is given no target queue.
     */
    @Override
    public void routeOutgoing(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
    	// Outgoing payment notifications are not routed
    }

}
