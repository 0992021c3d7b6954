package com.oblatro.meridian.runtime.receptacle.mmda;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.CSMAuditService;
import com.oblatro.meridian.runtime.csm.CSMAuditServiceImpl;
import com.oblatro.meridian.runtime.message.BadMessageDefinitionException;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.receptacle.ReceptacleContext;
import com.oblatro.meridian.util.GUIDGenerator;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.sql.ResultSetUtils;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MmdaReaderWriter carries out the role of reading/writing MMDA tables
 * for information common to all Meridian nodes.
 * 
 */
public abstract class MmdaReaderWriter {
  
  /** Revision information */
  public static final String _revision = "$Id: MmdaReaderWriter.java,v 1.11 2014-10-22 11:12:25 devuser Exp $";

  /** Narrative for MESSAGENOTES table audit */
  protected final String AUDIT_NARRATIVE  = "Message routed";

  /** Narrative for MESSAGENOTES table audit when enriching a message with a mandate */
  protected final String MANDATE_AUDIT_NARRATIVE  = "Mandate routed";

  /** Action narrative string */
  protected final String ACTION_NARRATIVE = " on action ";

  /** Max narrative length */
  protected final int AUDIT_NARRATIVE_MAXLEN = 4000;
  
  /** The Message replicated from the node to get anon Field */
  protected Message genericMsg;
  
  /** Transformer used to write xml to the NetworkDependentFormat column */
  protected MessageTransformer xmlMessageTransformer;

  /** The MmdaReceptacle calling this MmdaReaderWriter */
  protected MmdaReceptacle mmdaReceptacle;

  /** The node using this receptacle */
  protected String nodeName;

  /** The status for messages processed by this node */
  protected String nodeStatus;

  /** A list of columns for this node's MESSAGES table */
  protected List columns;

  /** Logger instance for this class */
  protected Logger logger = Logger.getLogger(MmdaReaderWriter.class.getName());

  /** Customer id */
  protected double customerId = 1;

  /** Whether the MYKEY field exists in the Messages table */
  protected boolean myKeyExists = false;

  /** Whether the NetworkDependentFormat column exists in the Audits table */
  protected boolean auditNDFColExists = false;

  /** The type of the Audits table's NetworkDependentFormat column (if it exists) **/
  protected int auditNDFColType;

  /** DBMS vendor information */
  protected String vendor;

  /**
   * Initialise the Reader/Writer.
   *
   * @throws  ReceptacleException
   */
  public void init(Connection cnn, MmdaReceptacle mmdaReceptacle, String nodeName, String nodeStatus,
      NamespaceBean myNameSpace) throws CommunicationException, NoMessageDefinitionException, RepositoryCacheException, FatalCommunicationException {
    this.mmdaReceptacle = mmdaReceptacle;
    this.nodeName = nodeName;
    this.nodeStatus = nodeStatus;

    // The customer id is fixed
    String cId = "1";
    customerId = Double.parseDouble(cId);
  
    logger.info("MmdaReaderWriter using customerId  " + customerId + " from application.properties");

    NodeConfig nodeConfig = RepositoryCache.getInstance().getNodeConfig(myNameSpace, nodeName);
    String systemName = nodeConfig.getSystem();
    // Only the part after the last dot of the system name is used, e.g. "a.b.SWIFT" gives "SWIFT",
    // and the generic message name becomes "SWIFT_Generic".
    String systemNameWithoutPackage = systemName.substring(systemName.lastIndexOf(".") + 1);
    
    // replicate the generic message from the repository.
    genericMsg = RepositoryCache.getInstance().getNewMessage(myNameSpace, nodeName, systemNameWithoutPackage + "_Generic");    

    logger.debug("MmdaReaderWriter.init(), receptacle = " + mmdaReceptacle + " nodeName = " + nodeName);
    // Create list of columns
    makeColumns(cnn, (MessageImpl) genericMsg);
    auditNDFColExists = doesAuditNDFColExist(cnn);
    logger.info("MmdaReaderWriter initialised for node: " + nodeName);
  }

  /**
   * Open a connection to the data source.
   *
   * @throws  ReceptacleException
   */
  public void open(Connection cnn) throws CommunicationException, FatalCommunicationException {
    // By default, this method does nothing.
  }

