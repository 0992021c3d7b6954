package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Class to contain common functionality for both Cancellation and CancellationAcknowledge filters
 */
@Component
public class CancellationCommons
{
    /**
     * Revision string
     */
    public static final String _revision = "$Id: CancellationCommons.java,v 1.1 2012-04-24 13:07:42 devuser Exp $";

    // Logger for this class.
    public static Logger logger = Logger.getLogger(CancellationCommons.class);

    /**
     * Values for the database argument of makeCancellationTrn and getNextAvailableTRN; SQL Server
     * has no query branch and is rejected there.
     */
    public static final int DATABASE_DB2 = 0;
    public static final int DATABASE_ORACLE9 = 1;
    public static final int DATABASE_SQLSERVER = 2;
    @Autowired
    private LookupUtil lookupUtil;
    @Autowired
    private SwitchIdentifierHelper switchIdentifierHelper;

    /**
     * deleteMsg(...) <br>
     * 
     * Delete the message so that it can not accidentally be processed or displayed.
     * 
     * 
     * @param message
     *            - Message - message to delete
     * @throws MeridianException
     *             message deletion failed
     */
    public void deleteMsg(Message message) throws MeridianException
    {
        // The status and cancel flags are set before the hand-off, so the message arrives on the
        // DELETED node already marked.
        try
        {
            message.setField("MessageStatus", "D");
            message.setField("Cancel", "Y");
            TXNode deletedNode = lookupUtil.getTXNode();
            // The cast assumes the message is a MessageImpl; any other Message type fails with
            // ClassCastException.
            deletedNode.messageIn("DELETED", (MessageImpl) message);
        }
        catch (RemoteException re)
        {
            throw new PromptableFatalException("Remote exception caught", re);
        }
    }

    /**
     * makeCancellationTrn(...) <br>
     * 
     * The Cancellation TRN is based on the TRN of the originating message, chosen
     * based on the setting of the user option "PRESERVECANCELLATIONTRNS" (SysUDO). If the option is set to "Y" the ending of the TRN will be
     * used to create the Cancellation TRN, otherwise the start of the TRN will be used.
     * 
     * 
     * @param jt
     *            - JdbcTemplate - Database connection
     * @param database
     *            - int
     * @param messageToCancel
     *            - Message - message whose TRNO the cancellation TRN is based on
     * @return the generated cancellation TRN
     * @throws MeridianException
     *             the user option could not be read
     */
    public String makeCancellationTrn(JdbcTemplate jt, int database, Message messageToCancel) throws MeridianException
    {
        String uniqueTRN = "";

        /* Need to get cancellation TRNO */
        String beingCancelledTrn = messageToCancel.getString("TRNO");
        // With no TRNO, the result is built from the external message type and is not checked for
        // uniqueness.
        if (beingCancelledTrn == null)
        {
            return "CAN-" + messageToCancel.getString("ExternalMessageType");
        }
        // Short TRNs are prefixed without a uniqueness check; for example "ABC123" becomes
        // "CAN-ABC123".
        if (beingCancelledTrn.length() <= 12)
        {
            uniqueTRN = "CAN-" + beingCancelledTrn;
        }
        else
        {
            Connection conn = null;
            String useBackEndOfTRN = null;
            try
            {
                conn = jt.getDataSource().getConnection();
                // When the option is not set, the default "N" is used, which selects the leading
                // characters of the TRN.
                useBackEndOfTRN = switchIdentifierHelper.getUserOption("SYSTEM", "PRESERVECANCELLATIONTRNS", "N", conn);
            }
            catch (SQLException sqle)
            {
                // Closing the connection below also runs after this error, so the pooled
                // connection is released on every path.
                throw new PromptableFatalException("Error getting connection from pool", sqle);
            }
            finally
            {
                try
                {
                    if (conn != null)
                    {
                        conn.close();
                    }
                }
                catch (SQLException sqle)
                {
                    logger.error("SQLException caught closing connection", sqle);
                }
            }
            // This runs after the finally block, so useBackEndOfTRN is known to be set; a failure
            // to get it has already thrown.
            if (useBackEndOfTRN.equals("Y"))
            {
                // get the last 12 chars

                uniqueTRN = "CAN-" + beingCancelledTrn.substring(beingCancelledTrn.length() - 12);
                // check if the TRN is unique
                if (!isTRNUnique(uniqueTRN, jt))
                {
                    // if trn is not unique, take last 9 chars
                    uniqueTRN = "CAN-"
                            + beingCancelledTrn.substring(beingCancelledTrn.length() - (12 - 3));
                    // get the next available TRN
                    uniqueTRN = uniqueTRN + getNextAvailableTRN(uniqueTRN, jt, database);
                }
            }
            else
            {
                // get the First 12 chars
                uniqueTRN = "CAN-" + beingCancelledTrn.substring(0, 12);
                // check if the TRN is unique
                if (!isTRNUnique(uniqueTRN, jt))
                {
                    // if trn is not unique, take first 9 chars
                    uniqueTRN = "CAN-" + beingCancelledTrn.substring(0, 12 - 3);
                    // get the next available TRN
                    uniqueTRN = uniqueTRN + getNextAvailableTRN(uniqueTRN, jt, database);
                }
            }
        }

        // The suffixed TRN is not checked again, so a result already in use is still returned.
        return uniqueTRN;

    }

