/*
 * Routes an account-posting message to its next node by matching its action text, ignoring case,
 * against a fixed set of posting outcomes. Destination node names come from the supplied
 * AccountPostingContext. For most outcomes the message direction picks between the outgoing and
 * the incoming variant of a node. CommonPostingHelper is consulted only on a successful posting,
 * to decide whether an outgoing posting goes to the delete node. A blank or unrecognised action,
 * and any other failure while routing, ends in an AccountPostingRuntimeException naming the
 * message.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of AccountPostingRouter.
 * 
 */
@Component
public class DefaultPositiveResolutionAccountPostingRouter implements AccountPostingRouter {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DefaultPositiveResolutionAccountPostingRouter.class);
    /**
     * Injected by Spring and used only in the success branch, to ask whether the posting was
     * reversed.
     */
    @Autowired
    private CommonPostingHelper commonPostingHelper;

    /**
     * 
     * @see com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter#route(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.Router,
     *      com.oblatro.meridian.userapi.ScriptContext,
     *      com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
     */
    @Override
    public void route(Message sourceMsg, Router router,
            ScriptContext scriptingContext, AccountPostingContext context) {
        // Starts at zero so the variable is assigned even if reading the message fails; the catch
        // block reads the id from the message itself instead.
        long messageId = 0;
        try {
            // Get the necessary fields from the sourceMsg
            String action = sourceMsg.getAction();
            // Every branch below treats any direction other than OUTGOING, including null, as
            // incoming.
            Direction direction = Direction.fromString(sourceMsg
                    .getString(Fields.DIRECTION.getName()));
            // The id is read as a double and narrowed by truncation, so 1234.0 becomes 1234.
            messageId = (long) sourceMsg.getDouble(Fields.MESSAGEID.getName());

            LOGGER.debug("Message Id {1} ", messageId);
            LOGGER.debug("Direction of the Message {0} ", direction);
            LOGGER.debug("Routing Message Action {0} ",
                    action != null ? action : new String());

            // if the action is empty discard the message rather than proceeding.
            if (Text.isBlank(action)) {
                // This exception is caught by the block below and wrapped, so callers receive it
                // as the cause of the outer exception.
                throw new AccountPostingRuntimeException(
                        "No action is set for Message " + messageId
                                + " received for routing. Discarding the message");
            } else if (action.equalsIgnoreCase(AccountPostingAction.POSTING_BOOKED
                    .getAction())) {
                LOGGER.debug("Destination Node {0} ", context.getPostingByPassNode());
                // Direction is not consulted here; booked messages and previously reversed
                // originals both go to the single bypass node.
                router.routeTo(context.getPostingByPassNode());

            } else if (action.equalsIgnoreCase(AccountPostingAction.ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED
                    .getAction())) {
                LOGGER.debug("Destination Node {0} ", context.getPostingByPassNode());
                router.routeTo(context.getPostingByPassNode());

            } else if (action.equalsIgnoreCase("Cancellation Requested")) {
                // The cancellation action is matched against a literal rather than an
                // AccountPostingAction constant, and it sends the message to the in-progress node
                // for its direction.
                String postingInProgressNode = (direction == Direction.OUTGOING) ? context
                        .getOutgoingPostingInProgressNode() : context
                                .getIncomingPostingInProgressNode();
                LOGGER.debug("Destination Node {0} ", postingInProgressNode);
                router.routeTo(postingInProgressNode);

            } else if (action.equalsIgnoreCase(AccountPostingAction.POSTING_SUCCESS
                    .getAction())) {
                String postingSuccessNode;
                // Only an outgoing reversed posting goes to the delete node; an incoming reversed
                // posting still takes the incoming success node.
                if (commonPostingHelper.isPostingReversed(sourceMsg)
                        && (direction == Direction.OUTGOING)) {
                    postingSuccessNode = context.getToBeDeleted();
                } else {
                    postingSuccessNode = (direction == Direction.OUTGOING) ? context
                            .getOutgoingPostingSuccessNode() : context
                                    .getIncomingPostingSuccessNode();
                }
                LOGGER.debug("Destination Node {0} ",postingSuccessNode);
                router.routeTo(postingSuccessNode);

            } else if (action.equalsIgnoreCase(AccountPostingAction.POSTING_FAILED
                    .getAction())) {
                String postingFailedNode = (direction == Direction.OUTGOING) ? context
                        .getOutgoingPostingFailedNode() : context
                                .getIncomingPostingFailedNode();
                LOGGER.debug("Destination Node {0} ", postingFailedNode);
                router.routeTo(postingFailedNode);

            } else if (action.equalsIgnoreCase(AccountPostingAction.POSTING_UNKNOWN
                    .getAction())) {
                // An unknown posting status is routed exactly like a failure, to the failed node
                // for the message's direction.
                String postingFailedNode = (direction == Direction.OUTGOING) ? context
                        .getOutgoingPostingFailedNode() : context
                                .getIncomingPostingFailedNode();
                LOGGER.debug("Unknown Posting Status received for the messageId  ", messageId);
                LOGGER.debug("Destination Node {0} ", postingFailedNode);
                router.routeTo(postingFailedNode);
            } else if (action.equalsIgnoreCase(AccountPostingAction.BYPASS_POSTING
                    .getAction())) {
                // Bypass ignores direction and uses the same bypass node as booked messages.
                String postingBypassNode = context.getPostingByPassNode();
                router.routeTo(postingBypassNode);
            } else if (action.equalsIgnoreCase(AccountPostingAction.POST_CHARGE_AND_DELETE
                    .getAction())) {
                // Post-charge-and-delete goes to the delete node for both directions.
                String postingDeleteNode = context.getToBeDeleted();
                router.routeTo(postingDeleteNode);
            } else {
                // Any other action is invalid: discard the message
                throw new AccountPostingRuntimeException(
                        "Invalid action " + action
                                + " received for routing. " + "Discarding the message");
            }
        } catch (Exception e) {
            // Catches everything, including the exceptions thrown above, so every failure reaches
            // the caller as one AccountPostingRuntimeException that carries the message name and
            // id, with the original exception as its cause.
            throw new AccountPostingRuntimeException(
                    "Encountered an error in posting "
                            + sourceMsg.getMessageName()
                            + " with messageId " + sourceMsg.getMessageId(),
                    e);
        }
    }
}