  public void openForAuditWriting(Connection cnn) throws CommunicationException, FatalCommunicationException {
    // By default, this method does nothing.
  }
  
  /**
   *  Close the data source.
   *
   *  @throws  ReceptacleException
   */
  public void close() throws CommunicationException, FatalCommunicationException {
    // By default, this method does nothing.
  }

  /**
   * Looks for and reports any MMDA error conditions.
   *
   * If a message that has just been read from the queue contains error
   * information, that information will be written in to the receptacle context.
   */
  public void handleError(Connection cnn, ReceptacleContext receptacleContext, Message msg, String errorKey, Exception e) throws CommunicationException, ContextException, FatalCommunicationException {
    receptacleContext.error(msg, errorKey);
  }

  /**
   * Depth of the queue.
   *
   * @return depth
   * @throws  ReceptacleException
   */
  public abstract int depth(Connection cnn) throws CommunicationException, RepositoryCacheException, FatalCommunicationException;

  /**
   * Get message from the MMDA.
   *
   * @return Message from MMDA
   * @throws  ReceptacleException
   */
  public abstract Message getMessage(Connection cnn) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException;

  /**
   * Store a message in the MMDA.
   *
   * @param msg  Message to store
   * @throws  ReceptacleException
   */
  public abstract void putMessage(Connection cnn, Message msg, MessageTransformer transformer) throws CommunicationException, RepositoryCacheException, FatalCommunicationException, MessageException;

  /**
   * Browse a message from the MMDA.
   *
   * @return Message from MMDA
   * @throws  ReceptacleException
   */
  public abstract Message browseMessage(Connection cnn, String key) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException;

  /**
   * Browse messages from the MMDA.
   *
   * @return List of Message objects
   * @throws  ReceptacleException
   */
  public abstract List browseMessages(Connection cnn, int from, int count) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException;

  /**
   * Browse message contents from the MMDA.
   *
   * @return List of Message objects
   * @throws  ReceptacleException
   */
  public abstract List browseContents(Connection connection, int from, int count) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException;

  /**
   * Delete a message from the MMDA.
   *
   * @param msgKey  Key of message to delete
   * @throws  ReceptacleException
   */
  public abstract void deleteMessage(Connection cnn, String msgKey) throws CommunicationException, RepositoryCacheException, FatalCommunicationException;

  /**
   * Retrieve a message from the MMDA.
   *
   * @param msgKey  Key of message to retrieve
   * @throws  ReceptacleException
   */
  public abstract Message getMessage(Connection cnn, String msgKey) throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException;

  /**
   * Write an audit record to the MMDA.
   *
   * @throws  ReceptacleException
   */
  public abstract void writeAudit(Connection cnn, long auditKey, String msgType, String messageId, long custId,
      String action, String errorNarrative, boolean isPayment) throws CommunicationException;

  /**
   * Write a variant audit record to the MMDA (seeded from other MMDA info).
   * By default only a warning is logged.
   * 
   * @throws ReceptacleException
   */
  public void writeAudit(
      Connection cnn, long msgKey, String msgType, String messageId, long custId,
      String action, String errorNarrative, boolean isPayment, String seedNode)
  throws CommunicationException {
    logger.warn("No implementation currently provided for this MmdaReaderWriter type.");
  }
  
  /**
   * Write an audit record to the MMDA/AuditsNode (source Message contributes
   * to the Audit).
   */
  public abstract void writeAudit(Connection cnn, long auditKey, String msgType, String messageId, long custId,
                         String action, String errorNarrative, boolean isPayment, Message sourceMsg)
  throws CommunicationException;

  /**
   * Write an audit record to the AuditsNode (MMDA) (source Message and seed node name contributes
   * to the Audit).
   */
  public abstract void writeAudit(Connection cnn, long auditKey, String msgType, String messageId, long custId,
                         String action, String errorNarrative, boolean isPayment, Message sourceMsg, String seedNodeName)
  throws CommunicationException;

