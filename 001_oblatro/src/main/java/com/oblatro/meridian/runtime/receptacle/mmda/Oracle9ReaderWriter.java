package com.oblatro.meridian.runtime.receptacle.mmda;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.BadMessageDefinitionException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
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

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;

/**
 * Oracle 9i related JDBC functionality for MmdaReceptacle.
 *
 */
public class Oracle9ReaderWriter extends MmdaReaderWriter {

   private String sDepth;

   private String sLockForGet;

   private String sLockForGetByMessageId;

   private String sLockForGetByKey;

   private String sLockForGetForNodeByKey;

   private String sGetMsg;

   private String sBrowseMsgByKey;

   private String sBrowseMsgs;

   private String sInsert;

   private String sUpdate;

   private String sInsertAudit;

   private String sSelectClobs;

   private String sSelectAuditMessageImageClob;

   private String sSelectAuditNDFClob;

   /** parameter index of MESSAGESEQUENCEID in the update statement. */
   private int updateMsgSeqIndex;

   /** parameter index of MESSAGEID in the update statement - WHERE MESSAGEID = ? */
   private int whereMsgIdIndex;

   /** Logger. */
   private Logger logger = Logger.getLogger(Oracle9ReaderWriter.class.getName());

   /**
    * The name of the MESSAGE SEQUENCE.
    */
   private String MESSAGE_SEQUENCE = "SEQ_MESSAGES";

   /**
    * The name of the AUDIT SEQUENCE.
    */
   private String AUDIT_SEQUENCE = "SEQ_AUDITS";

   /**
    * VENDORTYPE for ORACLE 9i.
    */
   private static final String VENDORTYPE = "Oracle";

   /**
    * Default constructor.
    */
   public Oracle9ReaderWriter() {
      vendor = VENDORTYPE;
   }

   private MeridianInstallationProperties appProps;

   {
      appProps = null;
   }

