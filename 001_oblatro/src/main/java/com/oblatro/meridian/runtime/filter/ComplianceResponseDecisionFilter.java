/*
 * Handles a watch-list check response by finding the held copy of the same message ID on the
 * configured holding node, marking it WLCPASS or WLCFAIL from the response's Status field, storing
 * any Notes against it, and transmitting it onward through a FlowAgnosticNode. setHoldingNode must
 * be called before execute, because both the lookup and the queue check compare against that
 * value. If the held message is absent or has moved to another queue, the response is discarded. A
 * MeridianException becomes a MessageNotFoundException and any other failure a
 * PromptableFatalException; on success the response passes on with FILTER_NEXT.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.proxy.ManagedMessage;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ComplianceResponseDecisionFilter extends AbstractMessageFilter {

	private Logger LOGGER = LoggerFactory.getLogger(this.getClass());
	/**
	 * Queue name used both as the place to look up the held message and as the queue it must still
	 * be on.
	 */
	private String holdingNode;
	
	@Autowired
    private MessageDA messageDA;

	public FilterResult execute(Message message, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		LOGGER.debug("ComplianceResponseDecisionFilter start");

		// Assume all is well for now
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(null);
		// Placeholder values only: each path below either throws or overwrites the result with
		// FILTER_DISCARD or FILTER_NEXT.
		filterResult.setResult(0);

		long messageId = message.getMessageId();

		LOGGER.debug("Response from WLC for message Id: {}", messageId);

		try {

			//We should already have a copy of the message in Compliance, look it up
			Message heldMessage = getMessageById(String.valueOf(messageId), context, holdingNode);

			//Is the held message missing or no longer on the holding queue?
			if (heldMessage==null || !heldMessage.getString(Fields.QUEUE.getName()).equalsIgnoreCase(holdingNode)) {
				// The queue comparison ignores case, so "Holding" matches "holding"; returning
				// here skips the action, note and transmit steps entirely.
				LOGGER.warn("The message with messageId = {} and queue = {} was not found. MPM_WLCResponse message will be discarded.", messageId,
						holdingNode);
				filterResult.setResult(FilterResult.FILTER_DISCARD);
				return filterResult;
			}

			//Read the status and notes from the compliance response
			String watchListStatus = message.getString("Status");
			String notes = message.getString("Notes");

			LOGGER.debug("Response from WLC for message Id: {}, Status = {}", messageId, watchListStatus);

			// Only the exact, case-sensitive "PASS" counts as a pass; any other status, including
			// "pass", marks the held message WLCFAIL.
			if (watchListStatus.equals("PASS")) {
				LOGGER.debug("Watch List Check returned PASS ");
				heldMessage.setAction("WLCPASS");
			} else {
				LOGGER.debug("Watch List Check returned FAIL ");
				heldMessage.setAction("WLCFAIL");
			}
			
			ManagedMessage mHeldMsg = new ManagedMessage(heldMessage);

			//Safeguard, should not be zero but just in case.
			long customerId = mHeldMsg.getCustomerId();
			// A zero customer ID is replaced by 1, so the note below is saved under customer 1.
			if (customerId==0) {
				customerId = 1;
			}

			//Is there an accompanying note for the message being added to the held message? If so, save it.
			if (!Text.isBlank(notes)) {
				// The note is keyed by the response's message ID, which is the same ID used to
				// find the held message.
				messageDA.saveMessageNote(customerId, messageId, notes);
			}
				
			FlowAgnosticNode flowAgnosticNode = new FlowAgnosticNode();
			// The held message, carrying its new action, is what gets transmitted; the response
			// itself is only returned to the filter chain.
			flowAgnosticNode.transmitMessage(holdingNode, heldMessage);

		} catch (MeridianException me) {
			// Any MeridianException raised in the try block is reported here as a missing message,
			// including one from saving the note or transmitting.
			throw new MessageNotFoundException("Could not find message with id '" + messageId + "' on queue '"
					+ holdingNode + "'", me);
		} catch (Exception ex) {
			throw new PromptableFatalException("RemoteException while sending message", ex);
		}

		filterResult.setMessage(message);
		filterResult.setResult(FilterResult.FILTER_NEXT);
		return filterResult;
	}
	
    public void setHoldingNode(String holdingNode) {
        this.holdingNode = holdingNode;
    }

}
