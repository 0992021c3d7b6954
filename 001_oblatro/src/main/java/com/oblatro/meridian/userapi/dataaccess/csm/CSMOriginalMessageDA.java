/*
 * Persists CSMOriginalMessage rows in CSM_ORIGINAL_MESSAGES through Spring's JdbcTemplate. The
 * class acts as its own RowMapper and ResultSetExtractor, so every query ends in
 * mapResultSetToObject. Reads, updates and deletes key on TRANSACTION_ID, while add takes ID from
 * a sequence and writes it back into the object. add and update split on the database vendor. For
 * Oracle they build the statement by hand so DATAFIELDS is bound as a CLOB through the LobHandler;
 * for other vendors DATAFIELDS goes in as a plain string argument.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class CSMOriginalMessageDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	/**
	 * Column list shared by find and read; mapResultSetToObject reads these same names, so a
	 * column added here must also be mapped there.
	 */
	private final static String BASIC_SQL = "SELECT ID, HOSTID, NETWORK, TRANSACTION_ID, MESSAGE_NAME, " +
											"DATAFIELDS FROM CSM_ORIGINAL_MESSAGES";
	/**
	 * Placeholder order is host, network, message name, data fields, then transaction id for the
	 * WHERE clause; both update branches bind in this order, so the CLOB takes slot 4 and the key
	 * slot 5.
	 */
	private final static String UPDATE_SQL = "UPDATE CSM_ORIGINAL_MESSAGES SET HOSTID = ?, NETWORK = ?, " +
											 "MESSAGE_NAME = ?, DATAFIELDS = ? WHERE TRANSACTION_ID = ?";
	
	/**
	 * The {COL:ID} and {SEQ:SEQ_MANDATE_EXCHANGE} tokens are handed to SqlSequence.translateSql
	 * with the vendor before preparing; the five ? slots take the values that follow ID.
	 */
	private final static String ADD_SQL = "INSERT INTO CSM_ORIGINAL_MESSAGES ({COL:ID}, HOSTID, NETWORK, " +
											    "TRANSACTION_ID, MESSAGE_NAME, DATAFIELDS) VALUES " +
											    "({SEQ:SEQ_MANDATE_EXCHANGE},?,?,?,?,?)";
	
	private final static String DELETE_SQL = "DELETE FROM CSM_ORIGINAL_MESSAGES WHERE TRANSACTION_ID = ?";
		
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection<CSMOriginalMessage> find(QBECSMOriginalMessage qbe){
		final String sql = BASIC_SQL;
		Object[] args = null;
		// The raw cast to RowMapper picks the query overload, since the class implements both
		// RowMapper and ResultSetExtractor and a bare this would be ambiguous; args is null
		// because the statement has no placeholders.
		return getJdbcTemplate().query(sql, args, (RowMapper) this);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DomainObject read(QBECSMOriginalMessage qbe){
		
		String sql = BASIC_SQL + " WHERE TRANSACTION_ID = ? ";
		Object[] args = { qbe.getTransactionId() };
		// RowMapper yields one object per matching row; with no ORDER BY, if several rows share
		// the transaction id the one returned below is whichever the database lists first.
		Collection<CSMOriginalMessage> oList = getJdbcTemplate().query(sql,args,(RowMapper) this);
		if(oList != null && !oList.isEmpty()){
				return (DomainObject) ((List) oList).get(0);
		}
		
		// No row for the transaction id gives null rather than an exception.
		return null;
	}

    
	/**
	 * Adds the original message to the data store.
	 */
	@Override
	public long add(final DomainObject domainObject ) {
		
		final CSMOriginalMessage newDomainObject = (CSMOriginalMessage) domainObject;
		final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		
		if (getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString())) {

		    KeyHolder keyHolder = new GeneratedKeyHolder();
		        
		    final PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
		    @Override
			public PreparedStatement createPreparedStatement(Connection jdbcConnection) throws SQLException {
		        // Naming ID as the key column makes the driver hand back the sequence value the
		        // INSERT assigned, which keyHolder then collects.
		        PreparedStatement jdbcPreparedStatement = jdbcConnection.prepareStatement(sql, new String[]{"ID"});
		        jdbcPreparedStatement.setString(1, newDomainObject.getHostId());
		        jdbcPreparedStatement.setString(2, newDomainObject.getNetwork());
		        jdbcPreparedStatement.setString(3, newDomainObject.getTransactionId());
		        jdbcPreparedStatement.setString(4, newDomainObject.getMessageName());
		        LobHandler clobHandler = getLobHandler();
		        // DATAFIELDS, the fifth placeholder, is bound through the LobHandler's LobCreator
		        // as a CLOB instead of with setString.
		        clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 5, newDomainObject.getDataFields());		 
		        return jdbcPreparedStatement;
		    }
		    };
		    
		    getJdbcTemplate().update(preparedStatementCreator, keyHolder);

		    // The new ID is also set on the passed object so the caller's instance matches the
		    // stored row.
		    long csmOriginalMessageId = keyHolder.getKey().longValue();
		    newDomainObject.setId(csmOriginalMessageId);
		    return csmOriginalMessageId;
		    
		}
		else {		
			
		    Object[] args = new Object[] { newDomainObject.getHostId(), newDomainObject.getNetwork(), newDomainObject.getTransactionId(),
		    		newDomainObject.getMessageName(), newDomainObject.getDataFields() };
		        
		    int[] type = new int[args.length];
		    // Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so each of the five values
		    // chooses its own JDBC type; DATAFIELDS is bound here as an ordinary string.
		    Arrays.fill(type, Integer.MIN_VALUE);
		    PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
		    preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		    preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]{"ID"});

		    KeyHolder keyHolder = new GeneratedKeyHolder();
		    getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);

		    long newId = keyHolder.getKey().longValue();
		    newDomainObject.setId(newId);
		    return newId;
		}
					
	}

	/**
	 * updates the CSMOriginalMessage instance.
	 * 
	 * @param domainObject
	 */
	@Override
	public int update(final DomainObject domainObject) {
						
		final CSMOriginalMessage newDomainObject = (CSMOriginalMessage) domainObject;
		
		if (getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString())) {

			final PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
				
				@Override
				public PreparedStatement createPreparedStatement( Connection jdbcConnection) throws SQLException {
					
					PreparedStatement jdbcPreparedStatement = jdbcConnection.prepareStatement(UPDATE_SQL);
					jdbcPreparedStatement.setString(1, newDomainObject.getHostId());
			        jdbcPreparedStatement.setString(2, newDomainObject.getNetwork());
			        jdbcPreparedStatement.setString(3, newDomainObject.getMessageName());
			        LobHandler clobHandler = getLobHandler();
			        clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 4, newDomainObject.getDataFields());
			        // The transaction id goes last because it feeds the WHERE clause; if no row
			        // has that TRANSACTION_ID nothing changes and no error is raised.
			        jdbcPreparedStatement.setString(5, newDomainObject.getTransactionId());
					
			        return jdbcPreparedStatement;
				}
			};
		    
			getJdbcTemplate().update(preparedStatementCreator);
		}
		else {

			Object[] args = new Object[] { newDomainObject.getHostId(), newDomainObject.getNetwork(), 
					newDomainObject.getMessageName(), newDomainObject.getDataFields(), newDomainObject.getTransactionId() };
				
			getJdbcTemplate().update(UPDATE_SQL, args);		
		}
		
		return 0;
		
	}
	
	
	/**
	 * Delete the existing CSMOriginalMessage
	 * @param domainObject
	 */
	@Override
	public boolean delete(DomainObject domainObject) {
		CSMOriginalMessage newDomainObject = (CSMOriginalMessage) domainObject;
		// Removes every row carrying this transaction id, whatever its ID.
		getJdbcTemplate().update(DELETE_SQL, new Object[] { newDomainObject.getTransactionId() });
		return true;
	}

	
	@Override
	public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
		// Only the first row is mapped; an empty result gives null.
		if( rs.next() ) {
        	return mapResultSetToObject(rs);
        }
        return null;
	}
	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException {
		if(rs != null ) {
        	return mapResultSetToObject(rs);
        }
		return null;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		CSMOriginalMessage domainObject = new CSMOriginalMessage();
		// getLong yields 0 when ID is SQL NULL, and getString yields null for the text columns.
		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		domainObject.setTransactionId(jdbcResultSet.getString("TRANSACTION_ID"));
		domainObject.setMessageName(jdbcResultSet.getString("MESSAGE_NAME"));
		domainObject.setDataFields(jdbcResultSet.getString("DATAFIELDS"));
		return domainObject;
	}

	
}
