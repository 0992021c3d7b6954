package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data Access class for Market Centre Module.
 */

@Repository
public class MarketCentreDA extends AbstractDataAccess implements
	ResultSetExtractor, RowMapper
{
	/**
	 * Finds a specific Market Centre object based on the id specified in
	 * the QueryByExample.
	 * @param qbe
	 * @return
	 */
	@Override
	public DomainObject read(QueryByExample qbe)
	{
		// Uses the example's ID as CENTREID; returns null when no centre has that ID.
		String sql = "SELECT CENTREID, CUSTOMERID, CENTRENAME, ISOCURRENCYCODE, " +
				"WORKINGDAYS, TIMEZONE FROM MARKETCENTRE WHERE CENTREID=?" ;
		
		return (DomainObject) getJdbcTemplate().query(sql,
				new Object[] {Long.valueOf(qbe.getId())}, (ResultSetExtractor) this);
	}

	/**
	 * Finds all Market Centre objects.
	 * @param qbe
	 * @return Collection<MarketCentre>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<MarketCentre> find(final QueryByExample qbe)
	{
		String sql = "SELECT CENTREID, CUSTOMERID, CENTRENAME, " +
		"ISOCURRENCYCODE, WORKINGDAYS, TIMEZONE FROM MARKETCENTRE ";
		
		// The example is ignored; every market centre is returned.
		return getJdbcTemplate().query(sql, (RowMapper) this);
	}

	/**
	 * Get the Market Centre Object from the ResultSet and assign the value to
	 * the Market Centre object.
	 * @param jdbcResultSet
	 * @return
	 * @throws SQLException
	 */
	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException
	{
		boolean dataPresent = jdbcResultSet.next();
		MarketCentre domainObject = null;
		if(dataPresent){
			domainObject = (MarketCentre) mapResultSetToObject(jdbcResultSet);
		}
		
		return domainObject;
	}

	/**
	 * Get the Market Centre Object from the ResultSet and assign the value to
	 * the Market Centre object.
	 * @param jdbcResultSet
	 * @return
	 * @throws SQLException
	 */
	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException
	{
		if (jdbcResultSet != null)
		{
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	/**
	 * Get the Object from the ResultSet and assign the value to the Market Centre object.
	 * @param jdbcResultSet
	 * @return
	 * @throws SQLException
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException
	{

		MarketCentre domainObject = new MarketCentre();
        domainObject.setId(jdbcResultSet.getLong("CENTREID"));
        // CENTREID is read as long and narrowed to int for centreId; values beyond int range would
        // wrap.
        domainObject.setCentreId((int) domainObject.getId());
        // getInt turns a NULL customer ID into 0.
        domainObject.setCustomerId(jdbcResultSet.getInt("CUSTOMERID"));
        domainObject.setCentreName(jdbcResultSet.getString("CENTRENAME"));
        domainObject.setCurrencyCode(jdbcResultSet.getString("ISOCURRENCYCODE"));
        domainObject.setWorkingDays(jdbcResultSet.getString("WORKINGDAYS"));
        domainObject.setTimezone(jdbcResultSet.getString("TIMEZONE"));
        return domainObject;
	}
}
