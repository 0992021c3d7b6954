/*
 * Routes STEP2 ISO20022_MPMDebit messages by their action. With POST_CHARGE_AND_DELETE the message
 * goes first to the back-office posting node and then to the delete node for its direction. Every
 * other action goes to the posting bypass node.
 */
package com.oblatro.fbpm.step2.accountposting.router;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "STEP2", messageTypes = {"ISO20022_MPMDebit" })
public class Step2DirectDebitAccountPostingRouter implements AccountPostingRouter {

    public Step2DirectDebitAccountPostingRouter() {
		super();
	}

	@Override
    public void route(Message message, Router router, ScriptContext scriptingContext, AccountPostingContext context) {
        try {
            String action = message.getAction();
            String direction = message.getString(Fields.DIRECTION.getName());

            if (action.equalsIgnoreCase(AccountPostingAction.POST_CHARGE_AND_DELETE.getAction())) {
                String postingNode = context.getBackOfficePostingNode();
                // Direction "O", in any letter case, selects the outgoing delete node; any other
                // value selects the incoming one.
                String postingDeleteNode = direction.equalsIgnoreCase("O") ? context
                        .getOutgoingDeleteNode() : context.getIncomingDeleteNode();
                router.routeTo(postingNode);
                router.routeTo(postingDeleteNode);
            } else {
                router.routeTo(context.getPostingByPassNode());
            }
        } catch (Exception e) {
            throw new AccountPostingRuntimeException("Encountered an error while routing " + message.getMessageName()
                    + " with messageId " + message.getMessageId());
        }
    }
}
