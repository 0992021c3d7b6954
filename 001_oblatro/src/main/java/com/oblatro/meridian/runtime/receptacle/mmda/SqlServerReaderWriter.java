/*
 * Stores, fetches and browses messages in a MESSAGES table and writes an AUDITS row for each put,
 * using SQL text built once per node from the table's column list. open must run first: it calls
 * makeSQL, which fills the statement strings and the two update placeholder indexes that
 * putMessage depends on, while openForAuditWriting builds only the audit inserts. Gets select a
 * row on this node's queue whose INTRANSIT is null, parse its DATAFIELDS into a message, key it by
 * MESSAGEID and MESSAGESEQUENCEID and, unless browsing, stamp INTRANSIT with a fresh GUID.
 * putMessage tries an UPDATE with an incremented sequence and falls back to an INSERT that returns
 * the new identity. It then writes one audit row whose placeholders depend on whether the message
 * changed and whether the audit table has a network dependent format column.
 */
package com.oblatro.meridian.runtime.receptacle.mmda;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.BadMessageDefinitionException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.security.SecurityAuthorisation;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.receptacle.Content;
import com.oblatro.meridian.util.GUIDGenerator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.security.Principal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * Fields such as nodeName, columns, mmdaReceptacle, customerId, genericMsg, auditNDFColExists and
 * auditNDFColType are not declared in this class and come from MmdaReaderWriter.
 */
public class SqlServerReaderWriter extends MmdaReaderWriter
{
    /**
     * Indicator for skipping CLOB columns.
     * <p>
     * True: CLOBs will NOT be accessed.
     * <p>
     * false: CLOBs will be accessed.
     */
    private final static boolean SKIP_CLOBS = false;

    /**
     * Passed with SKIP_CLOBS to populatePs on both the update and the insert path of putMessage.
     */
    private final static boolean SKIP_IDENTITY_COLUMN = true;

    /**
     * This and the statement strings below stay null until makeSQL runs; most of them embed
     * nodeName as a literal, so an instance is tied to one queue.
     */
    private String sDepth;

    private String sGetMsg;
    private String sUpdateOnGet;
    private String sGetMsgByMessageId;
    private String sGetMsgByKey;
    private String sInsertDummyForMMDA;
    private String sGetMsgForNodeByKey;
    private String sBrowseMsgByKey;
    private String sBrowseMsgByKeyAndQueue;
    private String sBrowseMsgs;
    private String sInsert;
    private String sUpdate;

    /**
     * writeAudit picks between this pair on hasChanged; the unchanged variant has no MESSAGEIMAGE
     * column, and both end with NETWORKDEPENDENTFORMAT when auditNDFColExists.
     */
    private String sInsertAudit;
    private String sInsertAuditUnchangedMsg;

    /**
     * 1-based position of the MESSAGESEQUENCEID placeholder in sUpdate, recorded by makeSQL;
     * putMessage binds the incremented sequence there after populatePs has run.
     */
    private int updateMsgSeqIndex;
    /**
     * 1-based position of the WHERE MESSAGEID placeholder in sUpdate, one past the last SET
     * placeholder.
     */
    private int whereMsgIdIndex;

    private Logger logger = Logger.getLogger(SqlServerReaderWriter.class.getName());

    /**
     * Creates a new instance of SqlServerReaderWriter
     */
    public SqlServerReaderWriter()
    {
    }

    /**
     * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#open(java.sql.Connection)
     */
    public void open(Connection cnn) throws CommunicationException
    {
        // Driver details are only logged; a failure reading them is turned into a warning so the
        // SQL is still built.
        try
        {
            DatabaseMetaData dbmd = cnn.getMetaData();
            String version = "JDBC Driver name: " + dbmd.getDriverName() + "\n"
                             + " version: " + dbmd.getDriverVersion() + "\n"
                             + " major: " + dbmd.getDriverMajorVersion() + "\n"
                             + " minor: " + dbmd.getDriverMinorVersion();

            logger.info("SqlServerReaderWriter.open(): MMDA node " + nodeName + " using: " + version);
        }
        catch (SQLException sqle)
        {
            logger.warn("SqlReaderWriter.open(): SQLException thrown getting driver info! \n" + sqle.getMessage());
        }

        // Builds every statement and the update indexes; depth, gets, puts and getIdFromSequence
        // all need this to have run.
        makeSQL();
    }

