/*
 * Chooses the next node for a direct debit settlement status message from the action that the
 * posting handler set on it. POSTING_SUBMITTED, POSTING_SUCCESS, POSTING_FAILED and
 * POSTING_UNKNOWN each map to an outgoing or an incoming node, picked from the status message's
 * own direction. BYPASS_POSTING and POSTING_BOOKED share the single bypass node. Any other action,
 * and any failure while reading the message, ends in an AccountPostingRuntimeException, with no
 * call to the router.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * This class routes Direct Debit settlement status messages according to their posting action.
 *
 */
@Component
public class DirectDebitSettlementAccountPostingRouter implements AccountPostingRouter {
    private static final Logger LOGGER = LoggerFactory
                    .getLogger(DirectDebitSettlementAccountPostingRouter.class);

    @Override
    public void route(Message settlementStatusMessage, Router router,
                    ScriptContext scriptingContext, AccountPostingContext context) {
        try {
            String action = settlementStatusMessage.getAction();
            // Here the direction is read from the status message itself, not from the original
            // collection.
            String direction = settlementStatusMessage.getString(Fields.DIRECTION.getName());

            // The id is stored as a double and truncated to a long; it is used only in log lines.
            long messageId = (long) settlementStatusMessage.getDouble(Fields.MESSAGEID.getName());
            LOGGER.debug("Message Id {} ", messageId);
            LOGGER.debug("Routing Message Action {} ", action != null ? action : "");

            String destinationNode;
            // If no constant matches, getByAction's result decides what happens next; a null would
            // make the switch throw a NullPointerException, which the catch block below wraps.
            AccountPostingAction accountPostingAction = AccountPostingAction.getByAction(action);

            // Choose the destination node according to the action
            switch (accountPostingAction) {
            // Any direction other than the outgoing value, compared ignoring case, selects the
            // incoming node; the same rule holds for each direction-based case below.
            case POSTING_SUBMITTED:
                destinationNode = direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()) ? context
                                .getOutgoingPostingInProgressNode() : context
                                .getIncomingPostingInProgressNode();
                break;
            case POSTING_SUCCESS:
                destinationNode = direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()) ? context
                                .getOutgoingPostingSuccessNode() : context
                                .getIncomingPostingSuccessNode();
                break;
            case POSTING_FAILED:
                destinationNode = direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()) ? context
                                .getOutgoingPostingFailedNode() : context
                                .getIncomingPostingFailedNode();
                break;
            // Bypassed and booked messages go to one node whatever their direction.
            case BYPASS_POSTING:
            case POSTING_BOOKED:
                destinationNode = context.getPostingByPassNode();
                break;
            // Raised by afterPost when the feedback carries no validation status, so a person must
            // resolve the posting.
            case POSTING_UNKNOWN:
                destinationNode = direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()) ? context
                                .getOutgoingManualInterventionNode() : context
                                .getIncomingManualInterventionNode();

                LOGGER.debug("Unknown Posting Status received for the messageId {} ", messageId);
                break;
            // Any other action throws, and the catch block wraps that exception too, so the
            // message never reaches routeTo.
            default:
                String errorMessage = "Invalid action " + action
                                + " received for routing. Discarding the message";
                LOGGER.error(errorMessage);
                throw new CommonTransactionalException(errorMessage);
            }

            LOGGER.debug("Routing message to node {} with action {}", destinationNode,
                            accountPostingAction.getAction());
            // Reached only after a case has assigned a destination node.
            router.routeTo(destinationNode);
        } catch (Exception e) {
            // Every failure is reported with the message name and id and wrapped in one runtime
            // exception type.
            throw new AccountPostingRuntimeException("Encountered an error in routing "
                            + settlementStatusMessage.getMessageName() + " with messageId "
                            + settlementStatusMessage.getMessageId(), e);
        }
    }
}
