package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data Access object for ExternalReferenceKeying.
 * 
 */
@Repository
public class ExternalReferenceKeysDA
	extends AbstractDataAccess
	implements RowMapper, ResultSetExtractor {
	/**
	 * QUery to get ExternalReference Keys.
	 * 
	 * @param qbe QBEExternalReferenceKeys
	 * @return ExternalReferenceKeys
	 */
	public ExternalReferenceKeys read(
			final QBEExternalReferenceKeys qbe) {
		String sql =
				"SELECT MESSAGEID, REFERENCETYPE, REFERENCEKEY FROM"
						+ " EXTERNALREFERENCEKEYS WHERE MESSAGEID=? AND REFERENCETYPE=?";
		Object[] args = new Object[]{
				qbe.getMessageId(), qbe.getReferenceType()
		};
		// The extractor maps only the first matching row. The result is null when no row matches
		// the message id and reference type.
		ExternalReferenceKeys e = (ExternalReferenceKeys)
				getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
		return e;
	}

	/**
	 * QUery to get ExternalReference Keys.
	 * 
	 * @param qbe QBEExternalReferenceKeys
	 * @return ExternalReferenceKeys
	 */
	public ExternalReferenceKeys readByRefKeyAndType(
			final QBEExternalReferenceKeys qbe) {
		String query =
				"SELECT MESSAGEID, REFERENCETYPE, REFERENCEKEY FROM"
						+ " EXTERNALREFERENCEKEYS WHERE REFERENCEKEY=? AND REFERENCETYPE=?";
		Object[] args = new Object[]{
				qbe.getReferenceKey(), qbe.getReferenceType()
		};
		// Same lookup keyed by the reference key instead of the message id. If several messages
		// share the key, only the first row returned is used.
		ExternalReferenceKeys e = (ExternalReferenceKeys)
				getJdbcTemplate().query(query, args, (ResultSetExtractor) this);
		return e;
	}

	/**
	 * Query to get MESSAGEID, REFERENCETYPE, REFERENCEKEY.
	 * @param qbe QBEExternalReferenceType
	 * @return Collection of ExternalReferenceKeys
	 */
	public Collection<ExternalReferenceKeys> find(
			final QBEExternalReferenceType qbe) {
		String sql =
				"SELECT MESSAGEID,"
						+ " REFERENCETYPE, REFERENCEKEY FROM EXTERNALREFERENCEKEYS WHERE REFERENCETYPE=?";
		// Returns every row of the given reference type, or an empty collection when none match.
		Object[] args = new Object[]{ qbe.getReferenceType() };
		Collection<ExternalReferenceKeys> eList =
				getJdbcTemplate().query(sql, args, (RowMapper) this);
		return eList;
	}

	/**
	 * Query to get MESSAGEID, REFERENCETYPE, REFERENCEKEY.
	 * 
	 * @param qbe QBEExternalReferenceKeys
	 * @return Collection of ExternalReferenceKeys
	 */
	public Collection<ExternalReferenceKeys> find(
			final QBEExternalReferenceKeys qbe) {
		// Returns all reference types stored for the message id. The reference type in the query
		// object is not used here.
		String sql =
				"SELECT MESSAGEID, REFERENCETYPE, REFERENCEKEY"
						+ " FROM EXTERNALREFERENCEKEYS"
						+ "  WHERE MESSAGEID=?";
		Object[] args = new Object[]{
				qbe.getMessageId()
		};
		Collection<ExternalReferenceKeys> eList =
				getJdbcTemplate().query(sql, args, (RowMapper) this);
		return eList;
	}

	/**
	 * Inserts an external reference key.
	 * @param domainObject DomainObject
	 * @return always 0
	 */
	@Override
	public long add(final DomainObject domainObject) {
		ExternalReferenceKeys e =
				(ExternalReferenceKeys) domainObject;
		String sql =
				"INSERT INTO "
						+ " EXTERNALREFERENCEKEYS (MESSAGEID,"
						+ " REFERENCETYPE, REFERENCEKEY) VALUES (?, ?, ?)";
		Object[] args = new Object[]{
				e.getMessageId(),
				e.getReferenceType(),
				e.getReferenceKey()
		};
		// The generated or affected row count is not reported, and the method returns 0 whatever
		// the insert does.
		getJdbcTemplate().update(sql, args);
		return 0;
	}

	/**
	 * Updates the reference key for a message id and reference type.
	 * @param domainObject DomainObject
	 * @return always 0
	 */
	@Override
	public int update(final DomainObject domainObject) {
		ExternalReferenceKeys e =
				(ExternalReferenceKeys) domainObject;
		String sql =
				"UPDATE "
						+ " EXTERNALREFERENCEKEYS SET REFERENCEKEY = ? WHERE"
						+ " MESSAGEID = ? AND REFERENCETYPE = ?";
		Object[] args = new Object[]{
				e.getReferenceKey(),
				e.getMessageId(),
				e.getReferenceType()
		};
		// Only the reference key changes. Message id and reference type identify the row. The row
		// count is discarded, so the caller cannot tell whether any row matched.
		getJdbcTemplate().update(sql, args);
		return 0;
	}

	/**
	 * Deletes an external reference key.
	 * @param domainObject DomainObject
	 * @return true if at least one row was deleted
	 */
	@Override
	public boolean delete(final DomainObject domainObject) {
		ExternalReferenceKeys e =
				(ExternalReferenceKeys) domainObject;
		// All three columns must match, so a row is deleted only when its current reference key is
		// also supplied.
		String sql =
				"DELETE FROM EXTERNALREFERENCEKEYS WHERE"
						+ " MESSAGEID=? AND REFERENCETYPE=?  AND REFERENCEKEY=?";
		Object[] args = new Object[]{
				e.getMessageId(),
				e.getReferenceType(),
				e.getReferenceKey()
		};
		int update = getJdbcTemplate().update(sql, args);
		return update > 0;
	}

	/**
	 * Spring extract data from a result set call back.
	 * @param jdbcResultSet ResultSet
	 * @return Object
	 * @exception SQLException SQLException
	 * @throws DataAccessException DataAccessException
	 */
	@Override
	public Object extractData(
			final ResultSet jdbcResultSet)
			throws SQLException, DataAccessException {
		// Only the first row is read. An empty result gives null.
		boolean dataPresent = jdbcResultSet.next();
		ExternalReferenceKeys domainObject = null;
		if (dataPresent) {
			domainObject = mapRowToObject(jdbcResultSet);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(
			final ResultSet jdbcResultSet,
			final int index) throws SQLException {
		if (jdbcResultSet != null) {
			return mapRowToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	/**
	 * Maps the current row to an ExternalReferenceKeys.
	 * @param jdbcResultSet ResultSet
	 * @return ExternalReferenceKeys
	 * @throws SQLException SQLException()
	 */
	private ExternalReferenceKeys mapRowToObject(
			final ResultSet jdbcResultSet) throws SQLException {
		// MESSAGEID is read with getLong, so a NULL message id becomes 0.
		ExternalReferenceKeys objErrorCodeDefinition =
				new ExternalReferenceKeys();
		//get message id
		objErrorCodeDefinition.setMessageId(
				jdbcResultSet.getLong("MESSAGEID"));
		//get ReferenceType
		objErrorCodeDefinition.setReferenceType(
				jdbcResultSet.getString("REFERENCETYPE"));
		//get ReferenceKey
		objErrorCodeDefinition.setReferenceKey(
				jdbcResultSet.getString("REFERENCEKEY"));
		return objErrorCodeDefinition;
	}
}
