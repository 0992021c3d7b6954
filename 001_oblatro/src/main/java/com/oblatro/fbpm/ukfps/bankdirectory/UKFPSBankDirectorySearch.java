/*
 * Bank directory search for UKFPS built on query-by-example objects. find and findExact differ
 * only in the query class: wildcard or exact matching. Both copy the same criteria fields through
 * setParams and resolve through UKFPSBankDirectory.find, which hands the query to the
 * EiscdFasterPaymentsDA bean. read instead fills a QBEFasterPayments query field by field and
 * returns the single entry that UKFPSBankDirectory.read produces.
 */
package com.oblatro.fbpm.ukfps.bankdirectory;

import com.oblatro.meridian.userapi.csm.AbstractBankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearch;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.dataaccess.eiscd.QBEFasterPayments;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.List;

public class UKFPSBankDirectorySearch extends AbstractBankDirectorySearch implements BankDirectorySearch {

	@Override
	public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria) {
		// Wildcard variant. Matching semantics belong to QBEBankDirectoryPlusWildcardSearch and
		// the data access object.
		QBEBankDirectoryPlusWildcardSearch ukfpsBankDirectory = new QBEBankDirectoryPlusWildcardSearch();
		setParams(criteria, ukfpsBankDirectory);
		return find(criteria, ukfpsBankDirectory);
	}

	@Override
	public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria) {
		QBEBankDirectoryPlusExactSearch ukfpsBankDirectory = new QBEBankDirectoryPlusExactSearch();
		setParams(criteria, ukfpsBankDirectory);
		return find(criteria, ukfpsBankDirectory);
	}

	private List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria, QBEBankDirectoryPlus qbe) {
		if (criteria == null) {
			throw new NullPointerException("Criteria Object parameter is null; please supply search criteria");
		}
		// Unchecked cast: the call relies on the data access object returning a List whose
		// elements are BankDirectoryPlus entries.
		List<BankDirectoryPlus> bankDirectoryList = (List<BankDirectoryPlus>) UKFPSBankDirectory.find(qbe);
		return bankDirectoryList;
	}

	/**
	 * Copies the eight criteria fields used by both search variants. The directory identifier goes
	 * to setDirectorIdentifier, and the bank identifier goes to setBankIdentifier.
	 */
	private void setParams(BankDirectorySearchCriteria criteria, QBEBankDirectoryPlus qbe) {
		qbe.setDirectorIdentifier(criteria.getDirectoryIdentifier());
		qbe.setNetwork(criteria.getNetworkName());
		qbe.setIsoCountryCode(criteria.getIsoCountryName());
		qbe.setBankName(criteria.getBankName());
		qbe.setBranch(criteria.getBranch());
		qbe.setBankIdentifier(criteria.getBankIdentifier());
		qbe.setSortingCode(criteria.getSortingCode());
		qbe.setReachableOnly(criteria.isReachableOnly());
	}

	@Override
	public BankDirectoryPlus read(BankDirectorySearchCriteria criteria) {

		// Single-record reads go through QBEFasterPayments keyed by sorting code.
		QBEFasterPayments qbe = new QBEFasterPayments();

		qbe.setSortingCode(criteria.getSortingCode());
		qbe.setNetwork(criteria.getNetworkName());
		qbe.setIsoCountryCode(criteria.getIsoCountryName());
		qbe.setBankName(criteria.getBankName());
		qbe.setBranch(criteria.getBranch());
		// Unlike setParams, the bank identifier is stored as the BIC here, and no directory
		// identifier is set.
		qbe.setBic(criteria.getBankIdentifier());
		qbe.setReachableOnly(criteria.isReachableOnly());

		return (BankDirectoryPlus) UKFPSBankDirectory.read(qbe);
	}

}
