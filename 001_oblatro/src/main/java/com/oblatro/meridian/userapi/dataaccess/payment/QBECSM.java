package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import org.springframework.stereotype.Component;

/**
 * Query by example pattern class for CSM.
 *
 */
@Component
public class QBECSM extends AbstractQueryByExample {

	/**
	 * Holds the normalised network name from setNetworkName, not the caller's raw text.
	 */
	private String networkName;
	private String description;

	/**
	 * The primitive booleans default to false, so an example can't express that a flag is unset.
	 */
	private boolean enableBatching;
	private boolean enabled;
	private boolean bankDirValidationEnabled;

	private String settlementChannel;

	/**
	 * @return the networkName
	 */
	public String getNetworkName() {
		return networkName;
	}

	/**
	 * @param networkName
	 *            the networkName to set
	 */
	public void setNetworkName(String networkName) {
		// The name is normalised by CSMNetwork.stringValueOfIgnoreCase, so callers may pass any
		// letter case.
		this.networkName = CSMNetwork.stringValueOfIgnoreCase(networkName);
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the enableBatching
	 */
	public boolean isEnableBatching() {
		return enableBatching;
	}

	/**
	 * @param enableBatching
	 *            the enableBatching to set
	 */
	public void setEnableBatching(boolean enableBatching) {
		this.enableBatching = enableBatching;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the bankDirValidationEnabled
	 */
	public boolean isBankDirValidationEnabled() {
		return bankDirValidationEnabled;
	}

	/**
	 * @param bankDirValidationEnabled
	 *            the bankDirValidationEnabled to set
	 */
	public void setBankDirValidationEnabled(
			boolean bankDirValidationEnabled) {
		this.bankDirValidationEnabled = bankDirValidationEnabled;
	}

	/**
	 * Looks up the single CSM matching this example through CSM.read.
	 */
	public CSM read() {
		return (CSM) CSM.read(this);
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
    public void setSettlementChannel(String settlementChannel) {
        this.settlementChannel = settlementChannel;
    }
}
