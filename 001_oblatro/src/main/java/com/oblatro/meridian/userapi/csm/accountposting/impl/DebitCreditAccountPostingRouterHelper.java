/*
 * Moves a message in the account posting flow to its next node or nodes, chosen from its action,
 * its direction and checks made through CommonPostingHelper, with every node name taken from the
 * AccountPostingContext. route always reads the action first and rejects a blank one. Where two
 * nodes are routed, the back-office posting node comes first. For PostingSubmitted on the BACS
 * network, updated agent and account values are written in before the posting route and put back
 * from a clone before the in-progress route. The two service fields are looked up inside route,
 * and the private helpers rely on that lookup having run.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DebitCreditAccountPostingRouterHelper {
    private static final Logger logger = LoggerFactory.getLogger(DebitCreditAccountPostingRouterHelper.class);

    /**
     * Direction is compared ignoring case, and any other value, such as "I", selects the incoming
     * node.
     */
    private static final String OUTGOING_DIRECTION = "O";

    /**
     * Supplies the reversal, force-posting and awaiting-cancellation checks used to pick nodes.
     */
    @Autowired
    protected CommonPostingHelper commonPostingHelper;

    /**
     * Assigned only in the PostingSubmitted branch, just before the private helpers that use it
     * run.
     */
    private CommonCSMServiceImpl commonCSMService;

	private PacsMessageAdapterFactoryImpl pacsMessageAdapterFactory;

	public void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
			AccountPostingContext context) {
        // Starts empty so the wrapping exception at the bottom still has a value if reading the id
        // fails.
        String msgId = "";
        try {
           msgId = sourceMsg.getString(Fields.MESSAGEID.getName());
            String action = sourceMsg.getAction();
			// Cleared for every message, including one that then fails the action check.
			sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
            // A null, empty or whitespace-only action is rejected. The exception is caught below
            // and wrapped again.
            if (action == null || action.trim().length() <= 0) {
                throw new AccountPostingException(
                        "Attempt to perform routing on a payment in Posting Flow without any action setting on the message");
            }
            // If direction is null, each branch that calls equalsIgnoreCase on it throws
            // NullPointerException, which the catch wraps. Only non-reversed PostingBooked and
            // Cancel avoid reading it.
            String direction = sourceMsg.getString(Fields.DIRECTION.getName());
			if (action.equalsIgnoreCase("PostingBooked")) {
				// A posting that is not reversed goes only to the bypass node. A reversed one goes
				// to back-office posting and then to the in-progress node.
				if (!commonPostingHelper.isPostingReversed(sourceMsg)) {
                    router.routeTo(context.getPostingByPassNode());
                } else {
					// Set before either route, so the booking action is already on the message
					// when it is routed.
					if (commonPostingHelper.isForcePosting(sourceMsg)) {
						sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
					}
					
					String postingNode = context.getBackOfficePostingNode();
					String postingInProgressNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION)
							? context.getOutgoingPostingInProgressNode()
							: context.getIncomingPostingInProgressNode();
					router.routeTo(postingNode);
					router.routeTo(postingInProgressNode);
				}
			} else if (action.equalsIgnoreCase("PostingSubmitted")) {
                    String postingNode = context.getBackOfficePostingNode();
					String postingInProgressNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION)
							? context.getOutgoingPostingInProgressNode()
							: context.getIncomingPostingInProgressNode();

					// The id is read as a double and cast to long, and it is used only in the
					// debug logging.
					long messageId = (long)sourceMsg.getDouble(Fields.MESSAGEID.getName());
					logger.debug("Message Id "+messageId);
					logger.debug("Direction of the Message "+direction);
					logger.debug("Posting Node "+postingNode);
					logger.debug("Posting In Progress Node "+postingInProgressNode);
					
					pacsMessageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);					
					commonCSMService = AppContextManager.getBean(CommonCSMServiceImpl.class);
					// The clone is taken before the update so revertAccountUpdate can read the
					// values that were there before.
					Message cloneMsg = sourceMsg.cloneMessage();
					checkAndUpdateAccount(sourceMsg);
					
					// This route happens while the updated agent and account are in place. The
					// in-progress route below happens after they are restored.
					router.routeTo(postingNode);
					
					revertAccountUpdate(sourceMsg,cloneMsg);
					
					router.routeTo(postingInProgressNode);
		
			} else if (action.equalsIgnoreCase("PostingSuccess")) {
					// A message that has moved to awaiting cancellation is marked for reversal and
					// sent to the context's posting node, not to the back-office posting node.
					if (!commonPostingHelper.isMovedToPostingAwaitingCancellation(sourceMsg, context)) {
					String targetNode;
					// On success, a reversed posting is flagged "Booking Reversed" and sent to
					// to-be-deleted (outgoing) or incoming cancelled (incoming).
					if (commonPostingHelper.isPostingReversed(sourceMsg)) {
						sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
						targetNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION) ? context.getToBeDeleted()
								: context.getIncomingCancelledNode();
					} else {
						targetNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION)
								? context.getOutgoingPostingSuccessNode()
								: context.getIncomingPostingSuccessNode();
					}
					router.routeTo(targetNode);
					} else {
						sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
						sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
						router.routeTo(context.getPostingNode());
					}
			} else if (action.equalsIgnoreCase("PostingFailed")) {
					if (!commonPostingHelper.isMovedToPostingAwaitingCancellation(sourceMsg, context)) {
					String postingFailedNode;
					// On failure, a reversed incoming posting goes to the incoming success node.
					// For example, a reversed failure with direction "I" routes to
					// getIncomingPostingSuccessNode.
					if (commonPostingHelper.isPostingReversed(sourceMsg)) {
						postingFailedNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION)
								? context.getOutgoingPostingFailedNode()
								: context.getIncomingPostingSuccessNode();
						sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
					} else {
						postingFailedNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION)
								? context.getOutgoingPostingFailedNode()
								: context.getIncomingPostingFailedNode();
					}
					router.routeTo(postingFailedNode);
					} else {
						// No fields are changed here. The message goes straight to to-be-deleted
						// (outgoing) or incoming cancelled (incoming).
						String postingFailedNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION)
								? context.getToBeDeleted() : context.getIncomingCancelledNode();
						router.routeTo(postingFailedNode);
					}
			} else if (action.equalsIgnoreCase("Cancel")) {
                        // Cancel ignores direction and does not check posting state.
                        String awaitingCancellationNode = context.getPostingAwaitingCancelNode();
                        logger.debug("Message marked for cancellation - moving to " + awaitingCancellationNode
                                + " node");
                        router.routeTo(awaitingCancellationNode);
			} else if (action.equalsIgnoreCase("PostChargeAndDelete")) {
				// Back-office posting is routed first, then the direction's delete node.
				String postingNode = context.getBackOfficePostingNode();                      
				String postingDeleteNode = direction.equalsIgnoreCase(OUTGOING_DIRECTION)
						? context.getOutgoingDeleteNode()
						: context.getIncomingDeleteNode();
				router.routeTo(postingNode);
				router.routeTo(postingDeleteNode);
			} else {
				// This is also caught below. For example, action "Foo" ends up as the cause of the
				// outer exception, which names the message id.
				throw new AccountPostingRuntimeException(
						"Invalid action " + action + " received for routing. Discarding the message");
			}

		} catch (Exception e) {
			// Every failure, including the two exceptions thrown above, leaves route as
			// AccountPostingRuntimeException carrying msgId.
			throw new AccountPostingRuntimeException(
					"Exception occured while trying to perform routing for the MessageId " + msgId, e);
		}
    }

	/**
	 * Restores the creditor/debtor agent and account of a BACS message from its
	 * copy taken before {@link #checkAndUpdateAccount(Message)}.
	 */
	private void revertAccountUpdate(Message message, Message cloneMessage) throws MessageException {
		// Messages on any other network are left unchanged.
		String network = message.getString(Fields.NETWORK.getName());
		if (CSMNetwork.BACS.equals(network)) {
			PacsMessageAdapter adapter = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
			PacsMessageAdapter originalMessageAdapter = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) cloneMessage);
			// The credit check comes first, so a message that counts as both payment and direct
			// debit restores only the creditor side. A message that is neither gets no change.
			boolean isCredit = commonCSMService.isMessagePayment(message);
			boolean isDebit = commonCSMService.isMessageDirectDebit(message);
			if(isCredit){
				String originalAgent = originalMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
				// A null original is skipped, so the current value on the message is kept.
				if (originalAgent != null) {
					adapter.setCdtrAgtFinInstnIdClrSysMmbIdId(originalAgent);
				}
				String originalAccount = originalMessageAdapter.getCdtrAcctIdPrtryAcctId();
				if (originalAccount != null) {
					adapter.setCdtrAcctIdPrtryAcctId(originalAccount);
				}
			} else if (isDebit) {
				// This mirrors the credit side, using the debtor agent and account.
				String originalAgent = originalMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
				if (originalAgent != null) {
					adapter.setDbtrAgtFinInstnIdClrSysMmbIdId(originalAgent);
				}
				String originalAccount = originalMessageAdapter.getDbtrAcctIdPrtryAcctId();
				if (originalAccount != null) {
					adapter.setDbtrAcctIdPrtryAcctId(originalAccount);
				}
			}
		}
	}

	/**
	 * For BACS messages, applies the updated agent and account held in the user
	 * defined fields and clears those fields.
	 */
	private void checkAndUpdateAccount(Message sourceMsg) throws MessageException {
		// Only the BACS network is handled, which matches the check in revertAccountUpdate.
		String network = sourceMsg.getString(Fields.NETWORK.getName());
		if (CSMNetwork.BACS.equals(network)) {
			PacsMessageAdapter adapter = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMsg);
			boolean isCredit = commonCSMService.isMessagePayment(sourceMsg);
			boolean isDebit = commonCSMService.isMessageDirectDebit(sourceMsg);
			if(isCredit){
				// Both user defined fields are read before anything is written. Each is cleared
				// only when its value was applied.
				String agent = adapter.getUserDefinedFields(UserDefinedFields.BACS_UPDATED_CREDITOR_AGENT.getName());
				String account = adapter.getUserDefinedFields(UserDefinedFields.BACS_UPDATED_CREDITOR_ACCOUNT.getName());
				if (agent != null) {
					adapter.setCdtrAgtFinInstnIdClrSysMmbIdId(agent);
					adapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_CREDITOR_AGENT.getName(),"");
				}
				if (account != null) {
					adapter.setCdtrAcctIdPrtryAcctId(account);
					adapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_CREDITOR_ACCOUNT.getName(),"");
					}				
			} else if (isDebit) {
				// This mirrors the credit side, using the debtor user defined fields.
				String agent = adapter.getUserDefinedFields(UserDefinedFields.BACS_UPDATED_DEBTOR_AGENT.getName());
				String account = adapter.getUserDefinedFields(UserDefinedFields.BACS_UPDATED_DEBTOR_ACCOUNT.getName());
				if (agent != null) {
					adapter.setDbtrAgtFinInstnIdClrSysMmbIdId(agent);
					adapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_DEBTOR_AGENT.getName(),"");
				}
				if (account != null) {
					adapter.setDbtrAcctIdPrtryAcctId(account);
					adapter.setUserDefinedFields(UserDefinedFields.BACS_UPDATED_DEBTOR_ACCOUNT.getName(),"");
				}
			}
		}
	}
}
