/*
 * Stores and reads local instrument type rows in LOCAL_INSTRUMENT_TYPE. Rows are looked up by
 * numeric ID or by CSM name, message type and code. The class is both a ResultSetExtractor, used
 * by read to return at most the first row, and a RowMapper, used by find to map every row; both
 * paths go through mapResultSetToObject. add translates the column and sequence placeholders of
 * its INSERT for the configured database vendor, then writes the generated key back into the
 * object.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;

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
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Data Access class for Local Instrument Types.
 */

@Repository
public class LocalInstrumentTypeDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper
{
	
	/** Logging implementation **/
	private static final Logger logger = Logger.getLogger ( LocalInstrumentTypeDA.class ) ;
	/**
	 * Has no WHERE clause. Only the unfiltered find uses it; read(QBELocalInstrumentType) assigns
	 * it and then replaces it.
	 */
	private static final String BASIC_SQL = new String ( "SELECT ID,CSM_NAME,MESSAGE_TYPE,CODE,DESCRIPTION FROM LOCAL_INSTRUMENT_TYPE" ) ;
	private static final String UPDATE_SQL ;
	private static final String ADD_SQL ;
	private static final String DELETE_SQL ;
	
	/**
	 * UPDATE_SQL binds CSM_NAME, MESSAGE_TYPE, CODE, DESCRIPTION and then ID, and update builds
	 * its argument array in that same order.
	 */
	static
	{
		String sql = new String ( "UPDATE LOCAL_INSTRUMENT_TYPE SET " ) ;
		sql += new String ( " CSM_NAME=?," ) ;
		sql += new String ( " MESSAGE_TYPE=?," ) ;
		sql += new String ( " CODE=?," ) ;
		sql += new String ( " DESCRIPTION=?" ) ;
		sql += new String ( " WHERE ID=?" ) ;
		UPDATE_SQL = sql ;
		
		// The {COL:ID} and {SEQ:...} placeholders become vendor SQL only after
		// SqlSequence.translateSql in add. The four markers take CSM name, message type, code and
		// description.
		ADD_SQL = new String ("INSERT INTO LOCAL_INSTRUMENT_TYPE "
				+ "({COL:ID},CSM_NAME,MESSAGE_TYPE,CODE,DESCRIPTION) VALUES ({SEQ:SEQ_LOCAL_INSTRUMENT_TYPE},?,?,?,?)");
		
		DELETE_SQL = "DELETE FROM LOCAL_INSTRUMENT_TYPE WHERE ID=?";
	}

	
	/**
	 * Finds all LocalInstrumentType objects.
	 * 
	 * @param qbe
	 * @return Collection<LocalInstrumentType>
	 */
	@SuppressWarnings("unchecked")
	public Collection<LocalInstrumentType> find(QBELocalInstrumentType qbe)
	{
		// The QBE argument is not used, so every row in the table is returned.
		String sql = new String(BASIC_SQL);
		logger.debug("SQL is: " + sql);
			
		Object[] args = null;
		// With a null argument array the statement runs without parameters.
		Collection<LocalInstrumentType> oList = (Collection<LocalInstrumentType>) getJdbcTemplate().query(
				sql, args, (RowMapper) this);
		return oList;
	}
	
	@SuppressWarnings("unchecked")
	public Collection<LocalInstrumentType> find(QBELocalInstrumentTypeByCSMByMessageType qbe)
	{
		String sql = new String(
				"SELECT ID,CSM_NAME,MESSAGE_TYPE,CODE,DESCRIPTION FROM LOCAL_INSTRUMENT_TYPE" 
				+ " WHERE CSM_NAME=? AND MESSAGE_TYPE=?");
		logger.debug("SQL is: " + sql);
			
		Object[] args = new Object[2];
		args[0] = qbe.getCsmName();
		args[1] = qbe.getMessageType();

		Collection<LocalInstrumentType> oList = (Collection<LocalInstrumentType>) getJdbcTemplate().query(
				sql, args, (RowMapper) this);
		return oList;
	}
	
