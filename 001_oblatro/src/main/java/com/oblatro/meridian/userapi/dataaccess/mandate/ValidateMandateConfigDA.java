package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.ValidateMandateConfig;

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
 * The Data Access Layer object to wrap the VALIDATE_MANDATE_CONFIG table.
 */
@Repository
public class ValidateMandateConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
	private static final Logger logger = Logger.getLogger(ValidateMandateConfigDA.class);

	/**
	 * Column list shared by every select here. mapResultSetToObject reads these columns by name,
	 * so renaming or dropping one breaks mapping.
	 */
	private static final String BASIC_SQL	= "" +
			"SELECT " +
			"ID," +
			"CSM_NAME," +
			"INITIATION_CLASS," +
			"AMENDMENT_CLASS," +
			"CANCELLATION_CLASS," +
			"CUSTOM_CLASS " +
			"FROM VALIDATE_MANDATE_CONFIG";

	private static final String UPDATE_SQL	= "" +
			"UPDATE VALIDATE_MANDATE_CONFIG SET " +
			" CSM_NAME=?," +
			" INITIATION_CLASS=?," +
			" AMENDMENT_CLASS=?," +
			" CANCELLATION_CLASS=?," +
			" CUSTOM_CLASS=?" +
			" WHERE ID=?";

	/**
	 * The {COL:} and {SEQ:} placeholders are not valid SQL as written. add must pass this through
	 * SqlSequence.translateSql for the database vendor before it runs.
	 */
	private static final String ADD_SQL	= "" +
			"INSERT INTO VALIDATE_MANDATE_CONFIG ({COL:ID},CSM_NAME,INITIATION_CLASS,AMENDMENT_CLASS,CANCELLATION_CLASS,CUSTOM_CLASS" +
			") VALUES ({SEQ:SEQ_VALIDATE_MANDATE_CONFIG},?,?,?,?,?)";

	private static final String DELETE_SQL	= "" +
			"DELETE FROM VALIDATE_MANDATE_CONFIG WHERE ID=?";

	public ValidateMandateConfigDA() {
		super();
	}

	/**
	 * This method returns all of the {@link ValidateMandateConfig} objects.
	 * @param qbe the query bits to be used for the find statement.
	 * @return A collection of {@link ValidateMandateConfig} objects.
	 */
	public Collection<ValidateMandateConfig> find(final QBEValidateMandateConfig qbe) {
		// No WHERE clause. The query bits are ignored and every row in the table is returned.
		String sql = BASIC_SQL;

		logger.debug("SQL is: " + sql);

		// A null argument array means the statement is run with no bind parameters.
		Object[] args	= null;
		Collection<ValidateMandateConfig> oList	= (Collection<ValidateMandateConfig>) getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * This method is used to retrieve a specific configuration by its id.
	 * @param qbe the query bits we must use to perform the query.
	 * @return a filled in instance of {@link ValidateMandateConfig}, or null if none was found
	 */
	public DomainObject read(final QBEValidateMandateConfig qbe) {
		// Only the first matching row is mapped by extractData, so a duplicate id would be dropped
		// without notice.
		String sql	= BASIC_SQL + " WHERE ID = ?";

		logger.debug("SQL is: " + sql);

		Object[] args	= {
				qbe.getId()};

		return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * This method is used to retrieve a specific configuration by its CSM name.
	 * @param qbe the query bits we must use to perform the query.
	 * @return a filled in instance of {@link ValidateMandateConfig}, or null if none was found
	 */
	public DomainObject read(final QBEValidateMandateConfigByCSMName qbe) {
		// If several rows share the CSM name, only the first one the database returns is kept.
		String sql	= BASIC_SQL + " WHERE CSM_NAME = ?";

		logger.debug("SQL is: " + sql);

		Object[] args	= {
				qbe.getCsmName()};

		return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Used by a JdbcTemplate to map the SQL result set to a domain object.
	 * @param jdbcResultSet the SQL result set.
	 * @return the marshalled object.
	 * @throws SQLException Data access errors.
	 */
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// The extractor receives the result set before its first row, so it must advance once. An
		// empty result gives null.
		boolean dataPresent		= jdbcResultSet.next();
		ValidateMandateConfig domainObject	= null;

		if (dataPresent) {
			domainObject	= (ValidateMandateConfig) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	/**
	 * Used by a JdbcTemplate to map one row of the SQL result set column values to a domain object.
	 * @param jdbcResultSet the ResultSet to map (pre-initialized for the current row).
	 * @param index the number of the current row
	 * @return the result object for the current row.
	 * @throws SQLException Data access errors.
	 */
	public Object mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {
		// JdbcTemplate always passes a result set positioned on a row. The null branch only serves
		// direct callers.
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
		// Used by both the single-row and many-row paths, so both produce identically filled
		// objects.
		ValidateMandateConfig domainObject	= new ValidateMandateConfig();

		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setInitiationClass(jdbcResultSet.getString("INITIATION_CLASS"));
		domainObject.setAmendmentClass(jdbcResultSet.getString("AMENDMENT_CLASS"));
		domainObject.setCancellationClass(jdbcResultSet.getString("CANCELLATION_CLASS"));
		domainObject.setCustomClass(jdbcResultSet.getString("CUSTOM_CLASS"));

		return domainObject;
	}

	/**
	 * This method will add the configuration detailed in the specified domain object.
	 * @param domainObject the configuration to add.
	 * @return the generated id
	 */
	public long add(final DomainObject domainObject) {
		ValidateMandateConfig newDomainObject	= (ValidateMandateConfig) domainObject;

		JdbcTemplate jdbcTemplate	= getJdbcTemplate();

		Object[] args	= new Object[] {
				newDomainObject.getCsmName(),
				newDomainObject.getInitiationClass(),
				newDomainObject.getAmendmentClass(),
				newDomainObject.getCancellationClass(),
				newDomainObject.getCustomClass()};

		// parameter types are left unknown
		int[] type	= new int[args.length];
		// Integer.MIN_VALUE is the JDBC "unknown type" marker in Spring, so the driver infers each
		// parameter's type from its value.
		Arrays.fill(type, Integer.MIN_VALUE);

		String sql	= SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory	= new PreparedStatementCreatorFactory(sql, type);
		// The id comes from the sequence inside the insert, so the driver must be asked to return
		// the ID column to learn it.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]{"ID"});

		KeyHolder   keyHolder		= new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// getKey fails if the driver returned no key or more than one.
		long newId			= keyHolder.getKey().longValue();

		// The caller's object is updated in place with the new id as well as the id being
		// returned.
		newDomainObject.setId(newId);
		return newId;
	}

	/**
	 * The argument order must match the placeholders in UPDATE_SQL, with the id last for the WHERE
	 * clause. This always returns 0, whatever the row count.
	 */
	public int update(final DomainObject domainObject) {
		ValidateMandateConfig newDomainObject	= (ValidateMandateConfig) domainObject;

		JdbcTemplate jdbcTemplate	= getJdbcTemplate();

		Object[] args	= new Object[] {
				newDomainObject.getCsmName(),
				newDomainObject.getInitiationClass(),
				newDomainObject.getAmendmentClass(),
				newDomainObject.getCancellationClass(),
				newDomainObject.getCustomClass(),

				newDomainObject.getId()};

		jdbcTemplate.update(UPDATE_SQL, args);

		return 0;
	}

	/**
	 * This always returns true, even when no row had that id.
	 */
	public boolean delete(final long identifier) {

		JdbcTemplate jdbcTemplate	= getJdbcTemplate();
		jdbcTemplate.update(DELETE_SQL, new Object[]{Long.valueOf(identifier)});

		return true;
	}

	public boolean delete(final DomainObject domainObject) {

		JdbcTemplate jdbcTemplate	= getJdbcTemplate();

		Object[] args	= new Object[] {
				((ValidateMandateConfig)domainObject).getId()};

		jdbcTemplate.update(DELETE_SQL, args);

		return true;
	}
}
