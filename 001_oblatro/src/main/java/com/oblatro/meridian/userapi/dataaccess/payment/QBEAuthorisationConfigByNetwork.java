/*
 * Query-by-example holder with three unvalidated strings, network, host id and message type, each
 * stored and returned exactly as set.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEAuthorisationConfigByNetwork extends AbstractQueryByExample {

	private String network;
	private String hostId;
	private String messageType;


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

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

}
