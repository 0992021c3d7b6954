/*
 * Reads and writes rows of the IBANPLUS table through Spring's JdbcTemplate, and runs an upload
 * cycle that uses IBANPLUSSEC as a backup copy of that table. The class is its own RowMapper and
 * ResultSetExtractor, so every row that find and read return goes through mapResultSetToObject. An
 * upload is expected to run in order: prepareForUpload snapshots IBANPLUS into IBANPLUSSEC, then
 * doUploadDelta or the batch statements apply the new records, then endUpload copies rows with a
 * CUSTOMERID back from the snapshot. revertIncompleteUpload rebuilds IBANPLUS from the snapshot,
 * and cleanBackup and checkBackup empty and count it.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractBatchDataAccess;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanPlus;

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
 * Passing this instance to JdbcTemplate as RowMapper or ResultSetExtractor routes both multi-row
 * and single-row queries through the same column mapping.
 */
@Repository
public class IbanPlusDA extends AbstractBatchDataAccess implements ResultSetExtractor, RowMapper  {

	private static final Logger logger = Logger
			.getLogger(IbanPlusDA.class);

	/**
	 * The selected column names must stay in step with the names read in mapResultSetToObject,
	 * because columns are read by name and a missing one raises SQLException.
	 */
	private static final String BASIC_SQL = "SELECT ID,FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID FROM IBANPLUS";

	/**
	 * RECORDKEY is both set and used as the match key, so update passes the record key twice; the
	 * fifteenth parameter is the WHERE value.
	 */
	private static final String UPDATE_SQL = "UPDATE IBANPLUS SET "
			+ " FLAG=?,"
			+ " RECORDKEY=?,"
			+ " INSTNAME=?,"
			+ " COUNTRYNAME=?,"
			+ " ISOCOUNTRYCODE=?,"
			+ " IBANISOCNTRYCODE=?,"
			+ " IBANBIC=?,"
			+ " ROUTINGBIC=?,"
			+ " IBANNATID=?,"
			+ " SERVICECNTXT=?,"
			+ " FIELDA=?,"
			+ " FIELDB=?,"
			+ " UPDATEDATE=?,"
			+ " CUSTOMERID=?"
			+ " WHERE RECORDKEY=?";

	/**
	 * The {COL:ID} and {SEQ:SEQ_IBAN_PLUS} tokens are not valid SQL until SqlSequence.translateSql
	 * rewrites them for the vendor. The fourteen ? parameters are bound in the same order by add,
	 * insertToDB2 and the batch insert setter.
	 */
	private static final String ADD_SQL = "INSERT INTO IBANPLUS "
			+ "({COL:ID},FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID) VALUES ({SEQ:SEQ_IBAN_PLUS},?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static final String DELETE_SQL = "DELETE FROM IBANPLUS WHERE RECORDKEY=?";

	/**
	 * Copies every backup row with its original ID, so restored rows keep their identifiers.
	 */
	private static final String ROLLBACK_SQL = "INSERT INTO IBANPLUS "
			+ "(ID,FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID) "
			+ "SELECT ID,FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID FROM IBANPLUSSEC ";

	/**
	 * Snapshot of the whole destination table, taken by prepareForUpload before any upload record
	 * is applied.
	 */
	private static final String BEGIN_SQL = "INSERT INTO IBANPLUSSEC "
			+ "(ID,FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID) "
			+ "SELECT ID,FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID FROM IBANPLUS ";

	private static final String END_SQL = "DELETE FROM IBANPLUSSEC ";

	/**
	 * Only snapshot rows whose CUSTOMERID is set are copied back.
	 */
	private static final String RESTORE_CUSTOM_IBAN = "INSERT INTO IBANPLUS "
			+ "(ID,FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID) "
			+ "SELECT ID,FLAG,RECORDKEY,INSTNAME,COUNTRYNAME,ISOCOUNTRYCODE,IBANISOCNTRYCODE,IBANBIC,ROUTINGBIC,IBANNATID,SERVICECNTXT,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID FROM IBANPLUSSEC "
			+ "WHERE CUSTOMERID IS NOT NULL";

	private static final String CLEANUP_DEST_SQL = "DELETE FROM IBANPLUS";

	private static final String CLEANUP_SEC_SQL = "DELETE FROM IBANPLUSSEC";

	private static final String DEST_TABLE = "IBANPLUS";
	private static final String SEC_TABLE = "IBANPLUSSEC";

	private static final String COUNT_BACKUP = " SELECT COUNT(*) FROM "
			+ SEC_TABLE;


