/*
 * Routes a cancellation message by the action string that DefaultCancellationAccountPostingHandler
 * left on it, sending it to bypass, delete, posting-in-progress, success, failed or
 * manual-intervention nodes from the context. Most targets depend on direction, where "O" in any
 * case selects the outgoing node and every other value selects the incoming one. An unknown or
 * null action is rejected with an AccountPostingRuntimeException.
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

public abstract class DefaultCancellationAccountPostingRouter implements AccountPostingRouter {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCancellationAccountPostingRouter.class);

    private static final String ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED = "OriginalMessagePreviouslyReversed";

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext scriptingContext,
            final AccountPostingContext context) {
        // Read as a string so the catch message can name the message; it stays empty if that first
        // read fails.
        String msgId = "";
        try {
            msgId = sourceMsg.getString(Fields.MESSAGEID.getName());
            final String action = sourceMsg.getAction();
            final String direction = sourceMsg.getString(Fields.DIRECTION.getName());
            final long messageId = (long) sourceMsg.getDouble(Fields.MESSAGEID.getName());
            LOGGER.debug("Message Id {1} ", messageId);
            LOGGER.debug("Direction of the Message {0} ", direction);
            LOGGER.debug("Routing Message Action {0} ", action != null ? action : new String());

            // A null action matches no branch and ends in the invalid-action exception.
            if (action != null && action.equalsIgnoreCase("PostingBooked")) {
                LOGGER.debug("Destination Node {0} ", context.getPostingByPassNode());
                // Both PostingBooked and BypassPosting go to the bypass node whatever the
                // direction.
                router.routeTo(context.getPostingByPassNode());
            } else if (action != null && action.equalsIgnoreCase("BypassPosting")) {
                LOGGER.debug("Destination Node {0} ", context.getPostingByPassNode());
                router.routeTo(context.getPostingByPassNode());
            } else if (action != null && action.equalsIgnoreCase(ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED)) {
                // Set when the original was already reversed; direction decides which
                // manual-intervention node is used.
                final String manualInterventionNode = direction.equalsIgnoreCase("O")
                        ? context.getOutgoingManualInterventionNode()
                        : context.getIncomingManualInterventionNode();
                LOGGER.debug("Destination Node {0} ", manualInterventionNode);
                router.routeTo(manualInterventionNode);
            } else if (action != null && action.equalsIgnoreCase("Delete")) {
                // Delete comes from the handler's paths that need no back-office reversal.
                final String deleteNode = direction.equalsIgnoreCase("O") ? context.getOutgoingDeleteNode()
                        : context.getIncomingDeleteNode();
                router.routeTo(deleteNode);
            } else if (action != null && action.equalsIgnoreCase("Cancellation Requested")) {
                // Parks the cancellation while the back office processes the reversal; afterPost
                // searches this node first.
                final String postingInProgressNode = direction.equalsIgnoreCase("O")
                        ? context.getOutgoingPostingInProgressNode() : context.getIncomingPostingInProgressNode();
                LOGGER.debug("Destination Node {0} ", postingInProgressNode);
                router.routeTo(postingInProgressNode);
            } else if (action != null && action.equalsIgnoreCase("PostingSuccess")) {
                // PostingSuccess and PostingFailed are set by afterPost after a valid or failed
                // back-office status.
                final String postingSuccessNode = direction.equalsIgnoreCase("O")
                        ? context.getOutgoingPostingSuccessNode() : context.getIncomingPostingSuccessNode();
                LOGGER.debug("Destination Node {0} ", postingSuccessNode);
                router.routeTo(postingSuccessNode);
            } else if (action != null && action.equalsIgnoreCase("PostingFailed")) {
                final String postingFailedNode = direction.equalsIgnoreCase("O")
                        ? context.getOutgoingPostingFailedNode() : context.getIncomingPostingFailedNode();
                LOGGER.debug("Destination Node {0} ", postingFailedNode);
                router.routeTo(postingFailedNode);
            } else if (action != null && action.equalsIgnoreCase("Unknown")) {
                // Unknown is set by afterPost when the back office returned a blank validation
                // status.
                final String manualInterventionNode = direction.equalsIgnoreCase("O")
                        ? context.getOutgoingManualInterventionNode()
                        : context.getIncomingManualInterventionNode();
                LOGGER.debug("Unknown Posting Status received for the messageId  ", messageId);
                LOGGER.debug("Destination Node {0} ", manualInterventionNode);
                router.routeTo(manualInterventionNode);
            } else {
                // Caught just below and wrapped again, so callers see the routing exception with
                // this one as its cause.
                throw new AccountPostingRuntimeException(
                        "Invalid action " + action + " received for routing. Discarding the message");
            }
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to perform routing for the MessageId " + msgId, e);
        }
    }
}
