/*
 * Looks up single rows of the TYPES table, either by TYPE and VALUE together or by TYPEID, and
 * maps each to a Types object. Both read methods append one WHERE clause to BASIC_SQL and pass
 * this instance as the ResultSetExtractor, so extractData maps only the first matching row.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.Types;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class TypesDA extends AbstractDataAccess
	implements ResultSetExtractor<Types>,RowMapper<Types> {

	private static final String BASIC_SQL =
			"SELECT TYPEID,TYPE,VALUE FROM TYPES";

	/**
	 * Each WHERE fragment is appended directly to BASIC_SQL, so it starts with a space.
	 */
	private static final String WHERE_TYPE_AND_VALUE =
		" WHERE TYPE = ? AND VALUE = ?";

	private static final String WHERE_TYPE_ID =
		" WHERE TYPEID = ?";

	@Override
	public Types extractData(ResultSet rs) throws SQLException, DataAccessException {
		// Advances to the first row; without this call the cursor sits before any data. A null
		// result means no match.
		boolean dataPresent = rs.next();
		Types domainObject =  null;
		if ( dataPresent ) {
			domainObject = this.mapResultSetToObject(rs);
		}
		return domainObject;
	}

	@Override
	public Types mapRow(ResultSet rs, int rowNum) throws SQLException {
		if (rs != null) {
			return mapResultSetToObject(rs);
		}
		return null;
	}

	private Types mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		Types domainObject = new Types();

		domainObject.setTypeId(jdbcResultSet.getInt("TYPEID"));
		domainObject.setType(jdbcResultSet.getString("TYPE"));
		domainObject.setValue(jdbcResultSet.getString("VALUE"));
		return domainObject;
	}


	/**
	 * Arguments bind in the order TYPE then VALUE, matching the WHERE fragment; a match on both is
	 * required.
	 */
	public DomainObject read(QBETypesByTypeAndValue qbe) {
		String sql = BASIC_SQL + WHERE_TYPE_AND_VALUE;

		Object[] args = new Object[] { qbe.getType(), qbe.getValue() };

		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Returns null when no row carries this TYPEID.
	 */
	public DomainObject read(QBETypesByTypeId qbe) {
		String sql = BASIC_SQL + WHERE_TYPE_ID;

		Object[] args = new Object[] { qbe.getTypeId() };

		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}
}
