package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.MarketCentre;

/**
 * Interface for DAO class to retrieve Market Centre information.
 *
 */
public interface MarketCentreDAO extends DAO {

	/**
	 * Gets a Market Centre for the currency code specified.
	 * 
	 * @param currencyCode the currency code (A ISO 4217 currency code is expected. 
	 * It is not case sensitive)
	 * @return marketCentre the marketCentre for the currency or null if a market centre not found 
	 */
	MarketCentre getMarketCentreByCurrency(String currencyCode);
	


}
