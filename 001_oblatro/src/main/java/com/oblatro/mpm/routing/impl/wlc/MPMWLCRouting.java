/*
 * Supplies WLCRouting with its node names and an MPMWLCIdentification, which decides in the
 * inherited route method whether a message is watched.
 */
package com.oblatro.mpm.routing.impl.wlc;

import com.oblatro.meridian.userapi.csm.wlc.MPMWLCIdentification;
import com.oblatro.meridian.userapi.csm.wlc.WLCIdentification;

public class MPMWLCRouting extends WLCRouting {

    /**
     * The hold and send nodes must be non-blank, or the inherited route method fails validation.
     */
    public MPMWLCRouting(String nextNode, String wlcHoldNode, String wlcSendNode) {
        this.nextNode = nextNode;
        this.wlcHoldNode = wlcHoldNode;
        this.wlcSendNode = wlcSendNode;
    }

    @Override
    public WLCIdentification getWLCIdentification() {
        return new MPMWLCIdentification();
    }
}
