/*
 * Carries the inputs of a release date search as a serialisable bean with one getter and setter
 * per field and no checks of its own. Nothing here ties the fields together, so both flags or
 * neither may be true and any object field may be left null. toString prints every field.
 */
package com.oblatro.meridian.userapi.release.date;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Criteria for a release date search: the payment's host, value date, network, currency, amount,
 * direction, addresses and whether it is a credit transfer or a collection.
 */
public class ReleaseDateCriteria implements Serializable {

	private String hostId;
	/**
	 * Kept as a string, so any parsing is up to the code that reads it.
	 */
	private String valueDate;
	private String network;
	private String currency;
	/**
	 * BigDecimal keeps the amount's decimal scale exactly, e.g. 10.50 stays at two places.
	 */
	private BigDecimal amount;
	/**
	 * Free text; no set of direction values is enforced here.
	 */
	private String direction;
	/**
	 * Both flags default to false until set.
	 */
	private boolean collection;
	private boolean creditTransfer;
	/**
	 * Destination and sender addresses are plain strings; no format is checked here.
	 */
	private String destinationAddress;
	private String senderAddress;

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public boolean isCreditTransfer() {
		return creditTransfer;
	}

	public void setCreditTransfer(boolean creditTransfer) {
		this.creditTransfer = creditTransfer;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	@Override
	public String toString() {
		return "ReleaseDateCriteria [hostId=" + hostId + ", valueDate=" + valueDate + ", network=" + network
				+ ", currency=" + currency + ", amount=" + amount + ", direction=" + direction + ", collection="
				+ collection + ", creditTransfer=" + creditTransfer + ", destinationAddress=" + destinationAddress
				+ ", senderAddress=" + senderAddress + "]";
	}
}
