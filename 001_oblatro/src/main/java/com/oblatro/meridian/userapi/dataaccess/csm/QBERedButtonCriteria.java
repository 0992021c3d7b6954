/*
 * Holds the filter values for a query-by-example search of red button criteria, adding
 * message-level fields to what QBERedButtonRule carries. RedButtonDA.find reads these getters and
 * turns each non-blank string into an equality clause on the column of the same name. A positive
 * amount becomes a lower bound. Fields left null or blank do not narrow the search. The red button
 * entry flag, rule status and direction that find also reads are inherited rather than declared
 * here.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import java.math.BigDecimal;

/**
 * Query by example (QBE) Red Button criteria class
 */
public class QBERedButtonCriteria extends QBERedButtonRule {
	
    /**
     * Backs getCriteriaName and setCriteriaName, which override the parent's accessors;
     * RedButtonDA.find does not use it as a filter.
     */
    protected String criteriaName;
	/**
	 * Each string field from here to currencyCode is matched exactly against its column by
	 * RedButtonDA.find. A value that Text.isBlank treats as blank adds no clause, so that column
	 * is unfiltered.
	 */
	protected String messageType;
	protected String hostId;
	protected String businessEntity;
	protected String lineOfBusiness;
	protected String queue;
	protected String network;
	protected String trn;
	protected String senderAddress;
	protected String destinationAddress;
	protected String priority;
	protected String currencyCode;
	/**
	 * Acts as a minimum, not an exact match. find adds AMOUNT >= ? only when this is non-null and
	 * greater than zero. For example, 500 matches rows with AMOUNT 500 or 750, while 0 or a
	 * negative value applies no amount filter.
	 */
	protected BigDecimal amount;
		
	/**
	 * @return the criteriaName
	 */
	@Override
	public String getCriteriaName() {
		return criteriaName;
	}

	/**
	 * @param criteriaName the criteriaName to set
	 */
	@Override
	public void setCriteriaName(String criteriaName) {
		this.criteriaName = criteriaName;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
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

	public String getLineOfBusiness() {
		return lineOfBusiness;
	}

	public void setLineOfBusiness(String lineOfBusiness) {
		this.lineOfBusiness = lineOfBusiness;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getTrn() {
		return trn;
	}

	public void setTrn(String trn) {
		this.trn = trn;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currency) {
		this.currencyCode = currency;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

}
