/*
 * Decides where a message leaving the red button hold queue goes, using its action and the
 * ReturnQueue field that records the queue it was held from. With no recorded queue, or with an
 * action other than RELEASE or DELETE, the message goes back to the red button hold outgoing node.
 * DELETE goes to the being-deleted node. RELEASE clears ReturnQueue and hands the message to the
 * SWIFT arrival or SWIFT transmit routing that matches the recorded queue.
 */
package com.oblatro.mpm.routing.impl.mmmflow;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMMRedButtonHoldOutgoingRouting implements Routing {
    private static final Logger log = LoggerFactory.getLogger(MMMRedButtonHoldOutgoingRouting.class);

    private String nextNode = "";
    /**
     * Default destination is the hold node itself, used when there is nothing to return to or when
     * the action is neither release nor delete.
     */
    private String previousNode = Queue.MMM_REDBUTTONHOLD_OUT.getNodeName();

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {

        final Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());
        log.debug("Routing mandate based on action '" + action + "'");
        final String previousQueue = sourceMsg.getString(Fields.RETURNQUEUE.getName());

        if (Text.isBlank(previousQueue)) {
            router.routeTo(previousNode);
            return;
        }
        if (action != null && action.equals(Action.RELEASE)) {
            sourceMsg.setAction(Action.RELEASE.getAction());
            final Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
            try {
                field.setAttribute(Fields.LASTACTION.getName(), sourceMsg.getAction());
            } catch (final NullPointerException npe) {
                // ignore
            }
            sourceMsg.setAction(field.getAttribute(Fields.LASTACTION.getName()));
            sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
            // ReturnQueue was read into previousQueue before being blanked, so this comparison
            // still sees the original queue. For example, a released message held from SWIFT
            // arrival is handed to SwiftArrivalRouting, which sends it to the message splitter
            // unless its action is cover hold or red button hold.
            if (previousQueue.equals(Queue.SWIFT_ARRIVAL.getNodeName())) {
                final SwiftArrivalRouting routing = AppContextManager.getBean(SwiftArrivalRouting.class);
                routing.route(sourceMsg, router, context);
            } else if (previousQueue.equals(Queue.SWIFT_TRANSMIT.getNodeName())) {
                final SwiftTransmitRouting routing = AppContextManager.getBean(SwiftTransmitRouting.class);
                routing.route(sourceMsg, router, context);
            }

        } else if (action != null && action.equals(Action.DELETE)) {
            log.debug("Routing to {}", Queue.MMM_BEING_DELETED.getNodeName());
            router.routeTo(Queue.MMM_BEING_DELETED.getNodeName());
        } else {
            router.routeTo(previousNode);
        }
        log.debug("nextNode = " + nextNode);
    }
}
