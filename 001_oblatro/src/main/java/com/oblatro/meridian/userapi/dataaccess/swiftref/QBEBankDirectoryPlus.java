/*
 * Holds the search criteria for a bank directory lookup as a query-by-example object. A caller
 * fills in the fields it wants to match through the setters, and query-building code reads them
 * back through the getters. It has no logic beyond storing values and plugs into
 * AbstractQueryByExample by overriding getId and setId. The exact and wildcard search variants
 * subclass it without adding fields. Nothing here checks formats or lengths, so any string,
 * including null or empty, is kept as given.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEBankDirectoryPlus extends AbstractQueryByExample {
    /**
     * Primitive long, so an unset id reads as 0 rather than null, unlike every other field here.
     */
    private long		id;
    private String		flag;
    private String		recordkey;
    private String		bic8;
    private String		branchbic;
    private String		bic;
    private String		connectedbic;
    private String		updatedate;
    private String		customerid;
    private String		isoCountryCode;
    private String		network;
    private String		bankIdentifier;
    private String		bankName;
    private String		branch;
    private String		scheme;
    private String		activeOnDate;
    /**
     * Boolean wrappers here and on collection and reachableOnly can hold null as well as true or
     * false, so a caller can leave these criteria unset.
     */
    private Boolean		creditTransfer;
    private Boolean		collection;
    private String		city;
    private String		directorIdentifier;
    private Boolean		reachableOnly;
    private String		sortingCode;
    
    public void setNetwork(String network) {
		this.network = network;
	}

	public QBEBankDirectoryPlus() {
	}
    
    @Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

    public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRecordkey() {
		return recordkey;
	}

	public void setRecordkey(String recordkey) {
		this.recordkey = recordkey;
	}

	public String getBic8() {
		return bic8;
	}

	public void setBic8(String bic8) {
		this.bic8 = bic8;
	}

	public String getBranchbic() {
		return branchbic;
	}

	public void setBranchbic(String branchbic) {
		this.branchbic = branchbic;
	}

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}

	public String getConnectedbic() {
		return connectedbic;
	}

	public void setConnectedbic(String connectedbic) {
		this.connectedbic = connectedbic;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public void setIsoCountryCode(String countryCode) {
		isoCountryCode = countryCode;
	}

	public String getIsoCountryCode() {
		return isoCountryCode;
	}

	public String getNetwork() {
		return network;
	}

	public String getBankIdentifier() {
		return bankIdentifier;
	}

	public void setBankIdentifier(String bankIdentifier) {
		this.bankIdentifier = bankIdentifier;
	}

	public String getDirectorIdentifier() {
		return directorIdentifier;
	}

	public void setDirectorIdentifier(String directorIdentifier) {
		this.directorIdentifier = directorIdentifier;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getActiveOnDate() {
		return activeOnDate;
	}

	public void setActiveOnDate(String activeOnDate) {
		this.activeOnDate = activeOnDate;
	}

	/**
	 * Returns the wrapper, which stays null until setCreditTransfer is called; unboxing that null
	 * into a boolean throws NullPointerException.
	 */
	public Boolean isCreditTransfer() {
		return creditTransfer;
	}

	public void setCreditTransfer(Boolean creditTransfer) {
		this.creditTransfer = creditTransfer;
	}

	public Boolean isCollection() {
		return collection;
	}

	public void setCollection(Boolean collection) {
		this.collection = collection;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setReachableOnly(Boolean reachableOnly) {
		this.reachableOnly = reachableOnly;
	}
	
	/**
	 * Like the other is-getters here, returns a possibly null Boolean rather than a primitive.
	 */
	public Boolean isReachableOnly() {
		return reachableOnly;
	}

	public String getSortingCode() {
		return sortingCode;
	}

	public void setSortingCode(String sortingCode) {
		this.sortingCode = sortingCode;
	}
	
}