	/**
	 * Only the IBANBIC value of the query object is used as a filter. Its other fields are
	 * ignored, and no match gives an empty collection.
	 */
	public Collection<IbanPlus> find(final QBEIbanPlus qbe) {

	    StringBuilder sql = new StringBuilder(BASIC_SQL);

		String qrySql = sql.toString();

		qrySql = qrySql + " WHERE IBANBIC = ?";

		logger.debug("SQL is: " + qrySql);
		Object[] args = new String[1];
		args[0] = qbe.getIbanbic();

		Collection<IbanPlus> oList = (Collection<IbanPlus>) this.getJdbcTemplate().query(
				qrySql, args, (RowMapper) this);

		return oList;
	}

	public DomainObject read(final QBEIbanPlus qbe) {
		// Returns null when no row has this ID, because extractData only maps a row when next()
		// succeeds.
		String sql = BASIC_SQL + " WHERE ID = ?";
		logger.debug("SQL is: " + sql);
		Object[] args = new Long[1];
		args[0] = qbe.getId();
		return (DomainObject) this.getJdbcTemplate().query(sql, args, (ResultSetExtractor)this);
	}

	/**
	 * Extract single row of data and transform into domain object.
	 */
	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// Only the first row is mapped. Any further rows in the result are ignored.
		boolean dataPresent = jdbcResultSet.next();
		IbanPlus domainObject = null;
		if (dataPresent) {
			domainObject = (IbanPlus) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	/**
	 * Transform database result set row into a Domain Object.
	 */
	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		// JdbcTemplate has already moved the cursor to the current row, so this method only maps
		// it.
		if (jdbcResultSet != null)
			return (IbanPlus) mapResultSetToObject(jdbcResultSet);
		else
			return null;
	}

