/*
 * Fetches one payment limit for a host, currency and limit type with a parameterised query on
 * LOWHIGHPAYMENTAMOUNTS, mapping the row through LimitRowMapper. There is no cache: each call
 * queries the database, and any failure is rethrown as the logging DataAccessException.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.LimitDAO;
import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;
import com.oblatro.meridian.mpm.framework.domain.Limit;
import com.oblatro.meridian.mpm.framework.domain.impl.LimitImpl;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Payment Limit data access object
 */
@Repository
@Scope("prototype")
public class LimitDAOImpl extends BaseDaoImpl implements LimitDAO {
	
	private static final Logger LOGGER = Logger.getLogger(LimitDAOImpl.class);
	
	/**
	 * Placeholders bind in order host ID, currency, limit type code, matching sqlArgs.
	 */
	private static final String SQL_SELECT_BY_HOST_CURRENCY_TYPE = "select * from LOWHIGHPAYMENTAMOUNTS where HOSTID=? and CURRENCY=? and LIMITTYPE=?";
		
	/**
	 * @see com.oblatro.meridian.mpm.framework.dao.LimitDAO#
	 * getLimitByHostCurrencyType(java.lang.String, java.lang.String, 
	 * com.oblatro.meridian.mpm.framework.domain.Limit.LimitType)
	 */
	public Limit getLimitByHostCurrencyType(String hostID, String currency, Limit.LimitType limitType) throws DataAccessException {
		// This log call reads limitType before the try block, so a null limitType throws
		// NullPointerException unwrapped.
		LOGGER.info(MPMLogger.logGetLimit(hostID, currency, limitType.getLimitType()));
		try {
			Object[] sqlArgs = { hostID, currency, limitType.getLimitType() };	
			RowMapper rowMapper = new LimitRowMapper();
			// queryForObject expects exactly one row; zero or several rows make Spring throw,
			// which the catch wraps in DataAccessException.
			return (Limit) jdbcTemplate.queryForObject(SQL_SELECT_BY_HOST_CURRENCY_TYPE, sqlArgs, rowMapper);					
		}
		catch (Exception e) {
			throw new DataAccessException(e);
		}	
	}	
	
	//mapRow() payment limit row mapper for LOWHIGHPAYMENTAMOUNTS table
	private static final class LimitRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Limit limit = new LimitImpl();
			limit.setID(rs.getInt("ID"));
			limit.setHostID(rs.getString("HOSTID"));
			limit.setBusinessEntity(rs.getString("BUSINESSENTITY"));
			limit.setCurrency(rs.getString("CURRENCY"));
			
			// The stored LIMITTYPE string is matched against the two enum codes; any other value
			// leaves setLimitType uncalled.
			if (Limit.LimitType.LOWER_LIMIT.getLimitType().equals(rs.getString("LIMITTYPE"))) {
				limit.setLimitType(Limit.LimitType.LOWER_LIMIT);
			}
			
			else if (Limit.LimitType.UPPER_LIMIT.getLimitType().equals(rs.getString("LIMITTYPE"))) {
				limit.setLimitType(Limit.LimitType.UPPER_LIMIT);
			}
			
			limit.setLimitAmount(rs.getLong("LIMITAMOUNT"));
			
			return limit;
		}
	}
}
