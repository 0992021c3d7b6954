/*
 * Routes a message on the STEP2 reject path by its action string, compared case-insensitively.
 * Booked and bypassed messages go to the posting bypass node, and success and in-progress messages
 * go to nodes chosen by direction. Previously reversed originals and failures go to manual
 * intervention, and Delete goes to the delete node. Outbound ("O") messages use the outgoing nodes
 * and all others the incoming ones. Unknown actions, like any other failure, end as
 * AccountPostingRuntimeException.
 */
package com.oblatro.fbpm.step2.accountposting.router;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Step2RejectAccountPostingRouter implements AccountPostingRouter {

	private static final Logger LOGGER = LoggerFactory.getLogger(Step2RejectAccountPostingRouter.class);

	public Step2RejectAccountPostingRouter() {
		super();
	}

	/**
	 * Used only for PostingSubmitted, to clear posting errors.
	 */
	@Autowired
	private CommonPostingHelper commonPostingHelper;

	@Override
	public void route(Message message, Router router, ScriptContext scriptingContext, AccountPostingContext context) {

		try {

			String action = message.getAction();
			String direction = message.getString(Fields.DIRECTION.getName());
			// The id is read as a double and cast to long only for the log lines.
			long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
			LOGGER.debug("Message Id {}", messageId);
			LOGGER.debug("Direction of the Message {} ", direction);
			LOGGER.debug("Routing Message Action {} ", (action != null ? action : ""));

			// PostingBooked does not depend on direction and goes to the bypass node.
			if (action != null && action.equalsIgnoreCase("PostingBooked")) {
				LOGGER.debug("Destination Node {} ", context.getPostingByPassNode());
				router.routeTo(context.getPostingByPassNode());
			} else if (action != null && action
					.equalsIgnoreCase(AccountPostingAction.ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED.getAction())) {
				// A reject whose original was already reversed is sent to manual intervention for
				// the message's direction rather than to a posting node.
				String manualInterventionNode = direction.equalsIgnoreCase("O")
						? context.getOutgoingManualInterventionNode()
						: context.getIncomingManualInterventionNode();
				LOGGER.debug("Destination Node {}", manualInterventionNode);
				router.routeTo(manualInterventionNode);
			} else if (action != null && action.equalsIgnoreCase("Delete")) {
				String deleteNode = direction.equalsIgnoreCase("O")
						? context.getOutgoingDeleteNode()
						: context.getIncomingDeleteNode();

				router.routeTo(deleteNode);
			} else if (action != null && action.equalsIgnoreCase("PostingSuccess")) {
				String postingSuccessNode = direction.equalsIgnoreCase("O")
						? context.getOutgoingPostingSuccessNode()
						: context.getIncomingPostingSuccessNode();
				LOGGER.debug("Destination Node for POSTING_SUCCESS_ACTION {}", postingSuccessNode);
				router.routeTo(postingSuccessNode);
			} else if (action.equalsIgnoreCase("PostingSubmitted")) {
				String postingInProgressNode = direction.equalsIgnoreCase("O")
						? context.getOutgoingPostingInProgressNode()
						: context.getIncomingPostingInProgressNode();
				// Posting errors recorded on the message are cleared before it enters the
				// in-progress node.
				commonPostingHelper.clearPostingErrors(message);
				LOGGER.debug("Destination Node  for POSTING_SUBMITTED_ACTION {} ", postingInProgressNode);
				router.routeTo(postingInProgressNode);
			} else if (action != null && action.equalsIgnoreCase("PostingFailed")) {
				// Failed postings share the manual intervention nodes with previously reversed
				// originals.
				String postingFailedNode = direction.equalsIgnoreCase("O")
						? context.getOutgoingManualInterventionNode()
						: context.getIncomingManualInterventionNode();
				LOGGER.debug("Destination Node for POSTING_FAILED_ACTION {} ", postingFailedNode);
				router.routeTo(postingFailedNode);
			} else if (action != null && action.equalsIgnoreCase("BypassPosting")) {
				// BypassPosting is the action SepaRejectReversalPosting sets, so skipped reversal
				// rejects land here.
				String postingBypassNode = context.getPostingByPassNode();
				LOGGER.debug("Bypass Posting Status received for the messageId  {}",  messageId);
				LOGGER.debug("Destination Node for BYPASS_POSTING_ACTION {}" , postingBypassNode);
				router.routeTo(postingBypassNode);
			} else {
				String errorMessage = "Invalid action " + action
						+ " received for RejectPosting routing. Discarding the message";
				LOGGER.error(errorMessage);
				// The catch below wraps this, so callers receive AccountPostingRuntimeException
				// with this exception as its cause.
				throw new CommonTransactionalException(errorMessage);
			}
		} catch (Exception e) {
			throw new AccountPostingRuntimeException("Encountered an error in posting " + message.getMessageName()
					+ " with messageId " + message.getMessageId(), e);
		}
	}
}
