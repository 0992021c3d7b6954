/*
 * Holds network, flow name and node strings as query-by-example criteria; the accessors pass
 * values through with no normalisation and leave unset fields null.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECsmStubRoutingTable extends AbstractQueryByExample {

	private String network;
	private String flowName;
	private String node;

	public String getnetwork() {
		return network;
	}

	public void setnetwork(String val) {
		network = val;
	}

	public String getflowName() {
		return flowName;
	}

	public void setflowName(String val) {
		flowName = val;
	}

	public String getnode() {
		return node;
	}

	public void setnode(String val) {
		node = val;
	}
}
