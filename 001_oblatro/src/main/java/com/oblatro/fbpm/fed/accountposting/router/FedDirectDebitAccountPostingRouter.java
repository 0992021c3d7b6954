/*
 * Routes FED direct debit messages by their action. A POST_CHARGE_AND_DELETE action goes to both
 * the back-office posting node and the outgoing delete node. A blank action, or any other action,
 * goes to the posting bypass node.
 */
package com.oblatro.fbpm.fed.accountposting.router;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMDebit")
public class FedDirectDebitAccountPostingRouter implements AccountPostingRouter {

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext scriptingContext,
        final AccountPostingContext context) {
        final String action = sourceMsg.getAction();
        try {
            // A blank action is sent to bypass before the lookup, so getByAction is never called
            // with it.
            if (Text.isBlank(action)) {
                router.routeTo(context.getPostingByPassNode());
                return;
            }
            switch (AccountPostingAction.getByAction(action)) {
                case POST_CHARGE_AND_DELETE:
                    // routeTo is called first for back-office posting and then for the delete
                    // node, so this one action yields two routes.
                    router.routeTo(context.getBackOfficePostingNode());
                    router.routeTo(context.getOutgoingDeleteNode());
                    break;
                default:
                    router.routeTo(context.getPostingByPassNode());
                    break;
            }
        } catch (Exception e) {
            // Any exception raised while routing becomes an AccountPostingRuntimeException naming
            // the message and its id.
            throw new AccountPostingRuntimeException("Error is encountered while processing the message " + sourceMsg.getMessageName() + " with MsgId " + sourceMsg.getMessageId());
        }
    }

}
