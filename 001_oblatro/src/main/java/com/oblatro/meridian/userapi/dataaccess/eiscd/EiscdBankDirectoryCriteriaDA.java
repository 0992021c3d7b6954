/*
 * Looks up sort-code directory data from EISCD_GENERAL, EISCD_BACS and EISCD_OTHER_INFO and maps
 * each row to an EiscdBankDirectoryCriteria. Lookups by sorting code run SQL_ALL_DATA, which keeps
 * only the record key flagged 'M' in BRANCHTYPEINDICATOR among those carrying that code, and adds
 * its BACS status and disallowed-transaction columns. Bank-directory searches build on the
 * three-table join in BASIC_SQL through BankDirectoryQueryParams instead. The instance is its own
 * RowMapper for list queries and its own ResultSetExtractor for single reads, and both paths go
 * through mapResultSetToObject. Because of the prototype scope, Spring creates a new instance for
 * each lookup from the context.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryQueryParams;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QueryParams;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdBankDirectoryCriteria;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * This class is a Data Access Object (DAO) and is responsible for
 * interfacing with the EISCD_GENERAL, EISCD_BACS and EISCD_OTHER_INFO database tables.
 */
@Repository
@Scope( value="prototype" )
public class EiscdBankDirectoryCriteriaDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper 
{
	private static final Logger logger = LoggerFactory.getLogger(EiscdBankDirectoryCriteriaDA.class);

	/**
	 * DISTINCT drops identical joined rows; only the two bank-directory searches use this join.
	 */
	private final String BASIC_SQL = 
		"SELECT DISTINCT * FROM EISCD_GENERAL INNER JOIN EISCD_BACS ON EISCD_GENERAL.RECORDKEY=EISCD_BACS.RECORDKEY " +
				"INNER JOIN EISCD_OTHER_INFO ON EISCD_GENERAL.RECORDKEY=EISCD_OTHER_INFO.RECORDKEY";

	/**
	 * The two tables are listed without a join condition; the WHERE clause built in SQL_ALL_DATA
	 * ties both of them to the same record key.
	 */
	private final String BASIC_SQL_ALL_DATA = "SELECT DISTINCT EISCD_GENERAL.*, EISCD_BACS.STATUS, EISCD_BACS.TRANSACTIONSDISALLOWEDDR, EISCD_BACS.TRANSACTIONSDISALLOWEDCR FROM EISCD_GENERAL, EISCD_BACS ";
	private final String BASIC_SQL_EISCD_OTHERINFO = "SELECT RECORDKEY FROM EISCD_OTHER_INFO ";
	private final String BASIC_SQL_EISCD_GENERAL ="SELECT RECORDKEY FROM EISCD_GENERAL ";
	private final String WHERE_GENERAL_RECORDKEY = "WHERE EISCD_GENERAL.RECORDKEY = ";
	/**
	 * Ends with IN so that a parenthesised subquery can follow it directly.
	 */
	private final String WHERE_BRANCHINDICATOR_RECORDKEY ="WHERE BRANCHTYPEINDICATOR = 'M' AND RECORDKEY IN";
	private final String WHERE_SORTINGCODE ="WHERE SORTINGCODE = ?";
	private final String AND_EISCDBACS_RECORDKEY = "AND EISCD_BACS.RECORDKEY = ";
	/**
	 * This expands to the column list followed by WHERE EISCD_GENERAL.RECORDKEY = (SELECT
	 * RECORDKEY FROM EISCD_OTHER_INFO WHERE BRANCHTYPEINDICATOR = 'M' AND RECORDKEY IN(SELECT
	 * RECORDKEY FROM EISCD_GENERAL WHERE SORTINGCODE = ?)). The same subquery then follows for
	 * EISCD_BACS.RECORDKEY, so the statement holds two placeholders, both meant for the sorting
	 * code.
	 */
	private final String SQL_ALL_DATA = BASIC_SQL_ALL_DATA 
										+ WHERE_GENERAL_RECORDKEY + "(" + BASIC_SQL_EISCD_OTHERINFO + WHERE_BRANCHINDICATOR_RECORDKEY + "(" + BASIC_SQL_EISCD_GENERAL + WHERE_SORTINGCODE + ")" + ")"
										+ AND_EISCDBACS_RECORDKEY + "(" + BASIC_SQL_EISCD_OTHERINFO + WHERE_BRANCHINDICATOR_RECORDKEY + "(" + BASIC_SQL_EISCD_GENERAL + WHERE_SORTINGCODE + ")" + ")"; 
	

	/* (non-Javadoc)
	 * @see org.springframework.jdbc.core.ResultSetExtractor#extractData(java.sql.ResultSet)
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet)
			throws SQLException, DataAccessException
	{
		// Only the first row is mapped. An empty result returns null, so read yields null when no
		// record matches.
		final boolean dataPresent = jdbcResultSet.next();
		EiscdBankDirectoryCriteria domainObject = null;

		if (dataPresent)
		{
			domainObject = (EiscdBankDirectoryCriteria)mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int rowNum)
			throws SQLException
	{
		// rowNum is not used; each call maps the row the result set is currently positioned on.
		return jdbcResultSet != null ? mapResultSetToObject(jdbcResultSet) : null;
	}

	/**
	 * Finds data for the criteria that was passed in
	 */
	public Collection<EiscdBankDirectoryCriteria> find(QBEEiscdCriteria qbe)
	{
		final String sql = SQL_ALL_DATA;
		logger.debug("SQL is: " + sql);
		
		// Two copies of the sorting code fill the two placeholders, one for each subquery, in the
		// order they appear in SQL_ALL_DATA.
		Object[] args = {qbe.getSortingCode(),qbe.getSortingCode()};
		@SuppressWarnings("unchecked")
		final
		Collection<EiscdBankDirectoryCriteria> oList  = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}
	
