/*
 * Reads joined sort-code directory rows from EISCD_GENERAL, EISCD_BACS and EISCD_OTHER_INFO and
 * turns each row into an EiscdBacsWebService. Every query starts from BASIC_SQL, which joins the
 * three tables on RECORDKEY. read adds a record-key filter. The bank-directory searches hand
 * BASIC_SQL to BankDirectoryQueryParams, which supplies the final SQL and the bound arguments. The
 * instance acts as its own Spring callback in two roles: as a RowMapper, mapRow is called once per
 * row for list queries, and as a ResultSetExtractor, extractData receives the whole result for
 * single-record reads. Both roles end in mapResultSetToObject, so the column-to-field mapping
 * lives in one place.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryQueryParams;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QueryParams;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdBacsWebService;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * This class is a Data Access Object (DAO) and is responsible for
 * interfacing with the EISCD_GENERAL, EISCD_BACS and EISCD_OTHER_INFO database tables.
 */
@Repository
public class EiscdBacsWebServiceDA extends AbstractDataAccess
implements ResultSetExtractor, RowMapper
{
	private static final Logger logger = LoggerFactory.getLogger(EiscdBacsWebServiceDA.class);

	/**
	 * The inner joins mean a record key appears only when it has a row in all three tables.
	 */
	protected final String BASIC_SQL = 
			"SELECT * FROM EISCD_GENERAL INNER JOIN EISCD_BACS ON EISCD_GENERAL.RECORDKEY=EISCD_BACS.RECORDKEY " +
					"INNER JOIN EISCD_OTHER_INFO ON EISCD_GENERAL.RECORDKEY=EISCD_OTHER_INFO.RECORDKEY";

	/* (non-Javadoc)
	 * @see org.springframework.jdbc.core.ResultSetExtractor#extractData(java.sql.ResultSet)
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet)
			throws SQLException, DataAccessException
			{

		// Only the first row is read and any further rows are left unread. An empty result leaves
		// the object null, so read returns null instead of throwing.
		final boolean dataPresent = jdbcResultSet.next();
		EiscdBacsWebService domainObject = null;

		if (dataPresent)
		{
			domainObject = (EiscdBacsWebService)mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
			}



	public Collection<EiscdBacsWebService> find(QBEEiscdBacs qbe)
	{
		String sql = BASIC_SQL; 
		logger.debug("SQL is: " + sql);

		// Null arguments mean no parameters are bound, so the query returns every joined row, each
		// built by mapRow.
		Object[] args = null;
		@SuppressWarnings("unchecked")
		final
		Collection<EiscdBacsWebService> oList  = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}


	/**
	 * Find the list of bankdirectoryplus entries that match the criteria passed in
	 */
	public List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch qbe)
	{
		// Passing false asks BankDirectoryQueryParams for exact matching on the BACS network; the
		// wildcard overload below passes true on the same base SQL.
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
		// and that order has to match the placeholders in the SQL it produced.
		List<BankDirectoryPlus> oList = query(sqlParams.getSql(),sqlParams.getTypedArgs().toArray());
		return oList;
	}


	@SuppressWarnings("unchecked")
	public List<BankDirectoryPlus> query(String sql, Object[] objects)
	{

		// Spring calls mapRow on this instance once per row and returns the results in row order,
		// giving an empty list rather than null when nothing matches.
		return  (List<BankDirectoryPlus>)  getJdbcTemplate().query(sql, objects, (RowMapper) this);


	}

	public DomainObject read(QBEEiscdDirectory qbe)
	{

		// The single placeholder is bound to the record key taken from the QBE object.
		final String sql = BASIC_SQL + " WHERE EISCD_GENERAL.RECORDKEY = ?";
		logger.debug("SQL is: " + sql);

		final Object[] args = {qbe.getRecordkey()};
		final DomainObject domainObject = (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
		return domainObject;
	}

	/* Builds an EiscdBacsWebService from the current row of the result set
	 */
	private Object mapResultSetToObject(final ResultSet jdbcResultSet)
			throws SQLException
			{
		final EiscdBacsWebService domainObject = new EiscdBacsWebService();
		final String bic = jdbcResultSet.getString("BIC");
		final String branchCode = jdbcResultSet.getString("BICBRANCH");
		// The two codes are joined as-is: BIC "ABCDGB2L" with BICBRANCH "XXX" gives "ABCDGB2LXXX",
		// which is stored as bic, while the bare BIC value goes to bic8.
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


		return domainObject;
			}


	/* (non-Javadoc)
	 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int rowNum)
			throws SQLException
			{
		// rowNum is not used; each call maps whatever row the result set is currently positioned
		// on.
		return jdbcResultSet != null ? mapResultSetToObject(jdbcResultSet) : null;

			}


}
