/*
 * Merges a list of transformed BACS advice messages into one advice message and stamps it with
 * numbers taken from two stored counters. execute first reserves a block of advice sequence
 * numbers and takes the next envelope number. Each counter lives in an ISNOSN row keyed by a fixed
 * logical-terminal name and is moved by an update that passes both the new and the old value.
 * bulkMessageAdvice then copies the advices into a clone of the first message, giving each one an
 * AOSN from the reserved block. Finally the header receives the envelope number and the first and
 * last AOSN, all wrapping after 99999999.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template;

import com.oblatro.bacs.advices.MessagingAdviceDocument;
import com.oblatro.bacs.advices.MessagingAdvicesDocument;
import com.oblatro.bacs.advices.MessagingHeaderDocument;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsAdvicesDocumentAdapter;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceFactory;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.userapi.batch.message.template.MessageBatchTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEISNOSNTrackerByLogicalTerminal;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class BacsAdviceBatchTemplate implements MessageBatchTemplate {
  private static final Logger LOGGER = LoggerFactory.getLogger(BacsAdviceBatchTemplate.class);

  private static final int TARGET_BACS_MESSAGE_INDEX = 0;
  /**
   * Logical-terminal keys that select the ISNOSN rows holding the advice sequence counter and the
   * envelope counter.
   */
  private static final String BACS_ADVICE_SEQUENCE_NUMBER = "BACSADVICESSEQUENCENUMBER";
  private static final String BACS_ADVICE_ENVELOPE_NUMBER = "BACSADVICESENVELOPENUMBER";
  /**
   * Largest eight-digit value; every counter and header number wraps once it passes this.
   */
  private static final long MAX_SEQUENCE_NUMBER = 99999999;

  @Autowired
  private TransformationMappingServiceFactory transformationMappingServiceFactoryImpl;

  @Autowired
  private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;

  @Override
  public Message execute(final List<Message> transformedMessages) throws MessageException {
    int numberOfMessagesToBulk = transformedMessages.size();
    // Returns the counter value from before this batch's reservation, so the batch owns the
    // numbers after it; getEnvelopeNumber instead returns the value after incrementing.
    long sequenceNumber = getSequenceNumber(numberOfMessagesToBulk);
    long envelopeNumber = getEnvelopeNumber();

    // reset the envelope if the number exceeds 99999999
    if (envelopeNumber > MAX_SEQUENCE_NUMBER) {
      envelopeNumber = 1;
    }

    // Wrap example: with 99999998 stored and three messages, first is 99999999 and last is
    // 100000001 - 99999999 = 2, matching the AOSNs 99999999, 1, 2 that bulkMessageAdvice assigns;
    // with 99999999 stored, first wraps to 1 and last is 3.
    long firstSequenceNumber = sequenceNumber + 1;
    // set the sequenceNumber + numberOfMessagesToBulk by default
    long lastSequenceNumber = sequenceNumber + numberOfMessagesToBulk;

    // reset the sequence (per advice) if the number exceeds 99999999
    if (firstSequenceNumber > MAX_SEQUENCE_NUMBER) {
      firstSequenceNumber = 1;
    }

    if (lastSequenceNumber > MAX_SEQUENCE_NUMBER) {
      lastSequenceNumber -= MAX_SEQUENCE_NUMBER;
    }

    Message batchedMessage = bulkMessageAdvice(transformedMessages, sequenceNumber);
    BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter =
        (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl
            .getBacsDocumentAdapter((XmlMessage) batchedMessage);
    MessagingHeaderDocument.MessagingHeader messagingHeader = bacsAdvicesDocumentAdapter.getMessagingHeader();
    messagingHeader.setEnvelopeSequenceNumber(sequenceFormat(envelopeNumber));
    messagingHeader.setSubjectFirstAosn(sequenceFormat(firstSequenceNumber));
    messagingHeader.setSubjectLastAosn(sequenceFormat(lastSequenceNumber));

    return batchedMessage;
  }

  private Message bulkMessageAdvice(final List<Message> transformedMessages, long sequenceNumber) {
    List<MessagingAdviceDocument.MessagingAdvice[]> msgAdviceArray = new ArrayList<>();

    // The clone of the first message becomes the output; an empty list throws
    // IndexOutOfBoundsException here, after both counters have already been updated.
    Message messageTemplate = transformedMessages.get(TARGET_BACS_MESSAGE_INDEX).cloneMessage();

    for (Message message : transformedMessages) {
      BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter =
          (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl
              .getBacsDocumentAdapter((XmlMessage) message);

      MessagingAdvicesDocument.MessagingAdvices messagingAdvices = bacsAdvicesDocumentAdapter.getMessagingAdvices();
      MessagingAdviceDocument.MessagingAdvice[] messagingAdviceList = messagingAdvices.getMessagingAdviceArray();

      // increment
      sequenceNumber = sequenceNumber + 1;
      // Same wrap as in execute, one step at a time; values stay at or below 99999999, so the int
      // cast below cannot overflow.
      if (sequenceNumber > MAX_SEQUENCE_NUMBER) {
        sequenceNumber = 1;
      }

      // Only the first advice in each message's array receives an AOSN.
      messagingAdviceList[0].setAosn((int) sequenceNumber);
      msgAdviceArray.add(messagingAdviceList);
    }


    BacsAdvicesDocumentAdapter bacsDocumentAdapter = (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl
        .getBacsDocumentAdapter((XmlMessage) messageTemplate);
    MessagingAdvicesDocument.MessagingAdvices messagingAdvices = bacsDocumentAdapter.getMessagingAdvices();

    for (int i = 0; i < msgAdviceArray.size(); i++) {
      // The first message's whole advice array replaces the template's advices; for each later
      // message a slot is appended and only that message's first advice is placed at position i.
      if (i == 0) {
        messagingAdvices.setMessagingAdviceArray(msgAdviceArray.get(0));
      } else {
        messagingAdvices.addNewMessagingAdvice();
        messagingAdvices.setMessagingAdviceArray(i, msgAdviceArray.get(i)[0]);
      }
    }

    return messageTemplate;
  }

  @Transactional(propagation = Propagation.REQUIRES_NEW)
  private long getSequenceNumber(final int numberOfMessagesToBulk) {
    // Reserves numberOfMessagesToBulk numbers by moving the stored OSN forward and repeats the
    // update while it reports zero affected rows; a move past 99999999 wraps by subtraction, so
    // 99999998 + 3 becomes 2.
    QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
    qbe.setLogicalTerminal(BACS_ADVICE_SEQUENCE_NUMBER);
    ISNOSN isnosn = (ISNOSN) ISNOSN.read(qbe);
    long sequenceNumber = isnosn.getOSN();
    long newSequenceNumber = sequenceNumber + numberOfMessagesToBulk;

    if (newSequenceNumber > MAX_SEQUENCE_NUMBER) {
      newSequenceNumber -= MAX_SEQUENCE_NUMBER;
    }

    int affectedRows =
        updateSequenceNumber(isnosn, newSequenceNumber, sequenceNumber, BACS_ADVICE_SEQUENCE_NUMBER);

    while (affectedRows == 0) {
      sequenceNumber = isnosn.getOSN();
      newSequenceNumber = sequenceNumber + numberOfMessagesToBulk;

      if (newSequenceNumber > MAX_SEQUENCE_NUMBER) {
        newSequenceNumber -= MAX_SEQUENCE_NUMBER;
      }

      affectedRows =
          updateSequenceNumber(isnosn, newSequenceNumber, sequenceNumber, BACS_ADVICE_SEQUENCE_NUMBER);
    }

    return sequenceNumber;
  }

  @Transactional(propagation = Propagation.REQUIRES_NEW)
  private long getEnvelopeNumber() {
    // Advances the envelope counter by one with the same retried update, wrapping 99999999 to 1,
    // and returns the new value, so a stored 5 yields 6.
    QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
    qbe.setLogicalTerminal(BACS_ADVICE_ENVELOPE_NUMBER);
    ISNOSN isnosn = (ISNOSN) ISNOSN.read(qbe);
    long envelopeNumber = isnosn.getOSN();
    long newEnvelopeNumber = envelopeNumber + 1;

    // reset the envelope number
    if (newEnvelopeNumber > MAX_SEQUENCE_NUMBER) {
      newEnvelopeNumber = 1;
    }

    int affectedRows =
        updateSequenceNumber(isnosn, newEnvelopeNumber, envelopeNumber, BACS_ADVICE_ENVELOPE_NUMBER);

    while (affectedRows == 0) {
      envelopeNumber = isnosn.getOSN();
      newEnvelopeNumber = envelopeNumber + 1;

      // reset the envelope number
      if (newEnvelopeNumber > MAX_SEQUENCE_NUMBER) {
        newEnvelopeNumber = 1;
      }

      affectedRows = updateSequenceNumber(isnosn, newEnvelopeNumber, envelopeNumber,
          BACS_ADVICE_ENVELOPE_NUMBER);
    }

    return newEnvelopeNumber;
  }


  private int updateSequenceNumber(final ISNOSN isnosn, final long newSequence,
      final long oldSequence, final String logicalTerminal) {
    // Returns the affected row count; both callers treat zero as a failed update and retry.
    return isnosn.updateOSNByLogicalTerminal(newSequence, oldSequence, logicalTerminal);
  }

  /**
   * Format the sequence number as eight digits and convert it back to an int.
   */
  private int sequenceFormat(long number) {
    // For example 42 becomes "00000042" and parses back to 42; inputs here are at most 99999999,
    // so the padded string never exceeds eight digits.
    String formatNumber = String.format("%08d", number);
    return Integer.valueOf(formatNumber);
  }
}
