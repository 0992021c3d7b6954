/*
 * Carries the settings that describe a payment authorisation rule, from host and network details
 * through currency and instrument type to the queue and threshold amount, exposed only through
 * getters and setters. Unlike the mandate domain classes, it declares no read, find, add, delete
 * or update methods and looks up no data-access bean.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

public class AuthorisationConfig extends AbstractDomainObject implements
		Comparable<AuthorisationConfig>, Cloneable {

	/**
	 * A fixed version id used by Java serialization for this class.
	 */
	private static final long serialVersionUID = 1L;

	private long hostGroup;
	private String hostId;
	private String businessEntity;
	private String network;
	private String messageType;
	private String currency;
	private String destinationAddress;
	private int customerId;
	private String localInstrumentType;
	private String authorisationQueue;
	/**
	 * Stored as a double, so amounts are binary floating-point values with no fixed scale.
	 */
	private double thresholdAmount;

	// All configurations compare as equal; no ordering is defined.
	@Override
	public int compareTo(AuthorisationConfig o) {
		return 0;
	}

	/**
	 * Always 0 here, whereas the mandate classes return the hash of their class name, so this
	 * value does not tell this type apart from others that also return 0.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return 0;
	}

	public long getHostGroup() {
		return hostGroup;
	}

	public void setHostGroup(long hostGroup) {
		this.hostGroup = hostGroup;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(String businessEntity) {
		this.businessEntity = businessEntity;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getLocalInstrumentType() {
		return localInstrumentType;
	}

	public void setLocalInstrumentType(String localInstrumentType) {
		this.localInstrumentType = localInstrumentType;
	}

	public String getAuthorisationQueue() {
		return authorisationQueue;
	}

	public void setAuthorisationQueue(String authorisationQueue) {
		this.authorisationQueue = authorisationQueue;
	}

	public double getThresholdAmount() {
		return thresholdAmount;
	}

	public void setThresholdAmount(double thresholdAmount) {
		this.thresholdAmount = thresholdAmount;
	}

}
