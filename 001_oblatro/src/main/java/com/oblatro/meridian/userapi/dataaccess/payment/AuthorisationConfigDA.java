package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.payment.AuthorisationConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * The Data Access Layer object to read the AUTHORISATION_CONFIG table.
 */
@Repository
public class AuthorisationConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
	
	/**
	 * Version-control keyword string. It is not used by the code shown.
	 */
	public static final String _revision = "$Id: AuthorisationConfigDA.java,v 1.4 2014-09-30 10:40:36 jdoe Exp $";
	private static final Logger logger = Logger.getLogger(AuthorisationConfigDA.class);

	/**
	 * Every filter value is bound by position. The customer id comes first, then the host id, and
	 * callers add further conditions after this.
	 */
	private static final String BASIC_SQL	= ""
			+ "SELECT ID, HOSTGROUPID, HOSTID, BUSINESSENTITY, NETWORK, MESSAGETYPE, CURRENCY, THRESHOLDAMOUNT, "
			+ "DESTINATIONADDRESS, AUTHORISATIONQUEUE, PR.CUSTOMERID, LOCAL_INSTRUMENT_CODE "
			+ "FROM AUTHORISATION_CONFIG PR, "
			+ "MARKETCENTRE MC "
			+ "WHERE PR.CUSTOMERID = ? " 
			+ "AND HOSTGROUPID = (SELECT HOSTGROUPID FROM HOSTSYSTEM WHERE HOSTID=?) "
			+ "AND MC.CENTREID=(SELECT CENTREID FROM HOSTGROUP WHERE HOSTGROUPID = PR.HOSTGROUPID)";

	private static final String NETWORK_SQL	= ""
			+ "SELECT ID, HOSTGROUPID, HOSTID, BUSINESSENTITY, NETWORK, MESSAGETYPE, CURRENCY, THRESHOLDAMOUNT, "
			+ "DESTINATIONADDRESS, AUTHORISATIONQUEUE, CUSTOMERID, LOCAL_INSTRUMENT_CODE "
			+ "FROM AUTHORISATION_CONFIG "
			+ "WHERE NETWORK = ? "
			+ "AND MESSAGETYPE = ? "
			+ "AND HOSTID = ?";

	private static final String BUSINESSENTITY_SQL	= ""
			+ "SELECT ID, HOSTGROUPID, HOSTID, BUSINESSENTITY, NETWORK, MESSAGETYPE, CURRENCY, THRESHOLDAMOUNT, "
			+ "DESTINATIONADDRESS, AUTHORISATIONQUEUE, CUSTOMERID, LOCAL_INSTRUMENT_CODE "
			+ "FROM AUTHORISATION_CONFIG "
			+ "WHERE BUSINESSENTITY = ?";
	
	private static final String MESSAGETYPE_SQL	= ""
			+ "SELECT ID, HOSTGROUPID, HOSTID, BUSINESSENTITY, NETWORK, MESSAGETYPE, CURRENCY, THRESHOLDAMOUNT, "
			+ "DESTINATIONADDRESS, AUTHORISATIONQUEUE, CUSTOMERID, LOCAL_INSTRUMENT_CODE "
			+ "FROM AUTHORISATION_CONFIG "
			+ "WHERE NETWORK = ? "
			+ "AND MESSAGETYPE = ?";

	/**
	 * This method returns the {@link AuthorisationConfig} objects for customer 1
	 * matching the host and network of the specified query bits.
	 * @param qbe the query bits to be used for the find statement.
	 * @return A collection of {@link AuthorisationConfig} objects.
	 */
	public Collection<AuthorisationConfig> find(final QBEAuthorisationConfig qbe) {
		// Columns are bound in order: customer id, host id, network.
		String sql = BASIC_SQL + " AND PR.NETWORK = ?";

		debug("SQL is: " + sql);

	        Object[] args = new Object[] {
			     1,
			     qbe.getHostId(),
			     qbe.getNetwork()
	        };
		Collection<AuthorisationConfig> oList	= (Collection<AuthorisationConfig>) getJdbcTemplate().query(sql, args, (RowMapper) this);

		
		return oList;
	}

	public Collection<AuthorisationConfig> find(final QBEAuthorisationConfigByMessageType qbe) {
		// Matches on network and message type across all hosts and customers.
		String sql	= MESSAGETYPE_SQL;

		debug("SQL is: " + sql);

		Object[] args	= {
				qbe.getNetwork(),
				qbe.getMessageType()};

		Collection<AuthorisationConfig> oList	= (Collection<AuthorisationConfig>) getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}

	public Collection<AuthorisationConfig> find(final QBEAuthorisationConfigByNetwork qbe) {
		// Unlike the host-group query, this matches the exact HOSTID only.
		String sql	= NETWORK_SQL;

		debug("SQL is: " + sql);

		Object[] args	= {
				qbe.getNetwork(),
				qbe.getMessageType(),
				qbe.getHostId()
		};

		Collection<AuthorisationConfig> oList	= (Collection<AuthorisationConfig>) getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}
	public Collection<AuthorisationConfig> find(final QBEAuthorisationConfigByBusinessEntity qbe) {
		String sql	= BUSINESSENTITY_SQL;

		debug("SQL is: " + sql);

		Object[] args	= {
				qbe.getBusinessEntity()};

		Collection<AuthorisationConfig> oList	= (Collection<AuthorisationConfig>) getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}
	
	/**
	 * Used by a JdbcTemplate to map the SQL result set to a domain object.
	 * @param jdbcResultSet the SQL result set.
	 * @return the marshalled object.
	 * @throws SQLException Data access errors.
	 */
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// The result set starts before its first row. Only the first row is mapped, and an empty
		// result gives null.
		boolean dataPresent		= jdbcResultSet.next();
		AuthorisationConfig domainObject	= null;
		
		if (dataPresent) {
			domainObject		= (AuthorisationConfig) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}
	
	/**
	 * Used by a JdbcTemplate to map one row of the SQL result set column
	 * values to a domain object.
	 * @param jdbcResultSet the ResultSet to map (pre-initialized for the current row).
	 * @param index the number of the current row
	 * @return the result object for the current row.
	 * @throws SQLException Data access errors.
	 */
	public Object mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}
	
	/**
	 * Marshalls the SQL resultset to a domain object.
	 * @param jdbcResultSet the sql resultset.
	 * @return the sql object
	 * @throws SQLException
	 */
	private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {
		AuthorisationConfig domainObject	= new AuthorisationConfig();
		// getInt, getLong and getDouble return 0 for SQL NULL, so a null customer id, host group
		// or threshold becomes 0.
		domainObject.setCustomerId(jdbcResultSet.getInt("CUSTOMERID"));
		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setHostGroup(jdbcResultSet.getLong("HOSTGROUPID"));
		domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
		domainObject.setBusinessEntity(jdbcResultSet.getString("BUSINESSENTITY"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		domainObject.setMessageType(jdbcResultSet.getString("MESSAGETYPE"));
		domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));
		domainObject.setDestinationAddress(jdbcResultSet.getString("DESTINATIONADDRESS"));
		domainObject.setLocalInstrumentType(jdbcResultSet.getString("LOCAL_INSTRUMENT_CODE"));
		domainObject.setAuthorisationQueue(jdbcResultSet.getString("AUTHORISATIONQUEUE"));
		// The threshold is read as a double, so decimal amounts may be rounded.
		domainObject.setThresholdAmount(jdbcResultSet.getDouble("THRESHOLDAMOUNT"));		
		return domainObject;
	}
	
	/**
	 * Logs the message at debug level, prefixed with the name of the calling find method.
	 */
	private void debug(String s) {
		if (logger.isDebugEnabled()) {
			// The stack trace at index 3 names debug's caller's caller: getStackTrace, then debug,
			// then find. This only holds when debug is called directly from the method to be
			// named.
			logger.debug("Method " + Thread.currentThread().getStackTrace()[3].getMethodName() + ": " + s);
		}
	}
}
