package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.devtools.ErrorList;

import java.util.ResourceBundle;

/**
 * Holds one parsed EISCD row as six blocks, each built from a fixed column range of the same
 * tab-split line.
 */
public class EiscdEntry{
    
    private EiscdGeneral generalEntry;
    private EiscdBacs bacsEntry;
    private EiscdChapsSterling chapsRecords;
    private EiscdFasterPayments fasterPaymentsEntry;
    private EiscdChequeAndCredit cccEntry;
    private EiscdOtherInfo otherEntry;
    
    // MAX_LENGTH is the number of tab-separated fields of an Eiscd record that we parse
    private static final int MAX_LENGTH = 96;
    
    
    public EiscdOtherInfo getOtherEntry() {
        return otherEntry;
    }

    public void setOtherEntry(EiscdOtherInfo otherEntry) {
        this.otherEntry = otherEntry;
    }
    
    public EiscdGeneral getGeneralEntry() {
        return generalEntry;
    }

    public void setGeneralEntry(EiscdGeneral generalEntry) {
        this.generalEntry = generalEntry;
    }
    
    public EiscdBacs getBacsEntry() {
        return bacsEntry;
    }

    public void setBacsEntry(EiscdBacs bacsEntry) {
        this.bacsEntry = bacsEntry;
    }
    
    public EiscdChapsSterling getChapsRecords() {
        return chapsRecords;
    }

    public void setChapsRecords(EiscdChapsSterling chapsRecords) {
        this.chapsRecords = chapsRecords;
    }
    
    public EiscdFasterPayments getFasterPaymentsEntry() {
        return fasterPaymentsEntry;
    }

    public void setFasterPaymentsEntry(EiscdFasterPayments fasterPaymentsEntry) {
        this.fasterPaymentsEntry = fasterPaymentsEntry;
    }
    
    public EiscdChequeAndCredit getCccEntry() {
        return cccEntry;
    }

    public void setCccEntry(EiscdChequeAndCredit cccEntry) {
        this.cccEntry = cccEntry;
    }
    
/**
 * 
 * @param row -  input string, which possibly contains EISCD fields    
 * @param index - the row number of input
 * @param errors - errors will be filled in when error happens during parsing
 * @param bundle - application internationalization
 * @return the parsed entry, or null if the row does not have the expected number of fields
 */
    public static EiscdEntry parseRecords(String row, long index, ErrorList errors, ResourceBundle bundle) {
        // The limited split keeps trailing empty fields, so it catches rows with fewer than 96
        // columns; the unlimited split catches rows with more. Only a row with exactly 96 columns
        // gets through.
        if ((row.split("\t", MAX_LENGTH).length < MAX_LENGTH) || (row.split("\t").length > MAX_LENGTH)) {
            // Records the error and returns null, so a caller has to check for null before using
            // the entry.
            errors.addError(bundle.getString("eiscd.invalid.content.short"), bundle
                            .getString("eiscd.invalid.content.long"), 2);
            return null;
        }
        // The limit of 96 keeps trailing empty columns, so every block parser can index up to
        // column 95 without going out of bounds.
        String[] line = row.split("\t", MAX_LENGTH);
        EiscdEntry entry = new EiscdEntry(); 
        // parse fields of an entry
        EiscdGeneral.addGeneralEntry(entry, index, line);
        // Each parser reads its own fixed column range and sets its own field, so their order does
        // not change the result.
        EiscdBacs.addBacsEntry(entry, index, line);
        EiscdChapsSterling.addChapsEntry(entry, index, line);
        EiscdChequeAndCredit.addCCCEntry(entry, index, line);
        EiscdFasterPayments.addFasterPaymentEntry(entry, index, line);
        EiscdOtherInfo.addOtherInfo(entry, index, line);
        
        return entry;
    }
}
