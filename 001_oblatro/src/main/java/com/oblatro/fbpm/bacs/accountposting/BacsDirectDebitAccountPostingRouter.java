/*
 * Routes BACS direct-debit messages for account posting. It clears the return-queue field, sends
 * messages with no action to the posting bypass node, and hands all others to the shared
 * debit/credit routing helper. Any failure becomes an account-posting runtime exception.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DebitCreditAccountPostingRouterHelper;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingRouter;
import com.oblatro.meridian.util.Fields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes= {"ISO20022_MPMDebit"})
public class BacsDirectDebitAccountPostingRouter extends DefaultDirectDebitAccountPostingRouter {

	@Autowired
	private DebitCreditAccountPostingRouterHelper debitCreditAccountPostingRouterHelper;

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext scriptingContext, AccountPostingContext context) {
		try {
			String action = sourceMsg.getAction();
			// Setting RETURNQUEUE to blank in Fieldsmap
			sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
			// A null, empty or blank action sends the message to the bypass node, so it gets no
			// posting.
			if (Text.isBlank(action)) {
				router.routeTo(context.getPostingByPassNode());
			} else {
				debitCreditAccountPostingRouterHelper.route(sourceMsg, router, scriptingContext, context);
			}
		} catch (Exception e) {
			// The exception text names the message and its id, so a routing failure can be traced
			// to one message.
			throw new AccountPostingRuntimeException("Encountered an error while routing " + sourceMsg.getMessageName()
					+ " with messageId " + sourceMsg.getMessageId());
		}
	}

}
