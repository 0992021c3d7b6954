/*
 * Groups queued messages into batches and handles the bookkeeping around batch files. Lists are
 * split either by a message count or by a running amount total, and selected messages are joined
 * into comma-separated id strings. Batchable rows are read with a query whose four placeholders
 * line up with the argument array built from the service profile. A failed batch is rejected by
 * moving its file when a path is set, deleting the back-office copy when one is set, and releasing
 * every listed message from transit. promoteMessage marks one message batched and puts it on the
 * batched-message queue.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;

import java.io.File;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class CommonBatchingServiceImpl implements CommonBatchingService {

  private static final Logger LOGGER = LoggerFactory
      .getLogger(CommonUnbatchingServiceImpl.class);

  /**
   * Supplies getFileName, which rejectBatchFile uses to build the rejection path.
   */
  @Autowired
  private CommonUnbatchingService commonUnbatchingService;

  @Override
  public <T> List<List<T>> batchMessagesByMaxPerFile(List<T> list,
      long maxPerFile) {
    List<List<T>> parts = new ArrayList<List<T>>();
    // A null list yields an empty result rather than an exception.
    if (list != null) {
      int listSize = list.size();
      LOGGER.debug("Processing list size of {} with max message per file value {}", listSize,
          maxPerFile);
      // Each step takes up to maxPerFile elements; e.g. 5 elements with maxPerFile 2 give ranges
      // [0,2), [2,4) and [4,5), so parts of sizes 2, 2 and 1. longToInt rejects a zero, negative
      // or oversized limit, but only once the loop body runs, so an empty list never checks it.
      for (int i = 0; i < listSize; i += longToInt(maxPerFile)) {
        // subList is a view backed by the source list, so each part is copied into its own
        // ArrayList.
        parts.add(new ArrayList<T>(list.subList(i,
            Math.min(listSize, i + longToInt(maxPerFile)))));
      }
    }
    LOGGER.debug("Split message list into {} parts", parts.size());
    return parts;
  }

  @Override
  public List<List<MessageDomainObject>> batchMessagesByMaxAmount(
      List<MessageDomainObject> list, Long maxAmount) {
    // The first part is created before the loop, so an empty input gives one empty part.
    List<List<MessageDomainObject>> parts = new LinkedList<List<MessageDomainObject>>();
    parts.add(new LinkedList<MessageDomainObject>());
    Long amount = 0L;
    for (MessageDomainObject message: list) {
      Long newAmount = amount + message.getAmount();
      // The test is strict: a message that would bring the total to maxAmount or beyond starts a
      // new part, and the total restarts at that message's amount. E.g. amounts 40, 50, 30 with
      // maxAmount 100: 40 and 90 stay below, 120 does not, giving [40, 50] and [30]. If the very
      // first message reaches the limit alone, the part created before the loop stays empty.
      if (newAmount < maxAmount) {
        amount = newAmount;
      } else {
        parts.add(new LinkedList<MessageDomainObject>());
        amount = message.getAmount();
      }
      parts.get(parts.size() - 1).add(message);
    }
    return parts;
  }

  @Override
  public boolean sendRemainingMessages(ActionProperties properties) {
    String sendRemainingMsgs = properties.getObjServiceProfile()
        .getSendRemainingMsgs();
    // Only a non-null value equal to Y, in either case, means true; anything else, including null,
    // means false.
    return sendRemainingMsgs != null
        && sendRemainingMsgs.equalsIgnoreCase("Y");
  }

  @Override
  public String getBatchedMessageIds(List<Map> messageList) {
    StringBuilder concatenatedBatch = new StringBuilder();
    for (Map message: messageList) {
      String messageIdAndSequence = getMessageIdAndMessageSequenceIdPair(message);
      // Rows are joined as id|sequence pairs with commas between them, e.g. two rows give
      // 12|3,12|4; a comma is added only once the builder already holds text.
      if (!concatenatedBatch.toString().equals("")) {
        concatenatedBatch.append(",");
      }
      concatenatedBatch.append(messageIdAndSequence);
    }
    return concatenatedBatch.toString();
  }

  @Override
  public String getBatchableMessageIds(List<MessageDomainObject> messages) {
    StringBuilder batchMessageIds = new StringBuilder();
    // A comma follows every id but the last; an empty list gives an empty string.
    for (int i = 0; i < messages.size(); i++) {
      batchMessageIds.append(messages.get(i).getMessageId());
      if (i != messages.size() - 1) {
        batchMessageIds.append(",");
      }
    }
    return batchMessageIds.toString();
  }

  @Override
  public List<Map> getBatchableMessages(FileProcessorService processorService,
      String sql, Object[] args) throws RepositoryCacheException,
      BatchFileActionException {
    JdbcTemplate jdbcTemplate = processorService
        .getMessageManagerDBJdbcTemplate();
    // Each result row becomes one Map from GenericRowMapper, and args fill the query's ?
    // placeholders in order.
    return jdbcTemplate.query(sql, args, new GenericRowMapper());

  }

  /**
   * Map keys are the upper-cased field names, matching how the row maps are read here.
   */
  private String getMessageIdAndMessageSequenceIdPair(Map messageIdMap) {
    return String.format("%s|%s", getMessageId(messageIdMap),
        messageIdMap.get(Fields.MESSAGESEQUENCEID.getName().toUpperCase()));
  }

  /**
   * Only values in 1..Integer.MAX_VALUE pass, so the cast never changes the value and a zero step
   * can never keep the batching loop on the same index forever.
   */
  private int longToInt(long longNumber) {
    if (longNumber > 0 && longNumber <= Integer.MAX_VALUE) {
      return (int) longNumber;
    }
    throw new IllegalArgumentException(longNumber
        + " cannot be cast to int without changing its value.");
  }

  private String getMessageId(Map messageIdMap) {
    // A BigDecimal id is reduced to its long value, dropping any fraction, so 12.0 prints as 12;
    // any other type uses its own toString.
    if (messageIdMap
        .get(Fields.MESSAGEID.getName().toUpperCase()) instanceof BigDecimal) {
      return String.valueOf(((BigDecimal) messageIdMap.get(Fields.MESSAGEID
          .getName().toUpperCase())).longValue());
    } else {
      return messageIdMap.get(Fields.MESSAGEID.getName().toUpperCase())
          .toString();
    }
  }

  @Override
  public String getBatchableMandateRefIds(List<Mandate> mandates) {
    StringBuilder batchMandateRefIds = new StringBuilder();
    // Same joining rule as getBatchableMessageIds, applied to mandate reference ids.
    for (int i = 0; i < mandates.size(); i++) {
      batchMandateRefIds.append(mandates.get(i).getMandateRefId());
      if (i != mandates.size() - 1) {
        batchMandateRefIds.append(",");
      }
    }
    return batchMandateRefIds.toString();
  }

  @Override
  public String getDefaultSqlQuery(ActionProperties properties) {
    // The first %s is the selected column and the second is appended after the fixed conditions;
    // the four ? must stay in the order of the getDefaultSqlArgs array: queue, message type, batch
    // status, network.
    String basicSql = "SELECT DISTINCT(%s) FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? %s";
    return String.format(basicSql, properties.getDistinctField(),
        properties.getTrnoWildcard());
  }

  @Override
  public Object[] getDefaultSqlArgs(ActionProperties properties) {
    ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
    String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
    String meridianMessageType = objServiceProfile.getMessageType();
    // The service type is upper-cased before it is matched against NETWORK, and the status
    // argument is always BATCHABLE.
    String network = objServiceProfile.getServiceType().toUpperCase();
    return new Object[] { batchableMessageQueue, meridianMessageType,
        BatchMessageStatus.BATCHABLE.toString(), network };
  }

  @Override
  public void rejectBatchFile(List<String> batchableMessageIds,
      FileProcessorService processorService, ActionProperties properties) {
    FileActConnection fileActConnection;
    // Without a connection nothing is moved, deleted or released; the failure is only logged.
    try {
      fileActConnection = processorService.getFileActConnection();
    } catch (RepositoryCacheException e) {
      LOGGER.error("Failed to reject batch file.");
      return;
    }

    String batchFilePathName = properties.getBatchFilePathName();
    if (batchFilePathName != null && batchFilePathName.trim().length() > 0) {
      final String batchFileName = commonUnbatchingService.getFileName(batchFilePathName,
          fileActConnection);

      // The rejected file keeps its name and goes into the profile's rejection folder, joined with
      // the connection's own separator.
      final String rejectFilePathName = properties.getObjServiceProfile()
          .getRejectionMessageFolder() + fileActConnection.getFileSeparator()
          + batchFileName;
      fileActConnection.moveFile(batchFilePathName, rejectFilePathName);
    }

    final String canonicalBatchFilePathName = properties.getBackOfficeFilePathName();
    if (canonicalBatchFilePathName != null && canonicalBatchFilePathName.trim().length() > 0) {
      File file = new File(canonicalBatchFilePathName);
      // A failed delete is only logged and does not stop the release step below.
      if (!file.delete()) {
        LOGGER.error(BatchFileError.DELETE_BO_FILE.getMessage(
          canonicalBatchFilePathName));
      }
    }

    // Each id must parse as a plain long, otherwise Long.parseLong throws NumberFormatException
    // and the remaining ids are not released.
    for (String messageId: batchableMessageIds) {
      AppContextManager.getBean(MessageDA.class).releaseInTransit(
          Long.parseLong(messageId));
    }
  }

  @Override
  public void promoteMessage(Message message, FileProcessorService processorService,
      ActionProperties properties) {
    try {
      // The status is set before the put, so the message arrives on the batched queue already
      // marked BATCHED; a failure in either step is logged and not rethrown, so callers get no
      // signal.
      message.setField(Fields.BATCHMSGSTATUS.getName(),
          BatchMessageStatus.BATCHED.toString());
      processorService.putMessage(
          properties.getObjServiceProfile().getBatchedMessageQueue(), message);
    } catch (MeridianException | RemoteException e) {
      LOGGER.error("Couldn\'t transmit message with messageId: " + message
          .getMessageId());
    }
  }
}
