/*
 * Serializable holder of the values that select payment release entries. Callers fill it through
 * setters, can check isValid, and pass single values to the predicates of PaymentReleaseCriteria.
 * toString lists every field.
 */
package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.devtools.Text;

import java.io.Serializable;

/**
 * Criteria meant to be used to identify the Payment Release objects that are being acted on.
 */
public class PaymentReleaseCriteriaImpl implements PaymentReleaseCriteria, Serializable {

    /**
     * The hostId, sequenceType and direction predicates do not test their input for blank. A null
     * here leaves every entry with a non-blank value unmatched.
     */
    private String hostId;
    /**
     * Currency, destinationAddress, network, externalMessageType, localInstrumentType and
     * businessCategory use a blank-tolerant rule: a blank here or in the entry counts as a match.
     */
    private String currency;
    private String destinationAddress;
    private String network;
    private String externalMessageType;
    private String transactionType;
    private String businessCategory;
    /**
     * Defaults to 0, which isValid rejects, so it must be set to a positive number before the
     * criteria count as valid.
     */
    private long customerId;
    private String localInstrumentType;
    private String sequenceType;
    /**
     * An entry whose trimmed direction equals Direction.BOTH, ignoring case, matches any value
     * here.
     */
    private String direction;
    private boolean optimize;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(final String hostId) {
        this.hostId = hostId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(final String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(final String network) {
        this.network = network;
    }

    /**
     * This returns the externalMessageType.
     */
    public String getMessageType() {
        // Reads the same field as getExternalMessageType. The setter for it is
        // setExternalMessageType.
        return this.externalMessageType;
    }

    /**
     * This sets the externalMessageType.
     */
    public void setExternalMessageType(final String messageType) {
        this.externalMessageType = messageType;
    }

    public String getBusinessCategory() {
        return businessCategory;
    }

    public void setBusinessCategory(final String businessCategory) {
        this.businessCategory = businessCategory;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }

    /**
     * This method checks whether this is valid criteria, namely whether Host ID, Network, and customer ID are set.
     *
     * @return True if those three fields are set, false otherwise.
     */
    public boolean isValid() {
        // Example: hostId H1, network N1 and customerId 7 give true. A null network or a
        // customerId of 0 gives false.
        if (!Text.isBlank(hostId) && !Text.isBlank(network) && customerId > 0) {
            return true;
        }
        return false;
    }

    public String getLocalInstrumentType() {
        return localInstrumentType;
    }

    public void setLocalInstrumentType(final String localInstrumentType) {
        this.localInstrumentType = localInstrumentType;
    }

    public String getSequenceType() {
        return sequenceType;
    }

    public void setSequenceType(final String sequenceType) {
        this.sequenceType = sequenceType;
    }

    public String getExternalMessageType() {
        return externalMessageType;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(final String direction) {
        this.direction = direction;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(final String transactionType) {
        this.transactionType = transactionType;
    }

    public boolean isOptimize() {
        return optimize;
    }

    public void setOptimize(final boolean optmize) {
        this.optimize = optmize;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order, labelled PaymentReleaseCriteria rather
        // than with the class name.
        return "PaymentReleaseCriteria [hostId=" + hostId + ", currency=" + currency
                + ", destinationAddress=" + destinationAddress + ", network=" + network
                + ", externalMessageType=" + externalMessageType + ", transactionType="
                + transactionType + ", businessCategory=" + businessCategory + ", customerId="
                + customerId + ", localInstrumentType=" + localInstrumentType
                + ", sequenceType=" + sequenceType + ", direction=" + direction
                + ", optimize=" + optimize + "]";
    }

}
