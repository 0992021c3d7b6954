/*
 * Reads and writes SETTLEMENTACCOUNT rows through the JdbcTemplate from AbstractDataAccess. The
 * class acts as its own RowMapper and ResultSetExtractor, so every query ends in
 * mapResultSetToObject. Lookups append one WHERE clause to BASIC_SQL and bind a single value from
 * a query-by-example object. add and update bind SettlementAccount getters in the column order of
 * their SQL constants. Rows are written by SETTLEMENTACCOUNTID but deleted by the ID column, which
 * mapping reads into setId.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SettlementAccountDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {
	private static final String BASIC_SQL = "SELECT * FROM SETTLEMENTACCOUNT";

	private static final String ADD_SQL = "INSERT INTO SETTLEMENTACCOUNT " +
			"(SETTLEMENTACCOUNTID,SETTLEMENTACCOUNTDESCRIPTION,CURRENCY," +
			"BALANCEAMOUNT,CREDITAMOUNT,DEBITAMOUNT," +
			"RESERVEAMOUNT,SETTLEMENTACCOUNTNUMBER) " +
			"VALUES (?,?,?,?,?,?,?,?)";

	/**
	 * SETTLEMENTACCOUNTID is the WHERE value, so update puts that getter last in its argument
	 * array, unlike add.
	 */
	private static final String UPDATE_SQL = "UPDATE SETTLEMENTACCOUNT SET " +
			"SETTLEMENTACCOUNTDESCRIPTION=?,CURRENCY=?,BALANCEAMOUNT=?," +
			"CREDITAMOUNT=?,DEBITAMOUNT=?,RESERVEAMOUNT=?," +
			"SETTLEMENTACCOUNTNUMBER=? WHERE SETTLEMENTACCOUNTID = ?";

	private static final String DELETE_SQL = "DELETE FROM SETTLEMENTACCOUNT" +
			" WHERE ID = ?";

	private static final String WHERE_SETTLEMENTACCOUNTID = " WHERE " +
			"SETTLEMENTACCOUNTID = ?";

	private static final String WHERE_CURRENCY = " WHERE CURRENCY = ?";

	/**
	 * A currency with no matching rows gives an empty collection from JdbcTemplate.query, not
	 * null.
	 */
	public Collection<SettlementAccount> find(QBESettlementAccountByCurrency qbe)
	{
		String sql = BASIC_SQL+WHERE_CURRENCY;
		Object[] args = { qbe.getCurrency() };

		// The cast picks the query overload that maps each row. Because this class is also a
		// ResultSetExtractor, passing this uncast would match both overloads.
		return (Collection<SettlementAccount>)getJdbcTemplate().query(sql,args,(RowMapper)this);
	}

	/**
	 * Runs the same query as the find overload below and keeps only the first mapped row,
	 * returning null when none match.
	 */
	public DomainObject read(QBESettlementAccountBySettlementAccountId qbe)
	{
		String sql = BASIC_SQL+WHERE_SETTLEMENTACCOUNTID;
		Object[] args = { qbe.getSettlementAccountId() };
		Collection<SettlementAccount> oList = (Collection<SettlementAccount>)getJdbcTemplate().query(sql,args,(RowMapper)this);
		if ((oList!=null) && (!oList.isEmpty()))
			return((DomainObject)((List)oList).get(0));
		else
			return null;
	}

	public DomainObject find(QBESettlementAccountBySettlementAccountId qbe)
	{
		String sql = BASIC_SQL+WHERE_SETTLEMENTACCOUNTID;
		Object[] args = { qbe.getSettlementAccountId() };
		Collection<SettlementAccount> oList = (Collection<SettlementAccount>)getJdbcTemplate().query(sql,args,(RowMapper)this);
		if ((oList!=null) && (!oList.isEmpty()))
			return((DomainObject)((List)oList).get(0));
		else
			return null;
	}

	// Begin - RowMapper Implementation

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException
	{
		Object domainObject = null;

		// JdbcTemplate calls this once per row with the cursor already on that row, so no next()
		// call is made here.
		if (jdbcResultSet != null)
			domainObject = mapResultSetToObject(jdbcResultSet);

		return domainObject;
	}

	// End - RowMapper Implementation

	// Begin - ResultSetExtractor Implementation

	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,	DataAccessException
	{
		// An extractor gets the cursor before the first row, so one next() call is needed. Only
		// that row is mapped, and an empty result gives null.
		boolean dataPresent = jdbcResultSet.next();
		SettlementAccount domainObject = null;

		if (dataPresent)
		{
			domainObject = (SettlementAccount)mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException
	{
		SettlementAccount domainObject = new SettlementAccount();

		// getLong and getDouble return 0 for SQL NULL, so a null ID or amount column becomes 0 on
		// the domain object.
		domainObject.setId(Long.valueOf(jdbcResultSet.getLong("ID")));
		domainObject.setSettlementAccountId(jdbcResultSet.getString("SETTLEMENTACCOUNTID"));
		domainObject.setSettlementAccountDescription(jdbcResultSet.getString("SETTLEMENTACCOUNTDESCRIPTION"));
		domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));
		domainObject.setBalanceAmount(jdbcResultSet.getDouble ("BALANCEAMOUNT"));
		domainObject.setCreditAmount(jdbcResultSet.getDouble ("CREDITAMOUNT"));
		domainObject.setDebitAmount(jdbcResultSet.getDouble ("DEBITAMOUNT"));
		domainObject.setReserveAmount(jdbcResultSet.getDouble ("RESERVEAMOUNT"));
		domainObject.setSettlementAccountNumber(jdbcResultSet.getString("SETTLEMENTACCOUNTNUMBER"));

		return domainObject;
	}

	// End - ResultSetExtractor Implementation

	@Override
	public long add(DomainObject domainObject)
	{
		SettlementAccount newDomainObject = (SettlementAccount) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		Object[] args = {
			newDomainObject.getSettlementAccountId(),
			newDomainObject.getSettlementAccountDescription(),
			newDomainObject.getCurrency(),
			newDomainObject.getBalanceAmount(),
			newDomainObject.getCreditAmount(),
			newDomainObject.getDebitAmount(),
			newDomainObject.getReserveAmount(),
			newDomainObject.getSettlementAccountNumber(),
		};

		// Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so the driver infers each
		// parameter's SQL type from the bound value.
		int[] type = new int[args.length];
		java.util.Arrays.fill(type, Integer.MIN_VALUE);

		// Only the insert passes through SqlSequence.translateSql with the database vendor; update
		// and delete run their SQL as written.
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory =
			new PreparedStatementCreatorFactory(sql, type);

		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args));

		// Always 0, not the new row's ID, which is never read back.
		return 0;
	}

	@Override
	public int update(DomainObject domainObject)
	{
		SettlementAccount newDomainObject = (SettlementAccount) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		Object[] args = {
			newDomainObject.getSettlementAccountDescription(),
			newDomainObject.getCurrency(),
			newDomainObject.getBalanceAmount(),
			newDomainObject.getCreditAmount(),
			newDomainObject.getDebitAmount(),
			newDomainObject.getReserveAmount(),
			newDomainObject.getSettlementAccountNumber(),
			newDomainObject.getSettlementAccountId()
		};

		jdbcTemplate.update(UPDATE_SQL, args);

		// Returns 0 whatever row count update reports, so an unmatched SETTLEMENTACCOUNTID is not
		// signalled to the caller.
		return 0;
	}

	@Override
	public boolean delete(DomainObject domainObject)
	{
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		SettlementAccount newDomainObject = (SettlementAccount) domainObject;
		// The object must carry the ID loaded by mapping, since deletion matches on ID. true is
		// returned even if no row matched.
		Object[] args = { newDomainObject.getId() };

		jdbcTemplate.update(DELETE_SQL, args);

		return true;
	}
}
