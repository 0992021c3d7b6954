/*
 * Routes back-office cancellation and reversal messages to an outcome queue chosen by the action
 * text. Messages of any other type, or with no action, go to the next queue. An action that
 * matches none of the branches gets no routing call.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

import org.apache.log4j.Logger;

public class BackOfficeCancellationRouting extends AbstractRouting {
	/**
	 * Revision information for BackOfficeCancellationRouting.
	 *
	 */
	public static final String _revision = "$Id: BackOfficeCancellationRouting.java,v 1.4 2014-08-05 11:47:59 releaseuser Exp $";

	/**
	 * Logger to use when creating log entries.
	 *
	 */
	private Logger log = Logger.getLogger(this.getClass());
	
	private String batchQueue = "SendingToCSM";
	private String manualQueue = "ManualIntervention_Out";
	private String cancelledQueue = "CancelledOutgoingCSM";
	private String cancellationFailedQueue = "FailedCancellation";
	private String nextQueue = "MPM_Entry";
	
	
	/**
	 * The argument order differs from the field order: nextQueue comes fourth and
	 * cancellationFailedQueue fifth, so callers must pass them in that order.
	 */
	public BackOfficeCancellationRouting (String batchQueue , String manualQueue,String cancelledQueue ,String nextQueue,String cancellationFailedQueue){
		this.batchQueue = batchQueue;
		this.manualQueue = manualQueue;
		this.cancelledQueue = cancelledQueue;
		this.cancellationFailedQueue = cancellationFailedQueue;
		this.nextQueue = nextQueue;
	}
	
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		
		String type = sourceMsg.getMessageName();
		String action = sourceMsg.getAction();
		log.debug("Routing message of type " + type + ".  Action is " + action);
		
		// && binds tighter than ||, so this reads "type is in neither set, or action is blank". A
		// blank action therefore leaves here before any action.equals call below, e.g. a
		// cancellation type with action "" goes to nextQueue.
		if(!AbstractMessageFilter.CANCELLATION_MSG_TYPES.contains(type) && !AbstractMessageFilter.REVERSAL_MSG_TYPES.contains(type) || Text.isBlank(action)){
			log.info("Message of type " + type + "Not handled by this Routing, or no action set on this message - routing normally");
			router.routeTo(nextQueue);
		}
		else if (action.equals("OriginalMessageReturnedOrRejected") || action.equals("OriginalMessageCancelled") ||
				 action.equals("ReversalNotValidForUnsentMessage")|| 
				 action.equals("ReversalNotValidForFutureDatedMessage")){
			// These four failure outcomes share the failed-cancellation queue; matching is exact
			// and case-sensitive.
			log.debug("Routing to " + cancellationFailedQueue);
			router.routeTo(cancellationFailedQueue);
			
		}
		else if (action.equals("CancelledByBackOffice")){
			
			log.debug("Routing to " + cancelledQueue);
			router.routeTo(cancelledQueue);
		}
		else if (action.equals("SendToManualInterventionQueue") || action.equals("No Original Message Found for Cancellation")){
			
			log.debug("Routing to " + manualQueue);
			router.routeTo(manualQueue);
		}
		else if (action.equals("QueueForBatching") || action.equals("Create")){
			
			// Create and QueueForBatching continue to nextQueue, the same node used for unhandled
			// message types.
			log.debug("Routing to " + nextQueue);
			router.routeTo(nextQueue);
		}
		else if (action.equals("Discard")){
			
			log.debug("Discarding");
			// Discard is the only branch that drops the message instead of routing it.
			router.discard();
		}
		
	}
}
