/*
 * Reads and writes rows of the BATCHFILE_REJECT_MESSAGE table and turns each row into a
 * BatchfileRejectMessage, or a BatchfileRejectMessage back into a row. Every query starts from
 * BASIC_SQL. Each row it returns goes through mapResultSetToObject, whether it arrives through
 * mapRow for lists or through extractData for single reads. An insert takes its ID from the
 * sequence named in ADD_SQL and copies the generated key back onto the object, and updates and
 * deletes find the row by that ID. The JdbcTemplate and the database vendor come from the
 * AbstractDataAccess superclass.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * One instance serves as both the RowMapper for multi-row queries and the ResultSetExtractor for
 * single reads, so each query call has to say which role it uses.
 */
@Repository
public class BatchfileRejectMessageDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
  
  /** Reference to the logger for this class. */
  private static final Logger logger = Logger.getLogger(BatchfileRejectMessageDA.class);
  
  /**
   * Selects exactly the fourteen columns that mapResultSetToObject reads by label, so a column
   * added to the object must be added here too, or reading its label will throw SQLException.
   * There is no WHERE clause, so read appends one and find uses the text as it is.
   */
  private static final String BASIC_SQL = "SELECT ID,FILE_ID,FILE_NAME,LOCATION,DATE_TIME_SENT,CLIENT_REFERENCE," +
  		"BANK_REFERENCE,ERROR_CODE,ERROR_REASON,PREVIOUS_FILE_NAME,PREVIOUS_CLIENT_REFERENCE,PREVIOUS_DATE_TIME_SENT," +
  		"PREVIOUS_BANK_REFERENCE,HEADER_TRAILER_INFO FROM BATCHFILE_REJECT_MESSAGE";
  
  /**
   * The thirteen SET placeholders come first and the ID placeholder comes last, and update builds
   * its argument array in that same order.
   */
  private static final String UPDATE_SQL;
  static {
      String sql = "UPDATE BATCHFILE_REJECT_MESSAGE SET ";
      sql = sql + " FILE_ID=?,";
      sql = sql + " FILE_NAME=?,";
      sql = sql + " LOCATION=?,";
      sql = sql + " DATE_TIME_SENT=?,";
      sql = sql + " CLIENT_REFERENCE=?,";
      sql = sql + " BANK_REFERENCE=?,";
      sql = sql + " ERROR_CODE=?,";
      sql = sql + " ERROR_REASON=?,";
      sql = sql + " PREVIOUS_FILE_NAME=?,";
      sql = sql + " PREVIOUS_CLIENT_REFERENCE=?,";
      sql = sql + " PREVIOUS_DATE_TIME_SENT=?,";
      sql = sql + " PREVIOUS_BANK_REFERENCE=?,";
      sql = sql + " HEADER_TRAILER_INFO=?";
      sql = sql + " WHERE ID=?";
      UPDATE_SQL = sql;
    }

  /**
   * Only thirteen placeholders follow the sequence marker, so add never passes an ID. The {COL:}
   * and {SEQ:} markers are handed to SqlSequence.translateSql with the database vendor before the
   * statement is prepared.
   */
  private static final String ADD_SQL = "INSERT INTO BATCHFILE_REJECT_MESSAGE ({COL:ID},FILE_ID,FILE_NAME,LOCATION," +
  		"DATE_TIME_SENT,CLIENT_REFERENCE,BANK_REFERENCE,ERROR_CODE,ERROR_REASON,PREVIOUS_FILE_NAME,PREVIOUS_CLIENT_REFERENCE," +
  		"PREVIOUS_DATE_TIME_SENT,PREVIOUS_BANK_REFERENCE,HEADER_TRAILER_INFO) VALUES ({SEQ:SEQ_BATCHFILE_REJECT_MESSAGE},?,?,?,?,?,?,?,?,?,?,?,?,?)";

 /**
  * Shared by both delete methods, and neither one treats an ID that matches no row as an error.
  */
 private static final String DELETE_SQL = "DELETE FROM BATCHFILE_REJECT_MESSAGE WHERE ID=?";
 

  public BatchfileRejectMessageDA() {

  }

  /**
   * Runs BASIC_SQL with no arguments, so the collection holds every row of the table, each built
   * by mapRow. It is empty rather than null when the table has no rows.
   */
  public Collection<BatchfileRejectMessage> find(QBEBatchfileRejectMessage qbe) {
    String sql = BASIC_SQL;

    logger.debug("SQL is: " + sql);

    Object[] args = null;
    // The cast picks the per-row overload of query. Because this class implements both callback
    // interfaces, passing a bare this would be ambiguous.
    Collection<BatchfileRejectMessage> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
    return oList;
  }

  
  /**
   * The example's id is matched against FILE_ID for a QBEBatchfileRejectMessageByBatchFileId, against ID
   * otherwise. Returns null when no row matches, and only the first row when several share the FILE_ID.
   */
  @Override
  public DomainObject read(QueryByExample qbe) {
      
      // For example, a QBEBatchfileRejectMessageByBatchFileId whose id is 42 gives WHERE FILE_ID =
      // ? bound to 42, while any other example with id 42 matches the row whose ID is 42.
      String sql = BASIC_SQL + (qbe instanceof QBEBatchfileRejectMessageByBatchFileId ? " WHERE FILE_ID = ?" : " WHERE ID = ?");
      logger.debug("SQL is: " + sql);
      Object[] args = new Object[]{qbe.getId()};
      
      // Casting to ResultSetExtractor hands the whole result set to extractData once, which is
      // what lets read return a single object.
      return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

    }
  
	/**
	 * Spring passes an extractor an unread result set, so the cursor is moved to the first row
	 * here. Without the next() call no column could be read.
	 */
	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
	    boolean dataPresent = jdbcResultSet.next();
	    BatchfileRejectMessage domainObject = null;
	    if (dataPresent) {
	        domainObject = (BatchfileRejectMessage) mapResultSetToObject(jdbcResultSet);
	    }
	    return domainObject;

	  }

  
	/**
	 * Spring has already placed the cursor on the current row before calling this, so mapping
	 * starts straight away with no next().
	 */
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
	    if (jdbcResultSet != null) {
	      return mapResultSetToObject(jdbcResultSet);
	    }
	    return null;
	  }  
	
	/**
	 * getLong yields 0 for a NULL ID or FILE_ID, and both date columns are read with getDate, so
	 * they arrive as java.sql.Date values.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		BatchfileRejectMessage domainObject = new BatchfileRejectMessage();
	    domainObject.setId(jdbcResultSet.getLong("ID"));
	    domainObject.setFileId(jdbcResultSet.getLong("FILE_ID"));
	    domainObject.setFileName(jdbcResultSet.getString("FILE_NAME"));
	    domainObject.setLocation(jdbcResultSet.getString("LOCATION"));
	    domainObject.setDateTimeSent(jdbcResultSet.getDate("DATE_TIME_SENT"));
	    domainObject.setClientReference(jdbcResultSet.getString("CLIENT_REFERENCE"));
	    domainObject.setBankReference(jdbcResultSet.getString("BANK_REFERENCE"));
	    domainObject.setErrorCode(jdbcResultSet.getString("ERROR_CODE"));
	    domainObject.setErrorReason(jdbcResultSet.getString("ERROR_REASON"));
	    domainObject.setPreviousFileName(jdbcResultSet.getString("PREVIOUS_FILE_NAME"));
	    domainObject.setPreviousClientReference(jdbcResultSet.getString("PREVIOUS_CLIENT_REFERENCE"));
	    domainObject.setPreviousDateTimeSent(jdbcResultSet.getDate("PREVIOUS_DATE_TIME_SENT"));
	    domainObject.setPreviousBankReference(jdbcResultSet.getString("PREVIOUS_BANK_REFERENCE"));
	    domainObject.setHeaderTrailerInfo(jdbcResultSet.getString("HEADER_TRAILER_INFO"));
	    return domainObject;
	  }

	
	/**
	 * Binds the thirteen non-key fields in ADD_SQL order and asks the driver to return the
	 * generated ID. It writes that key onto the passed object and also returns it, so the same
	 * object can be updated or deleted right away.
	 */
	@Override
	public long add(DomainObject domainObject) {
		 final BatchfileRejectMessage newDomainObject = (BatchfileRejectMessage) domainObject;
		    JdbcTemplate jdbcTemplate = getJdbcTemplate();
		    Object[] args = new Object[] { newDomainObject.getFileId(),
		    		newDomainObject.getFileName(), newDomainObject.getLocation(),newDomainObject.getDateTimeSent(),
		    		newDomainObject.getClientReference(), newDomainObject.getBankReference(), newDomainObject.getErrorCode(),
		    		newDomainObject.getErrorReason(), newDomainObject.getPreviousFileName(), newDomainObject.getPreviousClientReference(),
		    		newDomainObject.getPreviousDateTimeSent(), newDomainObject.getPreviousBankReference(), newDomainObject.getHeaderTrailerInfo()};
		    int[] type = new int[args.length];
		    // parameter types are left unknown
		    Arrays.fill(type, Integer.MIN_VALUE);

		    String sql = SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());

		    PreparedStatementCreatorFactory preparedStatementCreatorFactory =null;
		    preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
		
		    preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		    // ID is the only column named as a key, so the key holder receives a single key, and
		    // getKey then reads that one value.
		    preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });
		    KeyHolder keyHolder = new GeneratedKeyHolder();
		    jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args),keyHolder);
		    long newId = keyHolder.getKey().longValue();
		    newDomainObject.setId(newId);
		    return newId;
	}

	
	/**
	 * Binds the thirteen data fields followed by the ID, which matches the placeholder order of
	 * UPDATE_SQL. Moving a field in either place without the other would write values into the
	 * wrong columns.
	 */
	@Override
	public int update(DomainObject domainObject) {
		final BatchfileRejectMessage newDomainObject = (BatchfileRejectMessage) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();

	    Object[] args = new Object[] {
	    		newDomainObject.getFileId(),
	    		newDomainObject.getFileName(), newDomainObject.getLocation(),newDomainObject.getDateTimeSent(),
	    		newDomainObject.getClientReference(), newDomainObject.getBankReference(), newDomainObject.getErrorCode(),
	    		newDomainObject.getErrorReason(), newDomainObject.getPreviousFileName(), newDomainObject.getPreviousClientReference(),
	    		newDomainObject.getPreviousDateTimeSent(), newDomainObject.getPreviousBankReference(), newDomainObject.getHeaderTrailerInfo(),
	            newDomainObject.getId() };

	    jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}

	
	@Override
	public boolean delete(long identifier) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		jdbcTemplate.update(DELETE_SQL, new Object[] { identifier });
	    return true;
	}

	
	/**
	 * Takes the ID from the object after a cast, so passing any DomainObject that is not a
	 * BatchfileRejectMessage throws ClassCastException.
	 */
	@Override
	public boolean delete(DomainObject domainObject) {
		 JdbcTemplate jdbcTemplate = getJdbcTemplate();
		    Object[] args = new Object[] { ((BatchfileRejectMessage) domainObject).getId() };
		    jdbcTemplate.update(DELETE_SQL, args);
		    return true;
	}


}