	/**
	 * Looks up a row by CSM name, message type and code. It returns null when nothing matches and
	 * the first row when several do.
	 */
	public DomainObject read(QBELocalInstrumentType qbe)
	{
		String sql = BASIC_SQL;
		sql = "SELECT ID,CSM_NAME,MESSAGE_TYPE,CODE,DESCRIPTION"
				+ " FROM LOCAL_INSTRUMENT_TYPE WHERE CSM_NAME = ? AND MESSAGE_TYPE = ? AND CODE = ?";
		
		logger.debug("SQL is: " + sql);
		Object[] args = new Object[3];
		args[0] = qbe.getCsmName();
		args[1] = qbe.getMessageType();
		args[2] = qbe.getCode();
		// Casting this to ResultSetExtractor selects the query overload that yields a single
		// object, while the RowMapper cast in find selects the one that yields a list.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	public DomainObject read(QBELocalInstrumentTypeByID qbe)
	{
		String sql = "SELECT ID,CSM_NAME,MESSAGE_TYPE,CODE,DESCRIPTION"
				+ " FROM LOCAL_INSTRUMENT_TYPE WHERE ID = ?";
		
		logger.debug("SQL is: " + sql);
		Object[] args = new Object[1];
		args[0] = qbe.getId();
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}
	
	
	/**
	 * Get the Object from the ResultSet and assign the value to the
	 * LocalInstrumentType object.
	 * 
	 * @param jdbcResultSet
	 * @return
	 * @throws SQLException
	 */
	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException
	{
		// Advances the cursor only once, so at most the first row is mapped and an empty result
		// gives null.
		boolean dataPresent = jdbcResultSet.next();
		LocalInstrumentType domainObject = null;
		if(dataPresent){
			domainObject = (LocalInstrumentType) mapResultSetToObject(jdbcResultSet);
		}
		
		return domainObject;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet,
	 * int)
	 */
	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException
	{
		if (jdbcResultSet != null)
		{
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	/**
	 * Expects the cursor to be on a row already. A NULL ID is read as 0.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException
	{
		LocalInstrumentType domainObject = new LocalInstrumentType();
		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setMessageType(jdbcResultSet.getString("MESSAGE_TYPE"));
		domainObject.setCode(jdbcResultSet.getString("CODE"));
		domainObject.setDescription(jdbcResultSet.getString("DESCRIPTION"));
		return domainObject;
	}
	
	
	@Override
	public long add(DomainObject domainObject) {

		LocalInstrumentType newDomainObject = (LocalInstrumentType)domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] {
	            newDomainObject.getCsmName ( ),
	            newDomainObject.getMessageType ( ),
	            newDomainObject.getCode ( ),
	            newDomainObject.getDescription ( )
		        };

        // Parameter types are left unknown
        int[] type = new int[args.length];
        // TYPE_UNKNOWN leaves Spring to infer each parameter's SQL type from its Java value.
        Arrays.fill ( type, SqlTypeValue.TYPE_UNKNOWN);
        
        // Translate the column and sequence placeholders for the database vendor
        String sql = SqlSequence.translateSql ( ADD_SQL, getDatabaseVendor() );
        
        // Return the generated ID column as key
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory (sql, type);
        // Asks the driver to return the generated ID column so keyHolder can capture the value
        // assigned by the sequence.
        preparedStatementCreatorFactory.setReturnGeneratedKeys ( true );
        preparedStatementCreatorFactory.setGeneratedKeysColumnNames ( new String[]{"ID"} );
        KeyHolder keyHolder = new GeneratedKeyHolder ();
        jdbcTemplate.update ( preparedStatementCreatorFactory.newPreparedStatementCreator (args), keyHolder );
        
		// getKey expects exactly one generated key. If the driver returns none, it yields null and
		// longValue throws.
		long newId = keyHolder.getKey ( ).longValue ( );
		
    	// The passed object is updated in place, so the caller sees the new ID as well as the
    	// return value.
    	newDomainObject.setId ( newId );
    	
    	return newId ;
	}

	@Override
	public int update(DomainObject domainObject) {
		
		LocalInstrumentType newDomainObject = (LocalInstrumentType)domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] {
	            newDomainObject.getCsmName ( ),
	            newDomainObject.getMessageType ( ),
	            newDomainObject.getCode ( ),
	            newDomainObject.getDescription ( ),
	            newDomainObject.getId ( )
		        };
		
		jdbcTemplate.update ( UPDATE_SQL, args );
		// Returns 0 whatever number of rows was changed, so the result cannot show whether the ID
		// existed.
		return 0;
	}

	@Override
	public boolean delete(long identifier) {
		
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] {
	            Long.valueOf ( identifier )
		        };
        
		jdbcTemplate.update ( DELETE_SQL, args );
		// Returns true even when no row had that ID.
		return true;
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] {
				((LocalInstrumentType)domainObject).getId()
		        };
        
		jdbcTemplate.update ( DELETE_SQL, args );
		return true;
	}
		
}
