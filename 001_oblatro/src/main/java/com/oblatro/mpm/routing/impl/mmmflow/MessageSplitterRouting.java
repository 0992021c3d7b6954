package com.oblatro.mpm.routing.impl.mmmflow;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.mpm.routing.Routing;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Routing for the Message Splitter node. Routes onwards to repair, being sent, suppression, split validation
 * or cover hold nodes depending on validation status and action.
 */
@Component
@Scope("prototype")
public class MessageSplitterRouting implements Routing {

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {

        final String validationStatus = sourceMsg.getString("ValidationStatus");
        String routeTo = "";

        // initialize destination to BEING_SENT
        String destination = Queue.BEING_SENT.getNodeName();

        // Both comparisons guard against a null status, so a message without ValidationStatus
        // falls through to the normal routing path.
        if (validationStatus != null && validationStatus.equals("I") || validationStatus != null && validationStatus.equals("E")) {

            router.routeTo(Queue.MMM_SWIFTREPAIR.getNodeName());
        } else {
            if (destination == null || destination.equals("")) {
                if (routeTo.equals("NOTGEN") || sourceMsg.getAction() != null
                        && (sourceMsg.getAction().equals("Incomplete") || sourceMsg.getAction().equals("Delete"))) {
                    destination = Queue.NOT_BEING_SENT.getNodeName();
                } else {
                    destination = Queue.BEING_SENT.getNodeName();
                }
            }

            // Suppression applies only when the switchable feature is on for this message. With
            // the feature off, an action of SUPPRESSED gets no special treatment here.
            final boolean issuppressDealTypeSubTypeOn = Feature.SUPPRESSION_OF_MESSAGES.isOn(sourceMsg);
            if (issuppressDealTypeSubTypeOn) {
                final String actionType = sourceMsg.getAction();
                context.logInfo("The action for {} is {}", sourceMsg.getString("TRNO"), actionType);

                if (actionType != null && actionType.equals("SUPPRESSED")) {
                    context.logInfo("The {} message for {} has been suppressed.", sourceMsg.getString("ExternalMessageType"), sourceMsg.getString("TRNO"));
                    destination = Queue.NOT_SENT_TO_SWIFT.getNodeName();
                }
            }

            // Both conditions are required. An MT102 with any other action, or SplitMultiple on
            // another message type, keeps the earlier destination.
            if ("MT102".equals(sourceMsg.getString("ExternalMessageType")) && "SplitMultiple".equals(sourceMsg.getAction())) {
                context.logInfo("Message Action is SplitMultiple");
                destination = Queue.MMM_SPLIT_VALIDATION.getNodeName();
            }

            // These two action checks run after the suppression and split checks, so they override
            // them. For example, an action equal to the redundant-message action string ends at
            // not-sent-to-SWIFT regardless of message type.
            if (Action.TO_COVER_HOLD.getAction().equals(sourceMsg.getAction())) {
                destination = Queue.COVER_HOLD.getNodeName();
            }
            if (Action.REDUNDANT_MESSAGE.getAction().equals(sourceMsg.getAction())) {
                destination = Queue.NOT_SENT_TO_SWIFT.getNodeName();
            }
            router.routeTo(destination);
        }

    }

}
