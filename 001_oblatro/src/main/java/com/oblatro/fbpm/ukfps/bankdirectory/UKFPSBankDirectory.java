/*
 * Bank directory entry for the UKFPS network that adds a sorting code to BankDirectoryPlus. Its
 * static find and read helpers fetch the EiscdFasterPaymentsDA bean from the application context
 * on each call, pass the query-by-example straight to it, and cast the result.
 */
package com.oblatro.fbpm.ukfps.bankdirectory;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.eiscd.EiscdFasterPaymentsDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Collection;

public class UKFPSBankDirectory extends BankDirectoryPlus {

	/**
	 * The identifier is the class name's int hashCode widened to long, so every instance shares it
	 * and it is negative whenever the hashCode is.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		int identifierAsInt = UKFPSBankDirectory.class.getName().hashCode();
		long identifier = identifierAsInt;
		return identifier;
	}

	private String sortingCode;

	public String getSortingCode() {
		return this.sortingCode;
	}

	public void setSortingCode(String sortingCode) {
		this.sortingCode = sortingCode;
	}

	public static Collection<? extends DomainObject> find(QueryByExample queryByExample) {
		return (Collection<? extends DomainObject>) AppContextManager.getBean(EiscdFasterPaymentsDA.class)
				.find(queryByExample);
	}

	public static UKFPSBankDirectory read(QueryByExample qbe) {
		// Throws ClassCastException if the data access object returns something other than a
		// UKFPSBankDirectory.
		return (UKFPSBankDirectory)AppContextManager.getBean(EiscdFasterPaymentsDA.class).read(qbe);
	}

}