	/**
	 * Reads data for the criteria that was passed in
	 */
	public DomainObject read(QBEEiscdCriteria qbe)
	{
		// This builds the same statement as SQL_ALL_DATA, so a change to one has to be repeated in
		// the other to keep find and read matching the same record.
		final String sql = BASIC_SQL_ALL_DATA 
				+ WHERE_GENERAL_RECORDKEY + "(" + BASIC_SQL_EISCD_OTHERINFO + WHERE_BRANCHINDICATOR_RECORDKEY + "(" + BASIC_SQL_EISCD_GENERAL + WHERE_SORTINGCODE + ")" + ")"
				+ AND_EISCDBACS_RECORDKEY + "(" + BASIC_SQL_EISCD_OTHERINFO + WHERE_BRANCHINDICATOR_RECORDKEY + "(" + BASIC_SQL_EISCD_GENERAL + WHERE_SORTINGCODE + ")" + ")";
		logger.debug("SQL is: " + sql);

		Object[] args = {qbe.getSortingCode(),qbe.getSortingCode()};
		// The extractor maps only the first row of the result, and returns null when nothing
		// matches.
		final DomainObject domainObject = (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
		return domainObject;
	}
	
	
	/**
	 * Find the list of bankdirectoryplus entries that match the criteria passed in
	 */
	public List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch qbe)
	{
		// Passing false asks BankDirectoryQueryParams for exact matching on the BACS network; the
		// wildcard overload passes true on the same BASIC_SQL.
		QueryParams sqlParams = new BankDirectoryQueryParams(qbe,BASIC_SQL,false,CSMNetwork.BACS);
		return findBankDirectoryPlus(sqlParams);
	}
	
	
	
	/**
	 * Find the list of bankdirectoryplus entries that match the criteria passed in
	 */
	public List<BankDirectoryPlus> find(QBEBankDirectoryPlusWildcardSearch qbe)
	{
		QueryParams sqlParams = new BankDirectoryQueryParams(qbe,BASIC_SQL,true,CSMNetwork.BACS);
		return findBankDirectoryPlus(sqlParams);
	
	}
	
	
	/* Take the sql params provided and run them against the database
	 */
	private List<BankDirectoryPlus> findBankDirectoryPlus(QueryParams sqlParams)
	{
		// The typed arguments become an array in the order BankDirectoryQueryParams built them,
		// matching the placeholder order of its SQL.
		List<BankDirectoryPlus> oList = query(sqlParams.getSql(),sqlParams.getTypedArgs().toArray());
		return oList;
	}
	
	
	@SuppressWarnings("unchecked")
	public List<BankDirectoryPlus> query(String sql, Object[] objects)
	{
		
		// Spring calls mapRow on this instance for each row and returns an empty list rather than
		// null when nothing matches.
		return  (List<BankDirectoryPlus>)  getJdbcTemplate().query(sql, objects, (RowMapper) this);
		
		
	}
	
	
	/* Builds an EiscdBankDirectoryCriteria from the current row of the result set
	 */
	private Object mapResultSetToObject(final ResultSet jdbcResultSet)
			throws SQLException 
	{
		 
		final EiscdBankDirectoryCriteria domainObject = new EiscdBankDirectoryCriteria();
		final String bic = jdbcResultSet.getString("BIC");
		final String branchCode = jdbcResultSet.getString("BICBRANCH");
		// The codes are joined as-is: BIC "ABCDGB2L" with BICBRANCH "XXX" gives "ABCDGB2LXXX" for
		// bic, while the bare BIC value goes to bic8.
		final String bicBranch = bic+branchCode;
		domainObject.setNationalid(jdbcResultSet.getString("SORTINGCODE"));
		domainObject.setBic(bicBranch);
		domainObject.setBic8(bic);
		domainObject.setBranchinfo(jdbcResultSet.getString("SHORTBRANCHTITLE"));
		domainObject.setInstname(jdbcResultSet.getString("OWNINGBANKFULLNAME1"));
		domainObject.setStopdate(jdbcResultSet.getString("BACSCLEARINGCLOSEDDATE"));
		domainObject.setStreetaddr1(jdbcResultSet.getString("MAJORLOCATIONNAME"));
		domainObject.setStreetaddr2(jdbcResultSet.getString("MINORLOCATIONNAME"));
		domainObject.setStreetaddr3(jdbcResultSet.getString("BRANCHNAME"));
		domainObject.setReachability(jdbcResultSet.getString("STATUS"));
		// The debit and credit disallowed-transaction columns are named explicitly in SQL_ALL_DATA
		// alongside STATUS, so this mapping relies on the query selecting them.
		domainObject.setFielda(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDDR"));
		domainObject.setFieldb(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDCR"));
		domainObject.setFlag(jdbcResultSet.getString("BRANCHTYPEINDICATOR"));
		
		return domainObject;
	}


}
