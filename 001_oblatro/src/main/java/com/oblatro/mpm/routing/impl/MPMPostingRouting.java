/*
 * Chooses between posting and cancellation for a message coming back to posting. route reads the
 * last-action attribute stored on the message's return-queue field, resets it, and maps the value
 * to an Action. A CANCEL picks its node by booking state and message type, and every other action
 * goes to postingNode. The attribute read here is the one IncomingRepairRouting writes in its
 * not-duplicate branch.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPMPostingRouting extends AbstractRouting implements Routing
{
	private Logger log  =  LoggerFactory.getLogger(getClass());

	/**
	 * Defaults taken from Queue constants; the only constructor replaces both.
	 */
	private String postingNode = Queue.POSTING.getNodeName();
	private String cancelledNode = Queue.REVERSE_POSTING_CHECK.getNodeName();


	public MPMPostingRouting(String postingNode, String cancelledNode)
	{
		this.postingNode = postingNode;
		this.cancelledNode = cancelledNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException
	{
		// Retrieve last action and then reset it
		String lastAction = getLastAction(sourceMsg);
		Action action = Action.valueOfIgnoreCaseUseUnknown(lastAction);

		switch (action)
		{
			case CANCEL:
				router.routeTo(getCancellationRoutingNode(sourceMsg));
				router.discard();
				break;
			default:
				router.routeTo(postingNode);
				router.discard();
				break;
		}
	}

	private String getCancellationRoutingNode(final Message sourceMsg) throws TransactionalException
	{
		// A booked payment or direct debit is flagged Reverse and sent back to postingNode. An
		// unbooked message, or a booked message of another type, goes to cancelledNode unchanged.
		if (AccountCheckInformation.messageIsBooked(sourceMsg) && CommonCSMUtil.isPaymentOrDirectDebit(sourceMsg))
		{
			sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
			return postingNode;
		}
		else
		{
			return cancelledNode;
		}
	}

	private String getLastAction(final Message sourceMsg) throws MessageException
	{
		String lastAction = null;
		try
		{
			Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
			lastAction = field.getAttribute(Fields.LASTACTION.getName());
			field.setAttribute(Fields.LASTACTION.getName(), "");
		}
		catch (MeridianException me)
		{
			log.error("Could not clear the Last Action field inside the message", me);
		}
		return lastAction;
	}
}
