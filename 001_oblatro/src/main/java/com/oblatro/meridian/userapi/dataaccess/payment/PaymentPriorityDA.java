/*
 * Loads payment priority rules for one host group and customer from the PAYMENTPRIORITY table and
 * turns each row into a PaymentPriority. find binds the two ids from the query example and hands
 * the class itself to JdbcTemplate as the row mapper, so every returned row passes through mapRow
 * and then mapResultSetToObject.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentPriority;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PaymentPriorityDA extends AbstractDataAccess implements RowMapper {
    /**
     * The argument must be a QBEPaymentPriority; any other QueryByExample fails the cast with
     * ClassCastException before the query runs.
     */
    @Override
    public Collection<PaymentPriority> find(QueryByExample qbe) {
        QBEPaymentPriority qbePaymentPriority = (QBEPaymentPriority)qbe;
        // SELECT * makes the mapper depend on column labels rather than positions, so extra table
        // columns are ignored, while a renamed or dropped column makes mapping throw.
        String sql = "SELECT * FROM PAYMENTPRIORITY WHERE HOSTGROUPID=? AND CUSTOMERID=?";
        Object[] args = {qbePaymentPriority.getHostGroupId(), qbePaymentPriority.getCustomerId()};

        Collection<PaymentPriority> collection = getJdbcTemplate().query(sql, args, this);
        return collection;
    }

    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }

    private PaymentPriority mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
        PaymentPriority domainObject = new PaymentPriority();
        // getLong, getInt and getDouble return 0 for SQL NULL, so a missing amount, priority or id
        // reads the same as zero.
        domainObject.setId(jdbcResultSet.getLong("ID"));
        domainObject.setHostGroupId(jdbcResultSet.getLong("HOSTGROUPID"));
        domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
        domainObject.setQueue(jdbcResultSet.getString("QUEUE"));
        domainObject.setOrderingCustomer(jdbcResultSet.getString("ORDERINGCUSTOMER"));
        domainObject.setSettlementAgent(jdbcResultSet.getString("SETTLEMENTAGENT"));
        domainObject.setAmount(jdbcResultSet.getDouble("AMOUNT"));
        domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));
        domainObject.setMessageType(jdbcResultSet.getString("MESSAGETYPE"));
        domainObject.setPriority(jdbcResultSet.getLong("PRIORITY"));
        domainObject.setCustomerId(jdbcResultSet.getInt("CUSTOMERID"));

        return domainObject;
    }
}
