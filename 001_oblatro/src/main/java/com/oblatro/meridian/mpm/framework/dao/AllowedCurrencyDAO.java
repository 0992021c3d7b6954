package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;

/**
 * Interface for DAO class to retrieve allowed currency information for 
 * credit agents.
 */
public interface AllowedCurrencyDAO extends DAO {
	
	/**
	 * Is the currency allowed for the agent specified.
	 * 
	 * @param agentId the agent ID
	 * @param currencyCode the currency code for currency of transaction
	 * @param businessIndicator the business indicator
	 * @return boolean true if currency allowed for this agent, false if not
	 * @throws DataAccessException 
	 */
	boolean isAllowedCurrencyForAgent(final String agentId, 
			final String currencyCode, final String businessIndicator) throws DataAccessException;

}
