/*
 * Searches routing rules joined to their routing rule criteria for red button entries and maps
 * each row to a RedButtonCriteria. Every query filters on ROUTINGRULE.REDBUTTONENTRY and
 * RULESTATUS. find then appends one AND clause, with one matching argument, for each QBE field
 * that is set. read applies only the two fixed filters and returns the first row or null. Both
 * paths share mapResultSetToObject, with the class acting as RowMapper for find and as
 * ResultSetExtractor for read.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.RedButtonCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class RedButtonDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	private final Logger								logger				= Logger.getLogger(getClass().getName());
		
	private static final String BASIC_SQL = "SELECT RULEID, ROUTINGRULE.RULENAME, RULESTATUS, RULEDESCRIPTION, " 
		+ "DIRECTION, MESSAGEFORMAT, RULECRITERIANAME, MESSAGETYPE, HOSTID, BUSINESSENTITY, LINEOFBUSINESS, QUEUE, "
		+ "NETWORK, TRN, SENDERADDRESS, DESTINATIONADDRESS, PRIORITY, CURRENCYCODE, AMOUNT, "
		+ "ROUTINGRULECRITERIA.REDBUTTONENTRY FROM ROUTINGRULE";
	private static final String SQL_INNER_JOIN = " INNER JOIN ROUTINGRULECRITERIA ON ROUTINGRULE.RULECRITERIAID = ROUTINGRULECRITERIA.RULECRITERIAID";
	/**
	 * Its two placeholders are always bound first, entry flag then rule status, by both find and
	 * read, before any optional arguments.
	 */
	private static final String SQL_WHERE = " WHERE ROUTINGRULE.REDBUTTONENTRY = ? AND RULESTATUS = ?";
	private static final String AND_MESSAGETYPE = " AND MESSAGETYPE = ?";
	private static final String AND_HOSID = " AND HOSTID = ?";
	private static final String AND_BUSINESSENTITY = " AND BUSINESSENTITY = ?";
	private static final String AND_LINEOFBUSINESS = " AND LINEOFBUSINESS = ?";
	private static final String AND_QUEUE = " AND QUEUE = ?";
	private static final String AND_NETWORK = " AND NETWORK = ?";
	private static final String AND_TRN = " AND TRN = ?";
	private static final String AND_SENDERADDRESS = " AND SENDERADDRESS = ?";
	private static final String AND_DESTINATIONADDRESS =" AND DESTINATIONADDRESS = ?";
	private static final String AND_PRIORITY = " AND PRIORITY = ?";
	private static final String AND_CURRENCYCODE = " AND CURRENCYCODE = ?";
	/**
	 * Unlike the other optional filters, this is a lower bound, so rows with larger amounts also
	 * match.
	 */
	private static final String AND_AMOUNT = " AND AMOUNT >= ?";
	private static final String AND_DIRECTION = " AND DIRECTION = ?";

	public RedButtonDA() {
		super();		
	}

	@SuppressWarnings("unchecked")
	public Collection<RedButtonCriteria> find(QBERedButtonCriteria qbe) {
		StringBuffer sql = new StringBuffer();
		sql.append(BASIC_SQL).append(SQL_INNER_JOIN).append(SQL_WHERE);
		
		// argsList must stay in step with the placeholders appended to sql, so each branch below
		// appends its clause and adds its argument together. Example: entry E, status S, message
		// type MT103 and amount 500, all else blank, gives "... AND MESSAGETYPE = ? AND AMOUNT >=
		// ?" with args [E, S, MT103, 500].
		List<Object> argsList = new ArrayList<Object>();
		argsList.add(qbe.getRedButtonEntry());
		argsList.add(qbe.getRuleStatus());
		
		// A field is skipped when Text.isBlank reports it blank, so the column stays unfiltered.
		if (!Text.isBlank(qbe.getMessageType())) {
			sql.append(AND_MESSAGETYPE);
			argsList.add(qbe.getMessageType());
		}
		if (!Text.isBlank(qbe.getHostId())) {
			sql.append(AND_HOSID);
			argsList.add(qbe.getHostId());
		}
		if (!Text.isBlank(qbe.getBusinessEntity())) {
			sql.append(AND_BUSINESSENTITY);
			argsList.add(qbe.getBusinessEntity());
		}
		if (!Text.isBlank(qbe.getLineOfBusiness())) {
			sql.append(AND_LINEOFBUSINESS);
			argsList.add(qbe.getLineOfBusiness());
		}
		if (!Text.isBlank(qbe.getQueue())) {
			sql.append(AND_QUEUE);
			argsList.add(qbe.getQueue());
		}

		if (!Text.isBlank(qbe.getNetwork())) {
			sql.append(AND_NETWORK);
			argsList.add(qbe.getNetwork());
		}
		if (!Text.isBlank(qbe.getTrn())) {
			sql.append(AND_TRN);
			argsList.add(qbe.getTrn());
		}
		if (!Text.isBlank(qbe.getSenderAddress())) {
			sql.append(AND_SENDERADDRESS);
			argsList.add(qbe.getSenderAddress());
		}
		if (!Text.isBlank(qbe.getDestinationAddress())) {
			sql.append(AND_DESTINATIONADDRESS);
			argsList.add(qbe.getDestinationAddress());
		}
		if (!Text.isBlank(qbe.getPriority())) {
			sql.append(AND_PRIORITY);
			argsList.add(qbe.getPriority());
		}

		if (!Text.isBlank(qbe.getCurrencyCode())) {
			sql.append(AND_CURRENCYCODE);
			argsList.add(qbe.getCurrencyCode());
		}
		// Null, zero and negative amounts add no filter. The test goes through doubleValue, but
		// the BigDecimal itself is what gets bound.
		if (qbe.getAmount() != null && qbe.getAmount().doubleValue() > 0) {
			sql.append(AND_AMOUNT);
			argsList.add(qbe.getAmount());
		}		
		// Direction is inherited from the parent QBE class and is appended last, after the amount
		// clause.
		if (!Text.isBlank(qbe.getDirection())) {
			sql.append(AND_DIRECTION);
			argsList.add(qbe.getDirection());
		}
		
		logger.debug("SQL is: " + sql);

		Object[] args = argsList.toArray();
		
		// Casting to RowMapper makes JdbcTemplate call mapRow once per matching row.
		Collection<RedButtonCriteria> oList = getJdbcTemplate().query(sql.toString(), args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(QBERedButtonCriteria qbe) {

		String sql = BASIC_SQL + SQL_INNER_JOIN + SQL_WHERE;
		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getRedButtonEntry(),
				qbe.getRuleStatus()};

		// Casting to ResultSetExtractor hands the result to extractData, which yields only the
		// first matching row. Optional QBE fields set on qbe are not applied here.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}
	
	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {

		// The extractor advances the cursor itself. Null comes back when nothing matched, and rows
		// after the first are ignored.
		boolean dataPresent = jdbcResultSet.next();
		RedButtonCriteria domainObject = null;

		if (dataPresent) {
			domainObject = (RedButtonCriteria) mapResultSetToObject(jdbcResultSet);
		}

		return (Object) domainObject;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		if (jdbcResultSet != null) {
			RedButtonCriteria domainObject = new RedButtonCriteria();
		     
		    // Columns are read by label from the joined result. A SQL NULL comes back as null from
		    // getString and getBigDecimal and is stored as is.
		    String currency = jdbcResultSet.getString("CURRENCYCODE");
		    
		    domainObject.setCurrencyCode(currency);
	        domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
	        domainObject.setAmount(jdbcResultSet.getBigDecimal("AMOUNT"));
	        domainObject.setBusinessEntity(jdbcResultSet.getString("BUSINESSENTITY"));
	        domainObject.setCriteriaName(jdbcResultSet.getString("RULECRITERIANAME"));
	        domainObject.setDestinationAddress(jdbcResultSet.getString("DESTINATIONADDRESS"));
	        domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
	        domainObject.setLineOfBusiness(jdbcResultSet.getString("LINEOFBUSINESS"));
	        domainObject.setMessageType(jdbcResultSet.getString("MESSAGETYPE"));
	        domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
	        domainObject.setPriority(jdbcResultSet.getString("PRIORITY"));
	        domainObject.setQueue(jdbcResultSet.getString("QUEUE"));
	        domainObject.setSenderAddress(jdbcResultSet.getString("SENDERADDRESS"));
	        domainObject.setTrn(jdbcResultSet.getString("TRN"));
		    
		    return domainObject;
		}
		return null;
	}

}
