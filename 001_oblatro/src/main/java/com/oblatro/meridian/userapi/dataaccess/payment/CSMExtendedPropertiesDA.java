/*
 * Maps rows of the CSM_EXTENDED_PROPERTIES table to CSMExtendedProperties objects and writes them
 * back through the JdbcTemplate supplied by AbstractDataAccess. The class is its own RowMapper for
 * the list-returning find overloads and its own ResultSetExtractor for read, which keeps only the
 * first row. Both paths go through mapResultSetToObject, so the column-to-property mapping lives
 * in one place. Java picks the find overload at compile time from the query object's type, and
 * that overload sets the WHERE clause. add takes its key from a database sequence and copies it
 * back onto the object, while delete(DomainObject) works by clearing system rather than by id.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;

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

@Repository
public class CSMExtendedPropertiesDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger
			.getLogger(CSMExtendedPropertiesDA.class);

	/**
	 * Every query in this class selects these six columns, and mapResultSetToObject reads all six
	 * by name, so removing one here makes that mapping throw SQLException.
	 */
	private static final String BASIC_SQL = "SELECT " + "CSM_EXT_PROP_ID"
			+ "," + "CLEARING_SYSTEM" + "," + "PROPERTY_NAME" + ","
			+ "PROPERTY_VALUE" + "," + "ASSIGN_PROPERTY_NAME" + ","
			+ "ASSIGN_PROPERTY_VALUE" + " FROM CSM_EXTENDED_PROPERTIES";

	/**
	 * Parameter order is the five data columns followed by the id for the WHERE clause, and the
	 * args array in update follows the same order.
	 */
	private static final String UPDATE_SQL;

	static {
		String sql = "UPDATE CSM_EXTENDED_PROPERTIES SET ";
		sql += " CLEARING_SYSTEM=?,";
		sql += " PROPERTY_NAME=?,";
		sql += " PROPERTY_VALUE=?,";
		sql += " ASSIGN_PROPERTY_NAME=?,";
		sql += " ASSIGN_PROPERTY_VALUE=?";
		sql += " WHERE CSM_EXT_PROP_ID=?";
		UPDATE_SQL = sql;
	}

	/**
	 * This is a template, not runnable SQL: add passes it through SqlSequence.translateSql with
	 * the database vendor to resolve the {COL:} and {SEQ:} markers, which leaves five ? for the
	 * values.
	 */
	private static final String ADD_SQL = "INSERT INTO "
			+ "CSM_EXTENDED_PROPERTIES" + " ({COL:CSM_EXT_PROP_ID}" + ","
			+ "CLEARING_SYSTEM" + "," + "PROPERTY_NAME" + ","
			+ "PROPERTY_VALUE" + "," + "ASSIGN_PROPERTY_NAME" + ","
			+ "ASSIGN_PROPERTY_VALUE" + ") VALUES "
			+ "({SEQ:SEQ_CSM_EXTENDED_PROPERTIES},?,?,?,?,?)";

	/**
	 * The match is on CLEARING_SYSTEM, so one execution removes every property row of that
	 * clearing system.
	 */
	private static final String DELETE_SQL = "DELETE FROM "
			+ "CSM_EXTENDED_PROPERTIES" + " WHERE " + "CLEARING_SYSTEM" + "=?";

	/**
	 * Runs BASIC_SQL with no WHERE clause and null bind values, so every row of the table comes
	 * back, each built by mapRow.
	 */
	public Collection<CSMExtendedProperties> find(
			QBECSMExtendedProperties qbe) {
		String sql = BASIC_SQL;

		logger.debug("SQL is: " + sql);
		Object[] args = null;

		@SuppressWarnings("unchecked")
		Collection<CSMExtendedProperties> oList = (Collection<CSMExtendedProperties>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	public Collection<CSMExtendedProperties> find(
			QBECSMExtendedPropertiesByCSMName qbe) {
		String sql = BASIC_SQL;

		// Binds the query object's CSM name against CLEARING_SYSTEM, returning all properties of
		// one clearing system.
		sql += " WHERE  CLEARING_SYSTEM = ? ";

		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getCsmName() };

		@SuppressWarnings("unchecked")
		Collection<CSMExtendedProperties> oList = (Collection<CSMExtendedProperties>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	public Collection<CSMExtendedProperties> find(
			QBECSMExtendedPropertiesByPropertyName qbe) {
		String sql = BASIC_SQL;

		sql += " WHERE  CLEARING_SYSTEM = ? AND PROPERTY_NAME = ?";

		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getCsmName(),
				qbe.getPropertyName() };

		@SuppressWarnings("unchecked")
		Collection<CSMExtendedProperties> oList = (Collection<CSMExtendedProperties>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	public Collection<CSMExtendedProperties> find(
			QBECSMExtendedPropertiesByPropertyNameAndValue qbe) {
		String sql = BASIC_SQL;

		// Compares UPPER(PROPERTY_VALUE) with an argument that is uppercased below, which makes
		// the value test case-insensitive: a query value "abc" becomes "ABC" and matches a stored
		// "AbC". Clearing system and property name are still compared exactly.
		sql += " WHERE  CLEARING_SYSTEM = ? AND PROPERTY_NAME = ? AND UPPER(PROPERTY_VALUE) = ?";

		logger.debug("SQL is: " + sql);
		// A null or zero-length value is bound as the empty string, and toUpperCase is called only
		// after the value is known to be non-null.
		String propertyValue = "";
		if (!(null == qbe.getPropertyValue() || qbe.getPropertyValue().length() == 0)) {
			propertyValue = (qbe.getPropertyValue().toUpperCase());
		}
		Object[] args = new Object[] { qbe.getCsmName(),
				qbe.getPropertyName(), propertyValue };

		@SuppressWarnings("unchecked")
		Collection<CSMExtendedProperties> oList = (Collection<CSMExtendedProperties>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(QBECSMExtendedProperties qbe) {
		// Looks up one row by CSM_EXT_PROP_ID. Passing this class as a ResultSetExtractor makes
		// the result either the first mapped row or null when nothing matches.
		String sql = BASIC_SQL
				+ " WHERE "
				+ "CSM_EXT_PROP_ID" + " = ?";

		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getCsmExtPropId() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// Spring hands over the result set positioned before the first row, so next() must be
		// called here; any rows after the first are never read.
		final boolean dataPresent = jdbcResultSet.next();

		CSMExtendedProperties domainObject = null;

		if (dataPresent) {
			domainObject = (CSMExtendedProperties) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {

		// JdbcTemplate calls this once per row with the cursor already on that row.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		final CSMExtendedProperties domainObject = new CSMExtendedProperties();

		domainObject.setCsmExtPropId(jdbcResultSet.getLong("CSM_EXT_PROP_ID"));
		domainObject.setClearingSystem(jdbcResultSet.getString("CLEARING_SYSTEM"));
		domainObject.setPropertyName(jdbcResultSet.getString("PROPERTY_NAME"));
		domainObject.setPropertyValue(jdbcResultSet.getString("PROPERTY_VALUE"));
		domainObject.setAssignPropertyName(jdbcResultSet
				.getString("ASSIGN_PROPERTY_NAME"));
		domainObject.setAssignPropertyValue(jdbcResultSet
				.getString("ASSIGN_PROPERTY_VALUE"));
		return domainObject;
	}

	@Override
	public long add(DomainObject domainObject) {
		final CSMExtendedProperties newDomainObject = (CSMExtendedProperties) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = new Object[] {
				newDomainObject.getClearingSystem(),
				newDomainObject.getPropertyName(),
				newDomainObject.getPropertyValue(),
				newDomainObject.getAssignPropertyName(),
				newDomainObject.getAssignPropertyValue() };

		// unknown SQL type for every parameter
		final int[] type = new int[args.length];
		Arrays.fill(type, Integer.MIN_VALUE);

		// The vendor-specific translation has to happen before the statement factory is built,
		// because the factory receives the final SQL text.
		final String sql = SqlSequence.translateSql(ADD_SQL,
				getDatabaseVendor());
		final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// Naming CSM_EXT_PROP_ID as the generated-key column lets the KeyHolder capture the
		// sequence value produced by the insert.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory
				.setGeneratedKeysColumnNames(new String[] { "CSM_EXT_PROP_ID" });

		final KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(
				preparedStatementCreatorFactory.newPreparedStatementCreator(args),
				keyHolder);
		// getKey expects a single numeric key. The new id is also written onto the passed object,
		// so the caller's instance carries it as well as the return value.
		final long newId = keyHolder.getKey().longValue();

		newDomainObject.setId(newId);

		return newId;
	}

	@Override
	public int update(DomainObject domainObject) {
		final CSMExtendedProperties newDomainObject = (CSMExtendedProperties) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// The order mirrors UPDATE_SQL's placeholders: five SET values first, then the id that
		// fills the WHERE clause.
		final Object[] args = new Object[] {
				newDomainObject.getClearingSystem(),
				newDomainObject.getPropertyName(),
				newDomainObject.getPropertyValue(),
				newDomainObject.getAssignPropertyName(),
				newDomainObject.getAssignPropertyValue(),
				newDomainObject.getCsmExtPropId() };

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
		// Only the clearing system is bound, so this removes every row sharing it, not just the
		// row behind this object.
		final Object[] args = new Object[] { ((CSMExtendedProperties) domainObject)
				.getClearingSystem() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
}
