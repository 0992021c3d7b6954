package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.ErrorCodeDefinition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data Access object for ErrorCodeDefinition.
 * 
 */
@Repository
public class ErrorCodeDefinitionDA
	extends AbstractDataAccess
	implements RowMapper, ResultSetExtractor {
	/** SQL by the mandatory fields only. */
	private static final String MANDATORY_SQL =
			"SELECT * FROM ERRORCODES WHERE ERRORCODE = ? AND NETWORK = ? AND SHORTNAME = ? AND ERRORNARRATIVE = ?";
	/** SQL Localinstrumenttype . */
	private static final String LOCALINSTRUMENTTYPE_SQL =
			"SELECT * FROM ERRORCODES WHERE NETWORK = ? AND MESSAGETYPE = ? AND LOCALINSTRUMENTTYPE = ?";
	/** Initial value of SPECIFIC_SQL, before optional conditions are appended. */
	private static final String DEFAULT_SPECIFIC_SQL =
			"SELECT * FROM ERRORCODES WHERE ERRORCODE = ? AND NETWORK = ?  AND SHORTNAME = ? AND ERRORNARRATIVE = ?";

	/** BASE SQL to Retrieve all fields. */
	private static final String BASIC_SQL = "SELECT ID,ERRORCODE,SHORTNAME,ERRORNARRATIVE,NETWORK"
			+ ",HOSTGROUPID,MESSAGETYPE,LOCALINSTRUMENTTYPE,TRANSACTIONTYPE FROM ERRORCODES";

	/** SQL to Retrieve used for specific error condition. */
	private static String SPECIFIC_SQL =
			"SELECT * FROM ERRORCODES WHERE ERRORCODE = ? AND NETWORK = ?  AND SHORTNAME = ? AND ERRORNARRATIVE = ?";

	/**
	 * get AllErrorCodeDefinition from system.
	 * 
	 * @param user User
	 * @return Map Collection of error code definition
	 */
	public Map<String, ErrorCodeDefinition> getErrorCodeDefinition(
			final User user) {
		// Only the user named "SYSTEM" gets the map. Any other user gets null rather than an empty
		// map, so callers must check for null.
		boolean isSystemUser = user.getUsername().equals("SYSTEM");
		if (isSystemUser) {
			JdbcTemplate jdbcTemplate = EjbConfig
					.getEjbConfig(user)
					.getJdbcTemplate();
			String sql =
					"SELECT ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK,"
							+ " HOSTGROUPID, MESSAGETYPE,"
							+ " LOCALINSTRUMENTTYPE, TRANSACTIONTYPE FROM ERRORCODES";
			List<ErrorCodeDefinition> errorCodeDefinitionList = jdbcTemplate
					.query(sql, (RowMapper) this);
			Map<String, ErrorCodeDefinition> errorCodeDefinitionMap =
					new HashMap<String, ErrorCodeDefinition>();
			// If the table has no rows, the result is an empty map, not null.
			if (errorCodeDefinitionList != null
					&& !errorCodeDefinitionList.isEmpty()) {
				for (ErrorCodeDefinition e : errorCodeDefinitionList) {
					if (e != null) {
						// The key is built from the error code and network, plus the message type
						// and local instrument type when they are not blank. For example, "E1|NET"
						// alone, or "E1|NET|MT|LIT" when both optional values are set.
						String key =
								e.getErrorCode() + "|" + e.getNetwork();
						//non mandatory field MessageType
						if (!Text.isBlank(e.getMessageType())) {
							key =
									key + "|"
											+ e.getMessageType();
						}
						//non mandatory field LocalInstrumentType
						if (!Text.isBlank(e
								.getLocalInstrumentType())) {
							key =
									key + "|"
											+ e.getLocalInstrumentType();
						}
						// Rows that produce the same key overwrite each other, so the last row
						// returned for that key is the one kept.
						errorCodeDefinitionMap.put(key, e);
					}
				}
			}
			return errorCodeDefinitionMap;
		} else {
			return null;
		}
	}

	/**
	 * Query to GET Error code definition By local instrument type.
	 * 
	 * @param errorCodeDefinition QBEErrorCodeByLocalInstrumentType
	 * @return Collection of error code definition
	 */
	public Collection<ErrorCodeDefinition> find(
			final QBEErrorCodeByLocalInstrumentType errorCodeDefinition) {
		// All three values are bound as given. Blank values are not dropped, so they must match
		// the stored column values exactly.
		String sql = LOCALINSTRUMENTTYPE_SQL;
		Object[] args = new Object[]{
				errorCodeDefinition.getNetwork(),
				errorCodeDefinition.getMessageType(),
				errorCodeDefinition.getLocalInstrumentType()
		};
		Collection<ErrorCodeDefinition> oList = getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * Query to GET MAP of Error code definition.
	 * 
	 * @param qbeErrorCodeDefinition QBEErrorCodeDefinition
	 * @return Collection <ErrorCodeDefinition>
	 */
	public Collection<ErrorCodeDefinition> find(
			final QBEErrorCodeDefinition qbeErrorCodeDefinition) {
		// Network and message type are always bound, even when blank. The host group, local
		// instrument type and transaction type conditions are appended only when the value is not
		// blank.
		String sql =
				BASIC_SQL + " WHERE  NETWORK = ? AND MESSAGETYPE = ?";
		List<Object> argsList = new ArrayList<Object>();
		//Network is Mandatory
		argsList.add(qbeErrorCodeDefinition.getNetwork());
		//messageType is Mandatory
		argsList.add(qbeErrorCodeDefinition.getMessageType());
		//non mandatory field HostGroup
		if (!Text.isBlank(qbeErrorCodeDefinition.getHostGroup())) {
			sql =
					sql + " AND HOSTGROUPID = ?";
			argsList.add(qbeErrorCodeDefinition.getHostGroup());
		}
		//non mandatory field LocalInstrumentType
		if (!Text
				.isBlank(qbeErrorCodeDefinition.getLocalInstrumentType())) {
			sql =
					sql + " AND LOCALINSTRUMENTTYPE = ?";
			argsList.add(qbeErrorCodeDefinition
					.getLocalInstrumentType());
		}
		//non mandatory field TransactionType
		if (!Text
				.isBlank(qbeErrorCodeDefinition.getTransactionType())) {
			sql =
					sql + " AND TRANSACTIONTYPE = ?";
			argsList.add(qbeErrorCodeDefinition
					.getTransactionType());
		}
		Object[] args = argsList.toArray();
		Collection<ErrorCodeDefinition> oList = getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * Query to GET Error code definition By id.
	 * 
	 * @param qbeErrorCodeDefinitionById QBEErrorCodeDefinitionById
	 * @return ErrorCodeDefinition
	 */
	public DomainObject read(
			final QBEErrorCodeDefinitionById qbeErrorCodeDefinitionById) {
		// Passed to the ResultSetExtractor, so at most one definition is returned, or null if the
		// id is not found.
		String sql = BASIC_SQL + " WHERE  ID = ? ";
		Object[] args = new Object[]{
				qbeErrorCodeDefinitionById.getId()
		};
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Query to GET Error code definition By unique values.
	 * 
	 * @param qbe QBEErrorCodeDefinitionByCode
	 * @return ErrorCodeDefinition
	 */
	public DomainObject read(final QBEErrorCodeDefinitionByCode qbe) {
		// Network, message type and error code are always bound. The local instrument type and
		// transaction type conditions are added only when the value is not blank, each with its
		// argument appended in the same order.
		String sql =
				BASIC_SQL
						+ " WHERE  NETWORK = ? AND MESSAGETYPE = ? AND ERRORCODE = ?";
		//Does the query object have any optional parameter values to be considered?
		//Add all the field values to array for replace 
		List<Object> argsList = new ArrayList<Object>();
		//Network is Mandatory
		argsList.add(qbe.getNetwork());
		//messageType is Mandatory
		argsList.add(qbe.getMessageType());
		//errorCode is Mandatory
		argsList.add(qbe.getErrorCode());
		//non mandatory field LocalInstrumentType
		if (!Text.isBlank(qbe.getLocalInstrumentType())) {
			sql =
					sql + " AND LOCALINSTRUMENTTYPE = ?";
			argsList.add(qbe.getLocalInstrumentType());
		}
		//non mandatory field TransactionType
		if (!Text.isBlank(qbe.getTransactionType())) {
			sql =
					sql + " AND TRANSACTIONTYPE = ?";
			argsList.add(qbe.getTransactionType());
		}
		Object[] args = argsList.toArray();
		return (ErrorCodeDefinition)
				getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Query to GET Error code definition By unique values alternative.
	 * 
	 * @param qbe QBEErrorCodeDefByCodeNetworkMsgType
	 * @return ErrorCodeDefinition
	 */
	public DomainObject read(
			final QBEErrorCodeDefByCodeNetworkMsgType qbe) {
		String sql =
				BASIC_SQL + " WHERE  NETWORK = ? AND ERRORCODE = ?"
						+ " AND MESSAGETYPE = ?";
		List<Object> argsList = new ArrayList<Object>();
		//Network is Mandatory
		argsList.add(qbe.getNetwork());
		//errorCode is Mandatory
		argsList.add(qbe.getErrorCode());
		//messageType is Mandatory
		argsList.add(qbe.getMessageType());
		Object[] args = argsList.toArray();
		return (ErrorCodeDefinition)
				getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Query to GET Error code definition .
	 * 
	 * @param errorCodeDefinition QBEErrorCode
	 * @return Collection
	 */
	public Collection<ErrorCodeDefinition> find(
			final QBEErrorCode errorCodeDefinition) {
		final int MANDATORY_PARAM_LENGTH = 4;
		String sql = "";
		Object[] args;
		if (errorCodeDefinition.areOptionalFieldSet()) {
			// getSpecificSQL and addOptionalParameterToArgs must test the same fields in the same
			// order (host group, message type, local instrument type), so that each appended "?"
			// lines up with its argument after the four mandatory values.
			sql = getSpecificSQL(errorCodeDefinition);
			List<Object> errorCodeList = new ArrayList<Object>();
			errorCodeList.add(errorCodeDefinition.getErrorCode());
			errorCodeList.add(errorCodeDefinition.getNetwork());
			errorCodeList.add(errorCodeDefinition.getShortName());
			errorCodeList.add(errorCodeDefinition.getNarrative());

			//Does the query object have any optional parameter values to be considered?
			//Add all the field values to array for replace 
			errorCodeList = addOptionalParameterToArgs(errorCodeDefinition,
					errorCodeList);

			args =
					new Object[errorCodeList.size()];
			args = errorCodeList.toArray();
		} else {
			// With no optional fields set, exactly the four mandatory values are bound: error
			// code, network, short name and narrative.
			sql = MANDATORY_SQL;
			args =
					new Object[MANDATORY_PARAM_LENGTH];
			args = errorCodeDefinition.getAllMandatoryQBEErrorCodeValues();
		}
		Collection<ErrorCodeDefinition> oList = getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		//reset the SPECIFIC_SQL again. 
		//if it is not, for specific error request and then mandatory error 
		//would return we above specific sql where we have queries with optional errosr
		SPECIFIC_SQL =
				DEFAULT_SPECIFIC_SQL;
		return oList;
	}

	/**
	 * method to add the non Mandatory values to the search query.
	 * 
	 * @param errorCodeDefinition QBEErrorCode
	 * @param errorCodeList List<Object>
	 * @return errorCodeList List<Object>
	 */
	private List<Object> addOptionalParameterToArgs(
			final QBEErrorCode errorCodeDefinition,
			final List<Object> errorCodeList) {
		//non mandatory field HostGroup
		if (errorCodeDefinition.getHostGroupId() > 0) {
			errorCodeList.add(errorCodeDefinition.getHostGroupId());
		}
		//non mandatory field message type
		if (!Text.isBlank(errorCodeDefinition.getMessageType())) {
			errorCodeList.add(errorCodeDefinition
					.getMessageType());
		}
		//non mandatory field LocalInstrumentType
		if (!Text.isBlank(errorCodeDefinition
				.getLocalInstrumentType())) {
			errorCodeList.add(errorCodeDefinition
					.getLocalInstrumentType());
		}
		return errorCodeList;
	}

	/**
	 * Append the SPECIFIC_SQL query with non mandatory values.
	 * to support dynamic SQL we need to append a complex SQL will may 
	 * cause change in all instances its called in database
	 * @param errorCodeDefinition QBEErrorCode
	 * @return SPECIFIC_SQL String
	 */
	private String getSpecificSQL(final QBEErrorCode errorCodeDefinition) {
		//non mandatory field HostGroup
		if (errorCodeDefinition.getHostGroupId() > 0) {
			SPECIFIC_SQL = SPECIFIC_SQL + " AND HOSTGROUPID = ?";
		}
		//non mandatory field message type
		if (!Text
				.isBlank(errorCodeDefinition.getMessageType())) {
			SPECIFIC_SQL =
					SPECIFIC_SQL + " AND MESSAGETYPE = ?";
		}
		//non mandatory field LocalInstrumentType
		if (!Text.isBlank(errorCodeDefinition
				.getLocalInstrumentType())) {
			SPECIFIC_SQL =
					SPECIFIC_SQL + " AND LOCALINSTRUMENTTYPE = ?";
		}
		return SPECIFIC_SQL;
	}

	/**
	 * Spring row mapping call back.
	 * 
	 * @param jdbcResultSet ResultSet
	 * @param index int
	 * @return ErrorCodeDefinition
	 * @throws SQLException SQLException
	 */
	@Override
	public Object mapRow(
			final ResultSet jdbcResultSet, final int index)
			throws SQLException {
		// Returns null for a null result set, which would put a null element in the list. The map
		// building in getErrorCodeDefinition skips such elements.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	/**
	 * Spring extract data from a result set call back.
	 * 
	 * @param jdbcResultSet result Set
	 * @return ErrorCodeDefinition
	 * @throws SQLException   SQLException
	 * @throws DataAccessException DataAccessException
	 */
	@Override
	public Object extractData(
			final ResultSet jdbcResultSet)
			throws SQLException, DataAccessException {
		// Only the first row is mapped and any further rows are ignored. An empty result gives
		// null.
		boolean dataPresent = jdbcResultSet.next();
		ErrorCodeDefinition domainObject = null;
		if (dataPresent) {
			domainObject = (ErrorCodeDefinition)
					mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	/**
	 * Method for mapping a result set to an object.
	 * 
	 * @param jdbcResultSet ResultSet
	 * @return DomainObject
	 * @throws SQLException SQLException()
	 */
	private Object mapResultSetToObject(
			final ResultSet jdbcResultSet) throws SQLException {
		ErrorCodeDefinition objErrorCodeDefinition =
				new ErrorCodeDefinition();

		// getInt yields 0 for a NULL ID or HOSTGROUPID column, so a missing host group reads back
		// as 0.
		int id = jdbcResultSet.getInt("ID");
		objErrorCodeDefinition.setId(id);
		String errorCode = jdbcResultSet.getString("ERRORCODE");
		objErrorCodeDefinition.setErrorCode(errorCode);
		String shortName = jdbcResultSet.getString("SHORTNAME");
		objErrorCodeDefinition.setShortName(shortName);
		String errorNarrative =
				jdbcResultSet.getString("ERRORNARRATIVE");
		objErrorCodeDefinition.setNarrative(errorNarrative);
		String network = jdbcResultSet.getString("NETWORK");
		objErrorCodeDefinition.setNetwork(network);
		int hostGroupId = jdbcResultSet.getInt("HOSTGROUPID");
		objErrorCodeDefinition.setHostGroupId(hostGroupId);
		String messageType = jdbcResultSet.getString("MESSAGETYPE");
		objErrorCodeDefinition.setMessageType(messageType);
		String localInstrumentType =
				jdbcResultSet.getString("LOCALINSTRUMENTTYPE");
		objErrorCodeDefinition
				.setLocalInstrumentType(localInstrumentType);
		String transactionType =
				jdbcResultSet.getString("TRANSACTIONTYPE");
		objErrorCodeDefinition.setTransactionType(transactionType);
		return objErrorCodeDefinition;
	}
}
