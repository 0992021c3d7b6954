/*
 * Carries network, BO error code, host id and host group id as query-by-example criteria; each
 * setter stores its value unchanged.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEBOErrorCodeMapping extends AbstractQueryByExample {
	private String network;
	private String boErrorCode;
	private String hostId;
	/**
	 * This field is a primitive int, so an unset query object reports 0 rather than null.
	 */
	private int hostGroupId;

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return this.network;
	}

	public String getBOErrorCode() {
		return this.boErrorCode;
	}

	public void setBOErrorCode(String boErrorCode) {
		this.boErrorCode = boErrorCode;
	}

	public String getHostId() {
		return this.hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public int getHostGroupId() {
		return this.hostGroupId;
	}

	public void setHostGroupId(int hostGroupId) {
		this.hostGroupId = hostGroupId;
	}
}
