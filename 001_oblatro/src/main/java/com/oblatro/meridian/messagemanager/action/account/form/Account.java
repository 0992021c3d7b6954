/*
 * Reads, writes and deletes shadow account rows over JDBC, keeping each account paired with a
 * saved query definition whose criteria match messages by the account's bank BIC and number.
 * persist and delete use the AccountForm and User given to the constructor and open their own
 * connection from the template's data source. read and readAll hand this object to the
 * JdbcTemplate, which calls back extractData for a single row or mapRow for every row. Both
 * callbacks fill a new AccountForm through mapResultSetToObject, which carries the row's QUERYID
 * so that later updates and deletes can reach the linked query definition.
 */
package com.oblatro.meridian.messagemanager.action.account.form;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

@Deprecated
public class Account implements RowMapper, ResultSetExtractor {

    /**
     * Source of every value persist writes; delete and read build their own forms from the
     * database instead.
     */
    private AccountForm accountForm;

    private JdbcTemplate jdbcTemplate;
    
    /**
     * Only its username is used, as the owner of a newly inserted query definition.
     */
    private User user;

    /**
     * QUERYID is bound to the newest query definition id, so this insert has to run after the
     * query definition insert.
     */
    private static final String INSERT_SQL = 
        " INSERT INTO SHADOWACCOUNTS" +
        "(ID,HOLDERNAME,ACCOUNTNUMBER,HOLDINGBANKBIC,QUERYID,ACTUALBALANCE,SHADOWBALANCE,LOWERTHRESHOLD,CURRENCY,UPDATEDATETIME,HOSTID) " +
        "VALUES({SEQ:SEQ_SHADOWACCOUNTS},?,?,?,?,?,?,?,?,?,?)";
        
    private static final String INSERT_QUERY_SQL = 
    	" INSERT INTO QUERYDEFINITIONS" +
    	"(QUERYID,CUSTOMERID,GROUPID,USERNAME,NAME,CATEGORY,ORDERBY,AUTOCOUNT,QUERYCRITERIA) " +
    	"VALUES({SEQ:SEQ_QUERYDEFINITIONS},?,?,?,?,?,?,?,?)";
    
    /**
     * Run right after the query definition insert, to find the id the new account row points to.
     */
    private static final String SELECT_MAX_QUERY_ID_SQL = 
    	" SELECT MAX(QUERYID) FROM QUERYDEFINITIONS";

    private static final String UPDATE_SQL = 
        " UPDATE SHADOWACCOUNTS SET " +
        "HOLDERNAME = ? ," +
        "ACCOUNTNUMBER=? ," +
        "HOLDINGBANKBIC=?," +
        "ACTUALBALANCE =?," +
        "SHADOWBALANCE=?," +
        "LOWERTHRESHOLD=?," +
        "CURRENCY =?," +
        "UPDATEDATETIME=?," +
        "HOSTID=?" +
        " WHERE ID=?";
        
    private static final String UPDATE_QUERY_SQL = 
    	" UPDATE QUERYDEFINITIONS SET " +
        "QUERYCRITERIA = ? " +
        " WHERE QUERYID=?";

    private static final String SELECT_SQL = " SELECT * FROM SHADOWACCOUNTS WHERE ID=?";
        
    private static final String DELETE_QUERY_SQL = " DELETE FROM QUERYDEFINITIONS WHERE QUERYID=? ";

    private static final String DELETE_SQL = " DELETE FROM SHADOWACCOUNTS WHERE ID=? ";

    private static final String SELECT_ALL_SQL = "SELECT * FROM SHADOWACCOUNTS";

    public Account(AccountForm accountForm, JdbcTemplate jdbcTemplate, User user) {
        this.accountForm = accountForm;
        this.jdbcTemplate = jdbcTemplate;
        this.user = user;
    }

