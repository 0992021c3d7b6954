/*
 * Moves a batch of a transfer's messages from the BeingSentOverFileAct queue to the node named in
 * the profile, and re-queues itself while work may remain. The constructor parses transferId,
 * profileId and an optional batch size from the params map. perform looks up the profile, queries
 * the message-manager database for that transfer's message and sequence ids, and fetches each
 * message through the delegate. STEP2 messages are stamped with a bulk id from getSepaBulkId and
 * with their message id, and every fetched message is put to the target node. When a whole batch
 * was processed, perform writes another promote command with the same ids.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class FPSPromoteMessagesToSent implements Command {
  public static final String _revision = "$Id: FPSPromoteMessagesToSent.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
  private Logger logger = Logger.getLogger(FPSPromoteMessagesToSent.class.getName());
  private FileProcessorService fps;
  private long transferId;
  private long profileId;
  /**
   * This is the batch size for each perform call; it stays 5 unless the params supply a non-empty
   * maxMessageCount.
   */
  private int maxMessageCount = 5;
  private ServiceProfileMap.ServiceProfile profileMap;
  private String messageTargetNode;
  String selectOnTransferId = "Select messageId from messages where transferId = ?";

  public FPSPromoteMessagesToSent(GenericDelegate fileProcessorService, Map params) {
    this.fps = (FileProcessorService)fileProcessorService;

    String transferIdAsString = (String)params.get("transferId");
    // Empty strings are rejected as well as missing ones; a non-numeric value still fails in
    // Long.parseLong with a NumberFormatException.
    if ((transferIdAsString == null) || ("".equals(transferIdAsString))) {
      throw new IllegalArgumentException("Missing mandatory parameter: transferId");
    }

    this.transferId = Long.parseLong(transferIdAsString);

    String profileIdAsString = (String)params.get("profileId");
    if ((profileIdAsString == null) || ("".equals(profileIdAsString))) {
      throw new IllegalArgumentException("Missing mandatory parameter: profileId");
    }

    this.profileId = Long.parseLong(profileIdAsString);

    String mmc = (String)params.get("maxMessageCount");
    // A non-numeric maxMessageCount makes the constructor throw a NumberFormatException.
    if ((mmc != null) && (!"".equals(mmc)))
      this.maxMessageCount = Integer.parseInt(mmc);
    else
      this.logger.warn("FPSPromoteMessagesToSent(): No max message count not given, defaulting to 5");
  }

  @Override
  public void perform()
    throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException
  {
    this.logger.debug("perform(): *********************************************");
    this.logger.debug("perform(): * FPSPromoteMessagesToSent - params are: ");
    this.logger.debug("perform(): * profileId = " + this.profileId);
    this.logger.debug("perform(): * transferId = " + this.transferId);
    this.logger.debug("perform(): * maxMessageCount = " + this.maxMessageCount);
    this.logger.debug("perform(): *********************************************");

    int messageCount = 0;
    // The target node is checked before any row is read, so a misconfigured profile fails without
    // moving any message.
    this.profileMap = this.fps.getProfileData(this.profileId);
    this.messageTargetNode = this.profileMap.getMessageTargetNode();

    if ((this.messageTargetNode == null) || ("".equals(this.messageTargetNode))) {
      throw new IllegalArgumentException("Misconfigured profile:  " + this.profileId + ". Required missing parameter 'messageTargetNode'");
    }

    JdbcTemplate jt = this.fps.getMessageManagerDBJdbcTemplate();

    CamelCaser messagesCamelCaser = new CamelCaser("messageId, messageSequenceId");

    // Only rows for this transfer that are in the BeingSentOverFileAct queue are selected; the int
    // array gives the SQL type of the single transferId argument.
    List messageIdList = jt.queryForList("select messageId, messagesequenceId from messages where transferId = ? and queue = 'BeingSentOverFileAct'", new Object[] { new Long(this.transferId) }, new int[] { 2 });

    // The loop below reads each row by the keys messageId and messageSequenceId, so the renaming
    // has to happen before iteration.
    messagesCamelCaser.renameList(messageIdList);

    Iterator messageIdListIter = messageIdList.iterator();

    // The loop stops after maxMessageCount rows even if more remain; for example, with 12 rows and
    // the default of 5, this run handles 5 and messageCount ends at 5.
    while ((messageCount < this.maxMessageCount) && (messageIdListIter.hasNext())) {
      messageCount++;
      this.logger.debug("perform(): inside while loop. messageCount = " + messageCount);
      Map row = (Map)messageIdListIter.next();
      String messageId = row.get("messageId").toString();
      String messageSequenceId = row.get("messageSequenceId").toString();
      // The queue key joins the two ids with '|'; for example, messageId 42 and sequence 1 give
      // '42|1'.
      String messageKey = messageId + "|" + messageSequenceId;
      this.logger.debug("perform(): About to query for message with a key of: " + messageKey);
      try
      {
        Message meridianMessage = this.fps.getMessage("BeingSentOverFileAct", messageKey);

        // A message not found under this key comes back null and is skipped, but it still counts
        // toward the batch.
        if (meridianMessage != null) {
          // The service type comparison ignores case; only STEP2 profiles have
          // TransactionReference and TRNO rewritten before the put.
          if ("STEP2".equalsIgnoreCase(this.profileMap.getServiceType())) {
            meridianMessage.setField("TransactionReference", getSepaBulkId(this.transferId, meridianMessage.getString("MeridianMessageType")));

            meridianMessage.setField("TRNO", messageId);
          }

          this.logger.debug("perform(): Got a message with from the MMDA receptacle!");
          this.fps.putMessage(this.messageTargetNode, meridianMessage);
        }
      } catch (Exception e) {
        // Any failure, including a database error in getSepaBulkId, ends the run at the failing
        // message; messages already put stay put and no follow-up command is written.
        throw new CommandException(new StringBuilder().append("A ").append(e.getClass().getName()).append(" was thrown trying to get ").append("and put a message into the target node: ").append(this.messageTargetNode).toString(), e);
      }

    }

    // A full batch was promoted, so schedule another run for the remaining messages
    if (messageCount == this.maxMessageCount)
      this.fps.writePromoteMessagesToSentCommand(this.profileId, this.transferId, this.maxMessageCount);
  }

  /**
   * Returns the BULKID of the first row that matches the transfer and the message's
   * MeridianMessageType, or an empty string when no row matches.
   */
  private String getSepaBulkId(long transferId, String messageType)
  {
    String sql = "SELECT BULKID FROM SEPABULKIDS WHERE TRANSFERID=? AND MESSAGETYPE=?";
    JdbcTemplate jdbcTemplate = this.fps.getMessageManagerDBJdbcTemplate();
    List result = jdbcTemplate.queryForList(sql, new Object[] { Long.valueOf(transferId), messageType });

    if (result.size() > 0) {
      return ((Map)result.get(0)).get("BULKID").toString();
    }
    return "";
  }
}