  /**
   * Write an audit entry to the MMDA note table (to provide a human readable audit trail)
   * @param cnn JDBC connection
   * @param messageId  message ID of the original message
   * @param noteNarrative  actual text of the note
   * @param userId  userId writing the note
   * @throws CommunicationException  if anything goes wrong writing the note
   */
  public void writeAuditToNotes(Connection cnn, Long messageId, String noteNarrative, String userId) throws CommunicationException {
    PreparedStatement ps = null;
    ResultSet rs = null;

    if (messageId == null) {
      throw new IllegalArgumentException("null messageId");
    }
    if (noteNarrative == null) {
      throw new IllegalArgumentException("null noteNarrative");
    }
    if (cnn == null) {
      throw new IllegalArgumentException("null connection");
    }

    // The {COL:} and {SEQ:} placeholders are resolved for the vendor, so vendor must be set before
    // this method is called.
    String sql = SqlSequence.translateSql(
      "INSERT INTO messageNotes ({COL:noteKey}, messageId, customerId, noteDateTime, userId, noteNarrative, authenticationKey)" +
      "VALUES ({SEQ:seq_messageNotes}, ?, ?, ?, ?, ?, ?)", vendor);
    try {
      ps = cnn.prepareStatement(sql);
      ps.setLong(1, messageId.longValue());
      // The customer id is bound as the constant 1, not taken from the customerId field.
      ps.setLong(2, 1);
      ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
      ps.setString(4, userId);
      ps.setString(5, noteNarrative);
      // The stored authentication key is the Base64 of the MD5 digest of the narrative bytes; it
      // uses the platform default charset, so the same text can hash differently on JVMs with
      // different defaults.
      ps.setString(6, getMD5Hash(noteNarrative));
      ps.executeUpdate();
      return;
    } catch (SQLException exc) {
      throw new ReceptacleException("SQL exception encountered writing audit to MessageNotes", exc);
    } finally {
      closeStmt(ps);
    }
  }

  /**
   * Retrieve a message from the MMDA from a specific node
   * 
   * @param msgKey Key of message to retrieve
   * @throws ReceptacleException
   */
  public abstract Message getMessageFromNode(Connection cnn, String nodeName, String msgKey) 
    throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException;

  protected void closeStmt(Statement ps) {    
    if (ps != null) {
      try { ps.close(); } catch (SQLException sqlExc) { /* ignore */ }
    }
  }    

  protected void closeRs(ResultSet rs) {    
    if (rs != null) {
      try { rs.close(); } catch (SQLException sqlExc) { /* ignore */ }
    }
  }    

  /**
   * Hook for adjusting a message date for the host. By default the date is
   * returned unchanged.
   * 
   * @param inDate
   *          Input date
   * @return Adjusted date
   */
  protected Date adjustForHost(Date inDate) {
    return inDate;
  }

