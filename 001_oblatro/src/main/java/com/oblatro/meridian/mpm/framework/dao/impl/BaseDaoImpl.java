/*
 * Shared base for the DAOs: holds a JdbcTemplate built from the injected DataSource and a cache
 * timeout that subclasses compare against load timestamps.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.DAO;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base data access object, implements DAO
 */
public abstract class BaseDaoImpl implements DAO {

	protected JdbcTemplate jdbcTemplate;
	
	/**
	 * Read as milliseconds, since subclasses add it to a currentTimeMillis stamp; at 0 a cache
	 * expires once the clock moves past its load time.
	 */
	protected int cacheTimeout;
	
	/**
	 * 
	 {@inheritDoc}
	 * @see com.oblatro.meridian.mpm.framework.dao.DAO#setDataSource(javax.sql.DataSource)
	 */
	public void setDataSource(DataSource ds) {
		jdbcTemplate = new JdbcTemplate(ds);
	}

	/**
	 * 
	 {@inheritDoc}
	 * @see com.oblatro.meridian.mpm.framework.dao.DAO#setCacheTimeout(int)
	 */
	public void setCacheTimeout(int cacheTimeout) {
		this.cacheTimeout = cacheTimeout;
	}	
	
}
