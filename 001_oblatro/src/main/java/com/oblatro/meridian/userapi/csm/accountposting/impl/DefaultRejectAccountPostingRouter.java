/*
 * Routes a message after reject posting to its next node by matching its action against hard-coded
 * strings, ignoring case. Direction is kept as a raw string: "O" in any case selects the outgoing
 * node from the AccountPostingContext, and any other value selects the incoming one. Only the
 * submitted branch changes the message, clearing its posting errors through CommonPostingHelper
 * before routing. A null or unrecognised action, and any exception during routing, surfaces as an
 * AccountPostingRuntimeException.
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of Reject AccountPostingRouter.
 * 
 */
@Component
public class DefaultRejectAccountPostingRouter implements AccountPostingRouter {

    private static final Logger LOGGER =  LoggerFactory
            .getLogger(DefaultRejectAccountPostingRouter.class);
    /**
     * The only action name held in a constant; the other actions below are matched as inline
     * literals.
     */
    private static final String ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED =
            "OriginalMessagePreviouslyReversed";
    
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
        // Left unassigned because it is only read inside the try block after assignment.
        long messageId;
        try {
            // Get the necessary fields from the sourceMsg
            String action = sourceMsg.getAction();
            String direction = sourceMsg.getString(Fields.DIRECTION.getName());
            messageId = (long) sourceMsg.getDouble(Fields.MESSAGEID.getName());

            LOGGER.debug("Message Id {}", messageId);
            LOGGER.debug("Direction of the Message {} ", direction);
            LOGGER.debug("Routing Message Action {} ", action != null ? action : "");

            // The null check on every branch lets a null action fall through to the final else
            // instead of failing inside equalsIgnoreCase.
            if (action != null && action.equalsIgnoreCase("PostingBooked")) {
                LOGGER.debug("Destination Node {0} ", context.getPostingByPassNode());
                router.routeTo(context.getPostingByPassNode());
            } else if (action != null && action.equalsIgnoreCase(ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED)) {
                // A previously reversed original goes to manual intervention here. If the
                // direction field is null, equalsIgnoreCase throws a NullPointerException, which
                // the catch below wraps.
                String manualInterventionNode = direction.equalsIgnoreCase("O") ? context
                        .getOutgoingManualInterventionNode() : context
                                .getIncomingManualInterventionNode();
                LOGGER.debug("Destination Node {}", manualInterventionNode);
                router.routeTo(manualInterventionNode);
            } else if (action != null && action.equalsIgnoreCase("Delete")) {
                // Delete is routed by direction but is not logged, unlike the other branches.
                String deleteNode = direction.equalsIgnoreCase("O") ? context
                        .getOutgoingDeleteNode() : context
                                .getIncomingDeleteNode();
                router.routeTo(deleteNode);
            } else if (action != null && action.equalsIgnoreCase("PostingSuccess")) {
                String postingSuccessNode = direction.equalsIgnoreCase("O") ? context
                        .getOutgoingPostingSuccessNode() : context
                                .getIncomingPostingSuccessNode();
                LOGGER.debug("Destination Node for POSTING_SUCCESS_ACTION {}", postingSuccessNode);
                router.routeTo(postingSuccessNode);
            } else if (action != null && action.equalsIgnoreCase("PostingSubmitted")) {
                String postingInProgressNode = direction.equalsIgnoreCase("O") ? context
                        .getOutgoingPostingInProgressNode() : context
                        .getIncomingPostingInProgressNode();
                // Errors are cleared only in this branch, and before routeTo, so the message
                // reaches the in-progress node without its earlier posting errors.
                commonPostingHelper.clearPostingErrors(sourceMsg);
                LOGGER.debug("Destination Node  for POSTING_SUBMITTED_ACTION {0} ", postingInProgressNode);
                router.routeTo(postingInProgressNode);
            } else if (action != null && action.equalsIgnoreCase("PostingFailed")) {
                // A failed reject posting goes to the manual intervention node for its direction,
                // the same target as a previously reversed original.
                String postingFailedNode = direction.equalsIgnoreCase("O") ? context
                        .getOutgoingManualInterventionNode() : context
                        .getIncomingManualInterventionNode();
                LOGGER.debug("Destination Node for POSTING_FAILED_ACTION {0} ", postingFailedNode);
                router.routeTo(postingFailedNode);
            } else if (action != null && action.equalsIgnoreCase("BypassPosting")) {
                // Bypass ignores direction, as PostingBooked does, and both go to the single
                // bypass node.
                String postingBypassNode = context.getPostingByPassNode();
                LOGGER.debug("Bypass Posting Status received for the messageId  {}", messageId);
                LOGGER.debug("Destination Node for BYPASS_POSTING_ACTION {}", postingBypassNode);
                router.routeTo(postingBypassNode);
            } else {
                // Missing or unknown action: discard the message
                throw new AccountPostingRuntimeException(
                        "Invalid action " + action + " received for RejectPosting routing. " +
                                "Discarding the message");
            }
        } catch (Exception e) {
            // Wraps every exception, including the invalid-action one above. The outer message
            // names no message id, so the id survives only in the debug logs and in the inner
            // exception's text.
            throw new AccountPostingRuntimeException(
                    "Error encountered when performing routing in "
                            + "DefaultRejectAccountPostingRouter.",e);
        }
    }
}
