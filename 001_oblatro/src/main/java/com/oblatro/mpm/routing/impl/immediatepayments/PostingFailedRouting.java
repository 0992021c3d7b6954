/*
 * Chooses the next node after posting has failed, keyed by the message's pacs type, and does so
 * much like the bypass and success routers. getByMessage() selects the constant by name. route()
 * sends incoming messages to that constant's incoming node and all other directions to its
 * outgoing node.
 */
package com.oblatro.mpm.routing.impl.immediatepayments;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

public enum PostingFailedRouting implements Routing {
	/**
	 * A failed incoming payment continues to processed-incoming-CSM, while a failed outgoing
	 * payment goes to IP manual intervention.
	 */
	ISO20022_MPMPAYMENT(ImmediatePaymentsQueue.PROCESSED_INCOMING_CSM, ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION),
	/**
	 * An incoming status message goes to IP manual intervention; for any other direction the
	 * destination is null.
	 */
	ISO20022_MPMSTATUS(ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION, null);

	private String incomingNextNode;
	private String outgoingNextNode;
	
	PostingFailedRouting(ImmediatePaymentsQueue incomingNextNode, ImmediatePaymentsQueue outgoingNextNode) {
		this.incomingNextNode = incomingNextNode.getNodeName();
		this.outgoingNextNode = outgoingNextNode == null ? null : outgoingNextNode.getNodeName();
	}

	
	@Override
	public void route(Message message, Router router, ScriptContext context) throws MeridianException {
		
		String directionStr = message.getString(Fields.DIRECTION.getName());
		Direction direction = Direction.fromString(directionStr);
		
		// Only a direction that parses to INCOMING selects the incoming node, and unlike the
		// bypass and success routers there is no blank-destination check here.
		String destination = direction.equals(Direction.INCOMING) ? incomingNextNode : outgoingNextNode;
		router.routeTo(destination);
		
	}
	
	
	/**
	 * Returns {@link PostingFailedRouting} associated with the message
	 * @throws MessageException 
	 */
	public static PostingFailedRouting getByMessage(Message message) throws MessageException {
		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
		try {
			// Errors from getMeridianPacsType itself propagate unchanged. Only the name lookup is
			// wrapped, so a pacs type such as a value with no constant here becomes an
			// AccountPostingRuntimeException.
			return  valueOf(meridianPacsType.toString());
		} catch (Exception e) {
			throw new AccountPostingRuntimeException(
					"Unable to route message with id " + message.getMessageId() + ". No router is assigned for " + message.getMessageName());
		}
	}
	
	

}