  /**
   * Populate insert/update prepared statements.
   * 
   * @param skipClobs
   *          True if we are to skip clob fields
   */
  protected void populatePs(PreparedStatement ps, Message msg, MessageTransformer transformer, boolean update, boolean skipClobs, boolean skipIdentityColumn)
  throws ReceptacleException, SQLException, FatalCommunicationException, RepositoryCacheException {
    String guid = null;

    // Clone the transformer passed in from the MmdaReceptacle, so that the NDF content
    // is not transformed with the format used for general queueing.
    MessageTransformerProperties genericMsgTransProps = cloneTransformerProperties(transformer.getMessageTransformerProperties());

    // set the messageformat of the clone to the default for generic messages.
    genericMsgTransProps.setMessageFormatName(genericMsg.getDefaultFormatName());
    MessageTransformer genericMessageTransformer = new MessageTransformerImpl(genericMsgTransProps);

    // Column order fixes parameter order: i is the JDBC parameter index and advances once per
    // column that binds a value, so the SQL built by subclasses must list the same columns, in the
    // same order, with the same skips (CLOBs, MYKEY on update, MESSAGEID on update or identity
    // insert).
    Iterator iter = columns.iterator();
    int i = 1;
    while (iter.hasNext()) {
      Field field = null;
      String fieldName = null;
      String colName = null;
      MmdaColumn col = (MmdaColumn) iter.next();
      try {
        fieldName = col.getMeridianFieldName();
        colName = col.getOriginalColumnName();
        logger.debug("populatePS about to process field " + i + ": " + fieldName + " (col=" + colName + ", clob=" + (col.getSqlType() == Types.CLOB) + ")");

        // Skip if we are to skip clobs and this one is a clob
        if (skipClobs && col.getSqlType() == Types.CLOB)
          continue;

        // The GUID is only generated while handling DATAFIELDS on insert, so MYKEY must come after
        // DATAFIELDS in the column list; otherwise guid is still null here and the message is
        // rejected.
        if (colName.equalsIgnoreCase("MYKEY")) {
          if (update)
            continue;
          if (guid == null)
            throw new BadMessageDefinitionException("GUID for MyKey is null. MYKey column should always be the last column in table.");
          ps.setString(i, guid);
        }
        else if (colName.equalsIgnoreCase("MESSAGEID")) {
          // On update the row is matched by MESSAGEID, and with an identity column the database
          // assigns it, so in both cases no parameter is bound for it.
          if (update || skipIdentityColumn) {
            continue;
          }
          // MessageID is held as a double in the message and truncated to a long for the column,
          // e.g. 12345.0 becomes 12345.
          double d = msg.getDouble(fieldName);
          ps.setLong(i, convertToLong(d));
        }          
        else if (colName.equalsIgnoreCase("INTRANSIT")) {
          // Always set to null
          fillNull(ps, i, colName, col.getSqlType());
        }
        else if (colName.equalsIgnoreCase("MESSAGESEQUENCEID")) {
          // Generated column: no value is set. On update its parameter index is still taken.
          if (update) {
            // Unlike other skipped columns, on update this column still takes a parameter slot, so
            // the index is moved past it here; on insert it takes none.
            i++;
          }
          continue;
        }
        else if (colName.equalsIgnoreCase("NETWORKDEPENDENTFORMAT") && !skipClobs) {
        	
          String messageFormat;
          // SWIFT and InterAct messages get special handling, otherwise the
          // NetworkDependentFormat column is populated using the default format.
          String systemName = msg.getSystemName();
          // The system name is compared case-sensitively and must not be null, or a
          // NullPointerException is thrown.
          if (systemName.equals("SWIFT")) {
            // special handling for SWIFT_MT* and SWIFT_*AckNak messages
            if (msg.getMessageName().startsWith("SWIFT_MT") || (msg.getMessageName().startsWith("SWIFT_") && msg.getMessageName().endsWith("AckNak")) ) {
              // SWIFT MT and AckNak messages go through the generic-format transformer; other
              // SWIFT messages use the transformer passed in, whose output is XML.
              String swiftMsgImage = genericMessageTransformer.serialise(msg);
              logger.debug("MmdaReaderWriter.populatePs():  setting ndf: " + swiftMsgImage);
              ps.setString(i, swiftMsgImage);
            } else { // other SWIFT messages use MI xml tag
              String xmlMessageImage = transformer.serialise(msg);	
              logger.debug("MmdaReaderWriter.populatePs():  setting ndf: " + xmlMessageImage);
              ps.setString(i, xmlMessageImage);
            }
          } else if (systemName.equals("InterAct")) {
            // for InterAct, if the format is StandardXML, then serialise the message using the given transformer
            messageFormat = msg.getFormatName();
            boolean formatXML = (messageFormat != null && messageFormat.equalsIgnoreCase("StandardXML")) ? true : false;

            if (formatXML) {
              String xmlMessageImage = transformer.serialise(msg);
              logger.debug("MmdaReaderWriter.populatePs():  setting ndf: " + xmlMessageImage);
              ps.setString(i, xmlMessageImage);
            }
            // otherwise use the NetworkDependentFormat field, if populated
            else {
              // An InterAct message not in StandardXML takes its stored NetworkDependentFormat
              // text as is; when that field is missing or empty the column is set to NULL.
              if (msg.fieldExists("NetworkDependentFormat") && !msg.getField("NetworkDependentFormat").isEmpty()) {
                String msgImage = msg.getString("NetworkDependentFormat");
                logger.debug("MmdaReaderWriter.populatePs():  setting ndf: " + msgImage);
                ps.setString(i, msgImage);
              }
              else {
                logger.debug("MmdaReaderWriter.populatePs():  setting ndf to null ");
                fillNull(ps, i, colName, col.getSqlType());
              }
            }
          }
          else{
        	  // All other messages
            if (msg.getMessageName().equals(systemName + "_Generic")) {
              if (msg.fieldExists("NetworkDependentFormat") && !msg.getField("NetworkDependentFormat").isEmpty()) {
                String msgImage = msg.getString("NetworkDependentFormat");
                logger.debug("MmdaReaderWriter.populatePs():  setting ndf: " + msgImage);
                ps.setString(i, msgImage);
              }
              else {
                logger.debug("MmdaReaderWriter.populatePs():  setting ndf to null ");
                fillNull(ps, i, colName, col.getSqlType());
              }
            }
            else {
              // Any other message is serialised with the generic-format transformer, so the NDF
              // column never holds the queueing format.
              String msgImage = genericMessageTransformer.serialise(msg);
              logger.debug("MmdaReaderWriter.populatePs():  setting ndf: " + msgImage);
              ps.setString(i, msgImage);
            }
          }
          
        }
        else if (colName.equalsIgnoreCase("DATAFIELDS") && !skipClobs) {
          if (!update) {
          
            logger.debug("MmdaReaderWriter.populatePs(): isUpdate is false.");
            // The GUID is set in the message before serialising below, so the DATAFIELDS image
            // carries the same MyKey that is later bound to the MYKEY column.
            if (myKeyExists) {
              guid = GUIDGenerator.getUID();
              // Is there a 'MyKey' field in this message? - if so set it to the generated guid
              if (msg.fieldExists("MyKey")) {
                logger.debug("MmdaReaderWriter.populatePs(): field 'MyKey' exists in the message and generated guid = " + guid);
                msg.setField("MyKey", guid);
              }
            }
          }
          // DATAFIELDS is written on both insert and update, using the transformer that was passed
          // in.
          String xmlMsgImage = transformer.serialise(msg);
          logger.debug("MmdaReaderWriter.populatePs(): setting datafields: " + xmlMsgImage);
          ps.setString(i, xmlMsgImage);
        }
        else if (colName.equalsIgnoreCase("LICENSESTATUS")) {
          if (update) {
            // not interested in the update 
            continue;
          }
          // Populate empty string
          String licStat = "";
          ps.setString(i, licStat);
        }
        else if (colName.equalsIgnoreCase("LICENSEINFO")) {
          if (update) {
            // not interested in the update 
            continue; 
          }
          // Populate empty string
          String licInfo = "";
          ps.setString(i, licInfo);
        }
        else if (colName.equalsIgnoreCase("LASTMODIFIED")) {
          // Populate with the current time
          Date date = new Date();
          Timestamp timestamp = new Timestamp(date.getTime());
          ps.setTimestamp(i, timestamp);
        }
        else {
          // A column with no matching message field has a null fieldName and falls through to the
          // null handling below.
          if (fieldName != null)
            field = msg.getField(fieldName);
          if (fieldName != null && !field.isNull()) {
            // The field type codes are 0 for string, 1 for double and 2 for date/time; any other
            // code rejects the message.
            switch (field.getFieldAttributes().type) {
            case 0: // string
              fillString(ps, i, field);
              break;
            case 1: // double
              fillDouble(ps, i, field);
              break;
            case 2: // date/time
              fillDate(ps, i, field);
              break;
            default:
              throw new BadMessageDefinitionException("Unexpected field type " + field.getFieldAttributes().type);
            }
          }
          else {
            // A missing or null value is allowed only when the column accepts nulls; otherwise the
            // whole insert or update fails, with a message that says whether the field is missing
            // from the message or just empty.
            if (col.getIsNullable() == ResultSetMetaData.columnNoNulls) {
              if (fieldName == null)
                throw new ReceptacleException("populatePS: cannot set column " + col.getOriginalColumnName() + " to "
                    + "null because it is not null-capable and is not defined in message " + msg.getMessageName());
              else
                throw new ReceptacleException("populatePS: cannot set column " + col.getOriginalColumnName() + " to "
                    + "null because it is not null-capable and no data was provided for it" + " in field " + fieldName
                    + " in message " + msg.getMessageName());
            }
            else {
              fillNull(ps, i, colName, col.getSqlType());
            }
          }
        }
      } 
      catch (MessageException e) {
        // Any message access failure while binding is reported as a bad message definition.
        throw new BadMessageDefinitionException(e);
      }
      // Skipped columns (continue) do not take a parameter index
      i++;
    }
  }