    /**
     * Inserts a new record if account id is not set else an existing 
     * record will be updated
     */
    public void persist() throws SQLException, ValidationException {
    	Connection conn = null;
    	PreparedStatement ps = null;
    	PreparedStatement psq = null;

		// the new rows' ids come from the sequences in the database vendor's syntax
		String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
		String insertQuerySql = SqlSequence.translateSql(INSERT_QUERY_SQL, vendor);
		try {
			conn = jdbcTemplate.getDataSource().getConnection();
    		
			psq = conn.prepareStatement(insertQuerySql);
		
			// A positive account id means the row exists, so the account row and its query's
			// criteria are both rewritten in place. Zero or a negative id takes the insert path,
			// which creates the query definition first so that its id can be stored on the new
			// account.
			if (accountForm.getAccountId() > 0) {
				ps = conn.prepareStatement(UPDATE_SQL);

				ps.setString(1, accountForm.getAccountName());
				ps.setString(2, accountForm.getAccountNumber());
			
				ps.setString(3, accountForm.getAccountHoldingBanksBIC());
				ps.setBigDecimal(4, accountForm.getAccountActualBalanceAsBD());
				ps.setBigDecimal(5, accountForm.getAccountShadowBalanceAsBD());
				ps.setBigDecimal(6, accountForm.getAccountLowerThresholdAsBD());
				ps.setString(7, accountForm.getCurrency());
				// UPDATEDATETIME is always the time of this call, never a value from the form.
				ps.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));
				ps.setString(9, accountForm.getAccountHostId());
				ps.setInt(10, accountForm.getAccountId());

				psq = conn.prepareStatement(UPDATE_QUERY_SQL);
			
				// Criteria read all(prompt(destinationAddress == "<BIC>"), prompt(nostroAccount ==
				// "<number>")); for BIC ABCDGB2L and number 123 that is
				// all(prompt(destinationAddress == "ABCDGB2L"), prompt(nostroAccount == "123")).
				// The insert path builds the same string, so the two must change together.
				String accountCriteria ="all(prompt(destinationAddress == " + 
					"\"" + accountForm.getAccountHoldingBanksBIC() + "\"" + "), prompt(nostroAccount == " + 
					"\"" + accountForm.getAccountNumber() + "\"" + "))";
			
				psq.setString(1, accountCriteria);
				// The query id comes from the form, so the form must carry the QUERYID that was
				// read with the account.
				psq.setInt(2, accountForm.getQueryId());

				// Only the query definition is updated here; the account update runs after the
				// branch, at the same ps.execute() as the insert.
				psq.execute();
			} else {	
				// Inserts the query definition through the template rather than through conn:
				// customer and group are 1, the name is the account name plus " Messages", the
				// category is G, the ordering is A_valueDate and autocount is 1, with an explicit
				// SQL type for each of the eight values.
				jdbcTemplate.update(insertQuerySql, new Object[] {
					new Integer(1),
					new Integer(1),
					this.user.getUsername(),
					accountForm.getAccountName() + " Messages",
					"G",
					"A_valueDate",
					new Integer(1),
					"all(prompt(destinationAddress == " + 
							"\"" + accountForm.getAccountHoldingBanksBIC() + "\"" + "), prompt(nostroAccount == " + 
							"\"" + accountForm.getAccountNumber() + "\"" + "))"
					}, new int[] {Types.INTEGER,
								  Types.INTEGER,
								  Types.VARCHAR,
								  Types.VARCHAR,
								  Types.VARCHAR,
								  Types.VARCHAR,
								  Types.INTEGER,
								  Types.VARCHAR
							});
				
				ps = conn.prepareStatement(SqlSequence.translateSql(INSERT_SQL, vendor));

				ps.setString(1, accountForm.getAccountName());
				ps.setString(2, accountForm.getAccountNumber());
			
				ps.setString(3, accountForm.getAccountHoldingBanksBIC());
				// MAX(QUERYID) is taken as the id of the definition just inserted, which links the
				// account to it.
				ps.setInt(4, JdbcTemplateUtils.queryForInt(jdbcTemplate, SELECT_MAX_QUERY_ID_SQL));				
				ps.setBigDecimal(5, accountForm.getAccountActualBalanceAsBD());
				ps.setBigDecimal(6, accountForm.getAccountShadowBalanceAsBD());
				ps.setBigDecimal(7, accountForm.getAccountLowerThresholdAsBD());
				ps.setString(8, accountForm.getCurrency());
				ps.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
				ps.setString(10, accountForm.getAccountHostId());
			}

