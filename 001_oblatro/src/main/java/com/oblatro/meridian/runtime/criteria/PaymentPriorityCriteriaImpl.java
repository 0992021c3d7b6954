/*
 * Plain holder for the values used to pick payment priority entries. Each value is passed as an
 * argument to the matching predicate of PaymentPriorityCriteria.
 */
package com.oblatro.meridian.runtime.criteria;

/**
 * This entity represents the criteria used to select payment priority entries.
 */
public class PaymentPriorityCriteriaImpl implements PaymentPriorityCriteria {

    /**
     * The string predicates here never test their input for blank. A null hostId therefore leaves
     * every entry with a non-blank host ID unmatched, and only a blank entry value matches
     * anything.
     */
    private String hostId;
    private double customerId;
    private String queue;
    private String orderingCustomer;
    private String settlementAgent;
    /**
     * When passed to unmatchedCurrency, the entry currency is trimmed and compared ignoring case.
     */
    private String currencyCode;
    /**
     * Against greaterThanAmount, an entry is flagged only when its amount is positive and above
     * this one. With 1000, an entry of 1500 is flagged, but 500 or 0 is not, and the default 0.0
     * flags every positive entry.
     */
    private double amount;
    private String externalMessageType;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(final String hostId) {
        this.hostId = hostId;
    }

    public double getCustomerId() {
        return customerId;
    }

    public void setCustomerId(final double customerId) {
        this.customerId = customerId;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(final String queue) {
        this.queue = queue;
    }

    public String getOrderingCustomer() {
        return orderingCustomer;
    }

    public void setOrderingCustomer(final String orderingCustomer) {
        this.orderingCustomer = orderingCustomer;
    }

    public String getSettlementAgent() {
        return settlementAgent;
    }

    public void setSettlementAgent(final String settlementAgent) {
        this.settlementAgent = settlementAgent;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(final String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(final double amount) {
        this.amount = amount;
    }

    public String getExternalMessageType() {
        return externalMessageType;
    }

    public void setExternalMessageType(final String externalMessageType) {
        this.externalMessageType = externalMessageType;
    }
}
