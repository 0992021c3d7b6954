package com.oblatro.mpm.routing.impl.wlc;

import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for sending incoming messages to the WLC Bridge if WLC checking is enabled {@link com.oblatro.meridian.util.switchablefeatures.Feature} and
 * external msg type is either CT or DD.
 * 
 */
public class WLCIncomingRouting extends AbstractRouting implements Routing {

    private String nextNode = "MPM_next_node_not_set";

    private String mpmWLCBridgeNode = "MPM_WLC_Bridge";

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Private, so instances must name both nodes.
     */
    private WLCIncomingRouting() {
    }

    /**
     * Sets the next node and the WLC bridge node.
     */
    public WLCIncomingRouting(String nextNode, String mpmWLCBridgeNode) {
        this.nextNode = nextNode;
        this.mpmWLCBridgeNode = mpmWLCBridgeNode;
    }

    @Override
    public void route(final com.oblatro.meridian.userapi.Message sourceMessage, final Router router,
        final ScriptContext context) throws MeridianException {

        // The feature switch is evaluated per message.
        boolean wlccheck = Feature.ENABLE_WATCH_LIST_CHECKING.isOn(sourceMessage);
        String messageType = sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());

        logger.debug("WLC check is {}; External Message Type is {}; Message Name is {}", new Object[] { wlccheck,
            messageType, sourceMessage.getMessageName() });

        // Both conditions must hold; a null external type reaches contains, whose handling depends
        // on that collection.
        if (wlccheck && CSMFilterConstants.ALL_CT_DD.contains(sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
            // if true, then send message to WLC Bridge
            logger.debug("Routing to node " + mpmWLCBridgeNode);
            router.routeTo(mpmWLCBridgeNode);
        } else {// else send message to the next node
            logger.debug("Routing to " + nextNode);
            router.routeTo(nextNode);
        }

    }
}
