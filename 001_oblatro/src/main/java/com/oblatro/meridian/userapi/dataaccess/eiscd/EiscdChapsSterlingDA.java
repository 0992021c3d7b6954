/*
 * Reads and bulk-loads rows of the EISCD_CHAPS_STERLING table, mapping each row to an
 * EiscdChapsSterling. find returns every row and read returns one row by record key. Both use the
 * column list in BASIC_SQL and pass this instance as the RowMapper or the ResultSetExtractor.
 * Writing goes through deleteAll, which empties the table, and batchInsert, which sends a list in
 * one batch. batchInsert does not clear existing rows, so replacing the contents needs deleteAll
 * first.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdChapsSterling;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * This class is a Data Access Object (DAO) and is responsible for
 * interfacing with the EISCD_CHAPS_STERLING database table.
 */
@Repository
public class EiscdChapsSterlingDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper
{
	private static final Logger logger = LoggerFactory.getLogger(EiscdChapsSterlingDA.class);

	/**
	 * The columns are listed explicitly and in the same order as ADD_SQL, so the read and write
	 * sides cover the same eight fields.
	 */
	private static final String BASIC_SQL = "SELECT RECORDKEY,RETURNINDICATOR,STATUS,EFFECTIVEDATEOFLASTCHANGE,DATECLOSED,SETTLEMENTMEMBER,ROUTINGBIC,ROUTINGBICBRANCH FROM EISCD_CHAPS_STERLING";

	private static final String ADD_SQL = "INSERT INTO EISCD_CHAPS_STERLING (RECORDKEY,RETURNINDICATOR,STATUS,EFFECTIVEDATEOFLASTCHANGE,DATECLOSED,SETTLEMENTMEMBER,ROUTINGBIC,ROUTINGBICBRANCH) VALUES (?,?,?,?,?,?,?,?)";
	
	/**
	 * String constant containing the sql to delete all data from the EISCD_CHAPS_STERLING table
	 */
	public static final String DELETE_ALL_SQL = 
	"DELETE FROM EISCD_CHAPS_STERLING";

	public Collection<EiscdChapsSterling> find(final QBEEiscdChapsSterling qbe)
	{
		final String sql = BASIC_SQL; 
		logger.debug("SQL is: " + sql);

		// Null arguments mean no parameters are bound, so every row in the table is returned and
		// mapped by mapRow.
		final Object[] args = null;

		@SuppressWarnings("unchecked")
		final
		Collection<EiscdChapsSterling> oList  = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(final QBEEiscdChapsSterling qbe)
	{
		final String sql = BASIC_SQL + " WHERE RECORDKEY = ?";
		logger.debug("SQL is: " + sql);

		final Object[] args = {qbe.getRecordkey()};
		// The extractor maps only the first matching row and returns null when the record key is
		// absent.
		final DomainObject domainObject = (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
		return domainObject;
	}

	/* (non-Javadoc)
	 * @see org.springframework.jdbc.core.ResultSetExtractor#extractData(java.sql.ResultSet)
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet)
			throws SQLException, DataAccessException
			{

		// Only the first row is read; an empty result leaves the object null.
		final boolean dataPresent = jdbcResultSet.next();
		EiscdChapsSterling domainObject = null;

		if (dataPresent)
		{
			domainObject = (EiscdChapsSterling)mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
			}

	/* (non-Javadoc)
	 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int rowNum)
			throws SQLException
			{
		return jdbcResultSet != null ? mapResultSetToObject(jdbcResultSet) : null;

			}

	private Object mapResultSetToObject(final ResultSet jdbcResultSet)
			throws SQLException
			{
		final EiscdChapsSterling domainObject = new EiscdChapsSterling();
		// getLong gives 0 for a SQL NULL record key. The two date columns come back as
		// java.sql.Date values, or null when the column is NULL.
		domainObject.setRecordKey(jdbcResultSet.getLong("RECORDKEY"));
		domainObject.setReturnIndicator(jdbcResultSet.getString("RETURNINDICATOR"));
		domainObject.setStatus(jdbcResultSet.getString("STATUS"));
		domainObject.setEffectiveDateOfLastChange(jdbcResultSet.getDate("EFFECTIVEDATEOFLASTCHANGE"));
		domainObject.setDateClosed(jdbcResultSet.getDate("DATECLOSED"));
		domainObject.setSettlementMember(jdbcResultSet.getString("SETTLEMENTMEMBER"));
		domainObject.setRoutingBic(jdbcResultSet.getString("ROUTINGBIC"));    
		domainObject.setRoutingBicBranch(jdbcResultSet.getString("ROUTINGBICBRANCH"));
		return domainObject;
			}

	/**
	 * Adds the specified list of objects to the database
	 *
	 */
	public void batchInsert(final List<EiscdChapsSterling> chapsEntries)
	{
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final List<Object[]> values = new ArrayList<Object[]>();

		// Each entry becomes one Object[] whose order matches the eight ADD_SQL placeholders. The
		// record key is boxed as a Double, so 12345 is bound as 12345.0.
		chapsEntries.forEach(entry -> values.add(new Object[] { Double.valueOf(entry.getRecordKey()), 
				entry.getReturnIndicator(), entry.getStatus(),
				entry.getEffectiveDateOfLastChange(), entry.getDateClosed(),
				entry.getSettlementMember(), entry.getRoutingBic(), entry.getRoutingBicBranch() }));

		// The insert statement is passed through SqlSequence with the configured database vendor
		// before it runs.
		final String sql = SqlSequence.translateSql(
				ADD_SQL, getDatabaseVendor());
		// All rows go to the database in a single batch call; an empty list inserts nothing.
		jdbcTemplate.batchUpdate(sql, values);
	}
	
	/**
	 * Method to delete all entries in the EiscdChapsSterling table.
	 *
	 * @return true
	 */
	public boolean deleteAll()
	{
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		// There is no WHERE clause, so every row is removed. A failed delete surfaces as a Spring
		// exception, so true is returned only after the statement has run.
		jdbcTemplate.update(DELETE_ALL_SQL);
		return true;
	}
}
