package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.business.MarketCentre;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/*******************************************************************************
 * SEPAValidationFilter does the following checks on SEPA messages: Validate
 * the currency code is in EUR. For an MT 103 SCT, validate the settlement
 * date, the ordering customer account, field 57A and the beneficiary customer
 * account. For an SCT Return, derive the original SCT Transaction Reference
 * Number (from /MREF/), use that TRN value to query the database for the ID of
 * the original SCT, and mark the message invalid if a return is already
 * recorded against it.
 ******************************************************************************/
public class SEPAValidationFilter
        extends MessageManagerFilter {
    private final Logger logger = Logger.getLogger(SEPAValidationFilter.class);

    @Override
    public FilterResult execute(Message msg,
            FilterContext context,
            SessionContext sessionContext) throws TransactionalException {
        logger.debug("SEPASettlementDateValidationFilter.execute(): " + "called... ");

        // The result code stays 0 for every outcome except an unparseable settlement date; a
        // failed check is signalled only through the action and ErrorDetails, not through the
        // result.
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        // Comma separated list of validation errors
        String errors = "";

        // Use this to flag the valid message success or failure
        boolean isValidMessage = true;

        // Validate the currency code is in EUR
        String currencyCode = msg.getString("CurrencyCode");
        // A null or missing currency code fails here as well, because the constant is the receiver
        // of equals.
        if (!"EUR".equals(currencyCode)) {
            isValidMessage = false;
            errors = "SEPA_INVALID_CURRENCY_CODE";
        }
        /*
         * An MT 103 SCT is validated in full. An SCT Return (/RETN/ in field
         * 72) is instead checked against the original SCT.
         */
        if (isMT103SepaMessage(msg) && notMT103Return(msg)) {

            // Validate the settlement date of the SEPA payment
            // format yymmdd (followed by currency and amount)
            // against the market centre's valid settlement date range
            String settlementDateString = msg.getString("ValueDateCcyInterbankSettledAmt")
                    .substring(0, 6);

            // A two-digit year pattern maps yy into a century chosen by SimpleDateFormat around
            // the current date, so "250131" reads as 31 January 2025. The format is lenient by
            // default, so "251340" rolls over into a later valid date rather than failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            Date settlementDate = null;

            // Parse failure sets result 2 but does not stop the method; the null date then fails
            // the range check below and SEPA_INVALID_DATE is still recorded.
            try {
                settlementDate = sdf.parse(settlementDateString);
            } catch (ParseException e) {
                fr.setResult(2);
            }

            if (settlementDate == null || !isValidSettlementDate(settlementDate)) {
                isValidMessage = false;
                if (!Text.isBlank(errors)) {
                    errors += "," + "SEPA_INVALID_DATE";
                } else {
                    errors = "SEPA_INVALID_DATE";
                }
            }

            // Validate Ordering Customer
            if (!isAccountPresentInField(getOrderingCustomer(msg))) {
                isValidMessage = false;
                if (!Text.isBlank(errors)) {
                    errors += "," + "SEPA_MISSING_FIELD " + ":50a:";
                } else {
                    errors = "SEPA_MISSING_FIELD " + ":50a:";
                }
            }

            // Validate 57A is there
            if (msg.getField("AccountWithInstitutionA").isEmpty()) {
                isValidMessage = false;
                if (!Text.isBlank(errors)) {
                    errors += "," + "SEPA_MISSING_FIELD " + ":57A:";
                } else {
                    errors = "SEPA_MISSING_FIELD " + ":57A:";
                }
            }

            // Validate Beneficiary Customer (59a)
            if (!isAccountPresentInField(getBeneficiaryCustomer(msg))) {
                isValidMessage = false;
                if (!Text.isBlank(errors)) {
                    errors += "," + "SEPA_MISSING_FIELD " + ":59a:";
                } else {
                    errors = "SEPA_MISSING_FIELD " + ":59a:";
                }
            }

        } else if (!notMT103Return(msg)) {
            // Reached only for a return (/RETN/ in field 72), whatever the message type or banking
            // priority. A missing /MREF/ or an unknown TRN throws IllegalStateException out of
            // execute rather than marking the message invalid.
            int ctMessageId = getMessageIDWithTRN(getMessageTRN(msg), msg
                    .getString("HostID"));

            // A nonzero sepaReturnMessageId means a return is already recorded against the
            // original SCT, so this second return is flagged. No error code is added to
            // ErrorDetails in this case; only the action changes.
            if (getSepaReturnMessageIdByMessageId(ctMessageId) != 0) {
                isValidMessage = false;
            }
        }

        // Do we have any validation errors found
        if (!Text.isBlank(errors)) {
            // New codes are appended after any ErrorDetails already on the message, so errors from
            // earlier filters are kept. For example, "X" plus "SEPA_INVALID_DATE" gives
            // "X,SEPA_INVALID_DATE".
            String errDetails = msg.getString("ErrorDetails");
            if (!Text.isBlank(errDetails)) {
                errDetails += "," + errors.toString();
                msg.setField("ErrorDetails", errDetails);
            } else {
                msg.setField("ErrorDetails", errors);
            }
        }

        // The cast assumes the runtime always passes a MessageImpl; any other Message
        // implementation would cause a ClassCastException here.
        if (!isValidMessage) {
            ((MessageImpl) msg).setAction("SEPAInvalid");
        }

        return fr;
    }

    /**
     * Returns the SEPA return message ID stored against the given message.
     *
     * @throws TransactionalException
     */
    private int getSepaReturnMessageIdByMessageId(int messageId)
            throws TransactionalException {
        String sql = "SELECT sepaReturnMessageId " + "FROM messages"
                + " WHERE messageId=?";
        JdbcTemplate jt = new JdbcTemplate(getDataSource());
        int sepaReturnMessageId = 0;
        // queryForObject requires exactly one row, so a messageId with no row throws instead of
        // returning 0. A NULL column unboxes to a NullPointerException.
        sepaReturnMessageId = ((Integer) jt.queryForObject(sql, new Object[] { new Integer(
                messageId) }, Integer.class)).intValue();
        return sepaReturnMessageId;
    }

    private String getBeneficiaryCustomer(Message msg) throws DataTypeException,
            MessageException {
        // 59a: /BeneficiaryCustomer
        String beneficiaryCustomer = msg.getString("BeneficiaryCustomer");

        if (beneficiaryCustomer == null) {
            // 59F:/BeneficiaryCustomerA
            beneficiaryCustomer = msg.getString("BeneficiaryCustomerA");
        }

        return beneficiaryCustomer;
    }

    private boolean isAccountPresentInField(String fieldValue) {
        if (fieldValue == null)
            return false;

        // An account is considered present only when the field value begins with "/", which is the
        // account line prefix. A value holding only a name or BIC counts as missing.
        if (fieldValue.startsWith("/")) {
            return true;
        } else
            return false;
    }

    private String getOrderingCustomer(Message msg) throws DataTypeException,
            MessageException {
        // 50a: /OrderingCustomerA
        String orderingCustomer = msg.getString("OrderingCustomerA");

        // The options are tried in a fixed order: A, then K, then F. The first non-null one wins,
        // even when it lacks an account and a later option has one.
        if (orderingCustomer == null) {
            orderingCustomer = msg.getString("OrderingCustomerK");
        }

        if (orderingCustomer == null) {
            orderingCustomer = msg.getString("OrderingCustomerF");
        }

        return orderingCustomer;
    }

    private boolean isValidSettlementDate(Date settlementDate)
            throws TransactionalException {
        RepositoryCache repCache = RepositoryCache.getInstance();
        String marketCentreName = null;

        try {
            marketCentreName = repCache
                    .getProperty("meridian.sepa.marketCentre.name");
            // When the property is unset, the centre defaults to TARGET; any exception from the
            // lookup becomes a FilterException.
            if (marketCentreName == null) {
                marketCentreName = "TARGET";
                logger.debug("The property meridian.sepa.marketCentre.name was not found in application.properties, "
                        + "defaulting to " + marketCentreName);
            }
        } catch (Exception e) {
            throw new FilterException("Unable to get SEPA Market Centre name "
                    + "from application.properties", e);
        }

        MarketCentre marketCentre = getMarketCentreByName(marketCentreName);
        // If no matching market centre row exists, every settlement date is rejected.
        if (marketCentre != null) {
            // A Map containing the minimum and maximum SEPA Settlement Date
            Map sepaSettlementDateValidRange = marketCentre
                    .getValidSepaSettlementDateRange();
            if (logger.isDebugEnabled()) {
                logger.debug("SEPA Makert Centre name: " + marketCentreName);
                logger.debug("today: "
                        + sepaSettlementDateValidRange.get("minDate"));
                logger.debug("three working days later: "
                        + sepaSettlementDateValidRange.get("maxDate"));
                logger.debug("settlementDate: " + settlementDate);
            }
            // Now check to see if the settlementDate now is equal to, or
            // after the min settlement date but not after the maximum
            // settlement date allowed
            if (settlementDate.before((Date) sepaSettlementDateValidRange
                    .get("minDate"))
                    || settlementDate
                            .after((Date) sepaSettlementDateValidRange
                                    .get("maxDate"))) {
                return false;
            } else
                return true;
        } else
            return false;
    }

    /**
     * Loads the market centre with the given name, together with its
     * non-working days.
     */
    public MarketCentre getMarketCentreByName(String marketCentreName)
            throws TransactionalException {
        MarketCentre marketCentre = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();

        try {
            String sql = "select centreId, customerId, centreName, "
                    + "isoCurrencyCode, workingDays, timezone from "
                    + "marketcentre where centreName = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, marketCentreName);
            rs = pstmt.executeQuery();

            // If several rows share the name, the last one read wins.
            while (rs.next()) {
                MarketCentre mc = new MarketCentre(rs.getInt("centreId"), rs
                        .getInt("customerId"), rs.getString("centreName"), rs
                        .getString("isoCurrencyCode"), rs
                        .getString("workingDays"), rs.getString("timezone"));
                marketCentre = mc;
            }

            if (marketCentre != null) {
                // Get the holidays for this market centre
                sql = "select nonworkingday from marketCentreNonWorkingDay"
                        + " where centreid=?";
                // The first statement and result set are reassigned here without being closed, so
                // only the second pair is closed in finally.
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, marketCentre.getCentreId());
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    marketCentre.addHoliday(rs.getString("nonworkingday"));
                }
            } else {
                logger.error("The market centre " + marketCentreName
                        + " has not been set up in the database.");
            }

        } catch (SQLException se) {
            throw new FilterException("Error accessing database", se);
        } finally {
            try {
                // rs and pstmt are still null if getConnection or prepareStatement failed. Closing
                // them here would then throw a NullPointerException that masks the original error.
                rs.close();
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            returnConnection(conn);
        }

        return marketCentre;
    }

    /**
     * Confirms that the message is:
     * <ul>
     * <li>An MT 103 SCT message (Banking Priority is 'SCT')</li>
     * </ul>
     * 
     * @param msg
     *            <code>Message</code> A message to check
     * @return <code>boolean</code> true if it is an MT 103 SCT
     * @throws DataTypeException
     * @throws MessageException
     */
    private boolean isMT103SepaMessage(Message msg) throws DataTypeException,
            MessageException {
        String messageType = msg.getBaseMessageName();
        String bankingPriority = msg.getString("B3BankingPriority");
        if (messageType.equalsIgnoreCase("SWIFT_MT103")
                && (!Text.isBlank(bankingPriority))
                && ("SCT".equals(bankingPriority.trim()))) {
            return true;
        }
        return false;
    }

    /**
     * An SCT Return is marked by /RETN/ in field 72.
     */
    private boolean notMT103Return(Message msg)
            throws DataTypeException, MessageException {
        boolean notAReturn = true;
        if (msg.fieldExists("SenderToReceiverInfo")) {
            String senderToReceiverInfo = msg.getString("SenderToReceiverInfo");
            if (senderToReceiverInfo != null) {
                notAReturn = senderToReceiverInfo.indexOf("/RETN/") < 0;
            }
        }
        return notAReturn;
    }

    /**
     * Finds the MREF i.e. txn ID from a MT 103 SCT Return, which should
     * correspond to an original SCT by the same name, in field 72
     * 
     * @see This can only be used on a SCT Return message with /MREF/ in field
     *      72
     * @throws DataTypeException
     * @throws MessageException
     */
    private String getMessageTRN(Message msg)
            throws DataTypeException, MessageException {
        String msgTRN = "";
        String senderToReceiverInfo = msg.getString("SenderToReceiverInfo");

        if (logger.isDebugEnabled()) {
            logger.debug("SenderToReceiverInfo " + senderToReceiverInfo);
        }

        // A null field 72 gives a NullPointerException here; the caller has already confirmed
        // /RETN/ is present.
        int pos = senderToReceiverInfo.indexOf("/MREF/");

        if (pos >= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("Found /MREF/");
            }

            // Offset 6 is the length of "/MREF/", so the reference starts immediately after the
            // marker.
            msgTRN = senderToReceiverInfo.substring(pos + 6);

            // Keep only the text up to the next line marker
            if (msgTRN.indexOf("\\n") != -1) {
                msgTRN = msgTRN.substring(0, msgTRN.indexOf("\\n"));
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Extracted msgTRN " + msgTRN);
            }

            return msgTRN;
        } else {
            throw new IllegalStateException(
                    "Could not retrieve TRN of original MT103 from field 72 "
                            + senderToReceiverInfo);
        }
    }

    /**
     * Queries the DB to find the ID of an MT 103 SCT by its Transaction
     * Reference Value
     * 
     * @param msgTRN
     *            the transaction reference of the MT 103 SCT
     * @param hostID
     *            the host ID of the Feeder that sent the SCT Return
     * @return The SEPA payment message ID of a MT 103 SCT based on its
     *         Transaction Reference
     */
    private int getMessageIDWithTRN(String msgTRN, String hostID) {
        String sqlQuery = "SELECT SEPAPAYMENTMESSAGEID FROM MESSAGES "
                + "WHERE HOSTID = ?" + " AND TRNO = ?"
                + " AND EXTERNALMESSAGETYPE = 'MT103'";

        int msgID = getMessageID(sqlQuery, "SEPAPAYMENTMESSAGEID", hostID, msgTRN);

        if (logger.isDebugEnabled()) {
            logger.debug("MessageID of SEPA Credit Transfer is " + msgID);
        }

        // getMessageID returns -1 only when no row matched. A matching row whose column is NULL
        // reads as 0 and passes this check.
        if (msgID < 0) {
            throw new IllegalStateException(
                    "Original MT103 not found with TRN " + msgTRN);
        }

        return msgID;
    }

    private int getMessageID(String sqlQuery, String fieldToRetrieve, String... params) {
        int msgID = 0;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(sqlQuery);
            // Only the first matching row is read. If several MT103s share a host and TRN, an
            // arbitrary one is taken.
            stmt.setMaxRows(1);
            for (int i = 0; i < params.length; i++) {
                // The parameters bind in order to the placeholders, so hostID must come before
                // msgTRN to match HOSTID then TRNO.
                stmt.setString(i + 1, params[i]);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Running query " + sqlQuery);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                msgID = rs.getInt(fieldToRetrieve);
                if (logger.isDebugEnabled()) {
                    logger.debug("MessageID of SEPA Credit Transfer is "
                            + msgID);
                }
            } else {
                msgID = -1;
            }
        } catch (PromptableFatalException pfe) {
            throw (IllegalStateException) new IllegalStateException(
                    "PromptableFatalException: " + "Could not retrieve "
                            + "Original MT103").initCause(pfe);
        } catch (TransactionalException te) {
            throw (IllegalStateException) new IllegalStateException(
                    "TransactionalException: " + "Could not retrieve "
                            + "Original MT103").initCause(te);
        } catch (SQLException sqle) {
            throw (IllegalStateException) new IllegalStateException(
                    "SQLException: Could not retrieve " + "Original MT103")
                            .initCause(sqle);
        } finally {
            closeRs(rs);
            closeStmt(stmt);
            returnConnection(conn);
        }
        return msgID;
    }
}
// end of <code>SEPAValidationFilter</code> class definition
