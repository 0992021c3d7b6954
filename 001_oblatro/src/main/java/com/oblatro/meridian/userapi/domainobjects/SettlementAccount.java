/*
 * Holds a settlement account's id, number, description, currency and four amounts, and persists
 * itself through the SettlementAccountDA bean from AppContextManager for read, find, add, delete
 * and update. Each amount setter passes its input through currency-based formatting before storing
 * it. The currency must therefore be set before the amounts if that formatting is to use it.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.SettlementAccountDA;
import com.oblatro.meridian.util.AmountUtil;

import java.text.DecimalFormatSymbols;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * <code>SettlementAccount</code> contains data related to a settlement account
 * 
 */

public class SettlementAccount extends AbstractDomainObject {
	private static final Logger logger = Logger
			.getLogger(SettlementAccount.class);
	private String settlementAccountId;
	private String settlementAccountDescription;
	private String currency;
	private double balanceAmount;
	private double creditAmount;
	private double debitAmount;
	private double reserveAmount;
	private String settlementAccountNumber;

	public String getSettlementAccountId() {
		return settlementAccountId;
	}

	public void setSettlementAccountId(String settlementAccountId) {
		this.settlementAccountId = settlementAccountId;
	}

	public String getSettlementAccountDescription() {
		return settlementAccountDescription;
	}

	public void setSettlementAccountDescription(
			String settlementAccountDescription) {
		this.settlementAccountDescription = settlementAccountDescription;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public double getBalanceAmount() {
		return balanceAmount;
	}

	/**
	 * The stored value is the input after formatDecimalPlaces, not the raw argument, so
	 * getBalanceAmount can return a different number from the one passed in. The credit, debit and
	 * reserve setters behave the same way.
	 */
	public void setBalanceAmount(double balanceAmount) {
		this.balanceAmount = formatDecimalPlaces(balanceAmount);
	}

	public double getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(double creditAmount) {
		this.creditAmount = formatDecimalPlaces(creditAmount);
	}

	public double getDebitAmount() {
		return debitAmount;
	}

	public void setDebitAmount(double debitAmount) {
		this.debitAmount = formatDecimalPlaces(debitAmount);
	}

	public double getReserveAmount() {
		return reserveAmount;
	}

	public void setReserveAmount(double reserveAmount) {
		this.reserveAmount = formatDecimalPlaces(reserveAmount);
	}

	public String getSettlementAccountNumber() {
		return settlementAccountNumber;
	}

	public void setSettlementAccountNumber(String settlementAccountNumber) {
		this.settlementAccountNumber = settlementAccountNumber;
	}

	/**
	 * @return the logger
	 */
	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Formats the amount as text with AmountUtil, using the current currency and
	 * DecimalFormatSymbols for the default locale, then parses the text back. If the currency is
	 * still null, that null is passed along as it is.
	 */
	private double formatDecimalPlaces(double amount) {
		String formatAmount = AmountUtil.formatAmount(getCurrency(), amount,
				new DecimalFormatSymbols());
		// Double.valueOf accepts only plain numeric text with a dot decimal point. Formatted text
		// containing grouping separators or a comma decimal point would throw
		// NumberFormatException here.
		return Double.valueOf(formatAmount);
	}

	@Override
	public long getDomainObjectIdentifier() {
		// Hashes the fully qualified class name, so all instances share one value that stays the
		// same across runs.
		return SettlementAccount.class.getName().hashCode();
	}

	/**
	 * @param qbe
	 *            QueryByExample
	 * @return SettlementAccount Domain object
	 */
	public static SettlementAccount read(QueryByExample qbe) {

		// Casts the DA result to SettlementAccount. A different domain type would throw
		// ClassCastException.
		return (SettlementAccount) AppContextManager.getBean(SettlementAccountDA.class).read(qbe);
	}

	/**
	 * @param qbe
	 *            QueryByExample
	 * @return collection of SettlementAccount domain objects
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(SettlementAccountDA.class).find(qbe);
	}

	/**
	 * add SettlementAccount details into db.
	 * 
	 * @return the result of the add operation
	 */

	public long add() {
		// Passes this instance to the DA and returns its result unchanged. The amounts saved are
		// the already formatted values held in the fields.
		return AppContextManager.getBean(SettlementAccountDA.class).add(this);
	}

	/**
	 * Delete the SettlementAccount details in the database.
	 * 
	 * @return the result of the delete operation
	 */

	public boolean delete() {
		// Returns the DA's delete result for this instance as it is.
		return AppContextManager.getBean(SettlementAccountDA.class)
				.delete(this);
	}

	/**
	 * Updates SettlementAccount details in the database.
	 * 
	 * @return the result of the update operation
	 */

	public int update() {
		// Returns the DA's update result for this instance as it is.
		return AppContextManager.getBean(SettlementAccountDA.class)
				.update(this);
	}


}
