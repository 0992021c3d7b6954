/*
 * Reads and writes rows of the EISCD_GENERAL table through the JdbcTemplate from
 * AbstractDataAccess, mapping each row to and from an EiscdGeneral. The class is its own Spring
 * callback: find passes itself as a RowMapper to get every row, while the two read methods pass it
 * as a ResultSetExtractor to get at most one row. Both callbacks share mapResultSetToObject, so
 * the columns it reads must stay in step with BASIC_SQL. batchInsert and the deleteAll overloads
 * write in bulk, and the string-array overload lets another class run deletes for several tables
 * in one batch.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdGeneral;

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

@Repository
public class EiscdGeneralDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper
{
	private static final Logger logger = LoggerFactory.getLogger(EiscdGeneralDA.class);

	/**
	 * Column list shared by every query; both read methods append a WHERE clause to this text, so
	 * it must not end with one.
	 */
	private final String BASIC_SQL = "SELECT RECORDKEY,SORTINGCODE,BIC,BICBRANCH,SUBBRANCHSUFFIX,SHORTBRANCHTITLE,OWNINGBANKSHORTNAME,OWNINGBANKFULLNAME1,OWNINGBANKFULLNAME2,OWNINGBANKCODE,NCBCOUNTRYCODE,SUPERVISORYBODY,DELETEDDATE,LASTCHANGEDATE,PRINTINDICATOR FROM EISCD_GENERAL";
	
	/**
	 * The fifteen placeholders bind by position, so this column order must match the array built
	 * in batchInsert.
	 */
	private final String ADD_SQL = "INSERT INTO EISCD_GENERAL (RECORDKEY,SORTINGCODE,BIC,BICBRANCH,SUBBRANCHSUFFIX,SHORTBRANCHTITLE,OWNINGBANKSHORTNAME,OWNINGBANKFULLNAME1,OWNINGBANKFULLNAME2,OWNINGBANKCODE,NCBCOUNTRYCODE,SUPERVISORYBODY,DELETEDDATE,LASTCHANGEDATE,PRINTINDICATOR) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Public so that EiscdService can put it in the batch it passes to deleteAll(String[]).
	 */
	public final String DELETE_ALL_SQL = "DELETE FROM EISCD_GENERAL";

	/**
	 * The qbe argument is never read and no args are bound, so this returns every row of the
	 * table, one EiscdGeneral per row via mapRow; an empty table gives an empty collection.
	 */
	public Collection<EiscdGeneral> find(QBEEiscdGeneral qbe)
	{
		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);
		Object[] args = null;
		@SuppressWarnings("unchecked")
		Collection<EiscdGeneral> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * Returns null when no row has the record key, because extractData then maps nothing; if
	 * several rows match, only the first is returned.
	 */
	public DomainObject read(QBEEiscdGeneral qbe)
	{
		String sql = BASIC_SQL + " WHERE RECORDKEY = ?";
		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getRecordkey() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Same single-row lookup as the record-key read, but by sort code; with duplicate sort codes
	 * the row returned is whichever the database yields first.
	 */
	public DomainObject read(QBEEiscdSortingCode qbe)
	{
		String sql = BASIC_SQL + " WHERE SORTINGCODE = ?";
		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getSortingCode() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException 
	{
		// The cursor must be advanced once before any column can be read; only this first row is
		// mapped and any later rows are ignored.
		boolean dataPresent = jdbcResultSet.next();

		EiscdGeneral domainObject = null;
		if (dataPresent)
			domainObject = (EiscdGeneral) mapResultSetToObject(jdbcResultSet);

		return domainObject;
	}
	
	@SuppressWarnings("rawtypes")
	public Object mapRow(ResultSet jdbcResultSet, int i) throws SQLException
	{
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else
			return null;
	}
	
	/**
	 * Reads columns by name, so column order in BASIC_SQL does not matter here, but every name
	 * used must be selected there. getLong gives 0 if RECORDKEY is NULL.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException
	{
		EiscdGeneral domainObject = new EiscdGeneral();
		domainObject.setRecordKey(jdbcResultSet.getLong("RECORDKEY"));
		domainObject.setSortingCode( jdbcResultSet.getString("SORTINGCODE"));
		domainObject.setBic( jdbcResultSet.getString("BIC"));
		domainObject.setBicBranch( jdbcResultSet.getString("BICBRANCH"));
		domainObject.setSubBranchSuffix(jdbcResultSet.getString("SUBBRANCHSUFFIX"));
		domainObject.setShortBranchTitle( jdbcResultSet.getString("SHORTBRANCHTITLE"));
		domainObject.setOwningBankShortName( jdbcResultSet.getString("OWNINGBANKSHORTNAME"));
		domainObject.setOwningBankFullName1( jdbcResultSet.getString("OWNINGBANKFULLNAME1"));
		domainObject.setOwningBankFullName2( jdbcResultSet.getString("OWNINGBANKFULLNAME2"));
		domainObject.setOwningBankCode( jdbcResultSet.getString("OWNINGBANKCODE"));
		domainObject.setNbcCountryCode( jdbcResultSet.getString("NCBCOUNTRYCODE"));
		domainObject.setSupervisoryBody( jdbcResultSet.getString("SUPERVISORYBODY"));
		domainObject.setDeletedDate( jdbcResultSet.getDate("DELETEDDATE"));
		domainObject.setLastChangeDate( jdbcResultSet.getDate("LASTCHANGEDATE"));
		domainObject.setPrintIndicator( jdbcResultSet.getString("PRINTINDICATOR"));
		
		return domainObject;
	}

	public void batchInsert(final List<EiscdGeneral> eiscdGeneral)
	{
		JdbcTemplate jdbcTemplate = super.getJdbcTemplate();
		List<Object[]> values = new ArrayList<>();
		eiscdGeneral.forEach(entry -> {
			// Values follow the ADD_SQL column order exactly: element 0 binds RECORDKEY, element
			// 12 DELETEDDATE and element 14 PRINTINDICATOR.
			Object[] val = {entry.getRecordKey(), entry.getSortingCode(), entry.getBic(), entry.getBicBranch(), entry.getSubBranchSuffix(), 
					entry.getShortBranchTitle(), entry.getOwningBankShortName(), entry.getOwningBankFullName1(), entry.getOwningBankFullName2(), 
							entry.getOwningBankCode(), entry.getNbcCountryCode(), entry.getSupervisoryBody(), entry.getDeletedDate(), 
							entry.getLastChangeDate(), entry.getPrintIndicator()};
					values.add(val);
		});
		// The insert text goes through SqlSequence with the vendor from AbstractDataAccess on each
		// call before it runs.
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		
		// One statement with one parameter array per entry; an empty list gives an empty batch.
		jdbcTemplate.batchUpdate(sql, values);
	}
	
	/**
	 * Returns true whenever the delete completes; a failing delete surfaces as the JdbcTemplate
	 * exception rather than as false.
	 */
	public boolean deleteAll() {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		jdbcTemplate.update(DELETE_ALL_SQL);
		return true;
	}
	
	/**
	 * Runs every given SQL string as one JDBC batch in array order; the statements are not limited
	 * to this class's table.
	 */
	public boolean deleteAll(String[] deleteQueries) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.batchUpdate(deleteQueries);
		return true;
	}
}
