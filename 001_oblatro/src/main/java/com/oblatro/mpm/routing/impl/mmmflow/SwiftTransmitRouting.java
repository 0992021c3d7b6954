/*
 * Maps the action of a message bound for SWIFT transmission to its next node. Red button hold
 * actions go to the red button hold outgoing queue, and every other action goes to the
 * transmitting node.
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

@Component
@Scope("prototype")
public class SwiftTransmitRouting implements Routing {

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {
        final Action messageAction = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());
        String destination;
        // A message released from hold by MMMRedButtonHoldOutgoingRouting reaches this switch
        // after its ReturnQueue has been cleared. Unless its action is red button hold, it
        // continues to transmitting.
        switch (messageAction) {
            case REDBUTTONHOLD:
                destination = Queue.MMM_REDBUTTONHOLD_OUT.getNodeName();
                break;
            default:
                destination = Queue.MMM_TRANSMITTING.getNodeName();
                break;
        }
        context.logDebug("Routing the message {} with messageId {} to {}.", sourceMsg.getMessageName(), sourceMsg.getMessageId(), destination);
        router.routeTo(destination);
    }

}
