/*
 * Holds the values a caller sets to pick default settlement accounts. It does no matching of its
 * own: each value takes effect only when passed to the matching unmatched predicate inherited from
 * DefaultSettlementAccountCriteria.
 */
package com.oblatro.meridian.runtime.criteria;

public class DefaultSettlementAccountCriteriaImpl implements DefaultSettlementAccountCriteria {

    /**
     * When passed to unmatchedDirection, this value is not tested for blank. With null, every
     * entry whose direction is non-blank and not B counts as unmatched, because
     * equalsIgnoreCase(null) is false.
     */
    private String direction;
    private String currency;
    private String network;
    private String messageType;
    private String correspondentId;
    private String businessCategory;
    /**
     * Entry values are trimmed but this value is not. So an entry "abc" against a criteria of "
     * abc" is unmatched, while a blank on either side counts as a match.
     */
    private String hostId;
    private String paymentSubtype;

    public String getDirection() {
        return direction;
    }

    public void setDirection(final String direction) {
        this.direction = direction;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(final String network) {
        this.network = network;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(final String messageType) {
        this.messageType = messageType;
    }

    public String getCorrespondentId() {
        return correspondentId;
    }

    public void setCorrespondentId(final String correspondentId) {
        this.correspondentId = correspondentId;
    }

    public String getBusinessCategory() { return businessCategory; }

    public void setBusinessCategory(final String businessCategory) { this.businessCategory = businessCategory; }

    public String getHostId() { return hostId; }

    public void setHostId(final String hostId) { this.hostId = hostId; }

    public String getPaymentSubtype() { return paymentSubtype; }

    public void setPaymentSubtype(final String paymentSubtype) { this.paymentSubtype = paymentSubtype; }
}
