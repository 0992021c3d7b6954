/*
 * Plain holder of the selection values for limit amount entries, with no logic of its own. Values
 * reach the LimitAmountCriteria predicates only when a caller passes them in.
 */
package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;

import java.math.BigDecimal;

public class LimitAmountCriteriaImpl implements LimitAmountCriteria {

    /**
     * Like messageType and localInstrumentType, this field is compared by a predicate. The entry
     * is trimmed and case is ignored, and a blank on either side counts as a match, so null here
     * matches every entry.
     */
    private String network;
    private String messageType;
    private String localInstrumentType;
    /**
     * This field, limitType, amount, hostId and bunsinessEntity have no predicate in
     * LimitAmountCriteria that compares them.
     */
    private String currency;
    private LimitAmount.LIMIT_TYPE limitType;
    /**
     * BigDecimal equals also compares scale, so 1.0 and 1.00 differ under equals but are equal
     * under compareTo.
     */
    private BigDecimal amount;
    private String hostId;
    private String bunsinessEntity;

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

    public String getLocalInstrumentType() {
        return localInstrumentType;
    }

    public void setLocalInstrumentType(final String localInstrumentType) {
        this.localInstrumentType = localInstrumentType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public LimitAmount.LIMIT_TYPE getLimitType() {
        return limitType;
    }

    public void setLimitType(final LimitAmount.LIMIT_TYPE limitType) {
        this.limitType = limitType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(final String hostId) {
        this.hostId = hostId;
    }

    public String getBunsinessEntity() {
        return bunsinessEntity;
    }

    public void setBunsinessEntity(final String bunsinessEntity) {
        this.bunsinessEntity = bunsinessEntity;
    }
}
