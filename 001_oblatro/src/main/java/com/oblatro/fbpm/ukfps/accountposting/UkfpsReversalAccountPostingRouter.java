/*
 * Picks the next node for an incoming UKFPS reversal before any posting happens. It looks up the
 * original payment through the reversal's original transaction id. If there is no original, or it
 * sits in the awaiting-web-service-response, manual-intervention or rejected-incoming-CSM queue,
 * any original found is given the REVERSE action and transmitted from its queue, and the reversal
 * goes to incoming cancellations. Otherwise the reversal goes to the posting-in-progress node. Any
 * failure is logged and rethrown wrapped.
 */
package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Class UkfpsReversalAccountPostingRouter, for Reversal messages.
 */
@Component
@AccountPostingSetting(network = "UKFPS", messageTypes = "ISO20022_MPMReversal")
public class UkfpsReversalAccountPostingRouter implements AccountPostingRouter {

	private static final Logger LOGGER = LoggerFactory.getLogger(UkfpsReversalAccountPostingRouter.class);

	/**
	 * This method is responsible for routing the incoming reversal message.
	 */
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext scriptingContext, AccountPostingContext context) {
		String transactionId = null;
		try {
			transactionId = sourceMsg.getString(Fields.ORIGINALTRANSACTIONID.getName());
			// The data-access bean is fetched from the application context on each call.
			MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
			Message originalMessage = messageDA.getByTransactionID(transactionId);
			
			// Uses the same queue test as the handler's isOriginalMessageInUnbookedNode, so
			// reversals sent to cancellations here are the ones the handler would skip.
			if (shouldTransmitToIncomingCancellationsNode(originalMessage)) {
				transmitOriginalMessageToCancelledIncomingCSM(originalMessage, context);
				router.routeTo(context.getIncomingCancellationsNode());
			} else {
				//Route incoming reversal messages to posting in-progress.
				router.routeTo(context.getIncomingPostingInProgressNode());
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured while trying to route a Reversal Status Message", e);
			// Wrapping the failure stops the reversal from being routed anywhere.
			throw new AccountPostingRuntimeException("Exception occured while trying to route a Reversal Status Message", e);
		}
	}
	
	/**
	 * This method sets the reverse action on the original message and transmits it from its current queue.
	 *
	 * @param originalMessage
	 * @param context
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */
	private void transmitOriginalMessageToCancelledIncomingCSM(Message originalMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {
		// With no original, nothing is transmitted, yet route still sends the reversal to incoming
		// cancellations.
		if(originalMessage != null) {
			originalMessage.setAction(Action.REVERSE.getAction());
			context.transmit(originalMessage.getString(Fields.QUEUE.getName()), originalMessage);
		}
	}
	
	private boolean shouldTransmitToIncomingCancellationsNode(Message originalMsg) throws MessageException
	{
		// A missing original counts as true, so its reversal goes to incoming cancellations, not
		// to posting.
		if(originalMsg == null)
			return true;
		else {
			String queue = originalMsg.getString(Fields.QUEUE.getName());
			if(queue.equalsIgnoreCase(ImmediatePaymentsQueue.IP_AWAITING_WSRESPONSE.getNodeName())
				|| queue.equalsIgnoreCase(ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION.getNodeName())
				|| queue.equalsIgnoreCase(ImmediatePaymentsQueue.REJECTED_INCOMING_CSM.getNodeName()))
				return true;
			else
				return false;
		}
	}
}
