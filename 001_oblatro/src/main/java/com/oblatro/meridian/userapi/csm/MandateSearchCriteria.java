/*
 * Mutable set of mandate search parameters passed to MandateSearchService. In
 * MandateSearchServiceImpl, hostId, network and the creditorMandate flag shape the query, and the
 * string and amount fields narrow the results in memory, where a blank string means no constraint.
 * Setters store values as given, with no trimming or validation.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;

import java.math.BigDecimal;

public class MandateSearchCriteria implements Criteria {

    /**
     * hostId goes into the query-by-example rather than the in-memory filter.
     */
    private String hostId;
    private String hostGroupName;

    /** Mandate reference ID */
    private long mandateRefId;

    /** Mandate ID */
    private String mandateId;

    /** Mandate currency */
    private String currency;

    /** Mandate amount */
    private BigDecimal amount;

    /** Creditor Name */
    private String creditorName;

    /** Creditor Account */
    private String creditorAccount;

    /** Creditor Agent/Bank */
    private String creditorBankIdentifier;

    /**
     * Creditor bank name, matched ignoring case when not blank.
     */
    private String creditorBankName;

    /** Debtor Name */
    private String debtorName;

    /** Debtor Account */
    private String debtorAccount;

    /** Debtor Agent/Bank */
    private String debtorBankIdentifier;

    /** Debtor Bank Name */
    private String debtorBankName;

    private String mandateType;

    private String network;

    /** Flag for creditor mandate or not */
    private boolean creditorMandate;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * Primitive long, so an unset reference id reads as 0 rather than null.
     */
    public long getMandateRefId() {
        return mandateRefId;
    }

    public void setMandateRefId(long mandateRefId) {
        this.mandateRefId = mandateRefId;
    }

    /**
     * mandateId is matched ignoring case; a null or blank value disables that check.
     */
    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    /**
     * Currency is compared ignoring case, so "eur" matches "EUR"; a blank value leaves it
     * unchecked.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * A null amount disables amount matching; a non-null one is compared with compareTo, so 5.0
     * and 5.00 match.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * BigDecimal is immutable, so keeping the caller's reference cannot let later caller code
     * change the stored amount.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Creditor and debtor strings are each compared ignoring case, and only when not blank.
     */
    public String getCreditorName() {
        return creditorName;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public String getCreditorAccount() {
        return creditorAccount;
    }

    public void setCreditorAccount(String creditorAccount) {
        this.creditorAccount = creditorAccount;
    }

    public String getCreditorBankIdentifier() {
        return creditorBankIdentifier;
    }

    public void setCreditorBankIdentifier(String creditorBankIdentifier) {
        this.creditorBankIdentifier = creditorBankIdentifier;
    }

    public String getCreditorBankName() {
        return creditorBankName;
    }

    public void setCreditorBankName(String creditorBankName) {
        this.creditorBankName = creditorBankName;
    }

    public String getDebtorName() {
        return debtorName;
    }

    public void setDebtorName(String debtorName) {
        this.debtorName = debtorName;
    }

    public String getDebtorAccount() {
        return debtorAccount;
    }

    public void setDebtorAccount(String debtorAccount) {
        this.debtorAccount = debtorAccount;
    }

    public String getDebtorBankIdentifier() {
        return debtorBankIdentifier;
    }

    public void setDebtorBankIdentifier(String debtorBankIdentifier) {
        this.debtorBankIdentifier = debtorBankIdentifier;
    }

    public String getDebtorBankName() {
        return debtorBankName;
    }

    public void setDebtorBankName(String debtorBankName) {
        this.debtorBankName = debtorBankName;
    }

    public String getMandateType() {
        return mandateType;
    }

    public void setMandateType(String mandateType) {
        this.mandateType = mandateType;
    }

    /**
     * Passed to the query together with hostId; the in-memory filter does not look at it again.
     */
    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getHostGroupName() {
        return hostGroupName;
    }

    public void setHostGroupName(String hostGroupName) {
        this.hostGroupName = hostGroupName;
    }

    /**
     * false, the default, makes the search look for DEBIT mandates; true selects CREDIT.
     */
    public boolean isCreditorMandate() {
        return creditorMandate;
    }

    public void setCreditorMandate(boolean creditorMandate) {
        this.creditorMandate = creditorMandate;
    }

    /**
     * Lists all 17 fields in declaration order, including names and account values as given;
     * StringBuilder renders null as "null", so a fresh instance prints hostId=null, mandateRefId=0
     * and creditorMandate=false.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MandateSearchCriteria [hostId=");
        builder.append(hostId);
        builder.append(", hostGroupName=");
        builder.append(hostGroupName);
        builder.append(", mandateRefId=");
        builder.append(mandateRefId);
        builder.append(", mandateId=");
        builder.append(mandateId);
        builder.append(", currency=");
        builder.append(currency);
        builder.append(", amount=");
        builder.append(amount);
        builder.append(", creditorName=");
        builder.append(creditorName);
        builder.append(", creditorAccount=");
        builder.append(creditorAccount);
        builder.append(", creditorBankIdentifier=");
        builder.append(creditorBankIdentifier);
        builder.append(", creditorBankName=");
        builder.append(creditorBankName);
        builder.append(", debtorName=");
        builder.append(debtorName);
        builder.append(", debtorAccount=");
        builder.append(debtorAccount);
        builder.append(", debtorBankIdentifier=");
        builder.append(debtorBankIdentifier);
        builder.append(", debtorBankName=");
        builder.append(debtorBankName);
        builder.append(", mandateType=");
        builder.append(mandateType);
        builder.append(", network=");
        builder.append(network);
        builder.append(", creditorMandate=");
        builder.append(creditorMandate);
        builder.append("]");
        return builder.toString();
    }

}
