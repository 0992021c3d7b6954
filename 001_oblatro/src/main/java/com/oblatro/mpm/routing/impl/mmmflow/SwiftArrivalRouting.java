/*
 * Maps the action of a message arriving from SWIFT to its next node: cover hold, red button hold
 * outgoing, or the message splitter for any other action. MMMRedButtonHoldOutgoingRouting also
 * fetches it from the application context when releasing a message held from SWIFT arrival.
 */
package com.oblatro.mpm.routing.impl.mmmflow;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each application-context lookup its own instance. The class keeps no
 * fields, so no instance carries state between messages.
 */
@Component
@Scope("prototype")
public class SwiftArrivalRouting implements Routing {

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {
        final Action messageAction = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());
        String destination;
        switch (messageAction) {
            case TO_COVER_HOLD:
                destination = Queue.COVER_HOLD.getNodeName();
                break;
            case REDBUTTONHOLD:
                destination = Queue.MMM_REDBUTTONHOLD_OUT.getNodeName();
                break;
            default:
                destination = Queue.MESSAGE_SPLITTER.getNodeName();
                break;
        }
        context.logDebug("Routing the message {} with messageId {} onward to {}", sourceMsg.getMessageName(), sourceMsg.getMessageId(), destination);
        router.routeTo(destination);
    }

}
