package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QBEById;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ShadowAccountDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
    /**
     * Update a single shadow account, only if its update time has not changed since it was read.
     */
    @Override
    public int update(DomainObject domainObject) {
        // Matching on the old UPDATEDATETIME as well as the id is an optimistic lock: if another
        // writer changed the row after it was read, no row matches and nothing is written.
        final String updShadowAccount = "UPDATE SHADOWACCOUNTS SET ACTUALBALANCE=?," +
                " SHADOWBALANCE=?, UPDATEDATETIME=? WHERE ID=? AND UPDATEDATETIME=?";
        ShadowAccount shadowAccount = (ShadowAccount) domainObject;
        // This must be the timestamp exactly as it was read; any other value makes the WHERE
        // clause miss the row.
        Date lastUpdateDateTime = shadowAccount.getUpdateDateTime();
        // This becomes the new UPDATEDATETIME, so the next update must pass this value back as its
        // expected timestamp.
        Date now = new Date();
        // The order of the arguments must follow the placeholders: the two balances, the new time,
        // then the id and the old time.
        Object[] args = {shadowAccount.getActualBalance(), shadowAccount.getShadowBalance(), now,
                shadowAccount.getId(), lastUpdateDateTime};
        // Returns 0 when the row was changed by someone else or does not exist, and 1 on success
        // if ID is unique; callers must check the count.
        int count = getJdbcTemplate().update(updShadowAccount, args);
        return count;
    }

    /**
     * Read a single shadow account, based on the Id.
     *
     * @param qbe QueryByExample to use in the execution of this read method.
     * @return The shadow account object, or null if an object was not found.
     */
    public DomainObject read(QBEById qbe) {
        final String getShadowAccountById = "SELECT ID, HOLDERNAME, ACCOUNTNUMBER, HOLDINGBANKBIC," +
                " QUERYID, ACTUALBALANCE, SHADOWBALANCE, LOWERTHRESHOLD, CURRENCY, HOSTID, UPDATEDATETIME" +
                " FROM SHADOWACCOUNTS WHERE ID=?";

        // Uses this class as the ResultSetExtractor, so the result is the first row or null when
        // there is none.
        DomainObject domainObject = (DomainObject) getJdbcTemplate().query(getShadowAccountById,
                new Object[] {Long.valueOf(qbe.getId())}, (ResultSetExtractor) this);

        return domainObject;
    }

    /**
     * Load a shadow account by account number
     *
     * @param qbe Query by shadow account.
     * @return A shadow account.
     */
    public DomainObject read(QBEShadowAccount qbe) {
        final String getShadowAccountByAcctNumber = "SELECT ID, HOLDERNAME, ACCOUNTNUMBER, HOLDINGBANKBIC," +
                " QUERYID, ACTUALBALANCE, SHADOWBALANCE, LOWERTHRESHOLD, CURRENCY, HOSTID, UPDATEDATETIME" +
                " FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER=?";
        // If more than one row has the same account number, only the first row the database
        // returns is mapped.
        DomainObject domainObject = (DomainObject) getJdbcTemplate().query(getShadowAccountByAcctNumber,
                new Object[] {qbe.getAccountNumber()}, (ResultSetExtractor) this);
        return domainObject;
    }

    /**
     * Get a list of all shadow accounts for the specified:
     *  holding bank
     *  currency
     *  host
     *
     * @param qbe The query by object.
     * @return A collection of all shadow accounts.
     */
    public Collection<ShadowAccount> find(QBEShadowAccount qbe) {
        final String getShadowAccountsByBankCurrHost = "SELECT ID, HOLDERNAME, ACCOUNTNUMBER, HOLDINGBANKBIC," +
                " QUERYID, ACTUALBALANCE, SHADOWBALANCE, LOWERTHRESHOLD, CURRENCY, HOSTID, UPDATEDATETIME" +
                " FROM SHADOWACCOUNTS WHERE HOLDINGBANKBIC=? AND CURRENCY=? AND HOSTID=?";

        // Maps every row through mapRow; all three criteria must be equal, and a null criterion
        // makes its SQL comparison match no rows.
        Collection<ShadowAccount> oList = getJdbcTemplate().query(getShadowAccountsByBankCurrHost ,
                new Object[] {qbe.getHoldingBankBIC(), qbe.getCurrency(), qbe.getHostId()}, (RowMapper) this);

        return oList;
    }

    /** ResultSetExtractor interface implementation methods. **/

    @Override
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        // The cursor starts before the first row, so it has to be advanced once before any column
        // can be read.
        boolean dataPresent = jdbcResultSet.next();

        ShadowAccount domainObject = null;
        if (dataPresent) {
            // Any further rows are ignored.
            domainObject = (ShadowAccount) mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    /** RowMapper interface implementation methods. **/

    @Override
    public Object mapRow(ResultSet jdbcResultSet, int arg1) throws SQLException {

        // Null is returned only for a null ResultSet; the row index argument is not used.
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        } else {
            return null;
        }
    }

    /**
     * Column names must match the SELECT lists in the read and find methods, which all select the
     * same eleven columns.
     */
    private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
        ShadowAccount domainObject = new ShadowAccount();
        // getLong turns a SQL NULL into 0, so a null QUERYID reads as 0.
        domainObject.setId(jdbcResultSet.getLong("ID"));
        domainObject.setHolderName(jdbcResultSet.getString("HOLDERNAME"));
        domainObject.setAccountNumber(jdbcResultSet.getString("ACCOUNTNUMBER"));
        domainObject.setHoldingBankBIC((jdbcResultSet.getString("HOLDINGBANKBIC")));
        domainObject.setQueryId(jdbcResultSet.getLong("QUERYID"));
        // getBigDecimal and getString keep a SQL NULL as null.
        domainObject.setActualBalance(jdbcResultSet.getBigDecimal("ACTUALBALANCE"));
        domainObject.setShadowBalance(jdbcResultSet.getBigDecimal("SHADOWBALANCE"));
        domainObject.setLowerThreshold(jdbcResultSet.getBigDecimal("LOWERTHRESHOLD"));
        domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));
        domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
        // This must be the value stored in the row, because update compares it against
        // UPDATEDATETIME.
        domainObject.setUpdateDateTime(jdbcResultSet.getTimestamp("UPDATEDATETIME"));
        return domainObject;
    }
}
