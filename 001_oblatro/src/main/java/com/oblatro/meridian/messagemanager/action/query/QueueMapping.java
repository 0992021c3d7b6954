/*
 * Maps each user-facing status label to the list of workflow queue node names that status stands
 * for. RequestedQuery uses this to turn a status label from the request into the comma-joined node
 * list that goes into an isIn clause. Labels are matched without regard to case. Anything
 * unmatched falls back to INVALID, which has no nodes.
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Maps a display status name to the queue nodes it covers.
 */
enum QueueMapping {
    AWAITING_AUTHORISATION("Awaiting authorisation", Arrays.asList(
	    Queue.MPM_AUTHORISE1.getNodeName(),
	    Queue.MPM_AUTHORISE2.getNodeName(),
	    Queue.MPM_AUTHORISE3.getNodeName(),
	    Queue.MPM_AUTHORISE4.getNodeName(),
	    Queue.MPM_AUTHORISE5.getNodeName(),
	    Queue.MPM_VERIFICATION.getNodeName(),
	    Queue.MMM_AUTHORISE1.getNodeName(),
	    Queue.MMM_AUTHORISE2.getNodeName(),
	    Queue.MMM_AUTHORISE3.getNodeName(),
	    Queue.MMM_AUTHORISE4.getNodeName(),
	    Queue.MMM_AUTHORISE5.getNodeName(),
	    Queue.VERIFICATION.getNodeName()
    )),
    MANUAL_INTERVENTION("Manual Intervention", Arrays.asList(
	    Queue.MANUAL_INTERVENTION_OUT.getNodeName(),
	    Queue.MANUAL_INTERVENTION_OUTCSM.getNodeName(),
	    Queue.MPM_COMPLIANCE_FAIL.getNodeName(),
	    Queue.REDBUTTONHOLD_OUTCSM.getNodeName(),
	    Queue.AWAITING_FUNDS.getNodeName(),
	    Queue.FXMMHOLD.getNodeName(),
	    Queue.MULTIPLE_HOLD.getNodeName(),
	    Queue.MMM_REDBUTTONHOLD_OUT.getNodeName(),
	    Queue.MMM_COMPLIANCE_FAIL.getNodeName(),
	    Queue.LAU_VERIFICATION_FAILED.getNodeName(),
	    Queue.RMA_INVALID_OUT.getNodeName(),
	    ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION.getNodeName(),
	    ImmediatePaymentsQueue.COMPLIANCE_FAIL.getNodeName()
    )),
    SENT_TO_CSM("Sent to CSM", Arrays.asList(
	    Queue.TRANSMITTED_TO_CSM.getNodeName(),
	    ImmediatePaymentsQueue.IP_TRANSMITTED_TO_CSM.getNodeName()
    )),
    SENT_TO_SWIFT("Sent to SWIFT", Arrays.asList(
	    Queue.TRANSMITTED.getNodeName()
    )),
    REJECTED_BY_CSM("Rejected by CSM", Arrays.asList(
	    Queue.REJECTED_BY_CSM.getNodeName()
    )),
    REJECTED_BY_SWIFT("Rejected by SWIFT", Arrays.asList(
	    Queue.NEGATIVELY_ACKED.getNodeName()
    )),
    ACCEPTED_OR_SETTLED("Accepted/Settled", Arrays.asList(
	    Queue.ACKNOWLEDGED_BY_CSM.getNodeName()
    )),
    ACCEPTED("Accepted", Arrays.asList(
	    Queue.LOGICALLY_ACKED.getNodeName()
    )),
    /**
     * Fallback for unknown labels. Its empty node list makes getNodes contribute no queue names.
     */
    INVALID("", new ArrayList<String>());
    
    private String name;
    private List<String> nodes;

    private QueueMapping(final String name, final List<String> nodes) {
    	this.name = name;
    	this.nodes = nodes;
    }
    
    /**
     * Scans every constant in declaration order and returns the first whose label equals name
     * ignoring case. For example, "sent to csm" returns SENT_TO_CSM, and an unknown label returns
     * INVALID. A null name throws, because equalsIgnoreCase is called on it.
     */
    static QueueMapping getForName(final String name) {
		for (QueueMapping value : QueueMapping.values()) {
		    if (name.equalsIgnoreCase(value.name)) return value;    
		}
		return INVALID;
    }
    
    /**
     * Joins the node names with commas and no spaces. For example, SENT_TO_CSM gives its two
     * transmitted-to-CSM node names as one string.
     */
    String getNodes() {
    	return StringUtils.join(this.nodes, ',');
    }

}
