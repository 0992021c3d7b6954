/*
 * Reads and writes batch-file records in the BATCHFILE table and answers related lookups on
 * transfer profiles, schedules, batch messages and audits. Instance methods run CRUD through the
 * inherited JdbcTemplate and map each row into a BatchFile through mapResultSetToObject, which
 * serves both the RowMapper role (list queries) and the ResultSetExtractor role (single-row
 * reads). Static helpers take a User and either query through that user's EjbConfig template, or
 * wrap the query in a Callable run by TxAwareTemplate, which opens a new archive-type transaction
 * when the category is an archive one. Their results are lists of column maps whose keys are
 * renamed by a CamelCaser built from a field list. Received and rejected dates are stored as text
 * in the shared dateFormat pattern, written by add and update and parsed back when rows are
 * mapped.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.owasp.esapi.ESAPI;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class BatchFileDA extends AbstractDataAccess implements RowMapper, ResultSetExtractor {

	/**
	 * Shared pattern used to write DATETIMERECEIVED and DATETIMEREJECTED as strings in add and the
	 * update setter; BatchFile.strToDate parses those columns back when rows are mapped.
	 */
	protected  static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 
	/**
	 *  Sequence identifier constant.
	 */
	private static final int SEQUENCEIDENTIFIER = BatchFileDA.class.getName().hashCode();
	
	/**
	 * Upper bound applied through trimLength to BACKOFFICEFILEPATHNAME in both add and the update
	 * setter.
	 */
	private static final int BACKOFFICEFILEPATHNAME_LENGTH = 4000;
	
	// query for Oracle
	private static final String ORACLE_QUERY = 
		"SELECT c.* FROM (SELECT c.*, ROWNUM as rnum FROM (SELECT * FROM BATCHFILE ORDER BY BATCHFILEID DESC) c) c WHERE c.rnum BETWEEN :fromRecord AND :toRecord";
	
	// query for SQL Server
	private static final String SQL_QUERY = 
		"SELECT * FROM BATCHFILE ORDER BY BATCHFILEID DESC OFFSET :fromRecord ROWS FETCH NEXT :toRecord ROWS ONLY";
	
	// query for DB2
	private static final String DB2_QUERY = 
			"SELECT * " +
    		"FROM (SELECT ROW_NUMBER() OVER(ORDER BY BATCHFILEID DESC) AS rn, BATCHFILE.* " +
    		"FROM BATCHFILE) " +
    		"WHERE rn BETWEEN :fromRecord AND :toRecord";
	
	// Drops trailing comma-separated entries until the string fits the given length
	private static String trimLength(String testString, int length) {
		String trimmedString = testString;
		// A null input is returned unchanged, so callers can pass an unset path straight through.
		if (trimmedString != null) {
			// Each pass cuts from the last comma onward. Example with length 3: "a,b,c" (5 chars)
			// has its last comma at index 3 and becomes "a,b" (3 chars), which fits, so the loop
			// stops.
			while (trimmedString.length() > length) {
				int startIndexOfLastEntry = trimmedString.lastIndexOf(',');

				trimmedString = trimmedString.substring(0, startIndexOfLastEntry);

			}
		}

		return trimmedString;

	}
	/**
	 * PERFORMANCE: - Allows batch file status checking to be performed at a service type level.
	 * @param status and servicetype
	 * @return list of BatchFiles
	 */
	public List<BatchFile> queryByServiceTypeAndStatus(String serviceType, String status) {
		// The join to FILEACTTRANSFERPROFILE on PROFILEID filters by the profile's service type.
		// The select list names every column that mapResultSetToObject reads, so removing one
		// would make the row mapping fail.
		String sql = "select bf.BATCHFILEID, bf.FILEPATHNAME, bf.HOSTGROUPID, bf.PROFILEID, bf.STATUS, bf.DATETIMERECEIVED, bf.DATETIMEREJECTED, bf.DATETIMETRANSMITTED, bf.BANKREFERENCE, bf.CLIENTREFERENCE, bf.PREVIOUSBATCHFILEID, bf.COMMENTS, bf.PROFILENAME, bf.FILELOCATION, bf.REJECTIONMESSAGEID, bf.FILEACTREFERENCE, bf.FILEACTSTATUS, bf.BACKOFFICEFILEPATHNAME, bf.RETRYPARAMS, bf.RETRYJMSPARAMS from FILEACTTRANSFERPROFILE ftp inner join BATCHFILE bf on ftp.TRANSFERPROFILEID = bf.PROFILEID where ftp.SERVICETYPE = ? and bf.STATUS = ?";
		// Casting to RowMapper selects mapRow, so every matching row becomes a BatchFile.
		return getJdbcTemplate().query(sql,new Object[] { serviceType, status },(RowMapper) this);
	}
	
	/**
	 * This method allows a single batch file bean to be instantiated
	 * @param a QBEBatchFile object representing which batchfile to retrieve
	 */
	public BatchFile read(QBEBatchFile qbe) {
		String sql = "SELECT * FROM BATCHFILE WHERE BATCHFILEID=?";
		// Casting to ResultSetExtractor selects extractData, which maps only the first row and
		// returns null when no row matches.
		return (BatchFile)getJdbcTemplate().query(sql, new Object[] {Long.valueOf(qbe.getBatchFileId())}, (ResultSetExtractor) this);  
	}

	public BatchFile read(QBEBatchFileByPathAndStatuses qbe) {
		String sql = "SELECT * FROM BATCHFILE WHERE FILEPATHNAME= :filePathName AND STATUS IN (:batchFileStatuses)";
		// The status array is turned into a list of strings. The named-parameter template expands
		// that list into one placeholder per element inside IN (...).
		List batchFileStatusList = Arrays.asList(qbe.getBatchFileStatus());
		List<String> batchFileStrList = Text.toStrList(batchFileStatusList);

		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("filePathName", qbe.getFilePathName());
		parameters.addValue("batchFileStatuses", batchFileStrList);

		// Returns the first matching row as a BatchFile, or null when none matches.
		return (BatchFile) getNamedParmTemplate().query(sql, parameters, (ResultSetExtractor) this);
	}
	
	/**
	 * This method fetches all available batch file beans.
	 * @param qbe not used; all batch files are returned.
	 * @return a List of batch file beans
	 */
	public List<BatchFile> find(QBEBatchFile qbe) {
		String sql = "SELECT * FROM BATCHFILE";
		return getJdbcTemplate().query(sql, (RowMapper) this);
	}
	
	/**
	 * This method fetches available batch file information for a given profile id.
	 * @param a QBEBatchFileByProfileIdAndStatuses instance indicating the profile and which status's are required.
	 * @return a List of batch file beans
	 */
	public List<BatchFile> find(QBEBatchFileByProfileIdAndStatuses qbe) {
		List statuList = Arrays.asList(qbe.getBatchFileStatus());
		
		// Statuses are joined into a quoted literal list. For example, statuses A and B produce
		// STATUS IN ('A', 'B'), while the profile id is still bound as a parameter.
		String sql = "SELECT * FROM BATCHFILE WHERE PROFILEID=? AND STATUS IN ('" + Text.join(statuList,"', '")+"')";
		return getJdbcTemplate().query(sql, new Object[] {new Long(qbe.getProfileId())}, (RowMapper) this);
	}
	
	/**
	 * This method fetches a batch file bean from the database.
	 * @param a QBEBatchFileName instance which specifies the name of the batch file we are interested in.
	 * @return a List of batchfile beans
	 */
	public List<BatchFile> find(QBEBatchFileName qbe) {
		String sql = "SELECT * FROM BATCHFILE WHERE FILEPATHNAME LIKE ?";
		// The leading wildcard matches any path ending with the given name. For example, "x.txt"
		// matches "/in/x.txt".
		return getJdbcTemplate().query(sql,new Object[] {"%"+qbe.getBatchFileName()},(RowMapper) this);
	}
	
	/**
	 * Returns one page of rows as column maps, newest BATCHFILEID first. The source must bind
	 * fromRecord and toRecord. The vendor string is compared case-insensitively, DB2 and DB2_LUW
	 * share one query, and any other vendor returns null.
	 */
	public List find(MapSqlParameterSource mapSqlParameterSource, String databaseVendor) {
		
		Validate.notNull(mapSqlParameterSource);
		
		Validate.notEmpty(databaseVendor);
		
		if (databaseVendor.equalsIgnoreCase((DatabaseVendor.ORACLE.toString()))){
			// In the Oracle and DB2 queries both bounds are inclusive row numbers. For example,
			// fromRecord 11 and toRecord 20 return rows 11 through 20.
			return getNamedParmTemplate().queryForList(ORACLE_QUERY, mapSqlParameterSource);
		}
		else if (databaseVendor.equalsIgnoreCase(DatabaseVendor.DB2.toString()) ||
			databaseVendor.equalsIgnoreCase(DatabaseVendor.DB2_LUW.toString())){
			return getNamedParmTemplate().queryForList(DB2_QUERY, mapSqlParameterSource);
		}
		else if (databaseVendor.equalsIgnoreCase(DatabaseVendor.MSSQLSERVER.toString())){
			// In this form, the first value is the number of rows skipped and the second is the
			// number of rows fetched.
			return getNamedParmTemplate().queryForList(SQL_QUERY, mapSqlParameterSource);
		}
		else{
			// add in other database types here
			return null;
		}
	}
	
	/**
	 * This method adds a batch file record to the database.
	 * @param a BatchFile instance which wishes to be persisted.
	 * @return the id of the new batch file record
	 */
	public long add(BatchFile batchFile) {
		getDatabaseVendor().equalsIgnoreCase("DB2");
		try {
			// The {COL:...} marker, and the {SEQ:...} marker added on the non-DB2 path, are
			// rewritten by SqlSequence.translateSql for the current vendor before the statement is
			// prepared.
			String sql = "INSERT INTO BATCHFILE ({COL:BATCHFILEID}, FILEPATHNAME, HOSTGROUPID, PROFILEID, STATUS, DATETIMERECEIVED, PROFILENAME, FILELOCATION, PREVIOUSBATCHFILEID, FILEACTREFERENCE, FILEACTSTATUS,BACKOFFICEFILEPATHNAME,RETRYPARAMS, RETRYJMSPARAMS)";
			String translatedSql ;
			PreparedStatementCreatorFactory factory;
			// Starts at 0 and is replaced by the sequence value on the DB2 path, or by the
			// generated key on other vendors.
			Long newBatchFileId = new Long(0);
			Object[] args = null;
			if (getDatabaseVendor().equals("DB2")) {
				sql = sql + "  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				// On DB2 the id is drawn before the insert and bound as the first argument, so the
				// args array has 14 entries here and 13 on the other path.
				newBatchFileId =  new Long(SequencePool.getInstance().getNextSequence(SEQUENCEIDENTIFIER)) ;
				// DATETIMERECEIVED is set to the current time as text. A null file-act status is
				// bound as null, and the back-office path is cut down to 4000 characters by
				// dropping whole comma-separated entries.
				args =  new Object[] {newBatchFileId, batchFile.getFilePathName(), new Long(batchFile.getHostGroupId()), new Long(batchFile.getProfileId()), batchFile.getStatus().toString(), dateFormat.format(new Date()), batchFile.getProfileName(), batchFile.getFileLocation() , new Long(batchFile.getPreviousBatchFileId()), batchFile.getFileActReference(), (batchFile.getFileActStatus() !=null) ? batchFile.getFileActStatus().toString() : null, trimLength(batchFile.getBackOfficeFilePathName(), BACKOFFICEFILEPATHNAME_LENGTH), batchFile.getRetryParams(), batchFile.getRetryJmsParams()};
			} 
			else {
				// Here the database supplies the id through the translated sequence marker, so
				// BATCHFILEID is not among the bound arguments.
				sql = sql + "  VALUES ({SEQ:SEQ_BATCHFILE}, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				args =  new Object[] {batchFile.getFilePathName(), new Long(batchFile.getHostGroupId()), new Long(batchFile.getProfileId()), batchFile.getStatus().toString(), 	dateFormat.format(new Date()), batchFile.getProfileName(), batchFile.getFileLocation() , new Long(batchFile.getPreviousBatchFileId()), batchFile.getFileActReference(), (batchFile.getFileActStatus() !=null) ? batchFile.getFileActStatus().toString() : null, trimLength(batchFile.getBackOfficeFilePathName(), BACKOFFICEFILEPATHNAME_LENGTH), batchFile.getRetryParams(), batchFile.getRetryJmsParams()};
			} 

			translatedSql = SqlSequence.translateSql(sql, getDatabaseVendor()); 
			factory = new PreparedStatementCreatorFactory(translatedSql);
			if(getDatabaseVendor().equals("DB2")) {
				// The DB2 id parameter is declared first because its placeholder is the first one
				// in the VALUES list.
				factory.addParameter(new SqlParameter("BATCHFILEID", 4));
			}

			// The declared parameters must follow the same order as the args array. The type codes
			// are java.sql.Types values: 12 is VARCHAR and 4 is INTEGER.
			factory.addParameter(new SqlParameter("FILEPATHNAME", 12));
			factory.addParameter(new SqlParameter("HOSTGROUPID", 4));
			factory.addParameter(new SqlParameter("PROFILEID", 4));
			factory.addParameter(new SqlParameter("STATUS", 12));
			factory.addParameter(new SqlParameter("DATETIMERECEIVED", 12));
			factory.addParameter(new SqlParameter("PROFILENAME", 12));
			factory.addParameter(new SqlParameter("FILELOCATION", 12));
			factory.addParameter(new SqlParameter("PREVIOUSBATCHFILEID", 4));
			factory.addParameter(new SqlParameter("FILEACTREFERENCE", 12));
			factory.addParameter(new SqlParameter("FILEACTSTATUS", 12));
			factory.addParameter(new SqlParameter("BACKOFFICEFILEPATHNAME", 12));
			factory.addParameter(new SqlParameter("RETRYPARAMS", 12));
			factory.addParameter(new SqlParameter("RETRYJMSPARAMS", 12));
			factory.setReturnGeneratedKeys(true);
			//set the getGeneratedKeysColumnNames for non-DB2 databases
			if(!getDatabaseVendor().equals("DB2")) {
				// Non-DB2 vendors name the key column, so the driver returns BATCHFILEID in the
				// key holder that is read below.
				factory.setGeneratedKeysColumnNames(new String[] {"BATCHFILEID"});
			}

			RepositoryCache repositoryCache = RepositoryCache.getInstance(); 
			// This insert runs on a template built over RepositoryCache's data source, not on the
			// template the other instance methods use.
			JdbcTemplate jdbcTemplate = new JdbcTemplate(repositoryCache.getDataSource());
			KeyHolder keyHolder = new GeneratedKeyHolder();
			jdbcTemplate.update(factory.newPreparedStatementCreator(args), keyHolder);
			if(!getDatabaseVendor().equals("DB2")) {
				// Reads the single generated key. On DB2 the id drawn from the sequence pool is
				// used instead.
				newBatchFileId =  new Long(keyHolder.getKey().longValue());
			}
	
	        // Writes the new id back into the caller's bean, and the same value is returned.
	        batchFile.setBatchFileId(newBatchFileId.longValue());
	
			return batchFile.getBatchFileId();
		}
		catch(Exception e){
			// Every failure, checked or unchecked, is rethrown as a RuntimeException that carries
			// the original cause.
			throw new RuntimeException("Exception occured while inserting a batch file record into database ", e);
		}
	}

	
	/**
	 * This method deletes a batch file from the database
	 * @param batchfileid
	 */
	@Override
	public boolean delete(long batchFileId) {
		// The affected-row count is ignored, so the method returns true even when no row had that
		// id.
		getJdbcTemplate().update("DELETE FROM BATCHFILE WHERE BATCHFILEID=?",new Object[] {new Long(batchFileId)});
		return true;
	}
	
	@Override
	public Object mapRow(ResultSet resultSet, int index) throws SQLException {
		// Called once per row by list queries, with the cursor already positioned by Spring.
		if (resultSet != null) {
			return mapResultSetToObject(resultSet);
		} else {
			return null;
		}
	}
	
	@Override
	public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
		if(resultSet!=null) {
			// Advances the cursor itself and maps just the first row. Any further rows are
			// ignored.
			boolean dataPresent = resultSet.next();
			if(dataPresent) {
				return mapResultSetToObject(resultSet);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	private BatchFile mapResultSetToObject(ResultSet resultSet ) throws SQLException {
		BatchFile batchFile = new BatchFile();
		batchFile.setBatchFileId(resultSet.getLong("BATCHFILEID"));
		batchFile.setFilePathName(resultSet.getString("FILEPATHNAME"));
		batchFile.setHostGroupId(resultSet.getLong("HOSTGROUPID"));
		batchFile.setProfileId(resultSet.getLong("PROFILEID"));
		// STATUS and FILEACTSTATUS are converted back to their enum-like types through static
		// lookups. The two date columns stored as text are parsed by BatchFile.strToDate,
		// mirroring how add and update format them.
		batchFile.setStatus(BatchFileStatus.getBatchFileStatus(resultSet.getString("STATUS")));
		batchFile.setDateTimeReceived(BatchFile.strToDate(resultSet.getString("DATETIMERECEIVED")));
		batchFile.setDateTimeRejected(BatchFile.strToDate(resultSet.getString("DATETIMEREJECTED")));
		// DATETIMETRANSMITTED is read as a date column, matching the timestamp that the update
		// setter binds.
		batchFile.setDateTimeTransmitted(resultSet.getDate("DATETIMETRANSMITTED"));
		batchFile.setBankReference(resultSet.getString("BANKREFERENCE"));
		batchFile.setClientReference(resultSet.getString("CLIENTREFERENCE"));
		batchFile.setPreviousBatchFileId(resultSet.getLong("PREVIOUSBATCHFILEID"));
		batchFile.setComment(resultSet.getString("COMMENTS"));
		batchFile.setProfileName(resultSet.getString("PROFILENAME"));
		batchFile.setFileLocation(resultSet.getString("FILELOCATION"));
		batchFile.setRejectionMessageId(resultSet.getString("REJECTIONMESSAGEID"));
		batchFile.setFileActReference(resultSet.getString("FILEACTREFERENCE")); 
		batchFile.setBackOfficeFilePathName(resultSet.getString("BACKOFFICEFILEPATHNAME"));
		batchFile.setRetryParams(resultSet.getString("RETRYPARAMS"));
		batchFile.setRetryJmsParams(resultSet.getString("RETRYJMSPARAMS"));		
		batchFile.setFileActStatus(DirectFileActStatus.getDirectFileActStatus(resultSet.getString("FILEACTSTATUS")));
		return batchFile;
	}
	
	/**
	 * This method updates an existing batchfile record.  It uses a
	 * BatchFileUpdateStatementSetter to bind the values of the batch file.
	 * @param a DomainObject instance containing the required changes
	 */
	@Override
	public int update(DomainObject batchfile) {
		String sql = "UPDATE BATCHFILE SET FILEPATHNAME=?,STATUS=?,DATETIMERECEIVED=?,DATETIMEREJECTED=?,DATETIMETRANSMITTED=?,BANKREFERENCE=?,CLIENTREFERENCE=?,COMMENTS=?,FILELOCATION=?,REJECTIONMESSAGEID=?, FILEACTREFERENCE=?, FILEACTSTATUS=?,BACKOFFICEFILEPATHNAME=?, RETRYPARAMS=?, RETRYJMSPARAMS =? WHERE BATCHFILEID=?";
		// Returns the driver's row count, which is 0 when the id in the bean matches no row. The
		// cast requires a BatchFile.
		int updateCount = getJdbcTemplate().update(sql, new BatchFileUpdateStatementSetter((BatchFile)batchfile));
		return updateCount;
	}
	
	/**
	 * Binds a BatchFile to the 16 placeholders of the UPDATE in update. Its indexes must stay in
	 * step with the column order of that SQL.
	 */
	class BatchFileUpdateStatementSetter implements PreparedStatementSetter {
	
		private BatchFile batchFile;
		
		public BatchFileUpdateStatementSetter(BatchFile batchFile) {
			this.batchFile = batchFile;
		}
		
		
		public void setValues(PreparedStatement preparedStatement)  throws SQLException {
			preparedStatement.setString(1,batchFile.getFilePathName());
			preparedStatement.setString(2,batchFile.getStatus().toString());
			// The received date is formatted without a null check, so the bean must have one set
			// before update is called.
			preparedStatement.setString(3,dateFormat.format(batchFile.getDateTimeReceived()));
			if(batchFile.getDateTimeRejected()!=null) {
				preparedStatement.setString(4,dateFormat.format(batchFile.getDateTimeRejected()));
			}
			else {
				// A missing rejection date is written as a null string, clearing the column.
				preparedStatement.setString(4,null);
			}
			if(batchFile.getDateTimeTransmitted()!= null) {
				Timestamp timestamp = new Timestamp(batchFile.getDateTimeTransmitted().getTime());
				preparedStatement.setTimestamp(5,timestamp);
			}
			else {
				// A missing transmitted time is bound as a null date, clearing the column.
				preparedStatement.setDate(5,null);
			}
			preparedStatement.setString(6,batchFile.getBankReference());
			preparedStatement.setString(7,batchFile.getClientReference());
			preparedStatement.setString(8,batchFile.getComment());
			preparedStatement.setString(9,batchFile.getFileLocation());
			preparedStatement.setString(10,batchFile.getRejectionMessageId());
			preparedStatement.setString(11,batchFile.getFileActReference());
			preparedStatement.setString(12,(batchFile.getFileActStatus()!=null)? batchFile.getFileActStatus().toString() : null);
			// A null back-office path is written as an empty string rather than null, and a longer
			// path is trimmed to the 4000 limit.
			preparedStatement.setString(13,(batchFile.getBackOfficeFilePathName()!=null)? trimLength(batchFile.getBackOfficeFilePathName(), BACKOFFICEFILEPATHNAME_LENGTH): "");
			preparedStatement.setString(14, batchFile.getRetryParams());			
			preparedStatement.setString(15, batchFile.getRetryJmsParams());
			// The id is bound last because it fills the WHERE clause.
			preparedStatement.setLong(16,batchFile.getBatchFileId());
		}
	}

	/**
	 * Key spellings used by batchFileCamelCaser when it renames the column maps returned by
	 * getBatchFileStatus and getBatchFile.
	 */
	private static String batchFileCamelFields = "batchFileId,profileId,profileName,filePathName,hostGroupId,status,dateTimeReceived,dateTimeRejected,dateTimeTransmitted,bankReference,clientReference,fileLocation,previousBatchFileId,comments, rejectionMessageId, rejectionMessageAlertQueue";
	
	private static CamelCaser batchFileCamelCaser = new CamelCaser(batchFileCamelFields);

	/**
	 * Looks up one row's status. requiredUniqueResult throws unless exactly one row matches, so an
	 * unknown id surfaces as an exception.
	 */
	public static String getBatchFileStatus(User user, long batchFileId) throws DataAccessException {

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String strQuery = "SELECT status FROM batchFile WHERE batchFileId = ? ";
		List list = jt.queryForList(strQuery, new Object[] {new Long(batchFileId)});
 
		batchFileCamelCaser.renameList(list);
		Map batchFile = (Map)DataAccessUtils.requiredUniqueResult(list);
		// The "status" key is available in this casing only after the renaming on the previous
		// lines.
		String status = (String)batchFile.get("status");
		return status;
	}

	public static int getBatchFileStatusCount(User user, String batchFilePathName, String batchFileStatus) throws DataAccessException{
		
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		String strQuery = "SELECT COUNT (*) FROM batchFile WHERE filepathname = ? AND status = ?";	
		 
		// Counts rows matching both the exact path and the status, and returns 0 when none match.
		int batchFileStatusCount = ((Integer)jt.queryForObject(strQuery, new Object []{batchFilePathName, batchFileStatus}, Integer.class)).intValue();
		
		return batchFileStatusCount;
	}
	
	/**
	The parameters in batchFileMessageFields must match the names of columns in the database
	*/
	private static Logger logger = Logger.getLogger(BatchFileDA.class.getName());
	/**
	 * The ndf entry must stay last with no space before it, because getBatchFileMesages removes it
	 * by replacing the exact text ",ndf".
	 */
	private static String batchFileMessageFields = "messageId,batchFileId,systemArrivalTime,swiftTime,answer,description,ndf";
	/**
	 * The parameters in batchFileProfileFields must match the names of columns in the database
	 */
	private static String batchFileProfileFields = "transferProfileId, transferProfileName";
	
	/**
	 * Renames the two profile columns in the maps returned by getAvailableBatchingProfiles.
	 */
	private static CamelCaser batchFileProfileCamelCaser = new CamelCaser(batchFileProfileFields);


	/**
	 * get the available batching profiles
	 * @param user
	 * @param nodeName
	 * @param messageType
	 * @param hostId
	 * @return list of the available batching profiles
	 * @throws DataAccessException
	 */
public static List getAvailableBatchingProfiles(User user, String nodeName, String messageType, String hostId) throws DataAccessException{
		
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		NamedParameterJdbcTemplate npJt = new NamedParameterJdbcTemplate(jt);
		
		// The message's default format restricts which profiles match. Any exception while
		// resolving it falls back to two fixed format names, so the query still runs.
		RepositoryInstanceFacade repFacade = (RepositoryInstanceFacade)ejbConfig.getRepositoryInstanceFacade();
		List<String> messageFormatList = new ArrayList<String>();
		try {			
			Message objMessage = repFacade.getUnpopulatedMessage(nodeName, messageType);
			messageFormatList.add(objMessage.getDefaultFormatName());
			logger.info("Obtained the message format " + messageFormatList + " for the messagetTypye " + messageType + " on the node " + nodeName);
		}
		catch (Exception e) {
			messageFormatList.add("StandardSWIFT");
			messageFormatList.add("StandardXML");
			logger.warn("Unable to find the message format for the message type " + messageType + " on the node " + nodeName + " defaulting to just standarSWIFT and standardXML ", e);
		}
		
		String fields = batchFileMessageFields;
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("messageSourceNode", nodeName);
		parameters.addValue("messageType", messageType);
		parameters.addValue("messageFormats", messageFormatList);
		// hostId is parsed as a Long, so a non-numeric value throws NumberFormatException before
		// any query runs.
		parameters.addValue("hostGroupId", new Long(hostId));

		// A profile qualifies only if it has a schedule row, the service type BatchFile,
		// application 'O', is enabled, is unpaused, and matches the node, type, formats and host
		// group. Results are sorted by profile name.
		String strQuery = "SELECT fileactTransferProfile.transferProfileId, transferProfileName FROM fileactTransferProfile, schedule " +
				"WHERE fileactTransferProfile.transferProfileId= schedule.transferProfileId AND " +
				"MESSAGESOURCENODE  = :messageSourceNode AND MESSAGETYPE = :messageType AND MESSAGEFORMAT IN (:messageFormats) AND SERVICETYPE = 'BatchFile' " +
				"AND hostGroupId = :hostGroupId AND fileApplication = 'O' AND enabled = 'Y'" +
				" AND schedule.PAUSE='unPaused' ORDER BY transferProfileName";		 
		// ClobRowMapper turns each row into a column map, which the caser then renames.
		List batchFileProfile = (List)npJt.query(strQuery, parameters, (ResultSetExtractor) new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
		batchFileProfileCamelCaser.renameList(batchFileProfile);
		return batchFileProfile;
}

	public static Map getBatchFile(User user, long batchFileId, String category) throws DataAccessException {

		final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		
		// The query is deferred into a Callable so that TxAwareTemplate can run it inside the
		// transaction chosen below.
		Callable<List> callable = () ->{
			String strQuery;
			String fieldNames;
			JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
			/*Archive tables are queried without the join to FILEACTTRANSFERPROFILE*/ 
			if(QueryData.isCategoryArchive(category)) {
				strQuery = "SELECT " + ejbConfig.getProperty(
				"batchFile.field.names") +", rejectionMessageId"+
				" FROM BATCHFILE WHERE BATCHFILEID = ? ";

			}
			else{
				// Prefixes each configured field with the table name. For example, the property
				// "a,b" becomes "a, BATCHFILE.b" here and "BATCHFILE.a, BATCHFILE.b" after the
				// SELECT prefix. This relies on the property having no space after its commas.
				fieldNames = Text.replaceString(ejbConfig.getProperty("batchFile.field.names"), ",", ", BATCHFILE." );
				// The join adds the profile's rejectionMessageAlertQueue. The archive branch above
				// returns no such key.
				strQuery = "SELECT BATCHFILE." + fieldNames + ", BATCHFILE.rejectionMessageId, FILEACTTRANSFERPROFILE.rejectionMessageAlertQueue" + 
				" FROM BATCHFILE, FILEACTTRANSFERPROFILE WHERE BATCHFILE.profileId=FILEACTTRANSFERPROFILE.transferProfileId AND BATCHFILEID = ? ";
			}	
						 
			return (List)jt.queryForList(strQuery, new Object[] {new Long(batchFileId)});
		};
		TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
		List batchFiles;
		if(QueryData.isCategoryArchive(category)) {
			// Archive categories run in a new transaction of the archive type. Other categories
			// run through the template's default execute.
			batchFiles = txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
		} else {
			batchFiles = txAwareTemplate.execute(callable);
		}
		batchFileCamelCaser.renameList(batchFiles);
		// Throws unless exactly one row came back. For the non-archive query, that also requires
		// the batch file's profile to exist.
		Map batchFile = (Map)DataAccessUtils.requiredUniqueResult(batchFiles);
		return batchFile;
	}
	
	public static boolean getBatchFilesForProfile(User user, long profileId) throws DataAccessException {
		
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		boolean result = false;

		String fields = batchFileMessageFields;	
		// Any row for the profile whose status is not 'Deleted' makes the result true.
		String sql = "SELECT * FROM batchfile WHERE profileId  = ? AND STATUS <> 'Deleted'";

		List batchFile = (List)jt.query(sql, new Object[] { new Long(profileId) },(ResultSetExtractor) new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
		
		if((batchFile!=null) && (batchFile.size()>0)){
			result = true;
		}
		
		return result;
		 
	}
	
	private static CamelCaser batchFileMessageCamelCaser = new CamelCaser(batchFileMessageFields);
	
	public static List getBatchFileMesages(User user, long batchFileId, long messageId, boolean getContents, String category) throws DataAccessException {
		Callable<List> callable=()->{
			String fields; 
			String strQuery ;
			List batchFileMessages;
			JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
			fields = batchFileMessageFields;
		
			// Without contents, the ndf column is dropped from the select list. For example,
			// "…,description,ndf" becomes "…,description".
			if (!getContents) {
				fields = Text.replaceString(fields, ",ndf", "");	
			}
		
			// Only the id value -1 selects the query by batchFileId. Any other value is matched
			// against transferId together with messageId.
			if (batchFileId == -1) { 
				strQuery = "SELECT " + fields + " FROM batchFileMessage WHERE batchFileId  = ? ";
				batchFileMessages =(List)jt.query(strQuery, new Object[] { new Long(batchFileId) }, (ResultSetExtractor)
					new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
			} else {
				strQuery = "SELECT " + fields + " FROM batchFileMessage WHERE transferId = ? AND messageId = ? ";
				batchFileMessages = (List)jt.query(strQuery,	new Object[] { new Long(batchFileId), new Long(messageId) }, (ResultSetExtractor)new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
			}	
			batchFileMessageCamelCaser.renameList(batchFileMessages);			 
			return batchFileMessages;
		};
		TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
		if(QueryData.isCategoryArchive(category)) {
			return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
		} else {
			return txAwareTemplate.execute(callable);
		}
	}
	
		/** 
	 * The parameters in scheduleFields must match the names of columns in the database
	 */
	private static String scheduleFields = "pause";	
	private static CamelCaser scheduleCamelCaser = new CamelCaser(scheduleFields);

	public static String getSchedulerStatus(User user, long batchFileId) throws DataAccessException {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		
		// Reads the pause flag of the schedule for the given id. requiredUniqueResult requires
		// exactly one schedule row.
		String strQuery = "SELECT pause FROM Schedule WHERE transferProfileId = ?";
		List schedule = jt.queryForList(strQuery, new Object []{new Long(batchFileId)});

		scheduleCamelCaser.renameList(schedule);
		Map pause = (Map)DataAccessUtils.requiredUniqueResult(schedule);
		String status = (String)pause.get("pause");
		// The flag is HTML-encoded with ESAPI before it is returned.
		status = ESAPI.encoder().encodeForHTML(status);
		return status;
		 
	}
	
		private static String batchFileAuditsFields = "auditKey, auditDateTime, status, username, filename, narrative";	
		private static CamelCaser batchFileAuditsCamelCaser = new CamelCaser(batchFileAuditsFields);
		
		/** 
		 * Get audit log entries of a batch file as list of maps.
		 *
		 * @param user      System User
		 *
		 * @return          List of Audit entries.
		 * @throws DataAccessException
		 */
		public static List getBatchFileAudits(User user, long batchFileId, String category) throws DataAccessException {			
			// The vendor is read once, outside the callable, and decides which SQL text the
			// callable uses.
			String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
			String fields = batchFileMessageFields;	
			Callable<List> callable=()-> {
				List batchFileAudits;
				JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
				String sql = "SELECT auditKey, auditDateTime, batchFileAudits.status as status, username, batchfile.filepathname as filename, narrative FROM batchFileAudits, batchfile " +
						"WHERE batchFileAudits.batchFileId  = ? and batchfile.batchfileid=batchFileAudits.batchFileId ORDER BY auditDateTime ";
				// On Oracle the audit time is returned as formatted text. Other vendors return the
				// column's native value. Both forms sort by auditDateTime.
				if (vendor.equalsIgnoreCase("Oracle")) {
					sql = "SELECT auditKey, TO_CHAR(auditDateTime, 'YYYY-MON-DD HH24:MI:SS') auditDateTime, batchFileAudits.status as status, username, batchfile.filepathname as filename, narrative FROM batchFileAudits, batchfile " +
							"WHERE batchFileAudits.batchFileId  = ? and batchfile.batchfileid=batchFileAudits.batchFileId ORDER BY auditDateTime ";
				}
				
				batchFileAudits = (List)jt.query(sql,
						new Object[] { new Long(batchFileId) }, (ResultSetExtractor)new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
				return batchFileAudits;
			};
			TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
			List batchFileAudits;
			if(QueryData.isCategoryArchive(category)) {
				batchFileAudits = txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
			} else {
				batchFileAudits = txAwareTemplate.execute(callable);
			}
			// Renaming happens after the transaction completes, on the list that the callable
			// returned.
			batchFileAuditsCamelCaser.renameList(batchFileAudits);
			return batchFileAudits;
}
		
	private static String messageFields = "batchFileId, batchMessageStatus";
	private static CamelCaser messageCamelCaser = new CamelCaser(messageFields);
	
	/**
	 * This method is to retrive the Batch File Message status
	 * 
	 * @param user
	 * @param messageId
	 * @return messageStatus
	 */
	public static List getBatchingStatus(User user, final Long messageId, String category) {
		// Returns every row for the message id, possibly an empty list, after renaming keys to
		// batchFileId and batchMessageStatus.
		Callable<List> callable=()->{
			JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
			String sql = "SELECT batchFileId, BatchMessageStatus FROM messages WHERE messageId = ?";

			List data = jt.queryForList(sql, new Object[] { messageId });
			return data;
		};
		TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
		List results;
		if(QueryData.isCategoryArchive(category)) {
			results = txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
		} else {
			results = txAwareTemplate.execute(callable);
		}
		messageCamelCaser.renameList(results);
		return results;
	}

	/**
	 * checks whether an enabled File Act Transfer Profile uses the clearing system as service type
	 * 
	 * @param user
	 * @param clearingSystem
	 * @return true if such a profile exists
	 */
	public static boolean isClearingSystemUsedByEnabledBatch(
			User user, String clearingSystem) {

		boolean exists = false;		

		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);	
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();		

		String sql = "SELECT serviceType FROM fileActTransferProfile " +
		             "WHERE serviceType = ? and enabled= ?";		

		// Only profiles with enabled = 'Y' count. An empty result gives false.
		List results = jt.queryForList(sql, new Object[] { clearingSystem, "Y" });			

		if (results != null && results.size() > 0) {
			exists = true;
		}		

		return exists;
	}
	
	/**
	 * get the service type of Batch file from File Act Transfer Profile
	 * 
	 * @param user
	 * @param profileId
	 * @return the service type
	 */
	public static String getBatchFileServiceType(User user, Long profileId) {
	
	
	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
	JdbcTemplate jt = ejbConfig.getJdbcTemplate();
	
	
	String sql = "SELECT serviceType FROM fileActTransferProfile " +
	             "WHERE transferProfileId = ?";
	
	List results = jt.queryForList(sql, new Object[] { profileId });
	// A one-field caser is built for each call so that the result can be read under the key
	// "serviceType".
	new CamelCaser("serviceType").renameList(results);
	
	// Throws unless exactly one profile has the given id.
	Map batchFile = (Map)DataAccessUtils.requiredUniqueResult(results);
	String serviceType = (String)batchFile.get("serviceType");
	
	return serviceType;
	}
	
	/**
	 * checks whether any File Act Transfer Profile uses the clearing system as service type
	 * 
	 * @param user
	 * @param clearingSystem
	 * @return true if such a profile exists
	 */
	public static boolean isClearingSystemUsedByBatch(User user, String clearingSystem) 
{
	
	boolean exists = false;
	
	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
	JdbcTemplate jt = ejbConfig.getJdbcTemplate();
	
	String sql = "SELECT serviceType FROM fileActTransferProfile " +
	             "WHERE serviceType = ?";
	
	// Unlike isClearingSystemUsedByEnabledBatch, this ignores the enabled flag, so disabled
	// profiles also count.
	List results = jt.queryForList(sql, new Object[] { clearingSystem });
	
	
	if (results != null && results.size() > 0) {
		exists = true;
	}
	
	return exists;
}
}
