/*
 * Reads and writes rows of the CSM_COUNTRY table, each pairing a CSM name with a country ISO code,
 * through Spring's JdbcTemplate. The class serves as its own RowMapper for find, which returns
 * every row for a CSM name, and as its own ResultSetExtractor for read, which returns at most one
 * row by id; both paths build the object in mapResultSetToObject. Inserts take their key from the
 * database and write it back into the passed object, while delete works by CSM name rather than by
 * id.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMCountry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 *
 * A Data Access Object for CSM Country
 *
 */
@Repository
public class CSMCountryDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
	private static final Logger logger = Logger.getLogger(CSMCountryDA.class);
	/**
	 * Both queries only append a WHERE clause to this, so its columns must match the names read in
	 * mapResultSetToObject.
	 */
	private static final String BASIC_SQL = "SELECT CSM_COUNTRY_ID,CSM_NAME,COUNTRY_ISOCODE FROM CSM_COUNTRY";
	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;

	static {
		// The placeholders are bound by position, so update must pass name, ISO code and then id
		// in that order.
		String sql = "UPDATE CSM_COUNTRY SET ";
		sql += " CSM_NAME=?,";
		sql += " COUNTRY_ISOCODE=?";
		sql += " WHERE CSM_COUNTRY_ID=?";

		UPDATE_SQL = sql;
	}

	static {
		// The {COL:...} and {SEQ:...} markers are not plain SQL; add passes this string through
		// SqlSequence.translateSql with the database vendor before preparing it.
		ADD_SQL = "INSERT INTO CSM_COUNTRY ({COL:CSM_COUNTRY_ID},CSM_NAME,COUNTRY_ISOCODE) VALUES ({SEQ:SEQ_CSM_COUNTRY},?,?)";
	}

	static {
		// Matches on CSM_NAME, so one delete removes every country row of that CSM, not only the
		// row of the object given.
		DELETE_SQL = "DELETE FROM CSM_COUNTRY WHERE CSM_NAME=?";

	}

	/**
	 * Retrieves Countries for a CSM
	 *
	 * @return List of all the Countries matching the specified criteria
	 */
	@SuppressWarnings("unchecked")
	public Collection<CSMCountry> find(final QBECSMCountry qbe){
		final String sql = BASIC_SQL + " WHERE CSM_NAME = ?";
		logger.debug("SQL is: " + sql);

		// A null name binds SQL NULL, and CSM_NAME = NULL matches no row, so the result is then
		// empty.
		final Object[] args = new String[] { qbe.getCSMName() };

		final Collection<CSMCountry> oList =  (Collection<CSMCountry>)
				 getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * Retrieves country for a CSM
	 *
	 * @return Country object for the specified CSM CountryId
	 */
	public DomainObject read(final QBECSMCountry qbe){
		final String sql = BASIC_SQL + " WHERE CSM_COUNTRY_ID = ?";
		logger.debug("SQL is: " + sql);
		final Object[] args = { qbe.getCsmCountryId() };

		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Extract the results from the result set into a CSM Country domain object
	 *
	 * @param jdbcResultSet
	 *            The Java SQL result set to be extracted
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet)
			throws SQLException, DataAccessException {

		// Only the first row is mapped; any further rows are ignored, and an empty result gives
		// null.
		final boolean dataPresent = jdbcResultSet.next();
		CSMCountry domainObject = null;
		if (dataPresent) {
			domainObject = (CSMCountry) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	/**
	 * Map the results to an CSM Country domain object
	 *
	 * @param jdbcResultSet
	 *            The Java SQL result set to be mapped
	 */
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int index)
			throws SQLException {
		// JdbcTemplate calls this once per row and gathers the results into the list that find
		// returns.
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

		final CSMCountry domainObject = new CSMCountry();

		domainObject.setCsmCountryId(jdbcResultSet.getLong("CSM_COUNTRY_ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setCountryIsocode(jdbcResultSet.getString("COUNTRY_ISOCODE"));

		return domainObject;
	}

	@Override
	public long add(final DomainObject domainObject) {
		final CSMCountry newDomainObject = (CSMCountry) domainObject;

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = { newDomainObject.getCsmName(), newDomainObject.getCountryIsocode() };
		final int[] type = new int[args.length];
		// unknown SQL type for every parameter
		Arrays.fill(type, Integer.MIN_VALUE);

		final String sql = SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());
		final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		// Naming only the key column makes the driver return that one value, so getKey below can
		// read it as a single number.
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "CSM_COUNTRY_ID" });
		final KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(
				preparedStatementCreatorFactory
						.newPreparedStatementCreator(args), keyHolder);

		// The new id is written to the object through setId, so the caller's object carries it
		// after the call.
		final long newId = (keyHolder.getKey()).longValue();
		newDomainObject.setId(newId);

		return newId;
	}

	@Override
	public int update(final DomainObject domainObject) {
		final CSMCountry newDomainObject = (CSMCountry) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = {newDomainObject.getCsmName(), newDomainObject.getCountryIsocode(), newDomainObject.getCsmCountryId()};
		// The row count from the update is not used; the method returns 0 whenever the update
		// completes.
		jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}

	@Override
	public boolean delete(final DomainObject domainObject) {
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = {((CSMCountry) domainObject).getCsmName()};
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}

}
