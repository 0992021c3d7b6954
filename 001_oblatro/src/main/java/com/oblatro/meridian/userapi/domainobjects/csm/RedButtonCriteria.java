/*
 * Describes one red-button criterion: a name plus match values for message type, host, business
 * entity, line of business, queue, network, TRN, sender and destination addresses, priority,
 * currency code and amount. It extends RedButtonRule and overrides its criteria-name accessors to
 * use this class's own field. The static read and find methods look up the RedButtonDA bean from
 * AppContextManager and query it with a QBERedButtonCriteria.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.csm.QBERedButtonCriteria;
import com.oblatro.meridian.userapi.dataaccess.csm.RedButtonDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.math.BigDecimal;
import java.util.Collection;

public class RedButtonCriteria extends RedButtonRule {
	/**
	 * The fields are protected, so subclasses and classes in this package can read and set them
	 * directly without the accessors.
	 */
	protected String criteriaName;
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
	 * amount is the only non-string value; as a BigDecimal it holds decimal amounts exactly.
	 */
	protected BigDecimal amount;

	@Override
	public String getCriteriaName() {
		// The override reads and writes this class's own criteriaName field, so a name set through
		// these accessors is kept here.
		return criteriaName;
	}

	@Override
    public void setCriteriaName(String criteriaName) {
		this.criteriaName = criteriaName;
	}

	public RedButtonCriteria() {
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


	public static RedButtonCriteria read(QBERedButtonCriteria qbe) {
		// The result is cast, so read throws ClassCastException if the bean returns something that
		// is not a RedButtonCriteria; a null result passes the cast as null.
		return (RedButtonCriteria) AppContextManager.getBean(RedButtonDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QBERedButtonCriteria qbe) {
		return AppContextManager.getBean(RedButtonDA.class).find(qbe);
	}

	@Override
	public long getDomainObjectIdentifier() {
		return RedButtonCriteria.class.getName().hashCode();
	}
}