	/*
	 * ('ID','FLAG','RECORDKEY','INSTNAME','COUNTRYNAME','ISOCOUNTRYCODE','IBANISOCNTRYCODE','IBANBIC','ROUTINGBIC','IBANNATID','SERVICECNTXT','FIELDA','FIELDB','UPDATEDATE','CUSTOMERID')
	 * 
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		IbanPlus domainObject = new IbanPlus();
		// getLong returns 0 for an SQL NULL ID, following JDBC rules.
		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setFlag(jdbcResultSet.getString("FLAG"));
		domainObject.setRecordkey(jdbcResultSet.getString("RECORDKEY"));
		domainObject.setInstname(jdbcResultSet.getString("INSTNAME"));
		domainObject.setCountryname(jdbcResultSet.getString("COUNTRYNAME"));
		domainObject.setIsocountrycode(jdbcResultSet.getString("ISOCOUNTRYCODE"));
		domainObject.setIbanisocntrycode(jdbcResultSet.getString("IBANISOCNTRYCODE"));
		domainObject.setIbanbic(jdbcResultSet.getString("IBANBIC"));
		domainObject.setRoutingbic(jdbcResultSet.getString("ROUTINGBIC"));
		domainObject.setIbannatid(jdbcResultSet.getString("IBANNATID"));

		domainObject.setServicecntxt(jdbcResultSet.getString("SERVICECNTXT"));
		domainObject.setFielda(jdbcResultSet.getString("FIELDA"));
		domainObject.setFieldb(jdbcResultSet.getString("FIELDB"));
		domainObject.setUpdatedate(jdbcResultSet.getString("UPDATEDATE"));
		domainObject.setCustomerid(jdbcResultSet.getString("CUSTOMERID"));
		return (DomainObject) domainObject;
	}

	/**
	 * Inserts one record and writes the new key back into the passed object as well as returning
	 * it.
	 */
	@Override
	public long add(DomainObject domainObject) {
		final IbanPlus newDomainObject = (IbanPlus) domainObject;
		Object[] args = new Object[] { newDomainObject.getFlag(),newDomainObject.getRecordkey(),newDomainObject.getInstname(),
				newDomainObject.getCountryname(),newDomainObject.getIsocountrycode(),newDomainObject.getIbanisocntrycode(),
				newDomainObject.getIbanbic(),newDomainObject.getRoutingbic(),newDomainObject.getIbannatid(),
				newDomainObject.getServicecntxt(),newDomainObject.getFielda(),newDomainObject.getFieldb(),
				newDomainObject.getUpdatedate(),newDomainObject.getCustomerid()};

		logger.debug("Adding Object: " + newDomainObject.toString());

		// Create a non-specific argument type array so that PreparedStatementCreatorFactory
		// can create it's own statement type and make a generated id retrievable
		int[] type = new int[args.length];
		// Integer.MIN_VALUE is the value Spring treats as an unknown SQL type, so the type of each
		// argument is worked out from its Java value when it is bound.
		Arrays.fill(type, Integer.MIN_VALUE);

		// translate the sql statement so that it is Database vendor specific
		// removing COL: and SEQ: syntax.
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// The generated ID column is requested by name so that the key holder receives the
		// sequence value that the translated insert assigned.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });
		KeyHolder keyHolder = new GeneratedKeyHolder();

		this.getJdbcTemplate().update(
				preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// now that the insert has executed we have the id available.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;

	}

	/**
	 * Returns the number of rows whose RECORDKEY matched. Any exception is logged and swallowed,
	 * so a failed update and an unmatched key both return 0.
	 */
	@Override
	public int update(DomainObject domainObject) {
		final IbanPlus newDomainObject = (IbanPlus) domainObject;
		int retVal = 0;

		Object[] args = new Object[] {
				newDomainObject.getFlag(),
				newDomainObject.getRecordkey(),
				newDomainObject.getInstname(),
				newDomainObject.getCountryname(),
				newDomainObject.getIsocountrycode(),
				newDomainObject.getIbanisocntrycode(),
				newDomainObject.getIbanbic(),
				newDomainObject.getRoutingbic(),
				newDomainObject.getIbannatid(),
				newDomainObject.getServicecntxt(),
				newDomainObject.getFielda(),
				newDomainObject.getFieldb(),
				newDomainObject.getUpdatedate(),
				newDomainObject.getCustomerid(),
				newDomainObject.getRecordkey()
		};

		logger.debug("Object: " + newDomainObject.toString());

		try {
			retVal= this.getJdbcTemplate().update(UPDATE_SQL, args);
		} catch (Exception e) {
		  logger.debug("Error updating BankDirectoryPlus: " + e.toString());
		}

		return retVal;
		
	}

	/**
	 * Applies a delta upload record by record, according to each record's flag
	 * (A = add, M = modify, D = delete).
	 */
	@SuppressWarnings("rawtypes")
	public Map<String, List> doUploadDelta (Set<? extends DomainObject> domainObjectSet) {
		// Keys in the returned map are INSERTED, MODIFIED and DELETED. For example, two A records,
		// three M records of which one matches nothing, and one D record give INSERTED with two
		// new IDs, MODIFIED [2] and DELETED [1].
		Map<String, List> retMap = new HashMap<String, List>();
	    
		// Records are applied in the iteration order of the passed set.
		List<? extends DomainObject> list = new ArrayList<DomainObject>(domainObjectSet);
		List<Long> insertedRecs = new ArrayList<Long>();
		List<Long> modifiedRecs = new ArrayList<Long>();
		List<Long> deletedRecs = new ArrayList<Long>();
		
		int modifyCount = 0;
		int deleteCount = 0;

		IbanPlus ibanPlus;
		String flag;		

		Iterator<? extends DomainObject> iter = list.iterator();

		try {
			while (iter.hasNext()) {

				ibanPlus = (IbanPlus) iter.next();
				flag = ibanPlus.getFlag();

				// A record whose flag is not A, M or D is skipped and counted nowhere.
				if (flag.equals("A")) {

					// On DB2, inserts go through insertToDB2 with a plain JDBC connection. Every
					// other vendor uses add with Spring's key holder.
					if ((getDatabaseVendor()).equals("DB2")) {
						insertedRecs.add(insertToDB2(ibanPlus));
					}
					else {
						insertedRecs.add(add(ibanPlus));
					}

				} else if (flag.equals("M")) {
					
					modifyCount += update(ibanPlus);
					
				} else if (flag.equals("D")) {
					
					// The delete count adds up rows removed, so a record key that is stored more
					// than once adds more than one.
					deleteCount += delete(ibanPlus.getRecordkey());
				}
			}
			
			// Unlike INSERTED, which holds one ID per insert, these lists each hold a single
			// total.
			modifiedRecs.add(new Long(modifyCount));
			deletedRecs.add(new Long(deleteCount));
			
			retMap.put("INSERTED", insertedRecs);
			retMap.put("MODIFIED", modifiedRecs);
			retMap.put("DELETED", deletedRecs);
			
		} catch (DataAccessException dae) {
			logger.debug("Error updating the database! "
					+ dae.toString());
		}
		
		logger.debug("RetMap: " + retMap);
		return retMap;
	}	


	@Override
	public boolean delete(long identifier) {
		// The number of removed rows is discarded, so this method returns true whenever no
		// exception is thrown.
		this.getJdbcTemplate().update(DELETE_SQL, new Object[] { identifier });
		return true;
	}

	/**
	 * Returns the number of rows removed for this record key, which doUploadDelta adds to its
	 * delete count.
	 */
	public int delete(String recordKey) {
		return this.getJdbcTemplate().update(DELETE_SQL, new Object[] { recordKey });
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		// Deletes every row that shares the object's record key, and returns true regardless of
		// how many rows were removed.
		Object[] args = new Object[] { ((IbanPlus) domainObject).getRecordkey() };
		this.getJdbcTemplate().update(DELETE_SQL, args);
		return true;
	}

	public String getDestinationTable() {
		return DEST_TABLE;
	}

	public String getSecurityTable() {
		return SEC_TABLE;
	}

	public String getRollbackSQL() {
		return ROLLBACK_SQL;
	}

	public String getBeginSQL() {
		return BEGIN_SQL;
	}

	public String getEndSQL() {
		return END_SQL;
	}

	public String getCleanupSecSQL() {
		return CLEANUP_SEC_SQL;
	}
	
	public String getCleanupDestSQL() {
		return CLEANUP_DEST_SQL;
	}
	
	public String getRestoreCustomIbanSQL(){
		return RESTORE_CUSTOM_IBAN;
	}
	
	/**
	 * Inserts one record on a connection taken directly from the DataSource, outside JdbcTemplate.
	 * Returns the generated key, or 0 when the insert fails with SQLException or no key comes
	 * back.
	 */
	public long insertToDB2(DomainObject domainObject) {

		Connection conn = null;
		PreparedStatement ps = null;
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		ResultSet generatedKeys = null;
		long keyNumber = 0L;
		IbanPlus ibanPlus = (IbanPlus) domainObject;

		try {

			conn = getJdbcTemplate().getDataSource().getConnection();
	        
			// RETURN_GENERATED_KEYS makes getGeneratedKeys return the ID assigned by the
			// translated sequence expression.
			ps = conn.prepareStatement(sql,
					Statement.RETURN_GENERATED_KEYS);
			
			ps.setString(1, ibanPlus.getFlag());
			ps.setString(2, ibanPlus.getRecordkey());
			ps.setString(3, ibanPlus.getInstname());
			ps.setString(4, ibanPlus.getCountryname());
			ps.setString(5, ibanPlus.getIsocountrycode());
			ps.setString(6, ibanPlus.getIbanisocntrycode());
			ps.setString(7, ibanPlus.getIbanbic());
			ps.setString(8, ibanPlus.getRoutingbic());
			ps.setString(9, ibanPlus.getIbannatid());
			ps.setString(10, ibanPlus.getServicecntxt());
			ps.setString(11, ibanPlus.getFielda());
			ps.setString(12, ibanPlus.getFieldb());
			ps.setString(13, ibanPlus.getUpdatedate());
			ps.setString(14, ibanPlus.getCustomerid());

			ps.execute();

			generatedKeys = ps.getGeneratedKeys();

			if (generatedKeys.next()) {
				keyNumber = generatedKeys.getInt(1);
			}

		} catch (SQLException sqe) {

			logger.debug(
					"IbanPlusDA.insertToDB2 error()- " + sqe.toString());

		} finally {
			// release database resources
			if (ps != null) {
				try {
					if (ps != null)
						ps.close();
				} catch (SQLException e) {
					logger.error(
							"Error closing prepared statements : {}" + e.getMessage());
				}
			}
			if (generatedKeys != null) {
				try {
					generatedKeys.close();
				} catch (SQLException e) {
					// swallow this one
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					// we can't do anything if this is failing
				}
			}
		}

		return new Long(keyNumber);
	}	


	/**
	 * The backup is cleared before the snapshot, so rows left over from an earlier upload do not
	 * mix with the new copy. The snapshot is taken before the full-upload clear, so
	 * revertIncompleteUpload can still restore the old contents. Returns false on any exception,
	 * and the steps that already ran stay in effect.
	 */
	public boolean prepareForUpload(boolean fullUpload) {

		JdbcTemplate jt = getJdbcTemplate();

		logger.debug("Prepare for Upload:");
		
		try {
			jt.update(getCleanupSecSQL());
			jt.update(getBeginSQL());
			
			if (fullUpload) {
				jt.update(getCleanupDestSQL());
			}
			
		} catch (Exception e) {
			logger.debug("prepareForUpload(): exception encountered "
					+ e.getMessage());		
			return false;
		}

		return true;
	}

	/**
	 * Returns false if the delete throws. The exception is not logged.
	 */
	public boolean cleanBackup() {
		boolean successful = false;

		JdbcTemplate jt = getJdbcTemplate();
		try {
			jt.execute(getCleanupSecSQL());

			successful = true;
		} catch (Exception e) {
			// nada
		}
		return successful;
	}

	/**
	 * Puts customer-added rows back into the destination after an upload. On SQL Server,
	 * IDENTITY_INSERT must be ON to insert explicit values into an identity column. It is turned
	 * OFF again because a session can have it on for only one table at a time.
	 */
	public boolean endUpload() {
		boolean successful = false;

		JdbcTemplate jt = getJdbcTemplate();
		try {
			if ((getDatabaseVendor()).equals("SqlServer")){
				jt.execute("SET IDENTITY_INSERT " + getDestinationTable() + " ON");
				jt.update(getRestoreCustomIbanSQL());
				jt.execute("SET IDENTITY_INSERT " + getDestinationTable() + " OFF");
			}
			else {
				jt.update(getRestoreCustomIbanSQL());				
			}
			successful = true;
		} catch (Exception e) {
			// nada
		}
		return successful;
	}

	/**
	 * The destination is emptied first so that restored rows do not collide with a partly applied
	 * upload. The backup is cleared only after the copy succeeds, so an exception midway leaves
	 * the snapshot in place for another attempt.
	 */
	public boolean revertIncompleteUpload() {
		boolean successful = false;

		JdbcTemplate jt = getJdbcTemplate();

		logger.debug("Reverting incomplete upload ");
		
		try {
						
			jt.execute(getCleanupDestSQL());

			if ((getDatabaseVendor()).equals("SqlServer")){
				jt.execute("SET IDENTITY_INSERT " + getDestinationTable() + " ON");

				jt.execute(getRollbackSQL());
				
				jt.execute("SET IDENTITY_INSERT " + getDestinationTable() + " OFF");
			}
			else {
				jt.execute(getRollbackSQL());				
			}

			jt.execute(getCleanupSecSQL());

			successful = true;
		} catch (Exception e) {
			successful = false;
			logger.debug("Error in reverting .." + e.toString());
		}
		return successful;
	}

	/**
	 * A non-zero count means a snapshot from prepareForUpload is still in IBANPLUSSEC, because
	 * cleanBackup and a successful revertIncompleteUpload both empty it.
	 */
	public int checkBackup() {
		int backupCount = 0;
		backupCount = (int) JdbcTemplateUtils.queryForInt(getJdbcTemplate(), getCountBackupSQL());

		return backupCount;

	}

	@Override
	public String getBatchInsertSQL() {
		// Returns ADD_SQL with its {COL:} and {SEQ:} tokens still in place. It is not translated
		// for the vendor here.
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

	public String getCountBackupSQL () {
		return COUNT_BACKUP;
	}
	
	/**
	 * For batch index i, binds element i of the list to the fourteen insert parameters in ADD_SQL
	 * order. The batch size is the list size, so each element is inserted exactly once.
	 */
	@Override
	public BatchPreparedStatementSetter getBatchInsertPreparedStatementSetter(final List<? extends DomainObject> domainObjectSet) {

		BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				IbanPlus ibanPlus = (IbanPlus) domainObjectSet.get(i);

				ps.setString(1,ibanPlus.getFlag());
				ps.setString(2, ibanPlus.getRecordkey());
				ps.setString(3, ibanPlus.getInstname());
				ps.setString(4, ibanPlus.getCountryname());
				ps.setString(5, ibanPlus.getIsocountrycode());
				ps.setString(6, ibanPlus.getIbanisocntrycode());
				ps.setString(7, ibanPlus.getIbanbic());
				ps.setString(8, ibanPlus.getRoutingbic());
				ps.setString(9, ibanPlus.getIbannatid());
				ps.setString(10, ibanPlus.getServicecntxt());
				ps.setString(11, ibanPlus.getFielda());
				ps.setString(12, ibanPlus.getFieldb());
				ps.setString(13, ibanPlus.getUpdatedate());
				ps.setString(14, ibanPlus.getCustomerid());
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
		   //not yet used
	       return null;
	}

	@Override
	public BatchPreparedStatementSetter getBatchUpdatePreparedStatementSetter(
			List<? extends DomainObject> domainObjectSet) {
	       //not yet used
		   return null;
	}

	@Override
	public int[] deleteAll(Collection<? extends Number> domainObjectIdSet) {
		return null;
	}
}
