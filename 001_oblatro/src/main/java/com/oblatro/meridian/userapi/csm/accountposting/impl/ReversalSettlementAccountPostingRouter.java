/*
 * Chooses the next workflow node for a reversal settlement status message and routes it there.
 * Direction and action are both read from the incoming message itself; no original message is
 * looked up. The action is mapped to an AccountPostingAction. Bypass and booked actions share the
 * bypass node. Submitted, success, failed and manual-intervention actions each pick an outgoing or
 * incoming node from the AccountPostingContext. Any other action is rejected, and every exception,
 * including that rejection, is rethrown as an AccountPostingRuntimeException.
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

@Component
public class ReversalSettlementAccountPostingRouter implements AccountPostingRouter {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ReversalSettlementAccountPostingRouter.class);

	@Override
	public void route(Message settlementStatusMessage, Router router, ScriptContext scriptingContext,
			AccountPostingContext context) {
		
		try {
			final String action = settlementStatusMessage.getAction();
			// Unlike the return router, direction is taken from this status message. A null here
			// makes any direction-dependent case throw a NullPointerException, which the catch
			// below wraps.
			final String direction = settlementStatusMessage.getString(Fields.DIRECTION.getName());
			final long messageId = (long) settlementStatusMessage.getDouble(Fields.MESSAGEID.getName());
			
			LOGGER.debug("Message Id {} ", messageId);
			LOGGER.debug("Routing Message Action {0} ", (action != null) ? action : "");
			
			String destinationNode;
			final AccountPostingAction accountPostingAction = AccountPostingAction.getByAction(action);
			
			switch (accountPostingAction) {

			case BYPASS_POSTING:
			// A booked posting needs no further posting step, so it goes to the same bypass node
			// as an explicit bypass.
			case POSTING_BOOKED:
				destinationNode = context.getPostingByPassNode();
				break;
				
			case POSTING_SUBMITTED:
				destinationNode = (direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()))
					? context.getOutgoingPostingInProgressNode()
					: context.getIncomingPostingInProgressNode();
				break;
				
			case POSTING_SUCCESS:
				destinationNode = (direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()))
					? context.getOutgoingPostingSuccessNode()
					: context.getIncomingPostingSuccessNode();
				break;
				
			case POSTING_FAILED:
				destinationNode = (direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()))
					? context.getOutgoingPostingFailedNode()
					: context.getIncomingPostingFailedNode();
				break;
				
			case SEND_TO_MANUAL_INTERVENTION:
				// Same outgoing test as the other cases: for instance "o" matches the outgoing
				// direction case-insensitively, and every other non-null value selects the
				// incoming manual-intervention node.
				destinationNode = (direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()))
					? context.getOutgoingManualInterventionNode()
					: context.getIncomingManualInterventionNode();
				break;

			// Actions without a case here are rejected, not bypassed. The
			// CommonTransactionalException thrown here does not escape as is: the surrounding
			// catch wraps it in AccountPostingRuntimeException.
			default:
				final String errorMessage = "Invalid action " + action
						+ " received for routing. Discarding the message";
				LOGGER.error(errorMessage);
				throw new CommonTransactionalException(errorMessage);
			}
			
			LOGGER.debug("Routing message to node {} with action {}", destinationNode, accountPostingAction.getAction()); 
			router.routeTo(destinationNode);
			
		} catch (Exception e) {
			// The wrap preserves the original cause, so the message of the rejected-action error
			// above is still reachable through getCause.
			throw new AccountPostingRuntimeException("Encountered an error in routing " + settlementStatusMessage.getMessageName()
					+ " with messageId " + settlementStatusMessage.getMessageId(), e);
		}
	}

}