    /**
     * isTRNUnique method
     * 
     * @param trn
     *            the TRN to check for Uniqueness.
     * @param jt
     *            - JdbcTemplate - Database connection
     * @return true if no message has this TRN
     */
    public boolean isTRNUnique(String trn, JdbcTemplate jt)
    {
        // Counts exact TRNO matches; true means no stored message uses this TRN.
        long numberOfDuplicates = 0;
        String querySQL = "";
        querySQL = "SELECT COUNT(TRNO) FROM messages WHERE TRNO = ? ";

        numberOfDuplicates = jt.queryForObject(querySQL, new Object[] { trn }, Long.class);
        return numberOfDuplicates == 0;
    }

    /**
     * getNextAvailableTRN method
     * 
     * @param trn
     *            the TRN to use for the search.
     * @param jt
     *            - JdbcTemplate - Database connection
     * @param database
     *            - int
     * @return the next three-digit TRN suffix
     */

    public String getNextAvailableTRN(String trn, JdbcTemplate jt, int database)
    {
        // Returns the highest 3-digit numeric ending among TRNs starting with the 13-character
        // prefix, plus one, as 3 digits.
        String maxTRN = "001";
        String querySQL = "";
        if (database == DATABASE_DB2)
        {
            // Matching uses the first 13 characters, which is the length of "CAN-" plus 9
            // characters that makeCancellationTrn passes.
            querySQL = "SELECT MAX(SUBSTRING(TRNO,LENGTH(RTRIM(TRNO)) - 2, 3), '0') FROM MESSAGES  "
                    + "WHERE SUBSTRING(TRNO,1,13) = ? "
                    + "AND HEX(SUBSTRING(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1)) >= HEX(X'F0') "
                    + "AND HEX(SUBSTRING(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1)) <= HEX(X'F9') "
                    + "AND HEX(SUBSTRING(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1)) >= HEX(X'F0') "
                    + "AND HEX(SUBSTRING(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1)) <= HEX(X'F9') "
                    + "AND HEX(SUBSTRING(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1)) >= HEX(X'F0') "
                    + "AND HEX(SUBSTRING(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1)) <= HEX(X'F9')";
        }
        else if (database == DATABASE_ORACLE9)
        {
            querySQL = "SELECT MAX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 3)) FROM MESSAGES  "
                    + "WHERE SUBSTR(TRNO,1,13) = ? " + "AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1) >= '0' "
                    + "AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1) <= '9' "
                    + "AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1) >= '0' "
                    + "AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1) <= '9' "
                    + "AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1) >= '0' "
                    + "AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1) <= '9'";
        }
        else
        {
            // Any value other than DB2 or Oracle, including DATABASE_SQLSERVER, fails here before
            // querying.
            throw new IllegalStateException("Unknown database type '" + database + "'");
        }

        maxTRN = jt.queryForObject(querySQL, new Object[] { trn }, String.class);
        if (maxTRN == null)
        {
            // With no earlier suffixed TRN the default "001" is used, so the first suffix produced
            // is "002".
            maxTRN = "001";
        }
        maxTRN = Integer.toString((Integer.parseInt(maxTRN) + 1));
        // if length is more than 3 we take the last 3 digits.
        if (maxTRN.length() > 3)
        {
            // A result past 999 keeps the last three digits, so "999" + 1 gives "000" and suffixes
            // wrap around.
            maxTRN = maxTRN.substring(maxTRN.length() - 3);
        }
        // Pads with zeros on the left, so 7 becomes "007".
        while (maxTRN.length() < 3)
        {
            maxTRN = "0" + maxTRN;
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("getNextAvailableTRN: generated new TRN=" + maxTRN);
        }
        return maxTRN;
    }

