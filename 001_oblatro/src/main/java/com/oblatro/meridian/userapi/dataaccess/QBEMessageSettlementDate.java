/*
 * Holds four string criteria: queue, host id, external message type and network. The class does
 * not extend AbstractQueryByExample and keeps no parameter map. Its values exist only in the
 * fields, and each defaults to null.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBEMessageSettlementDate  {
	
	private String queue;
	private String hostId;
	private String externalMessagetype;
	private String network;
	public String getQueue() {
		return queue;
	}
	public void setQueue(String queue) {
		this.queue = queue;
	}
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	public String getExternalMessagetype() {
		return externalMessagetype;
	}
	public void setExternalMessagetype(String externalMessagetype) {
		this.externalMessagetype = externalMessagetype;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		this.network = network;
	}

}