    /**
     * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#openForAuditWriting(java.sql.Connection)
     */
    public void openForAuditWriting(Connection cnn) throws CommunicationException
    {
        // Logs the same driver details as open but then builds only the two audit inserts, so
        // writeAudit is the only operation ready after this entry point.
        try
        {
            DatabaseMetaData dbmd = cnn.getMetaData();
            String version = "JDBC Driver name: " + dbmd.getDriverName() + "\n"
                             + " version: " + dbmd.getDriverVersion() + "\n"
                             + " major: " + dbmd.getDriverMajorVersion() + "\n"
                             + " minor: " + dbmd.getDriverMinorVersion();

            logger.info("SqlServerReaderWriter.open(): MMDA node " + nodeName + " using: " + version);
        }
        catch (SQLException sqle)
        {
            logger.warn("SqlReaderWriter.open(): SQLException thrown getting driver info! \n" + sqle.getMessage());
        }

        makeAuditSQL();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int depth(Connection cnn) throws CommunicationException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int depth;

        logger.debug("depth() called for node: " + nodeName);

        try
        {
            // sDepth counts rows on this node's queue whose INTRANSIT is null, which are the
            // messages a get could still take.
            ps = cnn.prepareStatement(sDepth);
            rs = ps.executeQuery();

            // A COUNT query normally returns one row; the -1 branch only covers a query that
            // returns none.
            if (rs.next())
            {
                depth = rs.getInt(1);
            }
            else
            {
                //TODO: What's the best thing to return here?
                depth = -1;
            }
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting depth", sqle);
        }
        finally
        {
            closeRs(rs);
            closeStmt(ps);
        }

        return depth;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Message getMessage(Connection cnn) throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        logger.info("*********** SqlServerReaderWriter.getMessage(): Entering");
        logger.debug("SqlServerReaderWriter.getMessage(): Attempting to get message from node " + nodeName);
        PreparedStatement ps = null;

        // Set the statement
        try
        {
            // sGetMsg takes TOP 1 available row under UPDLOCK and ROWLOCK hints, so the row holds
            // an update lock until the surrounding transaction ends while INTRANSIT is being set.
            ps = cnn.prepareStatement(sGetMsg);
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting message from node: " + nodeName, sqle);
        }
        // false makes the helper mark the row in transit; when no row is available the null result
        // is passed back to the caller rather than raised.
        Message msg = getMessage(ps, cnn, false);

        logger.info("*********** SqlServerReaderWriter.getMessage(): Exiting");

        return msg;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void putMessage(Connection cnn, Message msg, MessageTransformer messageTransformer) throws CommunicationException, RepositoryCacheException, ReceptacleException, BadMessageDefinitionException, FatalCommunicationException, MessageException
    {
        logger.info("*********** SqlServerReaderWriter.putMessage(): Entering");

        PreparedStatement ps = null;
        ResultSet rs = null;
        long messageSeq;

    
        try
        {
            if (msg == null)
            {
                logger.debug("SqlServerReaderWriter.putMessage(): Message is null.");
            }
            else
            {
                logger.debug("SqlServerReaderWriter.putMessage(): Message is:  " + msg.getKey());
            }

            // Captured before setUpMesssage runs; it later decides whether the audit stores a
            // serialised image and goes through the changed-message statement, and it is forced
            // true when the UPDATE touches a row.
            boolean hasChanged = msg.isModified();

            // Figure out if we're updating here or not
            boolean isUpdate = setUpMesssage(msg, cnn);

            // Stays 0 when isUpdate is false, which sends control straight to the INSERT branch.
            int rowsUpdated = 0;

            // Try UPDATE first, if that's where we think we're going...
            if (isUpdate)
            {
                logger.debug("SqlServerReaderWriter.putMessage(): isUpdate == true. About to do update");

                ps = cnn.prepareStatement(sUpdate);

                populatePs(ps, msg, messageTransformer, isUpdate, SKIP_CLOBS, SKIP_IDENTITY_COLUMN);

                // Set up the message Seq ID and the messageID
                MMDAKey mmdaKey = new MMDAKey(msg.getKey());
                // The stored sequence rises by one per update, e.g. a key with ID 42 and sequence
                // 3 is written as sequence 4 with WHERE MESSAGEID = 42.
                mmdaKey.incrementSeq();
                // Set after populatePs, so this value replaces anything bound at the
                // MESSAGESEQUENCEID placeholder; both indexes come from makeSQL and match sUpdate
                // only as built from the current columns.
                ps.setLong(updateMsgSeqIndex, mmdaKey.getSeq());
                ps.setLong(whereMsgIdIndex, mmdaKey.getID());

                // Zero rows means no MESSAGES row has this ID; the INSERT below then runs and
                // replaces the key written back just after.
                rowsUpdated = ps.executeUpdate();
                closeStmt(ps);

                // Write back the key
                msg.setKey(mmdaKey.toString());

                // Mark the message as changed so the audit includes its image
                if (rowsUpdated > 0)
                {
                    msg.setModified(true);
                    hasChanged = true;
                }
                logger.debug("putMessage() done update");
            }

            // And if that didn't work, then do an INSERT
            if (rowsUpdated == 0)
            {
                logger.debug("SqlServerReaderWriter.putMessage(): Rows updated == 0. About to insert");

                // Reset so populatePs is called with the insert flag and the audit path below sees
                // a plain insert.
                isUpdate = false;

                ps = cnn.prepareStatement(sInsert);

                populatePs(ps, msg, messageTransformer, isUpdate, SKIP_CLOBS, SKIP_IDENTITY_COLUMN);

                // getIdentity executes the insert; the trailing SELECT @@IDENTITY supplies the new
                // MESSAGEID, and -1 (no result set) is treated as failure.
                double messageId_double = getIdentity(ps);
                if (messageId_double > 0)
                {
                    logger.debug("SqlServerReaderWriter.putMessage(): messageId just inserted is " + messageId_double);

                    // MessageID is held as a double, the same form the get methods store and
                    // convertToLong reads back below.
                    msg.setField("MessageID", messageId_double);
                }
                else
                {
                    throw new ReceptacleException("SqlReaderWriter.putMessage(): Insert prepared statement did not return next identity column value for message Id.");
                }

                // Don't need the statement anymore
                closeStmt(ps);

                // Matches the literal 1 that sInsert writes to MESSAGESEQUENCEID, so an insert
                // returning identity 57 is keyed as (57, 1).
                messageSeq = 1;

                // Set up a key, and also write it back into the MESSAGE
                MMDAKey mmdaKey = new MMDAKey(convertToLong(messageId_double), messageSeq);
                msg.setKey(mmdaKey.toString());
                logger.debug("putMessage() done insert");
            }

            // Extract audit details from the current message.
            long customerId = convertToLong(msg.getDouble("CustomerID"));
            String msgType = msg.getString("MeridianMessageType");

            logger.debug("SqlServerReaderWriter.putMessage(): About to write audit.");

            long msgId = convertToLong(msg.getDouble("MessageID"));
            String msgImage = null;
            String auditNDF = null;

            // Only changed messages carry a serialised image and a network dependent format value;
            // for unchanged ones both stay null and the image-less audit statement is used.
            if (hasChanged)
            {
                msgImage = messageTransformer.serialise(msg);

                // auditNDF is computed only when the audit table has the column, because
                // writeAudit binds no parameter for it otherwise.
                if (auditNDFColExists)
                {
                    // If the message is a SWIFT message then populate the optional
                    // 'NetworkDependentFormat' field
                    if (((msg.getSystemName().equals("SWIFT")) && ((!msg.getMessageName().startsWith("SWIFT_MT")))) &&
                            ((!msg.getMessageName().startsWith("SWIFT_")) || (!msg.getMessageName().endsWith("AckNak"))))
                    {
                        // Reached for a SWIFT system message whose name neither starts with
                        // SWIFT_MT nor is a SWIFT_...AckNak name, e.g. Payment; SWIFT_MT103,
                        // SWIFT_XAckNak and any non-SWIFT system go to the generic branch. If the
                        // field is absent or empty, auditNDF stays null and is written as SQL
                        // NULL.
                        if (msg.fieldExists("NetworkDependentFormat") && (!msg.getField("NetworkDependentFormat").isEmpty()))
                        {
                            logger.debug("SqlServerReaderWriter.putMessage(): about to get value for field, 'NetworkDependentFormat'");

                            auditNDF = msg.getString("NetworkDependentFormat");
                        }
                    }
                    else
                    {
                        // generic message serialise
                        MessageTransformerProperties genericMsgTransProps = cloneTransformerProperties(messageTransformer.getMessageTransformerProperties());
                        // override the format name
                        genericMsgTransProps.setMessageFormatName(genericMsg.getDefaultFormatName());
                        // The format name on the properties from cloneTransformerProperties is
                        // replaced with the generic message's default, so auditNDF holds the
                        // message serialised in that generic format.
                        MessageTransformer genericMessageTransformer = new MessageTransformerImpl(genericMsgTransProps);

                        auditNDF = genericMessageTransformer.serialise(msg);
                    }

                }
            }

            // Write the audit
            this.writeAudit(cnn, msgId, msgImage, auditNDF, customerId, msgType, msg.getAction(), hasChanged, msg);
            // The audit narrative used msg.getAction(); the action is cleared right after, which
            // requires msg to be a MessageImpl.
            logger.debug("SqlServerReaderWriter.putMessage(): Written audit record.");
            // Post audit - clear the action.
            ((MessageImpl) msg).setAction("");
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered putting message", sqle);
        }
        finally
        {
            // ps still refers to the last statement prepared, which the inline closeStmt calls
            // have usually closed already; this close covers exits by exception.
            closeRs(rs);
            closeStmt(ps);
            logger.info("*********** SqlServerReaderWriter.putMessage(): Exiting");
        }
    }


    /**
     * Executes the insert and returns the identity value it selects, or -1 if none was returned.
     *
     */
    private double getIdentity(PreparedStatement ps) throws ReceptacleException
    {
        ResultSet rs = null;
        // -1 is the no-identity signal that both callers test with > 0.
        double messageId = -1;

        try
        {

        	// execute() returns true only when the first result is a result set; for an INSERT
        	// followed by SELECT @@IDENTITY the first result is normally the insert's update
        	// count, so the else branch moves once to the next result to reach the identity row.
        	if (ps.execute())
            {
        		logger.debug("SqlServerReaderWriter.getIdentity(): Got ResultSet (1)");
        		rs = ps.getResultSet();
            }
            else
            {
                if (ps.getMoreResults()) //move to the next resultSet and check if it contains any identity information
                {
                	logger.debug("SqlServerReaderWriter.getIdentity(): Got ResultSet (2)");
                    rs = ps.getResultSet();
                }
            }

            if ((rs != null) && rs.next())
            {
                // Read as an int and widened to the double returned.
                messageId = rs.getInt(1); //identity is returned as @@IDENTITY and will be in the 1st column.
            }

        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting identity", sqle);
        }
        finally
        {
            // Only the result set is closed here; the statement stays open for the caller to
            // close.
            closeRs(rs);
        }


        return messageId;
    }




    /**
     * {@inheritDoc}
     *
     * Browse message with key, but leave it on the queue.
     *
     * Uses "with (nolock)" in a SELECT statement
     * to ensure no lock is taken out on the row
     */
    public Message browseMessage(Connection cnn, String key) throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        logger.debug("Attempting to browse message on node: " + nodeName + " with key: " + key);
        PreparedStatement ps = null;

        // Only the ID part of the key is used: sBrowseMsgByKey matches MESSAGEID alone, with no
        // queue, sequence or INTRANSIT filter, and reads under NOLOCK without taking shared locks.
        MMDAKey mmdaKey = new MMDAKey(key);
        // Create SQL statement...

        try
        {
            ps = cnn.prepareStatement(sBrowseMsgByKey);
            ps.setLong(1, mmdaKey.getID());
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered browsing message with key " + key, sqle);
        }

        // true leaves INTRANSIT untouched; an absent row comes back as null here rather than as
        // MessageNotFoundException.
        return (getMessage(ps, cnn, true));
    }

