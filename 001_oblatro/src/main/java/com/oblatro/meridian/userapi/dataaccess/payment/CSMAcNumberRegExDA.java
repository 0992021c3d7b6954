package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMAcNumberRegEx;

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
 * The Data Access Layer object to wrap the CSM_AC_NUMBER_REG_EX table,
 * mapping its rows to {@link CSMAcNumberRegEx} objects.
 */
@Repository
public class CSMAcNumberRegExDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
	private static final Logger logger = Logger.getLogger(CSMAcNumberRegExDA.class);

	/**
	 * Column list shared by both selects. It must stay in step with the names read in
	 * mapResultSetToObject.
	 */
	private static final String BASIC_SQL	= "" +
			"SELECT " +
			"CSM_AC_NUMBER_REG_EX_ID," +
			"CSM_NAME," +
			"REG_EX " +
			"FROM CSM_AC_NUMBER_REG_EX";

	private static final String UPDATE_SQL	= "" +
			"UPDATE CSM_AC_NUMBER_REG_EX SET " +
			" CSM_NAME=?," +
			" REG_EX=?" +
			" WHERE CSM_AC_NUMBER_REG_EX_ID=?";

	/**
	 * The placeholders must be translated by SqlSequence for the vendor before the statement runs.
	 */
	private static final String ADD_SQL	= "" +
			"INSERT INTO CSM_AC_NUMBER_REG_EX ({COL:CSM_AC_NUMBER_REG_EX_ID},CSM_NAME,REG_EX" +
			") VALUES ({SEQ:SEQ_CSM_AC_NUMBER_REG_EX},?,?)";

	/**
	 * Deletes by CSM name, not by id, so every entry for that CSM is removed together.
	 */
	private static final String DELETE_SQL	= "" +
			"DELETE FROM CSM_AC_NUMBER_REG_EX WHERE CSM_NAME=?";

	public CSMAcNumberRegExDA() {
		super();
	}

	/**
	 * This method returns the {@link CSMAcNumberRegEx} objects for the CSM name
	 * in the specified query bits.
	 * @param qbe the query bits to be used for the find statement.
	 * @return A collection of {@link CSMAcNumberRegEx} objects.
	 */
	public Collection<CSMAcNumberRegEx> find(final QBECSMAcNumberRegEx qbe) {
		// One CSM can have several expressions, so this returns a list. A null name matches
		// nothing.
		String sql = BASIC_SQL + " WHERE CSM_NAME = ?";

		logger.debug("SQL is: " + sql);

		// A String array, so the name is always bound as text.
		Object[] args	= new String[] {
				qbe.getCSMName()};

		Collection<CSMAcNumberRegEx> oList	= (Collection<CSMAcNumberRegEx>) getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * This method is used to retrieve a specific regular expression entry by its id.
	 * @param qbe the query bits we must use to perform the query.
	 * @return a filled in instance of {@link CSMAcNumberRegEx}, or null if none was found
	 */
	public DomainObject read(final QBECSMAcNumberRegEx qbe) {
		// The same query bits class is used here, but only its id is read.
		String sql	= BASIC_SQL + " WHERE CSM_AC_NUMBER_REG_EX_ID = ?";

		logger.debug("SQL is: " + sql);

		Object[] args	= {
				qbe.getCsmAcNumberRegExId()};

		return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Used by a JdbcTemplate to map the SQL result set to a domain object.
	 * @param jdbcResultSet the SQL result set.
	 * @return the marshalled object.
	 * @throws SQLException Data access errors.
	 */
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// The extractor must advance to the first row itself. An empty result gives null.
		boolean dataPresent		= jdbcResultSet.next();
		CSMAcNumberRegEx domainObject	= null;

		if (dataPresent) {
			domainObject	= (CSMAcNumberRegEx) mapResultSetToObject(jdbcResultSet);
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
		CSMAcNumberRegEx domainObject	= new CSMAcNumberRegEx();

		// Both the id and the name are filled from the row, and update relies on the id when it
		// writes the row back.
		domainObject.setCsmAcNumberRegExId(jdbcResultSet.getLong("CSM_AC_NUMBER_REG_EX_ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setRegEx(jdbcResultSet.getString("REG_EX"));

		return domainObject;
	}

	/**
	 * This method will add the regular expression entry detailed in the specified domain object.
	 * @param domainObject the entry to add.
	 * @return the generated id
	 */
	public long add(final DomainObject domainObject) {
		CSMAcNumberRegEx newDomainObject	= (CSMAcNumberRegEx) domainObject;

		JdbcTemplate jdbcTemplate	= getJdbcTemplate();

		Object[] args	= new Object[] {
				newDomainObject.getCsmName(),
				newDomainObject.getRegEx()};

		// parameter types are left unknown
		int[] type	= new int[args.length];
		// Integer.MIN_VALUE is Spring's "unknown type" marker, so types are inferred from the
		// values.
		Arrays.fill(type, Integer.MIN_VALUE);

		String sql	= SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory	= new PreparedStatementCreatorFactory(sql, type);
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]{"CSM_AC_NUMBER_REG_EX_ID"});

		KeyHolder   keyHolder		= new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// getKey fails if the driver returns no key, or more than one.
		long newId			= keyHolder.getKey().longValue();

		// setId is called here, while mapping uses setCsmAcNumberRegExId. update binds
		// getCsmAcNumberRegExId.
		newDomainObject.setId(newId);
		return newId;
	}

	/**
	 * The arguments follow UPDATE_SQL's placeholders, with the id last. This always returns 0.
	 */
	public int update(final DomainObject domainObject) {
		CSMAcNumberRegEx newDomainObject	= (CSMAcNumberRegEx) domainObject;

		JdbcTemplate jdbcTemplate	= getJdbcTemplate();

		Object[] args	= new Object[] {
				newDomainObject.getCsmName(),
				newDomainObject.getRegEx(),

				newDomainObject.getCsmAcNumberRegExId()};

		jdbcTemplate.update(UPDATE_SQL, args);

		return 0;
	}

	/**
	 * Deletes all entries with the CSM name of the specified domain object.
	 */
	public boolean delete(final DomainObject domainObject) {
		JdbcTemplate jdbcTemplate	= getJdbcTemplate();

		Object[] args	= new Object[] {
				((CSMAcNumberRegEx)domainObject).getCsmName()};

		jdbcTemplate.update(DELETE_SQL, args);

		// This returns true even if no row had that name.
		return true;
	}
}
