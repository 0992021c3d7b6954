package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * One mapping method serves both single-row reads (ResultSetExtractor) and multi-row finds
 * (RowMapper).
 */
@Repository
public class CountryDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	@Override
	public DomainObject read(QueryByExample qbe) {
		final QBECountry qbeCountry = (QBECountry) qbe;
		final String sql = "SELECT ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE, CENTREID "
			+ "FROM COUNTRY WHERE ISOCODE=?";
		// This class implements both callback types, so the cast is needed to pick the overload
		// that returns one object; without it the call is ambiguous.
		final DomainObject o = (DomainObject) getJdbcTemplate().query(sql, new Object[] { qbeCountry.getIsoCode() }, (ResultSetExtractor) this);
		return o;
	}

	/**
	 * Query the database for an element with a natural key contain the fields of
	 * the supplied QBECountry.
	 * 
	 * @param qbe
	 *            Object representing the natural key of the objects required
	 * @return Collection of Country objects
	 * @see com.oblatro.meridian.userapi.domainobjects.payment.Country
	 * @see com.oblatro.meridian.userapi.dataaccess.payment.QBECountry
	 */
	public Collection<Country> find(QBECountry qbe) {
		final String sql = "SELECT ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE, CENTREID "
			+ "FROM COUNTRY WHERE ISOCODE = ?";
		final Object[] args = new Object[] { qbe.getIsoCode() };
		// No matching ISO code gives an empty collection here, whereas read returns null in that
		// case.
		final Collection<Country> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Country> find(QueryByExample qbe) {
		// The supplied example is ignored, and every country row is returned.
		final String sql = "SELECT ISOCODE, COUNTRYNAME, PRINTABLENAME, ISO3CODE, NUMCODE, CENTREID FROM COUNTRY";
		final Collection<Country> oList = getJdbcTemplate().query(sql, (RowMapper) this);
		return oList;
	}

	/**
	 * Extract the single element object from the result set passed by the JDBC
	 * template into the callback program
	 * 
	 * @param jdbcResultSet
	 *            The result set passed by the JDBC template
	 * @throws SQLException
	 *             Thrown if the JDBC data retrieval goes wrong
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// Only the first row is mapped; an empty result returns null.
		final boolean dataPresent = jdbcResultSet.next();
		Country domainObject = null;
		if (dataPresent) {
			// The 'if' above just checks that there is at least one element
			// returned
			domainObject = (Country) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	/**
	 * Extract the element object from the result set passed by the JDBC template
	 * into the callback program
	 * 
	 * @param jdbcResultSet
	 *            The result set passed by the JDBC template
	 * @param rowNum
	 *            The row number being mapped
	 * @throws SQLException
	 *             Thrown if the JDBC data retrieval goes wrong
	 * @see com.oblatro.meridian.userapi.domainobjects.payment.Country
	 */
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, int rowNum) throws SQLException {
		// A null result set maps to null rather than throwing.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	/**
	 * These column names must match the SELECT lists in read and both find methods; a column
	 * missing from a query makes its getter throw SQLException.
	 */
	private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {
		final Country domainObject = new Country();
		domainObject.setIsoCode(jdbcResultSet.getString("ISOCODE"));
		domainObject.setCountryName(jdbcResultSet.getString("COUNTRYNAME"));
		domainObject.setPrintableCountryName(jdbcResultSet.getString("PRINTABLENAME"));
		domainObject.setIso3Code(jdbcResultSet.getString("ISO3CODE"));
		// getInt returns 0 for a SQL NULL numeric code or centre id.
		domainObject.setNumericCode(jdbcResultSet.getInt("NUMCODE"));
		domainObject.setCenterId(jdbcResultSet.getInt("CENTREID"));
		return domainObject;
	}
}
