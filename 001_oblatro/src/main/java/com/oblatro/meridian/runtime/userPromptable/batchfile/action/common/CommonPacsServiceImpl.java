/*
 * Implements the pacs helpers for batch-file actions. Messages are browsed one at a time from the
 * profile's source queue, either from a list of keys or from a comma-separated string that
 * getCanonicalMessages splits first. Each fetched message gets a transaction id derived from its
 * message id on its adapter and is rendered to text through PacsUtil. The profile's message type
 * picks the batch template, and the first message of a list supplies the status type and network.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommonPacsServiceImpl implements CommonPacsService {

  private static final Logger LOGGER = LoggerFactory
      .getLogger(CommonPacsServiceImpl.class);

  @Autowired
  private CommonUnbatchingService commonUnbatchingService;
  
  /**
   * Builds the adapter on which each message's transaction id is set before formatting.
   */
  @Autowired
  private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
  
  /**
   * Works out the status type from a single message.
   */
  @Autowired
  private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

  @Override
  public List<Message> getPacsMessage(
      List<String> batchableMessageSequenceList,
      FileProcessorService processorService, ActionProperties properties)
      throws MeridianException, RemoteException {

    List<Message> pacsMessageList = new ArrayList<Message>();

    // A null or empty list yields an empty list with no browsing; otherwise the result holds one
    // message per key, in key order.
    if (batchableMessageSequenceList != null
        && !batchableMessageSequenceList.isEmpty()) {

      String batchableMessageQueue = properties.getObjServiceProfile()
          .getMessageSourceNode();

      for (String messageIdSequence: batchableMessageSequenceList) {
        Message batchableMessage = processorService.browseMessage(
            batchableMessageQueue, messageIdSequence);
        pacsMessageList.add(batchableMessage);
      }

      return pacsMessageList;
    }

    return pacsMessageList;
  }

  @Override
  public List<String> getPacsMessageAsText(List<Message> pacsMessageList)
      throws MessageException, CommonTransactionalException {

    List<String> pacsMessageAsTextList = new ArrayList<String>();

    if (pacsMessageList != null && !pacsMessageList.isEmpty()) {

      for (Message batchableMessage: pacsMessageList) {
        // Each message is cast to XmlMessage, so any other Message type fails with
        // ClassCastException.
        PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.
            getPacsMessageAdapter((XmlMessage) batchableMessage);
        
        // The id is read as a double and truncated to a long, so 12345.0 becomes the transaction
        // id 12345.
        long messageId = (long)batchableMessage.getDouble(Fields.MESSAGEID.getName());
        pacsMessageAdapter.setTransactionId(Long.toString(messageId));
        // The text is produced only after the transaction id has been set on the adapter.
        String pacsMessageTxt = PacsUtil.getCsmFormat(batchableMessage);
        pacsMessageAsTextList.add(pacsMessageTxt);
      }

      return pacsMessageAsTextList;
    }

    return pacsMessageAsTextList;
  }

  @Override
  public PacsBatchTemplate getPacsBatchTemplate(
      BatchTemplateFactory batchTemplateFactory,
      ServiceProfileMap.ServiceProfile objServiceProfile) throws BatchFileActionException {
    PacsUtil.MeridianPacsType meridianPacsType = null;
    String messageType = objServiceProfile.getMessageType();
    meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
    // A null result from getMerdianPacsType makes this switch throw NullPointerException; each
    // case pairs two message types with one template.
    switch (meridianPacsType) {
      case ISO20022_PAYMENT_01 :
      case ISO20022_MPMPAYMENT :
        return batchTemplateFactory.getPaymentPacsBatchTemplate();

      case ISO20022_DEBIT_01 :
      case ISO20022_MPMDEBIT :
        return batchTemplateFactory.getDirectDebitPacsBatchTemplate();

      case ISO20022_RETURN_01 :
      case ISO20022_RETURN :
        return batchTemplateFactory.getReturnPacsBatchTemplate();

      case ISO20022_STATUS_02 :
      case ISO20022_MPMSTATUS :
        // A RETURN pseudo message type selects the return template, otherwise reject
        String pseudoMessageType = objServiceProfile.getPseudoMessageType();
        // The comparison ignores case, and a blank value goes to the reject template like any
        // other non-RETURN value.
        if (!Text.isBlank(pseudoMessageType)
            && pseudoMessageType.equalsIgnoreCase(StatusType.RETURN.getType())) {
          return batchTemplateFactory.getReturnPacsBatchTemplate();
        }
        return batchTemplateFactory.getRejectPacsBatchTemplate();

      case ISO20022_CANCELLATION_01 :
      case ISO20022_MPMCANCELLATION :
        return batchTemplateFactory.getCancellationPacsBatchTemplate();

      default :
        // Any pacs type without a case stops batching with an exception naming the message type.
        throw new BatchFileActionException(
            "No Batching Template defined for the message type " + messageType);
    }
  }

  @Override
  public StatusType getStatusType(List<Message> pacsMessageList) {
    StatusType statusType = null;

    if (pacsMessageList != null) {
      // Only the first message is inspected, so the list must be non-empty and the result stands
      // for the whole list; a null list returns null.
      Message msg = pacsMessageList.get(0);
      LOGGER.debug("Getting status type msg = " + msg);
      try {
        LOGGER.debug("Getting status type");

        // If identification fails the error is logged and null is returned instead of rethrowing.
        statusType = statusTypeIdentifierServiceImpl.getStatusType(msg);

      } catch (CommonTransactionalException e) {
        LOGGER.debug("Could not get status type exception occured");
        e.printStackTrace();

      }
      LOGGER.debug("setting idgenerator status type " + statusType);
    }
    return statusType;
  }

  @Override
  public String getNetwork(List<Message> pacsMessageList) {
    String network = null;

    if (pacsMessageList != null) {
      // Same first-message rule as getStatusType; a failed read of NETWORK is logged and leaves
      // the result null.
      Message msg = pacsMessageList.get(0);
      LOGGER.debug("Getting network for msg = " + msg);
      try {
        network = msg.getString(Fields.NETWORK.getName());
      } catch (MessageException e) {
        LOGGER.debug("Could not get network, exception occured");
        e.printStackTrace();
      }

      LOGGER.debug("Returning network value " + network);

    }
    return network;
  }

  @Override
  public List<Message> getCanonicalMessages(String batchableMessageIds,
      FileProcessorService processorService, ActionProperties properties)
      throws BatchFileActionException {

    // The string is split on commas with no trimming, so each piece, spaces included, becomes a
    // browse key.
    List<String> batchableMessageIdsList = Arrays.asList(batchableMessageIds
        .split(","));

    List<Message> pacsMessageList;

    try {
      pacsMessageList = getPacsMessage(batchableMessageIdsList,
          processorService, properties);

    } catch (RemoteException | MeridianException e) {
      // Retrieval failures are wrapped with the cause kept, so callers handle only
      // BatchFileActionException.
      throw new BatchFileActionException(
          "Couldn\'t retrieve canonical BACS messages.", e);
    }

    return pacsMessageList;
  }
}
