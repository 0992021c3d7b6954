/*
 * Adapts the generic BACS batch template to mandates. Canonical messages are first rebuilt into
 * their original mandate messages before being transformed to BACS. The target is emptied without
 * keeping a contra line. The UTL1 label receives a Direct Debit Instruction count instead of value
 * totals and item counts. The parent's execute calls these overrides in order:
 * getTransformedMessages, prepareTargetMessage, then completeTargetMessage.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchangeByMandateRefId;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsMandateBatchTemplate extends BacsMessageBatchTemplate {

  private static final Logger LOGGER = LoggerFactory.getLogger(BacsMandateBatchTemplate.class);

  @Autowired
  BacsService bacsServiceImpl;

  @Override
  protected void completeTargetMessage(final Message targetMessage, final String amount) {
    try {
      Message utl1 =
          bacsServiceImpl.getTargetSubMessage(targetMessage, BACSSubmessage.UTL1);

      // Set the Direct Debit Instruction count from the number of data records
      RepeatBlock targetDataRecords = targetMessage
          .getRepeatBlock(BACSSubmessage.DATARECORD_SUBMISSIONS.getRepeatBlockName());
      // Counts every element in the data records block; because prepareTargetMessage supplies no
      // contra line, this equals the inserted records, so 12 records give a count of 12 before
      // formatting.
      String dataRecordsSize = Integer.toString(targetDataRecords.size());

      String ddiCount = BACSFields.DDICOUNT.formatValue(dataRecordsSize);

      utl1.setField(BACSFields.DDICOUNT.getName(), ddiCount);

    } catch (MappingException | MessageException e) {
      LOGGER.error("Could not modify label values.");
    }
  }

  @Override
  protected Optional<Message> prepareTargetMessage(final Message targetMessage) {
    try {
      RepeatBlock targetMessageDataRecords = targetMessage
          .getRepeatBlock(BACSSubmessage.DATARECORD_SUBMISSIONS.getRepeatBlockName());
      targetMessageDataRecords.wipeValue();
    } catch (MessageException e) {
      LOGGER.error("Failed to clean target message.");
    }

    // An empty Optional makes the parent skip addContraLine, so no contra record or summed amount
    // is written to the target.
    return Optional.empty();
  }

  @Override
  protected List<Message> getTransformedMessages(final List<Message> canonicalMessages) {
    List<Message> bacsMessages = new LinkedList<>();
    // A failure for any one message in getOriginalMessage aborts before any transformation,
    // leaving the list empty, and the parent's execute then throws IndexOutOfBoundsException on
    // get(0).
    try {
      List<Message> originalMessages = getOriginalMessage(canonicalMessages);
      originalMessages.forEach(m -> transformToBacs(m).ifPresent(bacsMessages::add));
    } catch (MessageException | RepositoryCacheException e) {
      LOGGER.error("Couldn't retrieve transformed messages.");
    }
    return bacsMessages;
  }

  private List<Message> getOriginalMessage(List<Message> canonicalMessages)
      throws MessageException, RepositoryCacheException {
    List<Message> originalMessages = new LinkedList<>();
    for (Message message : canonicalMessages) {
      // The reference id is read as a double and truncated to long for the lookup.
      long mandateRefId = (long) message.getDouble(MandateFields.MANDATE_REF_ID.getName());

      QBEMandateExchangeByMandateRefId qbe = new QBEMandateExchangeByMandateRefId();
      qbe.setMandateRefId(mandateRefId);
      MandateExchange mandateExchange = MandateExchange.read(qbe);

      Message originalMessage = null;
      // Already translated messages pass through unchanged; others are rebuilt from the mandate
      // exchange and keep the canonical message's batch file id.
      if (isMessageAlreadyTranslated(message)) {
        originalMessage = message;
      } else {
        originalMessage = MandateUtil.convertMandateExchangeToMessage(message, mandateExchange);
        originalMessage.setField(Fields.BATCHFILEID.getName(),
            message.getDouble(Fields.BATCHFILEID.getName()));
      }
      // Every resulting message, translated or not, is marked with the mandate-for-batching node
      // name.
      originalMessage.setField(MandateFields.QUEUE.getName(),
          MandateFlowNodes.MANDATEFORBATCHING.getNodeName());
      originalMessages.add(originalMessage);
    }
    return originalMessages;
  }

  private boolean isMessageAlreadyTranslated(final Message message) throws MessageException {
    String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());
    String externalMessageType = message.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
    // True only when the request type is neither initiation nor acceptance and the external type
    // matches initiation's; with the constants on the left, a null field value gives false from
    // equalsIgnoreCase instead of throwing.
    return !RequestType.MANDATE_INITIATION.getType().equalsIgnoreCase(requestType)
        && !RequestType.MANDATE_ACCEPTANCE.getType().equalsIgnoreCase(requestType)
        && RequestType.MANDATE_INITIATION.getExternalMessageType()
            .equalsIgnoreCase(externalMessageType);
  }
}
