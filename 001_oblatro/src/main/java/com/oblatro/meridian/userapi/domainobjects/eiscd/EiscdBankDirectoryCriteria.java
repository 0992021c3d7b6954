/*
 * Carries bank directory fields and fetches matching records through a data-access bean that the
 * static find and read methods look up from AppContextManager on each call. The fields mix branch
 * and owning-bank details with a few BACS values (status, the DR and CR disallowed flags and the
 * clearing closed date), so one object can hold a directory row or search values. The class does
 * no filtering, parsing or validation itself. Every field is a plain property that starts null,
 * except recordKey, which starts at 0.
 */
package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.eiscd.EiscdBankDirectoryCriteriaDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Collection;
import java.util.Date;

public class EiscdBankDirectoryCriteria extends BankDirectoryPlus {

	/* This method must return a unique identifier for this Domain Object */
	public long getDomainObjectIdentifier() {
		return EiscdBankDirectoryCriteria.class.getName().hashCode();
	}

	private long recordKey;
	private String sortingCode;
	private String bic;
	private String bicBranch;
	private String subBranchSuffix;
	private String shortBranchTitle;
	private String owningBankShortName;
	/**
	 * owningBankFullName1, owningBankFullName2 and owningBankFullName (declared further down) are
	 * three independent fields. No code here joins or copies between them, so setting one leaves
	 * the others as they were.
	 */
	private String owningBankFullName1;
	private String owningBankFullName2;
	private String owningBankCode;
	private String nbcCountryCode;
	private String supervisoryBody;
	/**
	 * These two dates are Date objects, but bacsClearingClosedDate below is a String. The class
	 * stores that value exactly as set and never converts it.
	 */
	private Date deletedDate;
	private Date lastChangeDate;
	private String printIndicator;
	
	/**
	 * These three mirror EiscdBacs's status, transactionsDissallowedDR and
	 * transactionsDissallowedCR. Here the getters use a capital T (getTransactionsDissallowedDR),
	 * while EiscdBacs uses gettransactionsDissallowedDR.
	 */
	private String status;
	private String transactionsDissallowedDR;
	private String transactionsDissallowedCR;
	private String owningBankFullName; 
	/**
	 * Held as a String, whereas EiscdBacs stores the field of the same name as a Date.
	 */
	private String bacsClearingClosedDate;
	private String majorLocationName;
	private String minorLocationName;
	private String branchName;

	
	public long getRecordKey() {
		return recordKey;
	}

	public void setRecordKey(long recordKey) {
		this.recordKey = recordKey;
	}

	public String getSortingCode() {
		return sortingCode;
	}

	public void setSortingCode(String sortingCode) {
		this.sortingCode = sortingCode;
	}

	/**
	 * Under JavaBeans naming this getter exposes a property called "bic", while
	 * EiscdBacsWebService's getBIC exposes "BIC". Code that maps properties by name treats the two
	 * differently.
	 */
	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}

	public String getBicBranch() {
		return bicBranch;
	}

	public void setBicBranch(String bicBranch) {
		this.bicBranch = bicBranch;
	}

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

	public String getOwningBankShortName() {
		return owningBankShortName;
	}

	public void setOwningBankShortName(String owningBankShortName) {
		this.owningBankShortName = owningBankShortName;
	}

	public String getOwningBankFullName1() {
		return owningBankFullName1;
	}

	public void setOwningBankFullName1(String owningBankFullName1) {
		this.owningBankFullName1 = owningBankFullName1;
	}

	public String getOwningBankFullName2() {
		return owningBankFullName2;
	}

	public void setOwningBankFullName2(String owningBankFullName2) {
		this.owningBankFullName2 = owningBankFullName2;
	}

	public String getOwningBankCode() {
		return owningBankCode;
	}

	public void setOwningBankCode(String owningBankCode) {
		this.owningBankCode = owningBankCode;
	}

	public String getNbcCountryCode() {
		return nbcCountryCode;
	}

	public void setNbcCountryCode(String nbcCountryCode) {
		this.nbcCountryCode = nbcCountryCode;
	}

	public String getSupervisoryBody() {
		return supervisoryBody;
	}

	public void setSupervisoryBody(String supervisoryBody) {
		this.supervisoryBody = supervisoryBody;
	}

	public Date getDeletedDate() {
		return deletedDate;
	}

	public void setDeletedDate(Date deletedDate) {
		this.deletedDate = deletedDate;
	}

	public Date getLastChangeDate() {
		return lastChangeDate;
	}

	public void setLastChangeDate(Date lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}

	public String getPrintIndicator() {
		return printIndicator;
	}

	public void setPrintIndicator(String printIndicator) {
		this.printIndicator = printIndicator;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTransactionsDissallowedDR() {
		return transactionsDissallowedDR;
	}

	public void setTransactionsDissallowedDR(String transactionsDissallowedDR) {
		this.transactionsDissallowedDR = transactionsDissallowedDR;
	}

	public String getTransactionsDissallowedCR() {
		return transactionsDissallowedCR;
	}

	public void setTransactionsDissallowedCR(String transactionsDissallowedCR) {
		this.transactionsDissallowedCR = transactionsDissallowedCR;
	}

	/**
	 * Find the Bank Directory table in the database matching the criteria of
	 * the query by example (qbe).
	 * 
	 * @param qbe
	 *            - The criteria for the search.
	 * @return The Collection of DomainObjects that match the query by example.
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		// A static call that needs no instance. It passes the criteria straight to the
		// EiscdBankDirectoryCriteriaDA bean, which does all matching.
		return AppContextManager.getBean(EiscdBankDirectoryCriteriaDA.class)
				.find(qbe);
	}

	/**
	 * read the Bank Directory from the database. If no matching columns,
	 * returns null.
	 * 
	 * @param qbe
	 *            - The query bean by example used in the query.
	 * @return The matching Bank Directory
	 */
	public static EiscdBankDirectoryCriteria read(QueryByExample qbe) {
		// The cast expects the DA to return this type. Any other DomainObject would raise
		// ClassCastException, while a null result passes through the cast as null.
		return (EiscdBankDirectoryCriteria) AppContextManager.getBean(EiscdBankDirectoryCriteriaDA.class)
				.read(qbe);
	}

	public String getOwningBankFullName() {
		return owningBankFullName;
	}

	public void setOwningBankFullName(String owningBankFullName) {
		this.owningBankFullName = owningBankFullName;
	}

	public String getBacsClearingClosedDate() {
		return bacsClearingClosedDate;
	}

	public void setBacsClearingClosedDate(String bacsClearingClosedDate) {
		this.bacsClearingClosedDate = bacsClearingClosedDate;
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

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	
	
}
