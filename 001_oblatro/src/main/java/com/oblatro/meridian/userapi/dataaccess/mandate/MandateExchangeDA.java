/*
 * Stores and retrieves MANDATE_EXCHANGE rows, which tie a host group, host, CSM name and mandate
 * references to a message type, a status and a DATAFIELDS CLOB. The class is its own RowMapper for
 * filtered lists and its own ResultSetExtractor for single lookups by ID, by mandate reference ID,
 * or by mandate ID plus message type. All reads share one mapping method that reads the CLOB
 * through the inherited LobHandler. Insert and update branch on the database vendor: for Oracle
 * they bind parameters by index so DATAFIELDS can be set through a LobCreator, and for other
 * vendors DATAFIELDS is passed as an ordinary argument.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

//@formatter:off

@Repository
public class MandateExchangeDA extends AbstractDataAccess
		implements ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(MandateExchangeDA.class);

	/**
	 * DATAFIELDS is selected here with the other columns but is read as a CLOB in
	 * mapResultSetToObject.
	 */
	private static final String BASIC_SQL = "SELECT ID,HOSTGROUPID,HOSTID,CSM_NAME,MANDATE_REF_ID," + "MANDATE_ID,MERIDIANMESSAGETYPE,DATAFIELDS,EXCHANGESTATUS FROM MANDATE_EXCHANGE";

	/**
	 * Nine placeholders: eight columns in this order, then ID; the Oracle branch of update binds
	 * DATAFIELDS at index 7 and ID at index 9 to match.
	 */
	private static final String UPDATE_SQL;

	static {
		String sql = "UPDATE MANDATE_EXCHANGE SET ";
		sql += " HOSTGROUPID=?,";
		sql += " HOSTID=?,";
		sql += " CSM_NAME=?,";
		sql += " MANDATE_REF_ID=?,";
		sql += " MANDATE_ID=?,";
		sql += " MERIDIANMESSAGETYPE=?,";
		sql += " DATAFIELDS=?,";
		sql += " EXCHANGESTATUS=?";
		sql += " WHERE ID=?";
		UPDATE_SQL = sql;
	}

	/**
	 * Eight ? markers follow the sequence placeholder; the Oracle branch of add binds them by
	 * index 1 to 8 and the other branch by args order, so any reordering here must be matched in
	 * both places.
	 */
	private static final String ADD_SQL = "INSERT INTO MANDATE_EXCHANGE "
			+ "({COL:ID},HOSTGROUPID,HOSTID,CSM_NAME,MANDATE_REF_ID,MANDATE_ID,"
			+ "MERIDIANMESSAGETYPE,DATAFIELDS,EXCHANGESTATUS) "
			+ "VALUES ({SEQ:SEQ_MANDATE_EXCHANGE},?,?,?,?,?,?,?,?)";

	private static final String DELETE_SQL = "DELETE FROM MANDATE_EXCHANGE WHERE ID=?";

	private static final String WHERE_MANDATE_REF_ID = " WHERE MANDATE_REF_ID = ?";
	private static final String WHERE_MANDATE_ID_AND_MANDATE_TYPE = " WHERE MANDATE_ID = ? AND MERIDIANMESSAGETYPE = ?";


	public Collection<MandateExchange> find(final QBEMandateExchange qbe) {
		// These four conditions are always applied, so each call must carry all four values.
		String sql = BASIC_SQL + " WHERE HOSTGROUPID = ? AND HOSTID = ? AND CSM_NAME = ? AND MANDATE_ID = ? ";

		final Object[] args = { qbe.getHostGroupId(), qbe.getHostId(), qbe.getCsmName(), qbe.getMandateId()};
		
		List<Object> argList = Arrays.asList(args);
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
		// optional arguments are added.
		argList = new ArrayList<Object>(argList);
		
		
		// Each optional filter appends one clause and one argument in the same order, keeping the
		// placeholders and arguments aligned; for example, a message type with mandateRefId 0 and
		// a blank status adds only this clause, giving five arguments.
		if (!Text.isBlank(qbe.getMeridianMessageType())) {
			sql = sql + " AND MERIDIANMESSAGETYPE = ? ";
			argList.add(qbe.getMeridianMessageType());
		}
		
		// A reference ID of 0 or below means no filter on MANDATE_REF_ID.
		if (qbe.getMandateRefId() > 0) {
			sql = sql + " AND MANDATE_REF_ID = ? ";
			argList.add(qbe.getMandateRefId());
		}
		
		if (!Text.isBlank(qbe.getExchangeStatus())) {
			sql = sql + " AND EXCHANGESTATUS = ? ";
			argList.add(qbe.getExchangeStatus());
		}
		
		sql = sql + " order by ID ";
		logger.debug("SQL is: " + sql);

		final Collection<MandateExchange> oList = getJdbcTemplate().query(sql, argList.toArray(), (RowMapper) this);
		return oList;
	}

	public DomainObject read(final QBEMandateExchange qbe) {
		final String sql = BASIC_SQL + " WHERE ID = ?";
		logger.debug("SQL is: " + sql);
		final Object[] args = { qbe.getId() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	public DomainObject read(final QBEMandateExchangeByMandateRefId qbe) {
		final String sql = BASIC_SQL + WHERE_MANDATE_REF_ID;
		logger.debug("SQL is: " + sql);

		final Object[] args = { qbe.getMandateRefId() };
		// If several rows share the reference ID, only the first one the database returns is kept.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	public DomainObject read(final QBEMandateExchangeByMandateIdMsgType qbe) {
		final String sql = BASIC_SQL + WHERE_MANDATE_ID_AND_MANDATE_TYPE;
		logger.debug("SQL is: " + sql);
		// getMeridianMandateType supplies the value that is compared with MERIDIANMESSAGETYPE.
		final Object[] args = { qbe.getMandateId(), qbe.getMeridianMandateType() };
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	@Override
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// Only the first row is read, and an empty result gives null.
		final boolean dataPresent = jdbcResultSet.next();
		MandateExchange domainObject = null;
		if (dataPresent) {
			domainObject = (MandateExchange) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {		
		// Code to map result set columns to domainObject properties
		
		final MandateExchange domainObject = new MandateExchange();
		
		domainObject.setId(jdbcResultSet.getLong("ID"));
		// getLong turns a SQL NULL into 0 for HOSTGROUPID and MANDATE_REF_ID, and find treats a
		// reference ID of 0 as no filter.
		domainObject.setHostGroupId(jdbcResultSet.getLong("HOSTGROUPID"));
		domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
		domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
		domainObject.setMandateRefId(jdbcResultSet.getLong("MANDATE_REF_ID"));
		domainObject.setMandateId(jdbcResultSet.getString("MANDATE_ID"));
		
		domainObject.setMeridianMessageType(jdbcResultSet.getString("MERIDIANMESSAGETYPE"));
		domainObject.setExchangeStatus(jdbcResultSet.getString("EXCHANGESTATUS"));
		
		// DATAFIELDS is a CLOB, read through the LobHandler
		final LobHandler imageClobHandler = super.getLobHandler();
					
		final String msgImage 			    	= imageClobHandler.getClobAsString(jdbcResultSet,  "DATAFIELDS");
		domainObject.setDatafields(msgImage);
			
				
		return domainObject;

	}

	@Override
	public long add(final DomainObject domainObject) {
		final MandateExchange newDomainObject = (MandateExchange) domainObject;


		final JdbcTemplate jdbcTemplate = getJdbcTemplate();

		final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		
		// The vendor name is compared case-insensitively with the ORACLE constant's string form;
		// only that vendor takes the index-bound path with LobCreator handling.
		if (getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString()))
		{
		// ------------------------------------------------------------------------
		// ORACLE
		// ------------------------------------------------------------------------
		final KeyHolder keyHolder = new GeneratedKeyHolder();

		// The anonymous creator captures sql and newDomainObject, and JdbcTemplate calls it with a
		// connection when the update runs.
		final PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {

			@Override
			public PreparedStatement createPreparedStatement(
					final Connection jdbcConnection) throws SQLException {
				// Naming the ID column makes the driver return the generated ID, which keyHolder
				// then holds.
				final PreparedStatement jdbcPreparedStatement = 
					jdbcConnection.prepareStatement(sql, new String[] { "ID" });

			jdbcPreparedStatement.setLong(1, newDomainObject.getHostGroupId());
				
			jdbcPreparedStatement.setString(2, newDomainObject.getHostId());
			jdbcPreparedStatement.setString(3, newDomainObject.getCsmName());
			
			jdbcPreparedStatement.setLong(4, newDomainObject.getMandateRefId());
			jdbcPreparedStatement.setString(5,newDomainObject.getMandateId());
			jdbcPreparedStatement.setString(6, newDomainObject.getMeridianMessageType());

			// Index 8 is set before index 7 because DATAFIELDS is bound separately through the
			// LobCreator; only the indexes matter, not the order of the calls.
			jdbcPreparedStatement.setString(8, newDomainObject.getExchangeStatus());

			final LobHandler clobHandler = getLobHandler();
			
		
			clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 7, newDomainObject.getDatafields());

			return jdbcPreparedStatement;
			}
		};
		
		jdbcTemplate.update(preparedStatementCreator, keyHolder);
		// The returned ID is stored on the caller's object as well as being returned.
		final long mandateExchangeId = keyHolder.getKey().longValue();
		newDomainObject.setId(mandateExchangeId);
		return mandateExchangeId;
		
		}
		
		else
		{
		// ------------------------------------------------------------------------
		// All other database vendors
		// ------------------------------------------------------------------------
		final Object[] args = new Object[] {
										newDomainObject.getHostGroupId(),
										newDomainObject.getHostId(),
										newDomainObject.getCsmName(),
										newDomainObject.getMandateRefId(),
										newDomainObject.getMandateId(),
										newDomainObject.getMeridianMessageType(), 										
										newDomainObject.getDatafields(),
										newDomainObject.getExchangeStatus() }; 
																							
		// Integer.MIN_VALUE is Spring's unknown-type marker, so each type is inferred from its
		// value, which binds DATAFIELDS as a plain string.
		final int[] type = new int[args.length];
		Arrays.fill(type, Integer.MIN_VALUE);
		// there is no method in jdbc template layer for us to extract the new id, therefore
		// we use this

		final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });

		final KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);

		final long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;
		}

	}


	@Override
	public int update(final DomainObject domainObject) {
		final MandateExchange newDomainObject = (MandateExchange) domainObject;
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		
		if (getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString()))
		{
		PreparedStatementCreator preparedStatementCreator = null ;
		preparedStatementCreator =  
		new PreparedStatementCreator()
		{

			@Override
			public PreparedStatement createPreparedStatement(		
					final Connection jdbcConnection)
					throws SQLException {

						// No key columns are requested here, because an update produces no
						// generated key to read.
						final PreparedStatement jdbcPreparedStatement = 
								jdbcConnection.prepareStatement(UPDATE_SQL);
						
						jdbcPreparedStatement.setLong(1, newDomainObject.getHostGroupId());						
						jdbcPreparedStatement.setString(2, newDomainObject.getHostId());
						jdbcPreparedStatement.setString(3, newDomainObject.getCsmName());						
						jdbcPreparedStatement.setLong(4, newDomainObject.getMandateRefId());						
						jdbcPreparedStatement.setString(5,newDomainObject.getMandateId());
						jdbcPreparedStatement.setString(6, newDomainObject.getMeridianMessageType());						
						
						jdbcPreparedStatement.setString(8, newDomainObject.getExchangeStatus());
						
						final LobHandler clobHandler = getLobHandler();
						
					
						clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 7, newDomainObject.getDatafields());

						// The ID fills the WHERE ID=? placeholder, which is the last of the nine.
						jdbcPreparedStatement.setLong(9, newDomainObject.getId());

				return jdbcPreparedStatement;
			}
	
		};
				jdbcTemplate.update(preparedStatementCreator);
			}	
		else 
			{
					final Object[] args = new Object[] { 
														newDomainObject.getHostGroupId(),
														newDomainObject.getHostId(),
														newDomainObject.getCsmName(),
														newDomainObject.getMandateRefId(),
														newDomainObject.getMandateId(),
														newDomainObject.getMeridianMessageType(), 										
														newDomainObject.getDatafields(),
														newDomainObject.getExchangeStatus(),
														newDomainObject.getId() };	
										
					
					// Uses the same nine arguments in UPDATE_SQL order, with DATAFIELDS bound as
					// an ordinary string.
					jdbcTemplate.update(UPDATE_SQL, args);
			}
		return 0;	
	}

	@Override
	public boolean delete(final long identifier) {
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// An ID that matches no row changes nothing.
		jdbcTemplate.update(DELETE_SQL, new Object[] { identifier });

		return true;
	}

	@Override
	public boolean delete(final DomainObject domainObject) {
		final JdbcTemplate jdbcTemplate = getJdbcTemplate();
		final Object[] args = new Object[] { ((MandateExchange) domainObject).getId() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}

}
//@formatter:on
