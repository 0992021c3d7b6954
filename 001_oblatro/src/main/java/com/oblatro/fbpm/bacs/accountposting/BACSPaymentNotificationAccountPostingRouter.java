/*
 * Account-posting router for BACS payment-notification messages. It sends every such message
 * straight to the context's incoming posting-in-progress node, without looking at the message
 * content. Any failure during that routing is logged and rethrown as an account-posting runtime
 * exception.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = {"ISO20022_MPMPaymentNotification"})
public class BACSPaymentNotificationAccountPostingRouter implements AccountPostingRouter {

	Logger LOGGER = LoggerFactory.getLogger(BACSPaymentNotificationAccountPostingRouter.class);

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
			AccountPostingContext context) {
		// The id is read before routing so it can still be logged if routeTo throws.
		long messageId = sourceMsg.getMessageId();
		try {
			router.routeTo(context.getIncomingPostingInProgressNode());
		}
		
		catch(Exception e) {
			LOGGER.error("Exception occured while trying to process an MPMPaymentNotification with messageId " +messageId);
			// The original exception is kept as the cause, but only the log line above carries the
			// message id.
			throw new AccountPostingRuntimeException(
										 "Exception occured while trying to process an MPMPaymentNotification message", e);
		}

	}

}
