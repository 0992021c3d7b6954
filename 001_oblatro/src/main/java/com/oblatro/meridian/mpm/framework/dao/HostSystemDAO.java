package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.HostSystem;

/**
 * Interface for DAO class to retrieve host system information.
 *
 */
public interface HostSystemDAO extends DAO {

	/**
	 * Gets a host system for the name specified.
	 * 
	 * @param name the host system name
	 * @return HostSystem The host system or null if the host system is not found.
	 */
	HostSystem getHostSystemByName(final String name);
	
	/**
	 * Get the time zone name for the host system specified.
	 * 
	 * @param hostSystemName
	 * @return the time zone ID for the host system specified
	 */
	String getTimeZoneForHostSystem(String hostSystemName);

	
}
