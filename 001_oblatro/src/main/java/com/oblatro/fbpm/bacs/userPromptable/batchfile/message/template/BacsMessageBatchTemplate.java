/*
 * Combines several canonical payment messages into one BACS submission message. execute transforms
 * each input and clones the first result as the target. prepareTargetMessage then empties the
 * target's data records and keeps a copy of its contra line. Every non-contra data record from all
 * transformed messages is appended while their amounts are summed. The total goes into the contra
 * line, appended last, and completeTargetMessage fills the UTL1 label's totals and item counts;
 * subclasses change these steps through the protected hooks.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceFactory;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.userapi.batch.message.template.MessageBatchTemplate;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsMessageBatchTemplate implements MessageBatchTemplate {
  private static final Logger LOGGER = LoggerFactory.getLogger(BacsMessageBatchTemplate.class);

  private static final int TARGET_BACS_MESSAGE_INDEX = 0;
  private static final int SOURCE_DATA_RECORDS_INDEX = 0;
  /**
   * Position of the contra line within the first transformed message's data records block.
   */
  private static final int CONTRA_LINE_INDEX = 1;
  private static final Long DEFAULT_AMOUNT = 0L;

  @Autowired
  private BacsSubMessageMapper bacsSubMessageMapper;
  @Autowired
  private TransformationMappingServiceFactory transformationMappingServiceFactoryImpl;
  @Autowired
  private BacsService bacsServiceImpl;

  @Override
  public Message execute(final List<Message> canonicalMessages) throws MessageException {
    List<Message> bacsMessages = getTransformedMessages(canonicalMessages);

    // An empty input, or one in which every transformation failed, throws
    // IndexOutOfBoundsException here.
    Message targetMessage = bacsMessages.get(TARGET_BACS_MESSAGE_INDEX).cloneMessage();

    Optional<Message> contraLine = prepareTargetMessage(targetMessage);

    RepeatBlock targetDataRecords = targetMessage
        .getRepeatBlock(BACSSubmessage.DATARECORD_SUBMISSIONS.getRepeatBlockName());

    // One-element array so the lambda can add to a running total; records of 150 and 250 give 400.
    Long[] amount = new Long[] {DEFAULT_AMOUNT};
    bacsMessages.forEach(msg -> getDataRecord(msg)
        .forEach(data -> amount[0] += insertDataRecord(data, targetDataRecords)));
    String amountInPence = BACSFields.AMOUNT.formatValue(amount[0].toString());

    // Appended after all records, so the contra line is the last element of the block.
    contraLine.ifPresent(line -> addContraLine(line, amountInPence, targetDataRecords));

    completeTargetMessage(targetMessage, amountInPence);

    return targetMessage;
  }

  /**
   * Add contra line
   * 
   * @param amount as String
   */
  private void addContraLine(final Message contraLine, final String amount,
      final RepeatBlock targetDataRecords) {
    try {
      contraLine.setField(BACSFields.AMOUNT.getName(), amount);
      // The returned amount is discarded, so the contra line's own amount never enters the total.
      insertDataRecord(contraLine, targetDataRecords);
    } catch (MessageException e) {
      LOGGER.error("Could not modify amount in CONTRA line.");
    }
  }

  /**
   * Change label values to include the value totals and the debit/credit item counts.
   * 
   * @param targetMessage Target Bacs message
   */
  protected void completeTargetMessage(final Message targetMessage, final String amount) {
    try {
      Message utl1 = bacsServiceImpl.getTargetSubMessage(targetMessage, BACSSubmessage.UTL1);
      // Debit and credit value totals both receive the same summed amount.
      String amountFormatted = BACSFields.DEBIT_VALUE_TOTAL.formatValue(amount);
      utl1.setField(BACSFields.DEBIT_VALUE_TOTAL.getName(), amountFormatted);
      utl1.setField(BACSFields.CREDIT_VALUE_TOTAL.getName(), amountFormatted);

      RepeatBlock targetDataRecords = targetMessage
          .getRepeatBlock(BACSSubmessage.DATARECORD_SUBMISSIONS.getRepeatBlockName());
      // The first inserted data record's transaction code decides which side the single contra
      // item is counted on.
      final String transactionCode = targetDataRecords.getElement(0)
          .getString(BACSFields.TRANSACTION_CODE.getName());
      String debitItemCount;
      String creditItemCount;

      // Set debit/credit item count based on transaction type is debit or credit
      String dataRecordsSize = Integer.toString(targetDataRecords.size() - 1);

      // Size minus one excludes the contra line, so three records plus contra count as 3; with
      // code "99" the debit count is 1 and the credit count is that number, otherwise the two are
      // swapped.
      switch (transactionCode) {
        case "99":
          debitItemCount = BACSFields.DEBIT_ITEM_COUNT.formatValue("1");
          creditItemCount = BACSFields.CREDIT_ITEM_COUNT.formatValue(dataRecordsSize);
          break;
        default:
          debitItemCount = BACSFields.DEBIT_ITEM_COUNT.formatValue(dataRecordsSize);
          creditItemCount = BACSFields.CREDIT_ITEM_COUNT.formatValue("1");
          break;
      }
      utl1.setField(BACSFields.DEBIT_ITEM_COUNT.getName(), debitItemCount);
      utl1.setField(BACSFields.CREDIT_ITEM_COUNT.getName(), creditItemCount);
    } catch (MappingException | MessageException e) {
      // Fields set before a failure stay set; the exception is only logged.
      LOGGER.error("Could not modify label values.");
    }
  }

  /**
   * Clean the target message data records repeat block.
   * 
   * @param targetMessage Target Bacs message
   * @return a copy of the contra line taken before cleaning
   */
  protected Optional<Message> prepareTargetMessage(final Message targetMessage) {
    try {
      RepeatBlock targetMessageDataRecords = targetMessage
          .getRepeatBlock(BACSSubmessage.DATARECORD_SUBMISSIONS.getRepeatBlockName());
      // Cloned before wipeValue, which would also clear it; this relies on the contra line sitting
      // at index 1.
      Optional<Message> contraLine =
          Optional.ofNullable(targetMessageDataRecords.getElement(CONTRA_LINE_INDEX).cloneMessage());
      targetMessageDataRecords.wipeValue();
      return contraLine;
    } catch (MessageException e) {
      LOGGER.error("Failed to clean target message.");
    }
    return Optional.empty();
  }

  /**
   * Adds a data records element to target data records and maps all fields from the source (data
   * record element to target data record element)
   * 
   * @return amount as Long
   */
  private Long insertDataRecord(final Message dataRecord, final RepeatBlock targetDataRecords) {
    try {
      Message targetDataRecord =
          bacsServiceImpl.addToRepeatBlock(BACSSubmessage.DATARECORD_SUBMISSIONS, targetDataRecords);
      bacsSubMessageMapper.mapDataRecordsSubmission(dataRecord, targetDataRecord);
      // The amount is read back from the mapped target record; a non-numeric value throws an
      // uncaught NumberFormatException, while caught failures return 0 and leave the total
      // unchanged.
      return Long.parseLong(targetDataRecord.getString(BACSFields.AMOUNT.getName()));
    } catch (RepositoryCacheException | MessageException e) {
      LOGGER.error("Could not add data record to target message.");
    }
    return DEFAULT_AMOUNT;
  }

  private List<Message> getDataRecord(final Message message) {
    List<Message> messages = new ArrayList<>();
    try {
      RepeatBlock sourceDataRecords =
          message.getRepeatBlock(BACSSubmessage.DATARECORD_SUBMISSIONS.getRepeatBlockName());
      for (int i = SOURCE_DATA_RECORDS_INDEX; i < sourceDataRecords.size(); i++) {
        Message subMessage = sourceDataRecords.getElement(i);
        // skip contra line
        if (!subMessage.getString(BACSFields.SERVICE_USER_REF.getName()).trim().equals("CONTRA")) {
          messages.add(subMessage);
        }
      }
    } catch (MessageException e) {
      LOGGER.error("Could not find data records for message with id = " + message.getMessageId());
    }
    return messages;
  }

  protected Optional<Message> transformToBacs(final Message canonicalMessage) {
    try {
      TransformationMappingService transformationMappingService =
          transformationMappingServiceFactoryImpl.getTransformationMappingService(canonicalMessage);
      // A null result from the mapping service also gives an empty Optional, so that message is
      // left out.
      return Optional.ofNullable(transformationMappingService.execute(canonicalMessage));
    } catch (TransactionalException e) {
      LOGGER.error("Failed to transform canonical message with message id = "
          + canonicalMessage.getMessageId() + " to BACS.");
    }

    return Optional.empty();
  }

  protected List<Message> getTransformedMessages(final List<Message> canonicalMessages) {
    List<Message> bacsMessages = new LinkedList<>();
    // Messages that fail to transform are dropped; the rest keep their input order.
    canonicalMessages.forEach(m -> transformToBacs(m).ifPresent(bacsMessages::add));
    return bacsMessages;
  }
}
