/*
 * Static checks that classify canonical payment messages using the message's pacs type, its
 * network field, a status type from the Spring-managed StatusTypeIdentifierService, switchable
 * features and stored domain objects. isRejectFeedbackForNonValueMessage chains the reject check,
 * a lookup of the original stored message and a browse of the transmitted-to-CSM node, then
 * reapplies isNonValueMessage to what it finds. isBatchable reads the network's CSM record.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageTransactionId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.apache.log4j.Logger;

/**
 * Helper class for the handling of canonical messages.
 */
public final class CanonicalMessageUtil {
  private static final Logger logger = Logger.getLogger(CanonicalMessageUtil.class);

  // Utility class, not instantiated
  private CanonicalMessageUtil() {
  }

  public static boolean isNonValueMessage(Message canonicalMessage) throws MeridianException {

    // The pacs type chooses the rule. Debits and cancellations are non-value only when delayed
    // posting is on for this message, status messages go by status type, and reversals by
    // comparing CSMNetwork.STEP2 with the Network field; any other type gives false.
    PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(canonicalMessage);

    switch (meridianPacsType) {
    case ISO20022_MPMDEBIT:
    case ISO20022_MPMCANCELLATION:
      return Feature.DELAYED_POSTING.isOn(canonicalMessage);
    case ISO20022_MPMSTATUS:
      return isStatusNonValueMessage(canonicalMessage);
    case ISO20022_MPMREVERSAL:
      String network = canonicalMessage.getString(Fields.NETWORK.getName());
      return CSMNetwork.STEP2.equals(network);
    default:
      return false;
    }
  }

  /**
   * A negative response always gives true. Rejects, refusals and returns depend on comparing
   * CSMNetwork.STEP2 with the network field, and returns also need the original to be a direct
   * debit; other status types give false.
   */
  private static boolean isStatusNonValueMessage(Message message) throws MeridianException {
    String network = message.getString(Fields.NETWORK.getName());
    StatusTypeIdentifierService statusTypeIdentifier =
      AppContextManager.getBean(StatusTypeIdentifierService.class);
    StatusType statusType = statusTypeIdentifier.getStatusType(message);

    switch (statusType) {
    case NEGATIVE_RESPONSE:
      return true;
    case RETURN:
      // Get the original payment or debit to check if it is a direct debit
      Message originalMessage = CommonCSMUtil.getOriginalPaymentOrDebit(message);
      return  CSMNetwork.STEP2.equals(network) && CommonCSMUtil.isDirectDebit(originalMessage);
    case REJECT:
    case REFUSAL:
      return CSMNetwork.STEP2.equals(network);
    default:
      return false;
    }
  }

  static boolean isRejectFeedbackMessage(Message canonicalMessage) throws CommonTransactionalException {
    String messageName = canonicalMessage.getMessageName();
    // A blank name does not rule the message out. Only a non-blank name other than the MPM status
    // type returns false early; everything else goes on to the status-type lookup.
    if(!Text.isBlank(messageName)){
      if(!messageName.equals(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType())){
        return false;
      }
    }

    StatusTypeIdentifierService statusTypeIdentifier = AppContextManager.getBean(StatusTypeIdentifierService.class);
    StatusType statusType = statusTypeIdentifier.getStatusType(canonicalMessage);
    // Only REJECT counts; REFUSAL and NEGATIVE_RESPONSE give false here.
    if(statusType == StatusType.REJECT){
      return true;
    }else{
      return false;
    }
  }

  public static boolean isRejectFeedbackForNonValueMessage(Message message) throws Exception {
    //Determine if it is a reject feedback message
    if (isRejectFeedbackMessage(message)) {
      //Get the original message id
      MessageAdapterFactory pacsMessageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
      // The cast assumes an XmlMessage; any other Message type throws ClassCastException through
      // the broad throws clause.
      PacsMessageAdapter adapter = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
      String ornglMsgId = adapter.getOriginalMessageId();

      //fetch the MessageDomainObject using original message Id
      QBEMessageTransactionId qbe = new QBEMessageTransactionId();
      qbe.setMessageTransactionId(ornglMsgId);
      MessageDomainObject referencedMessage = (MessageDomainObject) MessageDomainObject.read(qbe);
      // The original ID is matched against stored message transaction IDs; with no stored row the
      // result is false.
      if (referencedMessage == null){
        return false;
      }

      //Get the Canonical Message against this original message id
      FlowAgnosticNode nodeHelper = new FlowAgnosticNode();
      // The copy held on the transmitted-to-CSM node, keyed by the stored message ID as a string,
      // is what gets re-checked. If that node does not hold it, the result is false.
      Message canonicalMessage = nodeHelper.browseMessage(Queue.TRANSMITTED_TO_CSM.getNodeName(),
        String.valueOf(referencedMessage.getMessageId()));

      return canonicalMessage != null && isNonValueMessage(canonicalMessage);
    }

    return false;
  }

  /**
   * Checks whether the network of the message supports batching.
   * 
   * @param message the message to check
   * @return boolean
   * @throws TransactionalException
   */
  public static boolean isBatchable(Message message) throws TransactionalException{
    QBECSM qbe = new QBECSM();
    String network = message.getString("Network");
    qbe.setNetworkName(network);
    CSM domainObject = (CSM)CSM.read(qbe);
    if (domainObject == null) {
      // A network with no CSM record throws IncompleteInitialisationException carrying the
      // network, message ID and message type, instead of returning false.
      throw new IncompleteInitialisationException(
          "postWriteExecute: no CSM domain object found for network " + network + "; message ID is "
          + message.getMessageId() + "; type is " + message.getField(Fields.MERIDIANMESSAGETYPE.getName()));
    }
    if (domainObject.isSupportsBatching()) {
      logger.debug("Network " + domainObject.getNetworkName() + " supports batching");
      logger.debug("Leaving message on current node.");
      return true;
    } 
    return false;
  }

  public static boolean isMessageCanonical(Message message) throws MessageException {
    // The answer comes entirely from the isCanonical flag of the message's external name type.
    PacsUtil.MeridianExternalMessageName externalMessageType = 
      PacsUtil.MeridianExternalMessageName.getMeridianPacsType(message); // Identify message type      
    if (externalMessageType.isCanonical()) { // Canonical external message
      return true;
    }
    return false;
  }
}
