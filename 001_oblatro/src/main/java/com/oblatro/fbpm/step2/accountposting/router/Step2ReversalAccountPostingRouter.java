/*
 * Routes every STEP2 ISO20022_MPMReversal message straight to the posting bypass node, so no
 * account posting is done for it whatever its action. A TransactionalException from routing is
 * rethrown as AccountPostingRuntimeException with the cause attached.
 */
package com.oblatro.fbpm.step2.accountposting.router;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "STEP2", messageTypes = {"ISO20022_MPMReversal" })
public class Step2ReversalAccountPostingRouter implements AccountPostingRouter{

	@Override
	public void route(Message message, Router router, ScriptContext scriptingContext, AccountPostingContext context) {
		try {
			router.routeTo(context.getPostingByPassNode());
		} catch (TransactionalException e) {
			throw new AccountPostingRuntimeException("Encountered an error in posting " + message.getMessageName()
					+ " with messageId " + message.getMessageId(), e);
		}
	}
}
