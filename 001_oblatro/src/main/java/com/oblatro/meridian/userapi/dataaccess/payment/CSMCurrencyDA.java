/*
 * Reads and writes rows of the CSM_CURRENCY table, each pairing a CSM name with a currency ISO
 * code, through Spring's JdbcTemplate. find returns every row for a CSM name compared without
 * regard to case, using this class as the RowMapper, while read fetches at most one row by id with
 * this class as the ResultSetExtractor; both build objects in mapResultSetToObject. add inserts
 * with a database-generated key and stores it on the passed object, and delete removes rows by CSM
 * name.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMCurrency;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class CSMCurrencyDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(CSMCountryDA.class);
	/**
	 * Both queries append a WHERE clause to this, and mapResultSetToObject reads these three
	 * columns by name.
	 */
	private static final String BASIC_SQL = "SELECT CSM_CURRENCY_ID,CSM_NAME,CURRENCY_ISOCODE FROM CSM_CURRENCY";
	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;

	static {
		// The finished text binds name, ISO code and id by position, which is the order update
		// uses for its arguments.
		String sql = "UPDATE CSM_CURRENCY SET ";
		sql += " CSM_NAME=?,";
		sql += " CURRENCY_ISOCODE=?";
		sql += " WHERE CSM_CURRENCY_ID=?";

		UPDATE_SQL = sql;
	}

	static {
		// add rewrites the {COL:...} and {SEQ:...} markers with SqlSequence.translateSql for the
		// current database vendor before the statement is prepared.
		ADD_SQL = "INSERT INTO CSM_CURRENCY ({COL:CSM_CURRENCY_ID},CSM_NAME,CURRENCY_ISOCODE) VALUES ({SEQ:SEQ_CSM_CURRENCY},?,?)";
	}

	static {
		// Every currency row of the CSM is removed, not only the one belonging to the object
		// passed to delete.
		DELETE_SQL = "DELETE FROM CSM_CURRENCY WHERE CSM_NAME=?";

	}

	/**
	 * Retrieves Currencies for a CSM
	 * 
	 * @return List of all the Currencies matching the specified criteria
	 */
	@SuppressWarnings("unchecked")
	public List<CSMCurrency> find(final QBECSMCurrency qbe) {
		final String sql = BASIC_SQL + " WHERE UPPER(CSM_NAME) = ?";
		logger.debug("SQL is: " + sql);
		
		// Uppercase the CSM name to match UPPER(CSM_NAME).
		String csm = qbe.getCsmName();
		// A null name is left null and binds SQL NULL, which matches no row, so the list is then
		// empty.
		if(csm != null) {
			csm = csm.toUpperCase();
		}
		
		// For example, a name of "acme" is sent as "ACME" and finds rows stored as "Acme" or
		// "ACME".
		final Object[] args = new String[] { csm };

		final List<CSMCurrency> oList = (List<CSMCurrency>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * Retrieves currency for a CSM
	 * 
	 * @return Currency object for the specified CSM CurrencyId
	 */
	public DomainObject read(final QBECSMCurrency qbe) {
		final String sql = BASIC_SQL + " WHERE CSM_CURRENCY_ID = ?";
		logger.debug("SQL is: " + sql);
		final Object[] args = { qbe.getCsmCurrencyId() };

		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Extract the results from the result set into a CSM Currency domain object
	 * 
	 * @param jdbcResultSet
	 *            The Java SQL result set to be extracted
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet)
			throws SQLException, DataAccessException {
		// Moves to the first row only; extra rows are not read, and with no row the result is
		// null.
		final boolean dataPresent = jdbcResultSet.next();
		CSMCurrency domainObject = null;
		if (dataPresent) {
			domainObject = (CSMCurrency) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	/**
	 * Map the results to an CSM Currency domain object
	 * 
	 * @param jdbcResultSet
	 *            The Java SQL result set to be mapped
	 */
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int index)
			throws SQLException {
		// Called by JdbcTemplate for each row, with the results collected in order into the list
		// find returns.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param jdbcResultSet
	 * @return domain object with the result set applied
	 * @throws SQLException
	 */
	private Object mapResultSetToObject(final ResultSet jdbcResultSet)
			throws SQLException {

		final CSMCurrency domainObject = new CSMCurrency();

		domainObject
				.setCsmCurrencyId(jdbcResultSet.getLong("CSM_CURRENCY_ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setCurrencyIsocode(jdbcResultSet.getString("CURRENCY_ISOCODE"));

		return domainObject;
	}

	@Override
	public long add(final DomainObject domainObject) {
		final CSMCurrency newDomainObject = (CSMCurrency) domainObject;

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = { newDomainObject.getCsmName(), newDomainObject.getCurrencyIsocode() };
		final int[] type = new int[args.length];
		// unknown SQL type for every parameter
		Arrays.fill(type, Integer.MIN_VALUE);

		final String sql = SqlSequence.translateSql(ADD_SQL, this
				.getDatabaseVendor());
		final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		// Asking only for CSM_CURRENCY_ID leaves one generated value, which getKey needs in order
		// to return a single number.
		preparedStatementCreatorFactory
				.setGeneratedKeysColumnNames(new String[] { "CSM_CURRENCY_ID" });
		final KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory
				.newPreparedStatementCreator(args), keyHolder);

		// The key is stored with setId on the object passed in, so the caller sees it after add
		// returns.
		final long newId = ((Number) keyHolder.getKey()).longValue();
		newDomainObject.setId(newId);

		return newId;
	}

	@Override
	public int update(final DomainObject domainObject) {
		final CSMCurrency newDomainObject = (CSMCurrency) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = { newDomainObject.getCsmName(),
				newDomainObject.getCurrencyIsocode(),
				newDomainObject.getCsmCurrencyId() };
		// The updated row count is dropped; the method returns 0 whenever the update completes.
		jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}

	@Override
	public boolean delete(final DomainObject domainObject) {
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = { ((CSMCurrency) domainObject).getCsmName() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
}
