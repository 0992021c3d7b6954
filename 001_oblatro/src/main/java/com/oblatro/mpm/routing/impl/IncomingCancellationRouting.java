/*
 * Routes an incoming message after cancellation processing, choosing the next node from the
 * message's action string. route reads the action once and discards blank actions. It then
 * compares the action against fixed names in order. For Cancel and Delete it checks the booking
 * state: a booked message gets a reversal flag and goes to the next node, and an unbooked one goes
 * to the cancelled node. Node names come from the constructors, apart from a literal
 * processed-node name and, for rejected responses, the queue held in the message's return-queue
 * field.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class IncomingCancellationRouting extends AbstractRouting implements Routing
{
	// Version information
	public static final String _revision = "$Id: IncomingCancellationRouting.java,v 1.4 2014-11-06 12:33:56 devuser Exp $";

	private Logger log = Logger.getLogger(getClass());
	
	private String nextNode = "";
	private String cancelledNode = "";
	/**
	 * Default used only by the two-argument constructor; the three-argument constructor replaces
	 * it.
	 */
	private String returnedNode = "ReturnedIncomingCSM";
	
	public IncomingCancellationRouting(String nextNode, String cancelledNode)
	{
		this.nextNode = nextNode;
		this.cancelledNode = cancelledNode;
	}
	
	public IncomingCancellationRouting(String nextNode, String cancelledNode, String returnedNode)
	{
		this.nextNode = nextNode;
		this.cancelledNode = cancelledNode;
		this.returnedNode = returnedNode;
	}
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException 
	{
		String action = sourceMsg.getAction();
		log.debug("Action is " + action);
		
		// Blank actions are handled first, so none of the action.equals calls below is reached
		// without an action.
		if (Text.isBlank(action))
		{
			router.discard();
		}
		else if( action.equals("Cancel") || action.equals("Delete"))
		{
			if (AccountCheckInformation.messageIsBooked(sourceMsg))
			{
				// Only booked messages are flagged. For example, a booked Cancel is set to Reverse
				// and goes to nextNode, while an unbooked Delete goes to cancelledNode with no
				// field change.
				sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
			
				log.debug("Reversing the posting, routing to " + nextNode + " Node ");
			
				router.routeTo(nextNode);
			}
			else 
			{
				log.debug("Move the message to " + cancelledNode + " Node ");
			
				router.routeTo(cancelledNode);
			}
		}
		else if(action.equals("Dual Leg Posting"))
		{
			log.debug("Move the message to " + cancelledNode + " Node ");
			
			router.routeTo(cancelledNode);
		}
		else if(action.equals("MPMEvent Updated"))
		{
			router.routeTo("ProcessedIncomingCSM");
		} 
		else if(action.equals("Returned") || action.equals("Return created"))
		{
			router.routeTo(returnedNode);
		} 
		else if (action.equals("Response rejected by CSM"))
		{
			String returnQueue = sourceMsg.getString(Fields.RETURNQUEUE.getName());
			if( Text.isBlank(returnQueue))
			{
				log.warn("Return Queue field does not exist, routing back to the same node");
				// An empty or missing return queue falls back to the incoming CSM warehouse node,
				// so the message is still routed rather than dropped.
				returnQueue = Queue.WAREHOUSE_INCSM.getNodeName();
			}
			
			router.routeTo(returnQueue);
		}
		else 
		{
			// Any action not matched above, including a new or misspelt one, is discarded rather
			// than routed.
			log.warn("Unexpected action - discarding...");
			router.discard();
		}
	}

}
