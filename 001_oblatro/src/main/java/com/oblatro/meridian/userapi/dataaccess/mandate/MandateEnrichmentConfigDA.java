/*
 * Reads and writes MANDATE_ENRICHMENT_CONFIG rows, each holding a CSM name and four class-name
 * strings, through the JdbcTemplate from AbstractDataAccess. The class is its own RowMapper for
 * list queries and its own ResultSetExtractor for single lookups by ID or CSM name. Both paths
 * build objects through one shared column-mapping method. Inserts take the ID from a sequence
 * placeholder and copy the generated key back onto the domain object, while updates and deletes
 * address a row by ID.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateEnrichmentConfig;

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
public class MandateEnrichmentConfigDA extends AbstractDataAccess
		implements ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(MandateEnrichmentConfigDA.class);

	/**
	 * mapResultSetToObject reads these same column names, so a column added here must also be
	 * mapped there.
	 */
	private static final String BASIC_SQL = "SELECT ID,CSM_NAME,INITIATION_CLASS,"
			+ "AMENDMENT_CLASS,CANCELLATION_CLASS," + "CUSTOM_CLASS FROM MANDATE_ENRICHMENT_CONFIG";

	/**
	 * Built in the static block below; its placeholder order (five columns, then ID) must match
	 * the args array in update.
	 */
	private static final String UPDATE_SQL;

	// @formatter:off
	static {
		String sql = "UPDATE MANDATE_ENRICHMENT_CONFIG SET ";
		sql += " CSM_NAME=?,";
		sql += " INITIATION_CLASS=?,";
		sql += " AMENDMENT_CLASS=?,";
		sql += " CANCELLATION_CLASS=?,";
		sql += " CUSTOM_CLASS=?";
		sql += " WHERE ID=?";
		UPDATE_SQL = sql;
	}

	/**
	 * The ID column and its value are placeholders, not bound parameters, and are rewritten by
	 * SqlSequence.translateSql for the configured vendor; the five ? markers line up with the args
	 * array in add.
	 */
	private static final String ADD_SQL = "INSERT INTO MANDATE_ENRICHMENT_CONFIG ({COL:ID},"
			+ "CSM_NAME,INITIATION_CLASS,AMENDMENT_CLASS," + "CANCELLATION_CLASS,CUSTOM_CLASS) "
			+ "VALUES ({SEQ:SEQ_MANDATE_ENRICHMENT_CONFIG},?,?,?,?,?)";

	private static final String DELETE_SQL = "DELETE FROM MANDATE_ENRICHMENT_CONFIG WHERE ID=?";

	public Collection<MandateEnrichmentConfig> find(final QBEMandateEnrichmentConfig qbe) {

		final String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);

		// BASIC_SQL has no WHERE clause, so every row of the table is returned and the qbe fields
		// are not used.
		final Object[] args = null;
		// The cast selects the RowMapper overload, since this class implements both callback
		// interfaces; JdbcTemplate then calls mapRow once per row.
		Collection<MandateEnrichmentConfig> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(final QBEMandateEnrichmentConfig qbe) {
		final String sql = BASIC_SQL + " WHERE ID = ?";
		logger.debug("SQL is: " + sql);
		final Object[] args = { qbe.getId() };
		// The cast selects the ResultSetExtractor overload, so extractData yields one object or
		// null instead of a list.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

	}

	public DomainObject read(final QBEMandateEnrichmentConfigByCsmName qbe) {
		final String sql = BASIC_SQL + " WHERE CSM_NAME = ?";
		logger.debug("SQL is: " + sql);
		final Object[] args = { qbe.getCsmName() };
		// If several rows share a CSM name, only the first row the database returns is kept.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

	}

	@Override
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {

		// Only the first row is read; an empty result gives null and any further rows are ignored.
		final boolean dataPresent = jdbcResultSet.next();
		MandateEnrichmentConfig domainObject = null;
		if (dataPresent) {
			domainObject = (MandateEnrichmentConfig) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {

		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {

		final MandateEnrichmentConfig domainObject = new MandateEnrichmentConfig();

		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setInitiationClass(jdbcResultSet.getString("INITIATION_CLASS"));
		domainObject.setAmendmentClass(jdbcResultSet.getString("AMENDMENT_CLASS"));
		domainObject.setCancellationClass(jdbcResultSet.getString("CANCELLATION_CLASS"));
		domainObject.setCustomClass(jdbcResultSet.getString("CUSTOM_CLASS"));

		return domainObject;
	}

	@Override
	public long add(final DomainObject domainObject) {

		final MandateEnrichmentConfig newDomainObject = (MandateEnrichmentConfig) domainObject;

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();

		final Object[] args = new Object[] { newDomainObject.getCsmName(), newDomainObject.getInitiationClass(),
				newDomainObject.getAmendmentClass(), newDomainObject.getCancellationClass(),
				newDomainObject.getCustomClass() };

		// Integer.MIN_VALUE is Spring's unknown-type marker, so each of the five parameters gets
		// its SQL type from its value at bind time.
		final int[] type = new int[args.length];
		Arrays.fill(type, Integer.MIN_VALUE);

		final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		// there is no method in jdbc template layer for us to extract the new id, therefore
		// we use this

		final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// Asks the driver to return the generated ID column so keyHolder can supply the new key.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });

		final KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);

		// Puts the new key on the caller's object, so after add it carries the same ID that is
		// returned.
		final long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);

		return newId;
	}

	@Override

	public int update(final DomainObject domainObject) {

		final MandateEnrichmentConfig newDomainObject = (MandateEnrichmentConfig) domainObject;

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();

		final Object[] args = new Object[] { newDomainObject.getCsmName(), newDomainObject.getInitiationClass(),
				newDomainObject.getAmendmentClass(), newDomainObject.getCancellationClass(),
				newDomainObject.getCustomClass(), newDomainObject.getId() };

		// The ID comes last to fill the WHERE clause; an ID with no matching row updates nothing.
		jdbcTemplate.update(UPDATE_SQL, args);

		return 0;
	}

	@Override
	public boolean delete(final long identifier) {

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.update(DELETE_SQL, new Object[] { identifier });

		return true;

	}

	@Override
	public boolean delete(final DomainObject domainObject) {

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();

		final Object[] args = new Object[] { ((MandateEnrichmentConfig) domainObject).getId() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}

}
