/*
 * Chooses the next workflow node for a return settlement message and hands it to the Router. It
 * looks up the original message through CommonCSMService and takes the direction from it, not from
 * the settlement message. It maps the settlement message's action to an AccountPostingAction and
 * then, for submitted, success and failed actions, to the outgoing or incoming node in the
 * AccountPostingContext. It calls routeTo exactly once per successful call. Any failure along the
 * way is rethrown as an AccountPostingRuntimeException.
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
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReturnSettlementAccountPostingRouter implements AccountPostingRouter {

	private static final Logger LOGGER = LoggerFactory.getLogger(ReturnSettlementAccountPostingRouter.class);

	@Autowired
	private CommonCSMService commonCSMServiceImpl;

	@Override
	public void route(Message settlementMessage, Router router, ScriptContext scriptingContext,
			AccountPostingContext context) {
		try {
			final Message returnMessage = commonCSMServiceImpl.getOriginalMessage(settlementMessage);
			// Direction comes from the original message. A missing direction gives a null here,
			// and the first direction-dependent case then throws a NullPointerException, which is
			// wrapped below.
			final String direction = returnMessage.getString(Fields.DIRECTION.getName());
			final String action = settlementMessage.getAction();
			// The id is stored as a double and cast to long, so any fractional part is dropped; it
			// is used only for logging.
			final long messageId = (long) settlementMessage.getDouble(Fields.MESSAGEID.getName());

			LOGGER.debug("Message Id {} ", messageId);
			LOGGER.debug("Routing Message Action {0} ", (action != null) ? action : "");

			String destinationNode;
			final AccountPostingAction accountPostingAction = AccountPostingAction.getByAction(action);

			switch (accountPostingAction) {

			case BYPASS_POSTING:
				destinationNode = context.getPostingByPassNode();
				break;

			case POSTING_SUBMITTED:
				// Only a case-insensitive match with the outgoing direction picks the outgoing
				// node; any other non-null value, whatever it is, goes to the incoming node.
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

			// Actions not listed above, for example POSTING_BOOKED or SEND_TO_MANUAL_INTERVENTION,
			// fall back to the bypass node instead of failing.
			default:
				destinationNode = context.getPostingByPassNode();
				break;
			}

			LOGGER.debug("Routing message to node {} with action {}", destinationNode, accountPostingAction.getAction()); 
			router.routeTo(destinationNode);

		} catch (Exception e) {
			// Every exception is wrapped in this one unchecked type, including those from the
			// lookup, field reads and routeTo, so callers see a single failure type carrying the
			// message name and id.
			throw new AccountPostingRuntimeException("Encountered an error in routing " + settlementMessage.getMessageName()
					+ " with messageId " + settlementMessage.getMessageId(), e);
		}
	}

}
