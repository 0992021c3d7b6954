/*
 * Routes a message coming back from compliance screening by its WLCPASS or WLCFAIL action, but
 * only when its name starts with the SWIFT network name or equals WL_RESPONSE. For any other name,
 * no routing call is made at all. A missing or unrecognised action is reported through
 * context.error instead of being routed.
 */
package com.oblatro.mpm.routing.impl.wlc;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMMComplianceRouteRouting extends AbstractRouting implements Routing {

    private Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Matched case-insensitively, while the SWIFT prefix test on the message name is
     * case-sensitive.
     */
    private static final String RESPONSE_MESSAGE = "WL_RESPONSE";

    public MMMComplianceRouteRouting() {
    }

    @Override
    public void route(final com.oblatro.meridian.userapi.Message sourceMessage, final Router router,
        final ScriptContext context) throws MeridianException {
        String messageName = sourceMessage.getMessageName();
        log.info("Entered MMMComplianceRouteRouting. Message name is {} ", messageName);
        // Set before the name check, so every message passing through here carries this value,
        // including ones that are then not routed.
        sourceMessage.setField(Fields.CUSTOMERID.getName(), 1.0);
        String direction = sourceMessage.getString(Fields.DIRECTION.getName());
        if (messageName.startsWith(CSMNetwork.SWIFT.getName()) || (messageName.equalsIgnoreCase(RESPONSE_MESSAGE))) {
            String action = sourceMessage.getAction();
            log.debug("Message action is {}", action);
            // A null action is reported with the text Unknown action 'null', because string
            // concatenation renders null that way.
            if (action == null) {
                context.error(sourceMessage, "Unknown action '"
                    + action + "' in MMMComplianceRouteRouting node. "
                    + "Expected WLCPASS or WLCFAIL");
                // Returning here keeps the equals calls below from running on a null action.
                return;
            }

            // Action names are compared exactly and case-sensitively, so wlcfail would be reported
            // as unknown.
            if (action.equals("WLCFAIL")) {
                log.debug("Routing to {}", Queue.MMM_COMPLIANCE_FAIL.getNodeName());
                router.routeTo(Queue.MMM_COMPLIANCE_FAIL.getNodeName());
            } else if (action.equals("WLCPASS")) {
                // This is an exact, case-sensitive comparison; any other direction value, e.g. a
                // differently cased one, is sent to the director queue.
                if (direction.equals(Direction.OUTGOING.getDirection())) {
                    log.debug("Routing to {}", Queue.SWIFT_TRANSMIT.getNodeName());
                    router.routeTo(Queue.SWIFT_TRANSMIT.getNodeName());
                } else {
                    log.debug("Routing to {}", Queue.INCOMING_FROM_MMM_TO_DIRECTOR.getNodeName());
                    router.routeTo(Queue.INCOMING_FROM_MMM_TO_DIRECTOR.getNodeName());
                }
            } else {
                // No routing call follows the error, so the message is only reported.
                log.warn("Unknown action {} in MMMComplianceRouteRouting node; Expected WLCPASS or WLCFAIL", action);
                context.error(sourceMessage, "Unknown action '"
                    + action + "' in MMMComplianceRouteRouting node. "
                    + "Expected WLCPASS or WLCFAIL");
            }
        }

    }

}
