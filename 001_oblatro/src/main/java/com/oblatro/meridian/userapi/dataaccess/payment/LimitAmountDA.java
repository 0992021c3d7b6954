/*
 * Reads payment limit rows from LOWHIGHPAYMENTAMOUNTS and turns each row into a LimitAmount. Each
 * query method adds a WHERE clause to the shared column list and binds values taken from a
 * query-by-example object. Rows are mapped by getDataFromResultSet, reached through mapRow (the
 * class is its own RowMapper) or through the inline extractor in read. The Java type of the QBE
 * argument chooses which find overload runs, while read changes its clauses according to which
 * optional fields are blank.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * LimitAmountDA is the Data Access for the object LimitAmount.
 *
 */
@Repository
public class LimitAmountDA extends AbstractDataAccess implements
	RowMapper<LimitAmount> {

	 /**
	   * Variables to hold SQL
	   */
	 private static final String BASIC_SQL =  "SELECT ID, HOSTID, BUSINESSENTITY, CURRENCY," 
		    + " LIMITTYPE, LIMITAMOUNT, NETWORK, MESSAGETYPE, LOCALINSTRUMENTTYPE "
			+ " FROM LOWHIGHPAYMENTAMOUNTS ";

	  /**
	   * Uses positional markers, bound by read in the order host, currency, limit type. Each
	   * AND_..._NOT_NULL fragment adds one more marker, so fragments must be appended in the same
	   * order their values are added to the argument list.
	   */
	  private static final String WHERE_FOR_READ = "WHERE HOSTID = ? AND CURRENCY = ? AND LIMITTYPE = ? ";

	  /**
	   * Named-parameter clause. The keys hostID and network must match the map keys used in
	   * find(QBELimitAmount).
	   */
	  private static final String WHERE_FOR_FIND = "WHERE HOSTID = :hostID AND NETWORK = :network";
 	
 	  private static final String WHERE_FOR_FIND_BY_LOCALINSTRUMENTTYPE = "WHERE NETWORK = :network AND LOCALINSTRUMENTTYPE = :localInstrumentType AND MESSAGETYPE = :messageType";
 	 		  	
 	  private static final String WHERE_FOR_FIND_MATCH = "WHERE HOSTID = :hostID AND CURRENCY = :currency AND LIMITTYPE = :limitType  ";

	  /**
	   * The blank-match fragments treat a stored NULL and a stored empty string alike, and they
	   * bind no value. A blank criterion therefore matches only rows with no value in that column,
	   * not every row.
	   */
	  private static final String AND_MESSAGETYPE_NULL = "AND (MESSAGETYPE IS NULL OR MESSAGETYPE = '') ";

	  private static final String AND_MESSAGETYPE_NOT_NULL = "AND MESSAGETYPE = ? ";

	  private static final String AND_BUSINESSENTITY_NULL = "AND (BUSINESSENTITY IS NULL OR BUSINESSENTITY = '') ";

	  private static final String AND_BUSINESSENTITY_NOT_NULL = "AND BUSINESSENTITY = ? ";

	  private static final String AND_NETWORK_NULL = "AND (NETWORK IS NULL OR NETWORK = '') ";

	  private static final String AND_NETWORK_NOT_NULL = "AND NETWORK = ? ";

	  private static final String AND_LOCALINSTRUMENTTYPE_NULL = "AND (LOCALINSTRUMENTTYPE IS NULL OR LOCALINSTRUMENTTYPE = '') ";

	  private static final String AND_LOCALINSTRUMENTTYPE_NOT_NULL = "AND LOCALINSTRUMENTTYPE = ? ";

	/**
	 * Logger Attribute
	 */
	private static final Logger logger = Logger.getLogger(LimitAmountDA.class);

	@Override
	public LimitAmount read(QueryByExample qbe) {
		// Only QBELimitAmount is accepted; any other QueryByExample subtype throws
		// ClassCastException here.
		final QBELimitAmount qbeLimit = (QBELimitAmount) qbe;

		String sql = BASIC_SQL + WHERE_FOR_READ;
		final List<Object> list = new ArrayList<Object>();
		list.add(qbeLimit.getHostID());
		list.add(qbeLimit.getCurrency());
		// The limit type must be non-null, and its getType() string is compared with LIMITTYPE.
		list.add(qbeLimit.getLimitType().getType());

		// Each optional field adds either a NULL-or-empty test with no argument or an equality
		// test with one argument. For example, entity "X", blank network, message type "Y" and
		// blank instrument type give five arguments: host, currency, type, "X", "Y".
		if (Text.isBlank(qbeLimit.getBusinessEntity())) {
			sql += AND_BUSINESSENTITY_NULL;
		} else {
			sql += AND_BUSINESSENTITY_NOT_NULL;
			list.add(qbeLimit.getBusinessEntity());
		}
		if (Text.isBlank(qbeLimit.getNetwork())) {
			sql += AND_NETWORK_NULL;
		} else {
			sql += AND_NETWORK_NOT_NULL;
			list.add(qbeLimit.getNetwork());
		}

		if (Text.isBlank(qbeLimit.getMessageType())) {
			sql += AND_MESSAGETYPE_NULL;
		} else {
			sql += AND_MESSAGETYPE_NOT_NULL;
			list.add(qbeLimit.getMessageType());
		}

		if (Text.isBlank(qbeLimit.getLocalInstrumentType())) {
			sql += AND_LOCALINSTRUMENTTYPE_NULL;
		} else {
			sql += AND_LOCALINSTRUMENTTYPE_NOT_NULL;
			list.add(qbeLimit.getLocalInstrumentType());
		}

		// The extractor collects every matching row but only the first is kept. With no ORDER BY,
		// the database decides which row comes first when several match.
		List<LimitAmount> listAmount = getJdbcTemplate().query(sql,
				list.toArray(), new ResultSetExtractor<List<LimitAmount>>() {
					@Override
					public List<LimitAmount> extractData(ResultSet rs)
							throws SQLException, DataAccessException {

						List<LimitAmount> result = new ArrayList<LimitAmount>();
						while (rs.next()) {
							result.add(getDataFromResultSet(rs));
						}
						return result;
					}
				});

		// Returns null rather than throwing when nothing matches, so callers must check for it.
		if (listAmount.isEmpty()) {
			return null;
		} else {
			return listAmount.get(0);
		}
	}

	
	/**
	 * Matches on host and network only; any other fields set on the QBE are ignored.
	 */
	public Collection<LimitAmount> find(final QBELimitAmount limitQbe) {
		String sql = BASIC_SQL + WHERE_FOR_FIND;
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("network", limitQbe.getNetwork());
		params.put("hostID", limitQbe.getHostID());
		
		final List<LimitAmount> limits = getNamedParmTemplate().query(sql, params, this);

		return limits;

	}
	
	/**
	 * Binds the same three keys as read but adds no clauses for the optional columns. Rows of any
	 * business entity, network, message type or instrument type are therefore returned.
	 */
	public Collection<LimitAmount> find(final QBELimitAmountMatch limitQbe) {
		String sql = BASIC_SQL + WHERE_FOR_FIND_MATCH;
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("hostID", limitQbe.getHostID());
		params.put("currency", limitQbe.getCurrency());
		params.put("limitType", limitQbe.getLimitType().getType());
 		final Collection<LimitAmount> limits = getNamedParmTemplate().query(sql, params, this);
		return limits;

	}
	
	public Collection<LimitAmount> find(QBELimitAmountByCSM limitQbe) {
 		// The CSM name is compared with the NETWORK column through a single positional marker.
 		String sql = BASIC_SQL + " WHERE NETWORK = ?";
		Object[] args = new Object[] { limitQbe.getCsmName() };
		logger.debug("SQL used for Complex Limit Amount Query "+ sql);
		final Collection<LimitAmount> limits = getJdbcTemplate().query(sql,
				args, this);
		return limits;

	}
	
	public Collection<LimitAmount> find(
			QBELimitAmountByLocalInstrumentType qbe) {
		final String sql = BASIC_SQL + WHERE_FOR_FIND_BY_LOCALINSTRUMENTTYPE;
 		Map<String, Object> params = new HashMap<String, Object>();
 		params.put("network", qbe.getNetwork());
		params.put("messageType", qbe.getMessageType());
		params.put("localInstrumentType", qbe.getLocalInstrumentType());
 		Collection<LimitAmount> limits = getNamedParmTemplate().query(sql, params, this);
		return limits;
	}
	
	
	/**
	 * Returns the limits on one network and currency that the amount satisfies. A 'Lower' row
	 * matches when its limit is at or below the amount, and an 'Upper' row when its limit is at or
	 * above it. For example, amount 500 matches Lower 100 and Upper 1000, but not Lower 600.
	 */
	public Collection<LimitAmount> find(
			QBEComplexLimitAmount qbeComplexLimitAmount) {
		

		String hostIdSql = "";
 		boolean hostIdPresent = false;
 		// A null or whitespace-only host ID drops the host filter, so limits of every host are
 		// searched.
 		if(qbeComplexLimitAmount.getHostID() != null && qbeComplexLimitAmount.getHostID().trim().length() > 0)
 			{
 			hostIdSql = " AND HOSTID = ? ";
 			hostIdPresent = true;
 			}
		
		// With a message type, rows with that type or with a NULL type both match. Sorting by
		// MESSAGETYPE then LIMITAMOUNT descending ranks them, and where NULL types fall in that
		// order depends on the database.
		String sqlWithMessageType = " SELECT ID, HOSTID, BUSINESSENTITY, CURRENCY, LIMITTYPE, LIMITAMOUNT, NETWORK, MESSAGETYPE, LOCALINSTRUMENTTYPE"
			+ " FROM LOWHIGHPAYMENTAMOUNTS WHERE  NETWORK = ? AND CURRENCY = ?" + " AND (MESSAGETYPE = ? OR MESSAGETYPE IS NULL)" + " AND ((LIMITTYPE = 'Lower' AND LIMITAMOUNT <= ? ) "
			+ " OR (LIMITTYPE = 'Upper' AND LIMITAMOUNT >= ? )) "+hostIdSql+" ORDER BY MESSAGETYPE  ASC, LIMITAMOUNT DESC ";
		
		String sqlWithOutMessageType = " SELECT ID, HOSTID, BUSINESSENTITY, CURRENCY, LIMITTYPE, LIMITAMOUNT, NETWORK, MESSAGETYPE, LOCALINSTRUMENTTYPE"
			+ " FROM LOWHIGHPAYMENTAMOUNTS WHERE  NETWORK = ? AND CURRENCY = ?"
			+ " AND ((LIMITTYPE = 'Lower' AND LIMITAMOUNT <= ? ) "
			+ " OR (LIMITTYPE = 'Upper' AND LIMITAMOUNT >= ? )) "+hostIdSql+" ORDER BY MESSAGETYPE  ASC, LIMITAMOUNT DESC ";

		
		//Pre-Processing TO Check If matched message type is present
		String sql ;
		Object[] args ;
				
		// Each argument array mirrors its placeholders. The amount is bound twice, once for the
		// Lower test and once for the Upper test, and the host ID comes last because hostIdSql
		// follows the limit condition.
		if (qbeComplexLimitAmount.getMessageType() != null && qbeComplexLimitAmount.getMessageType().trim().length() > 0) {
			sql = sqlWithMessageType;
			if(hostIdPresent)
			{
			args = new Object[] { qbeComplexLimitAmount.getNetwork(),
					qbeComplexLimitAmount.getCurrency(),
					qbeComplexLimitAmount.getMessageType(),
					qbeComplexLimitAmount.getAmount(),
					qbeComplexLimitAmount.getAmount(),
					qbeComplexLimitAmount.getHostID()};
			}else{
				args = new Object[] { qbeComplexLimitAmount.getNetwork(),
						qbeComplexLimitAmount.getCurrency(),
						qbeComplexLimitAmount.getMessageType(),
						qbeComplexLimitAmount.getAmount(),
						qbeComplexLimitAmount.getAmount()};
			
			}
		} else {
			sql = sqlWithOutMessageType;
			if(hostIdPresent)
			{
			args = new Object[] { qbeComplexLimitAmount.getNetwork(),
					qbeComplexLimitAmount.getCurrency(),
					qbeComplexLimitAmount.getAmount(),
					qbeComplexLimitAmount.getAmount(),
					qbeComplexLimitAmount.getHostID()};
			}else{
				args = new Object[] { qbeComplexLimitAmount.getNetwork(),
						qbeComplexLimitAmount.getCurrency(),
						qbeComplexLimitAmount.getAmount(),
						qbeComplexLimitAmount.getAmount()};
			
			}
		
		}
 		logger.debug("SQL used for Complex Limit Amount Query "+sql);
		final Collection<LimitAmount> limits = getJdbcTemplate().query(sql,
				args, this);
		return limits;

	 	
	}

	
	@Override
	public LimitAmount mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {
 		// For a null result set, mapRow returns null instead of calling the mapper.
 		if (jdbcResultSet != null) {
			return getDataFromResultSet(jdbcResultSet);
		}
		return null;
	}

	/**
	 * Reads the row the cursor is already on and does not advance it. getLong and getDouble return
	 * 0 for SQL NULL, so a missing LIMITAMOUNT is read as 0.0.
	 */
	private LimitAmount getDataFromResultSet(ResultSet rs) throws SQLException {
		LimitAmount domainObject = null;
		domainObject = new LimitAmount();
		domainObject.setId(rs.getLong("ID"));
		domainObject.setHostID(rs.getString("HOSTID"));
		domainObject.setBusinessEntity(rs.getString("BUSINESSENTITY"));
		domainObject.setCurrency(rs.getString("CURRENCY"));
		domainObject.setLimitType(rs.getString("LIMITTYPE"));
		domainObject.setLimitAmount(rs.getDouble("LIMITAMOUNT"));
		domainObject.setNetwork(rs.getString("NETWORK"));
		domainObject.setMessageType(rs.getString("MESSAGETYPE"));
		domainObject.setLocalInstrumentType(rs
				.getString("LOCALINSTRUMENTTYPE"));
		return domainObject;
	}
}
