/*
 * Mutable criteria bean describing an original transaction: its host reference, error codes and
 * descriptions, whether the customer initiated it, the host, charge amount, currency and party,
 * and the end-to-end id. Every field has a plain getter and setter with no validation, and
 * toString renders all of them.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;

import java.math.BigDecimal;
import java.util.Arrays;

public class OriginalTransactionDetailCriteria implements Criteria {

	private String hostReferenceId;
	/**
	 * The setter stores the caller's array and the getter returns that same array, so later
	 * changes to it by either side show through here.
	 */
	private String[] errorCode;
	private String[] errorDescription;
	private boolean customerInitiated;
	private String hostId;
	/**
	 * May stay null; toString then prints "null" for it.
	 */
	private BigDecimal chargeAmount;
	private String chargeCcy;
	private String chargeParty;
    private String originalTransactionEndToEndId;

	public String getHostReferenceId() {
		return hostReferenceId;
	}
	public void setHostReferenceId(String hostReferenceId) {
		this.hostReferenceId = hostReferenceId;
	}
	public String[] getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String[] errorCode) {
		this.errorCode = errorCode;
	}
	public String[] getErrorDescription() {
		return errorDescription;
	}
	public void setErrorDescription(String[] errorDescription) {
		this.errorDescription = errorDescription;
	}
	public boolean isCustomerInitiated() {
	return customerInitiated;
	}
	public void setCustomerInitiated(boolean customerInitiated) {
		this.customerInitiated = customerInitiated;
	}
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	
	public BigDecimal getChargeAmount() {
		return chargeAmount;
	}
	public void setChargeAmount(BigDecimal chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	public String getChargeCcy() {
		return chargeCcy;
	}
	public void setChargeCcy(String chargeCcy) {
		this.chargeCcy = chargeCcy;
	}
	public String getChargeParty() {
		return chargeParty;
	}
	public void setChargeParty(String chargeParty) {
		this.chargeParty = chargeParty;
	}
	
	

	public String getOriginalTransactionEndToEndId() {
		return originalTransactionEndToEndId;
	}
	public void setOriginalTransactionEndToEndId(String originalTransactionEndToEndId) {
		this.originalTransactionEndToEndId = originalTransactionEndToEndId;
	}
	/**
	 * Arrays.toString prints the contents of both arrays, or "null" for an unset array, instead of
	 * their identity hash.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OriginalTransactionDetailCriteria [hostReferenceId=").append(hostReferenceId)
				.append(", errorCode=").append(Arrays.toString(errorCode)).append(", errorDescription=")
				.append(Arrays.toString(errorDescription)).append(", customerInitiated=").append(customerInitiated)
				.append(", hostId=").append(hostId).append(", chargeAmount=").append(chargeAmount).append(", chargeCcy=")
				.append(chargeCcy).append(", chargeParty=").append(chargeParty)
				.append(", originalTransactionEndToEndId=").append(originalTransactionEndToEndId).append("]");
		return builder.toString();
	}
	
	
	
	
}
