/*
 * Base class for onward routing after account posting. route reads the message's direction field
 * and dispatches to routeIncoming for "I" or routeOutgoing for "O", compared case-insensitively.
 * Subclasses implement those two methods. The shared constants name workflow queues: subclasses
 * compare some against the message's current queue and pass others to routeTo as destinations.
 * outputMessageInfo is a debug helper that subclasses call before deciding.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public abstract class AbstractAccountPostingOnwardRouting implements AccountPostingOnwardRouting {
	
	private static final Logger logger = Logger.getLogger(AbstractAccountPostingOnwardRouting.class);
	
	/**
	 * The first three names are compared against the current queue by subclasses; the remaining
	 * constants serve as destinations passed to routeTo.
	 */
	protected static final String POSTING_SUCCESSFUL = "PostingSuccessful"; 
	protected static final String POSTING_FAILED = "PostingFailed";
	protected static final String POSTING_BYPASS = "PostingByPass";
	protected static final String PREPARE_FOR_RELEASE = "PrepareForRelease";
	protected static final String MANUAL_INTERVENTION_OUT_CSM = "ManualIntervention_OutCSM";
	protected static final String INCOMING_ACCOUNT_CHECK_SUCCESS = "IncomingAcctCheckSuccess";
	protected static final String MANUAL_INTERVENTION_IN_CSM = "ManualIntervention_InCSM";
	protected static final String CANCELLATION_COLLECTION_HISTORY = "CancellationCollectionHistoryUpdate";
	protected static final String FEEDBACK_COLLECTION_HISTORY = "FeedbackCollectionHistoryUpdate";

	@Override
	public void route(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext) throws AccountPostingException {
		String direction = null;
		try{
			direction = message.getString(Fields.DIRECTION.getName());
		}
		catch(DataTypeException e){
			String errorMessage = "Exception occured while trying to get the Direction for the messgae";
			logger.error(errorMessage, e);
			throw new AccountPostingException(errorMessage, e);
		}
		catch(MessageException e){
			// A MessageException is only printed, leaving direction null, so the call still ends
			// with the "unable to determine" exception thrown below.
			e.printStackTrace();
		}
		if(direction != null){
			// Direction codes are single letters matched case-insensitively, so "i" and "I" both
			// route as incoming.
			if(direction.equalsIgnoreCase("I")){
				routeIncoming(message, context, router, scriptingContext);
			}else if(direction.equalsIgnoreCase("O")){
				routeOutgoing(message, context, router, scriptingContext);
			}else{
				throw new AccountPostingException("Unable to find the determine the direction of the message");
			}
		}else{
			throw new AccountPostingException("Unable to find the determine the direction of the message");
		}
		
	}
	
	public abstract void routeIncoming(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext) throws AccountPostingException;
	
	public abstract void routeOutgoing(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext) throws AccountPostingException;
	
	/**
	 * Logs the four booking and return fields at debug level. The field reads still run when debug
	 * is off, and a read failure throws, so callers invoke it inside their own try block.
	 */
	protected void outputMessageInfo(Message msg) throws DataTypeException, MessageException{
		String bookingAction = msg.getString(Fields.BOOKINGACTION.getName());
		String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
		String reversalIndicator = msg.getString(Fields.REVERSALINDICATOR.getName());
		String returnQueue = msg.getString(Fields.RETURNQUEUE.getName());
		logger.debug("bookingAction = " + bookingAction);
		logger.debug("bookingIndicator = " + bookingIndicator);
		logger.debug("reversalIndicator = " + reversalIndicator);
		logger.debug("returnQueue = " + returnQueue);
	}
}
