/*
 * Routes every FED negative response message to the posting bypass node, whatever its action or
 * content. A routing failure is rethrown as AccountPostingRuntimeException with the message name
 * and id. The script context is not used.
 */
package com.oblatro.fbpm.fed.accountposting.router;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;

import org.springframework.stereotype.Component;

@Component
public class FedNegativeResponseAccountPostingRouter implements AccountPostingRouter{


    @Override
    public void route(final Message message, final Router router, final ScriptContext scriptingContext, AccountPostingContext context) {

    	
    	try {
    		router.routeTo(context.getPostingByPassNode());
		}  catch (TransactionalException e) {
			throw new AccountPostingRuntimeException("Encountered an error while routing " + message.getMessageName() + " with messageId " + message.getMessageId());
		}
        
    }

}
