package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.devtools.spring.StringRowMapper;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.dataAccess.OracleMessageNotesMapper;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MessageNotFoundRuntimeException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.MessageSearchResult;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.MessageDO;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.properties.ApplicationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.mpm.emi.EMILicenseType;
import com.oblatro.mpm.emi.LicenseParameter;
import com.oblatro.mpm.emi.VolumeQueryResult;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Data Access for the MESSAGES table
 */
@Repository
public class MessageDA
    extends AbstractDataAccess
    implements ResultSetExtractor, RowMapper {
  /** Logger for this class. */
  private static final Logger LOGGER = LoggerFactory.getLogger(MessageDA.class);
  
  /** An SQL SELECT statement */
  private static final String BASE_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, QUEUE FROM MESSAGES WHERE ";

  /** SQL String */
  private static final String ORIG_TRANS_ID_WHERE = "ORIGINALTRANSACTIONID = :originalTransactionID";

  /** SQL String */
  private static final String TRANSACTIONID_WHERE = "TRANSACTIONID = :transactionID";

  /** SQL String */
  private static final String TRANS_ID_WHERE = "TRANSACTIONID = ?";

  /** SQL String */
  private static final String TRN_WHERE = "TRNO = :trno";

  /** SQL String */
  private static final String MESSAGE_ID_WHERE = "MESSAGEID = ?";

  /** SQL String */
  private static final String AND_MSG_TYPES_IN = " AND EXTERNALMESSAGETYPE IN (:types)";

  /** SQL String */
  private static final String QUEUES_IN_WHERE = " QUEUE IN (:queues)";
  
  /** SQL String */
  private static final String AND_VALUEDATE = " AND VALUEDATE = :valueDate";
  
  /** SQL String */
  private static final String ONUS_WHERE = " WHERE ONUS = :onus";
  
  /** SQL String */
  private static final String AND_NETWORK = " AND NETWORK = :network";
  
  /** SQL String */
  private static final String AND_HOSTID = " AND HOSTID = :hostId";
  
  /** SQL String */
  private static final String AND_FEEDBACK_TRANSACTION_ID_NULL = " AND FEEDBACKTRANSACTIONID IS NULL";

  /** SQL String */
  private static final String ORDER_BY = " ORDER BY SYSTEMARRIVALTIME DESC";

  /** SQL String */
  private static final String ORDER_BY_2 = " ORDER BY SYSTEMARRIVALTIME ASC";

  /**
   * This uses a positional "?" marker, so it works only with JdbcTemplate, not with the
   * named-parameter queries.
   */
  private static final String QUEUE = "QUEUE = ? ";

  private static final String SELECT_NETWORK_DEPENDENT = "SELECT MERIDIANMESSAGETYPE, NETWORKDEPENDENTFORMAT FROM MESSAGES ";
  private static final String WHERE = " WHERE ";
  private static final String AND = " AND ";
  private static final String HOST_TYPE = " HOSTTYPE = ? ";
  private static final String HOST_ID = " HOSTID = ? ";
  private static final String TRANS_REF = " TRANSACTIONREFERENCE = ? ";
  private static final String MSG_STAT_NOT_D = " MESSAGESTATUS <> 'D' ";
  private static final String COVER_STAT_NOT_C = " (coverStatus IS NULL OR coverStatus <> 'C') ";
  private static final String CANC_NULL_OR_Y = " (cancel IS NULL OR cancel <> 'Y') ";

  /** Counts the messages of a batch file with the given external message types. */
  private static final String COUNT_MSGS_BY_BATCH_BY_TYPE =
    "select count(MESSAGEID) from MESSAGES where " + "BATCHFILEID = :batchFileId and " +
    "EXTERNALMESSAGETYPE in " + "(:externalMessageType)";

  /** Column list for the domain object queries */
  private static final String BASE_SQL_1 = "SELECT" + 
    " MESSAGEID,"+
    " HOSTID," +
    " HOSTREFERENCE," + " EXTERNALMESSAGETYPE," + " HOSTTYPE," + " QUEUE," + " MESSAGESEQUENCEID," +
    " TRANSACTIONID," + " BATCHMSGID," + " ORIGINALTRANSACTIONID," + " MANDATEREFID," +
    " MERIDIANMESSAGETYPE," + " ORIGINALBATCHMSGID," + " NOSTROACCOUNT," + " NETWORK," +
    " CURRENCYCODE," + " SENDERADDRESS," + " VALUEDATE," + " AMOUNT" + " FROM MESSAGES";

  private static final String FIND_REVERSED_CANCELLATIONS_SQL = "SELECT" + " MESSAGEID,"
                                                                + " CUSTOMERID,"
                                                                + " MESSAGESEQUENCEID,"
                                                                + " QUEUE,"
                                                                + " EXTERNALMESSAGETYPE,"
                                                                + " CURRENCYCODE,"
                                                                + " DENYAUTOUPDATEDATETORELEASE,"
                                                                + " VALUEDATE," + " NETWORK,"
                                                                + " HOSTID FROM MESSAGES"
                                                                + " WHERE DIRECTION = :direction"
                                                                + " AND MESSAGESTATUS = :status"
                                                                + " AND NETWORK = :network"
                                                                + " AND BOOKINGINDICATOR = :bookingindicator"
                                                                + " AND INTRANSIT IS NULL";

  private static final String SELECT_MESSAGES_BY_TRNO_VALUEDATE_CURRENCY_AMOUNT_MESSAGETYPE_MESSAGESTATUS =
                                                                                                            "SELECT MESSAGEID from MESSAGES WHERE TRNO = ? AND VALUEDATE = ? AND CURRENCYCODE = ? AND AMOUNT = ? AND EXTERNALMESSAGETYPE = ? AND MESSAGESTATUS NOT IN (?)";

  /**
   * This formatter is shared by all instances and threads. obtainMessageLock uses its own local
   * formatter instead.
   */
  private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

  /** Form of an unquoted SQL column name usable as a search criterion. */
  private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_$#]*");

  /** Utility class for converting field names into a JavaBean-compliant format. */
  private static CamelCaser messageCamelCaser =
    new CamelCaser("messageSequenceId," + EjbConfig.getGlobal("message.field.names"));

  /** Utility class for converting field names into a JavaBean-compliant format. */
  private static CamelCaser messageNotesCamelCaser =
    new CamelCaser("noteDateTime,userId,noteNarrative,authenticationKey,userName");

  /** Utility class for converting field names into a JavaBean-compliant format. */
  private static CamelCaser messageAuditCamelCaser = new CamelCaser(
                                                                    "auditKey,actionDateTime,userId,queue,auditNarrative,messageLen,messageImage");

  /** Utility class for converting field names into a JavaBean-compliant format. */
  private static CamelCaser messageLockCamelCaser = new CamelCaser("messageId,userId,sessionId,lockDateTime");

  /** The time after which a message lock will expire - 30 minutes (in milliseconds) */
  private static final int MESSAGELOCK_EXPIRY_MS = 30 * 60 * 1000;

  /**
   * Both coverage bounds are inclusive through BETWEEN.
   */
  private static final String SELECT_COUNT_TRANS_BY_EXTERNALMSGTYPE_SQL = "SELECT MAX(SYSTEMARRIVALTIME) AS MAX_SYSTEM_ARRIVAL_DATE, COUNT(*) AS VOLUME_COUNT"
                                                                          + " FROM MESSAGES"
                                                                          + " WHERE SYSTEMARRIVALTIME BETWEEN :startOfCoverage AND :endOfCoverage"
                                                                          + " AND NETWORK IN (:csmNetworks)"
                                                                          + " AND EXTERNALMESSAGETYPE IN (:externalMessageTypes)";

  private static final String SELECT_STATUS_MSGS_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, QUEUE"
                                                       + " FROM MESSAGES"
                                                       + " WHERE "
                                                       + " SYSTEMARRIVALTIME BETWEEN :startOfCoverage AND :endOfCoverage"
                                                       + " AND NETWORK IN (:csmNetworks)"
                                                       + " AND EXTERNALMESSAGETYPE = 'MPMStatus'"
                                                       + ORDER_BY;

  private static final String SELECT_COUNT_SWIFT_TRANS_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, QUEUE"
                                                            + " FROM MESSAGES"
                                                            + " WHERE "
                                                            + " SYSTEMARRIVALTIME BETWEEN :startOfCoverage AND :endOfCoverage"
                                                            + " AND NETWORK = 'SWIFT'"
                                                            + ORDER_BY;

  private static final String SELECT_COUNT_TRANS_BY_NETWORK_SQL = "SELECT MAX(SYSTEMARRIVALTIME) AS MAX_SYSTEM_ARRIVAL_DATE, COUNT(*) AS VOLUME_COUNT"
                                                                  + " FROM MESSAGES"
                                                                  + " WHERE SYSTEMARRIVALTIME BETWEEN :startOfCoverage AND :endOfCoverage"
                                                                  + " AND NETWORK = :csmNetwork";

  private static final String SELECT_MESSAGE_IDS_FOR_RESEND = "SELECT MESSAGEID " +
                                                              "FROM MESSAGES " +
                                                              "WHERE QUEUE=:queue " +
                                                              "AND NETWORK=:network " +
                                                              "AND FEEDBACKTRANSACTIONID IS NULL " +
                                                              "AND EXTERNALMESSAGETYPE IN (:externalMessageTypes) " +
                                                              "AND LASTMODIFIED BETWEEN :fromTime AND :toTime " +
                                                              "AND (RESENDCOUNT IS NULL OR RESENDCOUNT < :maxResendCount)";
  
  
  /**
   * Retrieves a {@link Message} from the database, based on the messageId.
   * 
   * @param msgId
   *          The messageId.
   * 
   * @return The {@link Message} or null if no 
   *         Message was found for the specified messageId.
   *         
   */
  public Message getByMessageID(final double msgId) {

    // The ID is bound as NUMERIC, so a fractional double is passed through to the database
    // unchanged.
    final Object[] args = {msgId};
    final int[] argTypes = {Types.NUMERIC};

    final List<Map<String, Object>> rows = getJdbcTemplate().queryForList(BASE_SQL + MESSAGE_ID_WHERE, args,
        argTypes);

    if (rows.size() == 0) {
      final String error = this.getClass().getName() + ".getByMessageID: no Message found for messageId "
          + msgId;

      LOGGER.warn(error);

      return null;
    }

    final Map<String, Object> messageRow = rows.get(0);

    final int messageId = ((Number) messageRow.get("MESSAGEID")).intValue();
    final int messageSequenceId = ((Number) messageRow.get("MESSAGESEQUENCEID")).intValue();
    final String nodeName = (String) messageRow.get("QUEUE");

    LOGGER.debug(".getByMessageID: MessageID = " + messageId + "; MessageSequenceID = "
        + messageSequenceId + "; queue = " + nodeName);

    return getMessageFromList(rows);
  }

  /**
   * Counts the messages in the database with the given batchFileId
   * and external message types.
   * 
   * @param id
   *          The batchFileId.
   * @param externalMessageTypes
   * 			a list of external message types.
   * @return the count of messages found in the database
   */
  public int countByBatchId(final long id, List<String> externalMessageTypes) {
    MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("batchFileId", id);
    parameters.addValue("externalMessageType", externalMessageTypes);
    return getNamedParmTemplate().queryForObject(COUNT_MSGS_BY_BATCH_BY_TYPE, parameters, Integer.class);
  }

  /**
   * Retrieves a {@link Message} from the database, based on the transactionId.  
   * 
   * @param txID
   *          The transactionId.
   *          
   * @return The {@link Message} or null if no 
   *         Message was found for the specified transactionId. 
   */
  public Message getByTransactionID(final String txID) {
    
    // A null transaction ID only triggers a debug stack trace. The query still runs and then
    // matches nothing.
    if ( txID == null) {
      printStackTrace();
    }
    final Object[] args = {txID};
    final int[] argTypes = {Types.CHAR};

    final List<Map<String, Object>> rows = getJdbcTemplate().queryForList(
        BASE_SQL + TRANS_ID_WHERE + ORDER_BY, args, argTypes);

    if (rows.size() == 0) {
      final String error = this.getClass().getName()
          + ".getByTransactionID: no Message found for transactionId " + txID;

      LOGGER.debug(error);

      return null;
    }

    final Map<String, Object> messageRow = rows.get(0);

    final int messageId = ((Number) messageRow.get("MESSAGEID")).intValue();
    final int messageSequenceId = ((Number) messageRow.get("MESSAGESEQUENCEID")).intValue();
    final String nodeName = (String) messageRow.get("QUEUE");

    LOGGER.debug(".getByTransactionID: MessageID = " + messageId + "; MessageSequenceID = "
        + messageSequenceId + "; queue = " + nodeName);

    return getMessageFromList(rows);
  }

	private void printStackTrace() {
		StackTraceElement[] stackTraceElements;
		stackTraceElements = Thread.currentThread().getStackTrace();
		
		LOGGER.debug("-----> Printing call stack");
		// The loop starts at index 1 to leave out the getStackTrace frame itself.
		for (int i = 1; i<stackTraceElements.length; i++) {
			StackTraceElement ste = stackTraceElements[i];
			LOGGER.debug(ste.toString());
		}
		LOGGER.debug("-----> END printing call stack");

	}
  
  /**
   * Retrieves a {@link Message} from the database, based on the originalTransactionId.
   * Retrieves only the latest {@link Message}. 
   * 
   * @param origTxID the value of the ORIGINALTRANSACTIONID field of the Message.
   * 
   * @return A {@link Message} 
   *         or null if no Message was found with this originalTransactionId.
   * 
   * @see #getByOriginalTransactionID(String, Collection, Collection)
   */
  public Message getByOriginalTransactionID(final String origTxID) {

    return getByOriginalTransactionID(origTxID, null);
  }

  /**
   * Retrieves a {@link Message} from the database, based on the originalTransactionId
   * and a list of message types. Retrieves only the latest {@link Message}. 
   * 
   * @param origTxID the value of the ORIGINALTRANSACTIONID field of the Message.
   * @param messageTypes a collection of Strings specifying the names of the
   *                     message types to search for.  If this Collection is
   *                     null, this parameter is ignored.
   * 
   * @return A {@link Message} 
   *         or null if no Message was found with this originalTransactionId.
   * 
   * @see #getByOriginalTransactionID(String, Collection, Collection)
   */
  public Message getByOriginalTransactionID(final String origTxID,
                                            final Collection<String> messageTypes) {

    return getByOriginalTransactionID(origTxID, messageTypes, null);
  }

  /**
   * Retrieves a {@link Message} from the database, based on the originalTransactionId
   * and a list of message types. Retrieves only the latest {@link Message}. 
   * 
   * @param origTxID the value of the ORIGINALTRANSACTIONID field of the Message.
   * @param messageTypes a collection of Strings specifying the names of the
   *                     message types to search for.  If this Collection is
   *                     null, this parameter is ignored.
   * @param queueNames a collection of Strings specifying the names of the
   *                     queues to search in.  If this Collection is
   *                     null, this parameter is ignored.
   * 
   * @return A {@link Message} 
   *         or null if no Message was found with this originalTransactionId.
   */
  public Message getByOriginalTransactionID(final String origTxID,
                                            final Collection<String> messageTypes,
                                            final Collection<String> queueNames) {
    final NamedParameterJdbcTemplate template = getNamedParmTemplate();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    final StringBuilder sql = new StringBuilder();

    sql.append(BASE_SQL).append(ORIG_TRANS_ID_WHERE);

    parameters.addValue("originalTransactionID", origTxID);

    if (messageTypes != null) {
      sql.append(AND_MSG_TYPES_IN);

      parameters.addValue("types", messageTypes);
    }

    if (queueNames != null) {
      // QUEUES_IN_WHERE begins with a space, so " AND" needs no trailing space of its own.
      sql.append(" AND").append(QUEUES_IN_WHERE);

      parameters.addValue("queues", queueNames);
    }

    sql.append(ORDER_BY);

    LOGGER.debug(
    ".getByOriginalTransactionID: about to execute the following SQL: "
    + sql + ".  originalTransactionId is " + origTxID
    + (messageTypes != null ? ".  Message Types list follows" : "."));

    // The casts to List assume a List was passed, even though the parameter type is Collection.
    // Any other Collection type fails here with ClassCastException.
    LOGGER.debug(Codec.structuredListToString("Message Types", (List) messageTypes));
    LOGGER.debug(Codec.structuredListToString("Queue Names", (List) queueNames));
      
    final List<Map<String, Object>> rows = template.queryForList(sql.toString(), parameters);

    if (rows.size() == 0) {
      final String error = this.getClass().getName()
          + ".getByOriginalTransactionID: no Message found with originalTransactionId " + origTxID;
      
      LOGGER.warn(error);

      LOGGER.warn(Codec.structuredListToString("Message Types", (List) messageTypes));
      LOGGER.warn(Codec.structuredListToString("Queue Names", (List) queueNames));

      return null;
    }

    final Map<String, Object> messageRow = rows.get(0);

    final int messageId = ((Number) messageRow.get("MESSAGEID")).intValue();
    
    final int messageSequenceId = ((Number) messageRow.get("MESSAGESEQUENCEID")).intValue();
    
    final String nodeName = (String) messageRow.get("QUEUE");

    LOGGER.debug(".getByOriginalTransactionID: MessageID = " + messageId + "; MessageSequenceID = "
        + messageSequenceId + "; queue = " + nodeName);

    return getMessageFromList(rows);
  }

  /**
   * Retrieves a list of Feedback {@link Message}s from the database, based on the
   * originalTransactionId and the handled statuses from CSMFilterConstants.
   * @param origTxID the value of the ORIGINALTRANSACTIONID field of the Message.
   * @param queueNames a collection of Strings specifying the names of the
   *                     queues to search in.  If this Collection is
   *                     null, this parameter is ignored.
   * 
   * @return A list of {@link Message}s 
   *         or null if no Message was found with this originalTransactionId.
   */
  public List<Message> getFeedbackMessages(final String origTxID,
                                           final Collection<String> queueNames) {
    LOGGER.debug(".getFeedbackMessages: with origTxID = '" + origTxID + "'");

    return getMessageListByOriginalTransactionId(origTxID, CSMFilterConstants.STATUSES_HANDLED, queueNames);
  }

  public List<Message> getMessageListByTransactionId(final String transactionID) {
    final NamedParameterJdbcTemplate template = getNamedParmTemplate();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    final StringBuilder sql = new StringBuilder();

    sql.append(BASE_SQL).append(TRANSACTIONID_WHERE);

    parameters.addValue("transactionID", transactionID);

    sql.append(ORDER_BY_2);

    final List<Map<String, Object>> rows = template.queryForList(sql.toString(), parameters);

    if (rows.size() == 0) {
      final String error = this.getClass().getName()
          + ".getMessageListByOriginalTransactionId: no Message found with originalTransactionId "
          + transactionID;

      LOGGER.warn(error);

      return null;
    }

    final List<Message> messageList = new ArrayList<Message>();
    for (final Iterator<Map<String, Object>> iter = rows.iterator(); iter.hasNext();) {
      final Map<String, Object> messageRow = iter.next();

      addMessageToList(messageList, messageRow);
    }

    return messageList;
  }

  public List<Message> getMessageListByOriginalTransactionId(final String origTxID,
                                                             final Collection<String> messageTypes,
                                                             final Collection<String> queueNames) {
    final NamedParameterJdbcTemplate template = getNamedParmTemplate();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    final StringBuilder sql = new StringBuilder();

    sql.append(BASE_SQL).append(ORIG_TRANS_ID_WHERE);

    parameters.addValue("originalTransactionID", origTxID);

    if (messageTypes != null) {
      sql.append(AND_MSG_TYPES_IN);

      parameters.addValue("types", messageTypes);
    }

    if (queueNames != null) {
      sql.append(" AND").append(QUEUES_IN_WHERE);

      parameters.addValue("queues", queueNames);
    }

    sql.append(ORDER_BY);

    LOGGER.debug(".getMessageListByOriginalTransactionId: about to execute the following SQL: " + sql
        + ".  originalTransactionId is " + origTxID
        + (messageTypes != null ? ".  Message Types list follows" : "."));

    LOGGER.debug(Codec.structuredListToString("Message Types", (List) messageTypes));
    LOGGER.debug(Codec.structuredListToString("Queue Names", (List) queueNames));

    final List<Map<String, Object>> rows = template.queryForList(sql.toString(), parameters);

    if (rows.size() == 0) {
      final String error = this.getClass().getName()
          + ".getMessageListByOriginalTransactionId: no Message found with originalTransactionId "
          + origTxID;

      LOGGER.warn(error);

      LOGGER.warn(Codec.structuredListToString("Message Types", (List) messageTypes));
      LOGGER.warn(Codec.structuredListToString("Queue Names", (List) queueNames));

      return null;
    }

    final List<Message> messageList = new ArrayList<Message>();
    for (final Iterator<Map<String, Object>> iter = rows.iterator(); iter.hasNext();) {
      final Map<String, Object> messageRow = iter.next();

      addMessageToList(messageList, messageRow);
    }

    return messageList;
  }

  /**
   * Helper method for adding messages to a list.
   * 
   * @param messageList
   *          the messages list
   * @param messageRow
   *          the map holding the message details
   */
  private void addMessageToList(final List<Message> messageList, final Map<String, Object> messageRow) {
    final Message nextMsg = browseMessage(messageRow);

    if (nextMsg != null) {
      messageList.add(nextMsg);
    }
  }

  /**
   * Retrieves a {@link Message} from the database, based on the value of the TRNO field.
   * Returns the most recent Message.
   * 
   * @param trn the value of the TRNO field of the Message.
   * 
   * @return A {@link Message} 
   *         or null if no Message was found with this TRNO.
   */
  public Message getByTRN(final String trn) {

    return getByTRN(trn, null);
  }

  /**
   * Retrieves a {@link Message} from the database, based on the value of the TRNO field,
   * and a list of message types. Returns the most recent Message.
   * 
   * @param trn the value of the TRNO field of the Message.
   * @param messageTypes a collection of Strings specifying the names of the
   *                     message types to search for.  If this Collection is
   *                     null, this parameter is ignored.
   * 
   * @return A {@link Message} 
   *         or null if no Message was found with this TRNO.
   */
  public Message getByTRN(final String trn, final Collection<String> messageTypes) {
    final NamedParameterJdbcTemplate template = getNamedParmTemplate();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    final StringBuilder sql = new StringBuilder();

    sql.append(BASE_SQL).append(TRN_WHERE);

    parameters.addValue("trno", trn);

    if (messageTypes != null) {
      sql.append(AND_MSG_TYPES_IN);

      parameters.addValue("types", messageTypes);
    }

    sql.append(ORDER_BY);

    LOGGER.debug(".getByTRN: about to execute the following SQL: " + sql + ".  TRNO is " + trn
        + (messageTypes != null ? ".  Message Types list follows" : "."));

    LOGGER.debug(Codec.structuredListToString("Message Types", (List) messageTypes));

    final List<Map<String, Object>> rows = template.queryForList(sql.toString(), parameters);

    // Rows come newest first under ORDER_BY, so when there are duplicates the latest arrival is
    // used.
    if (rows.size() > 1) {
      LOGGER.warn(this.getClass().getName() + ".getByTRN: retrieved a list containting " + rows.size()
          + " entries, when only one was expected.  The first entry in the list will be used.  "
          + "SQL was " + sql.toString() + ".  TRNO was " + trn
          + ".  Details of list of message types follows.");
      LOGGER.warn(Codec.structuredListToString("Message Types", (List) messageTypes));
    }

    return getMessageFromList(rows);
  }

  /**
   * Helper method for retrieving a single {@link Message} from a list of Maps.
   * 
   * @param rows the list from which a {@link Message} must be retrieved.
   * 
   * @return A {@link Message}, or null 
   *         if none could be found.
   */
  private Message getMessageFromList(final List<Map<String, Object>> rows) {
    // Under the ORDER_BY used by callers, row 0 is the newest arrival. Only that row is browsed.
    if (rows.size() == 0) {
      final String error = this.getClass().getName() + ".getMessageFromList: no Message found.";

      LOGGER.warn(error);

      return null;
    }

    final Map<String, Object> messageRow = rows.get(0);

    return browseMessage(messageRow);
  }

  /**
   * Helper method for retrieving a {@link Message} from the node holding it, based on
   * information contained within a supplied Map. This Map represents a row from the
   * MESSAGES table.
   * 
   * @param messageRow a Map representing a row of data from the MESSAGES table.
   * @return the {@link Message} that has been retrieved.
   */
  @SuppressWarnings("deprecation")
  private Message browseMessage(final Map<String, Object> messageRow) {
    // The IDs are narrowed to int, so values beyond the int range wrap around.
    final int messageId = ((Number) messageRow.get("MESSAGEID")).intValue();
    final int messageSequenceId = ((Number) messageRow.get("MESSAGESEQUENCEID")).intValue();
    final String nodeName = (String) messageRow.get("QUEUE");

    Message result = null;

    try {
      LOGGER.debug("{}.browseMessage: MessageID = {}; MessageSequenceID = {}; queue = {}",
                   new Object[] {this.getClass().getName(), Integer.valueOf(messageId),
                       Integer.valueOf(messageSequenceId), nodeName});

      final NodeRegistry nodeRegistry = NodeRegistry.getInstance();

      final Node node = nodeRegistry.getNode(nodeName);

      // The browse key is "messageId|sequenceId", for example "1234|2". Any failure, including an
      // unknown node, becomes MessageNotFoundRuntimeException.
      result = node.browseMessage(nodeName, messageId + "|" + messageSequenceId);

    } catch (final Exception e) {
      throw new MessageNotFoundRuntimeException(
      "Problem attempting to get a Message from the database.  Retrieved key values were: "
      + "\n\tMessageID " + messageId + "\n\tMessageSequenceID: " + messageSequenceId
      + "\n\tNode: " + nodeName, e);
    }

    return result;
  }

  public Message getMessageNetworkDependentByMsgId(final int messageId) {
    Message message = null;
    try {
      final StringBuilder query = new StringBuilder();
      query.append(SELECT_NETWORK_DEPENDENT).append(WHERE).append(MESSAGE_ID_WHERE);
      final JdbcTemplate jt = getJdbcTemplate();
      final List result = (List) jt.query(query.toString(), new Object[] { messageId },
          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
      // Only the first matching row is deserialised, using the fixed SWIFT transformer properties.
      if (result != null && result.size() > 0) {
        final Map resultItem = (Map) result.iterator().next();
        final String meridianMessageType = (String) resultItem.get("MERIDIANMESSAGETYPE");
        final String networkDependentFormat = (String) resultItem.get("NETWORKDEPENDENTFORMAT");

        final MessageTransformer messageTransformer = new MessageTransformerImpl(getMessageTransformerProperties());
        message = messageTransformer.deserialise(networkDependentFormat.toString(), meridianMessageType);
      }
    } catch (final TransactionalException te) {
      throw new MessageNotFoundRuntimeException("Error encountered when retrieving network dependent message", te);
    }
    return message;
  }

  public Message getRelatedMsgNetworkDependent(final Message message) {
    Message retrievedMsg = null;
    try {
      final StringBuilder query = new StringBuilder();
      // Matching requires the same host type, host ID and transaction reference. Messages in
      // status D, with cover status C, or cancelled are excluded, and only MT103 messages qualify.
      query.append(SELECT_NETWORK_DEPENDENT).append(WHERE).append(HOST_TYPE).append(AND).append(HOST_ID)
          .append(AND).append(TRANS_REF).append(AND).append(MSG_STAT_NOT_D).append(AND)
          .append(COVER_STAT_NOT_C).append(AND).append(CANC_NULL_OR_Y).append(AND).append(
                                                                                          "meridianMessageType = 'SWIFT_MT103'");
      final JdbcTemplate jt = getJdbcTemplate();
      final List result = (List) jt.query(query.toString(), new Object[] {message.getString("HostType"),
          message.getString("HostID"), message.getString("TransactionReference")},
          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

      if (result != null && result.size() > 0) {
        final Map resultItem = (Map) result.iterator().next();
        final String meridianMessageType = (String) resultItem.get("MERIDIANMESSAGETYPE");
        final String networkDependentFormat = (String) resultItem.get("NETWORKDEPENDENTFORMAT");

        final MessageTransformer messageTransformer = new MessageTransformerImpl(getMessageTransformerProperties());
        retrievedMsg = messageTransformer.deserialise(networkDependentFormat.toString(), meridianMessageType);
      }
    } catch (final TransactionalException te) {
      throw new MessageNotFoundRuntimeException("Error encountered when retrieving network dependent message", te);
    }
    return retrievedMsg;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public Message getRelatedMessgeInCoverHold(final Message message, final String coverHoldQueue) {
    Message retrievedMsg = null;
    try {
      final StringBuilder query = new StringBuilder();
      // This is the counterpart of the MT103 lookup: it finds an MT202 or MT205 in cover status C
      // in the given queue. The browse key is the bare message ID, without a sequence ID.
      query.append("SELECT MESSAGEID, QUEUE FROM MESSAGES").append(WHERE).append(HOST_TYPE).append(AND)
          .append(HOST_ID).append(AND).append(TRANS_REF).append(AND).append(" COVERSTATUS = 'C' ")
          .append(AND).append(CANC_NULL_OR_Y).append(AND)
          .append("(meridianMessageType = 'SWIFT_MT202' OR meridianMessageType = 'SWIFT_MT205')")
          .append(AND).append(QUEUE);
      final JdbcTemplate jt = getJdbcTemplate();
      final List result = (List) jt.query(query.toString(), new Object[] {message.getString("HostType"),
          message.getString("HostID"), message.getString("TransactionReference"), coverHoldQueue},
          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));

      if (result != null && result.size() > 0) {
        final String queue = (String) ((Map) result.get(0)).get("QUEUE");
        final String msgId = ((Map) result.get(0)).get("MESSAGEID").toString();

        final NodeRegistry nodeRegistry = NodeRegistry.getInstance();
        final Node node = nodeRegistry.getNode(queue);

        retrievedMsg = node.browseMessage(queue, msgId);
      }
    } catch (final TransactionalException te) {
      throw new MessageNotFoundRuntimeException("Error encountered when retrieving network dependent message", te);
    }
    return retrievedMsg;
  }

  public List getMessageInCoverHold(final String coverHold) {
    List result = null;
    try {
      final StringBuilder query = new StringBuilder();
      query.append(BASE_SQL).append(QUEUE);
      final JdbcTemplate jdbcTemplate = getJdbcTemplate();
      result = (List) jdbcTemplate.query(query.toString(), new Object[] {coverHold},
          new RowMapperResultSetExtractor(new ClobRowMapper(jdbcTemplate)));
    } catch (final Exception e) {
      throw new MessageNotFoundRuntimeException("Error encountered when retrieving network dependent message", e);
    }
    return result;
  }

  private MessageTransformerProperties getMessageTransformerProperties() {
    final MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
    messageTransformerProperties.setSystemName(CSMNetwork.SWIFT.getName());
    messageTransformerProperties.setMessageFormatName("StandardSWIFT");
    messageTransformerProperties.setNodeName(Queue.RECEIVED_FROM_SWIFT.getNodeName());
    return messageTransformerProperties;
  }

  public int getCountByQueueAndLikeTRN(final String trn, final String queue) {
    return getCountByQueueAndLikeTRN(trn, queue, null);
  }

  public int getCountByQueueAndLikeTRN(final String trn,
                                       final String queueNames,
                                       final Collection<String> messageTypes) {
    final String BASE_SQL_COUNT = "SELECT COUNT(*) FROM MESSAGES WHERE ";
    final String TRN_LIKE = "TRNO LIKE :trno";
    DataSource ds = null;

    JdbcTemplate jt = null;

    // ds is always null, so jt is never built. The named template below is the one that runs the
    // query.
    if (ds != null) {
      jt = new JdbcTemplate(ds);
    }
    final NamedParameterJdbcTemplate template = getNamedParmTemplate();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    final StringBuilder sql = new StringBuilder();

    sql.append(BASE_SQL_COUNT).append(TRN_LIKE);

    // The TRN is a prefix match. For example, "ABC" becomes the pattern "ABC%", and any % or _
    // inside trn also acts as a wildcard.
    parameters.addValue("trno", trn + "%");

    if (queueNames != null) {
      // The queue names arrive as one comma-separated string, for example "Q1,Q2". Spaces around
      // the commas are kept as part of each name.
      final String[] queues = queueNames.split(",");

      final Collection<String> queueCol = Arrays.asList(queues);
      sql.append(" AND").append(QUEUES_IN_WHERE);

      parameters.addValue("queues", queueCol);
    }

    if (messageTypes != null) {
      sql.append(AND_MSG_TYPES_IN);

      parameters.addValue("types", messageTypes);
    }

    LOGGER.debug(".getCountByQueueAndLikeTRN: about to execute the following SQL: " + sql
        + ".  TRNO is " + trn + ". Queue names " + queueNames
        + (messageTypes != null ? ".  Message Types list follows" : "."));

    LOGGER.debug(Codec.structuredListToString("Message Types", (List) messageTypes));

    final long rows = template.queryForObject(sql.toString(), parameters, Long.class);

    // The long count is narrowed to int.
    return (int) rows;
  }

  public DomainObject read(final QBEFeedbackTransactionId qbe) {
    // The same feedback ID is bound twice, so it matches rows on either BATCHMSGID or
    // TRANSACTIONID. Only the first row is mapped, and a miss returns null.
    final String sql = BASE_SQL_1 + WHERE + "BATCHMSGID = ?" + " OR " + TRANS_ID_WHERE;

    final Object[] args = {qbe.getFeedbackTransactionId(), qbe.getFeedbackTransactionId()};

    return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
  }

  public DomainObject read(final QBEBatchMessageId qbe) {
    final String sql = BASE_SQL_1 + WHERE + "BATCHMSGID = ?" + AND + TRANS_ID_WHERE;

    final Object[] args = {qbe.getBatchMessageId(), qbe.getTransactionId()};

    return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
  }

  public DomainObject read(final QBEMessageTransactionId qbe) {
    final String sql = BASE_SQL_1 + WHERE + TRANS_ID_WHERE;

    final Object[] args = {qbe.getMessageTransactionId()};

    return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
  }

  public DomainObject read(final QBEMessageHostReference qbe) {
    final String sql = BASE_SQL_1 + WHERE + "HOSTREFERENCE = ?";

    final Object[] args = {qbe.getHostReference()};

    return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
  }

  public DomainObject read(final QBEMessageType qbe) {
    final String sql = BASE_SQL_1 + WHERE + "MERIDIANMESSAGETYPE = ?" + AND + "BATCHMSGID = ?" + AND
                       + TRANS_ID_WHERE;

    final Object[] args = {qbe.getMessageType(), qbe.getBatchMessageId(), qbe.getTransactionId()};

    return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
  }

  public Collection<? extends DomainObject> find(final QBEMessageTradeFinance qbe) {
    // The markers string is concatenated into the SQL text, while the index type values are bound
    // separately.
    final String sql = BASE_SQL_1 + " WHERE INTERNALREFERENCE=? AND QUEUE=? AND lineOfBusiness IN ("
                       + qbe.getExternalMessageTypeMarkers() + ") ORDER BY systemArrivalTime DESC";

    // The argument count is 2 plus one per index type. getExternalMessageTypeMarkers() must supply
    // exactly that many "?" markers for lineOfBusiness.
    final int argsLength = 2 + qbe.getIndexTypes().size();
    final Object[] args = new Object[argsLength];
    args[0] = qbe.getInternalReference();
    args[1] = qbe.getQueue();
    int argsIdentifier = 2;
    for (int x = 0; x < qbe.getIndexTypes().size(); x++) {
      args[argsIdentifier] = qbe.getIndexTypes().get(x);
      argsIdentifier++;
    }

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

    return c;
  }

  public Collection<? extends DomainObject> find(final QBEMessageProprietaryOrderById qbe) {
    final String sql = BASE_SQL_1 + " WHERE INTERNALREFERENCE=? AND QUEUE=? ORDER BY messageId";

    final Object[] args = {qbe.getInternalReference(), qbe.getQueue()};

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

    return c;
  }

  public Collection<? extends DomainObject> find(final QBEMessageProprietaryByArrival qbe) {
    final String sql = BASE_SQL_1 + " WHERE INTERNALREFERENCE=? AND QUEUE=?" + ORDER_BY;

    final Object[] args = {qbe.getInternalReference(), qbe.getQueue()};

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

    return c;
  }

  public Collection<? extends DomainObject> find(final QBEBatchMessageId qbe) {
    final String sql = BASE_SQL_1 + WHERE + "BATCHMSGID = ? ";

    final Object[] args = {qbe.getBatchMessageId()};

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

    return c;
  }

  public Collection<? extends DomainObject> find(final QBEBacsVolumeSerialNumber qbe) {
    final String sql = BASE_SQL_1 + WHERE + "BATCHMSGID LIKE ? ";

    final Object[] args = {qbe.getVolumeSerialNumber()};

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

    return c;
  }

  public int findByCallback(final QBEBatchMessageId qbe, final QueryCallback<MessageDomainObject> callback) {
    final String sql = BASE_SQL_1 + WHERE + "BATCHMSGID = ? ";

    final Object[] args = {qbe.getBatchMessageId()};

    return ((Integer) getJdbcTemplate().query(sql, args, new QueryCallbackResultExtractorImpl(this,
        callback))).intValue();
  }

  public int findByCallback(final QBEBacsVolumeSerialNumber qbe, final QueryCallback<MessageDomainObject> callback) {
    final String sql = BASE_SQL_1 + WHERE + "BATCHMSGID LIKE ? ";

    final Object[] args = {qbe.getVolumeSerialNumber()};

    return ((Integer) getJdbcTemplate().query(sql, args, new QueryCallbackResultExtractorImpl(this,
        callback))).intValue();
  }

  public List<Long> findMessageIdList(final QBEDuplicateMessageCriteria qbe) {
    // The bind order must follow the six placeholders in the SQL. The status is bound once, so NOT
    // IN compares against a single value.
    final Object[] args = new Object[] { qbe.getTrno(), qbe.getValueDate(), qbe.getCurrencyCode(),
                                        qbe.getAmount(), qbe.getExternalMessageType(),
                                        qbe.getMessageStatus() };

    final RowMapper rowMapper = new RowMapper() {
      @Override
      public Object mapRow(ResultSet resultSet, int rowNumber) throws SQLException {
        MessageDomainObject domainObject = new MessageDomainObject();
        domainObject.setMessageId(resultSet.getLong("MESSAGEID"));
        
        return domainObject;
      }
    };
    
    @SuppressWarnings("unchecked")
    final List<MessageDomainObject> result =
              (List<MessageDomainObject>) getJdbcTemplate().query(SELECT_MESSAGES_BY_TRNO_VALUEDATE_CURRENCY_AMOUNT_MESSAGETYPE_MESSAGESTATUS,
                                                                  args, rowMapper);

    final List<Long> messageIdList = new ArrayList<Long>();
    if (!result.isEmpty()) {
      // The mapper sets only the message ID, so that is the only field available on each object.
      result.stream().forEach((final MessageDomainObject messageDo) -> {
        messageIdList.add(messageDo.getMessageId());
      });
    }

    return messageIdList;
  }

  public Collection<? extends DomainObject> find(final QBEMessageByDirectionAndValueDate qbe) {

    final String sql = BASE_SQL_1 + WHERE + "DIRECTION = ?" + AND + "VALUEDATE = ?";

    final Object[] args = {qbe.getDirection(), qbe.getValueDate()};

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

    return c;

  }

  public Collection<? extends DomainObject> find(final QBEMessageByNetworkAndBatchStatus qbe) {

    final String sql = BASE_SQL_1 + WHERE + "INTRANSIT IS NULL" + AND + "QUEUE=?" + AND + "BATCHMESSAGESTATUS=?"
                       + AND + "NETWORK=?" + AND + "MERIDIANMESSAGETYPE=?";

    final Object[] args = {
        qbe.getQueue(), qbe.getBatchMessageStatus(), qbe.getNetwork(), qbe.getMeridianMessageType()};

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, (RowMapper) this);

    return c;

  }

  public Collection<? extends DomainObject> find(final QBEMessage qbe) {
    final String sql = "SELECT MESSAGEID, DATAFIELDS, NETWORKDEPENDENTFORMAT,EXTERNALMESSAGETYPE FROM MESSAGES WHERE TRNO = ?";
    final Object[] args = {qbe.getTransactionNumber()};

    final Collection<? extends DomainObject> c = getJdbcTemplate().query(sql, args, new MessageObjectMapper());

    return c;
  }

  public DomainObject read(final QBEMessage qbe) {
    final Collection<? extends DomainObject> rows = find(qbe);

    if (rows.size() > 1) {
      LOGGER.warn(this.getClass().getName()
          + ".read(QBEMessage): retrieved a list containing " + rows.size()
          + " entries for TRNO " + qbe.getTransactionNumber()
          + " when only one was expected. The first entry will be used.");
    }

    // An empty result throws NoSuchElementException. With several matches, the first row in driver
    // order is used, since there is no ORDER BY.
    return (DomainObject) rows.iterator().next();
  }

  public List<Map<String, Object>> find(final QBEMessageSearch qbe) {

    final NamedParameterJdbcTemplate template = getNamedParmTemplate();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    final StringBuilder sql = new StringBuilder();

    sql.append(FIND_REVERSED_CANCELLATIONS_SQL);

    parameters.addValue("direction", qbe.getDirection());
    parameters.addValue("status", qbe.getMessageStatus());
    parameters.addValue("network", qbe.getNetwork());
    parameters.addValue("bookingindicator", qbe.getBookingIndicator());

    LOGGER.debug(Codec.structuredListToString("Message Types", (List) qbe.getMessageTypes()));

    if (qbe.getMessageTypes() != null) {
      sql.append(AND_MSG_TYPES_IN);

      parameters.addValue("types", qbe.getMessageTypes());
    }

    final List<Map<String, Object>> rows = template.queryForList(sql.toString(), parameters);

    return rows;
  }

  /*
   * Called by Spring Framework Data Access classes
   * 
   * @see
   * org.springframework.jdbc.core.ResultSetExtractor
   * #extractData(java.sql.ResultSet) @return the domain object
   */
  @Override
  public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
    // Only the first row is mapped, and any further rows are ignored. A result with no rows
    // returns null.
    final boolean dataPresent = jdbcResultSet.next();

    MessageDomainObject domainObject = null;

    if (dataPresent) {
      domainObject = mapRowToObject(jdbcResultSet);
    }

    return domainObject;
  }

  /*
   * Called by Spring Framework Data Access classes
   * 
   * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int) @return the
   * domain object
   */
  @Override
  public Object mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {
    // This checks to see if we have no underlying data, in which case don't try to map it to the
    // object.
    if (jdbcResultSet != null) {
      return mapRowToObject(jdbcResultSet);
    }

    return null;
  }

  /**
   * Maps the ResultSet row to a domain object.
   * 
   * @param jdbcResultSet
   * 		ResultSet object containing data to be mapped
   * @return
   * 		populated MessageDomainObject
   * @throws SQLException
   */
  private MessageDomainObject mapRowToObject(final ResultSet jdbcResultSet) throws SQLException {
    final MessageDomainObject objMessageDomainObject = new MessageDomainObject();

    objMessageDomainObject.setMessageId(jdbcResultSet.getLong("MESSAGEID"));
    objMessageDomainObject.setHostId(jdbcResultSet.getString("HOSTID"));
    objMessageDomainObject.setExternalMessageType(jdbcResultSet.getString("EXTERNALMESSAGETYPE"));
    objMessageDomainObject.setHostType(jdbcResultSet.getString("HOSTTYPE"));
    objMessageDomainObject.setQueue(jdbcResultSet.getString("QUEUE"));
    objMessageDomainObject.setMessageSequenceId(jdbcResultSet.getLong("MESSAGESEQUENCEID"));
    objMessageDomainObject.setTransactionId(jdbcResultSet.getString("TRANSACTIONID"));
    objMessageDomainObject.setBatchMessageId(jdbcResultSet.getString("BATCHMSGID"));
    objMessageDomainObject.setOriginalTransactionId(jdbcResultSet.getString("ORIGINALTRANSACTIONID"));
    // getLong returns 0 for SQL NULL, so a missing MANDATEREFID or AMOUNT is indistinguishable
    // from 0.
    objMessageDomainObject.setMandateRefId(jdbcResultSet.getLong("MANDATEREFID"));
    objMessageDomainObject.setMeridianMessageType(jdbcResultSet.getString("MERIDIANMESSAGETYPE"));
    objMessageDomainObject.setOriginalBatchMessageId(jdbcResultSet.getString("ORIGINALBATCHMSGID"));
    objMessageDomainObject.setNostroAccount(jdbcResultSet.getString("NOSTROACCOUNT"));
    objMessageDomainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
    objMessageDomainObject.setCurrency(jdbcResultSet.getString("CURRENCYCODE"));
    objMessageDomainObject.setSenderAddress(jdbcResultSet.getString("SENDERADDRESS"));
    objMessageDomainObject.setValueDate(jdbcResultSet.getString("VALUEDATE"));
    objMessageDomainObject.setAmount(jdbcResultSet.getLong("AMOUNT"));

    return objMessageDomainObject;
  }

  public void saveMessageNote(final Long customerID,
                              final Long messageId,
                              final String noteNarrative) {

    if (messageId == null) {
      throw new IllegalArgumentException("null messageId");
    }

    if (noteNarrative == null) {
      throw new IllegalArgumentException("null noteNarrative");
    }

    final String sql = SqlSequence.translateSql("INSERT INTO messageNotes ({COL:noteKey}, messageId, customerId, noteDateTime, userId, noteNarrative, authenticationKey)VALUES ({SEQ:seq_messageNotes}, ?, ?, ?, ?, ?, ?)",
                                                getDatabaseVendor());

    // Save the note to the database
    final JdbcTemplate jt = getJdbcTemplate();
    // customerID is unboxed by new Long, so a null customerID throws NullPointerException here,
    // after the SQL has been built.
    final Object[] paramValues = new Object[] {messageId, new Long(customerID),
        new Timestamp(System.currentTimeMillis()), "SYSTEM", noteNarrative, getMD5Hash(noteNarrative)};
    jt.update(sql, paramValues);

    jt.update("UPDATE MESSAGES SET NOTES = ? WHERE MESSAGEID = ?", new Object[] {"Y", messageId});

    final List dataFields = jt.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE messageId=?", new Object[] {messageId});

    new CamelCaser("dataFields").renameList(dataFields);

    // Only the first row is read, so a messageId with no row throws IndexOutOfBoundsException
    // after the note has already been inserted.
    if (((Map) dataFields.get(0)).get("dataFields") != null) {
      String dataFieldStr = ((Map) dataFields.get(0)).get("dataFields").toString();

      // Every closing "</MeridianMessage>" gets a "<Notes>Y</Notes>" element added in front of it.
      // Saving a second note adds a second element.
      dataFieldStr = dataFieldStr.replace("</MeridianMessage>", "<Notes>Y</Notes></MeridianMessage>");

      jt.update("UPDATE messages set DATAFIELDS = ?  WHERE messageId = ? ", new Object[] {dataFieldStr, messageId});
    }
  }

  public Map getMsgCriteriaByMessageID(final double msgId) {
    final String sql = "SELECT HOSTID, NETWORK, EXTERNALMESSAGETYPE, BUSINESSENTITY, DIRECTION, SENDERADDRESS, DESTINATIONADDRESS FROM MESSAGES"
                       + " WHERE MESSAGEID = ?";

    final CamelCaser messageCamelCaser =
      new CamelCaser("hostId, network, externalMessageType, businessEntity, direction, senderAddress, destinationAddress");

    final Object[] args = {msgId};

    final int[] argTypes = {Types.NUMERIC};

    final List results = getJdbcTemplate().queryForList(sql, args, argTypes);

    Map result = null;

    if (results.size() > 0) {
      // More than one row for the ID throws, because requiredUniqueResult demands exactly one.
      result = (Map) DataAccessUtils.requiredUniqueResult(results);

      messageCamelCaser.renameMap(result);
    }

    return result;
  }

  private class MessageObjectMapper implements RowMapper {

    @Override
    public Object mapRow(final ResultSet resultSet, final int rowNumber) throws SQLException {
      final MessageDO domainObject = new MessageDO();

      domainObject.setId(resultSet.getLong("MESSAGEID"));
      domainObject.setDataFields(resultSet.getString("DATAFIELDS"));
      domainObject.setNetworkDependantFormat(resultSet.getString("NETWORKDEPENDENTFORMAT"));
      domainObject.setExternalMessageType(resultSet.getString("EXTERNALMESSAGETYPE"));

      return domainObject;
    }
  }

  public void releaseInTransit(final Long messageId) {
    final JdbcTemplate jt = getJdbcTemplate();
    jt.update("UPDATE MESSAGES SET INTRANSIT = NULL WHERE MESSAGEID = ?", new Object[] {messageId});
  }

  public void deleteFromExternalReference(final Long messageId) {
    final JdbcTemplate jt = getJdbcTemplate();
    jt.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", new Object[] {messageId});
  }

  /**
   * Basic Find all the data fields for the message search. Find messages that match the supplied
   * parameters.
   * 
   * @param qbe
   *          query object containing the search criteria
   * @return {@link com.oblatro.meridian.userapi.csm.MessageSearchResult} containing a list of message
   *         data fields matching the search criteria
   */
  public MessageSearchResult read(final QBEMessageSearchService qbe)
    throws SQLException, ParseException {
    return find(qbe);
  }

  /**
   * Basic search. Find messages that match the supplied parameters.
   * 
   * @param qbe
   *          query object containing the search criteria
   * @return {@link com.oblatro.meridian.userapi.csm.MessageSearchResult} MessageSearchResult
   */
  public MessageSearchResult find(final QBEMessageSearchService qbe)
    throws SQLException, ParseException {
    // The selected columns are renamed to camelCase later in extractMessageStrings. The extended
    // and exact-date checks read the rows only by those renamed keys.
    String sql = "SELECT DATAFIELDS, VALUEDATE, AMOUNT, SYSTEMARRIVALTIME, DATETORELEASE, NETWORKEXCHANGETIME FROM MESSAGES WHERE ";

    final StringBuffer paramBuilder = new StringBuffer();

    final LinkedList<Object> argsList = new LinkedList<Object>();

    boolean directionFound = false;

    for (final Map.Entry<String, Object> entry : qbe.getParamList().entrySet()) {

      // The "direction" key is matched exactly and case-sensitively. A key of "DIRECTION" still
      // becomes a criterion, but it also leads to the default pair of direction values being
      // added.
      if ((entry.getKey() != null) && entry.getKey().equals("direction")) {
        directionFound = true;
        LOGGER.debug("direction found");
      }
      // Entries with a null key are skipped entirely, and so is their value, which keeps the
      // placeholders and the bind values aligned.
      if (entry.getKey() != null) {
        // Only keys matching the column-name pattern are spliced into the SQL text, because keys
        // are concatenated directly while values are bound as parameters. A key such as "amount;
        // DROP" fails the pattern and aborts the whole search.
        if (!COLUMN_NAME_PATTERN.matcher(entry.getKey()).matches()) {
          throw new IllegalArgumentException("Invalid search field name: " + entry.getKey());
        }
        paramBuilder.append(entry.getKey());
        paramBuilder.append(" = ? AND ");

        argsList.add(entry.getValue());

      }
    }

    // if direction is not set then we will assume that the display desired is ALL
    if (!directionFound) {
      LOGGER.debug("Adding direction for both");
      paramBuilder.append("(direction = ? OR direction = ?) AND");
      argsList.add("I");
      argsList.add("O");

    }
    sql += paramBuilder.toString();

    // drop the trailing AND
    sql = sql.substring(0, sql.lastIndexOf("AND"));
    LOGGER.debug("find(QBEMessageSearchService qbe) sql : "
        + Codec.structuredListToString("argsList", argsList));

    final Object[] args = argsList.toArray();

    LOGGER.debug("find(QBEMessageSearchService qbe) sql : " + sql);

    final List messageSearch = getJdbcTemplate().queryForList(sql, args);

    MessageSearchResult result = new MessageSearchResult(false, "No messages were found");

    LOGGER.debug("find(QBEMessageSearchService qbe) list size : " + messageSearch.size());

    if ((messageSearch != null) && (messageSearch.size() > 0)) {

      LOGGER.debug("find(QBEMessageSearchService qbe) messageSearch size : " + messageSearch.size());

      final List<String> messages = extractMessageStrings(messageSearch, qbe);

      LOGGER.debug("find(QBEMessageSearchService qbe) messages size : " + messages.size());

      LOGGER.debug("find(QBEMessageSearchService qbe) messages list : "
          + Codec.structuredListToString("messages", messages));

      if (messages.size() > 0) {

        result.setValid(true);
        result.setReason("");
        result.setMessages(messages.toArray(new String[] {}));

      }

    }

    return result;
  }


  /**
   * Applies the extended search criteria (amount and date ranges) to a message row found by
   * {@link MessageDA#find(QBEMessageSearchService) the basic search}.
   * 
   * @param messageRow
   *          the message row
   * @param qbe
   *          the search criteria
   * @return true if the row matches the extended criteria
   * @throws ParseException
   */
  private boolean extendedFindMessages(final Map<String, Object> messageRow, final QBEMessageSearchService qbe)
    throws ParseException {

    LOGGER.debug("extendedFindMessages compareDates() = messageRow = "
        + Codec.structuredMapToString("", messageRow));

    LOGGER.debug("extendedFindMessages extendedFindMessages() = checkAmount()");

    // The cast to Long assumes the driver returns AMOUNT as a Long. Other Number types would fail
    // here with ClassCastException.
    boolean criteriaMatches = checkAmount((Long) messageRow.get("amount"), qbe);

    if (criteriaMatches) {
      criteriaMatches =
        compareDates((Date) messageRow.get("networkExchangeTime"), qbe.getNetworkExchangeTimeBefore(),
                     qbe.getNetworkExchangeTimeAfter());
    }

    if (criteriaMatches) {
      criteriaMatches =
        compareDates((Date) messageRow.get("dateToRelease"), qbe.getDateToReleaseBefore(),
                     qbe.getDateToReleaseAfter());
    }

    if (criteriaMatches) {
      criteriaMatches =
        compareDates((Date) messageRow.get("systemArrivalTime"), qbe.getSystemArrivalTimeEndBefore(),
                     qbe.getSystemArrivalTimeEndAfter());
    }

    // VALUEDATE is stored as a yyyyMMdd string and parsed with the shared formatter. For example,
    // "20240315" becomes midnight of that day.
    if (criteriaMatches) {

      final String valueDateString = (String) messageRow.get("valueDate");

      if (valueDateString != null) {
        // sdf is a static SimpleDateFormat shared across all calls and threads. SimpleDateFormat
        // is not thread-safe, so concurrent searches use this one instance.
        final Date valueDate = sdf.parse(valueDateString);
        criteriaMatches = compareDates(valueDate, qbe.getValueDateBefore(), qbe.getValueDateAfter());
      }
    }

    LOGGER.debug("extendedFindMessages criteriaMatches = checkAmount()" + criteriaMatches);

    return criteriaMatches;

  }

  /**
   * Creates a date without timestamp.
   * 
   * @param dateToFormat
   * @return
   * @throws ParseException
   */
  private Date dateFormat(final Date dateToFormat) throws ParseException {
    // Formatting to yyyyMMdd and parsing back drops the time of day. For example, 14:30 on a given
    // day becomes 00:00 of that same day.
    final String justDate = sdf.format(dateToFormat);
    return (sdf.parse(justDate));
  }

  /**
   * @param dateField
   * @param before
   * @param after
   * 
   * @return boolean
   * @throws ParseException
   */
  private boolean compareDates(Date dateField, Date before, Date after) throws ParseException {

    LOGGER.debug("extractMessageStrings compareDates() = dateField - " + dateField);

    if (dateField != null) {

      dateField = dateFormat(dateField);

      LOGGER.debug("extractMessageStrings compareDates() = datefield not null before - " + dateField);
      // With both bounds set, the range is strictly exclusive on both ends after truncating to
      // days. A value equal to either bound day is rejected.
      if ((before != null) && (after != null)) {

        before = dateFormat(before);
        after = dateFormat(after);

        LOGGER.debug("extractMessageStrings compareDates() = before - " + before + ", after = " + after);
        if (dateField.after(before) && dateField.before(after)) {
          return true;
        } else {
          return false;
        }
      } else if (after != null) {

        after = dateFormat(after);

        LOGGER.debug("extractMessageStrings compareDates() = matching after with date field = "
            + dateField + ", after = " + after);
        if (dateField.before(after)) {
          return false;
        } else {
          return true;
        }
      } else if (before != null) {

        before = dateFormat(before);

        LOGGER.debug("extractMessageStrings compareDates() = matching before with date field = "
            + dateField + ", before = " + before);
        if (dateField.after(before)) {
          return false;
        } else {
          return true;
        }
      }
    }

    // A null row date, or no bounds at all, counts as a match.
    return true;
  }

  /**
   * Validate the Amount from the message against the amount range of the search criteria.
   * @param amount
   * @param qbe
   * 
   * @return boolean
   */
  private boolean checkAmount(Long amount, QBEMessageSearchService qbe) {

      
      // A null amount passes every amount filter. The BigDecimal bounds are reduced with
      // longValue(), which drops any fraction, so a bound of 10.9 is compared as 10.
      if (amount != null)
      {
          BigDecimal greaterThan = qbe.getAmountGreaterThan();
          BigDecimal lessThan    = qbe.getAmountLessThan();
          
          // Both bounds are strict: a row passes with both set only if greaterThan < amount <
          // lessThan.
          if (greaterThan != null && lessThan != null)
          {
              
              if ((amount > greaterThan.longValue() ) && (amount  < lessThan.longValue())){
                  
                  return true;
              }
              else{
                  
                  return false;
                  
              }
          }
          
          else if (greaterThan != null){
              
              if (amount  > greaterThan.longValue()){
                  
                  return true;
                  
              }
              else{
                  
                  return false;
              }
          }
          
          else if (lessThan != null){
              
              if (amount  < lessThan.longValue()){
                  
                  return true;
                  
              }
              else{
                  
                  return false;
              }
          }
      }
      
      return true;
}
  

  /**
   * Extract the message Strings from the HashMap 
   * contained within the supplied List.
   *
   * @param messages
   * @param qbe
   * @return
   * @throws SQLException
   * @throws ParseException
   */
  private List<String> extractMessageStrings(final List messages, final QBEMessageSearchService qbe)
    throws SQLException, ParseException {

    final List<String> messageStrList = new LinkedList<String>();

    LOGGER.debug("extractMessageStrings messages: " + Codec.structuredListToString("", messages));

    final Iterator iterator = messages.iterator();
    final CamelCaser messageCamelCaser =
      new CamelCaser("dataFields,valueDate,amount,systemArrivalTime,dateToRelease,networkExchangeTime");
    // The rows are renamed in place before iterating. The iterator was created just above, over
    // the same list, so it sees the renamed maps.
    messageCamelCaser.renameList(messages);
    final List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();

    while (iterator.hasNext()) {

      final Map<String, Object> messageRow = (Map<String, Object>) iterator.next();

      // Perform the extended search if use wants to search on non key fields.
      boolean criteriaMatches = true;

      // Extended range checks run first and exact-date checks second. A row is kept only if both
      // pass.
      if (qbe.isExtendSearch()) {
        LOGGER.debug("extractMessageStrings isExtendSearch() = true");
        criteriaMatches = extendedFindMessages(messageRow, qbe);
      }

      if (criteriaMatches) {
        criteriaMatches = checkDates(messageRow, qbe);

        if (criteriaMatches) {

          LOGGER.debug("extractMessageStrings messagerow : " + messageRow.get("dataFields"));

          String datafield = null;

          // Both branches read dataFields the same way. The Oracle branch only logs the runtime
          // class of the value first, and it throws NullPointerException when dataFields is null.
          if (getDatabaseVendor().indexOf("Oracle") > -1) {
            final Object dataField = messageRow.get("dataFields");

            LOGGER.debug("Oracle: " + dataField.getClass());

            datafield = (String) messageRow.get("dataFields");

          } else {
            datafield = (String) messageRow.get("dataFields");
          }

          messageStrList.add(datafield);
        }
      }
    }
    return messageStrList;
  }


  /**
   * Checks the exact dates of the search criteria against the message row.
   * 
   * @param messageRow
   * @param qbe
   * @return
   * @throws ParseException
   */
  private boolean checkDates(final Map<String, Object> messageRow, final QBEMessageSearchService qbe)
    throws ParseException {

    // Only the first criterion for which both the row value and the query value are present
    // decides the result. The checks run in this order: networkExchangeTime, dateToRelease,
    // systemArrivalTime, valueDate. Later criteria are ignored after a decision.
    final Date networkExchangeTime = (Date) messageRow.get("networkExchangeTime");
    final Date qbeNetworkExchangeTime = qbe.getNetworkExchangeTime();

    if ((networkExchangeTime != null) && (qbeNetworkExchangeTime != null)) {

      final Date qbeDate = dateFormat(qbeNetworkExchangeTime);
      final Date rowDate = dateFormat(networkExchangeTime);

      if (rowDate.equals(qbeDate)) {
        return true;
      } else {
        return false;
      }
    }

    final Date dateToRelease = (Date) messageRow.get("dateToRelease");
    final Date qbeDateToRelease = qbe.getDateToRelease();

    if ((dateToRelease != null) && (qbeDateToRelease != null)) {

      final Date qbeDate = dateFormat(qbeDateToRelease);
      final Date rowDate = dateFormat(dateToRelease);

      if (rowDate.equals(qbeDate)) {
        return true;
      } else {
        return false;
      }
    }

    final Date sysArrivalTime = (Date) messageRow.get("systemArrivalTime");
    final Date qbeSysArrivalTime = qbe.getSystemArrivalTime();

    if ((sysArrivalTime != null) && (qbeSysArrivalTime != null)) {

      final Date qbeDate = dateFormat(qbeSysArrivalTime);
      final Date rowDate = dateFormat(sysArrivalTime);

      if (rowDate.equals(qbeDate)) {
        return true;
      } else {
        return false;
      }
    }

    final String valueDateString = (String) messageRow.get("valueDate");
    final Date qbeValueDate = qbe.getValueDate();

    if ((valueDateString != null) && (qbeValueDate != null)) {

      final Date valueDate = sdf.parse(valueDateString);

      final Date qbeDate = dateFormat(qbeValueDate);
      final Date rowDate = dateFormat(valueDate);

      if (rowDate.equals(qbeDate)) {
        return true;
      } else {
        return false;
      }
    }
    // When no criterion has both sides present, the row matches.
    return true;
  }

  /**
   * Return the Audit records for a message.
   * 
   * @param user
   *          The User.
   * @param messageId
   *          The ID of the Message to retrieve Audit records for.
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @return An ArrayList of individual Maps structured according to the table definition, if any records found, else an empty list.
   */
  public static List getMessageAudit(final User user, final Long messageId, final String category) {
    final Callable<List> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
      final String vendor = TxAwareContext.useDbVendor().toString();


      // determine SQL to use
      String sql;
      if (vendor.equals("SqlServer")) {
        // SQL Server measures the image length with LEN over a VARCHAR cast. Other vendors use
        // LENGTH.
        sql = "SELECT auditKey, actionDateTime, userId, queue, auditNarrative, LEN(CAST(messageImage AS VARCHAR)) as messageLen, messageImage ";
      } else {
        sql = "SELECT auditKey, actionDateTime, userId, queue, auditNarrative, LENGTH(messageImage) as messageLen, messageImage ";
      }

      sql += "FROM AUDITS WHERE messageId = ? ORDER BY actionDateTime, auditKey";

      // get audit data
      final List result = jt.queryForList(sql, new Object[] {messageId});
      messageAuditCamelCaser.renameList(result);

      // return audit data
      return result;
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    // Archive reads run in a new transaction of the archive type. All other categories join the
    // current transaction template.
    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }


  /**
   * Return the CSM Audit records for a message.
   * 
   * @param user
   *          The User.
   * @param messageId
   *          The ID of the Message to retrieve Audit records for.
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @return An ArrayList of individual Maps structured according to the table definition, if any records found, else an empty list.
   */
  public static List getCsmMessageAudit(final User user, final Long messageId, final String category) {
    final Callable<List> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
      final String vendor = TxAwareContext.useDbVendor().toString();


      // determine SQL to use
      String sql;
      if (vendor.equals("SqlServer")) {
        sql = "SELECT CSM_AUDITS.csm_auditKey, AUDITS.actionDateTime, AUDITS.userId, AUDITS.queue, AUDITS.auditNarrative, LEN(CAST(CSM_AUDITS.messageImage AS VARCHAR)) AS messageLen, CSM_AUDITS.messageImage ";
      } else {
        sql = "SELECT CSM_AUDITS.csm_auditKey, AUDITS.actionDateTime, AUDITS.userId, AUDITS.queue, AUDITS.auditNarrative, LENGTH(CSM_AUDITS.messageImage) AS messageLen, CSM_AUDITS.messageImage ";
      }

      // build joined audits table query
      sql += "FROM CSM_AUDITS ";
      sql += "INNER JOIN AUDITS ON CSM_AUDITS.auditKey = AUDITS.auditKey ";
      sql += "WHERE CSM_AUDITS.messageId = ? ";
      sql += "ORDER BY AUDITS.actionDateTime, CSM_AUDITS.csm_auditKey";

      // get userId and timestamp from AUDITS and messageImage from CSM_AUDITS
      final List result = jt.queryForList(sql, new Object[] {messageId});
      messageAuditCamelCaser.renameList(result);

      // return audit data
      return result;
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }

  /**
   * Return a message record
   * 
   * @param user
   *          The User.
   * @param messageId
   *          The ID of the Message to retrieve records for.
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @return The message record as a Map.
   */
  @SuppressWarnings({"rawtypes", "unchecked", "serial"})
  public static Map<String, Object> getMessage(final User user, final Long messageId, final String category) throws DataAccessException {
    final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

    // check fieldnames and types
    final List fieldNames;
    final List fieldTypes;
    try {
      fieldNames = Text.parseCsv(ejbConfig.getProperty("message.field.names"));
      fieldTypes = Text.parseCsv(ejbConfig.getProperty("message.field.types"));
    } catch (final ParseException pe) {
      throw new IllegalStateException("Could not parse field names");
    }

    // define callable
    final Callable<Map<String, Object>> callable = new Callable<Map<String, Object>>() {

      @Override
      public Map<String, Object> call() throws Exception {
        final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

        // define columns
        String sqlColumns = "";
        for (int i = 0; i < fieldNames.size(); i++) {
          final String fieldName = (String) fieldNames.get(i);
          final String fieldType = (String) fieldTypes.get(i);
          // Columns of type externalReference are not read from MESSAGES; an empty literal stands
          // in their place so the field list keeps its shape. fieldTypes must be at least as long
          // as fieldNames.
          if (fieldType.equals("externalReference")) {
            sqlColumns += "'' AS " + fieldName;
          } else {
            sqlColumns += fieldName;
          }
          sqlColumns += (i < fieldNames.size() - 1 ? ", " : "");
        }

        // build query
        final String strQuery = "SELECT messageSequenceId, " + sqlColumns + " FROM messages WHERE messageId = ? ";

        // get data
        final List messages = jt.queryForList(strQuery, new Object[] {messageId});
        // requiredUniqueResult throws when no row, or more than one row, is found for the
        // messageId.
        final Map<String, Object> message = (Map<String, Object>) DataAccessUtils.requiredUniqueResult(messages);
        messageCamelCaser.renameMap(message);

        // return message record
        return message;
      }
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }


  /**
   * Return the Audit message images for 2 audit records.
   * 
   * @param user
   *          The User.
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @param auditKey1
   *          The key of the first audit to retrieve a message image of.
   * @param auditKey2
   *          The key of the second audit to retrieve a message image of.
   * @return A HashMap record holding both message images and queues.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static Map getMessageAuditClobs(final User user,
                                         final String category,
                                         final String auditKey1,
                                         final String auditKey2) {
    final Callable<Map> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

      final Map response = new HashMap();

      // get clob
      String sql = "SELECT messageImage, queue FROM audits WHERE auditKey = ?";
      List audits = (List) jt.query(sql, new Object[] {auditKey1},
          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
      // Each audit key must match exactly one row, or requiredUniqueResult throws.
      Map audit = (Map) DataAccessUtils.requiredUniqueResult(audits);
      messageAuditCamelCaser.renameMap(audit);
      response.put("audit1Clob", audit.get("messageImage"));
      response.put("audit1Queue", audit.get("queue"));

      // get clob
      audits = (List) jt.query(sql, new Object[] {auditKey2},
          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
      audit = (Map) DataAccessUtils.requiredUniqueResult(audits);
      messageAuditCamelCaser.renameMap(audit);
      response.put("audit2Clob", audit.get("messageImage"));
      response.put("audit2Queue", audit.get("queue"));

      // return message audit images
      return response;
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }

  /**
   * Return the CSM Audit message images for 2 audit records.
   * 
   * @param user
   *          The User.
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @param csmAuditKey1
   *          The key of the first CSM audit to retrieve a message image of.
   * @param csmAuditKey2
   *          The key of the second CSM audit to retrieve a message image of.
   * @return A HashMap record holding both message images and queues.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static Map getCsmMessageAuditClobs(final User user,
                                            final String category,
                                            final String csmAuditKey1,
                                            final String csmAuditKey2) {
    final Callable<Map> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

      final Map response = new HashMap();

      // get clob
      String sql = "SELECT CSM_AUDITS.messageImage, queue FROM AUDITS JOIN CSM_AUDITS ON AUDITS.auditKey = CSM_AUDITS.auditKey WHERE csm_auditKey = ?";
      LOGGER.debug("SQL: " + sql);
      LOGGER.debug("csmAuditKey1: " + csmAuditKey1);
      LOGGER.debug("csmAuditKey2: " + csmAuditKey2);
      List audits = (List) jt.query(sql, new Object[] {csmAuditKey1},
          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
      Map audit = (Map) DataAccessUtils.requiredUniqueResult(audits);
      messageAuditCamelCaser.renameMap(audit);
      response.put("audit1Clob", audit.get("messageImage"));
      response.put("audit1Queue", audit.get("queue"));

      // get clob
      audits = (List) jt.query(sql, new Object[] {csmAuditKey2},
          new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
      audit = (Map) DataAccessUtils.requiredUniqueResult(audits);
      messageAuditCamelCaser.renameMap(audit);
      response.put("audit2Clob", audit.get("messageImage"));
      response.put("audit2Queue", audit.get("queue"));

      // return message audit images
      return response;
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }

  /**
   * Return the clobbed networkDependentFormat field for a message record
   * 
   * @param user
   *          The User.
   * @param messageId
   *          The ID of the message to retrieve
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @return A message NDF, else null.
   */
  public static String getMessageNdf(final User user, final Long messageId, final String category) {
    final Callable<String> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

      final List results = (List) jt.query("SELECT networkDependentFormat FROM messages WHERE messageId = ?",
          new Object[] {messageId}, new RowMapperResultSetExtractor(new StringRowMapper()));

      // An unknown messageId throws IndexOutOfBoundsException rather than returning null.
      return ((String) results.get(0));
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }

  /**
   * Return the clobbed message field for a message record
   * 
   * @param user
   *          The User.
   * @param messageId
   *          The ID of the message to retrieve
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @return A message, else null.
   */
  public static String getMessageClob(final User user, final Long messageId, final String category) {
    final Callable<String> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

      final List results = (List) jt.query("SELECT dataFields FROM messages WHERE messageId = ?",
          new Object[] {messageId}, new RowMapperResultSetExtractor(new StringRowMapper()));

      return ((String) results.get(0));
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }


  /**
   * Return a list of Message Notes
   * 
   * @param user
   *          The User.
   * @param messageId
   *          The ID of the message to retrieve
   * @param category
   *          Indicate Repository (live), Archive or Repository & Archives.
   * @return A list of Message Notes
   */
  public static List getMessageNotes(final User user, final Long messageId, final String category) {
    final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

    final Callable<List> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();

      final String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

      final String username = ejbConfig.getProperty("meridian.jndi.username");

      final String sql = "SELECT noteDateTime, userId, noteNarrative, authenticationKey  FROM messageNotes "
      + " WHERE messageNotes.customerId = ? AND messageNotes.messageId = ? ORDER BY noteDateTime asc";

      List notes;

      // Oracle CLOB note narratives need the dedicated mapper, else default use
      if (vendor.equals("Oracle") && isMessageNotesClob(jt, username)) {
        final RowMapper mapper = new OracleMessageNotesMapper();

        notes = jt.query(sql, new Object[] {new Long(user.getCustomerId()), messageId}, mapper);
      } else {
        notes = jt.queryForList(sql, new Object[] {new Long(user.getCustomerId()), messageId});
      }

      messageNotesCamelCaser.renameList(notes);

      return notes;
    };

    final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
      return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

    return txAwareTemplate.execute(callable);
  }


  /**
   * Helper method, that returns true if the database's data type for
   * the MESSAGENOTES.NOTENARRATIVE field is a CLOB.
   * 
   * @param jt
   * 		    JdbcTemplate for the current connected database.
   * @param schemaName
   *        	schemaName from ejbConfig.getProperty("meridian.jndi.username") 
   * @return
   * 			true if the field is a CLOB, false otherwise or on failure.
   */
  private static boolean isMessageNotesClob(final JdbcTemplate jt, final String schemaName) {

    final DataSource ds = jt.getDataSource();
    Connection cn = null;
    ResultSet rs = null;
    String dType = "";

    try {
      cn = ds.getConnection();
      final DatabaseMetaData metaData = cn.getMetaData();
      // The column lookup uses the upper-case table and column names and the configured username
      // as the schema. A mismatch finds no row, and the method then returns false.
      rs = metaData.getColumns(null, schemaName, "MESSAGENOTES", "NOTENARRATIVE");

      if (rs.next()) {
        dType = rs.getString("TYPE_NAME");
      }
    }
    catch (final SQLException e) {
      LOGGER.error("SQL Exception accessing MESSAGENOTES clob", e);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (final SQLException sqle2) {
          LOGGER.error("SQL Exception closing recordset", sqle2);
        }
      }

      if (cn != null) {
        try {
          cn.close();
        }
        catch (final SQLException sqle2) {
          LOGGER.error("SQL Exception closing connection", sqle2);
        }
      }
    }

    // An empty or failed metadata lookup leaves dType as "", which reads as not-CLOB.
    return (dType.equalsIgnoreCase("CLOB"));
  }

  /**
   * Helper method, that returns true if the Meridian property
   * for "repository.auditToMessageNotes.enabled" is as set. Otherwise returns false
   * if the property is undefined or not enabled, as should be default.
   * 
   * @return If undefined, returns false, else boolean based on above.
   */
  private static boolean isAuditToMessageNotesPropertyEnabled() {

    String auditToMessageNotesProp = "false";

    try {
      final ApplicationProperties appProp = ApplicationProperties.getInstance();

      auditToMessageNotesProp = appProp.getProperty("repository.auditToMessageNotes.enabled");
    }
    catch (final PropertiesException e1) {
      // fall back to the default
      auditToMessageNotesProp = "false";
    }

    if (Text.isBlank(auditToMessageNotesProp) || !"true".equalsIgnoreCase(auditToMessageNotesProp)) {
      auditToMessageNotesProp = "false";
    }

    return ("true".equalsIgnoreCase(auditToMessageNotesProp));
  }

  /**
   * Save a message note to the database for this message. Updates the Y Notes flag in the messages
   * table and in DATAFIELDS.
   * 
   * @param user
   *          the user saving the note
   * @param messageId
   *          the correct message ID
   * @param noteNarrative
   *          the note narrative to save
   */
  public static void saveMessageNote(final User user, final Long messageId, final String noteNarrative) {

    // Validate the properties.
    if (user == null) {
      throw new IllegalArgumentException("null user");
    }

    if (messageId == null) {
      throw new IllegalArgumentException("null messageId");
    }

    if (noteNarrative == null) {
      throw new IllegalArgumentException("null noteNarrative");
    }

    String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
    final String sql = SqlSequence.translateSql("INSERT INTO messageNotes ({COL:noteKey}, messageId, customerId, noteDateTime, userId, noteNarrative, authenticationKey)VALUES ({SEQ:seq_messageNotes}, ?, ?, ?, ?, ?, ?)",
                                                vendor);
   
    // Save the note to the database
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    jt.update(sql, new Object[] {messageId, new Long(user.getCustomerId()),
        new Timestamp(System.currentTimeMillis()), user.getUsername(), noteNarrative,
        getMD5Hash(noteNarrative)});

    // Update the MESSAGES table to show that we now have notes.
    jt.update("UPDATE MESSAGES SET NOTES = ? WHERE MESSAGEID = ?", new Object[] {"Y", messageId});

    // Now update DATAFIELDS.
    final List dataFields = jt.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE messageId=?", new Object[] {messageId});

    new CamelCaser("dataFields").renameList(dataFields);

    // Only update dataFields if we have data in it.
    if (((Map) dataFields.get(0)).get("dataFields") != null) {
      String dataFieldStr = ((Map) dataFields.get(0)).get("dataFields").toString();

      // Replace the end of file with our new note indicator.
      dataFieldStr = dataFieldStr.replace("</MeridianMessage>", "<Notes>Y</Notes></MeridianMessage>");

      // Write it back to the database.
      jt.update("UPDATE messages set DATAFIELDS = ?  WHERE messageId = ? ", new Object[] {dataFieldStr, messageId});
    }
  }

  /**
   * Calculate the MD5 hash of a string. Used here for calculating the hash of the note text so that
   * it can be later authenticated.
   * 
   * @param string
   *          the string to get the MD5
   * @return the MD5 hash
   */
  private static String getMD5Hash(final String string) {
    try {

      final MessageDigest md5Digest = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset, so the same note can hash differently on
      // JVMs with different defaults.
      md5Digest.update(string.getBytes());

      // Base64-encode the digest bytes into a String that can be stored or compared.
      return new String(Text.encodeBase64(md5Digest.digest()));

    } catch (final NoSuchAlgorithmException nsae) {
      throw new RuntimeException("MD5 (a required message digest) is not supported in this JVM");
    }
  }

  /**
   * Lock the message from modification by anyone other than the user who locked it.
   * 
   * @param user
   *          the user logged into the gateway
   * @param sessionId
   *          the session they are using
   * @param messageId
   *          the message to lock
   * @return null if the lock is acquired successfully, a string containing formatted information
   *         about the conflicting lock otherwise
   */
  public static String obtainMessageLock(final User user, final String sessionId, final Long messageId) {

    final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
    final boolean messageLockSession = "true".equals(ejbConfig.get("database.enableMessageLockSessions"));

    final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    final JdbcTemplate jt = ejbConfig.getJdbcTemplate();

    // The message is marked UNBATCHABLE before the lock is checked. This happens even when the
    // call returns a conflict.
    jt.update("UPDATE MESSAGES SET BATCHMESSAGESTATUS = ? WHERE messageId = ?",
        new Object[] {BatchMessageStatus.UNBATCHABLE.toString(), messageId});

    // The sessionId column is selected only when session locking is enabled, so
    // lock.get("sessionId") is null otherwise.
    final List locks = jt.queryForList("SELECT userId, lockDateTime " + (messageLockSession ? ", sessionId" : "")
    + " FROM messageLock " + " WHERE messageId = ?",
        new Object[] {messageId});

    messageLockCamelCaser.renameList(locks);

    if (locks.size() > 0) {
      // A lock already exists for this message
      final Map lock = (Map) locks.get(0);
      String lockUser = (String) lock.get("userId");
      lockUser = ESAPI.encoder().encodeForHTML(lockUser);

      final String lockSessionId = (String) lock.get("sessionId");
      final Date lockTime = (Date) lock.get("lockDateTime");

      // A lock counts as expired once it is more than 30 minutes old. For example, a lock taken at
      // 10:00 expires after 10:30, which is also the releaseTime that is reported.
      final boolean expired = (lockTime.getTime() < (System.currentTimeMillis() - MESSAGELOCK_EXPIRY_MS));
      final Date releaseTime = new Date(lockTime.getTime() + MESSAGELOCK_EXPIRY_MS);

      // The conflict string is "user,lockTime,releaseTime", formatted as yyyyMMddHHmmss. The user
      // name is HTML-encoded before both the comparison and the return value.
      if (!expired && !lockUser.equals(user.getUsername())) {
        // Return details of the conflict
        return lockUser + "," + sdf.format(lockTime) + "," + sdf.format(releaseTime);
      } else if (messageLockSession && !lockSessionId.equals(sessionId)) {
        return lockUser + "," + sdf.format(lockTime) + "," + sdf.format(releaseTime);
      } else {
        // Update the date to renew the lock
        jt.update("UPDATE messageLock SET lockDateTime=? WHERE messageId=?",
            new Object[] {new Timestamp(new Date().getTime()), messageId});
      }
    } else {
      // Insert the lock for the first time
      if (messageLockSession) {
        jt.update("INSERT INTO messageLock (messageId, userId, sessionId, lockDateTime) VALUES (?, ?, ?, ?)",
            new Object[] {messageId, user.getUsername(), sessionId,
                new Timestamp(new Date().getTime())});
      } else {
        jt.update("INSERT INTO messageLock (messageId, userId, lockDateTime) VALUES (?, ?, ?)",
            new Object[] {messageId, user.getUsername(), new Timestamp(new Date().getTime())});
      }
    }
    return null;
  }

  /**
   * Release the message for anyone to change.
   * 
   * @param user
   *          the user releasing the message
   * @param sessionId
   *          the session they are using
   * @param messageId
   *          the message to lock
   */
  public static void releaseMessageLock(final User user, final String sessionId, final Long messageId) {

    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    jt.update("DELETE FROM messageLock WHERE messageId = ?", new Object[] {messageId});

  }

  public static void changeStatusInDatabase(final User user,
                                            final String sessionId,
                                            final Long messageId,
                                            final String string) {

    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    jt.update("UPDATE MESSAGES SET BATCHMESSAGESTATUS = ? WHERE messageId = ?", new Object[] {
        (string), messageId});

  }

  public static String getQueue(final User user, final String sessionId, final Long messageId) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    final List result = jt.queryForList("SELECT QUEUE FROM MESSAGES WHERE messageId = ?",
        new Object[] {messageId});
    // A missing message throws IndexOutOfBoundsException, and a NULL queue throws
    // NullPointerException.
    return ((Map) result.get(0)).get("QUEUE").toString();
  }


  public static List getMessageLocks(final User user) {
    final List result;

    // Only locks taken within the last 30 minutes are returned, which is the same expiry rule used
    // by obtainMessageLock.
    final Date expiryCutoffMillis = new Date(System.currentTimeMillis() - MESSAGELOCK_EXPIRY_MS);
    final Timestamp expiryCutoff = new Timestamp(expiryCutoffMillis.getTime());

    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    result = jt.queryForList("SELECT userId, messageId, lockDateTime FROM messageLock" +
                             " WHERE lockDateTime >= ?",
                             new Object[] {expiryCutoff});

    messageLockCamelCaser.renameList(result);

    return result;
  }



  /**
   * Removes the 'MessageIdForMQSA' external reference key of a message.
   * 
   * @param user
   * @param messageId
   */
  public static void deleteExternalReferenceKeys(final User user, final Long messageId) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    jt.update("DELETE FROM externalReferenceKeys WHERE messageId = ? AND referenceType = 'MessageIdForMQSA'",
        new Object[] {messageId});

  }

  public static boolean hasComponentDetails(final User user, final Long messageId) {
    boolean found = false;
    try {
      final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
      final long numberComponents = jt.queryForObject(
                                                      "SELECT COUNT(*)" + " FROM componentDetails "
                                                      + "WHERE messageId = ?", new Object[] {messageId},
                                                      Long.class);
      found = (numberComponents > 0);
    } catch (final BadSqlGrammarException msge) {
      // treated as having no component details
    }
    return found;
  }

  public static List findMessageId(final User user, final String trn, final String externalMessageType) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    // MAX always returns one row, which holds a null MESSAGEID when nothing matches.
    // externalMessageType is used as a LIKE pattern.
    final List result = jt.queryForList("SELECT MAX(MESSAGEID) AS MESSAGEID"
                                        + " FROM MESSAGES WHERE TRNO = ?"
                                        + " AND EXTERNALMESSAGETYPE LIKE ?", new Object[] {trn,
        externalMessageType});
    return result;
  }

  public static boolean isFinancialInstitution(final User user, final Long counterPartyId) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    final List result =
      jt.queryForList(
                      "SELECT ISFINANCIALINSTITUTION FROM PARTIES WHERE PARTYID = "
                      + " ? AND ISFINANCIALINSTITUTION ='Y'", new Object[] {counterPartyId});
    if (result.size() == 0) {
      return false;
    }
    return true;
  }

  public static List obtainCounterparty(final User user, final Long counterparty) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    final List result =
      jt.queryForList(
                      "SELECT PARTYID, BIC, ISFINANCIALINSTITUTION, ADDRESSDETAILS1, "
                      + "ADDRESSDETAILS2, ADDRESSDETAILS3, ADDRESSDETAILS4, PARTYSHORTNAME"
                      + " FROM PARTIES"
                      + " WHERE PARTYID = ?", new Object[] {(counterparty)});
    return result;
  }

  public static List obtainCounterpartySSI(final User user, final Long counterpartySSI) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    final List result =
      jt.queryForList(
                      "SELECT COUNTERPARTYID,ORDERINGCUSTOMER, " + "BENEFICIARY, "
                      + "BENEFICIARYACCOUNT, COVERREQUIRED, " + "SENDERCORRESPONDENT, "
                      + "SENDERCORRESPONDENTACCOUNT, ACCOUNTWITHINSTITUTION, "
                      + "ACCOUNTWITHINSTITUTIONACCOUNT, INTERMEDIARY, "
                      + "ORDERINGCUSTOMERACCOUNT, ORDERINGINSTITUTION, "
                      + "ORDERINGINSTITUTIONACCOUNT, INTERMEDIARY, "
                      + "INTERMEDIARYACCOUNT, " + "RECEIVERCORRESPONDENT , "
                      + "RECEIVERCORRESPONDENTACCOUNT, THIRDPARTYACCOUNT, " + "THIRDPARTY, REMITTANCEINFO1, "
                      + "REMITTANCEINFO2, REMITTANCEINFO3, REMITTANCEINFO4, " + "DETAILSOFCHARGES, "
                      + "SENDERTORECEIVERINFO1, SENDERTORECEIVERINFO2, " + "SENDERTORECEIVERINFO3, "
                      + "SENDERTORECEIVERINFO4, SENDERTORECEIVERINFO5, " + "SENDERTORECEIVERINFO6, METHOD, "
                      + "RECEIVEREQUIRED"
                      + " FROM COUNTERPARTYSSI WHERE SSIREF = ?", new Object[] {(counterpartySSI)});
    return result;
  }

  public static void updateNetMessageID(final User user, final Long netMessageId, final Long messageId) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    // COUNTERPARTYSHORTNAME is copied from the netted message row. The netMessageId is bound
    // twice, once for the SET and once for the subquery.
    jt.update(
              "UPDATE MESSAGES SET NETMESSAGEID = ?, "
              + "COUNTERPARTYSHORTNAME = (SELECT COUNTERPARTYSHORTNAME "
              + "FROM MESSAGES WHERE MESSAGEID = ?)" + "WHERE MESSAGEID = ?", new Object[] {netMessageId,
          netMessageId, messageId});
  }

  public static int getNumDecimal(final User user, final String currency) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    final int result =
      jt.queryForObject("SELECT NUMDECIMAL FROM CURRENCY WHERE ISOCODE = ?", new Object[] {currency},
                        Integer.class);
    return result;
  }

  public static String getTRN(final User user, final Long messageId) {
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    final List result = jt.queryForList(
    "SELECT TRNO FROM MESSAGES WHERE MESSAGEID = ?", new Object[] { messageId });
    return ((Map) result.get(0)).get("TRNO").toString();
  }

  public static boolean onNettingQueue(final User user, final String nettingQueueNode, final String[] messagesIds) {
    final List<String> messageIdList = Arrays.asList(messagesIds);
    MapSqlParameterSource parameters = new MapSqlParameterSource();
    parameters.addValue("messageIds", messageIdList);
    
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
    final NamedParameterJdbcTemplate npJt = new NamedParameterJdbcTemplate(jt);
    
    List result = npJt.queryForList(
        "SELECT DISTINCT QUEUE FROM MESSAGES WHERE " +
        "MESSAGEID IN (:messageIds)", parameters);

    for(int i = 0; i < result.size(); i++){

      // Each row is compared through the Map's toString form, "{QUEUE=name}", ignoring case. Any
      // distinct queue other than the netting queue gives false. An empty ID list gives true only
      // if the database accepts the empty IN list.
      if(!result.get(i).toString().equalsIgnoreCase("{QUEUE=" + nettingQueueNode + "}")){
        return false;
      }
    }
    return true;
  }
  
	public static String obtainAuthoriserID(final User user, final Long messageId, final String category) {
		final Callable<String> callable = () -> {
			final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
			String authoriserList = null;

			final List authoriserID = jt.queryForList("SELECT authoriserID  FROM messages  WHERE messageId = ?",
					new Object[] { messageId });

			messageCamelCaser.renameList(authoriserID);

			if(authoriserID!=null && !authoriserID.isEmpty() && (((Map) authoriserID.get(0)).get("authoriserID") != null)) {
					authoriserList = ((Map) authoriserID.get(0)).get("authoriserID").toString();
				}
			return authoriserList;
		};

		final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

		if (QueryData.isCategoryArchive(category)) {
			return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
		}

		return txAwareTemplate.execute(callable);
	}

	public static void updateAuthoriserID(final User user, final Long messageId, final String authoriserId) {
		final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

		final List dataFields = jt.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE messageId=?",
				new Object[] { messageId });

		new CamelCaser("dataFields").renameList(dataFields);

		if (((Map) dataFields.get(0)).get("dataFields") != null) {
			String dataFieldStr = ((Map) dataFields.get(0)).get("dataFields").toString();
			
			if (dataFieldStr.contains("<AuthoriserID>")) {
				// 14 is the length of "<AuthoriserID>", so start points at the first character of
				// the element's value.
				int start = dataFieldStr.indexOf("<AuthoriserID>") + 14;
				int end = dataFieldStr.indexOf("</AuthoriserID>");
				String previousValue = dataFieldStr.substring(start, end);
				
				// The XML value is overwritten only while it still holds "RESET". The AUTHORISERID
				// column below is updated in every case.
				if (previousValue.equals("RESET")) {
					dataFieldStr = dataFieldStr.replace("<AuthoriserID>" + previousValue + "</AuthoriserID>",
							"<AuthoriserID>" + authoriserId + "</AuthoriserID>");

					jt.update("UPDATE messages set DATAFIELDS = ?  WHERE messageId = ? ",
							new Object[] { dataFieldStr, messageId });
				}
			}
		}

		jt.update("UPDATE messages set authoriserID = ?  WHERE messageId = ? ",
				new Object[] { authoriserId, messageId });
	}
  /**
    * Insert entry in the audit table.
    */
  public static void writeMessageAudits(final User user, final Long msgId, final String msgType, final String queueName,
                                        final String auditNarrative) {

    final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
    final String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
    final JdbcTemplate jt = ejbConfig.getJdbcTemplate();

    String sql = "";
    Object[] params = null;
    final Timestamp now = new Timestamp(System.currentTimeMillis());

    String mType = msgType;
    
    if (Text.isBlank(mType)) {
      mType = "Meridian Message Type not set.";
    }
    
    // This overload always records the user as "SYSTEM".
    String username = "SYSTEM";
    
    // Only SqlServer, Oracle and DB2 build an insert. Any other vendor leaves sql empty and params
    // null before the update. On SQL Server the AUDITKEY column is left out of the insert, while
    // the other vendors fetch it from SEQ_AUDITS first.
    if (vendor.equalsIgnoreCase("SqlServer")) {
       
       	sql = "INSERT INTO AUDITS (MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, "
             + "AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE) VALUES(?, ?, ?, ?, ?, ?, ?)";
       params =
         new Object[] {msgId.longValue(), user.getCustomerId(), now, username, auditNarrative,
                       queueName, mType};
    } else if (vendor.equalsIgnoreCase("Oracle")) {
      
       	sql = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, "
.concat("USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE ) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
       // The key is taken from the sequence in a separate query before the insert, so this needs
       // two round trips.
       final long auditId = JdbcTemplateUtils.queryForLong(jt, "SELECT SEQ_AUDITS.NEXTVAL FROM DUAL");
       params =
         new Object[] {auditId, msgId.longValue(), user.getCustomerId(), now, username, auditNarrative,
                       queueName, mType};
    } else if (vendor.equalsIgnoreCase("DB2")) {
      
       	sql = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
       final long auditId =
         JdbcTemplateUtils.queryForLong(jt, "SELECT NEXTVAL FOR SEQ_AUDITS FROM SYSIBM.SYSDUMMY1");
       params =
         new Object[] {auditId, msgId.longValue(), user.getCustomerId(), now, username, auditNarrative,
                       queueName, mType};
    }
    jt.update(sql, params);
  }

  /**
   * Insert entry in the audit table.
   */
  public static void writeMessageAudits(final User user, final Long msgId, final String msgImg,
                                        final String msgType, final String queueName, final String auditNarrative) {
  
      final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
      final String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
      final JdbcTemplate jt = ejbConfig.getJdbcTemplate();
      
      
      String sql = "";
      Object[] params = null;
      final Timestamp now = new Timestamp(System.currentTimeMillis());
  
      String mType = msgType;
      
      if (Text.isBlank(mType)) {
        mType = "Meridian Message Type not set.";
      }
    	
  	String username = "SYSTEM";

  	// Only default username to "SYSTEM" when it is null; an empty username is kept.
  	if (user != null) {
  		final String msgUsername = user.getUsername();
  		if (msgUsername != null) {
  			username = msgUsername;
  		}
  	}
    
      if (vendor.equalsIgnoreCase("SqlServer")) {
    	  	
        	sql =
        		"INSERT INTO AUDITS (MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
        params =
          new Object[] {msgId.longValue(), user.getCustomerId(), now, username, auditNarrative, queueName,
                        mType, msgImg};
      } else if (vendor.equalsIgnoreCase("Oracle")) {
      
        	sql = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, "
.concat("USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
        final long auditId = JdbcTemplateUtils.queryForLong(jt, "SELECT SEQ_AUDITS.NEXTVAL FROM DUAL");
        params =
              new Object[] {auditId, msgId.longValue(), user.getCustomerId(), now, username, auditNarrative,
                        queueName, mType, msgImg};
      } else if (vendor.equalsIgnoreCase("DB2")) {
      
        	sql = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, "
.concat("AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
        final long auditId =
        JdbcTemplateUtils.queryForLong(jt, "SELECT NEXTVAL FOR SEQ_AUDITS FROM SYSIBM.SYSDUMMY1");
        params =
              new Object[] {auditId, msgId.longValue(), user.getCustomerId(), now, username, auditNarrative,
                        queueName, mType, msgImg};
      }
      
      jt.update(sql, params);
    }
  

  /**
    * Checks to see if a "Return" message exists for a given CT message
    * 
    * @param user
    *          the user
    * @param ctMessageId
    * 		      The messageId of the CT message
    * 
    * @return true if it finds a "Return" message for a given CT message, otherwise false.
  
    */
  public static boolean isCTReturned(final User user, final int ctMessageId) {

    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    final List result =
      jt.queryForList("SELECT *  FROM messages  WHERE (meridianMessageType = 'Return' AND "
                      + "sepaPaymentMessageId = ?)", new Object[] {Integer.valueOf(ctMessageId)});

    if (result.size() == 0) {
      return false;
    }
    return true;
  }

	public static boolean hasNoPositiveAnswer(final User user, final int ctMessageId) {
		final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

		final List result = jt
				.queryForList(
						"SELECT *  FROM messages " + " WHERE (meridianMessageType = 'Recall' AND "
								+ "sepaPaymentMessageId = ? AND " + "     sepaReturnMessageId IS NOT NULL AND "
								+ "     sepaReturnMessageId IN "
								+ "     (SELECT messageId FROM messages WHERE meridianMessageType = 'PositiveAnswer')) ",
						new Object[] { Integer.valueOf(ctMessageId) });

		// True when no Recall for this CT points at a PositiveAnswer message.
		if (result.size() == 0) {
			return true;
		}
		return false;

	}
  
  public static boolean hasMessageNotes(final User user, final Long messageId, final String category) {
    final Callable<Boolean> callable = () -> {
      final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
      final List result = jt.queryForList("SELECT NOTES FROM MESSAGES WHERE messageId=?",
			  new Object[] { messageId });
      messageCamelCaser.renameList(result);
      // A non-null NOTES column, whatever its value, counts as having notes. A missing message
      // throws IndexOutOfBoundsException.
      if (((Map) result.get(0)).get("notes") != null) {
          return true;
      }
      return false;
    };

	final TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);

    if (QueryData.isCategoryArchive(category)) {
    	return (boolean) txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
    }

	return (boolean) txAwareTemplate.execute(callable);
}
  
 public static String getDataFields(final User user, final Double messageId) {
    
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    final List result =
      jt.queryForList("SELECT DATAFIELDS  FROM messages  WHERE MESSAGEID = ?",
                      new Object[] {messageId});

    // This returns the whole row Map's toString, in the form "{DATAFIELDS=...}", not just the
    // column value.
    return (result.get(0).toString());

  }
 
 public static void setDataFields(final User user, final Double messageId, final String dataFields) {
    
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    jt.update("UPDATE messages set DATAFIELDS = ?  WHERE messageId = ? ", new Object[] { dataFields , messageId });

 }

    public static void releaseInTransit(final User user, final Long messageId) {
        final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        jt.update("UPDATE MESSAGES SET INTRANSIT = NULL WHERE MESSAGEID = ?", new Object[] { messageId });
    }

  
  /**
   * Checks whether a message with the given transaction id exists in the MESSAGES table.
   * 
   * @param txId
   * @return boolean 
   */
  public boolean isMessageExistingByTransactionId(final String txId) {

    final Object[] args = {txId};
    final int[] argTypes = {Types.CHAR};

    final List<Map<String, Object>> rows =
      getJdbcTemplate().queryForList(BASE_SQL + TRANS_ID_WHERE + ORDER_BY, args, argTypes);

    if (rows.size() == 0) {
      return false;

    }
    return true;
  }

  public List<Message> find(final QBEAutoSettlementMessageCreation qbe) {

    final String MESSAGE_ID_NOT_IN_EXTERNALREFERENCEKEYS =
      " AND MESSAGEID NOT IN (SELECT MESSAGEID from EXTERNALREFERENCEKEYS WHERE REFERENCETYPE = :referenceType)";

    final String AND_DIRECTION_IS_I_OR_O_AND_TRANSMITTED =
      " AND (DIRECTION = 'I' OR (DIRECTION = 'O' AND QUEUE = 'TransmittedToCSM'))";

    final StringBuffer sql = new StringBuffer();

    // ONUS_WHERE supplies the WHERE keyword, so BASE_SQL_1 must be followed directly by it.
    // Outgoing messages count only once they are in TransmittedToCSM, and messages that already
    // have the given reference type are excluded.
    sql.append(BASE_SQL_1).append(ONUS_WHERE).append(AND_VALUEDATE).append(AND_MSG_TYPES_IN)
        .append(AND_NETWORK).append(AND_HOSTID).append(AND_FEEDBACK_TRANSACTION_ID_NULL)
        .append(AND_DIRECTION_IS_I_OR_O_AND_TRANSMITTED).append(MESSAGE_ID_NOT_IN_EXTERNALREFERENCEKEYS);


    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("referenceType", qbe.getReferenceType());
    parameters.addValue("onus", qbe.getOnus());
    parameters.addValue("valueDate", qbe.getValueDate());
    parameters.addValue("types", qbe.getMessageTypeList());
    parameters.addValue("network", qbe.getNetwork());
    parameters.addValue("hostId", qbe.getHostId());

    final List<Map<String, Object>> result = getNamedParmTemplate().queryForList(sql.toString(), parameters);

    final List<Message> messageList = new ArrayList<Message>();

    for (final Map<String, Object> row : result) {

      final Message message = browseMessage(row);

      if (message != null) {
        messageList.add(message);
      }
    }
    return messageList;
  }

  public List<Message> find(final QBEMessageSettlementDate qbe) {
    final String AND_EXTERNALMESSAGETYPE = " AND EXTERNALMESSAGETYPE = :externalMessageType";

    final String QUEUE = " QUEUE = :queue";

    final String AND_NOT_EQUAL_TO_SETTLED = " AND BATCHMESSAGESTATUS <> 'Settled'";

    final StringBuffer sql = new StringBuffer();

    // Settled rows are excluded by BATCHMESSAGESTATUS. A NULL status also fails the <> test and is
    // excluded.
    sql.append(BASE_SQL_1).append(WHERE).append(QUEUE).append(AND_HOSTID).append(AND_NETWORK)
        .append(AND_EXTERNALMESSAGETYPE).append(AND_NOT_EQUAL_TO_SETTLED);


    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("queue", qbe.getQueue());
    parameters.addValue("hostId", qbe.getHostId());
    parameters.addValue("network", qbe.getNetwork());
    parameters.addValue("externalMessageType", qbe.getExternalMessagetype());

    final List<Map<String, Object>> result = getNamedParmTemplate().queryForList(sql.toString(), parameters);

    final List<Message> messageList = new ArrayList<Message>();

    for (final Map<String, Object> row : result) {

      final Message message = browseMessage(row);

      if (message != null) {
        messageList.add(message);
      }
    }
    return messageList;
  }

  /**
   * Returns the volume counts for the external message types in the MESSAGES table for a
   * particular CSM network
   * 
   * @param license
   *          object representing the primary license parameter
   * @param startOfCoverage
   *          date representing the start of the coverage window
   * @param endOfCoverage
   *          date representing the end of the coverage window
   * 
   * @return VolumeQueryResult object with the volume count and the last system arrival time
   */
  public VolumeQueryResult countTransByExternalMsgTypes(final EMILicenseType license,
                                                        final Date startOfCoverage,
                                                        final Date endOfCoverage) {

    final Set<String> csmNetworks = license.getCsmNetworks();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("csmNetworks", csmNetworks);
    parameters.addValue("startOfCoverage", startOfCoverage);
    parameters.addValue("endOfCoverage", endOfCoverage);
    parameters.addValue("externalMessageTypes", license.getExternalMsgTypes());

    // COUNT(*) always yields exactly one row. MAX gives a null timestamp when the window is empty.
    return (VolumeQueryResult) getNamedParmTemplate().queryForObject(SELECT_COUNT_TRANS_BY_EXTERNALMSGTYPE_SQL,
                                                                     parameters,
                                                                     new VolumeQueryResultMapper());
  }

  /**
   * Returns the volume counts for the external message types in the MESSAGES table for a
   * particular CSM network
   * 
   * @param license
   *          object representing the primary license parameter
   * @param startOfCoverage
   *          date representing the start of the coverage window
   * @param endOfCoverage
   *          date representing the end of the coverage window
   * 
   * @return VolumeQueryResult object with the volume count and the last system arrival time
   */
  public VolumeQueryResult countTransByExternalMsgTypes(final LicenseParameter license,
                                                        final Date startOfCoverage,
                                                        final Date endOfCoverage) {

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("csmNetworks", license.getCsmNetwork());
    parameters.addValue("startOfCoverage", startOfCoverage);
    parameters.addValue("endOfCoverage", endOfCoverage);
    parameters.addValue("externalMessageTypes", license.getExternalMsgTypes());

    return (VolumeQueryResult) getNamedParmTemplate().queryForObject(SELECT_COUNT_TRANS_BY_EXTERNALMSGTYPE_SQL,
                                                                     parameters,
                                                                     new VolumeQueryResultMapper());
  }

  /**
   * Returns the volume counts for a particular CSM network
   * 
   * @param csm
   *          enumeration representing the CSM network
   * @param startOfCoverage
   *          date representing the start of the coverage window
   * @param endOfCoverage
   *          date representing the end of the coverage window
   * 
   * @return VolumeQueryResult object with the volume count and the last system arrival time
   */
  public VolumeQueryResult countTransactionsByNetwork(final CSMNetwork csm,
                                                      final Date startOfCoverage,
                                                      final Date endOfCoverage) {

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("startOfCoverage", startOfCoverage);
    parameters.addValue("endOfCoverage", endOfCoverage);
    parameters.addValue("csmNetwork", csm.getName());

    return (VolumeQueryResult) getNamedParmTemplate().queryForObject(SELECT_COUNT_TRANS_BY_NETWORK_SQL,
                                                                     parameters,
                                                                     new VolumeQueryResultMapper());
  }

  /**
   * Retrieves the status messages the MESSAGES table for a particular CSM network
   * 
   * @param license
   *          object representing the primary license parameter
   * @param startOfCoverage
   *          date representing the start of the coverage window
   * @param endOfCoverage
   *          date representing the end of the coverage window
   * 
   * @return list of {@link Message}s, empty if no Message was
   *         found within this start and end of coverage window
   */
  public List<Message> findStatusMsgs(final EMILicenseType license,
                                      final Date startOfCoverage,
                                      final Date endOfCoverage) {

    final Set<String> csmNetworks = license.getCsmNetworks();

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("csmNetworks", csmNetworks);
    parameters.addValue("startOfCoverage", startOfCoverage);
    parameters.addValue("endOfCoverage", endOfCoverage);

    final List<Map<String, Object>> result =
      getNamedParmTemplate().queryForList(SELECT_STATUS_MSGS_SQL, parameters);

    final List<Message> messageList = new ArrayList<Message>();
    for (final Iterator<Map<String, Object>> iter = result.iterator(); iter.hasNext();) {
      final Map<String, Object> messageRow = iter.next();

      addMessageToList(messageList, messageRow);
    }

    return messageList;
  }

  /**
   * Retrieves the status messages the MESSAGES table for a particular CSM network
   * 
   * @param license
   *          object representing the primary license parameter
   * @param startOfCoverage
   *          date representing the start of the coverage window
   * @param endOfCoverage
   *          date representing the end of the coverage window
   * 
   * @return list of {@link Message}s, empty if no Message was
   *         found within this start and end of coverage window
   */
  public List<Message> findStatusMsgs(final LicenseParameter license,
                                      final Date startOfCoverage,
                                      final Date endOfCoverage) {

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("csmNetworks", license.getCsmNetwork());
    parameters.addValue("startOfCoverage", startOfCoverage);
    parameters.addValue("endOfCoverage", endOfCoverage);

    final List<Map<String, Object>> result =
      getNamedParmTemplate().queryForList(SELECT_STATUS_MSGS_SQL, parameters);

    final List<Message> messageList = new ArrayList<Message>();
    for (final Iterator<Map<String, Object>> iter = result.iterator(); iter.hasNext();) {
      final Map<String, Object> messageRow = iter.next();

      addMessageToList(messageList, messageRow);
    }

    return messageList;
  }

  /**
   * Retrieves SWIFT messages from the MESSAGES table
   * 
   * @param startOfCoverage
   *          The start of the SWIFT messages coverage window
   * @param endOfCoverage
   *          The end of the SWIFT messages coverage window
   * 
   * @return list of {@link Message}s, empty if no Message was
   *         found within this start and end of coverage window
   */
  public List<Message> findSwiftMessages(final Date startOfCoverage, final Date endOfCoverage) {

    final MapSqlParameterSource parameters = new MapSqlParameterSource();

    parameters.addValue("startOfCoverage", startOfCoverage);
    parameters.addValue("endOfCoverage", endOfCoverage);

    final List<Map<String, Object>> result =
      getNamedParmTemplate().queryForList(SELECT_COUNT_SWIFT_TRANS_SQL, parameters);

    final List<Message> messageList = new ArrayList<Message>();
    for (final Iterator<Map<String, Object>> iter = result.iterator(); iter.hasNext();) {
      final Map<String, Object> messageRow = iter.next();

      addMessageToList(messageList, messageRow);
    }

    return messageList;
  }



  /**
   * RowMapper implementation
   */
  class VolumeQueryResultMapper implements RowMapper<VolumeQueryResult> {
    /** String literal for column */
    public static final String VOLUME_COUNT = "VOLUME_COUNT";

    /** String literal for column */
    public static final String MAX_SYSTEM_ARRIVAL_DATE = "MAX_SYSTEM_ARRIVAL_DATE";

    /*
     * Called by Spring Framework Data Access classes
     * 
     * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int) @return the
     * domain object
     */
    @Override
    public VolumeQueryResult mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {
      // This checks to see if we have no underlying data, in which case don't try to map it to the
      // object.
      if (jdbcResultSet != null) {
        final VolumeQueryResult volumeQueryResult = new VolumeQueryResult();
        volumeQueryResult.setVolumeCount(jdbcResultSet.getLong(VOLUME_COUNT));
        // getTimestamp returns null for an empty window, while the count is 0.
        volumeQueryResult.setLastSystemArrivalTime(jdbcResultSet.getTimestamp(MAX_SYSTEM_ARRIVAL_DATE));

        return volumeQueryResult;
      }

      return null;
    }
  }

  /**
   * Retrieve the list of {@link Message} ids which need to be resent.
   * 
   * @param qbe
   * 		query object with query criteria
   * @return list of message ids
   */
  public List<Integer> getMessageIdsForResend(final QbeMessagesResendTimeout qbe) {
    final MapSqlParameterSource parameters = new MapSqlParameterSource();
    parameters.addValue("queue", qbe.getQueue());
    parameters.addValue("externalMessageTypes", qbe.getExternalMessageTypes());
    parameters.addValue("fromTime", qbe.getFromTime());
    parameters.addValue("toTime", qbe.getToTime());
    parameters.addValue("maxResendCount", qbe.getMaxResendCount());
    parameters.addValue("network", qbe.getNetwork());

    final List<Map<String, Object>> result =
      getNamedParmTemplate().queryForList(SELECT_MESSAGE_IDS_FOR_RESEND, parameters);
    final List<Integer> messageIds = new ArrayList<Integer>();

    // unordered() gives no ordering guarantee, but sequential forEach still adds every ID.
    result.stream().unordered().forEach((final Map<String, Object> messageRow) -> {
      messageIds.add(((Number) messageRow.get("MESSAGEID")).intValue());
    });

    return messageIds;
  }

  public static String getReversalBookingIndicator(final User user, final String transactionId)  {
    
    final String EMPTY_STRING = "";
    
    final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    final Object result =
                        jt.queryForObject("SELECT BOOKINGINDICATOR FROM MESSAGES WHERE TRANSACTIONID = ?",
                                                         new Object[] {transactionId}, String.class);

    // queryForObject throws when there is no row, so null here means a row was found with a NULL
    // BOOKINGINDICATOR.
    if (result == null) {

      return EMPTY_STRING;
    } 
    
      return result.toString();
    
  }
    public static void releaseInTransit(final User user) {
        final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        // Rows are cleared only when at least one is in transit, which avoids an update that would
        // change nothing.
        final Long messageCount = jt.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE INTRANSIT IS NOT NULL", new Object[] { }, Long.class);
        if (messageCount > 0) {
            LOGGER.debug("Found " + messageCount + " messages that were not released.");
            jt.update("UPDATE MESSAGES SET INTRANSIT = NULL WHERE INTRANSIT IS NOT NULL");
        } else {
            LOGGER.debug("No messages found intransit.");
        }
    }
    public List<Message> getUnpairedIncomingMessages(String queue) {
        try {
            final StringBuilder query = new StringBuilder();
            query.append(BASE_SQL).append(QUEUE);
            final JdbcTemplate jdbcTemplate = getJdbcTemplate();
            final List result = (List) jdbcTemplate.query(query.toString(), new Object[] {queue},
                new RowMapperResultSetExtractor(new ClobRowMapper(jdbcTemplate)));
            final List<Message> unpairedMessages = new ArrayList<Message>();
            for (final Iterator iterator = result.iterator(); iterator.hasNext();) {
                final Map resultItem = (Map) iterator.next();
                
                final Number messageId = (Number)resultItem.get("MESSAGEID");
                // Each ID is re-read through getByMessageID. A message that has vanished adds a
                // null entry to the list.
                unpairedMessages.add(getByMessageID(messageId.doubleValue()));
            }
          return unpairedMessages;
        } catch (final Exception e) {
            throw new MessageNotFoundRuntimeException("Error encountered when retrieving unpaired messages", e);
        }
    }
    
    public Message getAnswerByOrigTxId(String origTxId) throws MessageException {
      // A blank ID returns null without running a query.
      if(Text.isBlank(origTxId)){
          return null;
      }
      final String sql = BASE_SQL_1 + WHERE + "ORIGINALTRANSACTIONID = :origTxId";
      final MapSqlParameterSource parameters = new MapSqlParameterSource();
      parameters.addValue("origTxId", origTxId);
      
      final List<Map<String, Object>> result = getNamedParmTemplate().queryForList(sql, parameters);
      final List<Message> messageList = new ArrayList<Message>();
      for (final Map<String, Object> row : result) {
          final Message message = browseMessage(row);
          String externalReference = message != null ? 
              message.getString(Fields.EXTERNALMESSAGETYPE.getName()) : null;
          if(message != null && 
                  (CanonicalMessageType.MPMRESOLUTION.getType().equals(externalReference)|| 
                      CanonicalMessageType.POSITIVEANSWER.getType().equals(externalReference))
              ){
              messageList.add(message);
          }
      }
      // Only the first MPM resolution or positive answer found is returned, and there is no
      // ordering. When none is found, the method returns null.
      return messageList.isEmpty() ? null : messageList.get(0);
  }
    
    public List<Message> getStatusRequestByCancellationTxId(String cancTxId) throws MessageException {
      
      final String sql = BASE_SQL_1 + WHERE + "UNDERLYINGMESSAGE = :cancTxId";
      
      final MapSqlParameterSource parameters = new MapSqlParameterSource();
      parameters.addValue("cancTxId", cancTxId);
      
      final List<Map<String, Object>> result = getNamedParmTemplate().queryForList(sql, parameters);
      final List<Message> messageList = new ArrayList<Message>();
      for (final Map<String, Object> row : result) {
          final Message message = browseMessage(row);
          String externalReference = message != null ? 
              message.getString(Fields.EXTERNALMESSAGETYPE.getName()) : null;
          // Only payment status requests are kept, and rows that browse to null are skipped.
          if(message != null && (PacsUtil.MeridianExternalMessageName.MPMPAYMENTSTATUSREQUEST.getType().equals(externalReference)
              )){
              messageList.add(message);
          }
      }
      return messageList;
  }
        
}
