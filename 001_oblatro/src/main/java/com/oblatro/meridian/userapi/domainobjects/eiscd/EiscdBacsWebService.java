package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.eiscd.EiscdBacsWebServiceDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Collection;

/**
 * BACS bank directory record returned to the web service. It carries sort code, BIC and branch
 * details as plain strings. Persistence goes through EiscdBacsWebServiceDA, and this class adds
 * only read and find.
 */
public class EiscdBacsWebService extends BankDirectoryPlus {
	private String sortingCode;
	private String bic;
	private String bicBranch;
	private String shortBranchTitle;
	private String owningBankFullName;
	/**
	 * Held as a String here, while EiscdBacs keeps the same value as a Date. Any formatting is
	 * left to the data-access layer.
	 */
	private String bacsClearingClosedDate;
	private String majorLocationName;
	private String minorLocationName;
	private String branchName;
	/**
	 * @return the sortingCode
	 */
	public String getSortingCode() {
		return sortingCode;
	}
	/**
	 * @param sortingCode the sortingCode to set
	 */
	public void setSortingCode(String sortingCode) {
		this.sortingCode = sortingCode;
	}
	/**
	 * @return the bic
	 */
	public String getBIC() {
		return bic;
	}
	/**
	 * @param bic the bic to set
	 */
	public void setBIC(String bic) {
		this.bic = bic;
	}
	/**
	 * @return the bicBranch
	 */
	public String getBICBranch() {
		return bicBranch;
	}
	/**
	 * @param bicBranch the bicBranch to set
	 */
	public void setBICBranch(String bicBranch) {
		this.bicBranch = bicBranch;
	}
	/**
	 * @return the shortBranchTitle
	 */
	public String getShortBranchTitle() {
		return shortBranchTitle;
	}
	/**
	 * @param shortBranchTitle the shortBranchTitle to set
	 */
	public void setShortBranchTitle(String shortBranchTitle) {
		this.shortBranchTitle = shortBranchTitle;
	}
	/**
	 * @return the owningBankFullName
	 */
	public String getOwningBankFullName() {
		return owningBankFullName;
	}
	/**
	 * @param owningBankFullName the owningBankFullName to set
	 */
	public void setOwningBankFullName(String owningBankFullName) {
		this.owningBankFullName = owningBankFullName;
	}
	/**
	 * @return the bacsClearingClosedDate
	 */
	public String getBacsClearingClosedDate() {
		return bacsClearingClosedDate;
	}
	/**
	 * @param bacsClearingClosedDate the bacsClearingClosedDate to set
	 */
	public void setBacsClearingClosedDate(String bacsClearingClosedDate) {
		this.bacsClearingClosedDate = bacsClearingClosedDate;
	}
	/**
	 * @return the majorLocationName
	 */
	public String getMajorLocationName() {
		return majorLocationName;
	}
	/**
	 * @param majorLocationName the majorLocationName to set
	 */
	public void setMajorLocationName(String majorLocationName) {
		this.majorLocationName = majorLocationName;
	}
	/**
	 * @return the minorLocationName
	 */
	public String getMinorLocationName() {
		return minorLocationName;
	}
	/**
	 * @param minorLocationName the minorLocationName to set
	 */
	public void setMinorLocationName(String minorLocationName) {
		this.minorLocationName = minorLocationName;
	}
	/**
	 * @return the branchName
	 */
	public String getBranchName() {
		return branchName;
	}
	/**
	 * @param branchName the branchName to set
	 */
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	/**
	 * read the Bank Directory from the database. If no
	 * matching columns, returns null.
	 * @param qbe -
	 *            The query bean by example used in the query.
	 * @return The matching Bank Directory
	 */
	public static EiscdBacsWebService read(QueryByExample qbe) {
		// The bean is looked up on each call, and the result is cast to this class. Per the
		// contract above, no match gives null.
		return (EiscdBacsWebService) AppContextManager.getBean(EiscdBacsWebServiceDA.class).read(qbe);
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
		// Returns the matches as generic domain objects, so callers cast each element themselves.
		return AppContextManager.getBean(EiscdBacsWebServiceDA.class).find(qbe);
	}
}