			// Runs whichever account statement the branch prepared.
			ps.execute();
		} finally {
			if (ps != null)
				ps.close();
			if (psq != null)
				psq.close();
			if (conn != null)
				conn.close();
		}
    }

    /**
     * Deletes an existing record
     */
    public boolean delete(int id) throws SQLException {
    	Connection conn = null;
    	PreparedStatement deleteQueryStmt = null;
        PreparedStatement deleteStmt = null;
        
        try {
			conn = jdbcTemplate.getDataSource().getConnection();
			// The account is read first because its QUERYID names the query definition that is
			// removed along with it.
			AccountForm accountForm = read(id);

			// The query definition is deleted first and the account row second, each as its own
			// statement on this connection.
			deleteQueryStmt = conn.prepareStatement(DELETE_QUERY_SQL);
			deleteQueryStmt.setInt(1, accountForm.getQueryId());
			deleteQueryStmt.execute();
			
			deleteStmt = conn.prepareStatement(DELETE_SQL);
			deleteStmt.setInt(1, id);
			boolean deleted = deleteStmt.execute();

			return deleted;
		} finally {
			if (deleteQueryStmt != null)
				deleteQueryStmt.close();
			if (deleteStmt != null)
				deleteStmt.close();
			if (conn != null)
				conn.close();
		}
    }

    /**
     * Reads in data from database for an account
     * 
     */
    public AccountForm read(int id) throws SQLException {
        // The id is bound as a Long. Because this object serves as the extractor, only the first
        // matching row is mapped, and null comes back when no row matches.
        return (AccountForm) jdbcTemplate.query(SELECT_SQL, new Object[] { new Long(id) }, (ResultSetExtractor) this);
    }

    /**
     * Reads in data from database for all accounts
     */
    public List readAll() throws SQLException {
        // Each row goes through mapRow, giving a list of AccountForm objects that is empty when
        // the table has no rows.
        return (List) jdbcTemplate.query(SELECT_ALL_SQL, (RowMapper) this);
    }

    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        if (rs != null) {
            return mapResultSetToObject(rs);
        } else {
            return null;
        }
    }

    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
        if (rs != null) {
            // Advances once, to the first row; any further rows are ignored.
            boolean dataPresent = rs.next();
            if (dataPresent) {
                return mapResultSetToObject(rs);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    
    private AccountForm mapResultSetToObject(ResultSet rs) throws SQLException {
        AccountForm accountForm = new AccountForm();
        // ID is read as a long and narrowed to int to fit AccountForm.
        accountForm.setAccountId((int) rs.getLong("ID"));
        accountForm.setAccountName(rs.getString("HOLDERNAME"));
        accountForm.setAccountNumber(rs.getString("ACCOUNTNUMBER"));
        accountForm.setQueryId(rs.getInt("QUERYID"));

        accountForm.setAccountActualBalanceFromBD(rs.getBigDecimal("ACTUALBALANCE"));
        accountForm.setAccountShadowBalanceFromBD(rs.getBigDecimal("SHADOWBALANCE"));
        accountForm.setAccountLowerThresholdFromBD(rs.getBigDecimal("LOWERTHRESHOLD"));
        accountForm.setAccountHoldingBanksBIC(rs.getString("HOLDINGBANKBIC"));
        accountForm.setCurrency(rs.getString("CURRENCY"));
        accountForm.setAccountHostId(rs.getString("HOSTID"));
        return accountForm;
    }

    public void delete(long id) {
        try {
            // Targets the ACCOUNTS table, not SHADOWACCOUNTS, and touches no query definition; any
            // exception is rethrown as a RuntimeException.
            jdbcTemplate.update("DELETE FROM ACCOUNTS WHERE ID=?", new Object[] { new Long(id) });
        } catch (Exception e) {
            throw new RuntimeException("Exception occured while finding BatchFile data from database ");

        }
    }
}
