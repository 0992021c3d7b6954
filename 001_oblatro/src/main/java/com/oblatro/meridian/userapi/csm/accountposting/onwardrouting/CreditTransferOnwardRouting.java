/*
 * Routes a credit transfer message onward once account posting has finished, using the queue the
 * message currently sits in. The base class dispatches by direction. Incoming messages whose
 * posting succeeded or was bypassed go to the incoming account-check-success queue. Outgoing ones
 * in those states go to prepare-for-release. Failed postings go to the manual intervention queue
 * for their direction. Any other queue is rejected, and all exceptions, including that rejection,
 * surface as AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

public class CreditTransferOnwardRouting extends AbstractAccountPostingOnwardRouting{
	
	private static final Logger logger = Logger.getLogger(CreditTransferOnwardRouting.class);

	@Override
	public void routeIncoming(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext) throws AccountPostingException {
		// Stays 0 in the error text below if getMessageId itself throws.
		long messageId = 0;
		try{
			messageId = message.getMessageId();
			// Queue names are compared case-insensitively; a null queue throws a
			// NullPointerException, which the catch below wraps.
			String currentQueue = message.getString(Fields.QUEUE.getName());
			outputMessageInfo(message);
			logger.debug("currentQueue = " + currentQueue);
			// For example, a current queue of "postingbypass" matches POSTING_BYPASS and continues
			// exactly like a successful posting.
			if (currentQueue.equalsIgnoreCase(POSTING_SUCCESSFUL) || currentQueue.equalsIgnoreCase(POSTING_BYPASS)){
				router.routeTo(INCOMING_ACCOUNT_CHECK_SUCCESS);
			}
			else if (currentQueue.equalsIgnoreCase(POSTING_FAILED)){
				router.routeTo(MANUAL_INTERVENTION_IN_CSM);
			}
			else{
				// No route is chosen for an unexpected queue; the thrown error is wrapped below
				// into AccountPostingException.
				String errorMessage = "Attempting to route from unexpected queue " + currentQueue + ". Discarding the message";
				logger.error(errorMessage);
				throw new CommonTransactionalException(errorMessage);
			}
		}catch(Exception e){
			String errorMessage = "Exception occured while trying to perform CreditTransfer ongoing routing for the MessageId " + messageId;
			logger.error(errorMessage, e);
			throw new AccountPostingException(errorMessage, e);
		}
	}

	@Override
	public void routeOutgoing(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext) throws AccountPostingException{
		long messageId = 0;
		try{
			messageId = message.getMessageId();
			String currentQueue = message.getString(Fields.QUEUE.getName());
			outputMessageInfo(message);
			logger.debug("currentQueue = " + currentQueue);
			// Outgoing success and bypass both continue to release preparation, the same
			// destination the cancellation router uses.
			if (currentQueue.equalsIgnoreCase(POSTING_SUCCESSFUL) || currentQueue.equalsIgnoreCase(POSTING_BYPASS)){
				router.routeTo(PREPARE_FOR_RELEASE);
			}
			else if (currentQueue.equalsIgnoreCase(POSTING_FAILED)){
				router.routeTo(MANUAL_INTERVENTION_OUT_CSM);
			}
			else{
				String errorMessage = "Attempting to route from unexpected queue " + currentQueue + ". Discarding the message";
				logger.error(errorMessage);
				throw new CommonTransactionalException(errorMessage);
			}
		}catch(Exception e){
			String errorMessage = "Exception occured while trying to perform CreditTransfer ongoing routing for the MessageId " + messageId;
			logger.error(errorMessage, e);
			throw new AccountPostingException(errorMessage, e);
		}
	}
}
