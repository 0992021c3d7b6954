/*
 * Routes FED positive response messages by their posting action. ROUTE_TO_POSTING goes to posting
 * in progress, POSTING_FAILED goes to posting failed, and any other action goes to bypass.
 * POSTING_SUCCESS is split further: an outgoing message whose posting was reversed has its
 * delete-node external reference keys removed and goes to the to-be-deleted node, and any other
 * successful message goes to posting success. A TransactionalException at any step becomes
 * AccountPostingRuntimeException naming the message.
 */
package com.oblatro.fbpm.fed.accountposting.router;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedPositiveResponseAccountPostingRouter implements AccountPostingRouter {

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Override
    public void route(Message message, Router router, ScriptContext scriptingContext, AccountPostingContext context) {
    	
    	try {
    		
    		AccountPostingAction action = AccountPostingAction.getByAction(message.getAction());
    		
    		switch(action) {
    		
    			case ROUTE_TO_POSTING:
    				 
    				router.routeTo(context.getOutgoingPostingInProgressNode());
    				break;
    			case POSTING_SUCCESS:
    				
    				routeToNextNode(message,router,context);
    				break;
    			case POSTING_FAILED:
    				
    				router.routeTo(context.getOutgoingPostingFailedNode());
    				break;
    				
    			default:
    				
    			router.routeTo(context.getPostingByPassNode());
    				break;
    		}
    		
    	}

    	catch (TransactionalException e) {
    		
    		throw new AccountPostingRuntimeException("Encountered an error while routing " + message.getMessageName() + " with messageId " + message.getMessageId());
    	}
    	
   }

	private void routeToNextNode(Message message, Router router, AccountPostingContext context) throws TransactionalException {
		
		if ( isOutgoingAndPostingReversed(message)) {
			   
			   // External reference keys of the delete-node reference type are removed before the
			   // message is routed to be deleted.
			   CommonCSMUtil.deleteExternalReferenceKeys(message, AccountPostingAction.DELETE_NODE_REFERENCE_TYPE.getAction());
			   router.routeTo(context.getToBeDeleted());
			   
		   } else {
			   
			   router.routeTo(context.getOutgoingPostingSuccessNode()); 
		   }
		
	}

	private boolean isOutgoingAndPostingReversed(Message message) throws CommonTransactionalException, MessageException {
		
		 // Direction is parsed from the DIRECTION field before the reversal check, so it is read
		 // for every successful message.
		 Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));   
		
	     // Both conditions must hold; a reversed incoming message still goes to posting success
	     // like any other.
	     return  ( commonPostingHelper.isPostingReversed(message) && (direction == Direction.OUTGOING));
	}
    
}
