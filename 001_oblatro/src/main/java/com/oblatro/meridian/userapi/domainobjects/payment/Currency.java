package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CurrencyDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

/**
 * Currency record. Its sort order uses the ISO code and description, while equals and hashCode are
 * inherited.
 */
public class Currency extends AbstractDomainObject implements Comparable {
    private String isoCode;
    private int customerId;
    private String description;
    private double spotRate;
    private int numberOfDecimals;
    private String multipleMessageCutOffTime;
    private String nextMultipleMessageRunDate;
    private String cutOffAmount;
    private long marketCenterId;

    /**
     * Returns the class name's hashcode as domain object identifier.
     *
	 * @return class name's hashcode 
	 */
	public long getDomainObjectIdentifier() {
	  // Identifies the type, not the instance: every Currency returns the same value.
	  return Currency.class.getName().hashCode();
	}

    /**
     * getting the ISO code
	 * @return String
	 */
	public String getIsoCode() {
		return isoCode;
	}

	/**
     * setting the ISO code
	 * @param isoCode
	 */
	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	/**
     * getting the Customer Id
	 * @return int
	 */
	public int getCustomerId() {
		return customerId;
	}

	/**
     * setting the Customer Id
	 * @param customerId
	 */
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	/**
     * getting the Description
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
     * setting the Description
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
     * getting the Spot Rate
	 * @return double
	 */
	public double getSpotRate() {
		return spotRate;
	}

	/**
     * setting the Spot Rate
	 * @param spotRate
	 */
	public void setSpotRate(double spotRate) {
		this.spotRate = spotRate;
	}

	/**
     * getting the number of Decimals
	 * @return int
	 */
	public int getNumberOfDecimals() {
		return numberOfDecimals;
	}

	/**
     * setting the number of Decimals
	 * @param numberOfDecimals
	 */
	public void setNumberOfDecimals(int numberOfDecimals) {
		this.numberOfDecimals = numberOfDecimals;
	}

	/**
     * getting the Multiple Message CutOffTime
	 * @return String
	 */
	public String getMultipleMessageCutOffTime() {
		return multipleMessageCutOffTime;
	}

	/**
     * setting the Multiple Message CutOffTime
	 * @param multipleMessageCutOffTime
	 */
	public void setMultipleMessageCutOffTime(String multipleMessageCutOffTime) {
		this.multipleMessageCutOffTime = multipleMessageCutOffTime;
	}

	/**
     * getting the Next MultipleMessageRunDate
	 * @return String
	 */
	public String getNextMultipleMessageRunDate() {
		return nextMultipleMessageRunDate;
	}

	/**
     * setting the Next MultipleMessageRunDate
	 * @param nextMultipleMessageRunDate
	 */
	public void setNextMultipleMessageRunDate(
			String nextMultipleMessageRunDate) {
		this.nextMultipleMessageRunDate = nextMultipleMessageRunDate;
	}

	/**
     * getting the Cut Off Amount
	 * @return String
	 */
	public String getCutOffAmount() {
		return cutOffAmount;
	}

	/**
     * setting the Cut Off Amount
	 * @param cutOffAmount
	 */
	public void setCutOffAmount(String cutOffAmount) {
		this.cutOffAmount = cutOffAmount;
	}

	/**
     * getting the Market Center Id
	 * @return long
	 */
	public long getMarketCenterId() {
		return marketCenterId;
	}

	/**
     * setting the Market Center Id
	 * @param marketCenterId
	 */
	public void setMarketCenterId(long marketCenterId) {
		this.marketCenterId = marketCenterId;
	}

	/**
	 * @param qbe
	 * @return DomainObject
	 */
    static public DomainObject read(QueryByExample qbe) {
    	return (DomainObject)(AppContextManager.getBean(CurrencyDA.class).read(qbe));
    }

	/**
	 * @param qbe
	 * @return Currency Collection
	 */
	static public Collection<Currency> find(QueryByExample qbe) {
		// An unchecked cast. The elements are assumed to be Currency, and a wrong type shows up
		// only when an element is used.
		return (Collection<Currency>) (AppContextManager
				.getBean(CurrencyDA.class).find(qbe));
	}

	/**
	 * Anything that is not a Currency sorts first. When the other side has no description, only
	 * the ISO codes are compared. Otherwise the key is "code - description", so "EUR - Euro" sorts
	 * before "USD - Dollar". A null isoCode on this side throws.
	 */
	public int compareTo(Object o) {
    	if (!(o instanceof Currency))
    		return -1;

    	Currency objCurrency = (Currency)o;
    	if (objCurrency.getDescription() == null)
    		return this.isoCode.compareTo(objCurrency.getIsoCode());
    	// A null description on this side becomes the text "null" in the key.
    	String thisCodeDescription = this.isoCode + " - " + this.description;
    	String objCodeDescription = objCurrency.isoCode + " - " + objCurrency.description;

		return thisCodeDescription.compareTo(objCodeDescription);
	}
}
