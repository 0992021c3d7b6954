/*
 * Handles valid back-office feedback on a FED return. It sets the booking indicator and action on
 * the original credit transfer or debit, then clears its force-post flag. Incoming originals get
 * user-defined fields updated and are stored back to their current queue, while outgoing ones are
 * transmitted to it. The original is returned as a successful result.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultReturnAccountPostingHandler;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.stereotype.Component;

@Component
public class FedReturnAccountPostingHandler extends DefaultReturnAccountPostingHandler {

	@Override
	protected AccountPostingResult updateOriginalMessageForValidBackOfficeFeedback(Message originalCTOrDD, Message returnMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {
		// The direction decides both the booking indicator below and which routing branch the
		// switch takes.
		Direction direction = Direction.fromString(originalCTOrDD.getString(Fields.DIRECTION.getName()));
		// Only an incoming original whose posting was reversed is marked "Booked". An incoming
		// original that was not reversed, and any outgoing original, get "Booking Reversed".
		if((commonPostingHelper.isPostingReversed(originalCTOrDD))&&(direction == Direction.INCOMING)){
			originalCTOrDD.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
		}else{
			originalCTOrDD.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
		}
		originalCTOrDD.setAction("Returned");
		// The current queue is captured here and used as the target in both switch branches, so
		// the message goes back to the node it sits in.
		String originalCTOrDDNode = originalCTOrDD.getString(Fields.QUEUE.getName());
		originalCTOrDD.setField(Fields.FORCEPOST.getName(), "");
	    // Directions other than INCOMING and OUTGOING are neither stored nor transmitted, yet
	    // still reach the SUCCESS result.
	    switch (direction) {
	          case INCOMING:            	 
	        	  updateUserDefinedFields(originalCTOrDD, returnMessage, context);
	              context.putMessage(originalCTOrDDNode, originalCTOrDD);
	              break;
	              
	          case OUTGOING:
	        	  context.transmit(originalCTOrDDNode, originalCTOrDD);
	              break;
	    }
		// The updated original is passed as both result messages.
		return new AccountPostingResult(AccountPostingResult.Status.SUCCESS, originalCTOrDD, originalCTOrDD);
	}

}
