package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.AllowedCurrencyDAO;
import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;
import com.oblatro.meridian.mpm.framework.domain.AllowedCurrency;
import com.oblatro.meridian.mpm.framework.domain.impl.AllowedCurrencyImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data access object for Allowed Currency data
 */
@Repository
@Scope("prototype")
public class AllowedCurrencyDAOImpl extends BaseDaoImpl implements AllowedCurrencyDAO {


	private static final Logger LOGGER = Logger.getLogger(AllowedCurrencyDAOImpl.class);
		
	/**
	 * Static, so all prototype instances share one cache; the lock in each instance's methods is
	 * per instance, not per class.
	 */
	private static List<String> allowedCurrencyCache;

	private static long cacheUpdateTimeStamp = 0;

	private static final String SQL_SELECT_ALL = "select HOSTID, BUSINESSENTITY, CURRENCY, CORRESPONDENT from ALLOWEDCURRENCIES";
	
	
	/**
	 * Method to load cache
	 */
	private synchronized void loadCache() {
		// Create a new cache
		allowedCurrencyCache = new ArrayList<String>();
		// Get data from the database
		RowMapper rowMapper = new AllowedCurrencyRowMapper();
		// Null args run the statement unparameterised.
		Object[] args = null;
		List allowedCcys = jdbcTemplate.query(SQL_SELECT_ALL, args, rowMapper);
		// Add entries to the cache
		for (int i = 0; i < allowedCcys.size(); i++) {
			AllowedCurrency allowedCcy = (AllowedCurrency) allowedCcys.get(i);
			// Keys are plain concatenations with no separator, so host "AB" with currency "CUSD"
			// and host "ABC" with "USD" give the same key.
			String key = allowedCcy.getHostID() + allowedCcy.getCurrency() + allowedCcy.getCorrespondent();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Caching allowed currency key: " + key);
			}			
			allowedCurrencyCache.add(key);
		}
		
		// Set only after the query returns; if the query throws, the cache stays as a new empty
		// list and the next call skips loading until the timeout passes.
		cacheUpdateTimeStamp = System.currentTimeMillis();		
	}
	
	/**
	 * Method to check if a currency is an allowed currency given a hostID
	 * and agent.
	 */
	public boolean isAllowedCurrencyForAgent(String hostID, String currency, String agent) throws DataAccessException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("cacheUpdateTimeStamp=" + cacheUpdateTimeStamp);
			LOGGER.debug("cacheTimeOut=" + cacheTimeout);
			LOGGER.debug("System timestamp=" + System.currentTimeMillis());
		}
		
		// Check if the cache exists
		if (allowedCurrencyCache == null) {
			// Make cache population thread safe
			synchronized(this) {
				// Checked again inside the lock because another thread may have loaded the cache
				// while this one waited.
				if (allowedCurrencyCache == null) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Loading cache...");
					}
					loadCache();
				}
			}
		}
		// Check if the cache has timed out
		else if (cacheUpdateTimeStamp + cacheTimeout < System.currentTimeMillis()) {
			// Make cache population thread safe
			synchronized(this) {
				// Rechecked under the lock so threads queued behind a reload do not reload again.
				if (cacheUpdateTimeStamp + cacheTimeout < System.currentTimeMillis()) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Cache expired, reloading...");
					}	
					
					loadCache();
				}
			}
		}

		// Check if the agent is allowed the currency
		StringBuilder key = new StringBuilder();
		key.append(hostID);
		key.append(currency);
		// Built in the same host, currency, correspondent order as the keys in loadCache; a null
		// argument appends the text "null".
		key.append(agent);
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Checking for allowed currency for key: " + key);
		}
		
		if (allowedCurrencyCache.contains(key.toString())) {
			return true;
		}

		// Key not found for any given host id
		return false;
		
	}

	//mapRow() - row mapper for AllowedCurrency table 
	private static final class AllowedCurrencyRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			AllowedCurrency allowedCcy = new AllowedCurrencyImpl();
			allowedCcy.setHostID(rs.getString("HOSTID"));			
			allowedCcy.setCurrency(rs.getString("CURRENCY"));
			allowedCcy.setCorrespondent(rs.getString("CORRESPONDENT"));
			return allowedCcy;
		}
	}

}
