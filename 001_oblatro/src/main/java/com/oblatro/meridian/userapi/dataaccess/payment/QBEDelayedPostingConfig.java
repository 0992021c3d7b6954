/*
 * Query-by-example holder for delayed-posting settings keyed by network, canonical message type
 * and direction. Only the network is normalised on entry.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEDelayedPostingConfig extends AbstractQueryByExample {

	private String network;
	private String canonicalMessageType;
	private String direction;


	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		// CSMNetwork.stringValueOfIgnoreCase transforms the network before it is stored, so
		// getNetwork returns that result.
		this.network = CSMNetwork.stringValueOfIgnoreCase(network);
	}

	public String getCanonicalMessageType() {
		return canonicalMessageType;
	}

	public void setCanonicalMessageType(String canonicalMessageType) {
		this.canonicalMessageType = canonicalMessageType;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		// Direction is stored as given, with no check on its value.
		this.direction = direction;
	}


}
