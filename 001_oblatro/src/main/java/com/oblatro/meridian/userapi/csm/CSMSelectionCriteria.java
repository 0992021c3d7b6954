/*
 * Mutable holder of the inputs for CSM selection. CSMDetail.build reads the country, host id,
 * currency, local instrument, sequence type, the two message flags and the ISO execution date.
 * When that date is blank it writes a default back into this object, so one instance should not be
 * assumed unchanged after a build.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;

import java.math.BigDecimal;

public class CSMSelectionCriteria implements Criteria {

	private String isoCountryCode;
	private String currency;
	private BigDecimal amount;
	/**
	 * When both flags are true, CSMDetail.build treats the request as a credit transfer; when
	 * neither is true, no message type is chosen.
	 */
	private boolean creditTransfer;
	private boolean collection;
	private String destionationAddress;
	/**
	 * Parsed by CSMDetail.build through TimeZoneUtil; when blank, build fills it with today's date
	 * as yyyy-MM-dd in the CSM's time zone.
	 */
	private String isoRequestedExecutionDate;
	private String hostId;
	/**
	 * A text value, named as a description by its setter, separate from the numeric host group id
	 * that CSMDetail looks up by host id.
	 */
	private String hostGroup;
	private String localInstrumentType;
	private String sequenceType;

	public String getIsoCountryCode() {
		return isoCountryCode;
	}

	public void setIsoCountryCode(String isoCountryCode) {
		this.isoCountryCode = isoCountryCode;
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

	public boolean isCreditTransfer() {
		return creditTransfer;
	}

	public void setCreditTransfer(boolean creditTransfer) {
		this.creditTransfer = creditTransfer;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public String getDestionationAddress() {
		return destionationAddress;
	}

	public void setDestionationAddress(String destionationAddress) {
		this.destionationAddress = destionationAddress;
	}

	public String getIsoRequestedExecutionDate() {
		return isoRequestedExecutionDate;
	}

	public void setIsoRequestedExecutionDate(String isoDate) {
		this.isoRequestedExecutionDate = isoDate;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getHostGroup() {
		return hostGroup;
	}
	
	public void setHostGroup(String hostGroupDescription) {
		this.hostGroup = hostGroupDescription;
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
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CSMSelectionCriteria [isoCountryCode=").append(isoCountryCode).append(", currency=")
				.append(currency).append(", amount=").append(amount).append(", creditTransfer=").append(creditTransfer)
				.append(", collection=").append(collection).append(", destionationAddress=")
				.append(destionationAddress).append(", isoRequestedExecutionDate=").append(isoRequestedExecutionDate)
				.append(", hostId=").append(hostId).append(", hostGroup=").append(hostGroup)
				.append(", localInstrumentType=").append(localInstrumentType).append(", sequenceType=").append(sequenceType)
				.append("]");
		return builder.toString();
	}
	
	

}