  /**
   * Fill a date into a statement
   */
  protected void fillDate(PreparedStatement ps, int i, Field field) throws SQLException, DataTypeException {
    Timestamp timestamp = new Timestamp(field.getDate().getTime());
    logger.debug("setting date " + field.getFieldName() + " to " + timestamp + " at index " + i);
    ps.setTimestamp(i, timestamp);
  }

  /**
   * Fill a double into a statement
   */
  protected void fillDouble(PreparedStatement ps, int i, Field field) throws DataTypeException, SQLException {
    logger.debug("setting double " + field.getFieldName() + " to " + field.getDouble() + " at index " + i);
    ps.setDouble(i, field.getDouble());
  }

  /**
   * Fill a string into a statement
   */
  protected void fillString(PreparedStatement ps, int i, Field field) throws DataTypeException, SQLException {
    logger.debug("setting string " + field.getFieldName() + " to " + field.getString() + " at index " + i);
    // A non-empty string field named Amount is bound as a long, so a value with a decimal point or
    // any other non-digit text throws NumberFormatException.
    if (field.getFieldName().equals("Amount") && field.getString()!=null && !field.getString().equals("")){
    	ps.setLong(i, Long.parseLong(field.getString()));
    }else{
	    try {
	      ps.setString(i, field.getString());
	    } catch (SQLException e) {
	      logger.error("Failed setting string " + field.getFieldName() + " to " + field.getString() + " at index " + i);
	      throw e;
	    }
    }
  }

