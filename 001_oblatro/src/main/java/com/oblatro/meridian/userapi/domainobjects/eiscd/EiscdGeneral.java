/*
 * Holds the general branch block of one EISCD row and gives static and instance paths to its data
 * store. addGeneralEntry builds the object from positions 0 to 13 of a row split by
 * EiscdEntry.parseRecords, trimming strings and parsing the two dates through EISCDUtil. read and
 * find run a QueryByExample query, deleteAll clears the stored records and addAll batch-inserts a
 * list. Each of these four fetches an EiscdGeneralDA from AppContextManager on every call instead
 * of keeping one. toString prints every field on its own line.
 */
package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.eiscd.EiscdGeneralDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * General EISCD
 * 
 */
public class EiscdGeneral extends AbstractDomainObject {

    /**
     * Row index of the entry; unlike the other EISCD blocks shown, it stays a long here, so the
     * index is stored without widening.
     */
    private long recordKey;
    private String sortingCode;
    private String bic;
    private String bicBranch;
    private String subBranchSuffix;
    private String shortBranchTitle;
    private String owningBankShortName;
    private String owningBankFullName1;
    private String owningBankFullName2;
    private String owningBankCode;
    private String nbcCountryCode;
    private String supervisoryBody;
    private Date deletedDate;
    private Date lastChangeDate;
    private String printIndicator;

    /**
     * Positions in the split row: sorting code at 0, BIC at 1, BIC branch at 2, and so on through
     * the print indicator at GEN_END_INDEX, 13; the builder reads all fourteen in order.
     */
    private static final int GEN_START_INDEX = 0;
    private static final int GEN_END_INDEX = 13;

    /**
     * record key is the row index of the entry
     */
    public long getRecordKey() {
        return recordKey;
    }

    /**
     * record key is the row index of the entry
     * @param recordKey
     */
    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * sorting code
     */
    public String getSortingCode() {
        return sortingCode;
    }

    public void setSortingCode(String sortingCode) {
        this.sortingCode = sortingCode;
    }

    public String getBic() {
        return bic;
    }

    /**
     * Bank Identifier Code
     * @param bic
     */
    public void setBic(String bic) {
        this.bic = bic;
    }

    /**
     * Bank Identifier Code branch.
     */
    public String getBicBranch() {
        return bicBranch;
    }

    public void setBicBranch(String bicBranch) {
        this.bicBranch = bicBranch;
    }

    /**
     * Sub Branch Suffix
     */
    public String getSubBranchSuffix() {
        return subBranchSuffix;
    }

    public void setSubBranchSuffix(String subBranchSuffix) {
        this.subBranchSuffix = subBranchSuffix;
    }

    public String getShortBranchTitle() {
        return shortBranchTitle;
    }

    public void setShortBranchTitle(String shortBranchTitle) {
        this.shortBranchTitle = shortBranchTitle;
    }

    /**
     * Short name of bank which this branch belong to
     */
    public String getOwningBankShortName() {
        return owningBankShortName;
    }

    public void setOwningBankShortName(String owningBankShortName) {
        this.owningBankShortName = owningBankShortName;
    }

    /**
     * First part of the Bank name
     */
    public String getOwningBankFullName1() {
        return owningBankFullName1;
    }

    public void setOwningBankFullName1(String owningBankFullName1) {
        this.owningBankFullName1 = owningBankFullName1;
    }

    /**
     * Second part of the Bank name
     */
    public String getOwningBankFullName2() {
        return owningBankFullName2;
    }

    public void setOwningBankFullName2(String owningBankFullName2) {
        this.owningBankFullName2 = owningBankFullName2;
    }

    /**
     * Owning Bank Code
     */
    public String getOwningBankCode() {
        return owningBankCode;
    }

    /**
     * Owning Bank Code
     * @param owningBankCode
     */
    public void setOwningBankCode(String owningBankCode) {
        this.owningBankCode = owningBankCode;
    }

    /**
     * N.B.C. country code
     */
    public String getNbcCountryCode() {
        return nbcCountryCode;
    }

    public void setNbcCountryCode(String nbcCountryCode) {
        this.nbcCountryCode = nbcCountryCode;
    }

    /**
     * Supervisory body
     */
    public String getSupervisoryBody() {
        return supervisoryBody;
    }

