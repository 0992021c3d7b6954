/*
 * Reads and deletes SWITCHABLEFEATURES rows through JdbcTemplate, building a FeatureDetail from
 * each row. The class is its own ResultSetExtractor for single-row reads and its own RowMapper for
 * list reads. Both paths share mapResultSetToObject, so a column added to BASIC_SQL must also be
 * mapped there. A feature row is identified by its feature reference and host id together.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.FeatureDetail;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Accesses the switchablefeatures table
 * 
 */
@Repository
public class FeatureDetailDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper
{
	private static final Logger logger = Logger.getLogger(MandateDA.class);

	private static final String BASIC_SQL = "SELECT FEATUREREFERENCE,HOSTID,CUSTOMERID,DESCRIPTION,"
		+ "CURRENTLYON,OPTIONALPARAMETER1,PARAMETER1DESCRIPTION,OPTIONALPARAMETER2,PARAMETER2DESCRIPTION,"
		+ "OPTIONALPARAMETER3,PARAMETER3DESCRIPTION,OPTIONALPARAMETER4,PARAMETER4DESCRIPTION,"
		+ "OPTIONALPARAMETER5,PARAMETER5DESCRIPTION"
		+ " FROM SWITCHABLEFEATURES";

	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;
	/**
	 * UPDATE_SQL binds seventeen values: the fifteen SET columns, then the feature reference and
	 * host id of the row to change.
	 */
	static
	{
		String sql = "UPDATE SWITCHABLEFEATURES SET ";
		sql += " FEATUREREFERENCE=?, ";
		sql += " HOSTID=?, ";
		sql += " CUSTOMERID=?, ";
		sql += " DESCRIPTION=?, ";
		sql += " CURRENTLYON=?, ";
		sql += " OPTIONALPARAMETER1=?, ";
		sql += " PARAMETER1DESCRIPTION=?, ";
		sql += " OPTIONALPARAMETER2=?, ";
		sql += " PARAMETER2DESCRIPTION=?, ";
		sql += " OPTIONALPARAMETER3=?, ";
		sql += " PARAMETER3DESCRIPTION=?, ";
		sql += " OPTIONALPARAMETER4=?, ";
		sql += " PARAMETER4DESCRIPTION=?, ";
		sql += " OPTIONALPARAMETER5=?, ";
		sql += " PARAMETER5DESCRIPTION=? ";
		sql += " WHERE FEATUREREFERENCE=? ";
		sql += " AND HOSTID=? ";
		UPDATE_SQL = sql;

		ADD_SQL = "INSERT INTO SWITCHABLEFEATURES "
			+ "(FEATUREREFERENCE,HOSTID,CUSTOMERID,DESCRIPTION,CURRENTLYON,OPTIONALPARAMETER1,PARAMETER1DESCRIPTION,"
			+ "OPTIONALPARAMETER2,PARAMETER2DESCRIPTION,OPTIONALPARAMETER3,PARAMETER3DESCRIPTION,OPTIONALPARAMETER4,"
			+ "PARAMETER4DESCRIPTION,OPTIONALPARAMETER5,PARAMETER5DESCRIPTION) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		DELETE_SQL = "DELETE FROM SWITCHABLEFEATURES WHERE FEATUREREFERENCE=? AND HOSTID = ?";
	}

	/**
	 * The ResultSetExtractor cast picks the single-result query overload, since the class is also
	 * a RowMapper. Returns the first row matching both keys, or null if none match.
	 */
	public DomainObject read(final QBEFeatureDetail qbe)
	{
		String sql = BASIC_SQL;

		sql += " WHERE FEATUREREFERENCE = ? AND HOSTID = ? ";

		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getFeatureReference(), qbe.getHostId() };
		DomainObject fd = (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
		return fd;
	}

	/**
	 * The SQL has no WHERE clause and the argument array is null, so every row is returned
	 * whatever the query object holds; an empty table gives an empty collection.
	 */
	public Collection<FeatureDetail> find(final QBEFeatureDetail qbe)
	{
		String sql = BASIC_SQL;
		debug("SQL is: " + sql);

		Object[] args = null;
		Collection<FeatureDetail> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	public long add(DomainObject domainObject)
	{
		return 0;
	}

	public int update(DomainObject domainObject)
	{
		return 0;
	}

	/**
	 * The argument must be a FeatureDetail. True is returned whatever number of rows the delete
	 * removed, including none.
	 */
	public boolean delete(DomainObject domainObject)
	{
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args =
			{ ((FeatureDetail) domainObject).getFeatureReference(), ((FeatureDetail) domainObject).getHostId() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}

	/**
	 * Only the first row is mapped; extra rows are ignored and an empty result gives null.
	 */
	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException
	{
		boolean dataPresent = jdbcResultSet.next();
		FeatureDetail domainObject = null;

		if (dataPresent)
		{
			domainObject = (FeatureDetail) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	/**
	 * JdbcTemplate calls this once per row with the cursor already placed, so next must not be
	 * called here.
	 */
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException
	{
		if (jdbcResultSet != null)
		{
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	/**
	 * Columns are read by name, so their order in BASIC_SQL does not matter; a NULL CUSTOMERID
	 * becomes 0 through getInt.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException
	{

		FeatureDetail domainObject = new FeatureDetail();
		domainObject.setCustomerId(jdbcResultSet.getInt("CUSTOMERID"));
		domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
		domainObject.setFeatureReference(jdbcResultSet.getString("FEATUREREFERENCE"));
		domainObject.setDescription(jdbcResultSet.getString("DESCRIPTION"));

		// Only Y in either case turns the flag on: y sets it, while N or an empty value leaves it
		// as the new FeatureDetail has it.
		String currentlyOnStr = jdbcResultSet.getString("CURRENTLYON");
		if (!Text.isBlank(currentlyOnStr) && currentlyOnStr.equalsIgnoreCase("Y"))
		{
			domainObject.setCurrentlyOn(true);
		}

		domainObject.setOptionalParam1(jdbcResultSet.getString("OPTIONALPARAMETER1"));
		domainObject.setParameter1Description(jdbcResultSet.getString("PARAMETER1DESCRIPTION"));
		domainObject.setOptionalParam2(jdbcResultSet.getString("OPTIONALPARAMETER2"));
		domainObject.setParameter2Description(jdbcResultSet.getString("PARAMETER2DESCRIPTION"));
		domainObject.setOptionalParam3(jdbcResultSet.getString("OPTIONALPARAMETER3"));
		domainObject.setParameter3Description(jdbcResultSet.getString("PARAMETER3DESCRIPTION"));
		domainObject.setOptionalParam4(jdbcResultSet.getString("OPTIONALPARAMETER4"));
		domainObject.setParameter4Description(jdbcResultSet.getString("PARAMETER4DESCRIPTION"));
		domainObject.setOptionalParam5(jdbcResultSet.getString("OPTIONALPARAMETER5"));
		domainObject.setParameter5Description(jdbcResultSet.getString("PARAMETER5DESCRIPTION"));

		return domainObject;
	}

	/**
	 * Prefixes the message with a method name from the current stack trace; the isDebugEnabled
	 * check avoids capturing the trace when debug output is off.
	 */
	private void debug(String s)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Method " + Thread.currentThread().getStackTrace()[3].getMethodName() + ": " + s);
		}
	}

}
