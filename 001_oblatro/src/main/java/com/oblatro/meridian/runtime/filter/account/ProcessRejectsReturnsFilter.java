package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.RejectionReturnChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Custom Filter for processing rejected and returned messages, sending booked messages
 * back through account checking for reversal.
 */
@Component
@Scope(value="prototype")
public class ProcessRejectsReturnsFilter extends AbstractMessageFilter {
	
	/** revision information */
	public static final String _revision = "$Id: ProcessRejectsReturnsFilter.java,v 1.5 2014-10-23 09:36:04 asmith Exp $";
	
	private static Logger LOGGER = LoggerFactory.getLogger(ProcessRejectsReturnsFilter.class.getName());	
	
	private String accountCheckingNode = "";
	
	private String manualInterventionNode = "";
	
	private String nextNode = "";
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private MessageDA messageDA;
	
	@Autowired
	private CommonCSMService commonCSMService;
	
	/**
	 * Process a rejected or returned message. Booked messages are sent to the account
	 * checking node for reversal, messages that failed the account check are sent back
	 * to this node.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public FilterResult execute(final Message msg,
			final FilterContext context,
			final SessionContext sessionContext)
			throws TransactionalException {
		
		LOGGER.debug("ProcessRejectsReturnsFilter:execute() called ");
		
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		fr.setMessage(msg);
		
		// A message already being updated on this node is passed through unchanged, with result 0.
		if (!messageIsBeingUpdated(msg, context)) {
			// When no next node is configured, the current node becomes the return queue, and the
			// value is kept in the field for later calls on this instance.
			if(nextNode == null || nextNode.trim().length() == 0) {
				nextNode = context.getNodeName();
			}
			boolean generatePostingEnabled = false;
			boolean delayedPostingEnabled = false;
			// If the feature lookup fails, both flags stay false, so only the cancellation
			// handling further down can still apply.
			try {
				String hostId = msg.getString(Fields.HOSTID.getName());
				long customerId = getCustomerId(msg);
				generatePostingEnabled = accountCheckInformation.featureIsOn("CORE000062", hostId, customerId);
				delayedPostingEnabled = commonCSMService.isDelayedPosting(msg);
				LOGGER.debug("execute() generatePostingEnabled = " + generatePostingEnabled);
			}
			catch (final MeridianException e) {
				logger.warn("Failed to retrieve switchable feature information for account checking");
			}
			boolean reversingCancellation = false;
			boolean rejectingCancellation = false;
			// Sets the dual leg posting state that the branch conditions below depend on, so it
			// must run before them.
			checkPostingMethod(msg);
			LOGGER.debug("execute() dualLegPosting = " + dualLegPosting);
			if (msg != null && CANCELLATION_MSG_TYPES.contains(msg.getMessageName())) {
				LOGGER.debug("execute() Processing a cancellation...");
				// For a cancellation, this records whether the original booking should be
				// reversed, which decides the reversal path below.
				reversingCancellation = reverseCancellation(msg);
				rejectingCancellation = true;
			}
			//Special handling if generate posting is on but dual leg posting is not
			if (generatePostingEnabled && !(generatePostingEnabled && isDualLegPosting())) {
				//If the message here is a cancellation and delayed posting is enabled, the message should just be allowed to
				//pass on to the next node as no booking will have been done.
				if (CANCELLATION_MSG_TYPES.contains(msg.getMessageName()) && delayedPostingEnabled) {
					// The message passes on unchanged; no reversal is attempted because nothing
					// was booked.
					return fr;
				}
				if (AccountCheckInformation.messageIsBooked(msg) || reversingCancellation) {
					// A cancellation already reverses a booking, so the reversal indicator is set
					// only for a booked non-cancellation message.
					if (!reversingCancellation) {
						msg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
					}
					// Records where the message returns after account checking; the last action
					// attribute is set on that field.
					msg.setField(Fields.RETURNQUEUE.getName(), getNextNode());
					Field field = msg.getField(Fields.RETURNQUEUE.getName());
					
					try {
						field.setAttribute(Fields.LASTACTION.getName(), "Return to return queue");
					} catch (MeridianException e) {
						logger.warn("Failed to set attribute 'LastAction'");
					}
					// The message is inserted at the account checking node and this node's result
					// drops it, with result 2.
					insertMessage(msg, context, getAccountCheckingNode());
					fr.setMessage(null);
					fr.setResult(2);
				}
				else if (AccountCheckInformation.messageFailedCheck(msg)) {
					// A message that failed the check is transmitted back to this same node and
					// dropped from the current result.
					msg.setAction("Account Check Failed");
					msg.setField(Fields.RETURNQUEUE.getName(), context.getNodeName());
					this.transmitMessage(msg, context, context.getNodeName());
					fr.setMessage(null);
					fr.setResult(2);
				}
			}
			else if (rejectingCancellation && !isDualLegPosting()) {
				LOGGER.debug("execute() Need to move the original message back to it's previous node...");
				reverseCancellationOfOriginal(msg, context);
			}
		}
		else {
			LOGGER.debug("ProcessRejectsReturnsFilter:execute() No action taken, message already on node " + context.getNodeName());
		}
		return fr;
	}
	
	/**
	 * Attempt to retrieve the original message being cancelled.  If it can be found then do a
	 * check on whether or not that message was booked.  Finally, do a check on the reason for the
	 * cancellation and if the cancellation was due to a rejection then this cancellation request
	 * should be automatically rejected.  If it passes all of these tests then the cancellation
	 * should be processed as normal.
	 * 
	 * @param cancellation The message being derived from the cancellation request
	 * @return True if the cancellation should be processed as normal, false if the cancellation should be rejected.
	 * @throws TransactionalException
	 */
	private boolean reverseCancellation(Message cancellation) throws TransactionalException {
		// Returns true only when the original booking was reversed, the original can be found by
		// its transaction id, and it was not rejected or returned for the given reason codes. A
		// missing transaction id or original leaves the reversed-booking result unchanged.
		boolean reverseCancellation = false;
		//Check if the original booking was reversed or not
		reverseCancellation = AccountCheckInformation.originalBookingReversed(cancellation);
		LOGGER.debug("reverseCancellation() originalBookingReversed = " + reverseCancellation);
		if (reverseCancellation) {
			String originalTxId = cancellation.getString(Fields.ORIGINALTRANSACTIONID.getName());
			LOGGER.debug("reverseCancellation() originalTxId = " + originalTxId);
			if (originalTxId != null) {
				Message original = messageDA.getByTransactionID(originalTxId);
				if (original != null) {
					// The cast assumes every cancellation reaching here is an XmlMessage; any
					// other type throws ClassCastException.
					PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)cancellation);
					String[] errorList = pacsMessageAdapter.getCancellationInfoReasonCode();
					LOGGER.debug("reverseCancellation() getCancellationInfoReasonCode = " + errorList);
					reverseCancellation = !RejectionReturnChecker.messageRejectedOrReturned(original, errorList);
				}
				else {
					LOGGER.debug("reverseCancellation() Failed to retrieve original message with TxId = " + originalTxId);
				}
			}
		}
		LOGGER.debug("reverseCancellation() returning = " + reverseCancellation);
		return reverseCancellation;
	}
	
	/**
	 * Check to see if a rejection/return was the reason for the cancellation and if it was then this cancellation request
	 * should be undone.  In this particular case, the cancellation request would have originally been transmitted to this
	 * node and in order to reject it, the message must be sent back to the node from which it originally came.  The original
	 * message is rejected at the same time as the cancellation request.
	 * 
	 * @param cancellation The cancellation request message
	 * @param context The filter context
	 * @throws TransactionalException
	 */
	private void reverseCancellationOfOriginal(Message cancellation, FilterContext context) throws TransactionalException {
		// Does nothing when the original transaction id or original message is missing. The
		// original is transmitted with the action "Cancellation Rejected" only when it was not
		// rejected or returned for the cancellation reason codes.
		String originalTxId = cancellation.getString(Fields.ORIGINALTRANSACTIONID.getName());
		LOGGER.debug("reverseCancellationOfOriginal() originalTxId = " + originalTxId);
		if (originalTxId != null) {
			Message original = messageDA.getByTransactionID(originalTxId);
			if (original != null) {
				PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)cancellation);
				String[] errorList = pacsMessageAdapter.getCancellationInfoReasonCode();
				LOGGER.debug("reverseCancellationOfOriginal() getCancellationInfoReasonCode = " + errorList);
				if (!RejectionReturnChecker.messageRejectedOrReturned(original, errorList)) {
					original.setAction("Cancellation Rejected");
					transmitMessage(original, context);
				}
			}
			else {
				LOGGER.debug("reverseCancellationOfOriginal() Failed to retrieve original message with TxId = " + originalTxId);
			}
		}
	}

	/**
	 * Getter for the accountCheckingNode attribute.
	 * @return the accountCheckingNode
	 */
	public String getAccountCheckingNode() {
		return this.accountCheckingNode;
	}

	/**
	 * Setter for the accountCheckingNode attribute of the object.
	 * @param accountCheckingNode
	 *            the accountCheckingNode to set
	 */
	public void setAccountCheckingNode(final String accountCheckingNode) {
		this.accountCheckingNode = accountCheckingNode;
	}

	/**
	 * Getter for the manualInterventionNode attribute.
	 * @return the manualInterventionNode
	 */
	public String getManualInterventionNode() {
		return this.manualInterventionNode;
	}
	
	/**
	 * Setter for the manualInterventionNode attribute of the object.
	 * @param manualInterventionNode
	 *            the manualInterventionNode to set
	 */
	public void setManualInterventionNode(String manualInterventionNode) {
		this.manualInterventionNode = manualInterventionNode;
	}

	/**
	 * Getter for the nextNode attribute.
	 * @return the nextNode
	 */
	public String getNextNode() {
		return this.nextNode;
	}

	/**
	 * Setter for the nextNode attribute of the object.
	 * @param nextNode
	 *            the nextNode to set
	 */
	public void setNextNode(final String nextNode) {
		this.nextNode = nextNode;
	}
}
