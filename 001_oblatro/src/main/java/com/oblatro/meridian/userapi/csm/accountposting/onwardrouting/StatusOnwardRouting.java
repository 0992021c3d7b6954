/*
 * Routes a status message onward after account posting, based on the queue field the message
 * currently holds. Incoming messages on PostingSuccessful or PostingByPass continue to
 * FeedbackCollectionHistoryUpdate, and those on PostingFailed go to ManualIntervention_InCSM.
 * Outgoing messages follow the same rule but go to PrepareForRelease or ManualIntervention_OutCSM.
 * Queue names are matched ignoring case. Any other queue is an error, and every failure reaches
 * the caller as an AccountPostingException.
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

/**
 * Handle onward routing for Status.
 */
public abstract class StatusOnwardRouting extends AbstractAccountPostingOnwardRouting {

    private static final Logger logger = Logger.getLogger(StatusOnwardRouting.class);

    @Override
    public void routeIncoming(
            Message message,
            AccountPostingContext context,
            Router router,
            ScriptContext scriptingContext)
            throws AccountPostingException {

        // The id stays 0 until it is read, so a failure before that point reports message id 0.
        long messageId = 0;
        try {
            messageId = message.getMessageId();
            // A null queue makes the comparison below throw, and that error is also rewrapped at
            // the catch.
            String currentQueue = message.getString(Fields.QUEUE.getName());

            outputMessageInfo(message);
            logger.debug("currentQueue = " + currentQueue);


            // A successful post and a bypassed post take the same path.
            if (currentQueue.equalsIgnoreCase("PostingSuccessful") || currentQueue.equalsIgnoreCase("PostingByPass")) {
                router.routeTo("FeedbackCollectionHistoryUpdate");  // continue processing
            } else if (currentQueue.equalsIgnoreCase("PostingFailed")) {
                router.routeTo("ManualIntervention_InCSM");
            } else {
                // We should never get to this queue
                String errorMessage = "Attempting to route from unexpected queue " + currentQueue + ". Discarding the message";
                logger.error(errorMessage);

                // This exception is caught by the enclosing catch, so callers only ever see the
                // AccountPostingException that wraps it.
                throw new CommonTransactionalException(errorMessage);

            }

        } catch (Exception e) {
            String errorMessage = "Exception occured while trying to perform Status " +
                    "ongoing routing for the MessageId " + messageId;
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }
    }

    @Override
    public void routeOutgoing(
            Message message,
            AccountPostingContext context,
            Router router,
            ScriptContext scriptingContext) throws AccountPostingException {
        long messageId = 0;

        try {
            messageId = message.getMessageId();
            String currentQueue = message.getString(Fields.QUEUE.getName());

            outputMessageInfo(message);
            logger.debug("currentQueue = " + currentQueue);

            // The outgoing mapping matches the incoming one but targets the outgoing-side nodes.
            if (currentQueue.equalsIgnoreCase("PostingSuccessful") || currentQueue.equalsIgnoreCase("PostingByPass")) {
                router.routeTo("PrepareForRelease");  // continue processing
            } else if (currentQueue.equalsIgnoreCase("PostingFailed")) {
                router.routeTo("ManualIntervention_OutCSM");
            } else {
                String errorMessage = "Attempting to route from unexpected queue " + currentQueue + ". Discarding the message";
                logger.error(errorMessage);

                // We should never get to this queue
                throw new CommonTransactionalException(errorMessage);
            }
        } catch (Exception e) {
            // Any failure, including the unexpected-queue case, is logged with the message id and
            // wrapped.
            String errorMessage = "Exception occured while trying to perform CreditTransfer " +
                    "ongoing routing for the MessageId " + messageId;
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }
    }
}
