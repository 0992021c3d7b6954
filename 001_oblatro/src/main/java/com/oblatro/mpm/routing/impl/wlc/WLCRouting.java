package com.oblatro.mpm.routing.impl.wlc;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.wlc.WLCIdentification;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class that handles routing to WLC.
 * 
 */
public abstract class WLCRouting extends AbstractRouting implements Routing {

    /**
     * Not validated; a null nextNode is passed to routeTo for unwatched messages.
     */
    protected String nextNode;

    protected String wlcHoldNode;

    protected String wlcSendNode;

    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Use by concrete subclass to distinguish which kind of message is required to perform WLC routing. E.g. CSM
     * message or MMM message.
     * 
     * @return the identification deciding whether a message is watched
     */
    protected abstract WLCIdentification getWLCIdentification();

    public WLCRouting() {
    };

    @Override
    public void route(Message sourceMessage, Router router, ScriptContext context) throws MeridianException {
        // Checked on every call, not at construction, so a misconfigured node fails only when the
        // first message arrives.
        Validate.isTrue(!Text.isBlank(wlcHoldNode), "wlcHoldNode should not be empty.");
        Validate.isTrue(!Text.isBlank(wlcSendNode), "wlcSendNode should not be empty.");
        log.debug("Entered WLCRouting route.");
        // A watched message is routed to two nodes, hold first, then send; it never goes to
        // nextNode.
        if (getWLCIdentification().isBeingWatched(sourceMessage)) {
            log.debug("AND routing to " + wlcHoldNode);
            router.routeTo(wlcHoldNode);
            log.debug("Routing to " + wlcSendNode);
            // if watched, also send message to the WLC send node
            router.routeTo(wlcSendNode);
        } else {
            // else send message to the next node
            log.debug("Routing to " + nextNode);
            router.routeTo(nextNode);
        }
    }
}
