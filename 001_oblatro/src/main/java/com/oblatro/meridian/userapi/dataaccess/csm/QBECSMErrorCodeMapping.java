/*
 * Carries three string criteria as a query-by-example object: network, host id and error code.
 * Setters store values unchanged, and unset fields stay null.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMErrorCodeMapping extends AbstractQueryByExample {
	private String network;
	private String hostId;
	private String mpmErrorCode;

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return this.network;
	}

	public String getHostId() {
		return this.hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getMpmErrorCode() {
		return this.mpmErrorCode;
	}

	public void setMpmErrorCode(String mpmErrorCode) {
		this.mpmErrorCode = mpmErrorCode;
	}
}