  /**
   * Fill a NULL into a statement at an index.
   */
  protected void fillNull(PreparedStatement ps, int i, String colName, int SqlType) throws SQLException {
    logger.debug("setting column " + colName + " to null at index " + i);
    ps.setNull(i, SqlType);
  }

  /**
   * Check a message to ensure that certain fields have been populated.
   * Return true for update or false for insert
   */
  protected boolean setUpMesssage(Message msg, Connection cnn) throws MessageException {
    // CustomerID is filled in only when the field exists and is empty; a value already present is
    // kept.
    if (msg.fieldExists("CustomerID") && msg.getField("CustomerID").isEmpty()) {
      msg.setField("CustomerID", customerId);
    }
    double msgId = msg.getDouble("MessageID");
    boolean isUpdate = true;
    long messageSeq = -1;
    // A MessageID of zero means the message has not been stored yet, so it is inserted; any other
    // value means an update.
    if (msgId == 0.0) {
      isUpdate = false;
    }
    else {
      logger.debug("This is an update - msg key = '" + msg.getKey() + "' - MessageID = '" + convertToLong(msgId) + "'");
      // Does the key contain the MessageID ?
      if (msg.getKey() == null || msg.getKey().indexOf(Long.toString(convertToLong(msgId)) + "|") < 0) {
        logger.debug("The msg key does not contain the MessageID so reset the key");
        messageSeq=0;
        int retries = 0;
        // The loop makes up to 6 lookups, sleeping 100 ms after each failure, so it can wait about
        // 600 ms in total; if every try fails the key stays unchanged and the message is still
        // treated as an update.
        do {
           messageSeq = getMessageSequenceId(cnn, msgId);
           // Reset the msg key
           if (messageSeq > 0) {
             MMDAKey mmdaKey = new MMDAKey(convertToLong(msgId), messageSeq);
             msg.setKey(mmdaKey.toString());
             logger.debug("Msg key reset successfully to " + msg.getKey());
           }else{
             logger.warn(String.format("[messageId=%s,retry=%s] Unable to get sequence id.", new Double(msgId).longValue(), retries));
             retries++;
             // An interrupt during the wait is swallowed and the interrupt flag is not restored.
             try { Thread.sleep(100); } catch (InterruptedException exc) { /*ignore*/}
           }
        }while (messageSeq <= 0 && retries <= 5);
      }
    }

    if (msg.fieldExists("SystemArrivalTime") && msg.getField("SystemArrivalTime").isEmpty()) {
      Date now = new Date();
      msg.setField("SystemArrivalTime", now);
    }
    // Queue, MessageStatus and MeridianMessageType are always overwritten with this node's values
    // whenever the fields exist.
    if (msg.fieldExists("Queue")) {
      msg.setField("Queue", nodeName);
    }
    if (msg.fieldExists("MessageStatus")) {
      msg.setField("MessageStatus", nodeStatus);
    }
    if (msg.fieldExists("MeridianMessageType")) {
      msg.setField("MeridianMessageType", msg.getMessageName());
    }
    return isUpdate;
  }

