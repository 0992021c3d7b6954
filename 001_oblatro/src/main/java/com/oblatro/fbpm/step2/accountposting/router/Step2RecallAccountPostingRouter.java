/*
 * Routes STEP2 recall messages straight to the posting bypass node whatever their action, so no
 * account posting is done for them. The delegating status router sends PDNG statuses with reason
 * RCLL here.
 */
package com.oblatro.fbpm.step2.accountposting.router;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;

import org.springframework.stereotype.Component;

@Component
public class Step2RecallAccountPostingRouter implements AccountPostingRouter {

	public Step2RecallAccountPostingRouter() {
		super();
	}

	@Override
	public void route(Message message, Router router, ScriptContext scriptingContext, AccountPostingContext context) {
		try {
			router.routeTo(context.getPostingByPassNode());
		} catch (TransactionalException e) {
			throw new AccountPostingRuntimeException("Encountered an error while routing " + message.getMessageName()
					+ " with messageId " + message.getMessageId());
		}
	}
}
