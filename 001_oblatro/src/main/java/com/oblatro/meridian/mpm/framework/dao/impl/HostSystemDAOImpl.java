/*
 * Resolves host systems by host ID and the time zone of a host's group, from two static maps
 * filled from the database together. Either public method triggers loadCache when its map is null;
 * loadCache reads every HOSTSYSTEM row keyed by host ID, then each host group's time zone from
 * HOSTGROUP joined to MARKETCENTRE keyed by host group ID. Unlike the other DAOs here,
 * cacheTimeout is not consulted, so a successful load is kept for the life of the class.
 * getTimeZoneForHostSystem goes through getHostSystemByName to find the group ID before reading
 * the time-zone map.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.HostSystemDAO;
import com.oblatro.meridian.mpm.framework.domain.HostGroup;
import com.oblatro.meridian.mpm.framework.domain.HostSystem;
import com.oblatro.meridian.mpm.framework.domain.impl.HostGroupImpl;
import com.oblatro.meridian.mpm.framework.domain.impl.HostSystemImpl;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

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
 * Data access object for HostSystem data
 */
@Repository
@Scope("prototype")
public class HostSystemDAOImpl extends BaseDaoImpl implements HostSystemDAO {
	
	private static final Logger LOGGER = Logger.getLogger(HostSystemDAOImpl.class);
	
	private static Map<String, HostSystem> hostSystemCache;
	
	/**
	 * Keys are host group IDs boxed as Long, matching the long returned by getHostGroupID.
	 */
	private static Map<Long, String> hostGroupTimeZoneCache;	
	
	private static final String SQL_SELECT_ALL_HOSTS = "select * from HOSTSYSTEM";
	
	private static final String SQL_SELECT_ALL_TIMEZONE = "select HOSTGROUPID, TIMEZONE from HOSTGROUP h join MARKETCENTRE m on (h.CENTREID = m.CENTREID)";
	
	private int initialCacheCapacity;
	
	public void setInitialCacheCapacity(int initialCacheCapacity) {
		this.initialCacheCapacity = initialCacheCapacity;
	}
	

	
	/**
	 * 
	 {@inheritDoc}
	 * @see com.oblatro.meridian.mpm.framework.dao.HostSystemDAO#getTimeZoneForHostSystem(java.lang.String)
	 */
	public String getTimeZoneForHostSystem(String hostSystemName) {
		// Check if the hostGroup cache exists
		if (hostGroupTimeZoneCache == null) {
			loadCache();
		}
		// Both maps are set in the same loadCache call, so the null check inside
		// getHostSystemByName does not load again here. Example: host H1 in group 7 gives the time
		// zone stored under 7L.
		long centreID = getHostSystemByName(hostSystemName).getHostGroupID();
		return (String) hostGroupTimeZoneCache.get(new Long(centreID));
	}	
	
	/**
	 * 
	 {@inheritDoc}
	 * @see com.oblatro.meridian.mpm.framework.dao.HostSystemDAO #getHostSystemByName(java.lang.String)
	 */
	public HostSystem getHostSystemByName(String hostSystemName) {
		
		LOGGER.info(MPMLogger.logGenericMessage(getClass().getName() + 
			".getHostSystemByName() - for host=" + hostSystemName));
		
		// Check if the hostSystem cache exists
		if (hostSystemCache == null) {
			loadCache();
		}
		return (HostSystem) hostSystemCache.get(hostSystemName);
	}

	/**
	 * Loads the host system and host group time zone caches; both are
	 * cleared again if loading fails.
	 */
	private void loadCache() {
		hostSystemCache = new HashMap<String, HostSystem>(initialCacheCapacity);
		hostGroupTimeZoneCache = new HashMap<Long, String>(initialCacheCapacity);
		
		try {
			// Cache host systems
			Object[] sqlArgs = new Object[0];
			RowMapper rowMapper = new HostSystemRowMapper();	
			// An empty argument array is passed because neither query has placeholders; the same
			// array is reused for the second query.
			List list = jdbcTemplate.query(SQL_SELECT_ALL_HOSTS, sqlArgs, rowMapper);
			// Add entries to the cache
			for (int i = 0; i < list.size(); i++) {
				HostSystem hostSystem = (HostSystem) list.get(i);
				// A duplicate HOSTID keeps the last row read.
				hostSystemCache.put(hostSystem.getHostID(), hostSystem);
			}
			
			// Cache host group time zones
			rowMapper = new HostGroupTimeZoneRowMapper();	
			list = jdbcTemplate.query(SQL_SELECT_ALL_TIMEZONE, sqlArgs, rowMapper);			
			// Add entries to the cache
			for (int i = 0; i < list.size(); i++) {
				HostGroup hostGroup = (HostGroup) list.get(i);
				Long centreID = new Long(hostGroup.getHostGroupID());
				String timeZone = hostGroup.getTimeZone();
				hostGroupTimeZoneCache.put(centreID, timeZone);
			}			
		}
		catch (Exception e) {
			LOGGER.info(MPMLogger.logSQLException(e.getMessage()));
			// Clearing both maps on any failure makes the next call to either public method
			// attempt a full reload.
			hostSystemCache = null;
			hostGroupTimeZoneCache = null;
		}		
	}
	
	//mapRow() secure hostsystem row mapper for HOSTSYSTEM table
	private static final class HostSystemRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Column names come from the HostSystem.Fields constants rather than literals.
			String hostID = rs.getString(HostSystem.Fields.HOSTID.getFieldName());
			String hostType = rs.getString(HostSystem.Fields.HOSTTYPE.getFieldName());
			long hostGroupID = rs.getLong(HostSystem.Fields.HOSTGROUPID.getFieldName());
			
			HostSystem hostSystem = new HostSystemImpl();
			hostSystem.setHostID(hostID);
			hostSystem.setHostType(hostType);
			hostSystem.setHostGroupID(hostGroupID);
			
			return hostSystem;
		}
	}
	
	//mapRow() row mapper for hostgroup and marketcentre
	private static final class HostGroupTimeZoneRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// HOSTGROUPID is stored as the group ID even though the local is named centreID; the
			// join on CENTREID only supplies the time zone.
			long centreID = rs.getLong("HOSTGROUPID");
			String timeZone = rs.getString("TIMEZONE");
			
			HostGroup hostGroup = new HostGroupImpl();
			hostGroup.setHostGroupID(centreID);
			hostGroup.setTimeZone(timeZone);			
			
			return hostGroup;
		}
	}	
		
}
