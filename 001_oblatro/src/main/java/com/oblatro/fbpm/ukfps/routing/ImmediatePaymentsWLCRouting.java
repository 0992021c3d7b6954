/*
 * Reuses the inherited WLC routing with three given node names, swapping in the immediate-payments
 * WLC identification.
 */
package com.oblatro.fbpm.ukfps.routing;

import com.oblatro.fbpm.ukfps.wlc.ImmediatePaymentsWLCIdentification;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.csm.wlc.WLCIdentification;
import com.oblatro.mpm.routing.impl.wlc.WLCRouting;

/**
 * A reusable WLCRouting Override.
 *
 */
public class ImmediatePaymentsWLCRouting extends WLCRouting {

	public ImmediatePaymentsWLCRouting(final String nextNode, final String wlcHoldNode, final String wlcSendNode) {
		this.nextNode = nextNode;
		this.wlcHoldNode = wlcHoldNode;
		this.wlcSendNode = wlcSendNode;
	}

	@Override
	public WLCIdentification getWLCIdentification() {
		// Fetched from the Spring application context on each call instead of being held in a
		// field.
		return AppContextManager.getBean(ImmediatePaymentsWLCIdentification.class);
	}
}
