/*
 * Resolves a host identifier for each message and writes it into the message's JMS header as the
 * correlation ID. The HostID field is used when it is present. Otherwise, if a connector name is
 * configured, the HOSTSYSTEMROUTING table is queried by the DestinationAddress value. With no
 * character set configured, the ID is stored as the string field JMSCorrelationID. With a
 * character set, the ID is encoded to bytes, any existing JMSCorrelationID field is removed, and
 * the bytes go into JMSCorrelationIDAsBytes. The two setters supply the configuration that execute
 * reads, so they must run before it for the lookup or the encoding to take effect.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.receptacle.ReceptacleHeaderImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.mpm.util.JdbcUtil;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Set the JMS Header correlation ID to the value stored in the HostID attribute
 * of the message.
 */

public class SetHostIdFilter  extends Filter {

    public static final String _revision = "$Id: SetHostIdFilter.java,v 1.1 2012-04-24 13:07:31 jdoe Exp $";

    /**
     * Name of the connection requested from the FilterContext for the lookup; null or empty skips
     * the database step entirely.
     */
    private String connectorName = null;
    /**
     * Encoding used for the byte form of the ID; null or empty makes execute store the ID as a
     * plain string field instead.
     */
    private String characterSet = null;

    @Override
    public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext) throws TransactionalException {
        Connection cnn = null;
        FilterResult fr = new FilterResult();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String hostId = null;

        logger.debug("SetHostIdFilter.execute(): DEBUG version of this filter. 22 October 2006");
        // Set the message.
        fr.setMessage(msg);
        String destination = msg.getString("DestinationAddress");
        hostId = msg.getString("HostID");

        if (logger.isDebugEnabled()) {
            logger.debug("SetHostIdFilter.execute(): destination = " + destination + " hostId as retrieved from the message = " + hostId);
        }
        // If the hostId value is blank, use the 'connectorName' parameter and the destination field (BIC)
        // to find the HostId in the DB.
        if (hostId == null || "".equals(hostId)) {
            if (logger.isDebugEnabled()) {
                logger.debug("SetHostIdFilter.execute(): Suggests, hostId from message was null. Attempting to get it from the HOSTSYSTEMROUTING table. ConnectorName = " +
                    connectorName);
            }
            // An unset connector leaves hostId blank, so the check further down makes no header
            // change at all.
            if (connectorName == null || "".equals(connectorName)) {
                // Don't go to the database.
            }
            else {
                try {
                    cnn = context.getConnection(connectorName, sessionContext);
                    String querySQL = "SELECT HOSTID FROM HOSTSYSTEMROUTING WHERE BIC = ?";
                    ps = cnn.prepareStatement(querySQL);
                    ps.setString(1, destination);
                    rs = ps.executeQuery();
                    // Only the first matching row is used; with no row, hostId keeps its null or
                    // empty value, so no header is written.
                    if (rs.next()) {
                        hostId = rs.getString("HOSTID");
                    }
                }
                catch (SQLException se) {
                    // The failure is logged and swallowed, so the filter still returns a result of
                    // 0 but sets no correlation ID.
                    logger.warn("execute(): SQLException caught trying to get hostId from the HostSystemRouting table for BIC = " + destination);
                }
                finally {
                    // Resources are closed in reverse order of opening; closeRS and closePS ignore
                    // null, so a failure partway through still releases whatever was opened.
                    closeRS(rs);
                    closePS(ps);
                    JdbcUtil.closeConnection(cnn);
                }
            }
        }
        // Set the JMS correlation ID from the hostId, if there is one.
        if (hostId == null || "".equals(hostId)) {
            // The value is blank. Don't change anything
        }
        else {
            if (characterSet == null || "".equals(characterSet)) {
                logger.debug("SetHostIdFilter.execute(): No character set found. Setting the host id as unicode.");
                msg.amendReceptacleHeader("JMSHeader", "JMSCorrelationID", hostId);
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("SetHostIdFilter.execute(): characterSet property defined on filter = " + characterSet);
                }
                byte [] correllIdAsBytes = null;
                try {
                    // For example, hostId "AB" with characterSet "UTF-16BE" yields the four bytes
                    // 0, 65, 0, 66.
                    correllIdAsBytes = hostId.getBytes(characterSet);
                }
                catch (UnsupportedEncodingException e) {
                    logger.debug("SetHostIdFilter.execute(): UnsupportedEncodingExceptioin caught trying to get bytes. \n" +
                        "hostId = " + hostId + "\n" +
                        "charSetName = " + characterSet);
                    // An unknown charset name falls back to the platform default encoding, so the
                    // header is still written.
                    correllIdAsBytes = hostId.getBytes();
                    logger.warn("UnsupportedEncodingException thrown converting hostId to charset: " + characterSet);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("SetHostIdFilter.execute(): Getting here suggests hostId was successfully converted. " +
                        "Converted string = " + new String(correllIdAsBytes));
                }
                ReceptacleHeaderCollection rhc = msg.getReceptacleHeaders();
                if (rhc == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("execute(): Receptacle header not found, so creating one");
                    }
                    // When there is no header collection yet, this call is relied on to create one
                    // so rhc is non-null afterwards; the same field is written again below.
                    msg.amendReceptacleHeader("JMSHeader", "JMSCorrelationIDAsBytes", correllIdAsBytes);
                    rhc = msg.getReceptacleHeaders();
                }
                // Now find the JMSHeader in Meridian and check whether it already has a "correlid" entry.
                // If it does - we need to remove it.
                ReceptacleHeaderImpl jmsHeader = (ReceptacleHeaderImpl)rhc.getReceptacleHeader("JMSHeader");
                if (jmsHeader != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("execute(): Have found the JMS header in Meridian message headers collection");
                    }
                    if (jmsHeader.getHeaderField("JMSCorrelationID") != null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("execute(): Have found the JMSCorrelationID - about to remove it.");
                        }
                        // Removing the string form leaves only the byte form of the correlation ID
                        // in the JMS header.
                        jmsHeader.removeHeaderField("JMSCorrelationID");
                        logger.debug("execute(): Successfully remove the JMSCorrelationID header field.");
                    }
                }
                msg.amendReceptacleHeader("JMSHeader", "JMSCorrelationIDAsBytes", correllIdAsBytes);
                logger.debug("execute(): Successfully added the JMSCorrelationIDAsBytes header field.");
            }
        }
        // Result 0 is returned on every path, including when no ID was found or the lookup failed.
        fr.setResult(0);
        return fr;
    }

    /**
     * Closes the result set if present and ignores close failures, so cleanup in the finally block
     * cannot replace the outcome of execute.
     */
    private void closeRS(final ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        }
        catch (SQLException e) {
            // swallow
        }
    }

    /**
     * Same pattern as closeRS, applied to the prepared statement.
     */
    private void closePS(final PreparedStatement ps) {
        try {
            if (ps != null) {
                ps.close();
            }
        }
        catch (SQLException e) {
            // swallow
        }

    }

    public void setConnectorName(final String name) {
        connectorName = name;
    }

    /**
     * charSetName.trim() throws NullPointerException on null, so a null name must not be passed;
     * the stored value is trimmed, so " UTF-8 " becomes "UTF-8".
     */
    public void setCharacterSet(final String charSetName) {
        if (logger.isDebugEnabled()) {
            logger.debug("SetHostIdFilter.setCharacterSet(): charSetName field now being set with value: " +
                charSetName);
        }
        // Trim the input to drop surrounding blanks.
        characterSet = charSetName.trim();
    }
}
