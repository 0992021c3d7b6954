package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import java.util.Date;

/**
 * CHAPS Sterling EISCD
 * 
 */
public class EiscdChapsSterling extends AbstractDomainObject{
    
    private double recordKey;
    private String returnIndicator;
    private String status;
    private Date effectiveDateOfLastChange;
    private Date dateClosed;
    private String settlementMember;
    private String routingBic;
    private String routingBicBranch;

    /**
     * Columns 37 to 44 of a split row hold the CHAPS fields, so this block reads 8 values: indexes
     * 37 through 43 by offset and 44 by end index.
     */
    private static final int CHAPS_START_INDEX = 37;
    /**
     * Must equal CHAPS_START_INDEX + 6; the routing BIC branch is read from here, right after the
     * offset 5 routing BIC.
     */
    private static final int CHAPS_END_INDEX = 44;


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
     * Chaps return indicator
     */
    public String getReturnIndicator() {
        return returnIndicator;
    }

    /**
     * set chaps return indicator
     * @param returnIndicator
     */
    public void setReturnIndicator(String returnIndicator) {
        this.returnIndicator = returnIndicator;
    }

    /**
     * status of chaps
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
     * last change date
     */
    public Date getEffectiveDateOfLastChange() {
        return effectiveDateOfLastChange;
    }

    /**
     * set last changed date
     */
    public void setEffectiveDateOfLastChange(Date effectiveDateOfLastChange) {
        this.effectiveDateOfLastChange = effectiveDateOfLastChange;
    }

    /**
     * Date branch was closed
     */
    public Date getDateClosed() {
        return dateClosed;
    }

    /**
     * Date branch was closed
     */
    public void setDateClosed(Date dateClosed) {
        this.dateClosed = dateClosed;
    }

    /**
     * settlement member
     */
    public String getSettlementMember() {
        return settlementMember;
    }

    /**
     * Set settlement member
     * @param settlementMember
     */
    public void setSettlementMember(String settlementMember) {
        this.settlementMember = settlementMember;
    }

    /**
     * Routing bic
     */
    public String getRoutingBic() {
        return routingBic;
    }

    /**
     * routing bic
     * @param routingBic
     */
    public void setRoutingBic(String routingBic) {
        this.routingBic = routingBic;
    }

    /**
     * routing bic branch
     */
    public String getRoutingBicBranch() {
        return routingBicBranch;
    }

    /**
     * routing bic branch
     * @param routingBicBranch
     */
    public void setRoutingBicBranch(String routingBicBranch) {
        this.routingBicBranch = routingBicBranch;
    }
    
    @Override
    public long getDomainObjectIdentifier() {
        // Every instance of this class returns the same identifier, taken from the class name's
        // hash rather than any field value.
        return EiscdChapsSterling.class.getName().hashCode();
    }
     
    
    /**
     * Fills one CHAPS record from a row already split by EiscdEntry.parseRecords, which makes sure
     * the array has 96 entries so indexes 37 to 44 exist.
     */
    public static void addChapsEntry(EiscdEntry entry, long index, String[] line){
        EiscdChapsSterling chapsEntry = new EiscdChapsSterling();
        // The long row index widens to double here, so very large indexes lose precision.
        chapsEntry.setRecordKey(index);
        chapsEntry.setReturnIndicator(EISCDUtil.trimValue(line[CHAPS_START_INDEX]));
        chapsEntry.setStatus(EISCDUtil.trimValue(line[CHAPS_START_INDEX + 1]));
        // Each date is trimmed first, then parsed, so a padded date string is seen without its
        // spaces.
        chapsEntry.setEffectiveDateOfLastChange(EISCDUtil.parseDate(EISCDUtil.trimValue(line[CHAPS_START_INDEX + 2])));
        chapsEntry.setDateClosed(EISCDUtil.parseDate(EISCDUtil.trimValue(line[CHAPS_START_INDEX + 3])));
        chapsEntry.setSettlementMember(EISCDUtil.trimValue(line[CHAPS_START_INDEX + 4]));
        chapsEntry.setRoutingBic(EISCDUtil.trimValue(line[CHAPS_START_INDEX + 5]));
        chapsEntry.setRoutingBicBranch(EISCDUtil.trimValue(line[CHAPS_END_INDEX]));
     
        // Replaces any CHAPS record the entry already held.
        entry.setChapsRecords(chapsEntry);       
    }
}
