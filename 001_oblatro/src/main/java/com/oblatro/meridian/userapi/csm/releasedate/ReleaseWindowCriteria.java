/*
 * Carries the attributes of a payment, such as host, currency, network, addresses, amount and
 * requested value date, together with its payment release and two calculator flags, as a mutable
 * bean implementing Criteria. It only stores and returns values: no setter validates or converts
 * its input, and toString renders every field for logging.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.math.BigDecimal;

public class ReleaseWindowCriteria implements Criteria {
	private String hostId;
	private String currency;
	private String destinationAddress;
	private String network;
	private String localInstrumentType;
	private String sequenceType;
	private String direction;
	/**
	 * Kept as BigDecimal and stored as given, so scale and precision are whatever the caller set;
	 * null until set.
	 */
	private BigDecimal amount;
	/**
	 * collection and creditTransfer are independent flags; nothing here stops both being true or
	 * both being false.
	 */
	private boolean collection;
	private boolean creditTransfer;
	private String senderAddress;
	/**
	 * Stored as a plain String; this class does no date parsing or format check.
	 */
	private String requestedValueDate;
	/**
	 * toString embeds this object's own string form, so its output depends on PaymentRelease.
	 */
	private PaymentRelease paymentRelease;
	private String hostGroupName;
	/**
	 * These two flags have the same names as those in ReleaseWindowCalculatorProperties, but
	 * nothing here copies values between them.
	 */
	private boolean noHolidayRollOver;
	private boolean optimize;
	
	
	/**
	 * Leaves all object fields null and all four boolean fields false until they are set.
	 */
	public ReleaseWindowCriteria() {
		super();
	}
	
	
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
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


	public String getLocalInstrumentType() {
		return localInstrumentType;
	}


	public void setLocalInstrumentType(String localInstrumentType) {
		this.localInstrumentType = localInstrumentType;
	}


	public String getSequenceType() {
		return sequenceType;
	}


	public void setSequenceType(String sequenceType) {
		this.sequenceType = sequenceType;
	}


	public String getRequestedValueDate() {
		return requestedValueDate;
	}


	public void setRequestedValueDate(String requestedValueDate) {
		this.requestedValueDate = requestedValueDate;
	}


	public PaymentRelease getPaymentRelease() {
		return paymentRelease;
	}


	public void setPaymentRelease(PaymentRelease paymentRelease) {
		this.paymentRelease = paymentRelease;
	}


	public String getHostGroupName() {
		return hostGroupName;
	}


	public void setHostGroupName(String hostGroupName) {
		this.hostGroupName = hostGroupName;
	}


	public boolean isNoHolidayRollOver() {
		return noHolidayRollOver;
	}


	public void setNoHolidayRollOver(boolean noHolidayRollOver) {
		this.noHolidayRollOver = noHolidayRollOver;
	}


	public boolean isOptimize() {
		return optimize;
	}


	public void setOptimize(boolean optimize) {
		this.optimize = optimize;
	}


	/**
	 * Unset fields print as null through string concatenation, so this can be called on a partly
	 * filled object without a NullPointerException.
	 */
	@Override
	public String toString() {
		return "ReleaseWindowCriteria [hostId=" + hostId + ", currency="
				+ currency + ", destinationAddress=" + destinationAddress
				+ ", network=" + network + ", localInstrumentType="
				+ localInstrumentType + ", sequenceType=" + sequenceType
				+ ", direction=" + direction + ", amount=" + amount
				+ ", collection=" + collection + ", creditTransfer="
				+ creditTransfer + ", senderAddress=" + senderAddress
				+ ", requestedValueDate=" + requestedValueDate
				+ ", paymentRelease=" + paymentRelease + ", hostGroupName="
				+ hostGroupName + ", noHolidayRollOver=" + noHolidayRollOver
				+ ", optimize=" + optimize + "]";
	}

}