  /**
   * Look up the message sequence id for a message id; -1 if not found or on failure.
   */
  private long getMessageSequenceId(Connection cnn, double msgId) {
    PreparedStatement ps = null;
    ResultSet rs = null;
    long seqId = -1;

    try {
      // Returns the sequence id from the first matching row, or -1 when there is no row or the
      // query fails.
      ps = cnn.prepareStatement("SELECT MESSAGESEQUENCEID FROM MESSAGES WHERE MESSAGEID = ?");
      ps.setLong(1, new Double(msgId).longValue());
      rs = ps.executeQuery();
      if (rs.next()) {
        seqId = rs.getLong(1);
      }
    } 
    catch (SQLException sqle) {
      // Ignore failure
      sqle.printStackTrace();
    }
    finally {
      closeRs(rs);
      closeStmt(ps);
      // Any other failure is swallowed too
      return seqId;
    }
  }

  /**
   * Make the list of column details.
   */
  private void makeColumns(Connection cnn, MessageImpl msg) throws ReceptacleException {
    // The column list, its order and the myKeyExists flag all come from the result-set metadata of
    // the MESSAGES table, and populatePs binds parameters in that same order.
    columns = new ArrayList();
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      ps = cnn.prepareStatement(getColSQL());
      rs = ps.executeQuery();
      ResultSetMetaData rsmd = rs.getMetaData();
      for (int col = 1; col <= rsmd.getColumnCount(); col++) {
        String columnName = rsmd.getColumnName(col);
        if (columnName.equalsIgnoreCase("MYKEY")) {
          myKeyExists = true;
        }
        // Each column is matched to a message field by name, ignoring case; when no field matches,
        // fieldName stays null and fieldType is 0.
        int columnType = ResultSetUtils.getColumnType(rs, col);
        int isNullable = rsmd.isNullable(col);
        FieldImpl field = getField(columnName, msg);
        String fieldName = null;
        int fieldType = 0;
        if (field != null) { 
          fieldName = field.getFieldName(); 
          fieldType = field.getFieldAttributes().type; 
        }
        logger.debug("makeColumns(), message = " + msg.getMessageName() + " fieldName = " + fieldName + " columnName = " + columnName);
                
        MmdaColumn column = new MmdaColumn(fieldName, columnName, columnType, fieldType, isNullable);
        columns.add(column);
      }
    } 
    catch (SQLException sqle) {
      throw new ReceptacleException("SQL error encountered getting column details", sqle);
    } 
    finally {
      closeRs(rs);
      closeStmt(ps);
    }
  }

  private FieldImpl getField(String columnName, MessageImpl msg) {
    Object element;
    FieldImpl field;
    // Only field elements are compared, and the first case-insensitive match wins.
    for (Iterator iter = msg.getElementNames().iterator(); iter.hasNext(); ) {
      element = msg.getElement((String) iter.next());
      if (!(element instanceof FieldImpl)) {
        continue;
      } 
      else {
        field = (FieldImpl) element;
        if (field.getFieldName().toUpperCase().equals(columnName.toUpperCase())) {
          return field;
        }
      }
    }
    return null;
  }

  private String getColSQL() {
    // Dummy query used only to read the column metadata
    return "SELECT * FROM MESSAGES WHERE MESSAGEID = -1";
  }

  protected int convertToInt(double fromDouble) {
    Double dbl = new Double(fromDouble);

    // These conversions truncate toward zero, e.g. 3.9 becomes 3, and values outside the target
    // range are clamped by Java's narrowing rules.
    return dbl.intValue();	
  }

  protected long convertToLong(double fromDouble) {
    Double dbl = new Double(fromDouble);

    return dbl.longValue();	
  }

  protected double convertToDouble(long fromLong) {
    Double dbl = new Double(fromLong);

    return dbl.doubleValue();
  }

  public abstract long getIdFromSequence(Connection cnn, String sequenceName) throws ReceptacleException;

  /**
   * Clone a transformer properties... unfortunately MessageTransformerProperties doesn't support 
   * much around cloning.
   */
  protected MessageTransformerProperties cloneTransformerProperties(MessageTransformerProperties props) {
    // Only the properties copied here carry over to the clone, so a property added to
    // MessageTransformerProperties later will not be copied unless it is added to this list too.
    MessageTransformerProperties newProps = new MessageTransformerProperties();
    newProps.setCharset(props.getCharset());
    newProps.setFullHeaderName(props.getFullHeaderName());
    newProps.setHeaderFormatName(props.getHeaderFormatName());
    newProps.setHeaderSystemName(props.getHeaderSystemName());
    newProps.setMessageFormatName(props.getMessageFormatName());
    newProps.setMessageName(props.getMessageName());
    newProps.setNodeName(props.getNodeName());
    newProps.setSystemName(props.getSystemName());
    newProps.setUseHeader(props.getUseHeader());
    return newProps;
  }

  /**
   * Checks if the AUDITS table contains the NetworkDependentFormat column. If it does exist,
   * the column type is recorded as well.
   */
  protected boolean doesAuditNDFColExist(Connection cnn) throws ReceptacleException {
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      // AUDITKEY = -1 is expected to match no rows; as a side effect, auditNDFColType is set only
      // when the column is found.
      ps = cnn.prepareStatement("SELECT * FROM AUDITS WHERE AUDITKEY = -1");
      rs = ps.executeQuery();
      ResultSetMetaData rsmd = rs.getMetaData();
      for (int col = 1; col <= rsmd.getColumnCount(); col++) {
        String columnName = rsmd.getColumnName(col);
        if (columnName.equalsIgnoreCase("NETWORKDEPENDENTFORMAT")) {
          auditNDFColType = ResultSetUtils.getColumnType(rs, col);
          return true;
        }
      }
      return false;
    } 
    catch (SQLException sqle) {
      throw new ReceptacleException("SQLException encountered iterating over Audit table columns.", sqle);
    } 
    finally {
      closeRs(rs);
      closeStmt(ps);
    }
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  protected String getMD5Hash(String string) {
    // must recall that the MD5 is required
    try {
      MessageDigest md5Digest = MessageDigest.getInstance("MD5");
      md5Digest.update(string.getBytes());

      String md5 = new String(Text.encodeBase64(md5Digest.digest()));
      return md5;
    } catch (NoSuchAlgorithmException nsae) {
      throw new RuntimeException("MD5 (a required message digest) is not supported in this JVM");
    }
  }
  
  
  /**
   * Write a Csm audit record against a message ID
   * 
   * @param msg  Message to audit
   * @param auditKey  Audit key
   * @param username  User writing the audit
   * @throws CommunicationException 
   */
  public void writeCsmAudit(Message msg, long auditKey, String username) throws CommunicationException {

    // On-us messages never get a CSM audit, whatever the feature switch says.
    boolean isOnUs = OnUsUtil.isOnUs(msg);
    
    if (isOnUs) {
      return;
    }
    
    boolean isCSMAuditsEnabled = false;
    
    try{
      // If the feature check throws, the error is logged and CSM auditing is treated as off.
      isCSMAuditsEnabled = Feature.CSM_AUDIT_LOGS.isOn(msg);
    }catch(MeridianException e){
      logger.error("Exception occured checking switchable feature " + Feature.CSM_AUDIT_LOGS.name(), e);
    }
    
    logger.debug("isCSMAuditsEnabled: " + isCSMAuditsEnabled);
    if (isCSMAuditsEnabled) {
     CSMAuditService csmAuditService = new CSMAuditServiceImpl(username, auditKey);
     csmAuditService.addCsmAudit(msg);
     logger.debug("Made call to add CSM Audit");
    }
    
  }
 
}
