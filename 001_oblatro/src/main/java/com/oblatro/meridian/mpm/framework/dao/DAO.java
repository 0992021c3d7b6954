package com.oblatro.meridian.mpm.framework.dao;

import javax.sql.DataSource;

/**
 * The interface is the base interface for all DAO classes.
 */
public interface DAO {
	
	/**
	 * set the JDBC datasource
	 * @param dataSource JDBC Data Source
	 */
	void setDataSource(DataSource dataSource);
	
	/**
	 * set the cache time out in milliseconds
	 * @param cacheTimeoutMs timeout in milliseconds
	 */
	public void setCacheTimeout(int cacheTimeoutMs);

}
