/*
 * Gathers criteria for a mandate request search in two forms at once: typed fields read through
 * getters, and a map that each setter fills under the key MandateFields gives for that column. A
 * consumer can read the map from getParamList to learn which criteria were actually set, because
 * only setters that were called add entries. The getters and the map agree as long as values
 * change only through the setters.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.util.MandateFields;

import java.util.HashMap;
import java.util.Map;

/**
 * Mandate request search; each setter also records its value in the
 * parameter map keyed by database field name.
 */
public class QBEMandateRequestSearch extends AbstractQueryByExample {
	private String mandateId;
	private String directDebitScheme;
	private String hostId;
	/**
	 * Because this is a long, a search never given a host group id reads 0 here but has no
	 * HOST_GROUP_ID entry in the map, while setHostGroupId(0) stores 0 under that key.
	 */
	private long hostGroupId;
	private String queue;
	private String currency;
	private double collectionAmount;
	private String debtorAccountId;
	private String creditorAccountId;
	private String debtorBankIdentifier;
	private String creditorBankIdentifier;

	/**
	 * HashMap keeps one entry per key, so calling a setter twice replaces the earlier value; a
	 * null argument still adds the key with a null value rather than removing it.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * Returns the live map, not a copy, so entries a caller adds or removes change what later
	 * readers of this object see.
	 */
	public Map<String, Object> getParamList() {
		return params;
	}

	public String getMandateId() {
		return mandateId;
	}

	public void setMandateId(final String mandateId) {
		params.put(MandateFields.MANDATE_ID.getDatabaseFieldName(), mandateId);
		this.mandateId = mandateId;
	}

	public String getDirectDebitScheme() {
		return directDebitScheme;
	}

	public void setDirectDebitScheme(final String directDebitScheme) {
		params.put(MandateFields.DIRECT_DEBIT_SCHEME.getDatabaseFieldName(), directDebitScheme);
		this.directDebitScheme = directDebitScheme;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(final String hostId) {
		params.put(MandateFields.HOST_ID.getDatabaseFieldName(), hostId);
		this.hostId = hostId;
	}

	public long getHostGroupId() {
		return hostGroupId;
	}

	public void setHostGroupId(final long hostGroupId) {
		params.put(MandateFields.HOST_GROUP_ID.getDatabaseFieldName(), hostGroupId);
		this.hostGroupId = hostGroupId;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(final String queue) {
		params.put(MandateFields.QUEUE.getDatabaseFieldName(), queue);
		this.queue = queue;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(final String currency) {
		params.put(MandateFields.CURRENCY.getDatabaseFieldName(), currency);
		this.currency = currency;
	}

	public double getCollectionAmount() {
		return collectionAmount;
	}

	/**
	 * The double is boxed before it goes into the map, so map readers get a Double; likewise
	 * setHostGroupId stores a Long, for example 7 becomes Long 7.
	 */
	public void setCollectionAmount(final double collectionAmount) {
		params.put(MandateFields.COLLECTION_AMOUNT.getDatabaseFieldName(), collectionAmount);
		this.collectionAmount = collectionAmount;
	}

	public String getDebtorAccountId() {
		return debtorAccountId;
	}

	public void setDebtorAccountId(final String debtorAccountId) {
		params.put(MandateFields.DEBTOR_ACCOUNT.getDatabaseFieldName(), debtorAccountId);
		this.debtorAccountId = debtorAccountId;
	}

	public String getCreditorAccountId() {
		return creditorAccountId;
	}

	public void setCreditorAccountId(final String creditorAccountId) {
		params.put(MandateFields.CREDITOR_ACCOUNT.getDatabaseFieldName(), creditorAccountId);
		this.creditorAccountId = creditorAccountId;
	}

	public String getDebtorBankIdentifier() {
		return debtorBankIdentifier;
	}

	public void setDebtorBankIdentifier(final String debtorBankIdentifier) {
		params.put(MandateFields.DEBTOR_BANK_IDENTIFIER.getDatabaseFieldName(), debtorBankIdentifier);
		this.debtorBankIdentifier = debtorBankIdentifier;
	}

	public String getCreditorBankIdentifier() {
		return creditorBankIdentifier;
	}

	public void setCreditorBankIdentifier(final String creditorBankIdentifier) {
		params.put(MandateFields.CREDITOR_BANK_IDENTIFIER.getDatabaseFieldName(), creditorBankIdentifier);
		this.creditorBankIdentifier = creditorBankIdentifier;
	}

}
