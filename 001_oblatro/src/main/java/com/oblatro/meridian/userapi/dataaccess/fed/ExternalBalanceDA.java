/*
 * Reads and updates rows of the EXTERNALBALANCE table through the JDBC template from
 * AbstractDataAccess. find selects rows by balance id and maps each through mapRow, read narrows
 * that list to one balance or null, and update rewrites amount and description for an id. mapRow
 * and extractData both build objects through mapResultSetToObject, so a column change there
 * reaches each query here.
 */
package com.oblatro.meridian.userapi.dataaccess.fed;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.fed.ExternalBalance;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * ExternalBalance DA.
 */
@Repository
public class ExternalBalanceDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

    private static final Logger logger = Logger.getLogger(ExternalBalanceDA.class);

    private final String UPDATE_SQL = "UPDATE EXTERNALBALANCE SET BALANCEAMOUNT = ?, DESCRIPTION = ? WHERE BALANCEID = ?";

	private final String BASIC_SQL = "SELECT BALANCEID, BALANCEAMOUNT, DESCRIPTION FROM EXTERNALBALANCE";
	private final String BY_BALANCEID = " BALANCEID = ?";
	private final String WHERE = " WHERE";
	private final String AND = " AND";

	@Override
	public int update(DomainObject domainObject) {
		ExternalBalance externalBalance = (ExternalBalance) domainObject;

		// Argument order must match the placeholders in UPDATE_SQL: amount, description, then the
		// id in the WHERE clause; the returned count is the number of rows changed, 0 when no row
		// has that id.
		final Object[] args = { externalBalance.getBalanceAmount(), externalBalance.getDescription(),
				externalBalance.getBalanceId() };

		return getJdbcTemplate().update(UPDATE_SQL, args);
	}
	
	public Collection<ExternalBalance> find(QBEExternalBalanceByBalanceId qbe) {
		// Gives SELECT BALANCEID, BALANCEAMOUNT, DESCRIPTION FROM EXTERNALBALANCE WHERE BALANCEID
		// = ?, since each piece carries its own leading space.
		String sql = BASIC_SQL + " WHERE" + BY_BALANCEID;

		Object[] args = { qbe.getBalanceId() };

		Collection<ExternalBalance> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return c;
	}

	public DomainObject read(QBEExternalBalanceByBalanceId qbe) {
		Collection<ExternalBalance> rows = find(qbe);
        // An empty result gives null; with several rows a warning is logged and the first row the
        // query returned is used, which with no ORDER BY depends on the database.
        if (rows.size() < 1) {
            return null;
        } else {
            if (rows.size() > 1) {
                logger.warn(getClass().getName() + ".read(QBEExternalBalanceByBalanceId): retrieved a list containing "
                                            + rows.size() + " entries for BalanceId " + qbe.getBalanceId()
                                            + " when only one was expected. The first entry will be used.");
            }
            return rows.iterator().next();
        }
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// Advances once, so only the first row is mapped; further rows are ignored and an empty
		// result gives null.
		boolean dataPresent = jdbcResultSet.next();
		ExternalBalance domainObject = null;
		if (dataPresent) {
			domainObject = (ExternalBalance) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		ExternalBalance domainObject = new ExternalBalance();
		domainObject.setBalanceId(jdbcResultSet.getString("BALANCEID"));		
		domainObject.setBalanceAmount(jdbcResultSet.getBigDecimal("BALANCEAMOUNT"));
		domainObject.setDescription(jdbcResultSet.getString("DESCRIPTION"));
		 		
		return domainObject;
	}

}