    /**
     * {@inheritDoc}
     */
    public List browseMessages(Connection cnn, int offset, int count) throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        logger.debug("Attempting to browse messages on node: " + nodeName + " with offset: " + offset + " with count: " + count);
        PreparedStatement ps = null;

        // Create SQL statement..
        try
        {
            // sBrowseMsgs orders by MESSAGEID then MESSAGESEQUENCEID, so offset and count page
            // through this queue in a fixed order, including rows already in transit.
            ps = cnn.prepareStatement(sBrowseMsgs);
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered browsing messages on node " + nodeName, sqle);
        }

        return getMessages(ps, cnn, true, offset, count);
    }

    /**
     * {@inheritDoc}
     *
     */
    public List browseContents(Connection cnn, int offset, int count) throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        logger.debug("Attempting to browse message on node: " + nodeName + " with offset: " + offset + " with count: " + count);
        PreparedStatement ps = null;

        //create SQL statement
        try
        {
            // Same query as browseMessages; only the wrapping of each message in a Content
            // differs.
            ps = cnn.prepareStatement(sBrowseMsgs);
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered browsing message contents on node " + nodeName, sqle);
        }

        return getMessageContents(ps, cnn, true, offset, count);
    }

    /**
     * {@inheritDoc}
     *
     */
    public void deleteMessage(Connection cnn, String key) throws CommunicationException
    {
        // Not implemented.

        // TODO: implement this to delete messages
    }

    /**
     * {@inheritDoc}
     *
     */
    public Message getMessage(Connection cnn, String key) throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        logger.debug("Attempting to get message from node: " + nodeName + " with key: " + key);
        PreparedStatement ps = null;
        // Create SQL statement...
        MMDAKey mmdaKey = new MMDAKey(key);

        // Set up the SQL statement
        try
        {
            // A positive sequence selects the exact (ID, sequence) row; zero or less matches on
            // the ID alone, e.g. ID 42 with sequence 0 uses sGetMsgByMessageId. Both queries still
            // require the row to be on this node's queue and not in transit.
            if (mmdaKey.getSeq() > 0)
            {
                ps = cnn.prepareStatement(sGetMsgByKey);
                ps.setLong(1, mmdaKey.getID());
                ps.setLong(2, mmdaKey.getSeq());
            }
            else
            {
            	ps = cnn.prepareStatement(sGetMsgByMessageId);
            	ps.setLong(1, mmdaKey.getID());
            }
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting message with key " + key, sqle);
        }
        // Marks the row in transit; unlike the no-argument get, an absent row is raised as
        // MessageNotFoundException.
        Message msg = getMessage(ps, cnn, false);
        
        if (msg == null)
	    {
	    	throw new MessageNotFoundException("Message with key/MessageID "+ key + " not found on node " + nodeName);	
	    }
  
        return msg;
    }

    /**
     * Executes the given query and builds a message from the first row returned.
     *
     * @param justBrowsing If false, the message retrieved is marked as in transit
     * (INTRANSIT is set). If true, the message is left untouched.
     *
     * @return the message, or null if the query returned no rows
     */
    private Message getMessage(PreparedStatement ps,
                               Connection cnn,
                               boolean justBrowsing)
            throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        Message msg = null;
        ResultSet rs = null;
        PreparedStatement upPs = null;

        try
        {
            // This method owns ps from here: the finally block closes it on every path, so callers
            // must not reuse it.
            rs = ps.executeQuery();

            // Only the first row is used; any further rows are ignored.
            if (rs.next())
            {
                //create message
                long msgId = rs.getLong("MESSAGEID");

                String msgXml = rs.getString("DATAFIELDS");
                String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");
                // The receptacle parses the DATAFIELDS text according to the stored message type.
                msg = mmdaReceptacle.parseMessage(msgXml, meridianMessageType);
                //setting the MessageID field at this stage is slightly inelegant...
                msg.setField("MessageID", convertToDouble(msgId));

                // The key is the same (ID, sequence) pair that putMessage increments and
                // getMessage(cnn, key) looks up.
                long messageSeq = rs.getLong("MESSAGESEQUENCEID");
                // set the key!
                MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);
                msg.setKey(mmdaKey.toString());

                if (!justBrowsing)
                {
                    // The GUID written to INTRANSIT takes the row out of every query filtered on
                    // INTRANSIT IS NULL, including depth and later gets.
                    int rowsUpdated = executeUpdateOnGetPS(cnn, msgId);

                    // Any count but one, e.g. 0 if the row vanished between the SELECT and the
                    // UPDATE, raises an exception and the parsed message is not returned.
                    if (rowsUpdated != 1)
                    {
                        throw new ReceptacleException("getMessage should have set the InTransit flag on exactly 1 message, but instead it set it on " + rowsUpdated);
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting message", sqle);
        }
        finally
        {
            closeRs(rs);
            closeStmt(ps);
            closeStmt(upPs);
        }

        return msg;
    }


    /**
     * {@inheritDoc}
     */
    public Message getMessageFromNode(Connection cnn, String key, String queueName)
            throws MessageException, CommunicationException, RepositoryCacheException, 
            MessageException, FatalCommunicationException
    {
        logger.debug("Attempting to get message from node: " + queueName + " with key: " + key);
        PreparedStatement ps = null;
        // Create SQL statement...
        MMDAKey mmdaKey = new MMDAKey(key);

        try
        {
            // Unlike the other get queries the queue is a bound parameter, so this reads from any
            // named queue, matching ID and sequence exactly with no zero-sequence fallback.
            ps = cnn.prepareStatement(sGetMsgForNodeByKey);
            ps.setString(1, queueName);
            ps.setLong(2, mmdaKey.getID());
            ps.setLong(3, mmdaKey.getSeq());
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting message with key " + key + " from node " + queueName, sqle);
        }
        Message msg = getMessage(ps, cnn, false);
        if (msg == null)
	    {
	    	throw new MessageNotFoundException("Message with key/MessageID "+ key + " not found on node " + nodeName);	
	    }
        return msg;
    }




    /**
     * Retrieves a list of messages from the queue
     *
     * @param justBrowsing If false, each message retrieved is marked as in transit
     * (INTRANSIT is set). If true, the messages are left untouched.
     * @param offset Number of rows to skip
     * @param count Maximum number of messages to return
     */
    private List getMessages(PreparedStatement ps, Connection cnn, boolean justBrowsing, int offset, int count) throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        List messages = new ArrayList();
        ResultSet rs = null;
        PreparedStatement upPs = null;

        try
        {
            int got = 0;

            // As in the single-row helper, ps and its result set are closed in the finally block.
            rs = ps.executeQuery();

            int skipped = 0;
            // Advances past up to offset rows; if there are fewer, the loop stops early and the
            // while below finds nothing, giving an empty list.
            for (; skipped < offset && rs.next(); ++skipped);

            // rs.next() is tested before got < count, so one row past the last returned is fetched
            // but unused. Example: offset 2 and count 3 over 10 rows return rows 3 to 5.
            while (rs.next() && got < count)
            {
                //create message
                long msgId = rs.getLong("MESSAGEID");
                String msgXml = rs.getString("DATAFIELDS");
                String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");
                Message msg = mmdaReceptacle.parseMessage(msgXml, meridianMessageType);
                //setting the MessageID field at this stage is slightly inelegant...
                msg.setField("MessageID", convertToDouble(msgId));

                long messageSeq = rs.getLong("MESSAGESEQUENCEID");
                // set the key!
                MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);
                msg.setKey(mmdaKey.toString());
                // With false each row would be marked in transit as it is read; the browse callers
                // in this class pass true.
                if (!justBrowsing)
                {
                    int rowsUpdated = executeUpdateOnGetPS(cnn, msgId);

                    if (rowsUpdated != 1)
                    {
                        throw new ReceptacleException("getMessage should have set the InTransit flag on exactly 1 message, but instead it set it on " + rowsUpdated);
                    }
                }

                messages.add(msg);
                ++got;
            }
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting message", sqle);
        }
        finally
        {
            closeRs(rs);
            closeStmt(ps);
            closeStmt(upPs);
        }

        return messages;
    }
    
    private List getMessageContents(PreparedStatement ps, Connection cnn, boolean justBrowsing, int offset, int count) throws MessageException, RepositoryCacheException, CommunicationException, FatalCommunicationException
    {
        List messageContents = new ArrayList();
        ResultSet rs = null;
        PreparedStatement upPs = null;

        try
        {
            int got = 0;

            rs = ps.executeQuery();

            int skipped = 0;
            for (; skipped < offset && rs.next(); ++skipped);

            while (rs.next() && got < count)
            {
                //create message
                long msgId = rs.getLong("MESSAGEID");
                String msgXml = rs.getString("DATAFIELDS");
                String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");
                Message msg = mmdaReceptacle.parseMessage(msgXml, meridianMessageType);
                //setting the MessageID field at this stage is slightly inelegant...
                msg.setField("MessageID", convertToDouble(msgId));

                long messageSeq = rs.getLong("MESSAGESEQUENCEID");
                // set the key!
                MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);
                msg.setKey(mmdaKey.toString());
                
                if (!justBrowsing)
                {
                    int rowsUpdated = executeUpdateOnGetPS(cnn, msgId);

                    if (rowsUpdated != 1)
                    {
                        throw new ReceptacleException("getMessage should have set the InTransit flag on exactly 1 message, but instead it set it on " + rowsUpdated);
                    }
                }                
                
                // Each Content wraps the parsed message; its timestamp is the time of browsing
                // rather than a stored value, and its size is the fixed figure 99999.
                Content content = new Content();
                
                content.key = msg.getKey();
                content.timestamp = new Date();
                content.message = msg;
                content.size = 99999;
                
                messageContents.add(content);
                
                ++got;
            }
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting message", sqle);
        }
        finally
        {
            closeRs(rs);
            closeStmt(ps);
            closeStmt(upPs);
        }
        
        return messageContents;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged) throws CommunicationException
    {
        // No message is passed, so the user recorded is SYSTEM unless the security lookup replaces
        // it, and the queue is this node's name.
        this.writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction, hasChanged, null, nodeName);
    }

    /**
     * {@inheritDoc}
     */
    public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged, String nodeName) throws CommunicationException
    {
        // Same as above, but the QUEUE column records the nodeName argument.
        this.writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction, hasChanged, null, nodeName);
    }

    /**
     * {@inheritDoc}
     */
    public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged, Message msg) throws CommunicationException
    {
        // Passes the message so its username can be recorded, with this node's name as the queue.
        this.writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction, hasChanged, msg, nodeName);
    }

    /**
     * {@inheritDoc}
     */
    public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged, Message msg, String nodeName) throws CommunicationException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        // paramIndex follows the column order of makeAuditSQL: MESSAGEID, CUSTOMERID,
        // ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, then MESSAGEIMAGE
        // only when changed and NETWORKDEPENDENTFORMAT only when auditNDFColExists. A changed
        // message with that column fills 9 placeholders; an unchanged one without it fills 7.
        int paramIndex = 0;

        logger.debug("Writing audit for message: " + msgId);

        try
        {
            // Generated keys are requested on both statements so the new AUDITKEY can be read
            // after execution.
            if (hasChanged)
            {
                ps = cnn.prepareStatement(sInsertAudit, Statement.RETURN_GENERATED_KEYS);
            }
            else
            {
                ps = cnn.prepareStatement(sInsertAuditUnchangedMsg, Statement.RETURN_GENERATED_KEYS);
            }

            paramIndex++;
            ps.setLong(paramIndex, msgId);

            paramIndex++;
            ps.setLong(paramIndex, custId);

            Timestamp now = new Timestamp(System.currentTimeMillis());
            paramIndex++;
            ps.setTimestamp(paramIndex, now);

            // Username precedence: SYSTEM by default, then the message's username, then the
            // security principal when security is enabled.
            String username = "SYSTEM";
            String msgUsername = null;

            // If we have a username associated with the message use it
            if (msg != null)
            {
                // The cast requires a MessageImpl; a null username leaves SYSTEM in place.
                msgUsername = ((MessageImpl) msg).getUsername();

                if (msgUsername != null)
                {
                    username = msgUsername;
                }
            } //else - couldn't find a msg, so just use SYSTEM.

            // load up properties for global installtion.
            MeridianInstallationProperties appProps = null;

            // A properties failure is only logged; appProps stays null and the security lookup is
            // skipped.
            try
            {
                appProps = MeridianInstallationProperties.getInstance();
            }
            catch (PropertiesException pe)
            {
                logger.warn(pe.getMessage());
            }

            // Boolean(String) is true only for the text true in any case, so any other value
            // leaves the username from the message or SYSTEM.
            if ((appProps != null) && (appProps.getProperty("meridian.security.enabled") != null))
            {
                // Check to see if security is enabled.
                Boolean secureFlag = new Boolean(appProps.getProperty("meridian.security.enabled"));

                // If security is enabled get the name of the user the code is running as
                if (secureFlag.booleanValue())
                {
                    try
                    {
                        Subject subject = SecurityAuthorisation.getRunAsSubject();

                        // Take the first principal's name and resolve it to a user name
                        Set principals = subject.getPrincipals();
                        // Only the first principal the set's iterator yields is used; its name is
                        // mapped to a username through the repository cache.
                        Principal principal = (Principal) principals.iterator().next();

                        username = principal.getName();
                        username = RepositoryCache.retrieveUsername(username);

                        if ((username != null) && (username.trim().length() > 0))
                        {
                            // A name longer than 40 characters after trimming is replaced with
                            // SYSTEM.
                            if ((username.trim().length() > 40))
                            {
                                // username length is too long. Set to SYSTEM instead
                                username = "SYSTEM";
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure in the lookup, such as an empty principal set, is logged and
                        // username keeps whatever value it had reached.
                        logger.error("Error getting user credentials: " + e.getMessage());
                    }
                }
            }

            logger.debug("SqlServerReaderWriter invoked with username \'" + username + "\'");

            paramIndex++;
            ps.setString(paramIndex, username);

            String narrative = "Message routed";

            // Example: lastAction Approve gives Message routed on action Approve; null or empty
            // keeps Message routed.
            if ((lastAction != null) && (lastAction.length() > 0))
            {
                narrative = "Message routed on action " + lastAction;
            }

            paramIndex++;
            ps.setString(paramIndex, narrative);

            // nodeName here is the parameter, which shadows the field; the shorter overloads pass
            // the field.
            paramIndex++;
            ps.setString(paramIndex, nodeName);

            paramIndex++;
            ps.setString(paramIndex, msgType);

            // Only the changed statement has a MESSAGEIMAGE placeholder, so skipping this bind
            // keeps the later indexes aligned.
            if (hasChanged)
            {
                paramIndex++;
                ps.setString(paramIndex, msgImage);
            }

            // When the column exists but there is no value, it is written as SQL NULL with the
            // column's own type.
            if (auditNDFColExists)            
            {
                paramIndex++;
                if (auditNDF != null)
                {
                    ps.setString(paramIndex, auditNDF);
                }
                else
                {
                    ps.setNull(paramIndex, auditNDFColType);
                }                
            }

            ps.execute();
            // The first generated key column is the new AUDITKEY.
            rs = ps.getGeneratedKeys();
            rs.next();
            int auditKey = rs.getInt(1); //the generated AUDITKEY is in the 1st column.

            logger.debug("generatedKey - AUDITKEY: " + auditKey);

            //CSM
            if (hasChanged)
            {
                // Only changed messages get a CSM audit, linked by the AUDITKEY and recorded under
                // the same username.
                writeCsmAudit(msg, auditKey, username);
            }

            // Closed here on success; the finally block covers exits by exception.
            closeStmt(ps);
        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered writing audit", sqle);
        }
        finally
        {
            closeRs(rs);
            closeStmt(ps);
        }
    }


    /**
     * {@inheritDoc}
     */
    public long getIdFromSequence(Connection cnn, String sequenceName) throws ReceptacleException
    {
        // A non-positive identity throws, so the value returned is always a positive ID.
        long messageId = -1;
        PreparedStatement ps = null;
        double messageId_double;

        try
        {
            //an 'INSERT' of a new MESSAGE is
            //used to generate the next unique message id.
        	//See sInsertDummyForMMDA
        	
            ps = cnn.prepareStatement(sInsertDummyForMMDA);
            //for a dummy insert, only the customerId matters apart from a potential MyKey value
            ps.setDouble(1, customerId);
            // makeSQL sets myKeyExists together with the two-placeholder form of
            // sInsertDummyForMMDA, so the GUID is bound only when that placeholder exists; each
            // dummy row gets a fresh GUID.
            if (myKeyExists)
            {
            	ps.setString(2, com.oblatro.meridian.util.GUIDGenerator.getUID());
            }
            	
            // Inserting a row with only CUSTOMERID (and MYKEY) advances the identity column, and
            // that identity is the ID handed out; sequenceName appears only in the error text.
            messageId_double = getIdentity(ps);
            if  (messageId_double > 0)
            { 
                    logger.debug("SqlServerReaderWriter.getIdFromSequence(): about to return messageId - " + messageId_double);
                    messageId = convertToLong(messageId_double);
            }
            else
            {
                    throw new ReceptacleException("SqlReaderWriter.getIdFromSequence(): DummyInsert prepared statement did not return next identity column value for message Id.");
            }

        }
        catch (SQLException sqle)
        {
            throw new ReceptacleException("SQL exception encountered getting key for '" + sequenceName + "'", sqle);
        }
        finally
        {
            closeStmt(ps);
        }

        return messageId;
    }



    private void makeSQL()
    {
    	 // Default single-placeholder form; the column loop below swaps in the MYKEY form when
    	 // that column exists.
    	 sInsertDummyForMMDA = "INSERT INTO MESSAGES (CUSTOMERID) VALUES (?) SELECT @@IDENTITY";

        // sGetMsgForNodeByKey is the only get query that binds the queue instead of embedding
        // nodeName.
        sDepth = "SELECT COUNT(*) FROM MESSAGES WHERE INTRANSIT IS NULL AND QUEUE = '" + nodeName + "'";
        // Get queries take UPDLOCK and ROWLOCK and require INTRANSIT IS NULL, so rows already
        // taken are never returned.
        sGetMsg = "SELECT TOP 1 MESSAGEID, DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WITH(UPDLOCK, ROWLOCK) WHERE INTRANSIT IS NULL AND QUEUE = '" + nodeName + "'";
        sGetMsgByMessageId = "SELECT MESSAGEID, DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WITH(UPDLOCK, ROWLOCK) WHERE INTRANSIT IS NULL AND QUEUE = '" + nodeName + "' AND MESSAGEID = ?";
        sGetMsgByKey = "SELECT MESSAGEID, DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WITH(UPDLOCK, ROWLOCK) WHERE INTRANSIT IS NULL AND QUEUE = '" + nodeName + "' AND MESSAGEID = ? AND MESSAGESEQUENCEID = ?";
        sGetMsgForNodeByKey = "SELECT MESSAGEID, DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WITH(UPDLOCK, ROWLOCK) WHERE INTRANSIT IS NULL AND QUEUE = ? AND MESSAGEID = ? AND MESSAGESEQUENCEID = ?";
        // Browse queries use NOLOCK and ignore INTRANSIT; the by-key browse also has no queue
        // filter.
        sBrowseMsgByKey = "SELECT MESSAGEID, DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WITH (NOLOCK) WHERE MESSAGEID = ?";
        sBrowseMsgByKeyAndQueue = "SELECT MESSAGEID, DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WITH (NOLOCK) WHERE MESSAGEID = ?";
        sBrowseMsgs = "SELECT MESSAGEID, DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WITH (NOLOCK) WHERE QUEUE = '" + nodeName + "' ORDER BY MESSAGEID, MESSAGESEQUENCEID";
        // Used by executeUpdateOnGetPS: parameter 1 is the GUID and parameter 2 the message ID.
        sUpdateOnGet = "UPDATE MESSAGES SET INTRANSIT = ? WHERE MESSAGEID = ?";


        // The audit statements depend only on auditNDFColExists, so they come out the same here as
        // through openForAuditWriting.
        makeAuditSQL();

        // I know, it's completely unreadable... but it is built out of what the
        // database says is there and automagically get sensible SQL out!

        StringBuffer cols = new StringBuffer("");
        StringBuffer vals = new StringBuffer("");
        StringBuffer updates = new StringBuffer("");

        // numQMarks is the 1-based index the next SET placeholder will get; it starts at 1 and
        // rises only when a column joins the SET list.
        int numQMarks = 1; // so we can track which param we should set
        // Start with paramater indices from 1 for updateMsgSeqIndex and whereMsgIdIndex
        // to check later.
        String placeHolder = "?";

        // The order of the columns list fixes the placeholder order in both the INSERT and the
        // UPDATE.
        Iterator i = columns.iterator();

        while (i.hasNext())
        {
            MmdaColumn col = (MmdaColumn) i.next();
            String colName = col.getOriginalColumnName();

            logger.debug("SqlServerReaderWriter.makeSQL(): Iterating over column " + colName + ", numQMarks = " + numQMarks);
            
            // MYKEY stays in the INSERT column list but is excluded from the UPDATE below.
            if (colName.equalsIgnoreCase("MYKEY")) 
            {
            	sInsertDummyForMMDA = "INSERT INTO MESSAGES (CUSTOMERID, MYKEY) VALUES (?, ?) SELECT @@IDENTITY";
              myKeyExists = true;
            }
            // MESSAGESEQUENCEID gets no insert placeholder because sInsert hard-codes 1, but it is
            // still a SET column; its index is taken before numQMarks rises. MESSAGEID is left out
            // of the insert so the identity column generates it.
            if (colName.equalsIgnoreCase("MESSAGESEQUENCEID"))
            {
                updateMsgSeqIndex = numQMarks;
            }
            else if (!colName.equalsIgnoreCase("MESSAGEID"))
            {
                cols.append(", ");
                cols.append(colName);
                vals.append(", ");
                vals.append(placeHolder);
            }

            // MESSAGEID, MYKEY and the license columns are left out of the UPDATE.
            if (((!col.getOriginalColumnName().equalsIgnoreCase("MESSAGEID")) && (!col.getOriginalColumnName().equalsIgnoreCase("MYKEY")) && (!col.getOriginalColumnName().equalsIgnoreCase("LICENSESTATUS"))) && (!col.getOriginalColumnName().equalsIgnoreCase("LICENSEINFO")))
            {
                // Every SET item but the first needs a leading comma, and after the first one
                // numQMarks is at least 2.
                if (numQMarks > 1)
                {
                    updates.append(", ");
                }

                // this is an update field - so add it to the list that needs a param.
                numQMarks++;

                // Example: columns MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, DATAFIELDS give SET
                // MESSAGESEQUENCEID = ?, CUSTOMERID = ?, DATAFIELDS = ?, with updateMsgSeqIndex 1
                // and numQMarks 4 after the loop.
                updates.append(colName + " = " + placeHolder);
            }
        } // while

        // For the same columns this yields INSERT INTO MESSAGES (MESSAGESEQUENCEID , CUSTOMERID,
        // DATAFIELDS) VALUES (1, ?, ?) SELECT @@IDENTITY; getIdentity reads the new ID from the
        // trailing SELECT.
        sInsert = "INSERT INTO MESSAGES (MESSAGESEQUENCEID " + cols + ") VALUES (1" + vals + ") SELECT @@IDENTITY";
        sUpdate = "UPDATE MESSAGES SET " + updates + " WHERE MESSAGEID = ?";

        // After the loop numQMarks points one past the last SET placeholder, which is the WHERE
        // MESSAGEID placeholder: 4 in the example above.
        whereMsgIdIndex = numQMarks;

        logger.debug("SqlServerReaderWriter created the following SQL for node: " + nodeName +
                     "\n for DEPTH: " + sDepth +
                     "\n for GET: " + sGetMsg +
                     "\n for GET BY KEY: " + sGetMsgByKey +
                     "\n for BROWSE BY KEY: " + sBrowseMsgByKey +
                     "\n for BROWSING: " + sBrowseMsgs +
                     "\n for INSERT: " + sInsert +
                     "\n for UPDATE: " + sUpdate +
                     "\n for INSERT AUDIT: " + sInsertAudit +
                     "\n for INSERT AUDIT (Unchanged msg): " + sInsertAuditUnchangedMsg);
    }
    
    private void makeAuditSQL()
    {
    	// auditNDFColExists must be set before this runs; it decides whether both inserts end with
    	// a NETWORKDEPENDENTFORMAT placeholder, which writeAudit binds under the same flag.
    	if (auditNDFColExists)
		{
		    sInsertAudit = "INSERT INTO AUDITS (MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE, NETWORKDEPENDENTFORMAT) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
		    sInsertAuditUnchangedMsg = "INSERT INTO AUDITS (MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, NETWORKDEPENDENTFORMAT) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
		}
		else
		{
			sInsertAudit = "INSERT INTO AUDITS (MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
		    sInsertAuditUnchangedMsg = "INSERT INTO AUDITS (MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE) VALUES(?, ?, ?, ?, ?, ?, ?)";
		}
    }

    /**
     * Perform an UPDATE on a message, indicating it is now in transit.
     *
     * @param cnn The connection to the database
     * @param messageId The identifier of the message to update
     * @return Number of rows updated
     */
    private int executeUpdateOnGetPS(Connection cnn,
                                     long messageId)
            throws SQLException
    {
        // A new GUID per call, so each get stamps a distinct INTRANSIT value.
        String guid = GUIDGenerator.getUID();

        PreparedStatement updateOnGetPS = cnn.prepareStatement(sUpdateOnGet);

        updateOnGetPS.setString(1, guid);
        updateOnGetPS.setLong(2, messageId);

        // The raw count is returned; every caller in this class treats anything other than 1 as an
        // error.
        int rowsUpdated = updateOnGetPS.executeUpdate();

        return rowsUpdated;
    }


}
