package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.Currency;

/**
 * Interface for DAO class to retrieve Currency information.
 */
public interface CurrencyDAO extends DAO {

	/**
	 * Gets a Currency for the currency code specified.
	 * 
	 * @param currencyCode the currency code (A ISO 4217 currency code is expected. 
	 * It is not case sensitive)
	 * @return currency The currency or null if the currency code not found.
	 */
	Currency getCurrency(String currencyCode);
}
