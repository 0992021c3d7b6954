package com.oblatro.meridian.userapi.dataaccess;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * An implementation of the data accessor for Incoming Cover Messages table.
 */
@Repository
public class IncomingCoverMessagesDA extends AbstractDataAccess {
  /**
   * Basic query for the class.
   */
  private static final String BASE_QUERY = "SELECT MESSAGEID"
      + " FROM INCOMINGCOVERMESSAGES";

  /**
   * "Where" string for the query.
   */
  private static final String WHERE = " WHERE ";

  /**
   * Query term for checking the "RelatedRefenrence".
   */
  private static final String RELATED_REFERENCE = " RELATEDREFERENCE = ? ";

  /**
   * Query term for checking the "MessageId".
   */
  private static final String MESSAGE_ID = " MESSAGEID = ? ";

  /**
   * This method retrieves the Message id from IncomingCoverMesssages table by
   * using the unique key, 'relatedReference'.
   *
   * @param relatedReference for SwiftMessage
   * @return messageid for the swift message
   */
  public int getMessageIdByRelatedRef(final int relatedReference) {
    // The message id is looked up by RELATEDREFERENCE, and only the first row is used.
    final StringBuilder query = new StringBuilder();
    query.append(BASE_QUERY).append(WHERE).append(RELATED_REFERENCE);
    List<Map<String, Object>> result = getJdbcTemplate().queryForList(
        query.toString(), new Object[] { relatedReference });
    if (result.size() == 0) {
      // Zero stands for "not found", so a stored MESSAGEID of 0 cannot be told apart from a
      // missing row.
      return 0;
    }
    Map<String, Object> map = result.get(0);
    // The value goes through toString so any numeric column type can be used. A null MESSAGEID
    // throws a NullPointerException, and a non-integer text value throws a NumberFormatException.
    String msgId = map.get("MESSAGEID").toString();
    return new Integer(msgId);
  }

  /**
   * This method retrieves the Message id from IncomingCoverMesssages table by
   * using the unique key, 'messageId'.
   *
   * @param messageId for SwiftMessage
   * @return messageid for the swift message
   */
  public int getMessageIdByMessageId(final int messageId) {
    final StringBuilder query = new StringBuilder();
    // This returns the id only if it exists in the table, and 0 otherwise.
    query.append(BASE_QUERY).append(WHERE).append(MESSAGE_ID);
    List<Map<String, Object>> result = getJdbcTemplate().queryForList(
        query.toString(), new Object[] { messageId });
    if (result.size() == 0) {
      return 0;
    }
    Map<String, Object> map = result.get(0);
    String msgId = map.get("MESSAGEID").toString();
    return new Integer(msgId);
  }
}