   /**
    * gets the meridian installation properties Object.
    *
    * @return the app props
    */
   public MeridianInstallationProperties getAppProps() {
      // The properties are loaded lazily. A load failure is logged and leaves appProps null, so
      // the load is tried again on the next call.
      if (appProps == null) {
         try {
            appProps = MeridianInstallationProperties.getInstance();
         } catch (PropertiesException pe) {
            logger.warn(pe.getMessage());
         }
      }
      return appProps;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#open(java.sql.Connection)
    */
   @Override
   public void open(Connection cnn) throws CommunicationException {
      try {
         // Driver metadata is used only for logging. A failure there does not stop the SQL from
         // being built.
         DatabaseMetaData dbmd = cnn.getMetaData();

         String version = "JDBC Driver name: " + dbmd.getDriverName() + "\n" + "version: " + dbmd.getDriverVersion() + "\n" + "major: " + dbmd.getDriverMajorVersion() + "\n" + "minor: " + dbmd.getDriverMinorVersion();

         logger.info("MMDA node " + nodeName + " using " + version);
      } catch (SQLException e) {
         // ignore problems with the metadata
      }

      makeSQL();
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#openForAuditWriting(java.sql.Connection)
    */
   @Override
   public void openForAuditWriting(Connection cnn) throws CommunicationException {
      try {
         DatabaseMetaData dbmd = cnn.getMetaData();

         String version = "JDBC Driver name: " + dbmd.getDriverName() + "\n" + "version: " + dbmd.getDriverVersion() + "\n" + "major: " + dbmd.getDriverMajorVersion() + "\n" + "minor: " + dbmd.getDriverMinorVersion();

         logger.info("MMDA node " + nodeName + " using " + version);
      } catch (SQLException e) {
         // ignore problems with the metadata
      }

      makeAuditSQL();
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#depth(java.sql.Connection)
    */
   @Override
   public int depth(Connection cnn) throws CommunicationException {
      PreparedStatement ps = null;
      ResultSet rs = null;
      int depth;

      logger.debug("depth() called for node: " + nodeName);

      try {

         ps = cnn.prepareStatement(sDepth);
         rs = ps.executeQuery();

         if (rs.next()) {
            depth = rs.getInt(1);
         } else {
            // -1 means the count query returned no row. This is distinct from a depth of 0.
            depth = -1;
         }
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting depth", sqle);
      } finally {
         closeRs(rs);
         closeStmt(ps);
      }
      return depth;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#putMessage(java.sql.Connection,
    * com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.MessageTransformer)
    */
   @Override
   public void putMessage(Connection cnn, Message msg, MessageTransformer messageTransformer) throws CommunicationException, RepositoryCacheException, ReceptacleException, BadMessageDefinitionException, FatalCommunicationException, MessageException {
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {

         boolean hasChanged = msg.isModified();
         // setUpMesssage decides between update and insert. An update that touches no rows falls
         // through to the insert branch below, so a key whose row no longer exists is stored as a
         // new message.
         boolean isUpdate = setUpMesssage(msg, cnn);

         if (!(msg instanceof XmlMessageImpl)) {

            logger.debug("Oracle9ReaderWriter.putMessage(): putting message with key: " + msg.getKey() + " and messageID=" + (msg.fieldExists("MessageID") ? String.valueOf(msg.getField("MessageID").getDouble()) : "(no MessageID field)"));
         }
         int rowsUpdated = 0;
         if (isUpdate) {
            logger.debug("Oracle9ReaderWriter.putMessage(): about to do update");
            ps = cnn.prepareStatement(sUpdate);
            populatePs(ps, msg, messageTransformer, true, true, false);
            // The sequence part of the key goes up by one on every update. For example, key id 42
            // seq 3 is written back as seq 4, while the WHERE binds id 42.
            MMDAKey mmdaKey = new MMDAKey(msg.getKey());
            mmdaKey.incrementSeq();
            ps.setLong(updateMsgSeqIndex, mmdaKey.getSeq());
            ps.setLong(whereMsgIdIndex, mmdaKey.getID());
            rowsUpdated = ps.executeUpdate();
            closeStmt(ps);
            // The key is replaced even when no row was updated. The insert branch then overwrites
            // it with the new id and sequence 1.
            msg.setKey(mmdaKey.toString());
            if (rowsUpdated > 0) {
               /*
                * We now set the setModified flag because we
                * want the NDF to be updated in the NDF col
                * of the AUDITs table. This means that now
                * even the update action count as an action
                */
               msg.setModified(true);
               // A successful update counts as a change. That makes the NDF CLOB and the audit
               // images below get written.
               hasChanged = true;
            }
            logger.debug("putMessage() done update");
         }
         if (rowsUpdated == 0) {
            logger.debug("Oracle9ReaderWriter.putMessage(): about to insert");
            // insertion part
            // generate new MessageID and MessageSequenceID
            long id = getIdFromSequence(cnn, MESSAGE_SEQUENCE);
            // MessageID is held as a double in the message but bound and keyed as a long through
            // convertToLong.
            double messageId = id;
            isUpdate = false;
            msg.setField("MessageID", messageId);
            ps = cnn.prepareStatement(sInsert);
            populatePs(ps, msg, messageTransformer, false, true, false);

            ps.execute();
            closeStmt(ps);

            // make MMDAKey for new message
            long messageSeq = 1;
            MMDAKey mmdaKey = new MMDAKey(convertToLong(messageId), messageSeq);
            msg.setKey(mmdaKey.toString());
            logger.debug("Oracle9ReaderWriter.putMessage(): done insert");
         }
         logger.debug("putMessage() about to serialise");
         String swiftMsgImage = null;
         String msgImage = messageTransformer.serialise(msg);

         // update CLOBs
         logger.debug("Oracle9ReaderWriter.putMessage(): done serialise, about to update clob");

         logger.info("Oracle9ReaderWriter.putMessag(): Running SQL " + sSelectClobs);

         ps = cnn.prepareStatement(sSelectClobs);
         if (logger.isDebugEnabled()) {
            logger.debug("putMessage(), doing select: " + sSelectClobs);
         }
         // The CLOB row is found by the MessageID field. On the insert path that is the value just
         // assigned from SEQ_MESSAGES.
         long msgId = convertToLong(msg.getDouble("MessageID"));
         ps.setLong(1, msgId);
         rs = ps.executeQuery();
         // The row written above must be readable again in the same transaction. If it cannot be
         // found, the put fails rather than leaving empty CLOBs unnoticed.
         if (!rs.next()) {
            throw new CommunicationException("Couldn't find record on re-access to update CLOBs with key value: " + msg.getKey());
         }
         CLOB datafieldsClob = (CLOB) rs.getObject("DATAFIELDS");
         writeClob(datafieldsClob, msgImage);

         // If message has changed, also store the NDF in case this
         // operation modified the content
         if (hasChanged) {
            logger.debug("Message has changed..");
            // We will need a generic message transformer which transforms using
            // the default message format name of the appropriate node
            MessageTransformerProperties genericMsgTransProps = cloneTransformerProperties(messageTransformer.getMessageTransformerProperties());
            // The NDF is produced with the node's default format instead of the caller's format.
            // The caller's transformer properties are cloned so they are left unchanged.
            genericMsgTransProps.setMessageFormatName(genericMsg.getDefaultFormatName());
            MessageTransformer genericMessageTransformer = new MessageTransformerImpl(genericMsgTransProps);

            CLOB ndfClob = (CLOB) rs.getObject("NETWORKDEPENDENTFORMAT");
            // For SWIFT, only MT and SWIFT_…AckNak messages are re-serialised into the NDF. Other
            // SWIFT messages store the same image as DATAFIELDS.
            if (msg.getSystemName().equals("SWIFT")) {
               // SWIFT MT and AckNak messages get their NDF from the generic transformer,
               // other SWIFT messages store the message image as NDF
               if (msg.getMessageName().startsWith("SWIFT_MT") || (msg.getMessageName().startsWith("SWIFT_") && msg.getMessageName().endsWith("AckNak"))) {
                  swiftMsgImage = genericMessageTransformer.serialise(msg);
                  writeClob(ndfClob, swiftMsgImage);
               } else {
                  writeClob(ndfClob, msgImage);
               }
            } // end if - SWIFT
            else if (!msg.getSystemName().equals("SWIFT")) {
               logger.debug("System not SWIFT..");
               // For other communication systems use the generic message transformer
               String ndfImage = genericMessageTransformer.serialise(msg);
               writeClob(ndfClob, ndfImage);
            }
         }

         logger.debug("Oracle9ReaderWriter.putMessage(): done clob update");

         long customerId = convertToLong(msg.getDouble("CustomerID"));
         String msgType = msg.getString("MeridianMessageType");

         String auditNDF = null;
         // pass the NDF if the message has changed
         // and the audit provides an ndf column

         if (hasChanged && auditNDFColExists) {
            // For SWIFT messages other than MT or AckNak, the audit NDF is taken from the
            // NetworkDependentFormat field, and only when that field is present and non-empty. In
            // every other case it is swiftMsgImage. That is null for non-SWIFT systems, so they
            // write no audit NDF.
            if (msg.getSystemName().equals("SWIFT") && !(msg.getMessageName().startsWith("SWIFT_MT") || (msg.getMessageName().startsWith("SWIFT_") && msg.getMessageName().endsWith("AckNak")))) {
               if (msg.fieldExists("NetworkDependentFormat") && !msg.getField("NetworkDependentFormat").isEmpty()) {
                  logger.debug("Oracle9ReaderWriter.putMessage(): about to get value for field, 'NetworkDependentFormat'");
                  auditNDF = msg.getString("NetworkDependentFormat");
               }
            } else {
               auditNDF = swiftMsgImage;
            }
         }

         logger.debug("Oracle9ReaderWriter.putMessage(): about to write audit");
         // The action must be read before it is cleared on the next line, so the audit narrative
         // names the action that produced this put.
         writeAudit(cnn, msgId, msgImage, auditNDF, customerId, msgType, msg.getAction(), hasChanged, msg);
         logger.debug("Oracle9ReaderWriter.putMessage(): written audit");
         ((MessageImpl) msg).setAction("");

      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered putting message", sqle);

      } finally {
         closeRs(rs);
         closeStmt(ps);
      }
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#browseMessage(java.sql.Connection, java.lang.String)
    */
   @Override
   public Message browseMessage(Connection cnn, String key) throws RepositoryCacheException, CommunicationException, FatalCommunicationException {
      logger.debug("Oracle9ReaderWriter.browseMessage(): Attempting to browse message on node: " + nodeName + " with key: " + key);
      PreparedStatement ps = null;
      MMDAKey mmdaKey = new MMDAKey(key);

      try {

         ps = cnn.prepareStatement(sBrowseMsgByKey);
         ps.setLong(1, mmdaKey.getID());
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered browsing message with key " + key, sqle);
      }

      return getMsgFromClob(ps);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#browseMessages(java.sql.Connection, int, int)
    */
   @Override
   public List browseMessages(Connection cnn, int offset, int count) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException {
      logger.debug("Oracle9ReaderWriter.browseMessages(): Attempting to browse messages on node: " + nodeName + " with offset: " + offset + " with count: " + count);
      PreparedStatement ps = null;

      try {
         ps = cnn.prepareStatement(sBrowseMsgs);

      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered browsing messages on node " + nodeName, sqle);
      }

      return getMsgsFromClob(ps, offset, count);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#browseContents(java.sql.Connection, int, int)
    */
   @Override
   public List browseContents(Connection cnn, int offset, int count) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException {
      logger.debug("Attempting to browse message contents on node: " + nodeName + " with offset: " + offset + " with count: " + count);
      PreparedStatement ps = null;

      try {
         ps = cnn.prepareStatement(sBrowseMsgs);

      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered browsing message on node " + nodeName, sqle);
      }

      return getMsgContentsFromClob(ps, offset, count);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#deleteMessage(java.sql.Connection, java.lang.String)
    */
   @Override
   public void deleteMessage(Connection cnn, String key) throws CommunicationException {
      // intentionally does nothing
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#getMessage(java.sql.Connection, java.lang.String)
    */
   @Override
   public Message getMessage(Connection cnn, String key) throws RepositoryCacheException, CommunicationException, FatalCommunicationException, MessageNotFoundException {
      logger.debug("Attempting to get message from node: " + nodeName + " with key: " + key);
      PreparedStatement ps = null;
      MMDAKey mmdaKey = new MMDAKey(key);
      String guid = GUIDGenerator.getUID();

      try {
         // A key with sequence 0 or less matches on MessageID alone, limited to this node. A
         // positive sequence must match exactly but may be on any node.
         if (mmdaKey.getSeq() > 0) {

            ps = cnn.prepareStatement(sLockForGetByKey);
            ps.setString(1, guid);
            ps.setLong(2, mmdaKey.getID());
            ps.setLong(3, mmdaKey.getSeq());
         } else {

            ps = cnn.prepareStatement(sLockForGetByMessageId);
            ps.setString(1, guid);
            ps.setLong(2, mmdaKey.getID());
         }
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting message with key " + key, sqle);
      }

      // A null result means no unlocked row matched, either because it does not exist or because
      // it is already in transit. Both are reported as not found.
      Message msg = getMessage(ps, cnn, guid);
      if (msg == null) {
         throw new MessageNotFoundException("Message with key/MessageID " + key + " not found on node " + nodeName);
      } else {
         return msg;
      }

   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#getMessageFromNode(java.sql.Connection, java.lang.String, java.lang.String)
    */
   @Override
   public Message getMessageFromNode(Connection cnn, String key, String queueName) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException {
      logger.debug("Oracle9ReaderWriter.getMessageFromNode(): Attempting to get message from node: " + queueName + " with key: " + key);
      PreparedStatement ps = null;
      MMDAKey mmdaKey = new MMDAKey(key);
      String guid = GUIDGenerator.getUID();

      try {
         ps = cnn.prepareStatement(sLockForGetForNodeByKey);
         ps.setString(1, guid);
         ps.setString(2, queueName);
         ps.setLong(3, mmdaKey.getID());
         ps.setLong(4, mmdaKey.getSeq());

      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting message with key " + key, sqle);
      }

      Message msg = getMessage(ps, cnn, guid);
      if (msg == null) {
         throw new MessageNotFoundException("Message with key/MessageID " + key + " not found on node " + queueName);
      } else {
         return msg;
      }
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#getMessage(java.sql.Connection)
    */
   @Override
   public Message getMessage(Connection cnn) throws RepositoryCacheException, CommunicationException, FatalCommunicationException {
      logger.debug("Oracle9ReaderWriter.getMessage(): Attempting to get message from node " + nodeName);
      String guid = GUIDGenerator.getUID();

      PreparedStatement ps = null;
      try {

         ps = cnn.prepareStatement(sLockForGet);
         ps.setString(1, guid);

      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting message", sqle);
      }

      return getMessage(ps, cnn, guid);
   }

   /**
    * Locks and returns a message using the given lock statement. Returns null if
    * no row was locked.
    *
    * @param ps
    *           PreparedStatement initialised with SQL to lock a message
    * @param cnn
    *           JDBC connection
    * @param guid
    *           GUID uniquely identifying this lock
    * @return locked Message, or null
    * @throws RepositoryCacheException
    *            If the message is invalid in some way
    * @throws CommunicationException
    *            If a communication problem occurs
    * @throws FatalCommunicationException
    *            If an unrecoverable communication problem occurs
    */
   private Message getMessage(PreparedStatement ps, Connection cnn, String guid) throws RepositoryCacheException, CommunicationException, FatalCommunicationException {

      Message msg = null;
      PreparedStatement getPs = null;
      try {
         // Exactly one row must have been claimed before anything is read. With zero rows the
         // method returns null and nothing is selected.
         int numRows = ps.executeUpdate();
         if (numRows == 1) {
            getPs = cnn.prepareStatement(sGetMsg);
            getPs.setString(1, guid);

            msg = getMsgFromClob(getPs);
         }
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting message", sqle);
      } finally {
         closeStmt(ps);
      }
      return msg;
   }

   /**
    * Given a prepared statement, use that to select a (supposedly locked) message
    * and use the CLOB to create and populate a Message object.
    *
    * @param ps
    *           PreparedStatement to select a locked message
    * @return Message parsed from CLOB
    * @throws RepositoryCacheException
    *            If some data is invalid
    * @throws CommunicationException
    *            If a communication problem occurs
    * @throws FatalCommunicationException
    *            If an unrecoverable communication problem occurs
    */
   private Message getMsgFromClob(PreparedStatement ps) throws RepositoryCacheException, CommunicationException, FatalCommunicationException {

      Message msg = null;
      ResultSet rs = null;

      try {
         rs = ps.executeQuery();
         // Only the first row is used. Column 1 must be DATAFIELDS because it is read by position.
         if (rs.next()) {
            CLOB dataFields = (CLOB) rs.getObject(1);

            String msgText = readClob(dataFields);
            String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");
            msg = mmdaReceptacle.parseMessage(msgText, meridianMessageType);
            // The key is rebuilt from the MessageID inside the parsed message plus the row's
            // sequence, not from the caller's key.
            long msgId = convertToLong(msg.getDouble("MessageID"));
            long messageSeq = rs.getLong("MESSAGESEQUENCEID");
            MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);
            msg.setKey(mmdaKey.toString());
         }
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting message from CLOB", sqle);
      } catch (MessageException me) {
         throw new ReceptacleException("Message exception encountered getting message from CLOB", me);
      } finally {
         closeStmt(ps);
         closeRs(rs);
      }

      return msg;
   }

   /**
    * Given a prepared statement, use that to select a list of messages
    * and use the CLOBs to create and populate Message objects.
    *
    * @param ps
    *           PreparedStatement to select a list of messages
    * @param offset
    *           Start at this position within the list of messages
    * @param count
    *           Only return this many messages
    * @return List of Messages parsed from CLOBs
    * @throws RepositoryCacheException
    *            If some data is invalid
    * @throws CommunicationException
    *            If a communication problem occurs
    * @throws FatalCommunicationException
    *            If an unrecoverable communication problem occurs
    */
   private List getMsgsFromClob(PreparedStatement ps, int offset, int count) throws RepositoryCacheException, CommunicationException, FatalCommunicationException {

      List messages = new ArrayList();
      ResultSet rs = null;
      Message msg = null;

      try {
         int skipped = 0;
         int got = 0;

         rs = ps.executeQuery();
         // Offset rows are skipped on the client side by walking the cursor. If offset exceeds the
         // row count the result is an empty list.
         while (skipped < offset && rs.next()) {
            skipped++;
         }

         // The count limit is checked after rs.next(), so a count of 0 returns nothing.
         while (rs.next() && got < count) {
            CLOB dataFields = (CLOB) rs.getObject(1);

            String msgText = readClob(dataFields);
            String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");
            msg = mmdaReceptacle.parseMessage(msgText, meridianMessageType);
            long msgId = convertToLong(msg.getDouble("MessageID"));
            long messageSeq = rs.getLong("MESSAGESEQUENCEID");
            MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);
            msg.setKey(mmdaKey.toString());

            messages.add(msg);
            got++;
         }
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting messages from CLOB", sqle);
      } catch (MessageException me) {
         throw new ReceptacleException("Message exception encountered getting messages from CLOB", me);
      } finally {
         closeStmt(ps);
         closeRs(rs);
      }

      return messages;
   }

   /**
    * Given a PreparedStatement, use that to select a list of messages using the CLOBs to create
    * Message objects. Create and populate Content objects holding those messages.
    *
    * @param ps
    *           PreparedStatement to select a list of messages
    * @param offset
    *           Start at this position within the list of messages
    * @param count
    *           Only return this many messages
    * @return List of Content parsed from CLOBs
    * @throws RepositoryCacheException
    *            If some data is invalid
    * @throws CommunicationException
    *            If a communication problem occurs
    * @throws FatalCommunicationException
    *            If an unrecoverable communication problem occurs
    */
   private List getMsgContentsFromClob(PreparedStatement ps, int offset, int count) throws RepositoryCacheException, CommunicationException, FatalCommunicationException {

      List messageContents = new ArrayList();
      ResultSet rs = null;
      Message msg = null;
      Content content = null;

      try {
         int skipped = 0;
         int got = 0;
         rs = ps.executeQuery();
         while (skipped < offset && rs.next()) {
            skipped++;
         }
         while (rs.next() && got < count) {
            CLOB dataFields = (CLOB) rs.getObject(1);
            String msgText = readClob(dataFields);
            String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");
            msg = mmdaReceptacle.parseMessage(msgText, meridianMessageType);
            long msgId = convertToLong(msg.getDouble("MessageID"));
            long messageSeq = rs.getLong("MESSAGESEQUENCEID");
            MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);
            msg.setKey(mmdaKey.toString());

            // The timestamp is the time of browsing and size is the fixed value 99999. Neither
            // comes from the stored row.
            content = new Content();
            content.key = msg.getKey();
            content.timestamp = new Date();
            content.message = msg;
            content.size = 99999;

            messageContents.add(content);
            got++;
         }
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting messages from CLOB", sqle);
      } catch (MessageException me) {
         throw new ReceptacleException("Message exception encountered getting messages from CLOB", me);
      } finally {
         closeStmt(ps);
         closeRs(rs);
      }

      return messageContents;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#writeAudit(java.sql.Connection, long, java.lang.String, java.lang.String, long, java.lang.String,
    * java.lang.String, boolean)
    */
   @Override
   public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged) throws CommunicationException {
      // The short overloads fill in null for the message and this reader's nodeName. Without a
      // message there is no message username and no CSM audit.
      writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction, hasChanged, null, nodeName);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#writeAudit(java.sql.Connection, long, java.lang.String, java.lang.String, long, java.lang.String,
    * java.lang.String, boolean, java.lang.String)
    */
   @Override
   public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged, String nodeName) throws CommunicationException {
      writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction, hasChanged, null, nodeName);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#writeAudit(java.sql.Connection, long, java.lang.String, java.lang.String, long, java.lang.String,
    * java.lang.String, boolean, com.oblatro.meridian.userapi.Message)
    */
   @Override
   public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged, Message msg) throws CommunicationException {
      writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction, hasChanged, msg, nodeName);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#writeAudit(java.sql.Connection, long, java.lang.String, java.lang.String, long, java.lang.String,
    * java.lang.String, boolean, com.oblatro.meridian.userapi.Message, java.lang.String)
    */
   @Override
   public void writeAudit(Connection cnn, long msgId, String msgImage, String auditNDF, long custId, String msgType, String lastAction, boolean hasChanged, Message msg, String nodeName) throws CommunicationException {

      PreparedStatement ps = null;
      ResultSet rs = null;
      logger.debug("Writing audit for message: " + msgId);
      try {

         ps = cnn.prepareStatement(sInsertAudit);

         long auditId = getIdFromSequence(cnn, AUDIT_SEQUENCE);

         ps.setLong(1, auditId);
         ps.setLong(2, msgId);
         ps.setLong(3, custId);
         Timestamp now = new Timestamp(System.currentTimeMillis());
         ps.setTimestamp(4, now);
         // The username resolves in order: "SYSTEM", then the message's own username, then, when
         // security is enabled, the repository name of the first run-as principal. A failure while
         // reading the security context leaves the earlier value and is logged.
         String username = "SYSTEM";

         // Get the user name from the message
         String msgUsername = null;
         if (msg != null) {
            msgUsername = ((MessageImpl) msg).getUsername();
            if (msgUsername != null) {
               username = msgUsername;
            }
         }

         // Override the User Name (if security is enabled) with the username retrieved from the security context
         if (getAppProps() != null && getAppProps().getProperty("meridian.security.enabled") != null && new Boolean(getAppProps().getProperty("meridian.security.enabled")).booleanValue()) {
            try {
               Subject subject = SecurityAuthorisation.getRunAsSubject();
               Set principals = subject.getPrincipals();
               username = ((Principal) principals.iterator().next()).getName();
               // map the principal name to the repository username

               username = RepositoryCache.retrieveUsername(username);
               if (username != null) {
                  if (username.trim().length() > 0) {
                     // the userId field only accepts 40 characters
                     if (username.trim().length() > 40) {
                        username = "SYSTEM";
                     }
                  }
               }
            } catch (Exception e) {
               logger.error("Error getting user credentials: " + e.getMessage());
            }
         }

         logger.debug("Oracle9ReaderWriter invoked with username '" + username + "'");

         ps.setString(5, username);

         String narrative = "Message routed";
         // A null or empty lastAction gives the plain narrative "Message routed".
         if (lastAction != null && lastAction.length() > 0) {
            narrative = "Message routed on action " + lastAction;
         }
         // narratives are limited to 4000 characters
         if (!Text.isBlank(narrative)) {
            if (narrative.length() > 4000) {
               narrative = narrative.substring(0, 4000);
            }
         }
         ps.setString(6, narrative);

         ps.setString(7, nodeName);
         ps.setString(8, msgType);

         ps.execute();

         //
         // Now check to see if we should write a CSMAudit message
         // -------------------------------------------------------------------------
         logger.debug("Start of CSM Audits section");
         // CSM audits are written only when the message changed and a message object was passed.
         if (hasChanged) {
            if (msg != null) {
               writeCsmAudit(msg, auditId, username);
            }
         }
         logger.debug("End of CSM Audits section");

         closeStmt(ps);

         // update the newly-added message image CLOB
         if (hasChanged) {
            ps = cnn.prepareStatement(sSelectAuditMessageImageClob);
            if (logger.isDebugEnabled()) {
               logger.debug("writeAudit(), doing select: " + sSelectAuditMessageImageClob);
            }

            ps.setLong(1, auditId);
            rs = ps.executeQuery();
            if (rs.next()) {
               CLOB clob = (CLOB) rs.getObject(1);
               writeClob(clob, msgImage);
            }
            closeStmt(ps);
         }
         // update the newly added Network Dependent Format CLOB
         if (auditNDFColExists) {
            // A null auditNDF leaves the NDF column as its empty_clob().
            if (auditNDF != null) {
               ps = cnn.prepareStatement(sSelectAuditNDFClob);
               ps.setLong(1, auditId);
               rs = ps.executeQuery();
               if (rs.next()) {
                  CLOB clob = (CLOB) rs.getObject(1);
                  writeClob(clob, auditNDF);
               }
            }
         }

      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered writing audit", sqle);
      } finally {
         closeRs(rs);
         closeStmt(ps);
      }
   }

   private String readClob(CLOB clob) throws CommunicationException {
      String result = null;

      try {
         Reader reader = clob.getCharacterStream();
         // The CLOB is read in 1024-character chunks until end of stream, so content of any length
         // is read whole.
         char[] chars = new char[1024];
         StringBuffer sb = new StringBuffer();
         int len = 0;
         while ((len = reader.read(chars)) != -1) {
            sb.append(chars, 0, len);
         }

         reader.close();
         result = sb.toString();
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered reading CLOB", sqle);
      } catch (IOException ioe) {
         throw new ReceptacleException("IO exception encountered reading CLOB", ioe);
      }
      return result;
   }

   private void writeClob(CLOB clob, String value) throws CommunicationException {
      try {

         // Clear out the CLOB field before writing: set to null and then trim to zero
         clob.putString(1L, null);
         clob.trim(0L);

         // Now set the value of the record
         Writer writer = clob.getCharacterOutputStream();
         writer.flush();

         // the whole value is written in a single call
         writer.write(value, 0, value.length());

         writer.flush();
         writer.close();
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered writing CLOB", sqle);
      } catch (IOException ioe) {
         throw new ReceptacleException("IO exception encountered writing CLOB", ioe);
      }
   }

   private void makeSQL() {
      // Depth counts only messages on this node that no reader has locked. INTRANSIT stays null
      // until a get claims the row.
      sDepth = "SELECT COUNT(*) FROM MESSAGES WHERE INTRANSIT IS NULL AND QUEUE = '" + nodeName + "'";

      // The lock statements claim at most one row (ROWNUM <= 1) by writing the caller's GUID into
      // INTRANSIT. The row is then read back by that GUID through sGetMsg. A row that is already
      // in transit is never claimed twice.
      sLockForGet = "UPDATE MESSAGES SET INTRANSIT = ? WHERE ROWNUM <= 1 AND INTRANSIT IS NULL AND QUEUE = '" + nodeName + "'";

      sLockForGetByMessageId = "UPDATE MESSAGES SET INTRANSIT = ? WHERE MESSAGEID = ? AND ROWNUM <= 1 AND INTRANSIT IS NULL AND QUEUE = '" + nodeName + "'";

      // This form matches on the full key (id and sequence) but not on QUEUE. The message can be
      // claimed whichever node holds it.
      sLockForGetByKey = "UPDATE MESSAGES SET INTRANSIT = ? WHERE ROWNUM <= 1 AND INTRANSIT IS NULL AND MESSAGEID = ? AND MESSAGESEQUENCEID = ?";

      sLockForGetForNodeByKey = "UPDATE MESSAGES SET INTRANSIT = ? WHERE ROWNUM <= 1 AND INTRANSIT IS NULL AND QUEUE = ? AND MESSAGEID = ? AND MESSAGESEQUENCEID = ?";

      sGetMsg = "SELECT DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WHERE ROWNUM <= 1 AND INTRANSIT = ?";

      sBrowseMsgByKey = "SELECT DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WHERE INTRANSIT IS NULL AND MESSAGEID = ?";

      // The order by MESSAGEID then MESSAGESEQUENCEID gives browse offsets a stable order between
      // calls.
      sBrowseMsgs = "SELECT DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WHERE INTRANSIT IS NULL AND QUEUE = '" + nodeName + "' ORDER BY MESSAGEID,MESSAGESEQUENCEID";

      // The audit statements are rebuilt here too, so open() alone is enough for both message and
      // audit writing.
      makeAuditSQL();

      // generate statements from node's metadata

      StringBuffer cols = new StringBuffer("");
      StringBuffer vals = new StringBuffer("");
      StringBuffer updates = new StringBuffer("");
      StringBuffer clobs = new StringBuffer("");

      // numQMarks is the 1-based index of the next "?" in the UPDATE's SET list. After the loop it
      // is one past the last SET placeholder. That position is where WHERE MESSAGEID = ? lands.
      int numQMarks = 1;

      boolean foundClob = false;

      Iterator i = columns.iterator();
      while (i.hasNext()) {
         MmdaColumn col = (MmdaColumn) i.next();
         String colName = col.getOriginalColumnName();
         logger.debug("Iterating over column " + colName + ", numQMarks = " + numQMarks);

         // check for identity column MESSAGESEQUENCEID
         if (colName.equalsIgnoreCase("MESSAGESEQUENCEID")) {
            // MESSAGESEQUENCEID is left out of the INSERT column list because the INSERT writes
            // the literal 1 for it. In the UPDATE it still gets a "?". This records which one, so
            // putMessage can overwrite the value with the incremented sequence.
            updateMsgSeqIndex = numQMarks;
         } else {
            cols.append(", ");
            cols.append(colName);
         }

         // check for CLOB column
         String placeHolder;
         // CLOB columns get empty_clob() in both the INSERT and the UPDATE lists and never take a
         // bound parameter. Their content is written afterwards through sSelectClobs ... FOR
         // UPDATE.
         if (col.getSqlType() == Types.CLOB) {
            // Initialise CLOB jdbc object for later update
            placeHolder = "empty_clob()";
            if (foundClob) {
               clobs.append(", ");
            }
            clobs.append(colName);
            foundClob = true;
         } else {
            placeHolder = "?";
            // MESSAGEID, LICENSESTATUS and LICENSEINFO are inserted but never updated. MESSAGEID
            // is kept out because it is the UPDATE's WHERE key.
            if (!col.getOriginalColumnName().equalsIgnoreCase("MESSAGEID") && !col.getOriginalColumnName().equalsIgnoreCase("LICENSESTATUS") && !col.getOriginalColumnName().equalsIgnoreCase("LICENSEINFO")) {
               if (numQMarks > 1) {
                  updates.append(", ");
               }
               numQMarks++;

               updates.append(colName + " = " + placeHolder);
            }
         }

         if (!colName.equalsIgnoreCase("MESSAGESEQUENCEID")) {
            vals.append(", ");
            vals.append(placeHolder);
         }
      }

      // Worked example with columns MESSAGEID, MESSAGESEQUENCEID, QUEUE, DATAFIELDS(CLOB). The
      // INSERT becomes "(MESSAGESEQUENCEID , MESSAGEID, QUEUE, DATAFIELDS) VALUES (1, ?, ?,
      // empty_clob())". The UPDATE becomes "SET MESSAGESEQUENCEID = ?, QUEUE = ? WHERE MESSAGEID =
      // ?". That gives updateMsgSeqIndex 1 and whereMsgIdIndex 3.
      sInsert = "INSERT INTO MESSAGES (MESSAGESEQUENCEID " + cols + ") VALUES (1" + vals + ")";

      sUpdate = "UPDATE MESSAGES SET " + updates + " WHERE MESSAGEID = ?";

      // The selected CLOB columns are locked FOR UPDATE so they can be rewritten in place.
      // putMessage reads DATAFIELDS and NETWORKDEPENDENTFORMAT from this result by name.
      StringBuilder sb = new StringBuilder("SELECT " + clobs + " FROM MESSAGES WHERE MESSAGEID = ? FOR UPDATE");
      sSelectClobs = sb.toString();

      whereMsgIdIndex = numQMarks;

      logger.debug(new StringBuilder().append("Oracle9ReaderWriter created the following SQL for node: ").append(nodeName).append("\n").append(" for DEPTH: ").append(sDepth).append("\n")
            .append(" for GET: ").append(sGetMsg).append("\n").append(" for UPDATE on GET: ").append(sLockForGet).append("\n").append(" for UPDATE on GET BY KEY: ").append(sLockForGetByKey)
            .append("\n").append(" for BROWSE BY KEY: ").append(sBrowseMsgByKey).append("\n").append(" for INSERT: ").append(sInsert).append("\n").append(" for UPDATE: ").append(sUpdate)
            .append("\n").append(" for SELECT only CLOBs: ").append(sSelectClobs).append("\n")
            .append(" index of WHERE MESSAGEID = ...: ").append(whereMsgIdIndex).append("\n\n")
            .append(" for INSERT AUDIT: ").append(sInsertAudit).append("\n")
            .append(" for SELECT AUDIT MESSAGE IMAGE CLOB: ").append(sSelectAuditMessageImageClob).append("\n")
            .append(" for SELECT AUDIT NDF CLOB: ").append(sSelectAuditNDFClob).toString());

   }

   private void makeAuditSQL() {
      // auditNDFColExists decides whether the audit row also gets an empty NDF CLOB.
      // sSelectAuditNDFClob is assigned only in that case.
      if (auditNDFColExists) {
         sInsertAudit = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE, NETWORKDEPENDENTFORMAT) VALUES(?, ?, ?, ?, ?, ?, ?, ?, empty_clob(), empty_clob())";
         sSelectAuditMessageImageClob = "SELECT MESSAGEIMAGE FROM AUDITS WHERE AUDITKEY = ? FOR UPDATE";
         sSelectAuditNDFClob = "SELECT NETWORKDEPENDENTFORMAT FROM AUDITS WHERE AUDITKEY = ? FOR UPDATE";
      } else {
         sInsertAudit = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, empty_clob())";
         sSelectAuditMessageImageClob = "SELECT MESSAGEIMAGE FROM AUDITS WHERE AUDITKEY = ? FOR UPDATE";
      }
   }

   /**
    * Get a newly-generated number from a node-specific sequence/autoincrement. This implementation is database-specific.
    *
    * @param cnn
    *           JDBC connection
    * @param sequenceName
    *           Name of the sequence
    * @return next value from the sequence as a long
    * @throws ReceptacleException
    *            If a database access problem occurs
    */
   @Override
   public long getIdFromSequence(Connection cnn, String sequenceName) throws ReceptacleException {
      Statement stmt = null;
      ResultSet rs = null;
      long key = 0;
      try {
         stmt = cnn.createStatement();
         // The sequence must exist as an Oracle sequence. A query that returns no row is treated
         // as an error, never as id 0.
         rs = stmt.executeQuery("SELECT " + sequenceName + ".NEXTVAL FROM DUAL");
         if (rs.next()) {
            key = rs.getInt(1);
         } else {
            throw new ReceptacleException("Failed to generate new key from sequence " + sequenceName);
         }
      } catch (SQLException sqle) {
         throw new ReceptacleException("SQL exception encountered getting key from sequence " + sequenceName, sqle);
      } finally {
         closeRs(rs);
         closeStmt(stmt);
      }
      return key;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter#writeAuditToNotes(java.sql.Connection, java.lang.Long,
    * java.lang.String, java.lang.String)
    */
   @Override
   public void writeAuditToNotes(Connection cnn, Long messageId, String noteNarrative, String userId) throws CommunicationException {
      ResultSet rs = null;
      double nextval;
      PreparedStatement ps = null;

      if (messageId == null) {
         throw new IllegalArgumentException("null messageId");
      }
      if (noteNarrative == null) {
         throw new IllegalArgumentException("null noteNarrative");
      }
      if (cnn == null) {
         throw new IllegalArgumentException("null connection");
      }

      // The note row is inserted with an empty CLOB first, and the narrative is written into it
      // afterwards. Both steps use the same NOTEKEY.
      nextval = getNextMessageNotesSequence(cnn);
      insertMessageNote(cnn, messageId, noteNarrative, userId, nextval);
      saveClobToNotes(cnn, nextval, noteNarrative);
   }

   /**
    * Write the ClobMessage.
    *
    * @param cnn
    *           - the current database connection
    * @param nextval
    *           - the next messagenotes sequence
    * @param noteNarrative
    *           - the clob message
    * @throws CommunicationException
    *            If the note CLOB cannot be written
    */
   private void saveClobToNotes(Connection cnn, double nextval, String noteNarrative) throws CommunicationException {
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
         String sql = "SELECT NOTENARRATIVE FROM MESSAGENOTES WHERE NOTEKEY = ?";
         ps = cnn.prepareStatement(sql);
         ps.setDouble(1, nextval);
         rs = ps.executeQuery();
         if (rs.next()) {
            CLOB clobField = (CLOB) rs.getObject(1);
            writeClob(clobField, noteNarrative);
         }
      } catch (SQLException e) {
         throw new ReceptacleException("SQL exception encountered writing audit to MessageNotes", e);
      } finally {
         closeRs(rs);
         closeStmt(ps);
      }
   }

   /**
    * Insert note. NB. The NoteNarrative is derived from a CLOB and hence inserted as empty_clob().
    *
    * @param cnn
    *           The current database connection.
    * @param messageId
    *           - the messageid to link the note to
    * @param noteNarrative
    *           - the clobmessage
    * @param user
    *           - the current userid
    * @param nextval
    *           - the nextval for the unique index field notekey
    * @throws ReceptacleException
    *            If the insert fails
    */
   private void insertMessageNote(Connection cnn, Long messageId, String noteNarrative, String user, double nextval) throws ReceptacleException {

      String sql = "INSERT INTO messageNotes (notekey, messageId, customerId, noteDateTime, userId, authenticationKey, noteNarrative) VALUES (?, ?, ?, ?, ?, ?, empty_clob())";
      PreparedStatement ps;
      try {
         ps = cnn.prepareStatement(sql);
         ps.setDouble(1, nextval);
         ps.setLong(2, messageId.longValue());
         // CUSTOMERID is always 1 for notes. authenticationKey is the MD5 hash of the full
         // narrative text.
         ps.setLong(3, 1);
         ps.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
         ps.setString(5, user);
         ps.setString(6, getMD5Hash(noteNarrative));
         ps.executeUpdate();
      } catch (SQLException e) {
         throw new ReceptacleException("SQL exception encountered writing audit to MessageNotes", e);
      }
   }

   /**
    * Get the next sequence number for the new messagenotes record. NB. Oracle specific
    *
    * @param cnn
    *           The current database connection.
    * @return the next value of SEQ_MESSAGENOTES
    * @throws ReceptacleException
    *            If the sequence cannot be read or returns zero
    */
   private double getNextMessageNotesSequence(Connection cnn) throws ReceptacleException {

      double nextval = 0;

      String sqlSeq = "SELECT SEQ_MESSAGENOTES.NEXTVAL FROM DUAL";
      PreparedStatement ps;

      try {
         ps = cnn.prepareStatement(sqlSeq);
         ResultSet rs = ps.executeQuery();

         if (rs.next()) {
            nextval = rs.getDouble(1);
         }
      } catch (SQLException e) {
         throw new ReceptacleException("SQL exception encountered getting Sequence from SEQ_MESSAGENOTES.", e);
      }

      // A missing row or a zero value from SEQ_MESSAGENOTES is rejected. 0 is never used as a
      // NOTEKEY.
      if (nextval == 0) {
         throw new ReceptacleException("SQL exception encountered getting Sequence from SEQ_MESSAGENOTES.");
      }
      return nextval;
   }
}
