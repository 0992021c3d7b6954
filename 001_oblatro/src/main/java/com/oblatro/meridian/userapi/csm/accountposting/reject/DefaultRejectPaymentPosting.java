package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Posting for a rejection whose original message is a credit transfer or
 * direct debit.
 *
 */

@Component
public class DefaultRejectPaymentPosting extends AbstractRejectPaymentPosting {
	@Autowired
	private CommonPostingHelper commonPostingHelper;

	/**
	 * Autowiring through this override makes Spring inject the default helper into the abstract
	 * parent.
	 */
	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper defaultRejectPostingHelper) {
		super.setRejectPostingHelper(defaultRejectPostingHelper);
	}

	/**
	 * An event is needed when the original transaction has not been booked and
	 * is in ManualInterventionInCSM or RedButtonHoldInCSM.
	 *
	 */

	@Override
	protected boolean generateEvent(Message originalMessage) throws MessageException, CommonTransactionalException {
		// A null queue here would throw on equals, so the original message must carry a queue
		// field.
		String queue = originalMessage.getString(Fields.QUEUE.getName());
		// The booking check runs first and short-circuits, so the queue is only compared for
		// unbooked messages.
		return !commonPostingHelper.messageIsBooked(originalMessage) && canGenerateEventQueue(queue);
	}

	private boolean canGenerateEventQueue(String queue) {
		return queue.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName())
				|| queue.equals(Queue.REDBUTTONHOLD_INCSM.getNodeName());
	}
}
