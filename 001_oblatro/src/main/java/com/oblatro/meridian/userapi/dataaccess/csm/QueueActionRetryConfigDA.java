/*
 * Reads and writes the QUEUE_ACTION_RETRY_CONFIG table, which pairs a source node with a retry
 * node. Rows are keyed by SOURCE_NODE. find returns every row through mapRow, and read returns the
 * first row matching a source node through extractData. Both build objects in
 * mapResultSetToObject. The class serves as both RowMapper and ResultSetExtractor, so the cast at
 * each query call decides which callback JdbcTemplate drives. add, update and delete bind their
 * values to SOURCE_NODE.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.QueueActionRetryConfig;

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

@Repository
public class QueueActionRetryConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
	
	private static final Logger	logger	= Logger.getLogger(QueueActionRetryConfigDA.class);
	/**
	 * Has no WHERE clause because read appends one; find runs it unchanged and so returns every
	 * row of the table.
	 */
	private static final String BASIC_SQL = "SELECT SOURCE_NODE,RETRY_NODE FROM QUEUE_ACTION_RETRY_CONFIG";
	
	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;
	
	static {
		// UPDATE SQL
		String sql = "UPDATE QUEUE_ACTION_RETRY_CONFIG SET ";
		// Placeholder order is RETRY_NODE then SOURCE_NODE, so update builds its args array in
		// that same order.
		sql += " RETRY_NODE=?";
		sql += " WHERE SOURCE_NODE=?";
		UPDATE_SQL = sql;
		
		// ADD SQL
		ADD_SQL = "INSERT INTO QUEUE_ACTION_RETRY_CONFIG (SOURCE_NODE,RETRY_NODE) VALUES (?,?)";
		
		// DELETE SQL
		DELETE_SQL = "DELETE FROM QUEUE_ACTION_RETRY_CONFIG WHERE SOURCE_NODE=?";
	}
	
	public QueueActionRetryConfigDA() {
		super();
	}
		
	@SuppressWarnings("unchecked")
	public Collection<QueueActionRetryConfig> find(QBEQueueActionRetryConfig qbe) {

		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);

		Object[] args = null;

		// Casting to RowMapper selects the per-row query overload, giving one
		// QueueActionRetryConfig per row. Null args suits the statement, which has no
		// placeholders.
		Collection<QueueActionRetryConfig> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(QBEQueueActionRetryConfig qbe) {

		String sql = BASIC_SQL + " WHERE SOURCE_NODE = ?";
		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getSourceNode() };

		// Casting to ResultSetExtractor routes the whole result through extractData, so the caller
		// gets null when no row has that source node.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {

		// The extractor must advance the cursor itself before reading columns. Only the first row
		// is mapped and any later rows are ignored.
		boolean dataPresent = jdbcResultSet.next();
		QueueActionRetryConfig domainObject = null;

		if (dataPresent) {
			domainObject = (QueueActionRetryConfig) mapResultSetToObject(jdbcResultSet);
		}

		return (Object) domainObject;
	}

	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {

		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {

		QueueActionRetryConfig domainObject = new QueueActionRetryConfig();
	     
	    domainObject.setSourceNode(jdbcResultSet.getString("SOURCE_NODE"));
	    domainObject.setRetryNode(jdbcResultSet.getString("RETRY_NODE"));
		return domainObject;
	}

	@Override
	public long add(DomainObject domainObject) {
		QueueActionRetryConfig newDomainObject = (QueueActionRetryConfig) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		Object[] args = new Object[] {
				newDomainObject.getSourceNode(),
				newDomainObject.getRetryNode()};
		int[] type = new int[args.length];
		// TYPE_UNKNOWN for both parameters lets Spring and the driver infer the SQL types from the
		// Java values.
		Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql,type);
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		// Asks the driver to return the inserted SOURCE_NODE as the generated key. getKey below
		// needs exactly one key that is a Number, or Spring raises an exception.
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] {"SOURCE_NODE"});
		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		long newId = keyHolder.getKey().longValue();
		// The numeric key value becomes the domain object's id as well as the return value.
		newDomainObject.setId(newId);
		return newId;
	}

	@Override
	public int update(DomainObject domainObject) {
		QueueActionRetryConfig newDomainObject = (QueueActionRetryConfig) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		Object[] args = new Object[] { 
				newDomainObject.getRetryNode(),
				newDomainObject.getSourceNode() };
		jdbcTemplate.update(UPDATE_SQL, args);
		// Returns 0 whatever number of rows the UPDATE changed.
		return 0;
	}

	@Override
	public boolean delete(long identifier) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// The long identifier is bound directly to the SOURCE_NODE placeholder. The result is true
		// regardless of how many rows were deleted.
		jdbcTemplate.update(DELETE_SQL, identifier);
		
		return true;
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { ((QueueActionRetryConfig) domainObject).getSourceNode() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
}
