package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * This class is a container for holding the input parameters required to query
 * the Settlement Channel based on the Network Name.
 */
public class QBECSMSettlementChannel extends AbstractQueryByExample {

	/**
	 * Network Name.
	 */
	private String networkName;

	/**
	 * Settlement Channel.
	 */
	private String settlementChannel;

	/**
	 * @return the networkName
	 */
	public String getNetworkName() {
		// Returned exactly as set; no case normalisation is applied here.
		return networkName;
	}

	/**
	 * @param networkName
	 *            the networkName to set
	 */
	public void setNetworkName(final String networkName) {
		this.networkName = networkName;
	}

	/**
	 * @return the settlementChannel
	 */
	public String getSettlementChannel() {
		return settlementChannel;
	}

	/**
	 * @param settlementChannel
	 *            the settlementChannel to set
	 */
	public void setSettlementChannel(final String settlementChannel) {
		this.settlementChannel = settlementChannel;
	}
}
