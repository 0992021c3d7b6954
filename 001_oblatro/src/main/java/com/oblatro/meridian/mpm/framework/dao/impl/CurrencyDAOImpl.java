/*
 * Looks up currency records by ISO code from an in-memory map filled with every row of the
 * CURRENCY table. getCurrency loads the map on first use and reloads it once the timeout from
 * BaseDaoImpl has passed; loadCache builds a fresh map, fills it through CurrencyRowMapper and
 * stamps the load time. The map and stamp are static, so all instances share one cache, while the
 * initial capacity comes from whichever instance performs the load.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.CurrencyDAO;
import com.oblatro.meridian.mpm.framework.domain.Currency;
import com.oblatro.meridian.mpm.framework.domain.impl.CurrencyImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Currency data access object
 */
@Repository
@Scope("prototype")
public class CurrencyDAOImpl extends BaseDaoImpl implements CurrencyDAO {
	
	private static final String SQL_SELECT_ALL = "select * from CURRENCY";	
	
	private static final Logger LOGGER = Logger.getLogger(CurrencyDAOImpl.class);
	
	/**
	 * Keyed by ISO code; a duplicate code keeps the last row read.
	 */
	private static Map<String, Currency> currencyCache;
	
	private static long cacheUpdateTimeStamp = 0;
	
	private int initialCacheCapacity;
	
	public void setInitialCacheCapacity(int initialCacheCapacity) {
		this.initialCacheCapacity = initialCacheCapacity;
	}	
	

	/**
	 * 
	 {@inheritDoc}
	 * @see com.oblatro.meridian.mpm.framework.dao.CurrencyDAO#getCurrency(java.lang.String)
	 */
	public Currency getCurrency(String isoCode) {
		LOGGER.info("CurrencyDAOImpl.getCurrency() for isoCode=" + isoCode);
		// Check if the cache exists
		if (currencyCache == null) {
			loadCache();
		}
		// Check if the cache has timed out
		else if (cacheUpdateTimeStamp + cacheTimeout < System.currentTimeMillis()) {
			if (LOGGER.isDebugEnabled()) { 
				LOGGER.debug("Cache expired, reloading...");
			}	
			
			loadCache();
		}
		return (Currency) currencyCache.get(isoCode);		
	}

	/**
	 * Method to load the cache
	 */
	private synchronized void loadCache() {
		// Create a new cache
		currencyCache = new HashMap<String, Currency>(initialCacheCapacity);
		// The field already points at the new empty map here, so a failed query leaves an empty
		// cache rather than the previous one.
		try {
			// Get data from the database
			RowMapper rowMapper = new CurrencyRowMapper();
			Object[] args = null;
			List currencies = jdbcTemplate.query(SQL_SELECT_ALL, args, rowMapper);
			// Add entries to the cache
			for (int i = 0; i < currencies.size(); i++) {
				Currency ccy = (Currency) currencies.get(i); 
				currencyCache.put(ccy.getISOCode(), ccy);
			}
		}
		catch (Exception e) {
			LOGGER.error("CurrencyDAOImpl.getCurrency() exception retrieving currency: ", e);
		}
		
		// The stamp is set even after a failure, so the empty cache is kept until the timeout
		// passes and lookups return null meanwhile.
		cacheUpdateTimeStamp = System.currentTimeMillis();
	}

	/**
	 * Private class used to map data from a database row to a currency 
	 * object.
	 */
	private static final class CurrencyRowMapper implements RowMapper {
		
		/**
		 * {@inheritDoc}
		 */
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Currency ccy = new CurrencyImpl();
			ccy.setArithIndicator(rs.getString("ARITHINDICATOR"));
			ccy.setDescription(rs.getString("DESCRIPTION"));
			String isoCode = rs.getString("ISOCODE");
			ccy.setISOCode(isoCode);
			ccy.setCutoffAmount(rs.getString("CUTOFFAMOUNT"));
			ccy.setCutoffTime(rs.getString("CUTOFFTIME"));
			ccy.setMarketCentreID(rs.getInt("MARKETCENTREID"));
			ccy.setNextRunDate(rs.getString("NEXTRUNDATE"));
			ccy.setNumDecimal(rs.getInt("NUMDECIMAL"));
			ccy.setSpotRate(rs.getInt("SPOTRATE"));

			return ccy;
		}
	}	
	
}
