/*
 * Reads and writes the SEQUENCEHOLDER table, where each row holds an identifier, the last sequence
 * value reserved and the block size. Reading a row maps it to a SequenceConfig whose block runs
 * from the stored value to that value plus the block size. The block's end is then written back,
 * so the next read starts after it. A missing row is inserted with a default block of 50.
 * SequencePool and SequenceConfig call read and update, and the writes go through the data source
 * held by RepositoryCache.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Prototype scope makes the Spring container create a new instance for each lookup; the class
 * keeps no per-instance fields.
 */
@Repository
@Scope( "prototype" )
public class SequenceConfigDA implements RowMapper, ResultSetExtractor{

	private final static String sql = "SELECT IDENTIFIER,LASTSEQGENERATED," +
			"INCREMENTFACTOR FROM SEQUENCEHOLDER WHERE IDENTIFIER=?";
	
	private static final SequenceConfig DEFAULT_SEQ_CONFIG = new SequenceConfig(0, 0, 0, 50);
	
	private static final Logger logger = Logger.getLogger( SequenceConfigDA.class );
	
	
    /**
     * ResultSetExtractor entry point: moves to the first row and maps it, ignoring any later rows.
     */
    public Object extractData ( ResultSet jdbcResultSet )
    throws SQLException, DataAccessException {
		if( jdbcResultSet != null ) {
			jdbcResultSet.next();
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
    }
    
    //Each row is mapped to a SequenceConfig
    public Object mapRow ( ResultSet jdbcResultSet, int rowNum ) throws SQLException {
        // rowNum is not used; the row the result set currently points at is mapped.
        if( jdbcResultSet != null ) {
            return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }

    
    /**
     * Example: a row with LASTSEQGENERATED 100 and INCREMENTFACTOR 50 gives begin and current 100
     * and end 150, so the owning config will hand out 101 to 149.
     */
    private Object mapResultSetToObject(ResultSet jdbcResultSet) 
    			throws SQLException{
    	SequenceConfig config = new SequenceConfig();
    	config.setIdentifier( jdbcResultSet.getLong( "IDENTIFIER" ) );
    	long lastSequenceGenerated = jdbcResultSet.getLong("LASTSEQGENERATED");
    	config.setSequenceBeginIndex( lastSequenceGenerated );
    	config.setCurrentSequence( lastSequenceGenerated );
    	long incrementFactor = jdbcResultSet.getLong("INCREMENTFACTOR");
    	config.setIncrementFactor( incrementFactor );
    	long endSequence = lastSequenceGenerated + incrementFactor;
    	config.setSequenceEndIndex( endSequence );
    	return config;
    }
    
    /**
     * Stores the block's end as the new last value, which reserves the numbers below it for this
     * config.
     */
    private void updateLastSequence( SequenceConfig config ){
		try{
			String sql = "UPDATE SEQUENCEHOLDER SET LASTSEQGENERATED = ? WHERE IDENTIFIER = ?";
			DataSource dataSource = getCachedDataSource();
			JdbcTemplate jdbcTemplate = new JdbcTemplate( dataSource );
			Object [] args = new Object[]{ new Long(config.getSequenceEndIndex()),
					new Long( config.getIdentifier() ) };
			jdbcTemplate.update( sql, args );
			
		}catch(RepositoryCacheException e){
			logger.error("Exception occured while incrementing the sequence ", e);
			throw new RuntimeException( e );
		}
    }

    public SequenceConfig read( long identifier ){
		try{
			DataSource dataSource = getCachedDataSource();
			return read( dataSource, identifier );
		}catch( Exception e ){
			logger.error( "Exception occured reading Sequence Configuration information ", e );
			throw new RuntimeException( e );
		}
	}
    
    /**
     * For an existing row, the block is reserved by writing its end index back. With no row, a
     * copy of the default config is inserted for the identifier and returned; it has current 0 and
     * end 50, and 50 is stored. Any failure is logged and rethrown as a RuntimeException.
     */
    public SequenceConfig read( DataSource dataSource, long identifier ){
    	try{
    		SequenceConfig sequenceConfig = null;
			JdbcTemplate jdbcTemplate = new JdbcTemplate( dataSource );
			List sequenceConfigList = jdbcTemplate.query( sql,
					new Object []{ new Long(identifier) },
					(RowMapper) this );
			if( sequenceConfigList != null && !sequenceConfigList.isEmpty() ){
				sequenceConfig = (SequenceConfig)sequenceConfigList.iterator().next();
				updateLastSequence( sequenceConfig );
			}else{
				SequenceConfig newSequenceConfig = new SequenceConfig( DEFAULT_SEQ_CONFIG );
				newSequenceConfig.setIdentifier( identifier );
				createSequenceConfig( newSequenceConfig );
				sequenceConfig = newSequenceConfig;
			}
            return sequenceConfig;
		}catch( Exception e ){
			logger.error( "Exception occured reading Sequence Configuration information ", e );
			throw new RuntimeException( e );
		}
    }
    
    /**
     * Loads every identifier and calls read for each, so listing also reserves a new block for
     * each identifier in the table.
     */
    public List find(){
    	List sequenceConfigList = new ArrayList();
    	try{
    		String sql = "SELECT IDENTIFIER FROM SEQUENCEHOLDER";
    		DataSource dataSource = getCachedDataSource();
			JdbcTemplate jdbcTemplate = new JdbcTemplate( dataSource );
			List identifierList = jdbcTemplate.queryForList( sql );
			if( identifierList != null && !identifierList.isEmpty() ){
				Iterator identifierItr = identifierList.iterator();
				while( identifierItr.hasNext() ){
					Map identiferMap = (Map)identifierItr.next();
					Long identifer = (Long)identiferMap.get( "IDENTIFIER" );
					sequenceConfigList.add( read( identifer.longValue() ) );
				}
			}
			return sequenceConfigList;
    	}catch( Exception e ){
			logger.error( "Exception occured reading Sequence Configuration information ", e );
			throw new RuntimeException( e );
		}
    }
    
    /**
     * Fetching the next block is the same as a read: it returns the stored value and advances the
     * stored value by the increment factor.
     */
    public SequenceConfig update( long identifier ){
		return read( identifier );
	}
    
    private void createSequenceConfig( SequenceConfig newSequenceConfig ){
		try{
			// The INSERT has no column list, so the values must follow the table's column order:
			// identifier, last sequence, increment factor.
			String sql = "INSERT INTO SEQUENCEHOLDER VALUES(?,?,?)";
			DataSource dataSource = getCachedDataSource();
			JdbcTemplate jdbcTemplate = new JdbcTemplate( dataSource );
			Object [] args = new Object[]{ new Long(newSequenceConfig.getIdentifier()),
					new Long(newSequenceConfig.getSequenceEndIndex()),
					new Long( newSequenceConfig.getIncrementFactor()) };
			jdbcTemplate.update( sql, args );
			
		}catch(DataAccessException | RepositoryCacheException e){
			logger.debug( "Unble to create Sequence configuration for the identifier " +
					newSequenceConfig.getIdentifier()+" in the database.", e );
			throw new RuntimeException( e );
		}
	}
    
    private DataSource getCachedDataSource() throws RepositoryCacheException {
        RepositoryCache repositoryCache = RepositoryCache.getInstance();
        return repositoryCache.getDataSource();
    }
	
}
