/*
 * Reads and writes rows of SEPA_BANK_DIRECTORY as SepaBankDirectory objects and runs the
 * copy-and-restore steps of an upload, using the SEPA_BANK_DIRECTORY_SEC table as a backup.
 * JdbcTemplate calls back into this same object as a RowMapper for lists or as a
 * ResultSetExtractor for a single record, and both paths build the object in mapResultSetToObject.
 * An upload runs in this order: prepareForUpload fills the backup from the live table,
 * doUploadDelta applies rows flagged A, M or D, and then cleanBackup either empties the backup or
 * revertIncompleteUpload restores the live table from it. checkBackup counts backup rows so a
 * caller can see that an upload never reached either end step. The static block builds all write
 * SQL once, and the single-row, DB2 and batch paths share it, so they all depend on one column
 * order.
 */
package com.oblatro.meridian.userapi.dataaccess.sepa;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractBatchDataAccess;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryQueryParams;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QueryParams;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.sepa.SepaBankDirectory;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * <p/>
 * Data access object for the SEPA_BANK_DIRECTORY table, using Spring JdbcTemplate.
 * It can store, read, update and delete SepaBankDirectory records and keeps a backup
 * copy in SEPA_BANK_DIRECTORY_SEC while an upload is in progress.
 *
 */

@Repository
public class SepaBankDirectoryDA extends AbstractBatchDataAccess implements ResultSetExtractor, RowMapper {
    public static final String _revision = "$Id: SepaBankDirectoryDA.java,v 1.3 2014-09-16 13:03:54 devuser Exp $";

    private static final Logger logger = Logger.getLogger(SepaBankDirectoryDA.class);
    /**
     * Reads every column. mapResultSetToObject also reads BRANCHINFO and BRANCHBIC, which no write
     * statement sets, so every query given to the mappers must still return those columns.
     */
    protected static final String BASIC_SQL =
                                               "SELECT * FROM SEPA_BANK_DIRECTORY";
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


    static {
        // UPDATE_SQL has 21 placeholders: the 20 columns in fieldNames order, then RECORD_KEY
        // again for the WHERE. update() builds its argument array in exactly that order, so the
        // two must change together.
        String sql = "UPDATE SEPA_BANK_DIRECTORY SET ";
        sql+=" CUSTOMERID=?,";
        sql+=" MODIFICATION_FLAG=?,";
        sql+=" RECORD_KEY=?,";
        sql+=" BIC=?,";
        sql+=" INSTITUTION_NAME=?,";
        sql+=" CITY=?,";
        sql+=" ISO_COUNTRY_CODE=?,";
        sql+=" SCHEME=?,";
        sql+=" ADHERENCE_BIC=?,";
        sql+=" ADHERENCE_START_DATE=?,";
        sql+=" ADHERENCE_STOP_DATE=?,";
        sql+=" PAYMENT_CHANNEL_ID=?,";
        sql+=" PREFERRED_CHANNEL_FLAG=?,";
        sql+=" REACHABILITY=?,";
        sql+=" INTERMEDIARY_INSTITUTION_BIC=?,";
        sql+=" START_DATE=?,";
        sql+=" STOP_DATE=?,";
        sql+=" AOS=?,";
        sql+=" FIELD_A=?,";
        sql+=" FIELD_B=?";
        sql+=" WHERE RECORD_KEY=?";
        UPDATE_SQL = sql;

        // fieldNames is the one column order used by ADD_SQL, by the three table-to-table copies
        // and by the setString indexes 1 to 20 in insertToDB2 and the batch setter. Adding a
        // column means adding a name here, one more "?" in ADD_SQL and one more index in each
        // setter.
        String fieldNames = "CUSTOMERID,MODIFICATION_FLAG,RECORD_KEY,BIC,INSTITUTION_NAME,CITY,ISO_COUNTRY_CODE,SCHEME,ADHERENCE_BIC,ADHERENCE_START_DATE,ADHERENCE_STOP_DATE,PAYMENT_CHANNEL_ID,PREFERRED_CHANNEL_FLAG,REACHABILITY,INTERMEDIARY_INSTITUTION_BIC,START_DATE,STOP_DATE,AOS,FIELD_A,FIELD_B";
        ADD_SQL = "INSERT INTO SEPA_BANK_DIRECTORY ("+fieldNames+") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        DELETE_SQL = "DELETE FROM SEPA_BANK_DIRECTORY WHERE RECORD_KEY=?";
        // ROLLBACK_SQL copies every backup row back. END_SQL and RESTORE_CUSTOM_BICS copy only
        // backup rows whose CUSTOMERID is not null. END_SQL gets that filter by appending a WHERE
        // to ROLLBACK_SQL, which already ends in a space.
        ROLLBACK_SQL = "INSERT INTO SEPA_BANK_DIRECTORY ("+fieldNames+") SELECT "+fieldNames+" FROM SEPA_BANK_DIRECTORY_SEC ";
        // BEGIN_SQL adds to the backup and does not empty it first. Callers must run
        // CLEANUP_SEC_SQL before it, as prepareForUpload does, or the backup ends up with each row
        // twice.
        BEGIN_SQL =  "INSERT INTO SEPA_BANK_DIRECTORY_SEC ("+fieldNames+") SELECT "+fieldNames+" FROM SEPA_BANK_DIRECTORY";
        END_SQL = ROLLBACK_SQL + " WHERE CUSTOMERID IS NOT NULL";
        CLEANUP_SEC_SQL = "DELETE FROM SEPA_BANK_DIRECTORY_SEC";
        CLEANUP_DEST_SQL = "DELETE FROM SEPA_BANK_DIRECTORY";
        RESTORE_CUSTOM_BICS = "INSERT INTO SEPA_BANK_DIRECTORY ("+fieldNames+") SELECT "+fieldNames+" FROM SEPA_BANK_DIRECTORY_SEC WHERE CUSTOMERID IS NOT NULL ";

        DEST_TABLE = "SEPA_BANK_DIRECTORY";
        SEC_TABLE = "SEPA_BANK_DIRECTORY_SEC";
        COUNT_BACKUP = " SELECT COUNT(*) FROM "+ SEC_TABLE;
    }

