/*
 * Maps CSM_SUPPORTED_SCHEMES rows, each holding a CSM name, a local instrument and a message type
 * under a sequence-generated ID, to CSMSupportedLocalInstruments objects. find lists all rows for
 * one CSM name through mapRow, and read fetches a single row by the full three-field combination
 * through extractData. Both go through mapResultSetToObject. add resolves vendor-specific sequence
 * markers, inserts the row and stores the generated ID on the object; update matches by ID and
 * delete by CSM name.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMSupportedLocalInstruments;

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
public class CSMSupportedLocalInstrumentsDA extends AbstractDataAccess
		implements ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger
			.getLogger(CSMSupportedLocalInstrumentsDA.class);

	/**
	 * The four column names here must match those read by name in mapResultSetToObject.
	 */
	private static final String BASIC_SQL = "SELECT ID, CSM_NAME, LOCAL_INSTRUMENT, MESSAGE_TYPE FROM CSM_SUPPORTED_SCHEMES";
	
	/**
	 * Placeholder order is message type, local instrument, CSM name, then ID, which differs from
	 * the SELECT column order; update's args follow this placeholder order.
	 */
	private static final String UPDATE_SQL = "UPDATE CSM_SUPPORTED_SCHEMES SET MESSAGE_TYPE=?, LOCAL_INSTRUMENT=?, CSM_NAME=? WHERE ID=?";
	
	/**
	 * SqlSequence.translateSql in add resolves {COL:ID} and {SEQ:...}, and the three ? then take
	 * CSM name, local instrument and message type.
	 */
	private static final String ADD_SQL = "INSERT INTO CSM_SUPPORTED_SCHEMES ({COL:ID}, CSM_NAME, LOCAL_INSTRUMENT, MESSAGE_TYPE) VALUES ({SEQ:SEQ_CSM_SUPP_SCHEMES}, ?, ?, ?)";
	
	/**
	 * One execution removes every scheme row of a CSM.
	 */
	private static final String DELETE_SQL = "DELETE FROM CSM_SUPPORTED_SCHEMES WHERE CSM_NAME=?";

	public Collection<CSMSupportedLocalInstruments> find(
			QBECSMSupportedLocalInstrumentsByCSMName qbe) {
		String sql = BASIC_SQL + " WHERE CSM_NAME=?";

		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getCsmName() };

		@SuppressWarnings("unchecked")
		Collection<CSMSupportedLocalInstruments> oList = (Collection<CSMSupportedLocalInstruments>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}
	
	public DomainObject read(QBECSMSupportedLocalInstruments qbe) {
		// The match needs all three fields; if more than one row fits, extractData keeps only the
		// first.
		String sql = BASIC_SQL + " WHERE MESSAGE_TYPE=? AND LOCAL_INSTRUMENT=? AND CSM_NAME=?";

		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getMessageType(),  qbe.getLocalInstrument(), qbe.getCsmName() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// Spring passes the result set positioned before the first row, so next() both advances
		// and reports whether any row exists; an empty result yields null.
		final boolean dataPresent = jdbcResultSet.next();

		CSMSupportedLocalInstruments domainObject = null;

		if (dataPresent) {
			domainObject = (CSMSupportedLocalInstruments) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {

		// JdbcTemplate calls this once per row with the cursor already on it.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		final CSMSupportedLocalInstruments domainObject = new CSMSupportedLocalInstruments();

		domainObject.setId(jdbcResultSet
				.getLong("ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setLocalInstrument(jdbcResultSet.getString("LOCAL_INSTRUMENT"));
		domainObject.setMessageType(jdbcResultSet.getString("MESSAGE_TYPE"));
		return domainObject;
	}

	@Override
	public long add(DomainObject domainObject) {
		final CSMSupportedLocalInstruments newDomainObject = (CSMSupportedLocalInstruments) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Values are bound by position, so this order must follow ADD_SQL: CSM name, local
		// instrument, message type.
		final Object args[] = { newDomainObject.getCsmName(), newDomainObject.getLocalInstrument(), newDomainObject.getMessageType() };

		// unknown SQL type for every parameter
		final int[] type = new int[args.length];
		Arrays.fill(type, Integer.MIN_VALUE);

		// The statement factory needs the final SQL, so the markers are translated for the current
		// database vendor first.
		final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		
		final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// Naming ID as the generated-key column lets the KeyHolder receive the sequence value the
		// insert produced.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]{"ID"});

		final KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate
				.update(preparedStatementCreatorFactory
						.newPreparedStatementCreator(args), keyHolder);
		// getKey expects one numeric key. The ID is copied onto the passed object so the caller's
		// instance reflects the stored row.
		final long newId = keyHolder.getKey().longValue();

		newDomainObject.setId(newId);

		return newId;
	}
	
	@Override
	public int update(DomainObject domainObject) {
		final CSMSupportedLocalInstruments newDomainObject = (CSMSupportedLocalInstruments) domainObject;
		// The order follows UPDATE_SQL: three SET values, then the ID for the WHERE clause.
		final Object[] args = new Object[] {  newDomainObject.getMessageType(), newDomainObject.getLocalInstrument(), newDomainObject.getCsmName(), newDomainObject.getId() };
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}
	
	@Override
	public boolean delete(DomainObject domainObject) {
		// Only the CSM name is bound, so every scheme row of that CSM is removed, not just this
		// object's row.
		final Object[] args = new Object[]{((CSMSupportedLocalInstruments) domainObject).getCsmName()};
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
}
