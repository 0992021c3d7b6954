package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;

/**
 * Interface for DAO class to retrieve allowed third party payment
 * information for a host name and ISO 4217 currency code.
 */
public interface ThirdPartyPaymentDAO extends DAO {
	
	/**
	 * Get if the payment is allowed to a third party or not.
	 * 
	 * @param host
	 * @param currencyIsoCode the ISO 4217 currency code
	 * @param thirdPartyEnableFlag1 the third party enable flag for field57A - 57D
	 * @return if a third party payment is allowed
	 * @throws DataAccessException 
	 */
	public boolean isAllowableThirdParty(String host, String currencyIsoCode, String thirdPartyEnableFlag1)
		throws DataAccessException;
}