    /**
     * Supervisory body
     * @param supervisoryBody
     */
    public void setSupervisoryBody(String supervisoryBody) {
        this.supervisoryBody = supervisoryBody;
    }

    /**
     * Deleted date
     */
    public Date getDeletedDate() {
        return deletedDate;
    }

    /**
     * Deleted date
     * @param deletedDate
     */
    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    /**
     * Last change date
     */
    public Date getLastChangeDate() {
        return lastChangeDate;
    }

    /**
     * last change date
     * @param lastChangeDate
     */
    public void setLastChangeDate(Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    /**
     * Print indicator
     */
    public String getPrintIndicator() {
        return printIndicator;
    }

    /**
     * Print indicator
     * @param printIndicator
     */
    public void setPrintIndicator(String printIndicator) {
        this.printIndicator = printIndicator;
    }

    /**
     * Returns the class name's hash, the same for every EiscdGeneral, so it tells the type apart,
     * not one record.
     */
    @Override
    public long getDomainObjectIdentifier() {
        return EiscdGeneral.class.getName().hashCode();
    }

    /**
     * read query on one object
     * @param qbe
     */
    public static EiscdGeneral read(QueryByExample qbe) {
        // The data-access object is looked up each time, and the cast assumes its read result is
        // an EiscdGeneral; any other type throws ClassCastException.
        EiscdGeneralDA dataAccess = AppContextManager.getBean(EiscdGeneralDA.class);
        return (EiscdGeneral) dataAccess.read(qbe);
    }

    /**
     * find query on collection of objects
     * @param qbe
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe) {
        // Returns whatever collection the data-access object gives back, typed only as
        // DomainObject subtypes, so callers cast elements as needed.
        EiscdGeneralDA dataAccess = AppContextManager.getBean(EiscdGeneralDA.class);
        return dataAccess.find(qbe);
    }

    /**
     * Remove all records of EiscdGeneral table
     */
    public boolean deleteAll() {
        // Uses no field of this instance; the boolean is passed straight from the data-access
        // deleteAll.
        EiscdGeneralDA dataAccess = AppContextManager.getBean(EiscdGeneralDA.class);
        return dataAccess.deleteAll();
    }

    /**
     * Insert a list of new records to EiscdGeneral table
     */
    public void addAll(List<EiscdGeneral> entries) {
        // The whole list is handed to a single batchInsert call; nothing here checks for null
        // entries or duplicate record keys.
        EiscdGeneralDA dataAccess = AppContextManager.getBean(EiscdGeneralDA.class);
        dataAccess.batchInsert(entries);
    }

    /**
     * Requires at least 14 elements in line, which parseRecords ensures with its 96-field check; a
     * shorter array throws ArrayIndexOutOfBoundsException before the entry is changed.
     */
    public static void addGeneralEntry(EiscdEntry entry, long index, String[] line) {
        EiscdGeneral generalEntry = new EiscdGeneral();
        generalEntry.setRecordKey(index);
        // Offsets are added to GEN_START_INDEX, which is 0, so each offset equals the row
        // position. Shifting the block means changing GEN_START_INDEX, as long as GEN_END_INDEX is
        // moved with it.
        generalEntry.setSortingCode(EISCDUtil.trimValue(line[GEN_START_INDEX]));
        generalEntry.setBic(EISCDUtil.trimValue(line[GEN_START_INDEX + 1]));
        generalEntry.setBicBranch(EISCDUtil.trimValue(line[GEN_START_INDEX + 2]));
        generalEntry.setSubBranchSuffix(EISCDUtil.trimValue(line[GEN_START_INDEX + 3]));
        generalEntry.setShortBranchTitle(EISCDUtil.trimValue(line[GEN_START_INDEX + 4]));
        generalEntry.setOwningBankShortName(EISCDUtil.trimValue(line[GEN_START_INDEX + 5]));
        generalEntry.setOwningBankFullName1(EISCDUtil.trimValue(line[GEN_START_INDEX + 6]));
        generalEntry.setOwningBankFullName2(EISCDUtil.trimValue(line[GEN_START_INDEX + 7]));
        generalEntry.setOwningBankCode(EISCDUtil.trimValue(line[GEN_START_INDEX + 8]));
        generalEntry.setNbcCountryCode(EISCDUtil.trimValue(line[GEN_START_INDEX + 9]));
        generalEntry.setSupervisoryBody(EISCDUtil.trimValue(line[GEN_START_INDEX + 10]));
        // The deleted date at 11 and the last change date at 12 are trimmed and then parsed by
        // EISCDUtil.parseDate; what a blank or badly formed value yields is decided there.
        generalEntry.setDeletedDate(EISCDUtil.parseDate(EISCDUtil.trimValue(line[GEN_START_INDEX + 11])));
        generalEntry.setLastChangeDate(EISCDUtil.parseDate(EISCDUtil.trimValue(line[GEN_START_INDEX + 12])));
        generalEntry.setPrintIndicator(EISCDUtil.trimValue(line[GEN_END_INDEX]));
        // Attaching comes last, so the entry only sees a fully filled object; a second call
        // replaces the earlier one.
        entry.setGeneralEntry(generalEntry);
    }

    /**
     * Builds a multi-line dump that starts with "EiscdGeneral[ " and ends with "]", writing each
     * field as label, equals sign, space, value and newline. For example, a record with key 5 and
     * sorting code 123456 begins "EiscdGeneral[ \nRecordkey= 5\nSortingcode= 123456\n".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EiscdGeneral[ \n");
        // The record key is a primitive long, so it needs no null branch and always prints as a
        // number.
        sb.append("Recordkey= " + getRecordKey() + "\n");
        // Each null-valued field prints the literal text null after its label, so the output
        // always has fifteen field lines between the brackets.
        if (getSortingCode() != null) {
            sb.append("Sortingcode= " + getSortingCode() + "\n");
        } else {
            sb.append("Sortingcode= null\n");
        }
        if (getBic() != null) {
            sb.append("Bic= " + getBic() + "\n");
        } else {
            sb.append("Bic= null\n");
        }
        if (getBicBranch() != null) {
            sb.append("Bicbranch= " + getBicBranch() + "\n");
        } else {
            sb.append("Bicbranch= null\n");
        }
        if (getSubBranchSuffix() != null) {
            sb.append("Subbranchsuffix= " + getSubBranchSuffix() + "\n");
        } else {
            sb.append("Subbranchsuffix= null\n");
        }
        if (getShortBranchTitle() != null) {
            sb.append("Shortbranchtitle= " + getShortBranchTitle() + "\n");
        } else {
            sb.append("Shortbranchtitle= null\n");
        }
        if (getOwningBankShortName() != null) {
            sb.append("Owningbankshortname= " + getOwningBankShortName() + "\n");
        } else {
            sb.append("Owningbankshortname= null\n");
        }
        if (getOwningBankFullName1() != null) {
            sb.append("Owningbankfullname1= " + getOwningBankFullName1() + "\n");
        } else {
            sb.append("Owningbankfullname1= null\n");
        }
        if (getOwningBankFullName2() != null) {
            sb.append("Owningbankfullname2= " + getOwningBankFullName2() + "\n");
        } else {
            sb.append("Owningbankfullname2= null\n");
        }
        if (getOwningBankCode() != null) {
            sb.append("Owningbankcode= " + getOwningBankCode() + "\n");
        } else {
            sb.append("Owningbankcode= null\n");
        }
        // The label written for the NBC country code is Ncbcountrycode, so any text matching on
        // this output must use that spelling.
        if (getNbcCountryCode() != null) {
            sb.append("Ncbcountrycode= " + getNbcCountryCode() + "\n");
        } else {
            sb.append("Ncbcountrycode= null\n");
        }
        if (getSupervisoryBody() != null) {
            sb.append("Supervisorybody= " + getSupervisoryBody() + "\n");
        } else {
            sb.append("Supervisorybody= null\n");
        }
        // Date fields are rendered through Date.toString, so their text depends on the JVM default
        // time zone.
        if (getDeletedDate() != null) {
            sb.append("Deleteddate= " + getDeletedDate() + "\n");
        } else {
            sb.append("Deleteddate= null\n");
        }
        if (getLastChangeDate() != null) {
            sb.append("Lastchangedate= " + getLastChangeDate() + "\n");
        } else {
            sb.append("Lastchangedate= null\n");
        }
        if (getPrintIndicator() != null) {
            sb.append("Printindicator= " + getPrintIndicator() + "\n");
        } else {
            sb.append("Printindicator= null\n");
        }

        // The closing bracket is appended with no trailing newline.
        sb.append("]");
        return sb.toString();
    }
}
