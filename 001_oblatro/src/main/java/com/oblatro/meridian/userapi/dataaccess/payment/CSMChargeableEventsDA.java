package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMChargeableEvents;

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
 * A Data Access Object for Chargeable Event For a CSM
 *
 */
@Repository
public class CSMChargeableEventsDA extends AbstractDataAccess
		implements ResultSetExtractor, RowMapper {
	private static final Logger logger = Logger
			.getLogger(CSMChargeableEventsDA.class);
	private static final String BASIC_SQL = "SELECT ID, CSM_NAME, EVENT_CODE FROM CSM_CHARGEABLE_EVENTS";

	/**
	 * Parameter order is event code, CSM name, then ID; update() builds its argument array in that
	 * same order.
	 */
	private static final String UPDATE_SQL = "UPDATE CSM_CHARGEABLE_EVENTS SET "
														+	  "EVENT_CODE=?, "
														+	  "CSM_NAME=? "
														+	  "WHERE ID=?";

	/**
	 * The {COL:} and {SEQ:} placeholders are rewritten per database vendor by
	 * SqlSequence.translateSql before the statement is prepared, so this string is never executed
	 * as written.
	 */
	private static final String ADD_SQL = "INSERT INTO CSM_CHARGEABLE_EVENTS ({COL:ID}, CSM_NAME, EVENT_CODE) VALUES ({SEQ:SEQ_CSM_CHARGEABLE_EVENTS}, ?, ?)";

	/**
	 * Removes every chargeable event for the CSM named on the object, not only the row with its
	 * ID.
	 */
	private static final String DELETE_SQL = "DELETE FROM CSM_CHARGEABLE_EVENTS WHERE CSM_NAME=?";

	/**
	 * Retrieves Chargeable Events for a CSM
	 *
	 * @return List of all the Chargeable Events Matching the particular criteria
	 */
	@SuppressWarnings("unchecked")
	public Collection<CSMChargeableEvents> find(final QBECSMChargeableEventsByCSMName qbe) {
		// The name is compared exactly, so a case difference from the stored value matches no
		// rows.
		final String sql =  BASIC_SQL + " WHERE CSM_NAME=?";

		logger.debug("SQL is: " + sql);

		final Object[] args = {qbe.getCsmName()};

		final Collection<CSMChargeableEvents> oList =  (Collection<CSMChargeableEvents>)
				 getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;

	}


	/**
	 * Retrieves the Chargeable Event with the given event code for a CSM
	 *
	 * @return the matching Chargeable Event, or null if there is none
	 */
	public DomainObject read(final QBECSMChargeableEvents qbe) {

		// If more than one row shares this event code and CSM name, only the first row the
		// database returns is mapped.
		final String sql =  BASIC_SQL + " WHERE EVENT_CODE=? AND CSM_NAME=?";

		logger.debug("SQL is: " + sql);

		final Object[] args = {qbe.getEventCode(), qbe.getCsmName()};
		 return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
		}


	/**
	 * Extract the results from the result set into a CSM Chargeable Event domain object
	 *
	 * @param jdbcResultSet The Java SQL result set to be extracted
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// A single call to next() reads at most one row; an empty result gives null rather than an
		// exception.
		final boolean dataPresent = jdbcResultSet.next();
		CSMChargeableEvents domainObject = null;
		if (dataPresent) {
			domainObject = (CSMChargeableEvents) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	/**
	 * Map the results to an CSM Chargeable Event domain object
	 *
	 * @param jdbcResultSet The Java SQL result set to be mapped
	 */
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int index)
			throws SQLException {
		// Spring passes a positioned, non-null result set, so the null branch is only reached by
		// direct callers.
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

		final CSMChargeableEvents domainObject = new CSMChargeableEvents();

		// getLong returns 0 for a SQL NULL ID.
		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setEventCode(jdbcResultSet.getString("EVENT_CODE"));

		return domainObject;
	}

	@Override
	public long add(final DomainObject domainObject){
		final CSMChargeableEvents newDomainObject = (CSMChargeableEvents) domainObject;

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = { newDomainObject.getCsmName(), newDomainObject.getEventCode() };
		// Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so each parameter's type is
		// inferred from its Java value.
		final int[] type = new int[args.length];
		// unknown SQL type for every parameter
		Arrays.fill(type, Integer.MIN_VALUE);

		final String sql =
			SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());
		final PreparedStatementCreatorFactory preparedStatementCreatorFactory =
			new PreparedStatementCreatorFactory(sql, type);
		// The key column is named explicitly because the ID comes from a sequence and some drivers
		// return no key or the wrong column without it.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory
				.setGeneratedKeysColumnNames(new String[] { "ID" });

		final KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(
				preparedStatementCreatorFactory.newPreparedStatementCreator(args),
				keyHolder);

		// getKey() throws if more than one key came back, and it returns null if the driver
		// returned none, which this line does not handle.
		final long newId = (keyHolder.getKey()).longValue();
		newDomainObject.setId(newId);

		return newId;
	}

	@Override
	public int update(final DomainObject domainObject){
		final CSMChargeableEvents newDomainObject = (CSMChargeableEvents) domainObject;

		final Object[] args = {	newDomainObject.getEventCode(),
														newDomainObject.getCsmName() , newDomainObject.getId()};

		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.update(UPDATE_SQL, args);
		// Always returns 0, whatever number of rows the update touched.
		return 0;
	}


	@Override
	public boolean delete(final DomainObject domainObject) {
		final Object[] args = { (((CSMChargeableEvents) domainObject).getCsmName()) };
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.update(DELETE_SQL, args);
		// Always returns true, even when no rows matched the CSM name.
		return true;
	}


}
