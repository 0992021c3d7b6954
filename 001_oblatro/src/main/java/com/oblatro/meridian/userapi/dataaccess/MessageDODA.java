/*
 * Loads rows of the MESSAGES table as MessageDO objects, looked up by transaction number and
 * optionally also by direction. Each find method runs a parameterised query and passes this object
 * to the JdbcTemplate as the RowMapper, so every row goes through mapRow to mapResultSetToObject.
 * Each read method calls the find with the same argument type and returns only the first row, or
 * null when none matched. extractData applies the same mapping to callers that need a
 * ResultSetExtractor and builds at most one object.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.MessageDO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class MessageDODA extends AbstractDataAccess implements ResultSetExtractor, RowMapper
{
	private static final Logger logger = Logger.getLogger(MessageDODA.class);
	
	public Collection<MessageDO> find(QBEMessage qbe)
	{
		String sql = "SELECT MESSAGEID, DATAFIELDS, NETWORKDEPENDENTFORMAT," +
				"EXTERNALMESSAGETYPE FROM MESSAGES WHERE TRNO = ?";
		Object[] args = {qbe.getTransactionNumber()};
		// The cast picks the overload that maps every row into a list. Without it the call would
		// be ambiguous, because this class is both a RowMapper and a ResultSetExtractor.
		Collection <MessageDO> c = getJdbcTemplate().query(sql,
								args,
								(RowMapper) this);

		return (c);
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	public DomainObject read(QBEMessage qbe)
	{
		Collection <MessageDO> rows = find (qbe);
		if (rows.size() < 1)
		{
			return (null);
		}
		// An empty result gives null. Extra rows are tolerated: three rows for one TRNO log a
		// warning and only the first is returned.
		if (rows.size() > 1)
		{
			logger.warn (getClass().getName()  + ".read(QBEMessage): retrieved a list " +
					"containing " + rows.size() + " entries for TRNO " + 
					qbe.getTransactionNumber() + " when only one was expected. The first " +
							"entry will be used.");
		}

		// The SQL has no ORDER BY, so the database decides which matching row comes first.
		return ( (DomainObject) rows.iterator().next());
	}

	public Collection<MessageDO> find(QBEMessageByTRNOAndDirection qbe)
	{
		String sql = "SELECT MESSAGEID, DATAFIELDS, NETWORKDEPENDENTFORMAT," +
				"EXTERNALMESSAGETYPE FROM MESSAGES WHERE TRNO = ? AND DIRECTION = ?";
		
		// The argument order must follow the placeholders: TRNO first, then DIRECTION.
		Object[] args = {qbe.getTransactionNumber(),qbe.getDirection()};

		Collection <MessageDO> c = getJdbcTemplate().query(sql,
								args,
								(RowMapper) this);

		return (c);
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	public DomainObject read(QBEMessageByTRNOAndDirection qbe)
	{
		Collection <MessageDO> rows = find (qbe);
		if (rows.size() < 1)
		{
			return (null);
		}
		if (rows.size() > 1)
		{
			logger.warn (getClass().getName()  + ".read(QBEMessageByTRNOAndDirection): retrieved a list " +
					"containing " + rows.size() + " entries for TRNO " + 
					qbe.getTransactionNumber() + " when only one was expected. The first " +
							"entry will be used.");
		}

		return ( (DomainObject) rows.iterator().next());
	}
	
	/**
	 * The row index is ignored, so each row is mapped the same way wherever it falls in the
	 * result.
	 */
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException
	{
		if (jdbcResultSet != null)
		{
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}
	
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
	DataAccessException
	{
		// Unlike mapRow, this method moves the cursor itself. An empty result returns null, and
		// any rows after the first are ignored.
		boolean dataPresent = jdbcResultSet.next();
		MessageDO domainObject = null;
		if (dataPresent)
		{
			domainObject = (MessageDO) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}
	
	/**
	 * The column labels must match the SELECT lists in both find queries, or the getters throw
	 * SQLException.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException
	{
		MessageDO domainObject = new MessageDO();
		domainObject.setId(jdbcResultSet.getLong("MESSAGEID"));
		domainObject.setDataFields(jdbcResultSet.getString("DATAFIELDS"));
		domainObject.setNetworkDependantFormat(jdbcResultSet.getString("NETWORKDEPENDENTFORMAT"));
		domainObject.setExternalMessageType(jdbcResultSet.getString("EXTERNALMESSAGETYPE"));
		return domainObject;
	}
}
