/*
 * Routes a return message to its next queue from the action string that the posting handler set on
 * it. Each known action maps to a queue from the account posting context. A successful outgoing
 * return whose posting was reversed loses its ActionDeleteNode key and goes to deletion. Any
 * failure is rethrown unchecked.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultReturnAccountPostingRouter implements AccountPostingRouter {
	
	private final String ACTION_DELETE_NODE_REFERENCE_TYPE = "ActionDeleteNode";
    @Autowired
    private CommonPostingHelper commonPostingHelper;
    @Autowired
    private CommonCSMService commonCSMService;

    @Override
    public void route(Message returnMsg, Router router, ScriptContext scriptingContext,
            AccountPostingContext context) {
        try
        {
            final String targetQueue;
            // Only here are the return's posting errors cleared, before it goes to the
            // posting-in-progress node.
            if (returnMsg.getAction().equals("RouteToPosting")) {
                commonPostingHelper.clearPostingErrors(returnMsg);
                targetQueue = context.getOutgoingPostingInProgressNode();
            } else if (returnMsg.getAction().equals("BypassPosting")) {
                targetQueue = context.getPostingByPassNode();
            } else if (returnMsg.getAction().equals("PostingFailed")) {
                targetQueue = context.getOutgoingPostingFailedNode();
            } else if (returnMsg.getAction().equals("PostingSuccess")) {
                final Direction direction = Direction.fromString(returnMsg.getString(Fields.DIRECTION
                        .getName()));
                // An outgoing return whose posting was reversed is deleted along with its delete-node reference
                if ((commonPostingHelper.isPostingReversed(returnMsg))
                        && (direction == Direction.OUTGOING)) {
                    commonCSMService.deleteExternalReferenceKeys(returnMsg, ACTION_DELETE_NODE_REFERENCE_TYPE);
                	targetQueue = context.getToBeDeleted();
                } else {
                	targetQueue = context.getOutgoingPostingSuccessNode();
                }
            } else if (returnMsg.getAction().equals("PostChargeAndDelete")) {
                // A charge-and-delete return goes straight to deletion without any key removal.
                targetQueue = context.getToBeDeleted();
            } else {
                // An unknown action leaves the target null, and that null is still passed to
                // routeTo.
                targetQueue = null;
            }

            router.routeTo(targetQueue);
        }
        catch (final Exception e)
        {
            // Any exception, including a null action failing on equals, is rethrown with this
            // message.
            throw new AccountPostingRuntimeException(
                    "Error encountered when performing routing in DefaultReturnAccountPostingRouter.", e);
        }

    }
}
