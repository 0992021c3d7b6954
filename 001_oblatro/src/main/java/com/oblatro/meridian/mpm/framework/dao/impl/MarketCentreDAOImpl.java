/*
 * Looks up market centres by currency code from a static map holding every MARKETCENTRE row.
 * getMarketCentreByCurrency reloads through loadCache when the map is null or older than
 * cacheTimeout, then reads it; loadCache replaces the map, fills it via MarketCentreRowMapper and
 * stamps the time.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.MarketCentreDAO;
import com.oblatro.meridian.mpm.framework.domain.MarketCentre;
import com.oblatro.meridian.mpm.framework.domain.impl.MarketCentreImpl;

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
 * MarketCentre DAO.
 * A Market Centre represents a geographic market and holds abstract information
 * about the market, namely working days and corresponding time zone.
 */
@Repository
@Scope("prototype")
public class MarketCentreDAOImpl extends BaseDaoImpl implements MarketCentreDAO {

	private static final String SQL_SELECT_ALL = "select * from MARKETCENTRE";
		
	/**
	 * Keyed by ISOCURRENCYCODE; when two centres share a currency, the row read last wins.
	 */
	private static Map<String, MarketCentre> cache;

	private static final Logger LOGGER = Logger.getLogger(MarketCentreDAOImpl.class);

	/**
	 * Per-instance capacity hint, used when this instance builds the shared map.
	 */
	private int initialCacheCapacity;

	private static long cacheUpdateTimeStamp = 0;

	public void setInitialCacheCapacity(int initialCacheCapacity) {
		this.initialCacheCapacity = initialCacheCapacity;		
	}
	
	/**
	 * 
	 {@inheritDoc}
	 * @see com.oblatro.meridian.mpm.framework.dao.MarketCentreDAO#getMarketCentreByCurrency(java.lang.String)
	 */
	public MarketCentre getMarketCentreByCurrency(String currency) {
		// Check if cache exists and hasn't timed out
		if (cache == null || cacheUpdateTimeStamp + cacheTimeout < System.currentTimeMillis()) {
			loadCache();
		}
		return cache.get(currency);
	}
	
	private synchronized void loadCache() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Populating MarketCentre cache...");
		}
		
		// The empty map is assigned before the query, so a failed load leaves it empty rather than
		// keeping the previous contents.
		cache = new HashMap<String, MarketCentre>(initialCacheCapacity);
		
		try { 
		//Select all market centre data.
		RowMapper rowMapper = new MarketCentreRowMapper();
		Object[] args = null;
		List marketCentres = jdbcTemplate.query(SQL_SELECT_ALL, args, rowMapper);
		 for (int i=0; i < marketCentres.size(); i++) {
			MarketCentre centre = (MarketCentre) marketCentres.get(i);
  		 	cache.put(centre.getCurrencyCode(), centre);
		 }
		}
		catch (Exception e) {
			LOGGER.error("getAllMarketCentre() - exception loading market centre data: ", e); 
		}
		
		// Stamped even after a failure, so lookups return null until the timeout elapses and the
		// next call retries.
		cacheUpdateTimeStamp = System.currentTimeMillis();
	}
	

	private static final class MarketCentreRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			MarketCentre marketCentre = new MarketCentreImpl();
			marketCentre.setMarketCentreID(rs.getInt("CENTREID"));
			marketCentre.setMarketName(rs.getString("CENTRENAME"));
			marketCentre.setCurrencyCode(rs.getString("ISOCURRENCYCODE"));
			marketCentre.setWorkingDays(rs.getString("WORKINGDAYS"));
			marketCentre.setTimezone(rs.getString("TIMEZONE"));
			return marketCentre;
		}
	}

}
