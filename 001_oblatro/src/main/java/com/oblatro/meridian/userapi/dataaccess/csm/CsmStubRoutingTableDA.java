/*
 * Maps CsmStubRoutingTable objects to CSM_STUB_ROUTING_TABLE rows with Spring's JdbcTemplate. The
 * class serves as its own RowMapper for list queries and as its ResultSetExtractor for single
 * reads, and both end in mapResultSetToObject. Lookups come in two forms, by the table's ID and by
 * NETWORK. add draws ID from a sequence and writes the generated key back into the object, while
 * update and both delete overloads match on ID.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class CsmStubRoutingTableDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper  {
	
	private static final Logger logger = Logger.getLogger(CsmStubRoutingTableDA.class);
	
	private static final String BASIC_SQL = "SELECT " +
			"ID,NETWORK,FLOWNAME,NODE " +
			"FROM CSM_STUB_ROUTING_TABLE";

	/**
	 * UPDATE_SQL, ADD_SQL and DELETE_SQL are final and get their values once, in the static blocks
	 * below, when the class loads.
	 */
	private static final String UPDATE_SQL;

	private static final String ADD_SQL;

	private static final String DELETE_SQL;

	static {
		String sql = "UPDATE CSM_STUB_ROUTING_TABLE SET ";
		sql += " NETWORK=?,";
		sql += " FLOWNAME=?,";
		sql += " NODE=?";
		// Placeholders run network, flow name, node, then ID for the WHERE clause; update builds
		// its args array in this same order.
		sql += " WHERE ID=?";
		UPDATE_SQL = sql;
	}
	
	static {
		// The {COL:ID} and {SEQ:SEQ_CSM_STUB_ROUTING_TABLE} tokens are handed to
		// SqlSequence.translateSql in add; only the three ? slots receive values.
		ADD_SQL = "INSERT INTO CSM_STUB_ROUTING_TABLE (" +
					"{COL:ID}," +
					"NETWORK," +
					"FLOWNAME," +
					"NODE) VALUES (" +
					"{SEQ:SEQ_CSM_STUB_ROUTING_TABLE}," +
					"?,?,?)";

	}
	
	static {
		DELETE_SQL = "DELETE FROM CSM_STUB_ROUTING_TABLE WHERE ID=?";
	}


	@SuppressWarnings("unchecked")
	public 	Collection<CsmStubRoutingTable> find(QBECsmStubRoutingTable qbe){
		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql );
		Object[] args = null;
		// Casting to RowMapper selects the list-returning query overload, since the class also
		// implements ResultSetExtractor.
		Collection<CsmStubRoutingTable> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}
	
	@SuppressWarnings("unchecked")
	public 	Collection<CsmStubRoutingTable> find(QBECsmStubRoutingTableByNetwork qbe){
		String sql = BASIC_SQL;
		sql+=" WHERE NETWORK = ?";
		
		List<Object> argsList = new ArrayList<Object>();
		argsList.add(qbe.getNetwork());
		
		logger.debug("SQL is: " + sql );
		Object[] args = argsList.toArray();
		// Returns one object per row whose NETWORK equals the given value, or an empty collection
		// when none match.
		Collection<CsmStubRoutingTable> oList = getJdbcTemplate().query(sql,args,(RowMapper) this);
		return oList;
	}

	public DomainObject read(QBECsmStubRoutingTableByNetwork qbe){
		String sql = BASIC_SQL;
		sql+= " WHERE NETWORK = ?";
		logger.debug("SQL is: " + sql );
		Object[] args = new Object[] { qbe.getNetwork() };
		DomainObject domainObject =
			(DomainObject) getJdbcTemplate().query(sql,args,(ResultSetExtractor) this);
		return domainObject;
	}
	
	public DomainObject read(QBECsmStubRoutingTable qbe){
		String sql = BASIC_SQL;
		sql+= " WHERE ID = ?";
		logger.debug("SQL is: " + sql );
		Object[] args = new Object[] { qbe.getId() };
		DomainObject domainObject = (DomainObject) getJdbcTemplate().query(sql,args,(ResultSetExtractor) this);
		return domainObject;
	}

	
	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// next() moves from before the first row onto it; false means an empty result, leaving
		// domainObject null.
		boolean dataPresent = jdbcResultSet.next();
		
		CsmStubRoutingTable domainObject = null;

		if (dataPresent) {
			
			domainObject = (CsmStubRoutingTable) mapResultSetToObject(jdbcResultSet);
			
		}

		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {
		if( jdbcResultSet != null){
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}
	
	/**
	 * Map the row to the domain object
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {

		CsmStubRoutingTable domainObject = new CsmStubRoutingTable();
		// getLong gives 0 for a NULL ID; the text columns come back null when NULL.
		domainObject.setId(jdbcResultSet
				.getLong("ID"));
		domainObject.setNetwork(jdbcResultSet
				.getString("NETWORK"));
		domainObject.setFlowName(jdbcResultSet
				.getString("FLOWNAME"));
		domainObject.setNode(jdbcResultSet
				.getString("NODE"));
		return domainObject;
	}

	@Override
	public long add(DomainObject domainObject) {
		
		final CsmStubRoutingTable newDomainObject = (CsmStubRoutingTable) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		Object[] args = new Object[] { 
				newDomainObject.getNetwork(),
				newDomainObject.getFlowName(),
				newDomainObject.getNode()
				};
		
		int[] type = new int[args.length];
		// Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, letting each value pick its own
		// JDBC type.
		Arrays.fill(type, Integer.MIN_VALUE);

		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory
				.setGeneratedKeysColumnNames(new String[] { "ID" });

		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory
				.newPreparedStatementCreator(args), keyHolder);

		// Stores the generated ID on the object so later update or delete calls, which match on
		// ID, reach this row.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;
			
	}
	
	@Override
	public int update(DomainObject domainObject){
		final CsmStubRoutingTable newDomainObject = (CsmStubRoutingTable) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		Object[] args = new Object[] { 
				newDomainObject.getNetwork(),
				newDomainObject.getFlowName(),
				newDomainObject.getNode(),
				newDomainObject.getId()
				};
		
		jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}

	@Override
	public boolean delete(long identifier) {

		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		// An ID with no row simply affects zero rows; no exception is raised.
		jdbcTemplate.update(DELETE_SQL, new Object[] { identifier });
		return true;
	}
	
	@Override
	public boolean delete(DomainObject domainObject) {

		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { ((CsmStubRoutingTable)domainObject).getId() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
		
	}

}
