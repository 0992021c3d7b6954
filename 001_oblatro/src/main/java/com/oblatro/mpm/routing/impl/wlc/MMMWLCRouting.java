/*
 * Hands WLCRouting its node names and an MMMWLCIdentification, which the inherited route method
 * uses to decide between holding and sending, or the next node.
 */
package com.oblatro.mpm.routing.impl.wlc;

import com.oblatro.meridian.userapi.csm.wlc.MMMWLCIdentification;
import com.oblatro.meridian.userapi.csm.wlc.WLCIdentification;

/**
 * MMM's implementation of WLC Routing
 * 
 */
public class MMMWLCRouting extends WLCRouting {

    /**
     * The inherited route method rejects a blank hold or send node; nextNode is not checked.
     */
    public MMMWLCRouting(String nextNode, String wlcHoldNode, String wlcSendNode) {
        this.nextNode = nextNode;
        this.wlcHoldNode = wlcHoldNode;
        this.wlcSendNode = wlcSendNode;
    }

    @Override
    public WLCIdentification getWLCIdentification() {
        return new MMMWLCIdentification();
    }

}
