/*
 * Holds one payment-priority record: host, queue, ordering customer, settlement agent, amount,
 * currency and message type, together with a priority value, customer id and host-group id. find
 * loads records through the data-access bean. equals and hashCode cover every field plus the
 * superclass state, while compareTo orders by the first seven fields alone. DEFAULT_PRIORITY is a
 * shared instance whose priority is 9999 and whose other fields keep their defaults.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.PaymentPriorityDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import java.util.Collection;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PaymentPriority extends AbstractDomainObject implements Comparable<PaymentPriority> {
	private long hostGroupId;
	private String hostId;
	
	private String queue;
	private String orderingCustomer;
	private String settlementAgent;
	private double amount;
	private String currency;
	private String messageType;
	private long priority;
	private int customerId;

	/**
	 * One static instance that every caller shares; it is mutable, so a setter call on it changes
	 * it for every user.
	 */
	public static final PaymentPriority DEFAULT_PRIORITY = new PaymentPriority();
	
	static{
		// Set in the static block after construction, and every other field stays 0 or null.
		DEFAULT_PRIORITY.setPriority(9999);
	}
	
	
	
	@Override
	public long getDomainObjectIdentifier() {
		return PaymentPriority.class.getName().hashCode();
	}
	public long getHostGroupId() {
		return hostGroupId;
	}
	public void setHostGroupId(long hostGroupId) {
		this.hostGroupId = hostGroupId;
	}
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	
	public String getQueue() {
		return queue;
	}
	public void setQueue(String queue) {
		this.queue = queue;
	}
	public String getOrderingCustomer() {
		return orderingCustomer;
	}
	public void setOrderingCustomer(String orderingCustomer) {
		this.orderingCustomer = orderingCustomer;
	}
	public String getSettlementAgent() {
		return settlementAgent;
	}
	public void setSettlementAgent(String settlementAgenet) {
		this.settlementAgent = settlementAgenet;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public long getPriority() {
		return priority;
	}
	public void setPriority(long priority) {
		this.priority = priority;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	
	public static Collection<PaymentPriority> find(final QueryByExample qbe) {

		return AppContextManager.getBean(PaymentPriorityDA.class).find(qbe);
	}
	
	
	@Override
	public boolean equals(final Object object) {
		if (!(object instanceof PaymentPriority)) {
			return false;
		}
		PaymentPriority rhs = (PaymentPriority) object;
		// Also requires super.equals to hold, so two records with identical fields here can still
		// differ through base-class state.
		return new EqualsBuilder()
			.appendSuper(super.equals(object))
			.append(this.amount, rhs.amount)
			.append(this.queue, rhs.queue)
			.append(this.orderingCustomer, rhs.orderingCustomer)

			.append(this.customerId, rhs.customerId)
			.append(this.priority, rhs.priority)
			.append(this.hostId, rhs.hostId)
			.append(this.settlementAgent, rhs.settlementAgent)
			.append(this.messageType, rhs.messageType)
			.append(this.hostGroupId, rhs.hostGroupId)
			.append(this.currency, rhs.currency)
			.isEquals();
	}
	
	@Override
	public int hashCode() {

		// HashCodeBuilder requires both seeds to be odd and non-zero; the appended fields match
		// those compared in equals, which keeps the two methods consistent.
		return new HashCodeBuilder(-1411027145, -195849487).appendSuper(super.hashCode()).append(amount).

				append(queue).append(orderingCustomer).append(customerId).append(priority).append(hostId).
				append(settlementAgent).append(messageType).append(hostGroupId).append(currency).

				toHashCode();
	}
	
	@Override
	public int compareTo(PaymentPriority object) {
		// A null argument throws NullPointerException as soon as its fields are read.
		PaymentPriority myClass = object;
		// Orders by hostId, then queue, ordering customer, settlement agent, amount, currency and
		// message type; the first unequal field decides, and null sorts before a non-null value.
		// priority, customerId and hostGroupId are ignored, so two records that differ only there
		// compare as 0 and a sorted set keeps one of them.
		return new CompareToBuilder()
			.append(this.hostId, myClass.hostId)
			.append(this.queue, myClass.queue)
			.append(this.orderingCustomer, myClass.orderingCustomer)
			.append(this.settlementAgent, myClass.settlementAgent)
			.append(this.amount, myClass.amount)
			.append(this.currency, myClass.currency)
			.append(this.messageType, myClass.messageType)
			.toComparison();
	}
	
	@Override
	public String toString() {

		// Includes the base id from getId and the class-level identifier alongside every field.
		return new ToStringBuilder(this).append("id ", super.getId()).append("hostGroupId ", hostGroupId).
				append("currency ", currency).append("customerId ", customerId).
				append("settlementAgent ", settlementAgent).append("domainObjectIdentifier ", getDomainObjectIdentifier()).
				append("hostId ", hostId).append("priority ", priority).append("orderingCustomer ", orderingCustomer).
				append("queue", queue).append("messageType ", messageType).append("amount", amount).

				toString();
	}
	

}
