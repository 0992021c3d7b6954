/*
 * Reads and writes rows of DEFAULT_SETTLEMENT_ACCOUNT through Spring's JdbcTemplate and maps each
 * row to a DefaultSettlementAccount. The class acts as its own RowMapper for the list queries and
 * as its own ResultSetExtractor for the single-row read. Both paths share mapResultSetToObject, so
 * the columns in BASIC_SQL and the names read there must stay in step. Inserts take their ID from
 * a sequence and write the generated key back onto the passed object, while updates and deletes
 * match on ID.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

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

@Repository
public class DefaultSettlementAccountDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(DefaultSettlementAccountDA.class);

	/**
	 * Shared SELECT prefix that callers extend with a WHERE clause. Every column named here is
	 * read by name in mapResultSetToObject, so dropping one makes that mapping throw SQLException.
	 */
	private static final String BASIC_SQL = "SELECT "
			+"ID,"
			+"DIRECTION,CURRENCY,NETWORK,MESSAGE_TYPE,CORRESPONDENT_ID,BUSINESS_CATEGORY,HOSTID, "
			+"PAYMENT_SUBTYPE, "
			+"SETTLEMENTACCOUNTID"
			+" FROM DEFAULT_SETTLEMENT_ACCOUNT";
	
	/**
	 * Nine SET placeholders come first and the ID comes last in the WHERE clause. update binds its
	 * array in exactly this order, so reordering either side writes values into the wrong columns.
	 */
	private static final String UPDATE_SQL;
	static {
		String sql = "UPDATE DEFAULT_SETTLEMENT_ACCOUNT SET ";
		sql = sql + " DIRECTION=?,";
		sql = sql + " CURRENCY=?,";
		sql = sql + " NETWORK=?,";
		sql = sql + " MESSAGE_TYPE=?,";
		sql = sql + " CORRESPONDENT_ID=?,";
		sql = sql + " BUSINESS_CATEGORY=?,";
		sql = sql + " HOSTID=?,";
		sql = sql + " PAYMENT_SUBTYPE=?,";
		sql = sql + " SETTLEMENTACCOUNTID=?";
		sql = sql + " WHERE ID=?";

		UPDATE_SQL = sql;
	}

	/**
	 * ID is not bound as a parameter. The {COL:ID} and {SEQ:...} markers go through
	 * SqlSequence.translateSql in add, which leaves nine ? placeholders for the nine fields add
	 * binds.
	 */
	private static final String ADD_SQL = "INSERT INTO DEFAULT_SETTLEMENT_ACCOUNT ({COL:ID},DIRECTION,CURRENCY,NETWORK,MESSAGE_TYPE,CORRESPONDENT_ID,BUSINESS_CATEGORY,HOSTID, PAYMENT_SUBTYPE, SETTLEMENTACCOUNTID) VALUES (" +
			"{SEQ:SEQ_DEFAULT_SETTLEMENT_ACCOUNT},?,?,?,?,?,?,?,?,?" +
			")";
	
	private static final String DELETE_SQL = "DELETE FROM DEFAULT_SETTLEMENT_ACCOUNT WHERE ID=?";


	/*
	 * QBEDefaultSettlementAccount - QueryByExample object to find all records.
	 */
	public Collection<DefaultSettlementAccount> find(QBEDefaultSettlementAccount qbe) {

		String sql = BASIC_SQL;

		logger.debug("SQL is: "+sql);

		Object args[] = null;

		// No filter and no arguments, so every row of the table is selected and each one passes
		// through mapRow.
		Collection<DefaultSettlementAccount> oList = getJdbcTemplate().query(sql,args, (RowMapper) this);

		return oList;

	}

	/*
	 * QBEDefaultSettlementAccountCurrencyAndDirection - QueryByExample object to find the records for a currency.
	 */
	public Collection<DefaultSettlementAccount> find(QBEDefaultSettlementAccountCurrencyAndDirection qbe) {

		// Filters on CURRENCY alone, bound from the qbe's currency. An empty collection comes back
		// when nothing matches.
		String sql = BASIC_SQL+" WHERE CURRENCY = ?";
		logger.debug("SQL is: "+sql);

		Object args[] = new Object[] {qbe.getCurrency()};
		
		Collection <DefaultSettlementAccount> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);

		return oList;
	}

	public DomainObject read(QBEDefaultSettlementAccount qbe) {
		
		String sql = BASIC_SQL+" WHERE ID = ?";
		logger.debug("SQL is: "+sql);

		Object arg[] = new Object[] {qbe.getId()};

		// Passing this as a ResultSetExtractor hands the whole result to extractData, which yields
		// null when no row has the ID.
		return (DomainObject) getJdbcTemplate().query(sql, arg, (ResultSetExtractor) this);
	}

	/**
	 * JdbcTemplate calls this once per row with the cursor already on that row, so it must not
	 * call next() itself.
	 */
	public Object mapRow(ResultSet jdbcResultSet, int rowIndex) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}

		return null;
	}
	
	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// Only the first row is mapped, and any further rows with the same ID are ignored.
		boolean dataPresent = jdbcResultSet.next();
		DefaultSettlementAccount domainObject = null;

		if (dataPresent) {
			domainObject = (DefaultSettlementAccount) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {

		DefaultSettlementAccount domainObject = new DefaultSettlementAccount();

		// getLong turns a SQL NULL ID into 0, while the string columns stay null when NULL.
		domainObject.setId(jdbcResultSet.getLong   ("ID"));
		domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
		domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		domainObject.setMessageType(jdbcResultSet.getString("MESSAGE_TYPE"));
		domainObject.setCorrespondentId(jdbcResultSet.getString("CORRESPONDENT_ID"));
		domainObject.setBusinessCategory(jdbcResultSet.getString("BUSINESS_CATEGORY"));
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));		
		domainObject.setPaymentSubtype(jdbcResultSet.getString("PAYMENT_SUBTYPE"));
		domainObject.setSettlementAccountId(jdbcResultSet.getString("SETTLEMENTACCOUNTID"));
		
		return domainObject;
	}

	public long add(DomainObject domainObject) {
		DefaultSettlementAccount newDomainObject = (DefaultSettlementAccount) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// The order matches the nine ? placeholders that follow the sequence value in ADD_SQL. ID
		// is absent because the sequence supplies it.
		Object args[] = new Object[] {
				((DefaultSettlementAccount)newDomainObject).getDirection(),
				((DefaultSettlementAccount)newDomainObject).getCurrency(),
				((DefaultSettlementAccount)newDomainObject).getNetwork(),
				((DefaultSettlementAccount)newDomainObject).getMessageType(),
				((DefaultSettlementAccount)newDomainObject).getCorrespondentId(),
				((DefaultSettlementAccount)newDomainObject).getBusinessCategory(),
				((DefaultSettlementAccount)newDomainObject).getHostid(),
				((DefaultSettlementAccount)newDomainObject).getPaymentSubtype(),
				((DefaultSettlementAccount)newDomainObject).getSettlementAccountId()
		};

		// Parameter types left unknown so the driver determines them
		int[] type= new int[args.length]; 
		// Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN marker. Filling one entry per
		// argument keeps the type array the same length as args.
		Arrays.fill(type,Integer.MIN_VALUE);




		String sql = SqlSequence.translateSql(ADD_SQL,getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
		// Requesting the ID column as a generated key lets the driver return the value the insert
		// used, without a second query.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] {"ID"});

		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// getKey expects exactly one generated key. The value is also set on the passed object, so
		// the caller sees its new ID.
		long newId = keyHolder.getKey().longValue();

		((DefaultSettlementAccount)newDomainObject).setId(newId);

		return newId;
	}

	public int update(DomainObject domainObject) {
	
		DefaultSettlementAccount newDomainObject = (DefaultSettlementAccount) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// ID goes last because it fills the WHERE placeholder in UPDATE_SQL, and the first nine
		// follow the SET order.
		Object args[] = new Object[] {
				((DefaultSettlementAccount)newDomainObject).getDirection(),
				((DefaultSettlementAccount)newDomainObject).getCurrency(),
				((DefaultSettlementAccount)newDomainObject).getNetwork(),
				((DefaultSettlementAccount)newDomainObject).getMessageType(),
				((DefaultSettlementAccount)newDomainObject).getCorrespondentId(),
				((DefaultSettlementAccount)newDomainObject).getBusinessCategory(),
				((DefaultSettlementAccount)newDomainObject).getHostid(),
				((DefaultSettlementAccount)newDomainObject).getPaymentSubtype(),
				((DefaultSettlementAccount)newDomainObject).getSettlementAccountId(),
				((DefaultSettlementAccount)newDomainObject).getId()
		};

		jdbcTemplate.update(	UPDATE_SQL, args);
		
		// TODO Define this - this may need to be the number of updated records.
		return (0);
	}

	public boolean delete(long identifier) {

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// Deletes by primary key. When no row matches, no error is raised and the method still
		// returns true.
		jdbcTemplate.update(DELETE_SQL, new Object[]{Long.valueOf(identifier)});

		// TODO Define this - this may depend on the return from the update.
		return true;
	}
	
	public boolean delete(DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// Same statement as delete(long), but keyed on the object's own ID. The argument must be a
		// DefaultSettlementAccount or the cast throws ClassCastException.
		Object args[] = new Object[] {
				((DefaultSettlementAccount)domainObject).getId()
		};

		jdbcTemplate.update(DELETE_SQL, args);

		return true;
	}

}
