/*
 * Holds one account's actual balance, shadow balance and lower threshold as BigDecimal amounts in
 * minor currency units, alongside holder, bank and host details. The static read and find methods
 * and the update method pass the work to the ShadowAccountDA bean, looked up through
 * AppContextManager on each call. The getFormatted methods turn each stored amount into a
 * major-unit double using the currency's default fraction digits, so currency must be set before
 * any of them is called.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.ShadowAccountDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ShadowAccount extends AbstractDomainObject {

	private String holderName;
	private String accountNumber;
	private String holdingBankBIC;
	private long queryId;
	private BigDecimal actualBalance;
	private BigDecimal shadowBalance;
	private BigDecimal lowerThreshold;
	private String currency;
	private String hostId;

	public ShadowAccount() {
	}

	@Override
	public long getDomainObjectIdentifier() {
		// Returns the Class object's identity hash, which the language does not fix across JVM
		// runs, so this value is not stable from one run to the next.
		return ShadowAccount.class.hashCode();
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getHoldingBankBIC() {
		return holdingBankBIC;
	}

	public void setHoldingBankBIC(String holdingBankBIC) {
		this.holdingBankBIC = holdingBankBIC;
	}

	public long getQueryId() {
		return queryId;
	}

	public void setQueryId(long queryId) {
		this.queryId = queryId;
	}

	public BigDecimal getActualBalance() {
		return actualBalance;
	}

	public void setActualBalance(BigDecimal actualBalance) {
		this.actualBalance = actualBalance;
	}

	public BigDecimal getShadowBalance() {
		return shadowBalance;
	}

	public void setShadowBalance(BigDecimal shadowBalance) {
		this.shadowBalance = shadowBalance;
	}

	public BigDecimal getLowerThreshold() {
		return lowerThreshold;
	}

	public void setLowerThreshold(BigDecimal lowerThreshold) {
		this.lowerThreshold = lowerThreshold;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 *
	 * This is a convenience method that returns the first database item found
	 * for this domain object type based upon the query-by-example that is
	 * passed.
	 *
	 * @param qbe
	 *            the example that is used to match the returned objects
	 *            against.
	 *
	 * @return The matching DomainObject
	 *
	 * @see DomainObject
	 * @see QueryByExample
	 */
	public static DomainObject read(final QueryByExample qbe) {

		return AppContextManager.getBean(ShadowAccountDA.class).read(qbe);
	}

	/**
	 * The DA result is cast unchecked to a ShadowAccount collection, so an element of another type
	 * would only fail later, where it is read as a ShadowAccount.
	 */
	public static Collection<ShadowAccount> find(final QueryByExample qbe) {
		return (Collection<ShadowAccount>) AppContextManager.getBean(
				ShadowAccountDA.class).find(qbe);
	}

	@Override
	public int update() {
		// Passes this object to the DA bean and returns the row count that the bean reports.
		int iNumRowsAffected = AppContextManager.getBean(ShadowAccountDA.class).update(this);
		return iNumRowsAffected;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// BigDecimal values are immutable, so if the copy shares them with the original, setters
		// on one copy cannot change the other's amounts.
		ShadowAccount newMe = (ShadowAccount) super.clone();
		return newMe;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("updateDateTime", getUpdateDateTime())
				.append("actualBalance", actualBalance)
				.append("currency", currency)
				.append("shodowBalance", shadowBalance)
				.append("holdingBankBIC", holdingBankBIC)
				.append("domainObjectIdentifier", getDomainObjectIdentifier())
				.append("hostId", hostId)
				.append("holderName", holderName)
				.append("queryId", queryId)
				.append("lowerThreshold", lowerThreshold)
				.append("accountNumber", accountNumber)
				.append("id", getId())
				.toString();
	}

	/**
	 * Divides actualBalance by 10 to the power of the currency's default fraction digits; with 2
	 * digits, 12345 becomes 12345 / 100 = 123.45. Division by a power of ten always terminates, so
	 * divide needs no rounding mode. A negative digit count makes pow throw ArithmeticException,
	 * and a null actualBalance throws NullPointerException.
	 */
	public double getFormattedActualBalance(){
		int fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
		BigDecimal minorToMajorBigDecimal = new BigDecimal(10);
		minorToMajorBigDecimal = minorToMajorBigDecimal.pow(fractionUnits);
		BigDecimal objAmount = this.actualBalance.divide(minorToMajorBigDecimal);
		return objAmount.doubleValue();
	}

	/**
	 * Uses the same scaling as getFormattedActualBalance, applied to shadowBalance.
	 */
	public double getFormattedShadowBalance(){
		int fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
		BigDecimal minorToMajorBigDecimal = new BigDecimal(10);
		minorToMajorBigDecimal = minorToMajorBigDecimal.pow(fractionUnits);
		BigDecimal objAmount = this.shadowBalance.divide(minorToMajorBigDecimal);
		return objAmount.doubleValue();
	}
	/**
	 * Applies the same scaling to lowerThreshold; a null threshold throws NullPointerException.
	 */
	public double getFormattedLowerThreshold(){
		int fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
		BigDecimal minorToMajorBigDecimal = new BigDecimal(10);
		minorToMajorBigDecimal = minorToMajorBigDecimal.pow(fractionUnits);
		BigDecimal objAmount = this.lowerThreshold.divide(minorToMajorBigDecimal);
		return objAmount.doubleValue();
	}

	/**
	 * Builds a sample account with every field set, clones it and prints the copy, which runs
	 * clone and toString without touching the DA beans.
	 */
	public static void main(String[] _args) throws Exception {

		ShadowAccount testMe = new ShadowAccount();
		testMe.setId(1001l);
		testMe.setAccountNumber("112233");
		testMe.setActualBalance(new BigDecimal(100));
		testMe.setCurrency("USD");
		testMe.setHolderName("SAMPLE HOLDER");
		testMe.setHoldingBankBIC("PTSA");
		testMe.setHostId("MPM");
		testMe.setLowerThreshold(new BigDecimal(10));
		testMe.setQueryId(1);
		testMe.setShadowBalance(new BigDecimal(50));
		testMe.setUpdateDateTime(new Date());

		ShadowAccount newTestMe = (ShadowAccount) testMe.clone();

		System.out.println(newTestMe);
	}
}
