/*
 * Holds the inputs for initiating a cancellation: host id, reason code and network, plus four
 * optional values. It is a plain holder with no validation, so unset object fields read as null
 * and the boolean reads as false.
 */
package com.oblatro.meridian.userapi.csm;

import java.math.BigDecimal;

public class InitiateCancellationCriteria {

    private String hostId;
    private String reasonCode;
    private String network;
    
    /**
     * Note: This is optional field.
     */
    private BigDecimal chargeAmount;
    
    /**
     * Note: This is optional field.
     */
    private BigDecimal chargeParty;
    
    /**
     * Note: This is optional field.
     */
    private String isCancellation;
    
    /**
     * Note: This is optional field.
     */
    private boolean originalMsgId;

    /**
     * @return hostId
     */
    public String getHostId() {
        return hostId;
    }

    /**
     * @param hostId
     *            hostId
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * @return network
     */
    public String getNetwork() {
        return network;
    }

    /**
     * @param network
     *            network
     */
    public void setNetwork(String network) {
        this.network = network;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public BigDecimal getChargeParty() {
        return chargeParty;
    }

    /**
     * Setters store values as given; passing null clears an optional field.
     */
    public void setChargeParty(BigDecimal chargeParty) {
        this.chargeParty = chargeParty;
    }

    /**
     * Returned as stored; no conversion to a boolean is applied.
     */
    public String getIsCancellation() {
        return isCancellation;
    }

    public void setIsCancellation(String isCancellation) {
        this.isCancellation = isCancellation;
    }

	/**
	 * Being a primitive, originalMsgId cannot be left absent as the other optional fields can; an
	 * unset value reads the same as an explicit false.
	 */
	public boolean isOriginalMsgId() {
		return originalMsgId;
	}

	public void setOriginalMsgId(boolean originalMsgId) {
		this.originalMsgId = originalMsgId;
	}
    
    
}