    public Collection<SepaBankDirectory> find(QBESepaBankDirectory qbe) {
        String sql = BASIC_SQL;
        logger.debug("SQL is: " + sql);
        Object[] args = null;
        //TODO: Analyze the qbeSepaBankDirectory, conditionally append what must be appended to the query
        Collection<SepaBankDirectory> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }

  /**
   * BankDirectoryQueryParams turns the example object into SQL text and typed arguments. This
   * finder differs from the wildcard one only in the boolean flag it passes; its base SQL string
   * has the same text as BASIC_SQL.
   */
  public List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch qbe) {
    String sql = "SELECT * FROM SEPA_BANK_DIRECTORY";
    QueryParams sqlParams = new BankDirectoryQueryParams(qbe, sql, false, CSMNetwork.STEP2);
    logger.debug("findExact() SQL is: " + sqlParams.getSql() + ", args is : "
        + Codec.structuredListToString("", sqlParams.getArgs()));
      // The typed arguments are turned into an array so they bind by position to the placeholders
      // that BankDirectoryQueryParams put into the SQL.
      List<BankDirectoryPlus> oList = query(sqlParams.getSql(), sqlParams.getTypedArgs().toArray());
      return oList;
  }

 public List<BankDirectoryPlus> find(QBEBankDirectoryPlusWildcardSearch qbe) {
    QueryParams sqlParams = new BankDirectoryQueryParams(qbe, BASIC_SQL, true, CSMNetwork.STEP2);
    logger.debug("SQL is: " + sqlParams.getSql());
     List<BankDirectoryPlus> oList = query(sqlParams.getSql(), sqlParams.getTypedArgs().toArray());
     return oList;
 }

  /**
   * Both query overloads use this object as the row mapper, so each element is the
   * SepaBankDirectory built by mapResultSetToObject. The raw RowMapper cast is what lets that
   * result be returned as List<BankDirectoryPlus>.
   */
  public List<BankDirectoryPlus> query(String sql, Object[] objects) {
      return getJdbcTemplate().query(sql,	objects, (RowMapper) this);
  }

  public List<BankDirectoryPlus> query(String sql) {
    return getJdbcTemplate().query(sql, (RowMapper) this);
}

    /**
     * Filters on the ID column and uses this object as the ResultSetExtractor. The result is
     * therefore either the first matching row or null when nothing matches.
     */
    public DomainObject read(QBEBankDirectoryPlus qbe) {
        String sql = BASIC_SQL + " WHERE ID = ?";
        logger.debug("SQL is: " + sql);
        Object[] args = {qbe.getId()};
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

        /**
         * Implements ResultSetExtractor.extractData method.
         * This method is called by JdbcTemplate with ResultSet.
         *
         * @param jdbcResultSet
         * @return SepaBankDirectory obj that represents a domain object, or null if there is no row
         * @throws java.sql.SQLException
         */
        public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {

            // The cursor is advanced only once, so rows after the first are ignored. On an empty
            // result the method returns null instead of throwing.
            boolean dataPresent = jdbcResultSet.next();
            SepaBankDirectory domainObject = null;
            if (dataPresent) {
                domainObject = (SepaBankDirectory) this.mapResultSetToObject(jdbcResultSet);
            }
            return domainObject;
        }

        /**
         * Implements RowMapper.mapRow method.
         * This method is called by JdbcTemplate with ResultSet & row number,
         * and will return a SepaBankDirectory object that represents a domain object
         *
         * @param jdbcResultSet
         * @param index
         * @return SepaBankDirectory obj that represents a domain object
         * @throws java.sql.SQLException
         */
        public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {

            // JdbcTemplate calls this once per row with the cursor already on that row. The index
            // is not needed because columns are read by name.
            if (jdbcResultSet != null) {
                return this.mapResultSetToObject(jdbcResultSet);
            }
            return null;
        }

        /**
         * Utility methods casting the fields in result set to a SepaBankDirectory object.
         *
         * @param jdbcResultSet
         * @return SepaBankDirectory obj that represents a domain object
         * @throws java.sql.SQLException
         */
        private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {

            // Every column is read by name as a String, dates included, so column order in the
            // SELECT does not matter. A column missing from the result set raises SQLException,
            // which the JdbcTemplate call passes on.
            SepaBankDirectory domainObject = new SepaBankDirectory();
            domainObject.setCustomerid(jdbcResultSet.getString("CUSTOMERID"));
            domainObject.setModificationflag(jdbcResultSet.getString("MODIFICATION_FLAG"));
            domainObject.setRecordkey(jdbcResultSet.getString("RECORD_KEY"));
            domainObject.setBic(jdbcResultSet.getString("BIC"));
            domainObject.setInstitutionname(jdbcResultSet.getString("INSTITUTION_NAME"));
            domainObject.setCity(jdbcResultSet.getString("CITY"));
            domainObject.setIsocountrycode(jdbcResultSet.getString("ISO_COUNTRY_CODE"));
            domainObject.setScheme(jdbcResultSet.getString("SCHEME"));
            domainObject.setAdherencebic(jdbcResultSet.getString("ADHERENCE_BIC"));
            domainObject.setAdherencestartdate(jdbcResultSet.getString("ADHERENCE_START_DATE"));
            domainObject.setAdherencestopdate(jdbcResultSet.getString("ADHERENCE_STOP_DATE"));
            domainObject.setPaymentchannelid(jdbcResultSet.getString("PAYMENT_CHANNEL_ID"));
            domainObject.setPreferredchannelflag(jdbcResultSet.getString("PREFERRED_CHANNEL_FLAG"));
            domainObject.setReachability(jdbcResultSet.getString("REACHABILITY"));
            domainObject.setIntermediaryinstitutionbic(jdbcResultSet.getString("INTERMEDIARY_INSTITUTION_BIC"));
            domainObject.setStartdate(jdbcResultSet.getString("START_DATE"));
            domainObject.setStopdate(jdbcResultSet.getString("STOP_DATE"));
            domainObject.setAos(jdbcResultSet.getString("AOS"));
            domainObject.setFielda(jdbcResultSet.getString("FIELD_A"));
            domainObject.setFieldb(jdbcResultSet.getString("FIELD_B"));
            domainObject.setBranchinfo(jdbcResultSet.getString("BRANCHINFO"));
            domainObject.setBranchbic(jdbcResultSet.getString("BRANCHBIC"));


            return domainObject;
        }

        /**
         * Callback for add a domain object
         *
         * @param domainObject domain object that holds the data needs to be added.
         */
        public long add(DomainObject domainObject) {
            // The cast throws ClassCastException for any other DomainObject type. The argument
            // array follows fieldNames order to match ADD_SQL.
            SepaBankDirectory newDomainObject = (SepaBankDirectory) domainObject;
            Object[] args = new Object[]{
                    newDomainObject.getCustomerid(),
                    newDomainObject.getModificationflag(),
                    newDomainObject.getRecordkey(),
                    newDomainObject.getBic(),
                    newDomainObject.getInstitutionname(),
                    newDomainObject.getCity(),
                    newDomainObject.getIsocountrycode(),
                    newDomainObject.getScheme(),
                    newDomainObject.getAdherencebic(),
                    newDomainObject.getAdherencestartdate(),
                    newDomainObject.getAdherencestopdate(),
                    newDomainObject.getPaymentchannelid(),
                    newDomainObject.getPreferredchannelflag(),
                    newDomainObject.getReachability(),
                    newDomainObject.getIntermediaryinstitutionbic(),
                    newDomainObject.getStartdate(),
                    newDomainObject.getStopdate(),
                    newDomainObject.getAos(),
                    newDomainObject.getFielda(),
                    newDomainObject.getFieldb()
            };

            // The type array needs one entry per placeholder, which is 20 here because it is sized
            // from the argument array.
            int[] type = new int[args.length];
            // all parameter types left unknown
            Arrays.fill(type, Integer.MIN_VALUE);
            // The vendor-adjusted SQL text is what runs, and insertToDB2 applies the same
            // translation to ADD_SQL.
            String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
            KeyHolder keyHolder = null;
            try {
                PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
                keyHolder = new GeneratedKeyHolder();
                // Any exception from the insert is caught and logged at debug level, so the caller
                // and doUploadDelta's loop carry on with the next record.
                getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args));
            } catch (Exception e) {
                logger.debug("JdbcTemplate Error is: " + e.toString());
            }
            return 0;
        }

        /**
         * Callback for update a domain object
         *
         * @param domainObject domain object that holds the data needs to be updated.
         */
        public int update(DomainObject domainObject) {
            SepaBankDirectory newDomainObject = (SepaBankDirectory) domainObject;
            int retVal = 0;

            Object[] args = new Object[]{
                    newDomainObject.getCustomerid(),
                    newDomainObject.getModificationflag(),
                    newDomainObject.getRecordkey(),
                    newDomainObject.getBic(),
                    newDomainObject.getInstitutionname(),
                    newDomainObject.getCity(),
                    newDomainObject.getIsocountrycode(),
                    newDomainObject.getScheme(),
                    newDomainObject.getAdherencebic(),
                    newDomainObject.getAdherencestartdate(),
                    newDomainObject.getAdherencestopdate(),
                    newDomainObject.getPaymentchannelid(),
                    newDomainObject.getPreferredchannelflag(),
                    newDomainObject.getReachability(),
                    newDomainObject.getIntermediaryinstitutionbic(),
                    newDomainObject.getStartdate(),
                    newDomainObject.getStopdate(),
                    newDomainObject.getAos(),
                    newDomainObject.getFielda(),
                    newDomainObject.getFieldb(),
                    newDomainObject.getRecordkey()
            };

            try {
                // retVal is the affected-row count: 1 for a single matching RECORD_KEY, and 0 when
                // no row matches or when an exception was caught below. doUploadDelta adds these
                // counts into its MODIFIED total.
                retVal = getJdbcTemplate().update(UPDATE_SQL, args);
                logger.debug("Object: " + newDomainObject.toString());
            } catch (Exception e) {
                logger.debug("Error updating Sepa_Bank_Directory: " + e.toString());
            }
            return retVal;
        }

	/**
	 *
	 * @param domainObjectSet Set of SepaBankDirectory that is required to be added, deleted or modified
	 * @return Map String List representing the added and modified deleted identifiers
	 */
	public Map<String, List> doUploadDelta(Set<? extends  DomainObject> domainObjectSet) {
               // Example: a set holding two records flagged "A", one "M" whose key exists and one
               // "D" whose key does not gives INSERTED with two entries, MODIFIED [1] and DELETED
               // [0]. Records with any other flag are skipped. A null flag throws
               // NullPointerException, which the DataAccessException catch does not handle.
               Map<String, List> retMap = new HashMap<String, List>();
               // Copying into a list fixes one iteration order for this pass. That order is
               // whatever order the given Set yields.
               List <? extends DomainObject> list = new ArrayList(domainObjectSet);
               List <Long> insertedRecs = new ArrayList<Long>();
               List <Long> modifiedRecs = new ArrayList<Long>();
               List <Long> deletedRecs = new ArrayList<Long>();
               int modifyCount = 0;
               int deleteCount = 0;

               Iterator <? extends DomainObject> iter = list.iterator();
            try {
               while(iter.hasNext()) {
                  SepaBankDirectory bdSepa = (SepaBankDirectory) iter.next();
                  String flag= bdSepa.getModificationflag();
                  if ((flag).equals("A")) {
                      // The vendor check is an exact, case-sensitive match on "DB2". Only that
                      // vendor inserts through insertToDB2; every other vendor uses add().
                      if (getDatabaseVendor().equals("DB2")) {
                          insertedRecs.add(insertToDB2(bdSepa));
                      } else {
                          insertedRecs.add(add(bdSepa));
                      }
                  } else if ((flag).equals("M")) {
                      modifyCount+=(update(bdSepa));
                  } else if ((flag).equals("D")) {
                      deleteCount += (delete(bdSepa.getRecordkey()));
                  }
               }
                    // MODIFIED and DELETED each hold a single total, while INSERTED holds one
                    // entry per added record.
                    modifiedRecs.add(new Long(modifyCount));
                    deletedRecs.add(new Long(deleteCount));
                    retMap.put("INSERTED", insertedRecs);
                    retMap.put("MODIFIED", modifiedRecs);
                    retMap.put("DELETED", deletedRecs);
            } catch (DataAccessException dae) {
              logger.debug("Data Access Error: "+dae.toString());
            }
	    return retMap;
	}

        /**
         * Callback method for delete a domain object
         *
         * @param identifier domain object identifier
         */
        public boolean delete(long identifier) {
            // Binds the number against RECORD_KEY and returns true whether or not any row was
            // deleted.
            getJdbcTemplate().update(DELETE_SQL, new Object[]{Long.valueOf(identifier)});
            return true;
        }

        /**
         * Callback method for delete a domain object
         *
         * @param recordKey domain object identifier
         */
        public int delete(String recordKey) {
            // Returns the number of rows deleted: 0 when the key is absent, and more than 1 if
            // several rows share that RECORD_KEY.
            return getJdbcTemplate().update(DELETE_SQL, new Object[]{recordKey});
        }


        /**
         * Callback for delete a domain object
         *
         * @param domainObject domain object that holds the data needs to be deleted.
         */
        public boolean delete(DomainObject domainObject) {
            // Deletes by the object's RECORD_KEY, not by any numeric ID, and returns true whatever
            // the row count.
            Object[] args = new Object[]{((SepaBankDirectory) domainObject).getRecordkey()};
            getJdbcTemplate().update(DELETE_SQL, args);
            return true;
        }

    /**
     * Returns the rollback SQL query.
     */

    public String getRollbackSQL() {
        // These getters hand the fixed statements and table names to the upload methods below,
        // which always go through them rather than through the constants.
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

    public String getDestinationTable() {
        return DEST_TABLE;
    }

    /**
     * Returns the name of the backup table, SEC_TABLE.
     */
    public String getSecurityTable() {
        return SEC_TABLE;
    }


  /**
   * Insert a domain object using standard JDBC connections.
   * Used instead of add() when the database vendor is DB2.
   */

  public long insertToDB2(DomainObject domainObject) {
      // Takes a connection straight from the JdbcTemplate's DataSource rather than running through
      // a JdbcTemplate callback. For that reason the finally block below has to close the
      // statement and the connection itself.
      Connection conn = null;
      PreparedStatement ps = null;
      String sql = SqlSequence.translateSql(ADD_SQL,getDatabaseVendor());
      SepaBankDirectory sepaBankDirectory = (SepaBankDirectory) domainObject;

      try {
        conn = getJdbcTemplate().getDataSource().getConnection();
        // Parameters bind by position 1 to 20 in fieldNames order, the same order as ADD_SQL and
        // the batch setter.
        ps = conn.prepareStatement(sql);
          ps.setString(1,    sepaBankDirectory.getCustomerid());
          ps.setString(2,    sepaBankDirectory.getModificationflag());
          ps.setString(3,    sepaBankDirectory.getRecordkey());
          ps.setString(4,    sepaBankDirectory.getBic());
          ps.setString(5,    sepaBankDirectory.getInstitutionname());
          ps.setString(6,    sepaBankDirectory.getCity());
          ps.setString(7,    sepaBankDirectory.getIsocountrycode());
          ps.setString(8,    sepaBankDirectory.getScheme());
          ps.setString(9,    sepaBankDirectory.getAdherencebic());
          ps.setString(10,   sepaBankDirectory.getAdherencestartdate());
          ps.setString(11,   sepaBankDirectory.getAdherencestopdate());
          ps.setString(12,   sepaBankDirectory.getPaymentchannelid());
          ps.setString(13,   sepaBankDirectory.getPreferredchannelflag());
          ps.setString(14,   sepaBankDirectory.getReachability());
          ps.setString(15,   sepaBankDirectory.getIntermediaryinstitutionbic());
          ps.setString(16,   sepaBankDirectory.getStartdate());
          ps.setString(17,   sepaBankDirectory.getStopdate());
          ps.setString(18,   sepaBankDirectory.getAos());
          ps.setString(19,   sepaBankDirectory.getFielda());
          ps.setString(20,   sepaBankDirectory.getFieldb());

          ps.execute();

      }  catch(SQLException sqe) {
         // A failed prepare or execute is only logged at debug level; the method still returns
         // normally and the caller is not told.
         logger.debug("SepaBankDirectoryDA.insertToDB2 error()- "+sqe.toString());
      }
      finally  {
        try {
          if (ps != null) {
            if (ps != null) {
              ps.close();
            }
          }
        }
        catch (SQLException e) {
          logger.error("Error closing prepared statements : {}" + e.getMessage());
        }
        // The connection is closed in its own try block, so a failure to close the statement does
        // not stop it from being closed. Errors while closing the connection are ignored.
        if (conn != null) {
           try {
              conn.close();
           } catch (SQLException e) {}
        }
      }
    return 0;
  }

     /*
     *  Performs the necessary steps to prepare the database for upload
     */
  public boolean prepareForUpload(boolean fullUpload) {
    // The order matters: empty the backup, copy the live table into it, then, only for a full
    // upload, empty the live table. Emptying the live table before the copy would leave nothing to
    // restore. Example: with 100 live rows and fullUpload true, the backup ends with 100 rows and
    // the live table with 0. Any exception returns false.
    JdbcTemplate jt = getJdbcTemplate();

    logger.debug("prepareForUpload-fullUpload: "+fullUpload);
    try {
        jt.update(getCleanupSecSQL());
        jt.update(getBeginSQL());
        if (fullUpload) {
            jt.update(getCleanupDestSQL());
        }
    } catch(Exception e) {
        logger.debug("prepareForUpload(): exception encountered "+e.getMessage());
        return false;
    }
    return true;
  }


   /**
    * Remove the backup table.
    */
  public boolean cleanBackup() {
    // Any exception is swallowed and reported only as a false return, with nothing logged.
    boolean successful=false;
    JdbcTemplate jt = getJdbcTemplate();
    try {
      jt.execute(getCleanupSecSQL());
      successful=true;
    } catch(Exception e) {
    }
    return successful;
   }

    /*
     * Performs necessary steps to revert the tables to a known state.
     *
     */
    public boolean revertIncompleteUpload() {
      // Steps run in order: empty the live table, copy back every backup row (ROLLBACK_SQL has no
      // CUSTOMERID filter), then empty the backup. If the copy throws, the last step is skipped,
      // so the backup still holds its rows and the method returns false.
      boolean successful=false;
      JdbcTemplate jt = getJdbcTemplate();
      logger.debug("Reverting incomplete upload ");

      try {
       // empty the destination table
       jt.execute(getCleanupDestSQL());

        //recopy it from the backup table
       jt.update(getRollbackSQL());

        // clean the backup table
       jt.execute(getCleanupSecSQL());

        successful=true;
      } catch(Exception e) {
        logger.debug("Error in reverting changes.."+e.toString());
      }

       return successful;
    }


    /*
     * Checks if any backup exists
     */
    public int checkBackup() {
      // A non-zero count means prepareForUpload ran without a later cleanBackup or
      // revertIncompleteUpload. Unlike the other upload methods, this one lets database exceptions
      // propagate.
      int backupCount=0;

      backupCount = JdbcTemplateUtils.queryForInt(getJdbcTemplate(), getCountBackupSQL());

      return backupCount;
    }


    /**
     * The batch getters return the same statements as the single-row paths, so batch and single
     * writes use one column order.
     */
    public String getBatchInsertSQL() {
        return ADD_SQL;
    }

    public String getBatchDeleteSQL() {
        return DELETE_SQL;
    }

    public String getBatchUpdateSQL() {
        return UPDATE_SQL;
    }

    /**
     * Returns the filtered copy that restores only backup rows that have a CUSTOMERID.
     */
    public String getRestoreCustomBicSQL() {
        return RESTORE_CUSTOM_BICS;
    }

    public String getCountBackupSQL() {
        return COUNT_BACKUP;
    }

    /**
     * JdbcTemplate calls setValues once for each index from 0 to getBatchSize() minus 1, reading
     * the record at that index from the list. The list must not change size between those calls.
     * Bind positions match ADD_SQL, the same as in insertToDB2.
     */
    public BatchPreparedStatementSetter getBatchInsertPreparedStatementSetter(final List<? extends DomainObject> domainObjectSet) {
        BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {

            public void setValues(PreparedStatement ps, int i) throws SQLException {
                SepaBankDirectory sepaBankDirectory = (SepaBankDirectory) domainObjectSet.get(i);
                ps.setString(1,    sepaBankDirectory.getCustomerid());
                ps.setString(2,    sepaBankDirectory.getModificationflag());
                ps.setString(3,    sepaBankDirectory.getRecordkey());
                ps.setString(4,    sepaBankDirectory.getBic());
                ps.setString(5,    sepaBankDirectory.getInstitutionname());
                ps.setString(6,    sepaBankDirectory.getCity());
                ps.setString(7,    sepaBankDirectory.getIsocountrycode());
                ps.setString(8,    sepaBankDirectory.getScheme());
                ps.setString(9,    sepaBankDirectory.getAdherencebic());
                ps.setString(10,   sepaBankDirectory.getAdherencestartdate());
                ps.setString(11,   sepaBankDirectory.getAdherencestopdate());
                ps.setString(12,   sepaBankDirectory.getPaymentchannelid());
                ps.setString(13,   sepaBankDirectory.getPreferredchannelflag());
                ps.setString(14,   sepaBankDirectory.getReachability());
                ps.setString(15,   sepaBankDirectory.getIntermediaryinstitutionbic());
                ps.setString(16,   sepaBankDirectory.getStartdate());
                ps.setString(17,   sepaBankDirectory.getStopdate());
                ps.setString(18,   sepaBankDirectory.getAos());
                ps.setString(19,   sepaBankDirectory.getFielda());
                ps.setString(20,   sepaBankDirectory.getFieldb());
            }

            // The batch size is the list's current size, so an empty list gives a batch of zero
            // statements.
            public int getBatchSize() {
                return domainObjectSet.size();
            }
        };
        return batchPreparedStatementSetter;
    }

    public BatchPreparedStatementSetter getBatchDeletePreparedStatementSetter(final List<? extends DomainObject> domainObjectSet) {
        BatchPreparedStatementSetter batchPreparedStatementSetter = null;
        return batchPreparedStatementSetter;
    }

    public BatchPreparedStatementSetter getBatchUpdatePreparedStatementSetter(final List<? extends DomainObject> domainObjectSet) {
        BatchPreparedStatementSetter batchPreparedStatementSetter = null;
        return batchPreparedStatementSetter;
    }



    public int[] deleteAll(Collection<? extends Number> domainObjectIdSet){
            return null;
        }

}
