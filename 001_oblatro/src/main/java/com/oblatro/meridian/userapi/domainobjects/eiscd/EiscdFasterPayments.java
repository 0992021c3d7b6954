/*
 * Holds the Faster Payments block of one EISCD row: status and dates, redirection data, the
 * connection type, padding and code for the settlement and handling banks, an accounts-numbered
 * flag and an agency type. addFasterPaymentEntry is the builder. EiscdEntry.parseRecords calls it
 * with the row already split into 96 tab-separated fields, and it copies thirteen consecutive
 * fields into a new object that it attaches to the entry. Each string field is trimmed through
 * EISCDUtil and both dates pass through EISCDUtil.parseDate, while the getters return the stored
 * values unchanged.
 */
package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import java.util.Date;

/**
 * Faster Payments EISCD
 * 
 */
public class EiscdFasterPayments extends AbstractDomainObject{
    
    /**
     * Row index from the caller, widened from long to double when stored.
     */
    private double recordKey;
    private String status;
    private Date effectiveDateOfLastChange;
    private Date dateClosed;
    private String redirectionFromFlag;
    private String redirectToSortCode;
    private String settlementBankConnType;
    private String settlementBankPadding;
    private String settlementBankCode;
    private String handlingBankConnType;
    private String handlingBankPadding;
    private String handlingBankCode;
    private String accountsNumberedFlag;
    private String agencyType;

    /**
     * The builder reads positions 60 through 72, that is FPAYMENT_START_INDEX plus offsets 0 to
     * 12; for example, the settlement bank code is at 60 + 7 = 67 and the agency type at 60 + 12 =
     * 72.
     */
    private static final int FPAYMENT_START_INDEX = 60;
    private static final int FPAYMENT_END_INDEX = 73;


    /**
     * record key is the row index of the entry
     */
    public double getRecordKey() {
        return recordKey;
    }

    /**
     * record key is the row index of the entry
     * @param recordKey
     */
    public void setRecordKey(double recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * status 
     */
    public String getStatus() {
        return status;
    }

    /**
     * set status
     * @param status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * effective date of last change
     */
    public Date getEffectiveDateOfLastChange() {
        return effectiveDateOfLastChange;
    }

    /**
     * set effective date of last change
     */
    public void setEffectiveDateOfLastChange(Date effectiveDateOfLastChange) {
        this.effectiveDateOfLastChange = effectiveDateOfLastChange;
    }

    /**
     * date closed date
     */
    public Date getDateClosed() {
        return dateClosed;
    }

    /**
     * set date closed date
     */
    public void setDateClosed(Date dateClosed) {
        this.dateClosed = dateClosed;
    }

    /**
     * Getters and setters from here down store and return values without checks or conversion, so
     * null is accepted.
     */
    public String getRedirectionFromFlag() {
        return redirectionFromFlag;
    }

    public void setRedirectionFromFlag(String redirectionFromFlag) {
        this.redirectionFromFlag = redirectionFromFlag;
    }

    public String getRedirectToSortCode() {
        return redirectToSortCode;
    }

    public void setRedirectToSortCode(String redirectToSortCode) {
        this.redirectToSortCode = redirectToSortCode;
    }

    public String getSettlementBankConnType() {
        return settlementBankConnType;
    }

    public void setSettlementBankConnType(String settlementBankConnType) {
        this.settlementBankConnType = settlementBankConnType;
    }

    public String getSettlementBankPadding() {
        return settlementBankPadding;
    }

    public void setSettlementBankPadding(String settlementBankPadding) {
        this.settlementBankPadding = settlementBankPadding;
    }

    public String getSettlementBankCode() {
        return settlementBankCode;
    }

    public void setSettlementBankCode(String settlementBankCode) {
        this.settlementBankCode = settlementBankCode;
    }

    public String getHandlingBankConnType() {
        return handlingBankConnType;
    }

    public void setHandlingBankConnType(String handlingBankConnType) {
        this.handlingBankConnType = handlingBankConnType;
    }

    public String getHandlingBankPadding() {
        return handlingBankPadding;
    }

    public void setHandlingBankPadding(String handlingBankPadding) {
        this.handlingBankPadding = handlingBankPadding;
    }

    public String getHandlingBankCode() {
        return handlingBankCode;
    }

    public void setHandlingBankCode(String handlingBankCode) {
        this.handlingBankCode = handlingBankCode;
    }

    public String getAgencyType() {
        return agencyType;
    }

    public void setAgencyType(String agencyType) {
        this.agencyType = agencyType;
    }

    public String getAccountsNumberedFlag() {
        return accountsNumberedFlag;
    }

    public void setAccountsNumberedFlag(String accountsNumberedFlag) {
        this.accountsNumberedFlag = accountsNumberedFlag;
    }

    /**
     * The hash of the class name, identical for all Faster Payments objects, so it distinguishes
     * this type and not a particular record.
     */
    @Override
    public long getDomainObjectIdentifier() {
        return EiscdFasterPayments.class.getName().hashCode();
    }
     
    
    /**
     * Needs line to have at least 73 elements, which parseRecords ensures. Otherwise an
     * ArrayIndexOutOfBoundsException is thrown before the entry is touched, because the attach
     * step comes last.
     */
    public static void addFasterPaymentEntry(EiscdEntry entry, long index, String[] line){
        EiscdFasterPayments fasterPaymentsEntry = new EiscdFasterPayments();
        fasterPaymentsEntry.setRecordKey(index);
        fasterPaymentsEntry.setStatus(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX]));
        fasterPaymentsEntry.setEffectiveDateOfLastChange(EISCDUtil.parseDate(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 1])));
        fasterPaymentsEntry.setDateClosed(EISCDUtil.parseDate(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 2])));
        // The two redirection fields at 63 and 64 are kept as plain trimmed strings; no parsing or
        // check ties the flag to the sort code.
        fasterPaymentsEntry.setRedirectionFromFlag(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 3]));
        fasterPaymentsEntry.setRedirectToSortCode(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 4]));
        // Settlement bank fields occupy 65 to 67 and handling bank fields 68 to 70, each as
        // connection type, padding and code in that order, so a change to the layout must shift
        // both triples.
        fasterPaymentsEntry.setSettlementBankConnType(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 5]));
        fasterPaymentsEntry.setSettlementBankPadding(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 6]));
        fasterPaymentsEntry.setSettlementBankCode(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 7]));
        fasterPaymentsEntry.setHandlingBankConnType(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 8]));
        fasterPaymentsEntry.setHandlingBankPadding(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 9]));
        fasterPaymentsEntry.setHandlingBankCode(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 10]));
        fasterPaymentsEntry.setAccountsNumberedFlag(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 11]));
        fasterPaymentsEntry.setAgencyType(EISCDUtil.trimValue(line[FPAYMENT_START_INDEX + 12]));

        // Replaces any Faster Payments object already set on the entry.
        entry.setFasterPaymentsEntry(fasterPaymentsEntry); 
    }
}