    /**
     * getMsg(...)
     * <P>
     * Static helper method which will plug-in to the Cancellation filter and Cancellation ACK filter.
     * <P>
     * This retrieves the message <b>with</b> header associated with messageId and node given.
     * 
     * @param messageID
     *            - String representing the messageID
     * @param nodeName
     *            - String representing the node name to be acknowledged.
     * @return Message representing a message.
     * @throws FilterException
     */
    public static Message getMsg(String nodeName, String messageID) throws FilterException
    {
        // The static form uses the LookupUtil singleton, so callers outside Spring can use it;
        // getMessage uses the injected lookupUtil.
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("CancellationCommons.getMsg: received node is " + nodeName);
            }
            TXNode txNode = LookupUtil.getInstance().getTXNode(); 
            Message message = txNode.getMessageWithoutStagingQueue(nodeName, messageID); 
            if (logger.isDebugEnabled())
            {
                // A null message from the lookup makes this debug line throw, which becomes the
                // FilterException below, but only when debug is on.
                logger.debug("CancellationCommons.getMsg: got message with node " + message.getString("Queue")
                        + "; messageID is " + message.getDouble("MessageID"));
            }
            return message; 
        }
        catch (Exception ex)
        {
            // Every failure is wrapped with the node and id so the failing lookup can be seen.
            throw new FilterException("Exception encountered retrieving message on node " + nodeName + " with id " + messageID, ex);
        }
    }

    /**
     * This reads a message (with header) associated with the established messageID and node without taking it
     * off its queue, so that others may still browse or take it.
     * 
     * @param nodeName
     *            - String representing the node name.
     * @param messageID
     *            - String representing the messageID
     * @return Message representing a message, null if none is free on the node.
     * @throws FilterException
     */
    public Message browseMessage(String nodeName, String messageID) throws FilterException
    {
        try
        {
            return lookupUtil.getTXNode().browseMessage(nodeName, messageID);
        }
        catch (Exception ex)
        {
            throw new FilterException("Exception encountered browsing message on node " + nodeName + " with id " + messageID, ex);
        }
    }

    /**
     * This retrieves a message (with header) associated with the established messageID and node.
     * 
     * @param messageID
     *            - String representing the messageID
     * @param nodeName
     *            - String representing the node name to be acknowledged.
     * @return Message representing a message.
     * @throws FilterException
     */
    public Message getMessage(String nodeName, String messageID) throws FilterException
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("CancellationCommons.getMsg: received node is " + nodeName);
            }
            TXNode txNode = lookupUtil.getTXNode();
            Message message = txNode.getMessageWithoutStagingQueue(nodeName, messageID);
            if (logger.isDebugEnabled())
            {
                logger.debug("CancellationCommons.getMsg: got message with node " + message.getString("Queue")
                        + "; messageID is " + message.getDouble("MessageID"));
            }
            return message;
        }
        catch (Exception ex)
        {
            throw new FilterException("Exception encountered retrieving message on node " + nodeName + " with id " + messageID, ex);
        }
    }

}
