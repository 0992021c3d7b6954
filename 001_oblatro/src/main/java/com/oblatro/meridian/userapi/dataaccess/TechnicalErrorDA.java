/*
 * Reads and writes TECHNICALERROR rows through the superclass's JdbcTemplate. add inserts a new
 * error, update changes its retry count and delete removes rows by error key. find queries by
 * error key and lets Spring call this class's own mapRow for each row, which hands off to
 * mapResultSetToObject to build a TechnicalError.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.TechnicalError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class TechnicalErrorDA extends AbstractDataAccess implements RowMapper {
	private static final Logger LOGGER = LoggerFactory.getLogger(TechnicalErrorDA.class);
	/**
	 * find appends its WHERE clause to this query, but mapResultSetToObject reads only eight of
	 * the selected columns, so the others are never set on the returned objects.
	 */
	private static final String BASIC_SQL = 
		"SELECT CUSTOMERID, ERRORKEY, MESSAGEKEY, PREVIOUSNODE, REASON, EVENTDATE, EVENTTIME, APP, HOSTNAME, USERNAME, " +
		"SYSTEMNAME, MESSAGETYPE, MESSAGETEXT, ERRORACKNOWLEDGED, ACKNOWLEDGEDBY, ACKNOWLEDGEDDATETIME, " +
		"SORTDATE, MESSAGECHECKSUM, RETRYCOUNT, GENERATORNODE " +
		"FROM TECHNICALERROR";
	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;		
    	
	
    static {
    	// The bind order is retry count, customer id, error key, so the args array in update must
    	// keep that order.
    	String sql = "UPDATE TECHNICALERROR SET ";
	    sql += "RETRYCOUNT = ? ";
	    sql += "WHERE CUSTOMERID = ? AND ERRORKEY = ?";
	    UPDATE_SQL = sql;
	    // Only these five columns are written; customer id and the other columns are left to the
	    // database.
	    ADD_SQL = "INSERT INTO TECHNICALERROR (ERRORKEY, REASON, EVENTDATE, EVENTTIME, MESSAGETYPE) VALUES(?,?,?,?,?)";
	    // The key is the error key alone, so one delete removes matching rows across every
	    // customer.
	    DELETE_SQL = "DELETE FROM TECHNICALERROR WHERE ERRORKEY = ?";
    }
    
    @Override
	public long add(DomainObject domainObject) {
    	// A DomainObject that is not a TechnicalError fails here with ClassCastException.
    	TechnicalError technicalError = (TechnicalError)domainObject;
    	
    	JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
    	
    	Object[] args = new Object[] {
    		technicalError.getErrorKey(),
    		technicalError.getReason(),
    		technicalError.getEventDate(),
    		technicalError.getEventTime(),
    		technicalError.getMessageType()
    	};
    	
		// The affected-row count is discarded and no generated key is read, so the method returns
		// 0 whatever the insert did.
		jdbcTemplate.update(ADD_SQL, args);
		return 0;
	}

    /**
     * 
     * Updates the error retry count for the technical error domain object
     * @param domainObject
     */    
    @Override
    public int update(DomainObject domainObject) {
		TechnicalError newDomainObject = (TechnicalError)domainObject;
    	JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
    	Object[] args = new Object[] {
			newDomainObject.getRetryCount(),
			newDomainObject.getCustomerId(),
			newDomainObject.getErrorKey()
    	};
    	// The row count is ignored, so 0 is returned even when no row matches the customer id and
    	// error key pair.
    	jdbcTemplate.update(UPDATE_SQL, args);
    	return 0;
    }
	
    /**
     *
     * Deletes the supplied technical error record, identified by its error key.
     * @param domainObject
     */
    @Override
    public boolean delete(DomainObject domainObject) {
		TechnicalError technicalError = (TechnicalError)domainObject;
    	String sql = DELETE_SQL;  	
		Object[] args = new Object[] { technicalError.getErrorKey() };
		
		// With two rows sharing the key, update is 2 and the method returns true; with none it is
		// 0 and returns false.
		int update = getJdbcTemplate().update(sql, args);		
		return (update > 0); 
    }

    @SuppressWarnings("unchecked")
	public Collection<TechnicalError> find(QBETechnicalErrorByErrorKey qbe) {
		//build the SQL and execute the query
		String sql = BASIC_SQL + " WHERE ERRORKEY = ? ";
		// Only the SQL text is logged; the bound error key is not.
		LOGGER.debug("SQL is {}", sql);
		Object[] args = new Object[] {qbe.getErrorKey()};
		// Spring calls mapRow once per row; no matching key gives an empty collection.
		Collection<TechnicalError> errors = getJdbcTemplate().query(sql, args, this);
		return errors;
	}



    /*
     * callback for single-object SQL query execution
     */
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        TechnicalError domainObject = null;
        // Only the first row is read: an empty result gives null and any further rows are ignored.
        boolean dataPresent = jdbcResultSet.next();
        if (dataPresent) {
            domainObject = (TechnicalError)mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    /**
     * callback for row-mapping where multiple rows are retrieved via an SQL query
     */
    @Override
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
    	if (jdbcResultSet != null) {
    		return mapResultSetToObject(jdbcResultSet);
    	}
    	return null;
    }

    
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		TechnicalError domainObject = new TechnicalError();
		// getInt returns 0 when CUSTOMERID is SQL NULL.
		domainObject.setCustomerId(jdbcResultSet.getInt("CUSTOMERID"));
		domainObject.setErrorKey(jdbcResultSet.getString("ERRORKEY"));
		domainObject.setPreviousNode(jdbcResultSet.getString("PREVIOUSNODE"));
		domainObject.setReason(jdbcResultSet.getString("REASON"));
		domainObject.setGeneratorNode(jdbcResultSet.getString("GENERATORNODE"));
		domainObject.setEventDate(jdbcResultSet.getString("EVENTDATE"));
		domainObject.setEventTime(jdbcResultSet.getString("EVENTTIME"));
		// MESSAGETEXT is a CLOB, so it is read through the superclass's LobHandler rather than
		// with getString.
		LobHandler imageClobHandler = super.getLobHandler();
		domainObject.setMessageText(imageClobHandler.getClobAsString(jdbcResultSet, "MESSAGETEXT"));
		return domainObject;
	}

    /**
     * 
     * Returns the MD5 hash for a given input
     * @param input String to be hashed using the MD5 cryptographic hash function
     * @return Base64 encoded MD5 digest of the input
     */
    private String getMD5Hash(String input) {
        try {
          // getBytes uses the platform default charset, so the same input can hash differently on
          // JVMs with different defaults.
          byte[] key = input.getBytes();
          MessageDigest md5Digest = MessageDigest.getInstance("MD5");
          md5Digest.update(key);
          // The raw digest bytes are Base64-encoded by Text and wrapped in a String.
          String md5 = new String(Text.encodeBase64(md5Digest.digest()));
          return md5;
        }
        catch (NoSuchAlgorithmException nsae) {
          // the JVM lacks the MD5 digest
          throw new RuntimeException("MD5 (a required message digest) is not supported in this JVM");
        }
    }

        
}
