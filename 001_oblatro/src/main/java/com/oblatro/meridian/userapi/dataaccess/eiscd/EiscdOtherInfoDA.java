/*
 * Maps rows of EISCD_OTHER_INFO to and from EiscdOtherInfo using the JdbcTemplate from
 * AbstractDataAccess. The class is both the RowMapper that find uses to return every row and the
 * ResultSetExtractor that read uses to return the first row matching a record key, and both go
 * through mapResultSetToObject. batchInsert binds one parameter array per entry against ADD_SQL,
 * so the getter order there, the column list in ADD_SQL and the columns read in
 * mapResultSetToObject must stay aligned. deleteAll empties the table with a single statement.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdOtherInfo;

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
public class EiscdOtherInfoDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	private static final Logger logger = LoggerFactory.getLogger(EiscdOtherInfoDA.class);

	/**
	 * Selects all twenty-two columns; read appends its WHERE clause directly to this text.
	 */
	private static final String BASIC_SQL = "SELECT RECORDKEY,BRANCHTYPEINDICATOR,MAINBRANCHSORTCODE,MAJORLOCATIONNAME,MINORLOCATIONNAME,BRANCHNAME,SECONDARYENTRYINDICATOR,FULLBRANCHTITLE1,FULLBRANCHTITLE2,FULLBRANCHTITLE3,ADDRESS1,ADDRESS2,ADDRESS3,ADDRESS4,TOWN,COUNTY,POSTCODE1,POSTCODE2,TELEPHONEAREA1,TELEPHONENUMBER1,TELEPHONEAREA2,TELEPHONENUMBER2 FROM EISCD_OTHER_INFO";
	
	/**
	 * Twenty-two positional placeholders, filled from the array built in batchInsert in this same
	 * column order.
	 */
	private static final String ADD_SQL = "INSERT INTO EISCD_OTHER_INFO (RECORDKEY,BRANCHTYPEINDICATOR,MAINBRANCHSORTCODE,MAJORLOCATIONNAME,MINORLOCATIONNAME,BRANCHNAME,SECONDARYENTRYINDICATOR,FULLBRANCHTITLE1,FULLBRANCHTITLE2,FULLBRANCHTITLE3,ADDRESS1,ADDRESS2,ADDRESS3,ADDRESS4,TOWN,COUNTY,POSTCODE1,POSTCODE2,TELEPHONEAREA1,TELEPHONENUMBER1,TELEPHONEAREA2,TELEPHONENUMBER2) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Public and static; EiscdService reads it through its injected instance to add this table to
	 * its delete batch.
	 */
	public static final String DELETE_ALL_SQL = "DELETE FROM EISCD_OTHER_INFO";

	/**
	 * qbe is ignored and args is null, so every row comes back, one object per row via mapRow; an
	 * empty table yields an empty collection.
	 */
	public Collection<EiscdOtherInfo> find(QBEEiscdOtherInfo qbe) {
		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);
		Object[] args = null;

		@SuppressWarnings("unchecked")
		Collection<EiscdOtherInfo> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}

	/**
	 * Gives null when no row has the key; when more than one does, extractData keeps only the
	 * first.
	 */
	public DomainObject read(QBEEiscdOtherInfo qbe) {
		String sql = BASIC_SQL + " WHERE RECORDKEY = ?";
		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getRecordkey() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// next must be called once before columns can be read; false means no match, and the
		// method then returns null.
		boolean dataPresent = jdbcResultSet.next();

		EiscdOtherInfo domainObject = null;
		if (dataPresent)
			domainObject = (EiscdOtherInfo) mapResultSetToObject(jdbcResultSet);

		return domainObject;
	}

	@SuppressWarnings("rawtypes")
	public Object mapRow(ResultSet jdbcResultSet, int i) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else
			return null;
	}
	
	/**
	 * Columns are read by name. Several setters differ from their column names, for example
	 * MAINBRANCHSORTCODE goes to setSortCodeOfMainBranch and BRANCHNAME to setBranchNameOrPlace,
	 * which matters when matching this list against batchInsert.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		EiscdOtherInfo domainObject = new EiscdOtherInfo();
		// getLong yields 0 if RECORDKEY is NULL.
		domainObject.setRecordKey(jdbcResultSet.getLong("RECORDKEY"));
		domainObject.setBranchTypeIndicator(jdbcResultSet.getString("BRANCHTYPEINDICATOR"));
		domainObject.setSortCodeOfMainBranch(jdbcResultSet.getString("MAINBRANCHSORTCODE"));
		domainObject.setMajorLocationName(jdbcResultSet.getString("MAJORLOCATIONNAME"));
		domainObject.setMinorLocationName(jdbcResultSet.getString("MINORLOCATIONNAME"));
		domainObject.setBranchNameOrPlace(jdbcResultSet.getString("BRANCHNAME"));
		domainObject.setSecondaryEntryIndicator(jdbcResultSet.getString("SECONDARYENTRYINDICATOR"));
		domainObject.setFullBranchTitle1(jdbcResultSet.getString("FULLBRANCHTITLE1"));
		domainObject.setFullBranchTitle2(jdbcResultSet.getString("FULLBRANCHTITLE2"));
		domainObject.setFullBranchTitle3(jdbcResultSet.getString("FULLBRANCHTITLE3"));
		domainObject.setAddress1(jdbcResultSet.getString("ADDRESS1"));
		domainObject.setAddress2(jdbcResultSet.getString("ADDRESS2"));
		domainObject.setAddress3(jdbcResultSet.getString("ADDRESS3"));
		domainObject.setAddress4(jdbcResultSet.getString("ADDRESS4"));
		domainObject.setTown(jdbcResultSet.getString("TOWN"));
		domainObject.setCounty(jdbcResultSet.getString("COUNTY"));
		domainObject.setPostCode1(jdbcResultSet.getString("POSTCODE1"));
		domainObject.setPostCode2(jdbcResultSet.getString("POSTCODE2"));
		domainObject.setTelephoneArea1(jdbcResultSet.getString("TELEPHONEAREA1"));
		domainObject.setTelephoneNumber1(jdbcResultSet.getString("TELEPHONENUMBER1"));
		domainObject.setTelephoneArea2(jdbcResultSet.getString("TELEPHONEAREA2"));
		domainObject.setTelephoneNumber2(jdbcResultSet.getString("TELEPHONENUMBER2"));
		
		return domainObject;
	}

	public void batchInsert(final List<EiscdOtherInfo> otherInfoEntries) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		List<Object[]> values = new ArrayList<>();
		otherInfoEntries.forEach(entry -> {
			// Array index equals ADD_SQL position: index 2 is the main-branch sort code for
			// MAINBRANCHSORTCODE, index 5 the branch name for BRANCHNAME, and index 21
			// TELEPHONENUMBER2.
			Object[] val = { entry.getRecordKey(), entry.getBranchTypeIndicator(), entry.getSortCodeOfMainBranch(), entry.getMajorLocationName(), entry.getMinorLocationName(), entry.getBranchNameOrPlace(), entry.getSecondaryEntryIndicator(), entry.getFullBranchTitle1(), entry.getFullBranchTitle2(), entry.getFullBranchTitle3(), entry.getAddress1(), entry.getAddress2(), entry.getAddress3(), entry.getAddress4(), entry.getTown(), entry.getCounty(), entry.getPostCode1(), entry.getPostCode2(), entry.getTelephoneArea1(), entry.getTelephoneNumber1(), entry.getTelephoneArea2(), entry.getTelephoneNumber2() };
			values.add(val);
		});

		// The insert text is translated for the current database vendor on each call, before the
		// batch runs.
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		// A single batch with one row per entry; an empty list sends an empty batch.
		jdbcTemplate.batchUpdate(sql, values);
	}
	
	/**
	 * Returns true whenever the delete completes; errors arrive as exceptions, not as false.
	 */
	public boolean deleteAll() {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		jdbcTemplate.update(DELETE_ALL_SQL);
		return true;
	}
}
