/*
 * Reads and writes CSMIDENTIFIER rows as CSMIdentifierConfig objects through JdbcTemplate, using
 * the network name as the key for lookup, update and delete. The class serves as its own RowMapper
 * for the list queries and as its own ResultSetExtractor for the single-row read, and both go
 * through mapResultSetToObject. add inserts the network given by the caller, with no sequence or
 * generated key involved.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMIdentifierConfig;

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
import org.springframework.stereotype.Repository;

@Repository
public class CSMIdentifierConfigDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger
			.getLogger(CSMIdentifierConfigDA.class);

	/**
	 * mapResultSetToObject reads exactly these four columns by name, so this list and
	 * FIND_ENABLED_SQL must keep them.
	 */
	private static final String BASIC_SQL = "SELECT "
			+ "NETWORK" + ","
			+ "VALIDATION_CLASS" + ","
			+ "CUSTOM_VALIDATION_CLASS" + ","
			+ "ENABLED"
			+ " FROM CSMIDENTIFIER";

	/**
	 * Keeps rows whose ENABLED flag is 'Y' in either case; any other value, including null, is
	 * left out.
	 */
	private static final String FIND_ENABLED_SQL = "SELECT "
			+ "NETWORK" + ","
			+ "VALIDATION_CLASS" + ","
			+ "CUSTOM_VALIDATION_CLASS" + ","
			+ "ENABLED"
			+ " FROM CSMIDENTIFIER"
			+ " WHERE " + "ENABLED"
			+ "='Y' OR "
			+ "ENABLED"
			+ " = 'y'";


	/**
	 * Three SET columns come first and NETWORK last, and update builds its args in this same
	 * order.
	 */
	private static final String UPDATE_SQL;

	static {
		String sql = "UPDATE CSMIDENTIFIER SET ";
		sql += " VALIDATION_CLASS=?,";
		sql += " CUSTOM_VALIDATION_CLASS=?,";
		sql += " ENABLED=?";
		sql += " WHERE NETWORK=?";
		UPDATE_SQL = sql;
	}

	/**
	 * NETWORK is supplied by the caller rather than generated, so the four ? are network,
	 * validation class, custom validation class and enabled, in that order.
	 */
	private static final String ADD_SQL = "INSERT INTO CSMIDENTIFIER"
		+ " (" + "NETWORK"
		+ "," + "VALIDATION_CLASS"
		+ "," + "CUSTOM_VALIDATION_CLASS"
		+ "," + "ENABLED"
		+ ") VALUES "
		+ "(?,?,?,?)";

	private static final String DELETE_SQL = "DELETE FROM CSMIDENTIFIER"
		+ " WHERE NETWORK"
		+ "=?";


	/**
	 * FIND_ENABLED_SQL has no placeholders, which is why the bind values are null; the result is
	 * every enabled row.
	 */
	public Collection<CSMIdentifierConfig> find(QBECSMIdentifierConfigByNetwork qbe) {
		String sql = FIND_ENABLED_SQL;
		logger.debug("SQL is: " + sql);
		Object[] args = null;
		@SuppressWarnings("unchecked")
		Collection<CSMIdentifierConfig> oList = (Collection<CSMIdentifierConfig>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	public Collection<CSMIdentifierConfig> find(QBECSMIdentifierConfig qbe) {
		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);
		// Uses the JdbcTemplate query overload without arguments, returning all rows mapped
		// through mapRow.
		@SuppressWarnings("unchecked")
		Collection<CSMIdentifierConfig> oList = (Collection<CSMIdentifierConfig>) getJdbcTemplate()
				.query(sql, (RowMapper) this);
		return oList;
	}

	public DomainObject read(QBECSMIdentifierConfigByNetwork qbe) {
		// Both the column and the argument are uppercased, so "abc" finds a stored "Abc". A null
		// network throws NullPointerException before any SQL runs.
		String sql = BASIC_SQL
				+ " WHERE UPPER(NETWORK) = ?";

		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getNetwork().toUpperCase() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}


	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// The cursor starts before the first row; only that row is mapped, and null is returned
		// when the result set is empty.
		final boolean dataPresent = jdbcResultSet.next();

		CSMIdentifierConfig domainObject = null;

		if (dataPresent) {
			domainObject = (CSMIdentifierConfig) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {

		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		final CSMIdentifierConfig domainObject = new CSMIdentifierConfig();
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		domainObject.setValidationClass(jdbcResultSet.getString("VALIDATION_CLASS"));
		domainObject.setCustomValidationClass(jdbcResultSet.getString("CUSTOM_VALIDATION_CLASS"));
		domainObject.setEnabled(jdbcResultSet.getString("ENABLED"));

		return domainObject;
	}

	@Override
	public long add(DomainObject domainObject) {
		final CSMIdentifierConfig newDomainObject = (CSMIdentifierConfig) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// The element order must match ADD_SQL's column list, because the values are bound by
		// position.
		final Object[] args = new Object[] { newDomainObject.getNetwork(),
				newDomainObject.getValidationClass(),
				newDomainObject.getCustomValidationClass(),
				newDomainObject.getEnabled()};

		// unknown SQL type for every parameter
		final int[] type = new int[args.length];
		Arrays.fill(type, Integer.MIN_VALUE);

		final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				ADD_SQL, type);
		jdbcTemplate
				.update(preparedStatementCreatorFactory
						.newPreparedStatementCreator(args));
		return 0;
	}

	@Override
	public int update(DomainObject domainObject) {
		final CSMIdentifierConfig newDomainObject = (CSMIdentifierConfig) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// Network comes last because it fills the WHERE placeholder; the other three follow the
		// SET order of UPDATE_SQL.
		final Object[] args = new Object[] {
				newDomainObject.getValidationClass(),
				newDomainObject.getCustomValidationClass(),
				newDomainObject.getEnabled(),
				newDomainObject.getNetwork()
			};

		jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}

	@Override
	public boolean delete(long identifier) {
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.update(DELETE_SQL, new Object[] { Long.valueOf(identifier) });
		return true;
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Deletes by network, the same key that read and update match on.
		final Object[] args = new Object[] { ((CSMIdentifierConfig) domainObject)
				.getNetwork() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}

}
