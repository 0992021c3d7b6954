/*
 * Reads and writes rows of the BANKDIRECTORYPLUS table as BankDirectoryPlus objects through a
 * Spring JdbcTemplate, and runs a backup-and-restore cycle against its copy, BANKDIRECTORYPLUSSEC,
 * around bulk uploads. Every query hands the class itself to the template as RowMapper or
 * ResultSetExtractor, and both paths end in one method that maps a row column by column. Writes
 * share a fixed order of 44 data columns, FLAG to IBANBIC, which the SQL constants, argument
 * arrays and setString positions must all follow. doUploadDelta applies records flagged A, M or D.
 * endUpload and revertIncompleteUpload read the snapshot that prepareForUpload copies into the
 * backup table, so they depend on it having run first; cleanBackup and checkBackup empty or count
 * that snapshot.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractBatchDataAccess;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Serves as its own RowMapper and ResultSetExtractor, so each query passes this with a cast. The
 * cast picks which JdbcTemplate.query overload runs, since an uncast this would fit both. Lists of
 * rows go through mapRow and single-row reads through extractData.
 */
@Repository
public class BankDirectoryPlusDA extends AbstractBatchDataAccess
		implements
			ResultSetExtractor,
			RowMapper {
	public static final String _revision = "$Id: BankDirectoryPlusDA.java,v 1.5 2014-12-16 17:25:18 devuser Exp $";

	private static final Logger logger = Logger
			.getLogger(BankDirectoryPlusDA.class);

	/**
	 * Selects every column, so mapResultSetToObject can read each field by label; the find and
	 * read methods append their WHERE clauses to it.
	 */
	protected static final String BASIC_SQL = "SELECT * FROM BANKDIRECTORYPLUS";

	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;
	private static final String ROLLBACK_SQL;
	private static final String BEGIN_SQL;
	private static final String END_SQL;
	private static final String CLEANUP_SEC_SQL;
	private static final String CLEANUP_DEST_SQL;
	private static final String DEST_TABLE;
	private static final String SEC_TABLE;
	private static final String RESTORE_CUSTOM_BICS;
	private static final String COUNT_BACKUP;
	private static final String IBANKEY_JOIN_SQL;

	static {

		// Builds 44 SET assignments, FLAG through IBANBIC, plus a 45th placeholder for the WHERE
		// key. update() supplies its args in exactly this order, with the record key twice: once
		// as the new RECORDKEY value and once to find the row. Reordering columns here without
		// changing the args breaks the binding.
		String sql = "UPDATE BANKDIRECTORYPLUS SET ";
		sql += " FLAG=?,";
		sql += " RECORDKEY=?,";
		sql += " OFFICETYPE=?,";
		sql += " PARENTOFFICEKEY=?,";
		sql += " HEADOFFICEKEY=?,";
		sql += " LEGALTYPE=?,";
		sql += " LEGALPARENTKEY=?,";
		sql += " GROUPTYPE=?,";
		sql += " GROUPPARENTKEY=?,";
		sql += " INSTSTATUS=?,";
		sql += " COOPGROUPKEY=?,";
		sql += " ISOLEICODE=?,";
		sql += " BIC8=?,";
		sql += " BRANCHBIC=?,";
		sql += " BIC=?,";
		sql += " CHIPSUID=?,";
		sql += " NATIONALID=?,";
		sql += " CONNECTEDBIC=?,";
		sql += " INSTNAME=?,";
		sql += " BRANCHINFO=?,";
		sql += " POBNUMBER=?,";
		sql += " STREETADDR1=?,";
		sql += " STREETADDR2=?,";
		sql += " STREETADDR3=?,";
		sql += " STREETADDR4=?,";
		sql += " CITY=?,";
		sql += " CPS=?,";
		sql += " ZIPCODE=?,";
		sql += " COUNTRYNAME=?,";
		sql += " ISOCOUNTRYCODE=?,";
		sql += " TIMEZONE=?,";
		sql += " SUBTYPEIND=?,";
		sql += " NETWORKCONN=?,";
		sql += " BRANCHQLF=?,";
		sql += " SERVICECODES=?,";
		sql += " SSIGRPKEY=?,";
		sql += " IBANKEY=?,";
		sql += " FIELDA=?,";
		sql += " FIELDB=?,";
		sql += " UPDATEDATE=?,";
		sql += " CUSTOMERID=?,";
		sql += " ADDRESS=?,";
		sql += " IBANNATID=?,";
		sql += " IBANBIC=?" + " WHERE RECORDKEY=?";
		UPDATE_SQL = sql;

		// ID is not a placeholder. The {COL:ID} and {SEQ:...} tokens are not plain SQL and are
		// rewritten by SqlSequence.translateSql for the vendor before add and insertToDB2 run the
		// statement. That leaves 44 question marks, bound from FLAG at position 1 to IBANBIC at
		// position 44.
		ADD_SQL = "INSERT INTO BANKDIRECTORYPLUS ({COL:ID},FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC) VALUES ({SEQ:SEQ_BANK_DIRECTORY_PLUS},?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Deletes by RECORDKEY, not by ID. Each delete overload binds its single value to this
		// placeholder, and all rows sharing that key are removed.
		DELETE_SQL = "DELETE FROM BANKDIRECTORYPLUS WHERE RECORDKEY=?";

		// Copies every backed-up row, explicit ID included, from BANKDIRECTORYPLUSSEC into
		// BANKDIRECTORYPLUS. revertIncompleteUpload empties the destination first, so the copy
		// rebuilds the table as it was when the backup was taken.
		ROLLBACK_SQL = "INSERT INTO BANKDIRECTORYPLUS (ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC) "
				+ "SELECT ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC FROM BANKDIRECTORYPLUSSEC ";

		// Works in the reverse direction of ROLLBACK_SQL: it snapshots the whole destination
		// table, IDs included, into the backup table. prepareForUpload clears the backup first so
		// old rows are not doubled.
		BEGIN_SQL = "INSERT INTO BANKDIRECTORYPLUSSEC (ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC) "
				+ "SELECT ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC FROM BANKDIRECTORYPLUS";

		// ROLLBACK_SQL ends with a space and the suffix starts with one, so the WHERE clause joins
		// cleanly. The result restores only rows whose CUSTOMERID is set, the same row selection
		// as RESTORE_CUSTOM_BICS.
		END_SQL = ROLLBACK_SQL + " WHERE CUSTOMERID IS NOT NULL";

		// Both are unfiltered deletes that empty a whole table. They reset the backup before a
		// snapshot, and the destination before a full upload or a revert.
		CLEANUP_SEC_SQL = "DELETE FROM BANKDIRECTORYPLUSSEC";
		CLEANUP_DEST_SQL = "DELETE FROM BANKDIRECTORYPLUS";

		// Run by endUpload after an upload. It copies back from the backup only the rows that
		// carry a CUSTOMERID, with their old IDs, and leaves the uploaded rows in place.
		RESTORE_CUSTOM_BICS = "INSERT INTO BANKDIRECTORYPLUS (ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC) "
				+ "SELECT ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC FROM "
				+ "BANKDIRECTORYPLUSSEC" + " WHERE CUSTOMERID IS NOT NULL ";

		// Kept as a constant so endUpload and revertIncompleteUpload can build their SET
		// IDENTITY_INSERT statements from it.
		DEST_TABLE = "BANKDIRECTORYPLUS";

		SEC_TABLE = "BANKDIRECTORYPLUSSEC";

		// Counts the rows still in the backup table. checkBackup returns this count, so a nonzero
		// value means a snapshot from prepareForUpload has not been cleared.
		COUNT_BACKUP = " SELECT COUNT(*) FROM " + BankDirectoryPlusDA.SEC_TABLE;

		IBANKEY_JOIN_SQL = "SELECT * FROM BANKDIRECTORYPLUS B " + "LEFT OUTER JOIN "
				+ "IBANPLUS I " + "ON (B.IBANKEY = I.RECORDKEY)";

	}

	/**
	 * Find all records.
	 * 
	 * @param qbe
	 *            A Query By Example object.
	 * @return A BankDirectoryPlus objects.
	 */
	public Collection<BankDirectoryPlus> find(QBEBankDirectoryPlus qbe) {
		// Returns every row of the table. The qbe argument is not consulted and args stays null,
		// so no parameters are bound.
		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);
		Object args[] = null;

		Collection<BankDirectoryPlus> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}

	/**
	 * Find records using a Query by Example object based on a QBEBankDirectoryPlusByBic
	 * object. Exact match required.
	 * 
	 * @param qbe
	 *            A QBEBankDirectoryPlusByBic object.
	 * 
	 * @return A BankDirectoryPlus objects.
	 */
	public List<BankDirectoryPlus> find(QBEBankDirectoryPlusByBic qbe) {
		// Exact match on BIC. It may return several rows, and mapRow builds one object per row.
		String sql = BASIC_SQL + " WHERE BIC=?";
		logger.debug("SQL is: " + sql);

		// Now the arguments. QBE object first.
		Object args[] = { qbe.getBic() };

		List<BankDirectoryPlus> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}
	
	
	/**
	 * Builds the WHERE clause from whichever of BIC and BIC8 are non-blank by Text.isBlank,
	 * joining them with AND when both are given; argsList.isEmpty() tells whether WHERE was
	 * already written. For example, a blank BIC and a BIC8 of ABCDEFGH yield WHERE BIC8 = ? with
	 * one argument, while both blank leave BASIC_SQL unchanged and return every row.
	 */
	public List<BankDirectoryPlus> find(QBEBankDirectoryPlusByBic8 qbe) {
		String sql = BASIC_SQL;
		List<Object> argsList = new ArrayList<Object>();
		
		if(!Text.isBlank(qbe.getBic())){
			sql += " WHERE BIC = ?";
			argsList.add(qbe.getBic());
		}
		
		if(!Text.isBlank(qbe.getBic8())){
			sql += argsList.isEmpty() ? " WHERE BIC8 = ?" : " AND BIC8 = ?";
			argsList.add(qbe.getBic8());
		}
		
		logger.debug("SQL is: " + sql);

		// Now the arguments. QBE object first.
		Object args[] = argsList.toArray();

		List<BankDirectoryPlus> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}

	/**
	 * Find records with a QBEIbanPlusByIbanIsoCodeAndIbanNatId object.
	 * 
	 * @param qbe
	 *            A QBEIbanPlusByIbanIsoCodeAndIbanNatId object.
	 * 
	 * @return A list of BankDirectoryPlus objects.
	 */
	public List<BankDirectoryPlus> find(QBEIbanPlusByIbanIsoCodeAndIbanNatId qbe) {
		// Both placeholders test IBANPLUS columns and are bound in order: ISO country code first,
		// then national id.
		String sql = IBANKEY_JOIN_SQL + " WHERE I.IBANISOCNTRYCODE=? AND I.IBANNATID=?";
		logger.debug("SQL is: " + sql);

		// Now the arguments. QBE object first.
		Object args[] = { qbe.getIbanIsoCountryCode(), qbe.getIbanNatId() };

		List<BankDirectoryPlus> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}

	/**
	 * Find records using a Query by Example object based on a
	 * QBEBankDirectoryPlusExactSearch object. Exact match required. Beware of
	 * multiple results.
	 * 
	 * @param qbe
	 *            A QBEBankDirectoryPlusExactSearch object.
	 * 
	 * @return A list of BankDirectoryPlus objects.
	 */
	public List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch qbe) {
		// BankDirectoryQueryParams, given false here and true in the wildcard search, produces
		// both the SQL text and its ordered argument list. Both are read from the same object so
		// placeholders and values stay aligned.
		QueryParams sqlParams = new BankDirectoryQueryParams(qbe, BASIC_SQL, false);
		logger.debug("findExact() SQL is: " + sqlParams.getSql() + ", args"
				+ Codec.structuredListToString("", sqlParams.getArgs()));
		List<BankDirectoryPlus> oList = query(sqlParams.getSql(), sqlParams.getArgs().toArray());

		return oList;
	}

	/**
	 * Find records using a Query by Example object based on a
	 * QBEBankDirectoryPlusWildcardSearch object.
	 * 
	 * @param qbe
	 *            A QBEBankDirectoryPlusWildcardSearch object.
	 * 
	 * @return A list of BankDirectoryPlus objects.
	 */
	public List<BankDirectoryPlus> find(QBEBankDirectoryPlusWildcardSearch qbe) {

		// Follows the same path as the exact search; only the true flag passed to
		// BankDirectoryQueryParams differs.
		QueryParams sqlParams = new BankDirectoryQueryParams(qbe, BASIC_SQL, true);
		logger.debug("SQL is: " + sqlParams.getSql() + ", args"
				+ Codec.structuredListToString("", sqlParams.getArgs()));

		List<BankDirectoryPlus> oList = query(sqlParams.getSql(), sqlParams.getArgs().toArray());

		return oList;
	}

	/**
	 * Query based on SQL passed in. Beware of multiple results.
	 * 
	 * @param sql
	 *            A SQL statement to execute.
	 * 
	 * @return A list of BankDirectoryPlus objects.
	 */
	public List<BankDirectoryPlus> query(String sql, Object[] objects) {
		// Binds objects to the placeholders in array order and maps every row through mapRow. The
		// caller's SQL must select all the columns mapResultSetToObject reads by label, or the
		// JDBC getter fails with SQLException.
		return getJdbcTemplate().query(sql, objects, (RowMapper) this);
	}

	/**
	 * Query based on SQL passed in. Beware of multiple results.
	 * 
	 * @param sql
	 *            A SQL statement to execute.
	 * 
	 * @return A list of BankDirectoryPlus objects.
	 */

	public List<BankDirectoryPlus> query(String sql) {

		// No-parameter form of the query above, with the same requirement on the selected columns.
		return getJdbcTemplate().query(sql, (RowMapper) this);
	}

	/**
	 * Find the record with a QBEBankDirectoryPlus object.
	 * 
	 * @param qbe
	 *            A QBEBankDirectoryPlus object.
	 */
	public DomainObject read(QBEBankDirectoryPlus qbe) {
		// Uses the ResultSetExtractor path, so only the first matching row is mapped and null is
		// returned when no row has this ID.
		String sql = BASIC_SQL + " WHERE ID = ?";
		logger.debug("SQL is: " + sql);

		// Now the arguments. QBE object first.
		Object args[] = { qbe.getId() };

		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

	}

	/**
	 * Find the record with a QBEBankDirectoryPlusByBic object.
	 * 
	 * @param qbe
	 *            A QBEBankDirectoryPlusByBic object.
	 */
	public DomainObject read(QBEBankDirectoryPlusByBic qbe) {
		// Several rows can share a BIC. With no ORDER BY, which row extractData maps depends on
		// the order in which the database returns them.
		String sql = BASIC_SQL + " WHERE BIC = ?";
		logger.debug("SQL is: " + sql);

		// Now the arguments. QBE object first.
		Object args[] = { qbe.getBic() };

		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

	}

	/**
	 * Find the record with a QBEIbanPlusByIbanIsoCodeAndIbanNatId object.
	 * 
	 * @param qbe
	 *            A QBEIbanPlusByIbanIsoCodeAndIbanNatId object.
	 */
	public DomainObject read(QBEIbanPlusByIbanIsoCodeAndIbanNatId qbe) {

		// Same filter as the list-returning find for this QBE type, but reduced to the first
		// joined row, or null.
		String sql = IBANKEY_JOIN_SQL + " WHERE I.IBANISOCNTRYCODE=? AND I.IBANNATID=?";
		logger.debug("SQL is: " + sql);

		Object args[] = { qbe.getIbanIsoCountryCode(), qbe.getIbanNatId() };

		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

	}

	/**
	 * Method declared in ResultSetExtractor interface. NOTE: Will only return
	 * one record.
	 * 
	 * @param jdbcResultSet
	 *            A jdbcResultSet object.
	 */
	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {

		// Advances to the first row only; later rows are left unread. An empty result yields null
		// rather than an exception.
		boolean dataPresent = jdbcResultSet.next();
		BankDirectoryPlus domainObject = null;
		if (dataPresent) {
			domainObject = (BankDirectoryPlus) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;

	}

	/**
	 * Method declared in RowMapper interface.
	 * 
	 * @param jdbcResultSet
	 *            A jdbcResultSet object.
	 */
	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		// The template calls this once per row with the cursor already positioned, so no next()
		// call belongs here.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	/**
	 * A helper method that returns a BankDirectoryPlus object from a
	 * jdbcResultSet.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		// Reads every field by column label rather than position, so column order in the select
		// list does not matter, but all 45 labels must exist in the result. getLong turns a SQL
		// NULL ID into 0, while getString keeps NULL as null.
		BankDirectoryPlus domainObject = new BankDirectoryPlus();

		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setFlag(jdbcResultSet.getString("FLAG"));
		domainObject.setRecordkey(jdbcResultSet.getString("RECORDKEY"));
		domainObject.setOfficetype(jdbcResultSet.getString("OFFICETYPE"));
		domainObject.setParentofficekey(jdbcResultSet.getString("PARENTOFFICEKEY"));
		domainObject.setHeadofficekey(jdbcResultSet.getString("HEADOFFICEKEY"));
		domainObject.setLegaltype(jdbcResultSet.getString("LEGALTYPE"));
		domainObject.setLegalparentkey(jdbcResultSet.getString("LEGALPARENTKEY"));
		domainObject.setGrouptype(jdbcResultSet.getString("GROUPTYPE"));
		domainObject.setGroupparentkey(jdbcResultSet.getString("GROUPPARENTKEY"));
		domainObject.setInststatus(jdbcResultSet.getString("INSTSTATUS"));
		domainObject.setCoopgroupkey(jdbcResultSet.getString("COOPGROUPKEY"));
		domainObject.setIsoleicode(jdbcResultSet.getString("ISOLEICODE"));
		domainObject.setBic8(jdbcResultSet.getString("BIC8"));
		domainObject.setBranchbic(jdbcResultSet.getString("BRANCHBIC"));
		domainObject.setBic(jdbcResultSet.getString("BIC"));
		domainObject.setChipsuid(jdbcResultSet.getString("CHIPSUID"));
		domainObject.setNationalid(jdbcResultSet.getString("NATIONALID"));
		domainObject.setConnectedbic(jdbcResultSet.getString("CONNECTEDBIC"));
		domainObject.setInstname(jdbcResultSet.getString("INSTNAME"));
		domainObject.setBranchinfo(jdbcResultSet.getString("BRANCHINFO"));
		domainObject.setPobnumber(jdbcResultSet.getString("POBNUMBER"));
		domainObject.setStreetaddr1(jdbcResultSet.getString("STREETADDR1"));
		domainObject.setStreetaddr2(jdbcResultSet.getString("STREETADDR2"));
		domainObject.setStreetaddr3(jdbcResultSet.getString("STREETADDR3"));
		domainObject.setStreetaddr4(jdbcResultSet.getString("STREETADDR4"));
		domainObject.setCity(jdbcResultSet.getString("CITY"));
		domainObject.setCps(jdbcResultSet.getString("CPS"));
		domainObject.setZipcode(jdbcResultSet.getString("ZIPCODE"));
		domainObject.setCountryname(jdbcResultSet.getString("COUNTRYNAME"));
		domainObject.setIsocountrycode(jdbcResultSet.getString("ISOCOUNTRYCODE"));
		domainObject.setTimezone(jdbcResultSet.getString("TIMEZONE"));
		domainObject.setSubtypeind(jdbcResultSet.getString("SUBTYPEIND"));
		domainObject.setNetworkconn(jdbcResultSet.getString("NETWORKCONN"));
		domainObject.setBranchqlf(jdbcResultSet.getString("BRANCHQLF"));
		domainObject.setServicecodes(jdbcResultSet.getString("SERVICECODES"));
		domainObject.setSsigrpkey(jdbcResultSet.getString("SSIGRPKEY"));
		domainObject.setIbankey(jdbcResultSet.getString("IBANKEY"));
		domainObject.setFielda(jdbcResultSet.getString("FIELDA"));
		domainObject.setFieldb(jdbcResultSet.getString("FIELDB"));
		domainObject.setUpdatedate(jdbcResultSet.getString("UPDATEDATE"));
		domainObject.setCustomerid(jdbcResultSet.getString("CUSTOMERID"));
		domainObject.setAddress(jdbcResultSet.getString("ADDRESS"));
		domainObject.setIbannatid(jdbcResultSet.getString("IBANNATID"));
		domainObject.setIbanbic(jdbcResultSet.getString("IBANBIC"));

		return domainObject;
	}

	/**
	 * Add a record.
	 * 
	 * @param domainObject
	 *            A DomainObject to add.
	 * 
	 * @return long A long identifying new record.
	 */
	@Override
	public long add(DomainObject domainObject) {
		// Casts without a check, so any other DomainObject subtype throws ClassCastException.
		BankDirectoryPlus newDomainObject = (BankDirectoryPlus) domainObject;

		// Holds 44 values in ADD_SQL column order, FLAG first and IBANBIC last. ID is absent
		// because the sequence token in ADD_SQL supplies it.
		Object args[] = { newDomainObject.getFlag(), newDomainObject.getRecordkey(),
				newDomainObject.getOfficetype(), newDomainObject.getParentofficekey(),
				newDomainObject.getHeadofficekey(), newDomainObject.getLegaltype(),
				newDomainObject.getLegalparentkey(), newDomainObject.getGrouptype(),
				newDomainObject.getGroupparentkey(), newDomainObject.getInststatus(),
				newDomainObject.getCoopgroupkey(), newDomainObject.getIsoleicode(),
				newDomainObject.getBic8(), newDomainObject.getBranchbic(), newDomainObject.getBic(),
				newDomainObject.getChipsuid(), newDomainObject.getNationalid(),
				newDomainObject.getConnectedbic(), newDomainObject.getInstname(),
				newDomainObject.getBranchinfo(), newDomainObject.getPobnumber(),
				newDomainObject.getStreetaddr1(), newDomainObject.getStreetaddr2(),
				newDomainObject.getStreetaddr3(), newDomainObject.getStreetaddr4(),
				newDomainObject.getCity(), newDomainObject.getCps(), newDomainObject.getZipcode(),
				newDomainObject.getCountryname(), newDomainObject.getIsocountrycode(),
				newDomainObject.getTimezone(), newDomainObject.getSubtypeind(),
				newDomainObject.getNetworkconn(), newDomainObject.getBranchqlf(),
				newDomainObject.getServicecodes(), newDomainObject.getSsigrpkey(),
				newDomainObject.getIbankey(), newDomainObject.getFielda(),
				newDomainObject.getFieldb(), newDomainObject.getUpdatedate(),
				newDomainObject.getCustomerid(), newDomainObject.getAddress(),
				newDomainObject.getIbannatid(), newDomainObject.getIbanbic() };
		// One type slot per argument, so the factory's declared parameter list has the same 44
		// entries as args.
		int type[] = new int[args.length];
		// Unknown SQL type for every parameter
		Arrays.fill(type, Integer.MIN_VALUE);

		String sql;
		// Translated on each call because getDatabaseVendor() decides how the ID and sequence
		// tokens are rewritten.
		sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		KeyHolder keyHolder = null;
		try {
			PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
			// Asks the driver to return the ID column, so the value the database assigned can be
			// read back through keyHolder.
			preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
			preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });
			keyHolder = new GeneratedKeyHolder();
			// Any exception from this update is caught below and only logged, and keyHolder then
			// holds no key.
			getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		} catch (Exception e) {
			logger.debug("JdbcTemplate Error is: " + e.toString());
			logger.debug("Duplicate record in " + newDomainObject.getRecordkey() + ". Not inserted.");
		}

		// Returns 0 both when the insert threw and when the driver returned no key, so callers
		// cannot tell the two cases apart from the result.
		if (keyHolder == null || keyHolder.getKey() == null) {
			return 0;
		}

		// Writes the new ID back into the caller's object as well as returning it.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);

		return newId;
	}

	/**
	 * Update a record.
	 * 
	 * @param domainObject
	 *            A DomainObject.
	 */
	@Override
	public int update(DomainObject domainObject) {
		BankDirectoryPlus newDomainObject = (BankDirectoryPlus) domainObject;
		// Stays 0 when the update throws, because the exception is logged and not rethrown.
		int retVal = 0;

		// Holds 45 values: the 44 SET columns in UPDATE_SQL order, then the record key again for
		// the WHERE clause.
		Object args[] = { newDomainObject.getFlag(), newDomainObject.getRecordkey(),
				newDomainObject.getOfficetype(), newDomainObject.getParentofficekey(),
				newDomainObject.getHeadofficekey(), newDomainObject.getLegaltype(),
				newDomainObject.getLegalparentkey(), newDomainObject.getGrouptype(),
				newDomainObject.getGroupparentkey(), newDomainObject.getInststatus(),
				newDomainObject.getCoopgroupkey(), newDomainObject.getIsoleicode(),
				newDomainObject.getBic8(), newDomainObject.getBranchbic(), newDomainObject.getBic(),
				newDomainObject.getChipsuid(), newDomainObject.getNationalid(),
				newDomainObject.getConnectedbic(), newDomainObject.getInstname(),
				newDomainObject.getBranchinfo(), newDomainObject.getPobnumber(),
				newDomainObject.getStreetaddr1(), newDomainObject.getStreetaddr2(),
				newDomainObject.getStreetaddr3(), newDomainObject.getStreetaddr4(),
				newDomainObject.getCity(), newDomainObject.getCps(), newDomainObject.getZipcode(),
				newDomainObject.getCountryname(), newDomainObject.getIsocountrycode(),
				newDomainObject.getTimezone(), newDomainObject.getSubtypeind(),
				newDomainObject.getNetworkconn(), newDomainObject.getBranchqlf(),
				newDomainObject.getServicecodes(), newDomainObject.getSsigrpkey(),
				newDomainObject.getIbankey(), newDomainObject.getFielda(),
				newDomainObject.getFieldb(), newDomainObject.getUpdatedate(),
				newDomainObject.getCustomerid(), newDomainObject.getAddress(),
				newDomainObject.getIbannatid(), newDomainObject.getIbanbic(),
				newDomainObject.getRecordkey() };

		try {
			// Returns the number of rows whose RECORDKEY matched, so 0 also results when no
			// existing row has that key.
			retVal = getJdbcTemplate().update(UPDATE_SQL, args);
			logger.debug("Object: " + newDomainObject.toString());
		} catch (Exception e) {
			logger.debug("Error updating BankDirectoryPlus: " + e.toString());
		}
		return retVal;

	}

	/**
	 * Start for SWIFT upload delta
	 * 
	 * @return inserted record ids and the modified and deleted counts, keyed
	 *         by operation
	 */
	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectSet) {
		Map<String, List> retMap;
		retMap = new HashMap<String, List>();

		// Copies the set into a list for iteration. Records are processed in the order the set's
		// iterator gives, which matters when one record key appears with more than one flag.
		List<? extends DomainObject> list = new ArrayList<DomainObject>(domainObjectSet);

		// INSERTED collects one ID per A record, 0 where add or insertToDB2 got no key. MODIFIED
		// and DELETED each end up holding a single total count.
		List<Long> insertedRecs = new ArrayList<Long>();
		List<Long> modifiedRecs = new ArrayList<Long>();
		List<Long> deletedRecs = new ArrayList<Long>();

		int modifyCount = 0;
		int deleteCount = 0;

		Iterator<? extends DomainObject> iter = list.iterator();
		try {
			while (iter.hasNext()) {
				BankDirectoryPlus bdPlus = (BankDirectoryPlus) iter.next();
				String flag = bdPlus.getFlag();
				// flag is dereferenced directly, so a null flag throws NullPointerException, which
				// the DataAccessException handler below does not catch. Flags other than A, M and
				// D are skipped.
				if (flag.equals("A")) {
                    // DB2 takes a separate insert path that manages its own connection and reads
                    // generated keys through plain JDBC; other vendors use add() through the
                    // template.
                    if (getDatabaseVendor().equals("DB2")) {
                        insertedRecs.add(insertToDB2(bdPlus));
                    } else {
                        insertedRecs.add(add(bdPlus));
                    }
				} else if (flag.equals("M")) {
					// update() catches its own exceptions, so a failed modify adds 0 here instead
					// of stopping the loop.
					modifyCount += update(bdPlus);
				} else if (flag.equals("D")) {
					// Deletes by record key and adds the removed row count. delete(String) does
					// not catch exceptions, so a DataAccessException from it ends the loop.
					deleteCount += delete(bdPlus.getRecordkey());
				}
			}
			// Totals are recorded only after the loop completes. Example: records flagged A, M and
			// D, where the update and the delete each touch one row, give INSERTED=[new id],
			// MODIFIED=[1], DELETED=[1].
			modifiedRecs.add(new Long(modifyCount));
			deletedRecs.add(new Long(deleteCount));

			retMap.put("INSERTED", insertedRecs);
			retMap.put("MODIFIED", modifiedRecs);
			retMap.put("DELETED", deletedRecs);

		} catch (DataAccessException dae) {
			// If a DataAccessException ends the loop, none of the three keys is put and an empty
			// map is returned. Rows written before the failure remain written.
			logger.debug("Data Access Error: " + dae.toString());
		}
		return retMap;
	}

	/**
	 * Delete a record.
	 * 
	 * @return boolean.
	 */
	@Override
	public boolean delete(long identifier) {
		// Returns true whatever the affected row count, including zero.
		getJdbcTemplate().update(DELETE_SQL, new Object[] { identifier });
		return true;
	}

	/**
	 * Delete a record.
	 * 
	 * @return number of deleted rows.
	 */
	public int delete(String recordKey) {
		// Returns the affected row count, which doUploadDelta adds into its DELETED total.
		return getJdbcTemplate().update(DELETE_SQL, new Object[] { recordKey });
	}

	/**
	 * Delete a record.
	 * 
	 * @return boolean.
	 */
	@Override
	public boolean delete(DomainObject domainObject) {
		// Deletes by the object's record key, not its ID, and returns true even when no row
		// matched.
		Object args[] = { ((BankDirectoryPlus) domainObject).getRecordkey() };
		getJdbcTemplate().update(DELETE_SQL, args);
		return true;
	}

	/* Utility methods to get the SQL defined in this class */

	/**
	 * @return SQL statement needed to roll-back an upload of a delta
	 */
	public String getRollbackSQL() {
		return ROLLBACK_SQL;
	}

	/**
	 * @return SQL statement needed to copy data from the destination table to
	 *         the secured table BEFORE a delta upload operation
	 */
	public String getBeginSQL() {
		return BEGIN_SQL;
	}

	/**
	 * @return SQL statement needed to copy the records with a customer id from
	 *         the secured table back to the destination table
	 */
	public String getEndSQL() {
		return END_SQL;
	}

	/**
	 * @return SQL statement needed to delete all records from the secured table
	 */
	public String getCleanupSecSQL() {
		return CLEANUP_SEC_SQL;
	}

	/**
	 * @return SQL statement needed to delete all records from the destination
	 *         table
	 */
	public String getCleanupDestSQL() {
		return CLEANUP_DEST_SQL;
	}

	/**
	 * @return name of the destination table
	 */
	public String getDestinationTable() {
		return DEST_TABLE;
	}

	/**
	 * @return name of the secured table
	 */
	public String getSecurityTable() {
		return SEC_TABLE;
	}

    /**
	 * Add a record.
	 * @param domainObject
	 *            A DomainObject to add.
	 * @return long A long identifying new record.
	 */
    public long insertToDB2(DomainObject domainObject) {
        // Uses a raw connection taken from the DataSource instead of going through the template,
        // so this method opens it and closes it itself in the finally block.
        Connection conn = null;
        PreparedStatement ps = null  ;
        // Uses the same translated ADD_SQL as add(), so parameter positions 1 to 44 follow its
        // column list from FLAG to IBANBIC.
        String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
        ResultSet generatedKeys = null;
        BankDirectoryPlus bankDirectoryPlus = (BankDirectoryPlus)domainObject;
        long keyNumber = 0;

        try {
            conn = getJdbcTemplate().getDataSource().getConnection();
            // RETURN_GENERATED_KEYS makes the driver expose the new row's key, which is read after
            // execute().
            ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, bankDirectoryPlus.getFlag());
            ps.setString(2, bankDirectoryPlus.getRecordkey());
            ps.setString(3, bankDirectoryPlus.getOfficetype());
            ps.setString(4, bankDirectoryPlus.getParentofficekey());
            ps.setString(5, bankDirectoryPlus.getHeadofficekey());
            ps.setString(6, bankDirectoryPlus.getLegaltype());
            ps.setString(7, bankDirectoryPlus.getLegalparentkey());
            ps.setString(8, bankDirectoryPlus.getGrouptype());
            ps.setString(9,bankDirectoryPlus.getGroupparentkey());
            ps.setString(10,bankDirectoryPlus.getInststatus());
            ps.setString(11,bankDirectoryPlus.getCoopgroupkey());
            ps.setString(12,bankDirectoryPlus.getIsoleicode());
            ps.setString(13,bankDirectoryPlus.getBic8());
            ps.setString(14,bankDirectoryPlus.getBranchbic());
            ps.setString(15,bankDirectoryPlus.getBic());
            ps.setString(16,bankDirectoryPlus.getChipsuid());
            ps.setString(17,bankDirectoryPlus.getNationalid());
            ps.setString(18,bankDirectoryPlus.getConnectedbic());
            ps.setString(19,bankDirectoryPlus.getInstname());
            ps.setString(20,bankDirectoryPlus.getBranchinfo());
            ps.setString(21,bankDirectoryPlus.getPobnumber());
            ps.setString(22,bankDirectoryPlus.getStreetaddr1());
            ps.setString(23,bankDirectoryPlus.getStreetaddr2());
            ps.setString(24,bankDirectoryPlus.getStreetaddr3());
            ps.setString(25,bankDirectoryPlus.getStreetaddr4());
            ps.setString(26,bankDirectoryPlus.getCity());
            ps.setString(27,bankDirectoryPlus.getCps());
            ps.setString(28,bankDirectoryPlus.getZipcode());
            ps.setString(29,bankDirectoryPlus.getCountryname());
            ps.setString(30,bankDirectoryPlus.getIsocountrycode());
            ps.setString(31,bankDirectoryPlus.getTimezone());
            ps.setString(32,bankDirectoryPlus.getSubtypeind());
            ps.setString(33,bankDirectoryPlus.getNetworkconn());
            ps.setString(34,bankDirectoryPlus.getBranchqlf());
            ps.setString(35,bankDirectoryPlus.getServicecodes());
            ps.setString(36,bankDirectoryPlus.getSsigrpkey());
            ps.setString(37,bankDirectoryPlus.getIbankey());
            ps.setString(38,bankDirectoryPlus.getFielda());
            ps.setString(39,bankDirectoryPlus.getFieldb());
            ps.setString(40,bankDirectoryPlus.getUpdatedate());
            ps.setString(41,bankDirectoryPlus.getCustomerid());
            ps.setString(42,bankDirectoryPlus.getAddress());
            ps.setString(43,bankDirectoryPlus.getIbannatid());
            ps.setString(44,bankDirectoryPlus.getIbanbic());

            ps.execute();
            generatedKeys = ps.getGeneratedKeys();
            // Reads only the first generated key, through getInt, and widens it into the long
            // result. keyNumber stays 0 if no key comes back.
            if(generatedKeys.next()) {
                keyNumber = generatedKeys.getInt(1);
            }

        }
        catch (SQLException sqe) {
            // SQL errors, including failure to get a connection, are logged, and the method then
            // returns 0 instead of throwing.
            logger.debug("BankDirectoryPlusDA.insertToDB2 error()- " + sqe.toString());
        }
        finally {
             // Closes the statement, the key result set and the connection separately, each in its
             // own try, so a failure closing one does not stop the others from being closed.
             try {
                if (ps != null) {
                    if (ps != null) {
                        ps.close();
                    }
                }
            }
            catch (SQLException sqe) {
                logger.error("Error closing prepared statements : {}" + sqe.getMessage());
            }
            if(generatedKeys != null) {
                try {
                    generatedKeys.close();
                }
                catch (SQLException sqe) {
                }
            }
            if (conn != null) {
                try { conn.close();} catch (SQLException sqe) {}
            }
        }

        // Returned as a boxed Long, which the long return type unboxes.
        return (new Long(keyNumber));
    }
    
    /**
     * The order matters. The backup is emptied, then refilled from the current destination, and
     * only then, for a full upload, is the destination emptied, so the snapshot holds the old rows
     * before they are deleted. Returns false on the first exception, and later steps do not run.
     */
    public boolean prepareForUpload(boolean fullUpload)
    {
        JdbcTemplate jt = this.getJdbcTemplate();
        logger.debug("prepareForUpload-fullUpload: " + fullUpload);
        try
        {
            jt.update(this.getCleanupSecSQL());
            jt.update(this.getBeginSQL());
            if(fullUpload)
            {
                jt.update(this.getCleanupDestSQL());
            }
            return true;
        }
        catch (Exception e)
        {
            logger.debug("prepareForUpload(): exception encountered "+ e.getMessage());
            return false;
        }

    }
    
    /**
     * Empties the backup table. Any exception is swallowed and shows only as a false result.
     */
    public boolean cleanBackup()
    {
        boolean successful = false;
        JdbcTemplate jt = this.getJdbcTemplate();
       
        try
        {
            jt.execute(this.getCleanupSecSQL());
            successful = true;
        }
        catch (Exception e)
        {
            // do nothing
        }
        
        return successful;
    }
    
    /**
     * Reads from the backup that prepareForUpload fills, so without a snapshot it copies nothing;
     * restored rows keep their backed-up IDs.
     */
    public boolean endUpload()
    {
        boolean successful = false;
        JdbcTemplate jt = this.getJdbcTemplate();
        
        logger.debug("Migrating Custom BICs.. with customerId = ");
        
        try
        {
            // On SqlServer, SET IDENTITY_INSERT ON lets the copy write explicit ID values into the
            // table's identity column, and OFF restores the normal setting. Other vendors run the
            // copy directly.
            if (this.getDatabaseVendor().equals("SqlServer"))
            {
                jt.execute("SET IDENTITY_INSERT " + this.getDestinationTable() + " ON");
                jt.update(this.getRestoreCustomBicSQL());
                jt.execute("SET IDENTITY_INSERT " + this.getDestinationTable() + " OFF");
            }
            else
            {
                jt.update(this.getRestoreCustomBicSQL());
            }

            successful = true;
        }
        catch (Exception e)
        {
            logger.debug("Error in migrating custom BICs.." + e.toString());
        }

        return successful;
    }
    
    /**
     * Empties the destination, copies the full backup back into it, then empties the backup. In
     * this order the restored table equals the snapshot, and the snapshot is dropped only after
     * the copy succeeds. Returns false on the first exception.
     */
    public boolean revertIncompleteUpload()
    {
        boolean successful = false;
        int updated = 0;
        JdbcTemplate jt = this.getJdbcTemplate();

        logger.debug("Reverting incomplete upload ");
        try
        {
            jt.execute(this.getCleanupDestSQL());
            // Same identity-insert wrapping as in endUpload, needed because ROLLBACK_SQL also
            // copies explicit ID values.
            if (this.getDatabaseVendor().equals("SqlServer"))
            {
                jt.execute("SET IDENTITY_INSERT " + this.getDestinationTable() + " ON");
                jt.execute(this.getRollbackSQL());
                logger.debug("Done reverting..");
                jt.execute("SET IDENTITY_INSERT " + this.getDestinationTable() + " OFF");
            }
            else
            {
                jt.update(this.getRollbackSQL());
            }

            jt.execute(this.getCleanupSecSQL());
            successful = true;
        }
        catch (Exception e)
        {
            logger.debug("Error in reverting changes.." + e.toString());
        }

        return successful;

    }
    
    public int checkBackup()
    {
        int backupCount = 0;
        
        // Exceptions from the count are not caught here and pass to the caller.
        backupCount = JdbcTemplateUtils.queryForInt(this.getJdbcTemplate(), this.getCountBackupSQL());
        
        return backupCount;
    }

	@Override
	public String getBatchInsertSQL() {
		// Returns ADD_SQL as defined, with its {COL:ID} and {SEQ:...} tokens still in the text.
		return ADD_SQL;
	}

	@Override
	public String getBatchDeleteSQL() {
		return DELETE_SQL;
	}

	@Override
	public String getBatchUpdateSQL() {
		return UPDATE_SQL;
	}

        public String getRestoreCustomBicSQL()
        {
              return RESTORE_CUSTOM_BICS;
        }

        public String getCountBackupSQL()
        {
            return COUNT_BACKUP;
        }
		
	@Override
	public BatchPreparedStatementSetter getBatchInsertPreparedStatementSetter(
			final List<? extends DomainObject> domainObjectSet) {

		// Binds list element i to positions 1 to 44 in ADD_SQL column order. getBatchSize makes
		// the whole list one batch, so setValues runs once for each index from 0 to size minus 1.
		BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {

				BankDirectoryPlus bankDirectoryPlus = (BankDirectoryPlus)domainObjectSet.get(i);
				
				ps.setString(1, bankDirectoryPlus.getFlag());
		        ps.setString(2, bankDirectoryPlus.getRecordkey());
		        ps.setString(3, bankDirectoryPlus.getOfficetype());
		        ps.setString(4, bankDirectoryPlus.getParentofficekey());
		        ps.setString(5, bankDirectoryPlus.getHeadofficekey());
		        ps.setString(6, bankDirectoryPlus.getLegaltype());
		        ps.setString(7, bankDirectoryPlus.getLegalparentkey());
		        ps.setString(8, bankDirectoryPlus.getGrouptype());
		        ps.setString(9, bankDirectoryPlus.getGroupparentkey());
		        ps.setString(10, bankDirectoryPlus.getInststatus());
		        ps.setString(11, bankDirectoryPlus.getCoopgroupkey());
		        ps.setString(12, bankDirectoryPlus.getIsoleicode());
		        ps.setString(13, bankDirectoryPlus.getBic8());
		        ps.setString(14, bankDirectoryPlus.getBranchbic());
		        ps.setString(15, bankDirectoryPlus.getBic());
		        ps.setString(16, bankDirectoryPlus.getChipsuid());
		        ps.setString(17, bankDirectoryPlus.getNationalid());
		        ps.setString(18, bankDirectoryPlus.getConnectedbic());
		        ps.setString(19, bankDirectoryPlus.getInstname());
		        ps.setString(20, bankDirectoryPlus.getBranchinfo());
		        ps.setString(21, bankDirectoryPlus.getPobnumber());
		        ps.setString(22, bankDirectoryPlus.getStreetaddr1());
		        ps.setString(23, bankDirectoryPlus.getStreetaddr2());
		        ps.setString(24, bankDirectoryPlus.getStreetaddr3());
		        ps.setString(25, bankDirectoryPlus.getStreetaddr4());
		        ps.setString(26, bankDirectoryPlus.getCity());
		        ps.setString(27, bankDirectoryPlus.getCps());
		        ps.setString(28, bankDirectoryPlus.getZipcode());
		        ps.setString(29, bankDirectoryPlus.getCountryname());
		        ps.setString(30, bankDirectoryPlus.getIsocountrycode());
		        ps.setString(31, bankDirectoryPlus.getTimezone());
		        ps.setString(32, bankDirectoryPlus.getSubtypeind());
		        ps.setString(33, bankDirectoryPlus.getNetworkconn());
		        ps.setString(34, bankDirectoryPlus.getBranchqlf());
		        ps.setString(35, bankDirectoryPlus.getServicecodes());
		        ps.setString(36, bankDirectoryPlus.getSsigrpkey());
		        ps.setString(37, bankDirectoryPlus.getIbankey());
		        ps.setString(38, bankDirectoryPlus.getFielda());
		        ps.setString(39, bankDirectoryPlus.getFieldb());
		        ps.setString(40, bankDirectoryPlus.getUpdatedate());
		        ps.setString(41, bankDirectoryPlus.getCustomerid());
		        ps.setString(42, bankDirectoryPlus.getAddress());
		        ps.setString(43, bankDirectoryPlus.getIbannatid());
		        ps.setString(44, bankDirectoryPlus.getIbanbic());				
			}
			@Override
			public int getBatchSize() {
				return domainObjectSet.size();
			}
        };

        return batchPreparedStatementSetter;
	}

	@Override
	public BatchPreparedStatementSetter getBatchDeletePreparedStatementSetter(
			List<? extends DomainObject> domainObjectSet) {
		return null;
	}

	@Override
	public BatchPreparedStatementSetter getBatchUpdatePreparedStatementSetter(
			List<? extends DomainObject> domainObjectSet) {
		return null;
	}

	@Override
	public int[] deleteAll(Collection<? extends Number> domainObjectIdSet) {
		return null;
	}
}
