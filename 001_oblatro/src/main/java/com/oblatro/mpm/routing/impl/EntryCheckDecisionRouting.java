/*
 * Sends a message to the holding node when its action converts to HOLD_FOR_MANDATE_AMENDMENT, and
 * to the next node for every other action.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class EntryCheckDecisionRouting extends AbstractRouting implements Routing {

    /**
     * These queue-based defaults are always overwritten by the arguments of the only constructor.
     */
    private String nextNode = Queue.MPM_CSM_DECISION.getNodeName();
    private String holdingNode = Queue.ENTRYCHECKHOLD.getNodeName();

    public EntryCheckDecisionRouting(final String nextNode,
            final String holdingNode) {
        this.nextNode = nextNode;
        this.holdingNode = holdingNode;
    }

    @Override
    public void route(final Message sourceMsg, final Router router,
            final ScriptContext context) throws MeridianException {
        // The raw action string is turned into an Action constant before the switch; only
        // HOLD_FOR_MANDATE_AMENDMENT has its own case.
        final Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());
        switch(action) {
            case HOLD_FOR_MANDATE_AMENDMENT:
                router.routeTo(holdingNode);
                break;
            default:
                router.routeTo(nextNode);
                break;
        }
    }

}
