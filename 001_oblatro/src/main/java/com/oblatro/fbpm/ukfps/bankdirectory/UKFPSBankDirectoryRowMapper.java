/*
 * Spring RowMapper that turns one directory row into a UKFPSBankDirectory, copying sorting code,
 * BIC, names, locations, closing date and status columns into the fields inherited from
 * BankDirectoryPlus.
 */
package com.oblatro.fbpm.ukfps.bankdirectory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class UKFPSBankDirectoryRowMapper implements RowMapper {

	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		// A null result set yields null rather than an empty entry.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		final UKFPSBankDirectory domainObject = new UKFPSBankDirectory();

		String bic = jdbcResultSet.getString("BIC");
		String branchCode = jdbcResultSet.getString("BICBRANCH");
		// The full BIC is the eight-character BIC followed by the branch code, e.g. "AAAABBCC" +
		// "XXX" gives "AAAABBCCXXX". A null column is concatenated as the text "null".
		String bicBranch = bic + branchCode;

		domainObject.setNationalid(jdbcResultSet.getString("SORTINGCODE"));		
		domainObject.setBic(bicBranch);
		domainObject.setBic8(bic);
		domainObject.setBranchinfo(jdbcResultSet.getString("SHORTBRANCHTITLE"));
		domainObject.setInstname(jdbcResultSet.getString("OWNINGBANKFULLNAME1"));
		domainObject.setStopdate(jdbcResultSet.getString("DATECLOSED"));
		domainObject.setStreetaddr1(jdbcResultSet.getString("MAJORLOCATIONNAME"));
		domainObject.setStreetaddr2(jdbcResultSet.getString("MINORLOCATIONNAME"));
		domainObject.setStreetaddr3(jdbcResultSet.getString("BRANCHNAME"));
		// The STATUS column becomes reachability, which UKFPSBankDirectoryValidation accepts only
		// when blank, "M" or "A".
		domainObject.setReachability(jdbcResultSet.getString("STATUS"));
		return domainObject;
	}

}
