/*
 * Finds payment release rules in PAYMENTRELEASE by one of three query-example types, each paired
 * with a fixed SQL string and a positional argument array. Two finders use BASIC_SQL, which
 * resolves the host to its host group and joins the market centre of that group; the third uses
 * NETWORK_SQL, which filters only by network and message type and selects no TIMEZONE. All three
 * pass the class itself to JdbcTemplate as the row mapper, so every row reaches
 * mapResultSetToObject, which tolerates a missing TIMEZONE column but no other missing column.
 * Query text is logged through debug, which tags it with a caller's method name.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Provides data access to PAYMENTRELEASE records.</br>
 */
@Repository
public class PaymentReleaseDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
    public static final String _revision = "$Id: PaymentReleaseDA.java,v 1.4 2014-09-30 10:40:36 devuser Exp $";
    private static final Logger logger = Logger.getLogger(PaymentReleaseDA.class);
    /**
     * The two ? marks take the customer id then the host id; the host id is turned into a
     * HOSTGROUPID through HOSTSYSTEM, and MARKETCENTRE is matched by the CENTREID of that host
     * group. CUSTOMERID carries the PR prefix, and callers that append conditions must place their
     * arguments after these two.
     */
    private static final String BASIC_SQL = "SELECT ID, HOSTGROUPID, HOSTID, BUSINESSCATEGORY, NETWORK, MESSAGETYPE, TRANSACTIONTYPE, CURRENCY, AMOUNT, DESTINATIONADDRESS, NOTICEDAYS, RELEASETIME, CUTOFFTIME, ALERTINTERVALTIME, NUMBEROFALERTS, PR.CUSTOMERID, TIMEZONE, CUTOFFTIMEALERTOFFSET, OFFSETCUTOFFTIME, FORWARDDAYS, DIRECTION,  LOCAL_INSTRUMENT_CODE,  COLLECTION_FREQUENCY_TYPE, MIN_NOTICEDAYS FROM PAYMENTRELEASE PR, MARKETCENTRE MC WHERE PR.CUSTOMERID = ? AND HOSTGROUPID = (SELECT HOSTGROUPID FROM HOSTSYSTEM WHERE HOSTID=?) AND MC.CENTREID=(SELECT CENTREID FROM HOSTGROUP WHERE HOSTGROUPID = PR.HOSTGROUPID)";
    /**
     * Unlike BASIC_SQL, this query has no customer or host filter and no join, so rows from every
     * host group and customer with the given network and message type are returned.
     */
    private static final String NETWORK_SQL = "SELECT ID, HOSTGROUPID, HOSTID, BUSINESSCATEGORY, NETWORK, MESSAGETYPE, TRANSACTIONTYPE, CURRENCY, AMOUNT, DESTINATIONADDRESS, NOTICEDAYS, RELEASETIME, CUTOFFTIME, ALERTINTERVALTIME, NUMBEROFALERTS, CUSTOMERID, CUTOFFTIMEALERTOFFSET, OFFSETCUTOFFTIME, FORWARDDAYS, DIRECTION,  LOCAL_INSTRUMENT_CODE,  COLLECTION_FREQUENCY_TYPE, MIN_NOTICEDAYS FROM PAYMENTRELEASE WHERE NETWORK = ? AND MESSAGETYPE = ?";

	/**
     * Finds PaymentRelease records for a given host by customer id
     *
     * @param objQBEPaymentReleaseCutOffTime is of type QBEPaymentReleaseCutOffTime
     * @see com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentReleaseCutOffTime
     */
    public Collection<PaymentRelease> find(QBEPaymentReleaseCutOffTime objQBEPaymentReleaseCutOffTime) {
        String sql = BASIC_SQL;
        debug("SQL is: " + sql);
        // Argument order follows BASIC_SQL: customer id first, host id second.
        Object args[] = new Object[2];
        args[0] = objQBEPaymentReleaseCutOffTime.getCustomerId();
        args[1] = objQBEPaymentReleaseCutOffTime.getHostId();
        Collection<PaymentRelease> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }
    /**
     *
     * @param qbe QBEPaymentRelease object for querying
     * @return payment releases of customer 1 for the host and network
     */
    public Collection<PaymentRelease> find(QBEPaymentRelease qbe) {
        String sql = BASIC_SQL + " AND PR.NETWORK = ? ";
        debug("SQL is: " + sql);
        Object args[] = new Object[3];
        // The customer id is fixed at 1 instead of taken from qbe, and the network argument fills
        // the ? appended after the two placeholders of BASIC_SQL.
        args[0] = 1;
        args[1] = qbe.getHostId();
        args[2] = qbe.getNetwork();
        Collection<PaymentRelease> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }
    /**
     *
     * @param qbe QBEPaymentReleaseByNetwork object for querying
     * @return payment releases for the network and message type
     */
    public Collection<PaymentRelease> find(QBEPaymentReleaseByNetwork qbe) {
        String sql = NETWORK_SQL;
        debug("SQL is: " + sql);
        Object args[] = new Object[2];
        args[0] = qbe.getNetwork();
        args[1] = qbe.getMessageType();
        Collection<PaymentRelease> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }

    /**
     * Extracts a single PaymentRelease from the result set
     */
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        // Only the first row is mapped; null is returned for an empty result.
        boolean dataPresent = jdbcResultSet.next();

        PaymentRelease domainObject = null;

        if (dataPresent) {
            domainObject = (PaymentRelease) mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }


    /**
     * @param jdbcResultSet result set of payment release
     * @param index         number
     * @return mapped object
     */
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
        // JdbcTemplate positions the cursor before each call; the index argument is not used.
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }
    /**
     * @param jdbcResultSet result set of payment release
     * @return mapped object
     */
    private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
        PaymentRelease domainObject = new PaymentRelease();
        domainObject.setCustomerId(jdbcResultSet.getInt("CUSTOMERID"));
        domainObject.setId(jdbcResultSet.getLong("ID"));
        domainObject.setHostGroup(jdbcResultSet.getLong("HOSTGROUPID"));
        domainObject.setHostId(jdbcResultSet.getString("HOSTID"));
        domainObject.setBusinessCategory(jdbcResultSet.getString("BUSINESSCATEGORY"));
        domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
        domainObject.setMessageType(jdbcResultSet.getString("MESSAGETYPE"));
        domainObject.setTransactionType(jdbcResultSet.getString("TRANSACTIONTYPE"));
        domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));
        // AMOUNT is stored as the amount-greater-than threshold; getDouble, getLong and getInt
        // return 0, and getBoolean returns false, for SQL NULL.
        domainObject.setAmountGreaterThan(jdbcResultSet.getDouble("AMOUNT"));
        domainObject.setDestinationAddress(jdbcResultSet.getString("DESTINATIONADDRESS"));
        domainObject.setNoticeDays(jdbcResultSet.getLong("NOTICEDAYS"));
        domainObject.setReleaseTime(jdbcResultSet.getString("RELEASETIME"));
        domainObject.setCutOffTime(jdbcResultSet.getString("CUTOFFTIME"));
        domainObject.setAlertIntervalTime(jdbcResultSet.getInt("ALERTINTERVALTIME"));
        domainObject.setNumberOfAlerts(jdbcResultSet.getInt("NUMBEROFALERTS"));
        // Rows from NETWORK_SQL lack this column, so the driver's SQLException is swallowed and
        // the time zone keeps the PaymentRelease default; a missing column anywhere else still
        // propagates out of the query.
        try {
            domainObject.setTimeZone(jdbcResultSet.getString("TIMEZONE"));
        } catch (SQLException ex) {
            // TIMEZONE is not selected by every query
        }
        domainObject.setCutOffTimeAlertOffSet(jdbcResultSet.getLong("CUTOFFTIMEALERTOFFSET"));
        domainObject.setOffSetCutOffTime(jdbcResultSet.getBoolean("OFFSETCUTOFFTIME"));
        domainObject.setForwardDays(jdbcResultSet.getInt("FORWARDDAYS"));
        domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
        domainObject.setLocalInstrumentType(jdbcResultSet.getString("LOCAL_INSTRUMENT_CODE"));
        domainObject.setSequenceType(jdbcResultSet.getString("COLLECTION_FREQUENCY_TYPE"));
        domainObject.setMinimumNoticeDays(jdbcResultSet.getLong("MIN_NOTICEDAYS"));
        return domainObject;
    }

    /**
     * Check if debugging logging level is enabled and if it is then
     * log string in Extended type of format
     *
     * @param s String
     */
    private void debug(String s) {
       // The guard skips the stack walk when debug logging is off. With the usual frame layout (0
       // getStackTrace, 1 debug, 2 the finder), index 3 is the method that called the finder, so
       // calling debug from a different call depth logs a different name.
       if (logger.isDebugEnabled()) {
          logger.debug("Method " + Thread.currentThread().getStackTrace()[3].getMethodName() + ": " + s);
       }
    }
}
