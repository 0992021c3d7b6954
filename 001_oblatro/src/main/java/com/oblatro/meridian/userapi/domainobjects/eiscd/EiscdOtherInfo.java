/*
 * Holds the descriptive branch details of one EISCD record as a domain object: branch type,
 * main-branch sort code, location and branch names, full titles, four address lines, town, county,
 * two postcode parts and two telephone area/number pairs. The static addOtherInfo builds one
 * instance from a split record line. It copies 22 consecutive columns through EISCDUtil.trimValue
 * into the fields and then attaches the result to an EiscdEntry. The accessors are plain field
 * reads and writes with no checks.
 */
package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

public class EiscdOtherInfo  extends AbstractDomainObject{

	/**
	 * Set by addOtherInfo from a long counter through an implicit widening conversion, so the key
	 * is a whole number held as a double.
	 */
	private double recordKey;
	private String branchTypeIndicator;
    private String sortCodeOfMainBranch;
    private String majorLocationName;
    private String minorLocationName;
    private String branchNameOrPlace;
    private String secondaryEntryIndicator;
    private String branchNameForSecondEntry;
    private String fullBranchTitle1;
    private String fullBranchTitle2;
    private String fullBranchTitle3;
    private String Address1;
    private String Address2;
    private String Address3;
    private String Address4;
    private String town;
    private String county;
    private String postCode1;
    private String postCode2;
    private String telephoneArea1;
    private String telephoneNumber1;
    private String telephoneArea2;
    private String telephoneNumber2;
    /**
     * Column index in the split line where this block starts; field k of the block is read from
     * line[74 + k].
     */
    private static final int OTHER_START_INDEX = 74;
    /**
     * Index of the block's last column: 74 + 21 = 95, which matches the highest offset
     * addOtherInfo reads, so the block spans 22 columns.
     */
    private static final int OTHER_END_INDEX = 95;

    public double getRecordKey() {
		return recordKey;
	}
	public void setRecordKey(double recordKey) {
		this.recordKey = recordKey;
	}
	public String getBranchTypeIndicator() {
		return branchTypeIndicator;
	}
	public void setBranchTypeIndicator(String branchTypeIndicator) {
		this.branchTypeIndicator = branchTypeIndicator;
	}
	public String getSortCodeOfMainBranch() {
		return sortCodeOfMainBranch;
	}
	public void setSortCodeOfMainBranch(String sortCodeOfMainBranch) {
		this.sortCodeOfMainBranch = sortCodeOfMainBranch;
	}

	public String getMajorLocationName() {
		return majorLocationName;
	}
	public void setMajorLocationName(String majorLocationName) {
		this.majorLocationName = majorLocationName;
	}
	public String getMinorLocationName() {
		return minorLocationName;
	}
	public void setMinorLocationName(String minorLocationName) {
		this.minorLocationName = minorLocationName;
	}
	public String getBranchNameOrPlace() {
		return branchNameOrPlace;
	}
	public void setBranchNameOrPlace(String branchNameOrPlace) {
		this.branchNameOrPlace = branchNameOrPlace;
	}
	public String getSecondaryEntryIndicator() {
		return secondaryEntryIndicator;
	}
	public void setSecondaryEntryIndicator(String secondaryEntryIndicator) {
		this.secondaryEntryIndicator = secondaryEntryIndicator;
	}
	public String getFullBranchTitle1() {
		return fullBranchTitle1;
	}
	public void setFullBranchTitle1(String fullBranchTitle1) {
		this.fullBranchTitle1 = fullBranchTitle1;
	}
	public String getFullBranchTitle2() {
		return fullBranchTitle2;
	}
	public void setFullBranchTitle2(String fullBranchTitle2) {
		this.fullBranchTitle2 = fullBranchTitle2;
	}
	public String getFullBranchTitle3() {
		return fullBranchTitle3;
	}
	public void setFullBranchTitle3(String fullBranchTitle3) {
		this.fullBranchTitle3 = fullBranchTitle3;
	}
	public String getAddress1() {
		return Address1;
	}
	public void setAddress1(String address1) {
		Address1 = address1;
	}
	public String getAddress2() {
		return Address2;
	}
	public void setAddress2(String address2) {
		Address2 = address2;
	}
	public String getAddress3() {
		return Address3;
	}
	public void setAddress3(String address3) {
		Address3 = address3;
	}
	public String getAddress4() {
		return Address4;
	}
	public void setAddress4(String address4) {
		Address4 = address4;
	}
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public String getPostCode1() {
		return postCode1;
	}
	public void setPostCode1(String postCode1) {
		this.postCode1 = postCode1;
	}
	public String getPostCode2() {
		return postCode2;
	}
	public void setPostCode2(String postCode2) {
		this.postCode2 = postCode2;
	}
	public String getTelephoneArea1() {
		return telephoneArea1;
	}
	public void setTelephoneArea1(String telephoneArea1) {
		this.telephoneArea1 = telephoneArea1;
	}
	public String getTelephoneNumber1() {
		return telephoneNumber1;
	}
	public void setTelephoneNumber1(String telephoneNumber1) {
		this.telephoneNumber1 = telephoneNumber1;
	}
	public String getTelephoneArea2() {
		return telephoneArea2;
	}
	public void setTelephoneArea2(String telephoneArea2) {
		this.telephoneArea2 = telephoneArea2;
	}
	public String getTelephoneNumber2() {
		return telephoneNumber2;
	}
	public void setTelephoneNumber2(String telephoneNumber2) {
		this.telephoneNumber2 = telephoneNumber2;
	}

