/*
 * Reads and writes TRANSFORMATION_MAPPING rows through Spring's JdbcTemplate, converting each row
 * to a TransformationMapping and back. The find overloads build a query from BASIC_SQL plus an
 * optional WHERE clause and map every row through mapRow, while read maps only the first row
 * through extractData; both paths use mapResultSetToObject. add translates the sequence macros in
 * ADD_SQL for the configured database vendor and reads back the generated ID. update and delete
 * bind positional arguments whose order must match the placeholders in their SQL.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.BooleanAdaptatron;

import java.math.BigDecimal;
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
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Implements the raw ResultSetExtractor and RowMapper interfaces so the instance itself is handed
 * to JdbcTemplate, cast to the callback each query needs.
 */
@Repository
public class TransformationMappingDA extends AbstractDataAccess
		implements ResultSetExtractor, RowMapper {
 	private static final Logger logger =
			Logger.getLogger(TransformationMappingDA.class);

 	/**
 	 * Shared column list for every query; the find and read methods append their own WHERE clause,
 	 * and mapResultSetToObject reads these same column names.
 	 */
 	private static final String BASIC_SQL =
 			"SELECT ID,HOSTGROUPID,HOSTID,NETWORK,CURRENCY,AMOUNT," +
 			"DIRECTION,BUSINESS_CATEGORY,SOURCE_MESSAGE_TYPE," +
 			"TARGET_MESSAGE_SYSTEM,TARGET_MESSAGE_TYPE,TARGET_NODE," +
 			"DISCARD_ORIGINAL_MESSAGE,ENABLED,TRANSFORMATION_CLASS," +
 			"XSL_FILE_NAME FROM TRANSFORMATION_MAPPING";

 	/**
 	 * Fifteen SET placeholders followed by the ID in the WHERE clause, so update must pass sixteen
 	 * arguments in exactly this order.
 	 */
 	private static final String UPDATE_SQL =
 		"UPDATE TRANSFORMATION_MAPPING SET " +
 		" HOSTGROUPID=?," +
 		" HOSTID=?," +
 		" NETWORK=?," +
 		" CURRENCY=?," +
 		" AMOUNT=?," +
 		" DIRECTION=?," +
 		" BUSINESS_CATEGORY=?," +
 		" SOURCE_MESSAGE_TYPE=?," +
 		" TARGET_MESSAGE_SYSTEM=?," +
 		" TARGET_MESSAGE_TYPE=?," +
 		" TARGET_NODE=?, " +
 		" DISCARD_ORIGINAL_MESSAGE=?," +
 		" ENABLED=?," +
 		" TRANSFORMATION_CLASS=?," +
 		" XSL_FILE_NAME=? " +
 		" WHERE ID=?";

 	// The {COL:ID} or {SEQ:SEQ_TRANSFORMATION_MAPPING} macros will be
 	// transformed by 'translateSql' later.
 	private static final String ADD_SQL =
 			"INSERT INTO TRANSFORMATION_MAPPING (" +
 			"{COL:ID},HOSTGROUPID,HOSTID,NETWORK," +
 			"CURRENCY,AMOUNT,DIRECTION,BUSINESS_CATEGORY," +
 			"SOURCE_MESSAGE_TYPE,TARGET_MESSAGE_SYSTEM," +
 			"TARGET_MESSAGE_TYPE,TARGET_NODE,DISCARD_ORIGINAL_MESSAGE," +
 			"ENABLED,TRANSFORMATION_CLASS,XSL_FILE_NAME" +
 			") VALUES " +
 			"({SEQ:SEQ_TRANSFORMATION_MAPPING}," +
 			"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

 	/**
 	 * The only placeholder is the ID, used by both delete overloads.
 	 */
 	private static final String DELETE_SQL =
			"DELETE FROM TRANSFORMATION_MAPPING WHERE ID=?";

	public Collection<TransformationMapping> find(
			QBETransformationMapping qbe) {

 		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);
		// BASIC_SQL has no placeholders, so no arguments are bound and every row in the table is
		// returned.
		Object[] args = null;
		Collection<TransformationMapping> oList =
				getJdbcTemplate().query(sql, args, (RowMapper<TransformationMapping>) this);
		return oList;
 	}

	public Collection<TransformationMapping> find(
			QBETransformationMappingByHostGroupId qbe) {

 		String sql = BASIC_SQL;
 		sql += " WHERE HOSTGROUPID = ?";
		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getHostGroupId() };

		Collection<TransformationMapping> oList =
				getJdbcTemplate().query(sql, args, (RowMapper<TransformationMapping>) this);

		return oList;
 	}

	public Collection<TransformationMapping> find(
			QBESelectTransformationMapping qbe) {

 		String sql = BASIC_SQL;
 		sql += " WHERE SOURCE_MESSAGE_TYPE = ? AND ENABLED = ? AND NETWORK = ?";
 		// A host group ID of zero or less drops the host group filter; for example, 7 adds the
 		// clause and a fourth argument, while 0 leaves three.
 		if (qbe.getHostGroupId() > 0)
 			sql = sql + " AND HOSTGROUPID = ?";

 		logger.debug("SQL is: " + sql);
		Object[] args = null;
		// The argument arrays must follow the placeholder order built above: message type,
		// enabled, network, then the host group only when it was added.
		if (qbe.getHostGroupId() > 0) {
			args = new Object[] {
				qbe.getSourceMessageType(),
				qbe.isEnabled(),
				qbe.getNetwork(),
				qbe.getHostGroupId()};
		} else {
			args = new Object[] {
				qbe.getSourceMessageType(),
				qbe.isEnabled(),
				qbe.getNetwork() };
		}

		Collection<TransformationMapping> oList =
				getJdbcTemplate().query(sql, args, (RowMapper<TransformationMapping>) this);

		return oList;
 	}

	public DomainObject read(QBETransformationMapping qbe) {
		String sql = BASIC_SQL + " WHERE ID = ?" ;
		logger.debug("SQL is: " + sql);
		Object[] args = new Object[] { qbe.getId() };

		// extractData yields the first matching row, or null when no row has this ID.
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}


	@Override
	public Object extractData(ResultSet jdbcResultSet)
			throws SQLException, DataAccessException {
		// Only the first row is mapped; any further rows in the result are ignored.
		boolean dataPresent = jdbcResultSet.next();
		TransformationMapping domainObject =  null;
		if ( dataPresent ) {
			domainObject = (TransformationMapping) this.mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		TransformationMapping domainObject = new TransformationMapping();
		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setHostgroupid(jdbcResultSet.getLong("HOSTGROUPID"));
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));

		BigDecimal objAmount = jdbcResultSet.getBigDecimal("AMOUNT");
		if (objAmount != null) {
			// Two decimal places are used when the currency is null or blank; otherwise the digit
			// count comes from CurrencyEx.getDefaultFractionDigits for that code.
			int fractionUnits = 2;
			if (domainObject.getCurrency() != null &&
			domainObject.getCurrency().trim().length() > 0) {
				fractionUnits = CurrencyEx.getDefaultFractionDigits(domainObject.getCurrency());
			}
			// setScale without a rounding mode throws ArithmeticException if the stored amount has
			// more nonzero decimals than the target scale; for example, 12.345 at scale 2 fails,
			// while 12.3 becomes 12.30.
			objAmount = objAmount.setScale(fractionUnits);
			domainObject.setAmount(objAmount);
		}

		domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
		domainObject.setBusinessCategory(jdbcResultSet.getString("BUSINESS_CATEGORY"));
		domainObject.setSourceMessageType(jdbcResultSet.getString("SOURCE_MESSAGE_TYPE"));
		domainObject.setTargetMessageSystem(jdbcResultSet.getString("TARGET_MESSAGE_SYSTEM"));
		domainObject.setTargetMessageType(jdbcResultSet.getString("TARGET_MESSAGE_TYPE"));
		domainObject.setTargetNode(jdbcResultSet.getString("TARGET_NODE"));
		
		// Reads the raw column object rather than getBoolean and leaves the conversion to
		// BooleanAdaptatron.parseBoolean, as for ENABLED below.
		boolean discard =
			BooleanAdaptatron.parseBoolean(
					jdbcResultSet.getObject("DISCARD_ORIGINAL_MESSAGE"));
		domainObject.setDiscardOriginalMessage(discard);

		boolean enabled =
				BooleanAdaptatron.parseBoolean(
						jdbcResultSet.getObject("ENABLED"));
			domainObject.setEnabled(enabled);
		
		domainObject.setTransformationClass(jdbcResultSet.getString("TRANSFORMATION_CLASS"));
		domainObject.setXslFileName(jdbcResultSet.getString("XSL_FILE_NAME"));
		return domainObject;
	}

	@Override
	public long add(DomainObject domainObject) {
		TransformationMapping newDomainObject =(TransformationMapping)domainObject;
		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();

		// Fifteen values in the column order of ADD_SQL; the ID is not bound here because the
		// sequence macro supplies it.
		Object[] args = {  newDomainObject.getHostgroupid(),
						   newDomainObject.getHostid(),
						   newDomainObject.getNetwork(),
						   newDomainObject.getCurrency(),
						   newDomainObject.getAmount(),
						   newDomainObject.getDirection(),
						   newDomainObject.getBusinessCategory(),
						   newDomainObject.getSourceMessageType(),
						   newDomainObject.getTargetMessageSystem(),
						   newDomainObject.getTargetMessageType(),
						   newDomainObject.getTargetNode(),
						   newDomainObject.getDiscardOriginalMessage(),
						   newDomainObject.getEnabled(),
						   newDomainObject.getTransformationClass(),
						   newDomainObject.getXslFileName()  };
		int[] type = new int[args.length];  // Use INTEGER.MIN_VALUE to
		   Arrays.fill(type, Integer.MIN_VALUE); // mean 'not set'

		// The macros must be translated before the factory is built, because the vendor-specific
		// text is what gets prepared.
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory =
				new PreparedStatementCreatorFactory(sql, type);
				// Need to tell Spring that you wish to return the generated key
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
				// The most reliable way is to return the list of key columns from within
				// the INSERT statement, and the names of the columns. But Spring will
				// still usually work if you just know the names of the columns.
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });
		// The holder collects the key the driver returns for the ID column.
		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// getKey expects a single generated key; the new ID is written back into the passed object
		// as well as returned.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;

	}

	@Override
	public int update(DomainObject domainObject) {
		TransformationMapping newDomainObject =(TransformationMapping)domainObject;
		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
 		// Same order as the SET list in UPDATE_SQL, with the ID last to match the WHERE
 		// placeholder.
 		Object[] args = { newDomainObject.getHostgroupid(),
						   newDomainObject.getHostid(),
						   newDomainObject.getNetwork(),
						   newDomainObject.getCurrency(),
						   newDomainObject.getAmount(),
						   newDomainObject.getDirection(),
						   newDomainObject.getBusinessCategory(),
						   newDomainObject.getSourceMessageType(),
						   newDomainObject.getTargetMessageSystem(),
						   newDomainObject.getTargetMessageType(),
						   newDomainObject.getTargetNode(),
						   newDomainObject.getDiscardOriginalMessage(),
						   newDomainObject.getEnabled(),
						   newDomainObject.getTransformationClass(),
						   newDomainObject.getXslFileName(),
						   newDomainObject.getId()  };
		jdbcTemplate.update(UPDATE_SQL, args);
		// The returned count is always 0; the affected-row count from the update call is not
		// passed on.
		return 0;
	}

	@Override
	public boolean delete(long identifier) {
		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
 		jdbcTemplate.update(DELETE_SQL,
   	  		new Object[] {identifier});
   	  	// Returns true whether or not a row with this ID existed, since the affected-row count is
   	  	// not checked.
   	  	return true;
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
 		// Only the object's ID is used; its other fields do not affect which row is deleted.
 		Object[] args = { ((TransformationMapping)domainObject).getId() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}

}
