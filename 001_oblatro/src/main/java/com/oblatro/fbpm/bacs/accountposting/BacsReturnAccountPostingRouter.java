/*
 * Routes BACS return messages. A message with no action goes to the posting-bypass node. The rest
 * are passed to the injected default return router bean, not to the superclass method.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultReturnAccountPostingRouter;
import com.oblatro.meridian.util.Fields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsReturnAccountPostingRouter extends DefaultReturnAccountPostingRouter{
	@Autowired
	private AccountPostingRouter defaultReturnAccountPostingRouter;

	@Override
	public void route(final Message returnMsg, final Router router, final ScriptContext scriptingContext,
			final AccountPostingContext context) {
		try {
			final String action = returnMsg.getAction();
			// RETURNQUEUE is cleared on every path before routing, whether the message is bypassed
			// or delegated.
			returnMsg.setField(Fields.RETURNQUEUE.getName(), "");
			if (Text.isBlank(action)) {
				router.routeTo(context.getPostingByPassNode());
			} else {
				defaultReturnAccountPostingRouter.route(returnMsg, router, scriptingContext, context);
			}
		} catch (Exception e) {
			throw new AccountPostingRuntimeException("Encountered an error while routing " + returnMsg.getMessageName()
					+ " with messageId " + returnMsg.getMessageId());
		}
	}

}
