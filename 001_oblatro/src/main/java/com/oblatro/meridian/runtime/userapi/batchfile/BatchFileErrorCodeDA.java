/*
 * Reads the BATCHFILEERRORCODE table into BatchFileErrorCode objects, either every row through
 * find or one row by ERRORKEY through read. Both build a JdbcTemplate on the RepositoryCache data
 * source per call and pass this object as the RowMapper, so each row goes through
 * mapResultSetToObject. Any failure, including a row that the BatchFileErrorCode constructor
 * rejects, surfaces as a RuntimeException.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.repository.cache.RepositoryCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data access wrapper for BATCHFILEERRORCODE table in Meridian database
 * 
 */
@Repository
@Scope("prototype")
public class BatchFileErrorCodeDA implements RowMapper, ResultSetExtractor {
	/**
	 * Maps a row of a JDBC Result Set to a BatchFileErrorCode.
	 */
	@Override
	public Object mapRow(ResultSet jdbcResultSet, int rowNum)
	throws SQLException {
		
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		else {
			return null;
		}
	}

	/**
	 * Converts a JDBC Result Set using a ResultSetExtractor
	 * 
	 * @param jdbcResultSet the result set to be converted
	 */
	@Override
	public Object extractData(ResultSet jdbcResultSet)
			throws SQLException, DataAccessException {
		if (jdbcResultSet != null) {
			// Advances to the first row so the column reads in mapResultSetToObject have a current
			// row.
			jdbcResultSet.next();
			return mapResultSetToObject(jdbcResultSet);
		}
		else {
			return null;
		}
	}

	public Object mapResultSetToObject(ResultSet jdbcResultSet)
	throws SQLException {
		BatchFileErrorCode batchFileErrorCode = null;
		String errorKey = jdbcResultSet.getString("ERRORKEY");
		String errorCode = jdbcResultSet.getString("ERRORCODE");
		String errorDescription = jdbcResultSet.getString("ERRORDESCRIPTION");
		
		// The constructor throws IllegalArgumentException when ERRORKEY or ERRORCODE is null or
		// blank; ERRORDESCRIPTION may be null.
		batchFileErrorCode = new BatchFileErrorCode(errorKey,errorCode,errorDescription);
		
		return batchFileErrorCode;
	}
	
	/**
     * Find all batch file error codes
     * 
     * @return
     */
    public List find() {
    	
    	try {
    		RepositoryCache respositoryCache = RepositoryCache.getInstance();
    		DataSource dataSource = (DataSource)respositoryCache.getDataSource();
    		// A new JdbcTemplate per call, built on whatever data source the repository cache
    		// holds at that moment.
    		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
    		String query = "SELECT * FROM BATCHFILEERRORCODE";
            
            List batchFileErrorCodeList = jdbcTemplate.query(query, (RowMapper) this);
            return batchFileErrorCodeList;
            
        } catch (Exception e) {
            // Wraps any failure, from the data source lookup through row mapping, keeping the
            // original as the cause.
            throw new RuntimeException("Unable to load Batch File Error code from the database ", e);
        }
    }
    
    /**
     * Returns the BATCHFILEERRORCODE for requested key
     * 
     * @return
     */
    public BatchFileErrorCode read(String errorKey) {
    	
    	try {
    		RepositoryCache respositoryCache = RepositoryCache.getInstance();
    		DataSource dataSource = (DataSource)respositoryCache.getDataSource();
    		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
    		String query = "SELECT * FROM BATCHFILEERRORCODE WHERE ERRORKEY=?";
            
            // Spring's queryForObject throws when zero or several rows match, so an unknown key
            // ends in the RuntimeException below rather than a null return.
            BatchFileErrorCode objBatchFileErrorCode = (BatchFileErrorCode)jdbcTemplate.queryForObject(query,new Object[]{errorKey},(RowMapper) this);
            return objBatchFileErrorCode;
            
        } catch (Exception e) {
            throw new RuntimeException("Unable to load Batch File Error code from the database ", e);
        }
    }
}
