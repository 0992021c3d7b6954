/*
 * Picks the next node for a negative resolution message from the action the posting handler set
 * and from the DIRECTION field. PostingBooked and OriginalMessageAlreadyBooked go to the posting
 * bypass node. Cancellation Rejected, PostingSuccess, PostingFailed and Unknown go to the in
 * progress, success or failed node for the direction. Any other action raises an exception.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Routing logic for various posting scenarios
 * </p>
 */
public abstract class DefaultNegativeResolutionAccountPostingRouter implements AccountPostingRouter
{

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultNegativeResolutionAccountPostingRouter.class);

    /**
     * Must match the action string that the handler sets when the original is already booked.
     */
    private static final String ORIGINAL_MESSAGE_ALREADY_BOOKED = "OriginalMessageAlreadyBooked";

    /**
     * Actions are matched ignoring case, and each matched branch calls routeTo once. Any failure,
     * including an unrecognised action, ends in one AccountPostingRuntimeException that carries
     * the message id.
     */
    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext, AccountPostingContext context)
    {
        String destinationNode = null;
        long messageId = 0L;
        try
        {

            String action = sourceMsg.getAction();
            String direction = sourceMsg.getString(Fields.DIRECTION.getName());
            // Read first so that the error message raised in the catch block has the id; it stays
            // 0 if reading fails.
            messageId = (long) sourceMsg.getDouble(Fields.MESSAGEID.getName());
            LOGGER.debug("Message Id {1} ", messageId);
            LOGGER.debug("Direction of the Message {0} ", direction);
            LOGGER.debug("Routing Message Action {0} ", action != null ? action : new String());

            // Both the delayed posting path and a false booking check in the handler end here, on
            // the bypass node.
            if (action != null && action.equalsIgnoreCase("PostingBooked"))
            {
                destinationNode = context.getPostingByPassNode();
                LOGGER.debug("Destination Node {0} ", destinationNode);
                router.routeTo(destinationNode);
            }
            else if (action != null && action.equalsIgnoreCase(ORIGINAL_MESSAGE_ALREADY_BOOKED))
            {
                destinationNode = context.getPostingByPassNode();
                LOGGER.debug("Destination Node {0} ", destinationNode);
                router.routeTo(destinationNode);
            }
            else
            {
                if (action != null && action.equalsIgnoreCase("Cancellation Rejected"))
                {
                    // "O", in any case, selects the outgoing node; any other direction value
                    // selects the incoming one.
                    destinationNode = direction.equalsIgnoreCase("O") ? context.getOutgoingPostingInProgressNode() : context.getIncomingPostingInProgressNode();
                    LOGGER.debug("Destination Node {0} ", destinationNode);
                    router.routeTo(destinationNode);
                }
                else
                {
                    if (action != null && action.equalsIgnoreCase("PostingSuccess"))
                    {
                        destinationNode = direction.equalsIgnoreCase("O") ? context.getOutgoingPostingSuccessNode() : context.getIncomingPostingSuccessNode();
                        LOGGER.debug("Destination Node {0} ", destinationNode);
                        router.routeTo(destinationNode);
                    }
                    else
                    {
                        if (action != null && action.equalsIgnoreCase("PostingFailed"))
                        {
                            destinationNode = direction.equalsIgnoreCase("O") ? context.getOutgoingPostingFailedNode() : context.getIncomingPostingFailedNode();
                            LOGGER.debug("Destination Node {0} ", destinationNode);
                            router.routeTo(destinationNode);
                        }
                        else
                        {
                            // Handle Unknown Status received by the account posting module
                            if (action != null && action.equalsIgnoreCase("Unknown"))
                            {
                                destinationNode = direction.equalsIgnoreCase("O") ?
                                        context.getOutgoingPostingFailedNode() : context.getIncomingPostingFailedNode();
                                LOGGER.debug("Unknown Posting Status received for the messageId  ", messageId);
                                LOGGER.debug("Destination Node {0} ", destinationNode);
                                router.routeTo(destinationNode);

                            }
                            else
                            {
                                // Reached for any other action, including null, so the message is
                                // not routed.
                                String errorMessage = "Invalid action " + action + " received for routing. Discarding the message";
                                LOGGER.error(errorMessage);
                                throw new AccountPostingRuntimeException("Invalid action " + action + " received for routing. Discarding the message");
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Also catches the invalid action exception thrown above, so callers get this
            // exception with the message id.
            throw new AccountPostingRuntimeException("Error encountered when performing routing in Message " + messageId);
        }
    }

}
