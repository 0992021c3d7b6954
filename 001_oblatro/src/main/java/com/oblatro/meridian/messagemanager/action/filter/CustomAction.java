/*
 * Static helpers that fetch a Spring JdbcTemplate from the user's EjbConfig and run SQL through
 * it, logging failures instead of throwing them. CustomActionFilter builds its message lookups on
 * these two methods.
 */
package com.oblatro.meridian.messagemanager.action.filter;

import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class CustomAction
{
	/** revision identifier of this file */
	public static final String _revision = "$Id: CustomAction.java,v 1.2 2011-04-13 14:22:32 devuser Exp $";

	// Log4j logger
	private final static Logger logger = Logger.getLogger(CustomAction.class);

	/**
	 * Execute a SQL statement
	 *
	 * @param strQuery
	 * @param user
	 * @return
	 */
	static public List returnQueryResults(final String strQuery,final User user)
	{
		// The config lookup is outside the try block, so exceptions from it reach the caller; only
		// SQL errors are caught.
		final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		final JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		List results = null;

		try
		{
			// Returns one map per row, keyed by column name. On DataAccessException the error is
			// logged and null is returned.
			results = jt.queryForList(strQuery);
		} catch (final DataAccessException e)
		{
			logger.error("CustomAction.returnQueryResults(): Error executing SQL statement, " + strQuery, e);
		}

		return results;
	}

	/**
	 * Get an instance of JdbcTemplate for the supplied User
	 *
	 * @param user
	 * @return
	 */
	static public JdbcTemplate getJdbcTemplate(final User user)
	{
		JdbcTemplate jt = null;

		try
		{
			// Any RuntimeException from the config lookup is logged, and null is returned in place
			// of a template.
			final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
			jt = ejbConfig.getJdbcTemplate();
		} catch (final RuntimeException e)
		{
			logger.error("CustomAction.returnQueryResults(): Error getting JdbcTemplate for user, "+user.getUsername() , e);
		}

		return jt;
	}
}
