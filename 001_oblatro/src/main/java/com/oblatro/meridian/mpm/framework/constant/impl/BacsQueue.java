/*
 * Maps each BACS queue constant to the node name exposed through QueueEnum. Each name is fixed at
 * construction, and no reverse lookup from a node name back to a constant exists here.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;

public enum BacsQueue implements QueueEnum {

    BACS_ADVICE("BacsAdvice"),
    BACS_ADVICE_TRANSMITTED("BacsAdviceTransmitted"),
    BACS_ARRIVAL("BacsArrival"),
    BACS_DECISION("BacsDecision"),
    BACS_MANDATE("BacsMandate"),
    BACS_REPORT("BacsReport");

    private String nodeName;

    private BacsQueue(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

}
