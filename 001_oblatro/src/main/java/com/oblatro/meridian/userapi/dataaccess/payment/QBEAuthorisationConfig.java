/*
 * Query-by-example holder that carries a network and a host id as plain strings, stored and
 * returned unchanged.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEAuthorisationConfig extends AbstractQueryByExample {

	private String network;
	private String hostId;

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}


}
