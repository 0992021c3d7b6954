package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;
import com.oblatro.meridian.mpm.framework.domain.Limit;

/**
 * Interface for DAO class to retrieve limit information.
 *
 */
public interface LimitDAO extends DAO {

	/**
	 * Gets a limit for the host currency and limit type specified.
	 * 
	 * @param host the host system
	 * @param currencyCode the currency code (A ISO 4217 currency code is expected. 
	 * It is not case sensitive)
	 * @param type the type (Either a DEBIT or CREDIT type limit)
	 * @return the limit for the host, currency and type
	 */
	Limit getLimitByHostCurrencyType(String host, String currencyCode, Limit.LimitType type) throws DataAccessException;

	
}
