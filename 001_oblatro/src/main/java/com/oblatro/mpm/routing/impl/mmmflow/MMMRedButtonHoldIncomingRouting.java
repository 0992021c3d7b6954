/*
 * Routes a message taken off the red button hold queue according to its action. RELEASE clears the
 * ReturnQueue field and sends the message to the incoming decision node. DELETE places the message
 * on the not-sent-to-back-office queue through a FlowAgnosticNode bean, then discards it from this
 * flow. Every other action is simply discarded.
 */
package com.oblatro.mpm.routing.impl.mmmflow;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

/**
 * The purpose of this script is to route the message on action basis on Red Button Hold queue.
 */
public class MMMRedButtonHoldIncomingRouting extends AbstractRouting implements Routing {
    String previousNode = "";

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext context)
            throws MeridianException {
        previousNode = sourceMsg.getString(Fields.RETURNQUEUE.getName());
        final String action = sourceMsg.getAction();
        context.logDebug("MMMRedButtonHoldIncomingRouting processing message with action '" + action + "'");

        final Action actionEnum = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());

        switch (actionEnum) {
            case RELEASE:
                // The last-action attribute is blanked before the field itself is nulled, so the
                // decision node receives no return queue and no action recorded from the hold.
                final Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
                field.setAttribute(Fields.LASTACTION.getName(), "");
                field.setToNull();
                router.routeTo(Queue.MMM_INCWLC_DECISION.getNodeName());
                break;
            case DELETE:
                try {
                    // The message is put on the back-office queue directly rather than through the
                    // router, and the original is discarded only after that put succeeds. If the
                    // bean lookup or the put throws, the discard is skipped and the failure is
                    // logged and rethrown as a CommonTransactionalException.
                    final FlowAgnosticNode flowAgnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
                    flowAgnosticNode.putMessage(Queue.NOT_SENT_TO_BACK_OFFICE.getNodeName(), sourceMsg);
                    router.discard();
                } catch (Exception e) {
                    context.logError("Failed to put the message to {}",
                            Queue.NOT_SENT_TO_BACK_OFFICE.getNodeName());
                    throw new CommonTransactionalException(e);
                }
                break;
            default:
                router.discard();

        }

    }
}
