/*
 * Reads and writes rows of the PAYMENTSUBTYPE table through Spring's JdbcTemplate and maps each
 * row to a PaymentSubtype. The class is its own ResultSetExtractor and RowMapper: find passes
 * itself as a RowMapper to get one object per row, and read passes itself as an extractor to get
 * at most one object. Both paths build the object in mapResultSetToObject. add rewrites its insert
 * for the configured database vendor and copies the generated id back onto the object it was
 * given.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentSubtype;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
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
public class PaymentSubtypeDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger
			.getLogger(PaymentSubtypeDA.class);

	/**
	 * mapResultSetToObject reads these same three columns by name, so a column added here must
	 * also be mapped there.
	 */
	private static final String BASIC_SQL = "SELECT PAYMENTSUBTYPEID,PAYMENTSUBTYPECODE,DESCRIPTION FROM PAYMENTSUBTYPE";
	
	private static final String UPDATE_SQL;

	static {
		// The placeholders are bound in the order code, description, id, and update's argument
		// array follows that order.
		String sql = "UPDATE PAYMENTSUBTYPE SET ";
		sql += " PAYMENTSUBTYPECODE=?,";
		sql += " DESCRIPTION=?";
		sql += " WHERE PAYMENTSUBTYPEID=?";
		UPDATE_SQL = sql;
	}
	/**
	 * SqlSequence.translateSql rewrites the {COL:...} and {SEQ:...} markers for the current vendor
	 * before use, so only the code and description are bound as parameters.
	 */
	private static final String ADD_SQL = "INSERT INTO PAYMENTSUBTYPE ({COL:PAYMENTSUBTYPEID},PAYMENTSUBTYPECODE,DESCRIPTION) VALUES ({SEQ:PAYMENTSUBTYPE},?,?)";
	/**
	 * Deletion is keyed on the code rather than the id, so every row carrying that code is
	 * removed.
	 */
	private static final String DELETE_SQL = "DELETE FROM PAYMENTSUBTYPE WHERE PAYMENTSUBTYPECODE=?";

	public List<PaymentSubtype> find(QBEPaymentSubtype qbe) {
		StringBuilder sqlBuffer = new StringBuilder();
		sqlBuffer.append(BASIC_SQL);

		String sql = sqlBuffer.toString();
		logger.debug("SQL is: " + sql);

		// The cast selects the row-mapping query overload, giving one PaymentSubtype per row; an
		// empty table yields an empty list.
		List<PaymentSubtype> oList = getJdbcTemplate().query(sql, (RowMapper) this);
		return oList;
	}

	@Override
	public DomainObject read(QueryByExample qbe) {
		QBEPaymentSubtype qbePaymentSubtype = (QBEPaymentSubtype) qbe;
		// Only the column is upper-cased, so a stored code of "card" matches only when the
		// example's code is "CARD".
		String sql = "SELECT PAYMENTSUBTYPEID,PAYMENTSUBTYPECODE,DESCRIPTION FROM PAYMENTSUBTYPE WHERE UPPER(PAYMENTSUBTYPECODE) = ?";
		DomainObject o = (DomainObject) getJdbcTemplate().query(sql,
				new Object[] { qbePaymentSubtype.getPaymentSubtypeCode() },
				(ResultSetExtractor) this);
		return o;
	}

	@Override
	public Object extractData(ResultSet jdbcResultSet)
			throws SQLException, DataAccessException {
		boolean dataPresent;
		// The cursor is advanced once, so only the first matching row is mapped; no rows gives
		// null.
		dataPresent = jdbcResultSet.next();
		PaymentSubtype domainObject = null;
		if (dataPresent) {
			domainObject = (PaymentSubtype) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		PaymentSubtype domainObject = new PaymentSubtype();
		// getLong returns 0 when the column is SQL NULL.
		domainObject.setPaymentSubtypeId(jdbcResultSet
				.getLong("PAYMENTSUBTYPEID"));
		domainObject.setPaymentSubtypeCode(jdbcResultSet
				.getString("PAYMENTSUBTYPECODE"));

		domainObject.setDescription(jdbcResultSet.getString("DESCRIPTION"));

		return domainObject;
	}

	@Override
	public long add(DomainObject domainObject) {
		PaymentSubtype newDomainObject = (PaymentSubtype) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = { newDomainObject.getPaymentSubtypeCode(),
				newDomainObject.getDescription() };
		int[] type = new int[args.length];
		// Integer.MIN_VALUE marks every parameter type as unknown
		Arrays.fill(type, Integer.MIN_VALUE);
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// The driver is asked to return the generated PAYMENTSUBTYPEID so the new id can be read
		// without a second query.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory
				.setGeneratedKeysColumnNames(new String[] { "PAYMENTSUBTYPEID" });
		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(
				preparedStatementCreatorFactory
						.newPreparedStatementCreator(args), keyHolder);
		// getKey takes the single generated key filled in by the update above.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;
	}

	@Override
	public int update(DomainObject domainObject) {
		PaymentSubtype newDomainObject = (PaymentSubtype) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = { newDomainObject.getPaymentSubtypeCode(),
				newDomainObject.getDescription(),
				newDomainObject.getPaymentSubtypeId() };
		jdbcTemplate.update(UPDATE_SQL, args);
		// Returns 0 whatever number of rows the statement changed.
		return 0;
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = { ((PaymentSubtype) domainObject)
				.getPaymentSubtypeCode() };
		jdbcTemplate.update(DELETE_SQL, args);
		// Returns true whether or not any row matched the code.
		return true;
	}
}
