/*
 * Looks up US bank routing entries in FED_BANK_DIRECTORY, mapping the columns it needs into
 * USReference objects. The QBEUSReference searches bind a routing number directly, while the exact
 * and wildcard bank directory searches hand SQL building to BankDirectoryQueryParams and run the
 * result through query. The multi-row paths map rows via mapRow and read uses extractData; both
 * end in mapResultSetToObject.
 */
package com.oblatro.meridian.userapi.dataaccess.fed;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryQueryParams;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QueryParams;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.fed.USReference;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class USReferenceDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	private final String BASIC_SQL = "SELECT * FROM FED_BANK_DIRECTORY";
	/**
	 * Restricts to the given routing number and to entries whose FUNDSTRANSFERSTATUS is 'Y'; it is
	 * appended after WHERE, and the leading spaces keep the words apart.
	 */
	private final String BY_BALANCEID = " ROUTINGNUMBER = ? AND FUNDSTRANSFERSTATUS = 'Y'";
	private final String WHERE = " WHERE";

	@Override
	public Object extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		// Only the first row is consumed; an empty result gives null, which read passes back to
		// its caller.
		boolean dataPresent = rs.next();
		USReference domainObject = null;
		if (dataPresent) {
			domainObject = (USReference) mapResultSetToObject(rs);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		if (rs != null) {
			return mapResultSetToObject(rs);
		}
		return null;
	}

	public Collection<USReference> find(QBEUSReference qbe) {
		String sql = BASIC_SQL + " WHERE" + BY_BALANCEID;

		// The bank identifier of the query bean fills the ROUTINGNUMBER placeholder.
		Object[] args = { qbe.getBankIdentifier() };

		Collection<USReference> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return c;
	}

	/**
	 * Reads the entry of a routing number with the given funds transfer status; null when none
	 * matches.
	 */
	public DomainObject read(QBEUSReference qbe) {
		String sql = BASIC_SQL + " WHERE ROUTINGNUMBER = ? AND FUNDSTRANSFERSTATUS = ?";
		Object[] args = { qbe.getRoutingNumber(), qbe.getFundsTransferStatus() };
		// Uses the extractor, so only the first matching row is mapped even if several match.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}
	
	/**
	 * Runs caller-built SQL with its positional arguments and maps every row through mapRow.
	 */
	public List<BankDirectoryPlus> query(String sql,
            final Object[] objects) {
        
        return getJdbcTemplate().query(sql, objects, (RowMapper) this);
	}
	
	public List<BankDirectoryPlus> find(final QBEBankDirectoryPlusExactSearch qbe) {
        // The third argument is false here and true in the wildcard overload below; both pass the
        // same BASIC_SQL and CSMNetwork.FED.
        final QueryParams sqlParams = new BankDirectoryQueryParams(qbe, BASIC_SQL, false, CSMNetwork.FED);
        return findBankDirectoryPlus(sqlParams);
    }
    
    public List<BankDirectoryPlus> find(final QBEBankDirectoryPlusWildcardSearch qbe) {
        final QueryParams sqlParams = new BankDirectoryQueryParams(qbe, BASIC_SQL, true, CSMNetwork.FED);
        return findBankDirectoryPlus(sqlParams);
    }
    
    private List<BankDirectoryPlus> findBankDirectoryPlus(final QueryParams sqlParams) {
        // The typed argument list becomes an array whose order must follow the placeholders in the
        // generated SQL.
        List<BankDirectoryPlus> oList = query(sqlParams.getSql(),
                sqlParams.getTypedArgs().toArray());
        
        return oList;
    }

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		// Every column is read as a string, including DATEOFLASTREVISION, so no date parsing
		// happens here.
		USReference domainObject = new USReference();
		domainObject.setRoutingNumber(jdbcResultSet.getString("ROUTINGNUMBER"));
		domainObject.setTelegraphicName(jdbcResultSet.getString("TELEGRAPHICNAME"));
		domainObject.setCustomerName(jdbcResultSet.getString("CUSTOMERNAME"));
		domainObject.setStateOrTerritoryAbbreviation(jdbcResultSet.getString("STATEORTERRITORYABBR"));
		domainObject.setCity(jdbcResultSet.getString("CITY"));
		domainObject.setFundsTransferStatus(jdbcResultSet.getString("FUNDSTRANSFERSTATUS"));
		domainObject.setFundsSettlementonlyStatus(jdbcResultSet.getString("FUNDSSETTLEMENTONLYSTATUS"));
		domainObject.setBookEntrySecuritiesTransferStatus(jdbcResultSet.getString("BOOKENTRYSECURITIESTS"));
		domainObject.setDateOfLastRevision(jdbcResultSet.getString("DATEOFLASTREVISION"));
		return domainObject;
	}

}
