package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter to handle CSM Cancellation messages received into MPM.
 */
@Component
@Scope("prototype")
public class AccountCheckCancellationFilter extends AbstractMessageFilter {

	public static final String _revision = "$Id: AccountCheckCancellationFilter.java,v 1.7 2014-11-06 12:29:46 devuser Exp $";

	private Logger logger = Logger.getLogger(getClass().getName());
	//The name of the node to process the continued validation of the message
	private String accountCheckNode = "AccountCheck";
	
	//The name of the node in which to cancel the CSM
	private String cancelledNode = "CancelledOutgoingCSM";

	/**
	 * Processes a cancellation message. The original transaction (looked up by
	 * the cancellation's ORIGINALTRANSACTIONID) is marked for reversal if it is
	 * booked, returned to its return queue with a cancellation action assigned,
	 * and inserted into the account check node.
	 * 
	 * If the cancellation has no direction, the direction is taken from the
	 * original message.
	 * 
	 * @param msg
	 *                The incoming cancellation message.
	 * @param context
	 *                The context to use when executing the request.
	 * @return A filter result describing the result of the filter execution.
	 * 
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		FilterResult fr = new FilterResult();
		fr.setResult(0);

		// Null messages and non-cancellation message types fall through untouched and are returned
		// with result 0.
		if (msg != null && CANCELLATION_MSG_TYPES.contains(msg.getMessageName())) {
			if (!messageIsBeingUpdated(msg, context)) {

				logger.debug("Setting the return Queue of this Cancellation..");

				// Getting the return queue of the cancellation message
				String returnQueue = msg
						.getString(Fields.RETURNQUEUE.getName());

				// A cancellation whose return queue is the cycle check queue is redirected to
				// return to the current node instead.
				if ("MPM_CycleCheck".equals(returnQueue)) {
					msg.setField(Fields.RETURNQUEUE.getName(), context.getNodeName());

				}

				String originalTxId = msg
						.getString(Fields.ORIGINALTRANSACTIONID.getName());

				logger.debug("AccountCheckCancellationFilter: originalRef (ORIGINALTRANSACTIONID) is "
						+ originalTxId);

				if (!Text.isBlank(originalTxId)) {

					MessageDA messageDA = AppContextManager.getBean(MessageDA.class);

					Message original = messageDA
							.getByTransactionID(originalTxId);

					if (original != null) {
						// For a non-generated cancellation request, get the
						// direction from the original transaction.
						String cancDirection = msg
								.getString(Fields.DIRECTION.getName());

						// Only a null or whitespace-only direction is replaced; any explicit
						// direction on the cancellation is kept.
						if (cancDirection == null
								|| cancDirection.trim().length() == 0) {
							String direction = original.getString(
									Fields.DIRECTION.getName());
							msg.setField(Fields.DIRECTION.getName(), direction);
						}

						//A booked original is marked with ReversalIndicator as Reverse
						if (AccountCheckInformation
								.messageIsBooked(original)) {
							original.setField(
									"ReversalIndicator",
									AccountCheckInformation.REVERSAL_INDICATOR_REVERSE);
						}
						// The original's current queue becomes its return queue first, so that
						// updateOriginalMessage can override it for delayed posting.
						String queue = original
								.getString(Fields.QUEUE.getName());
						original
								.setField(
										Fields.RETURNQUEUE.getName(), queue);

						updateOriginalMessage(original, context);

						// This runs after updateOriginalMessage, so the attribute is set on
						// whichever return queue value is final.
						Field field = original.getField(Fields.RETURNQUEUE.getName());
						try{
							field.setAttribute(Fields.LASTACTION.getName(),
									"Return to return queue");
						}catch(MeridianException e){
							logger.warn("Failed to set attribute 'LastAction'");
						}

						String bookingIndicator = msg
								.getString(Fields.BOOKINGINDICATOR.getName());
						logger.debug("AccountCheckCancellationFilter: Setting action on original message "
								+ "based on cancellation bookingIndicator = "
								+ bookingIndicator);

						//If the original booking is already reversed, the action depends on whether
						//the original message references this cancellation
						if (AccountCheckInformation.originalBookingReversed(msg)) {
							
							String originalCancTxId = original.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
							
							String txId = msg.getString(Fields.TRANSACTIONID.getName());
							
							// A reversed original whose CANCELLATIONTRANSACTIONID matches this
							// cancellation's TRANSACTIONID is rejected; any other reversed case is
							// deleted.
							if (originalCancTxId != null && originalCancTxId.equals(txId))
							{
								original.setAction(AccountCheckInformation.ACTION_CANCELLATION_REJECTED);
							}
							else
							{
								original.setAction(AccountCheckInformation.ACTION_CANCELLATION_DELETED);
							}
							
						} else {
							original.setAction(AccountCheckInformation.ACTION_CANCELLATION_REQUESTED);
						}

						// The action must be set before the insert so that the account check node
						// receives the original with its cancellation action.
						insertMessage(original, context, getAccountCheckNode());

						// ERRORDETAILS is read from the original after the insert; if it is
						// non-null, the cancellation is marked with the invalid purpose code
						// action.
						if(original.getString(Fields.ERRORDETAILS.getName())  != null){
							msg.setAction(AccountCheckInformation.INVALID_PURPOSE_CODE);
						}
						//The message is being moved to account check node to validate the accounts,so setting BI as "Awaiting A/C Check"
						msg.setField(Fields.BOOKINGINDICATOR.getName(), "Awaiting A/C Check");
						
					} else {
						logger
								.warn("Attempting to process a CSM cancellation message, failed to locate original message with transaction id (ORIGINALTRANSACTIONID = "
										+ originalTxId + ").");
					}
				} else {
					logger
							.warn("Attempting to process a CSM cancellation message which has no original transaction id (ORIGINALTRANSACTIONID = "
									+ originalTxId + ").");
				}
			} else {
				logger
						.debug("AccountCheckCancellationFilter: AccountCheckCancellationFilter() No action taken, message already on node "
								+ context.getNodeName());
			}
		}

		fr.setMessage(msg);

		return fr;
	}

	/**
	 * If the original message uses delayed posting, sets its return queue to
	 * the cancelled node.
	 * 
	 * @param originalMsg
	 *                the original message to update
	 * @throws TransactionalException
	 */
	private void updateOriginalMessage(Message originalMsg, FilterContext context) throws TransactionalException {
		// If original message is delayed booking message, then return the original message to
		// the cancelled node.
		
		boolean delayedPostingEnabled = false;
		// If the service lookup or the delayed-posting check throws, delayedPostingEnabled stays
		// false and the return queue is left unchanged.
		CommonCSMService commonCSMService;
		try {
			commonCSMService = AppContextManager.getBean(CommonCSMService.class);
			delayedPostingEnabled = commonCSMService.isDelayedPosting(originalMsg);
		} catch (MeridianException e) {
			e.printStackTrace();
		}
		if(delayedPostingEnabled){
			String queue = originalMsg.getString(Fields.QUEUE.getName());
			// This overwrites the return queue that the caller has just set from the original's
			// queue.
			originalMsg.setField(Fields.RETURNQUEUE.getName(),getCancelledNode());
			logger.debug("Queue: "+queue+"  originalMsg.setField(Fields.RETURNQUEUE.getName() "
					+originalMsg.getString(Fields.RETURNQUEUE.getName()));
		}
		
	}
	
	public String getAccountCheckNode() {
		return accountCheckNode;
	}

	public void setAccountCheckNode(String accountCheckNode) {
		this.accountCheckNode = accountCheckNode;
	}

	public String getCancelledNode() {
		return cancelledNode;
	}

	public void setCancelledNode(String cancelledNode) {
		this.cancelledNode = cancelledNode;
	}

}
