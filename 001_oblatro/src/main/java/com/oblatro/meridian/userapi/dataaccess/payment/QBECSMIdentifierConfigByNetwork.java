/*
 * Query-by-example holder with a single network string, stored and returned without any
 * normalisation.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMIdentifierConfigByNetwork extends AbstractQueryByExample {

	private String network;

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return network;
	}
}
