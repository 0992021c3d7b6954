/*
 * Holds the cheque-and-credit block of one tab-separated EISCD row and builds it from the split
 * fields. EiscdEntry.parseRecords splits a row into 96 fields and then calls addCCCEntry. That
 * method reads the seven fields at positions 53 to 59, trims each through EISCDUtil, parses the
 * two date fields and attaches the new object to the passed entry. The getters and setters hold no
 * logic, and the object's only link back to its row is the row index kept in recordKey.
 */
package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import java.util.Date;

/**
 * Cheque and Credit EISCD
 * 
 */
public class EiscdChequeAndCredit extends AbstractDomainObject{
    
    /**
     * Row index passed to addCCCEntry; the long index is widened to double on assignment.
     */
    private double recordKey;
    private String status;
    private Date effectiveDateOfLastChange;
    private Date dateClosed;
    private String debitAngencySortingCode;
    private String settlementBank;
    private String returnIndicator;
    private String gbniIndicator;


    /**
     * Positions in the split row: status is read at 53, the last change date at 54, the closed
     * date at 55, the settlement bank at 56, the debit agency sort code at 57, the return
     * indicator at 58 and the GBNI indicator at CCC_END_INDEX, 59.
     */
    private static final int CCC_START_INDEX = 53;
    private static final int CCC_END_INDEX = 59;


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
     * date of last change
     */
    public Date getEffectiveDateOfLastChange() {
        return effectiveDateOfLastChange;
    }

    public void setEffectiveDateOfLastChange(Date effectiveDateOfLastChange) {
        this.effectiveDateOfLastChange = effectiveDateOfLastChange;
    }

    /**
     * Date branch was closed
     */
    public Date getDateClosed() {
        return dateClosed;
    }

    public void setDateClosed(Date dateClosed) {
        this.dateClosed = dateClosed;
    }

    /**
     * Debit Angency Sort code
     */
    public String getDebitAngencySortingCode() {
        return debitAngencySortingCode;
    }

    /**
     * Debit Angency Sort code
     * @param debitAngencySortingCode
     */
    public void setDebitAngencySortingCode(String debitAngencySortingCode) {
        this.debitAngencySortingCode = debitAngencySortingCode;
    }

    /**
     * return indicator
     */
    public String getReturnIndicator() {
        return returnIndicator;
    }

    /**
     * return indicator
     * @param returnIndicator
     */
    public void setReturnIndicator(String returnIndicator) {
        this.returnIndicator = returnIndicator;
    }

    /**
     * GBNI indicator
     */
    public String getGbniIndicator() {
        return gbniIndicator;
    }

    /**
     * GBNI indicator
     * @param gbniIndicator
     */
    public void setGbniIndicator(String gbniIndicator) {
        this.gbniIndicator = gbniIndicator;
    }
    
    /**
     * settlement bank
     */
    public String getSettlementBank() {
        return settlementBank;
    }

    /**
     * settlement bank
     * @param settlementBank
     */
    public void setSettlementBank(String settlementBank) {
        this.settlementBank = settlementBank;
    }


    /**
     * Returns the hash of the class name, so every instance of this class yields the same value
     * whatever its fields hold.
     */
    @Override
    public long getDomainObjectIdentifier() {
        return EiscdChequeAndCredit.class.getName().hashCode();
    }
     
    
    /**
     * Expects line to hold at least 60 elements, which parseRecords ensures by rejecting rows with
     * fewer than 96 fields; a shorter array throws ArrayIndexOutOfBoundsException. Calling it
     * again on the same entry replaces its earlier cheque-and-credit object.
     */
    public static void addCCCEntry(EiscdEntry entry, long index, String[] line){
        EiscdChequeAndCredit cccEntry = new EiscdChequeAndCredit();
        cccEntry.setRecordKey(index);
        cccEntry.setStatus(EISCDUtil.trimValue(line[CCC_START_INDEX]));
        cccEntry.setEffectiveDateOfLastChange(EISCDUtil.parseDate(EISCDUtil.trimValue(line[CCC_START_INDEX + 1])));
        cccEntry.setDateClosed(EISCDUtil.parseDate(EISCDUtil.trimValue(line[CCC_START_INDEX + 2])));
        String settlementBank = EISCDUtil.trimValue(line[CCC_START_INDEX + 3]);
            cccEntry.setSettlementBank(settlementBank);
        cccEntry.setDebitAngencySortingCode(EISCDUtil.trimValue(line[CCC_START_INDEX + 4]));
        cccEntry.setReturnIndicator(EISCDUtil.trimValue(line[CCC_START_INDEX + 5]));
        String gbiIndicator = EISCDUtil.trimValue(line[CCC_END_INDEX]);
            cccEntry.setGbniIndicator(gbiIndicator);
                
        entry.setCccEntry(cccEntry);
    }
}