	public String getBranchNameForSecondEntry() {
		return branchNameForSecondEntry;
	}
	public void setBranchNameForSecondEntry(String branchNameForSecondEntry) {
		this.branchNameForSecondEntry = branchNameForSecondEntry;
	}

	
	/**
	 * Returns the hash of the class name widened to long, so every instance yields the same value;
	 * it identifies the type, not a particular record.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return EiscdOtherInfo.class.getName().hashCode();
	}

	// Reads the other-info columns, starting at OTHER_START_INDEX, of a record line into the entry.
	public static void addOtherInfo(EiscdEntry entry, long otherInfoEntryCount, String[] line) {
		// Precondition: line must have at least 96 elements, up to index OTHER_END_INDEX. A
		// shorter array throws ArrayIndexOutOfBoundsException partway through, and because the
		// entry is only touched in the final step, it is left unchanged in that case.
		EiscdOtherInfo otherInfoEntry = new EiscdOtherInfo();
		
		// The caller's running count becomes the record key; nothing here checks it for
		// uniqueness.
		otherInfoEntry.setRecordKey(otherInfoEntryCount);
		// Offsets 0 to 21 must follow the column order of the record layout. Shifting one offset
		// moves every value read after it into the wrong field. Each raw cell passes through
		// EISCDUtil.trimValue before it is stored.
		otherInfoEntry.setBranchTypeIndicator(EISCDUtil.trimValue(line[OTHER_START_INDEX + 0]));
		otherInfoEntry.setSortCodeOfMainBranch(EISCDUtil.trimValue(line[OTHER_START_INDEX + 1]));
		otherInfoEntry.setMajorLocationName(EISCDUtil.trimValue(line[OTHER_START_INDEX + 2]));
		otherInfoEntry.setMinorLocationName(EISCDUtil.trimValue(line[OTHER_START_INDEX + 3]));
		otherInfoEntry.setBranchNameOrPlace(EISCDUtil.trimValue(line[OTHER_START_INDEX + 4]));
		otherInfoEntry.setSecondaryEntryIndicator(EISCDUtil.trimValue(line[OTHER_START_INDEX + 5]));
		// Offset 6 holds the second-entry branch name, read directly after the secondary entry
		// indicator at offset 5.
		otherInfoEntry.setBranchNameForSecondEntry(EISCDUtil.trimValue(line[OTHER_START_INDEX + 6]));
		otherInfoEntry.setFullBranchTitle1(EISCDUtil.trimValue(line[OTHER_START_INDEX + 7]));
		otherInfoEntry.setFullBranchTitle2(EISCDUtil.trimValue(line[OTHER_START_INDEX + 8]));
		otherInfoEntry.setFullBranchTitle3(EISCDUtil.trimValue(line[OTHER_START_INDEX + 9]));
		otherInfoEntry.setAddress1(EISCDUtil.trimValue(line[OTHER_START_INDEX + 10]));
		otherInfoEntry.setAddress2(EISCDUtil.trimValue(line[OTHER_START_INDEX + 11]));
		otherInfoEntry.setAddress3(EISCDUtil.trimValue(line[OTHER_START_INDEX + 12]));
		otherInfoEntry.setAddress4(EISCDUtil.trimValue(line[OTHER_START_INDEX + 13]));
		otherInfoEntry.setTown(EISCDUtil.trimValue(line[OTHER_START_INDEX + 14]));
		otherInfoEntry.setCounty(EISCDUtil.trimValue(line[OTHER_START_INDEX + 15]));
		otherInfoEntry.setPostCode1(EISCDUtil.trimValue(line[OTHER_START_INDEX + 16]));
		otherInfoEntry.setPostCode2(EISCDUtil.trimValue(line[OTHER_START_INDEX + 17]));
		otherInfoEntry.setTelephoneArea1(EISCDUtil.trimValue(line[OTHER_START_INDEX + 18]));
		otherInfoEntry.setTelephoneNumber1(EISCDUtil.trimValue(line[OTHER_START_INDEX + 19]));
		otherInfoEntry.setTelephoneArea2(EISCDUtil.trimValue(line[OTHER_START_INDEX + 20]));
		otherInfoEntry.setTelephoneNumber2(EISCDUtil.trimValue(line[OTHER_START_INDEX + 21]));
		
		
		// Attaching happens last, so the entry receives the object only after all 22 fields are
		// filled.
		entry.setOtherEntry(otherInfoEntry);
		
	}
}
