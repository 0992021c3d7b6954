package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonServiceImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianExternalMessageName;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.event.Event.EventMessageType;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierServiceImpl;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMChargeableEvents;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMChargeableEvents;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.TimeZoneServiceImpl;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierByNetwork;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public abstract class CommonCSMUtil {

  private static final Logger logger = LoggerFactory.getLogger(CommonCSMUtil.class);

  @Deprecated
  public static boolean isPaymentOrDirectDebit(Message message) throws MessageException {
    MeridianPacsType meridianPacsType = getMeridianPacsType(message);
    return meridianPacsType == MeridianPacsType.ISO20022_MPMPAYMENT
          || meridianPacsType == MeridianPacsType.ISO20022_MPMDEBIT
          || meridianPacsType == MeridianPacsType.SWIFT_GENERIC;
  }

  /**
   * WARNING: This takes a MSG object rather than just string input
   * Merdian Message Type ISO20022_MPMPAYMENT
   */
  public static boolean isPayment(Message message) throws MessageException {
    // A null message is not a payment; a message whose header type is missing or undefined is
    // resolved from its document instead.
    if (message == null) {
      return false;
    }

    // get Meridian Message Type
    String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
    MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(meridianMessageType);
    if (meridianPacsType == null || meridianPacsType == MeridianPacsType.UNDEFINED) {
      PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
          .getPacsMessageAdapter((XmlMessage) message);
      meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
    }
    if (meridianPacsType == MeridianPacsType.ISO20022_MPMPAYMENT) {
      return true;
    }
    return false;
  }

  /**
   * Merdian Message Type ISO20022_MPMCANCELLATION
   */
  public static boolean isCancellation(Message message) throws MessageException {
    if (message != null) {
      // get Meridian Message Type
      String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
      MeridianPacsType meridianPacsType = MeridianPacsType
          .getMerdianPacsType(meridianMessageType);
      if (meridianPacsType == null || meridianPacsType == MeridianPacsType.UNDEFINED) {
        PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
            .getPacsMessageAdapter((XmlMessage) message);
        meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
      }
      if (meridianPacsType == MeridianPacsType.ISO20022_MPMCANCELLATION) {
        return true;
      }
    }
    return false;
  }

  /**
   * Merdian Message Type ISO20022_MPMREVERSAL
   */
  public static boolean isReversal(Message message) throws MessageException {
    if (message != null) {
      // get Meridian Message Type
      String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

      MeridianPacsType meridianPacsType = MeridianPacsType
          .getMerdianPacsType(meridianMessageType);
      if (meridianPacsType == null || meridianPacsType == MeridianPacsType.UNDEFINED) {
        PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
            .getPacsMessageAdapter((XmlMessage) message);
        meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
      }
      if (meridianPacsType == MeridianPacsType.ISO20022_MPMREVERSAL) {
        return true;
      }
    }
    return false;
  }

  /**
   * Merdian Direct Debit type and network type is FED
   */
  public static boolean isFEDDirectDebit(Message message) throws MessageException {
    return isDirectDebit(message)
        && CSMNetwork.FED.equals(message.getString(Fields.NETWORK.getName()));
  }

  /**
   * Direction is Incoming and a Direct Debit type
   */
  public static boolean isIncomingDirectDebit(Message message) throws MessageException {
    return isIncoming(message) && isDirectDebit(message);
  }

  /**
   * Message Direction is Incoming
   */
  public static boolean isIncoming(Message message) throws MessageException {

    // A null direction throws NullPointerException; surrounding whitespace and case are ignored.
    final String direction = message.getString(Fields.DIRECTION.getName());
    return direction.trim().equalsIgnoreCase(Direction.INCOMING.getDirection());
  }

  /**
   * MERIDIAN_MESSAGE_TYPE == ISO20022_MPMDEBIT
   */
  public static boolean isDirectDebit(Message message) throws MessageException {
    if (message == null) {
      return false;
    }
    String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

    MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(meridianMessageType);
    if (meridianPacsType == null || meridianPacsType == MeridianPacsType.UNDEFINED) {
      PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
          .getPacsMessageAdapter((XmlMessage) message);
      meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
    }
    return meridianPacsType == MeridianPacsType.ISO20022_MPMDEBIT;
  }

  /**
   * MERIDIAN_MESSAGE_TYPE == SWIFT_GENERIC
   */
  public static boolean isSWIFTGeneric(Message message) throws MessageException {
    if (message == null) {
      return false;
    }
    String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
    MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(meridianMessageType);
    if (meridianPacsType == null || meridianPacsType == MeridianPacsType.UNDEFINED) {
      PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
          .getPacsMessageAdapter((XmlMessage) message);
      meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
    }
    return meridianPacsType == MeridianPacsType.SWIFT_GENERIC;
  }

  /**
   * Returns the original payment or debit of the source message.
   * If the source message is not a payment or debit, the related message
   * is looked up by its original transaction id with the given
   * MessageExtractor (or the default one when none is given).
   */
  public static Message getOriginalPaymentOrDebit(final Message sourceMessage,
      final Object... args) throws CommonTransactionalException {

    try {

      final boolean isPaymentOrDebit = isPaymentOrDirectDebit(sourceMessage);
      if (isPaymentOrDebit) {
        // if it is already a payment then simply
        // return this payment
        return sourceMessage;
      }

      // The message is not a payment so let's
      // find the related payment from the 
      // OriginalTransactionID field
      String originalTxId = getOriginalTxId(sourceMessage);

      // Trimming guards against padded header values; a null id is passed on to the lookup
      // unchanged.
      if (originalTxId != null) {
        originalTxId = originalTxId.trim();
      }

      // get the original message
      final MessageExtractor messageExtractor;

      // With no extra arguments the extractor comes from the application context; otherwise only
      // args[0] is used and must be a MessageExtractor, or the cast throws and is rethrown as
      // CommonTransactionalException.
      if (args.length == 0) {
        messageExtractor = AppContextManager
            .getBean(DefaultMessageExtractor.class);
      } else {
        messageExtractor = (MessageExtractor) args[0];
      }
      final Message original = messageExtractor
          .getMessageByTransactionId(originalTxId);

      // If there is no original message
      // there is no point in carrying on the test process
      if (original == null) {
        logger.debug(
            "Unable to retrieve message with transaction id " + originalTxId);
        return null;
      }

      // Recursion continues until a payment or debit is found or a lookup fails; a chain of
      // messages whose original ids point at each other would recurse without end.
      return getOriginalPaymentOrDebit(original);
    } catch (final Exception e) {
      String errorMessage = "Exception occured while trying to get the original "
          + "payment with the transaction id "
          + sourceMessage.getMessageId();

      logger.error(errorMessage, e);
      throw new CommonTransactionalException(errorMessage, e);
    }
  }

  /**
   * It returns the original payment or debit
   * from within a source message that is a status)
   * If the source message is a payment or debit
   * then the process simply returns the source message.
   * If the message is a status the process tries to find
   * the original payment or debit.
   * 
   * @param sourceMessage
   * @return Message
   * @throws CommonTransactionalException
   */
  public static Message getOriginalPaymentOrDebit(final Message sourceMessage)
      throws CommonTransactionalException {

    try {

      final boolean isPaymentOrDebit = isPaymentOrDirectDebit(sourceMessage);
      if (isPaymentOrDebit) {
        // if it is already a payment then simply
        // return this payment
        return sourceMessage;
      }

      // The message is not a payment so let's
      // find the related payment from the 
      // OriginalTransactionID field
      String originalTxId = getOriginalTxId(sourceMessage);

      if (originalTxId != null) {
        originalTxId = originalTxId.trim();
      }

      // get the original message
      final MessageDA messageDA = getMessageDA();

      final Message original = messageDA
          .getByTransactionID(originalTxId);

      // If there is no original message
      // there is no point in carrying on the test process
      if (original == null) {
        logger.debug(
            "Unable to retrieve message with transaction id " + originalTxId);
        return null;
      }

      // Same recursion as the varargs overload, but always through MessageDA; note that the
      // varargs overload recurses into this one, so a supplied extractor is only used for the
      // first hop.
      return getOriginalPaymentOrDebit(original);
    } catch (final Exception e) {
      String errorMessage = "Exception occured while trying to get the original "
          + "payment with the transaction id "
          + sourceMessage.getMessageId();
      logger.error(errorMessage, e);
      throw new CommonTransactionalException(errorMessage, e);
    }
  }

  /**
   * Get cancellation message of the paymentMessage instance
   * @param paymentMessage
   * @return Message cancellation
   * @throws CommonTransactionalException
   */
  public static Message getCancellationMessage(final Message paymentMessage)
      throws CommonTransactionalException {

    long messageId = paymentMessage.getMessageId();
    try {

      String cancellationTxId =
          paymentMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
          
      Message cancellation = 
          getMessageDA().getByTransactionID(cancellationTxId);

      // A missing cancellation raises an exception that the catch below logs and wraps a second
      // time, so the caller sees the not-found error as the cause.
      if (cancellation == null) {
        throw new CommonTransactionalException("Unable to find cancellation transaction with id "
            + cancellationTxId + " for the messageId " + messageId);
      }

      return cancellation;
    } catch (final Exception e) {
      String errorMessage = "Exception occurred while trying to get the cancellation with the "
          + "transaction id " + messageId;

      logger.error(errorMessage, e);
      throw new CommonTransactionalException(errorMessage, e);
    }
  }

  /**
   * return the original transaction id 
   * @param sourceMessage
   * @return The original transaction id
   */
  public static String getOriginalTxId(final Message sourceMessage)
      throws MessageException {
    String originalTxId = sourceMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());
    if (Text.isBlank(originalTxId)) {
      PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
          .getPacsMessageAdapter((XmlMessage) sourceMessage);
      originalTxId = pacsMessageAdapter.getOriginalTransactionId();
    }
    return originalTxId;
  }

  public static Message getOriginalMessageByMessageId(long msgID)
          throws CommonTransactionalException {
    final MessageDA messageDA = getMessageDA();
    Message msg = messageDA.getByMessageID(msgID);
    if(msg != null){
      return msg;
    }
    return null;
  }
  /**
   * return the original message
   * @param sourceMessage
   * @return
   * @throws CommonTransactionalException
   */
  public static Message getOriginalMessage(final Message sourceMessage)
      throws CommonTransactionalException {
      long messageId = 0;

      try {

      messageId = sourceMessage.getMessageId();
      String originalTxId = getOriginalTxId(sourceMessage);

      if (originalTxId != null) {
        originalTxId = originalTxId.trim();
      }

      // get the original message
      final MessageDA messageDA = getMessageDA();      

      final Message original = messageDA.getByTransactionID(originalTxId);

      if (original != null) {
        return original;
      }
      // If there is no original message,
      // there is no point in carrying on the test process
      logger.debug("Unable to retrieve message with transaction id " + originalTxId);
      return null;
    } catch (final Exception e) {
      String errorMessage = "Exception occured while trying to get the original "
          + "payment with the transaction id "
          + messageId;

      logger.error(errorMessage, e);
      throw new CommonTransactionalException(errorMessage, e);
    }
  }

  /**
   * Child payment(s) or debit(s) will be returned within a source message that is a status
   * One status can include more than one original payment or debit (theoretically)
   * 
   * The child payments can be retrieved either by subtransaction id or message id.
   * Bulk flag mentioned as parameter for obtaining the relevant messages
   * 
   * @param sourceMessage
   * @param isBulk
   * @return - List<Message> : one or many child payments or debits
   */
  public static List<Message> getOriginalPaymentOrDebitList(final Message sourceMessage, final boolean isBulk)
      throws CommonTransactionalException {
    String originalTxId = "";
    List<Message> originalMessageList = new LinkedList<Message>();

    try {
      originalTxId = sourceMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());
      final boolean isPaymentOrDebit = isPaymentOrDirectDebit(sourceMessage);
      if (isPaymentOrDebit) {
        // if it is already a payment then simply
        // return this payment
        originalMessageList.add(sourceMessage);
        return originalMessageList;
      }

      // The message is not a payment so let's
      // retrieve if any child payment(s) or debit(s) referenced in a status message
      List<MessageDomainObject> messageList = getMessageList(sourceMessage, isBulk);

      if (messageList != null) {
        logger.debug(Codec.structuredListToString("Messages retrieved", messageList));
        Iterator<MessageDomainObject> messageIterator = messageList.iterator();

        while (messageIterator.hasNext()) {
           Message original = browseMessageFromDomainObject(messageIterator);

           if (original != null) {
             Message originalPaymentOrDebit = getOriginalPaymentOrDebit(original);
             
             if (originalPaymentOrDebit != null){
                originalMessageList.add(originalPaymentOrDebit);
             }
           }
        }
      }
      return originalMessageList;

    } catch (final Exception e) {
      String errorMessage = "Exception occured while trying to get the original "
          + "payment with the transaction id "
          + originalTxId;

      logger.error(errorMessage, e);
      throw new CommonTransactionalException(errorMessage, e);
    }
  }

  /**
   * Returns the feedback messages of the source message's transaction
   * found in the given queues.
   */
  public static List<Message> getFeedbackList(final Message sourceMessage, 
      Collection<String> queueNames) throws MessageException{
    String txId = sourceMessage.getString(Fields.TRANSACTIONID.getName());
    final MessageDA messageDA = getMessageDA();
    return messageDA.getFeedbackMessages(txId, queueNames);
  }

  public static MeridianPacsType getOriginalMessagesPacsType(
      final Message sourceMessage)
      throws MessageException, CommonTransactionalException {
    PacsMessageAdapter pacsMessage = getMessageAdapterFactory()
        .getPacsMessageAdapter((XmlMessage)sourceMessage);

    MeridianPacsType meridianPacsType = null;
    // Zero transactions marks a bulk status and the originals are found by batch message id; more
    // than one uses the per-transaction ids; exactly one uses the single original transaction id.
    if(pacsMessage.getTotalNumberOfTransactions() == 0){
      meridianPacsType = getOriginalPacsMessageTypeFromList(sourceMessage, true);
    }
    else if(pacsMessage.getTotalNumberOfTransactions() > 1){
       meridianPacsType = getOriginalPacsMessageTypeFromList(sourceMessage, false); 
    }
    else{
      meridianPacsType = getOriginalPacsMessageType(sourceMessage); 
    }
    return meridianPacsType;

  }

  public static MeridianPacsType getOriginalPacsMessageTypeFromList(
      final Message sourceMessage, boolean isBulk)
          throws CommonTransactionalException {

    MeridianPacsType meridianPacsType = null;
    try {

      List<MessageDomainObject> messageList = getMessageList(sourceMessage, isBulk);

      if (messageList != null) {
        logger.debug(Codec.structuredListToString("Messages retrieved", messageList));
        Iterator<MessageDomainObject> messageIterator = messageList.iterator();
        // Search only the very first original transaction
        while (messageIterator.hasNext() && meridianPacsType == null) {

          Message original = browseMessageFromDomainObject(messageIterator);

          if (original != null) {
            meridianPacsType = MeridianPacsType.getMerdianPacsType(
                original.getMessageName());
          }
        }
      }
      return meridianPacsType;

    } catch (final Exception e) {
      String errorMessage = "Exception occured while trying to get the original message";

      logger.error(errorMessage, e);
      throw new CommonTransactionalException(errorMessage, e);
    }
  }


  public static MeridianPacsType getOriginalPacsMessageType(
      final Message sourceMessage)
          throws CommonTransactionalException {

    MeridianPacsType meridianPacsType = null;
    try {
      String originalTxId = sourceMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());
      
      //get the original Message
      final MessageDA messageDA = getMessageDA();
      final Message original = messageDA.getByTransactionID(originalTxId);
      if (original != null) {
        meridianPacsType = MeridianPacsType.getMerdianPacsType(
            original.getMessageName());
      }

      return meridianPacsType;

    } catch (final Exception e) {
      String errorMessage = "Exception occured while trying to get the original message";

      logger.error(errorMessage, e);
      throw new CommonTransactionalException(errorMessage, e);
    }
  }

  /*
   * Bulk param decides whether to create the list using message ids or tx ids. 
   * */
  public static List<MessageDomainObject> getMessageList(final Message sourceMessage, boolean isBulk)
      throws TransactionalException {
	  
	// Bulk resolves every message of the original batch; non-bulk narrows that same batch to the
	// transaction ids named in the status.
	if (isBulk) {  
      return getOriginalMessagesByMessageId(sourceMessage);
	}
    
    return getOriginalMessagesByTxIds(sourceMessage);
  }

  /*
   * Loads the full message for the next domain object of the iterator.
   * */
  public static Message browseMessageFromDomainObject(Iterator<MessageDomainObject> messageIterator)
  {
    // Advances the caller's iterator by one; callers must check hasNext first. Returns null when
    // the message id no longer loads.
    MessageDomainObject result = (MessageDomainObject) messageIterator.next();
    long messageId = result.getMessageId();
    MessageDA messageDA = getMessageDA();
    logger.debug("Returning message with messageId " + messageId);

    return messageDA.getByMessageID(messageId);
  }

  /**
   * 
   * @return MessageDA
   */
  public static MessageDA getMessageDA() {
    return AppContextManager.getBean(MessageDA.class);
  }
  
  public static PacsMessageAdapterFactoryImpl getMessageAdapterFactory() {
    return AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
  }

  /**
   * get the messages having the same original message id
   * @param batchID
   * @return the documents having the original message id
   * @throws TransactionalException
   */
  @SuppressWarnings("unchecked")
  public static List<MessageDomainObject> getOriginalMessagesByBatchId(
      final String batchID) throws TransactionalException {

    logger.debug("Getting original messages based on an original message"
        + " Id of " + batchID);
    final QBEBatchMessageId qbe = new QBEBatchMessageId();
    qbe.setBatchMessageId(batchID);
    final List<MessageDomainObject> messageList = (List<MessageDomainObject>) MessageDomainObject
        .find(qbe);
    return messageList;
  }
  /**
   * get the messages having the same original message id
   * note that this is likely to be more than just the original message
   * @param message
   * @return the documents having the original message id
   * @throws TransactionalException
   */
  public static List<MessageDomainObject> getOriginalMessagesByMessageId(
      final Message message) throws TransactionalException {

    // Get first found OrignalTransactionId field
    String originalMsgId = message.getString(Fields.ORIGINALTRANSACTIONID
        .getName());

    // A blank header falls back to the document's original message id; note this path uses the
    // static factory call rather than the context bean.
    if (Text.isBlank(originalMsgId)) {
      // try to get from 'live' doc
      logger.debug("Meridian Header ORIGINALTRANSACTIONID not found, searching document...");
      PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
          .getPacsMessageAdapter((XmlMessage) message);
      originalMsgId = pacsMessageAdapter.getOriginalMessageId();
    }

    logger.debug("Getting original messages based on an original message"
        + " Id of " + originalMsgId);

    return getOriginalMessagesByBatchId(originalMsgId);
  }
  /**
   * get the messages based on the affected transactions in a status message
   * @param message
   * @return
   * @throws TransactionalException
   */
  public static List<MessageDomainObject> getOriginalMessagesByTxIds(final Message message)
      throws TransactionalException {

    PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
        .getPacsMessageAdapter((XmlMessage) message);

    final String affectedTxIds[] = pacsMessageAdapter.getOriginalTransactionIds();
    // A set removes duplicate ids, so each batch member is kept at most once however often the
    // status names it.
    Collection<String> affectedTransactions = new HashSet<String>();
    logger.debug("There are " + affectedTxIds.length + " transactions");

    for (int i = 0; i < affectedTxIds.length; i++) {
      logger.debug("adding affected transaction id " + affectedTxIds[i]);
      affectedTransactions.add(affectedTxIds[i]);
    }
    logger.debug("Affected Transactions: " + affectedTransactions);

    // Candidates come from the whole original batch, then only those whose transaction id appears
    // in the status are kept, in batch order.
    final List<MessageDomainObject> messageList = getOriginalMessagesByMessageId(message);

    final Iterator<MessageDomainObject> messageIterator = messageList.iterator();
    final List<MessageDomainObject> affectedMessageList = new ArrayList<MessageDomainObject>();

    while (messageIterator.hasNext()) {
      final MessageDomainObject result = (MessageDomainObject) messageIterator
          .next();
      final String txId = result.getTransactionId();

      // only return this as an affected message if it is explicitly part of
      // the document
      if (affectedTransactions.contains(txId)) {
        logger.debug("transaction " + txId + " 'included'");
        affectedMessageList.add(result);
      } else {
        logger.debug("transaction " + txId + " 'not included'");
      }
    }

    return affectedMessageList;
  }
  /**
   * is Bulk Status
   * @param msg
   * @return
   * @throws MessageException
   */
  public static boolean isBulk(final Message msg)
      throws MessageException {

    PacsMessageAdapter pacsMessage = getMessageAdapterFactory()
        .getPacsMessageAdapter((XmlMessage)msg);

    // A status carrying no transaction count is treated as bulk.
    return (pacsMessage.getTotalNumberOfTransactions() == 0);
  }
  
  /**
   * hasMultipleTransactions
   * @param msg
   * @return
   * @throws MessageException
   */
  public static boolean hasMultipleTransactions(final Message msg)
      throws MessageException {

    PacsMessageAdapter pacsMessage = getMessageAdapterFactory()
        .getPacsMessageAdapter((XmlMessage)msg);

    return (pacsMessage.getTotalNumberOfTransactions() > 1);
  }

  /**
   * This checks DELAYED_POSTING switchable feature.
   *  @param message
   *  @return true if switchable feature is on
   */
  public static boolean isDelayedPostingEnabled(final Message message) throws MeridianException {
      SwitchIdentifierByNetwork switchIdentifierByNetwork = AppContextManager
              .getBean(SwitchIdentifierByNetwork.class);
      return switchIdentifierByNetwork.isOn(Feature.DELAYED_POSTING, message);
  }

  public static boolean isDelayedPostingEnabled(String hostId, long customerId, String network) throws MeridianException {
      // With the feature on, a blank optional parameter enables it for every network; otherwise it
      // is a CSV list of networks matched case-insensitively, e.g. "FED,SEPA" enables "fed". A
      // list that fails to parse disables the feature rather than failing the caller.
      if (Feature.DELAYED_POSTING.isOn(hostId, customerId)) {
          String optionalParameter1 = Feature.DELAYED_POSTING.optionalParameter1(hostId, customerId);
          if (Text.isBlank(optionalParameter1)) {
              return true;
          }

          try {
              List<String> csmList = Text.parseCsv(optionalParameter1);
              for (String csm : csmList) {
                  if(csm.equalsIgnoreCase(network)){
                      return true;
                  }
              }
              return false;
          } catch (ParseException e) {
              String errorMsg = "Exception occured while trying to parse the optional parameter "
                      + optionalParameter1 + " for the switchable feature " + Feature.DELAYED_POSTING.getCode();
              logger.error(errorMsg, e);
              return false;
          }

      }

      return false;
  }
  /**
   * Get CustomerID; if the customer ID is set to zero,
   * default the customer id to 1
   * @param msg
   * @return customerId
   */
  public static long getCustomerId(final Message msg) throws MessageException {
    // The customer id is stored as a double and truncated toward zero by the cast, so 3.9 becomes
    // 3; both 0 and any value in (-1, 1) are mapped to 1.
    long customerId = (long) msg.getDouble(Fields.CUSTOMERID.getName());
    if (customerId == 0) {
      customerId = 1;
    }
    return customerId;
  }
  /**
   * Set User Defined Field. This method will get the UDF from the source msg and
   * set the content to the target msg based on the provided fieldName.
   * @param udf Name
   * @param source message
   * @param target message
   */
  public static void setUserDefinedField(final String fieldName, final Message sourceMsg,
      final Message targetMsg) throws MessageException {

    if (Text.isBlank(fieldName) || sourceMsg == null || targetMsg == null) {
      return;
    }

    // Both messages must be XML, since the adapter factory only accepts XmlMessage; anything else
    // is silently ignored.
    if (!(sourceMsg instanceof XmlMessage) || !(targetMsg instanceof XmlMessage) ) {
      return;
    }

    PacsMessageAdapterFactoryImpl pacsMessageAdapterFactoryImpl = getMessageAdapterFactory();

    PacsMessageAdapter sourceMessageAdapter = pacsMessageAdapterFactoryImpl
        .getPacsMessageAdapter((XmlMessage) sourceMsg);

    PacsMessageAdapter targetMessageAdapter = pacsMessageAdapterFactoryImpl
        .getPacsMessageAdapter((XmlMessage) targetMsg);
    //UDF is only available for status messages.
    if (sourceMessageAdapter instanceof MPMStatusPacsMessageAdapter) {
      MPMStatusPacsMessageAdapter statusMessageAdapter =
          (MPMStatusPacsMessageAdapter)sourceMessageAdapter;
      final String fieldValue = statusMessageAdapter.getUserDefinedFields(fieldName);
      if (!Text.isBlank(fieldValue)) {
        // Blank values are not copied, so an existing value on the target is never cleared by this
        // call.
        targetMessageAdapter.setUserDefinedFields(fieldName, fieldValue);
      }
    }
  }
  /**
   * Check whether the message is feedback or not.
   * Answer, status are the feedback.
   * @param message
   * @return
   */
  public static boolean isFeedbackMessage(Message message) throws MessageException {
    String externalMsgType = 
        message.getString(Fields.EXTERNALMESSAGETYPE.getName());
    
    if(Text.isBlank(externalMsgType)){
      return false;
    }
    
    // Only status, positive answer, return and reject are feedback; comparison is case-sensitive
    // here, unlike the canonical type lookup.
    if (!externalMsgType.equals(MeridianExternalMessageName.MPMSTATUS.getType())
        && !externalMsgType.equals(MeridianExternalMessageName.POSITIVEANSWER.getType())
        && !externalMsgType.equals(EventMessageType.RETURN.getMessageType())
        && !externalMsgType.equals(EventMessageType.REJECT.getMessageType())){
      return false;
    }
    return true;
  }

  /**
   * Check whether the message is reject 
   */

  public static boolean isRejectMessage(Message message) throws MessageException, CommonTransactionalException {
    String externalMsgType =
            message.getString(Fields.EXTERNALMESSAGETYPE.getName());

    if(Text.isBlank(externalMsgType)){
      return false;
    }
    if (externalMsgType.equals(EventMessageType.REJECT.getMessageType())) {
      return true;
    }
    if (externalMsgType.equals("MPMStatus")) {
      StatusTypeIdentifierService statusTypeIdentifierServiceImpl = AppContextManager.getBean(StatusTypeIdentifierServiceImpl.class);
      StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
      // An MPM status counts as a reject when its identified type is reject or refusal; other
      // external types such as return are not rejects.
      if (statusType.equals(StatusType.REJECT) || statusType.equals(StatusType.REFUSAL)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Is the given event is chargeable for that csm
   * 
   * @param eventCode
   * @param csm
   * 
   * @return true Event is chargeable, otherwise false
   */
  public static boolean isEventChargeable(final String eventCode, final String csm) {
    
    QBECSMChargeableEvents qbe = new QBECSMChargeableEvents();
    qbe.setCsmName(csm);
    qbe.setEventCode(eventCode);
    
    CSMChargeableEvents event = CSMChargeableEvents.read(qbe);
    
    if(event != null){
      return true;
    }
    else{
      return false;
    }
  }
  
  /**
   * Get the canonical message type
   *
   * @param meridianPacsType
   * @return CanonicalMessageType
   */
  public static CanonicalMessageType getCanonicalMessageType(final MeridianPacsType meridianPacsType) {
    if (meridianPacsType == null) {
      return null;
    }
    CanonicalMessageType canonicalType;
    switch (meridianPacsType) {
      case ISO20022_MPMPAYMENT:
        canonicalType = CanonicalMessageType.MPMPAYMENT;        
        break;

      case ISO20022_MPMDEBIT:
        canonicalType = CanonicalMessageType.MPMDEBIT;        
        break;
        
      case ISO20022_MPMCANCELLATION:
        canonicalType = CanonicalMessageType.MPMCANCELLATION;        
        break;
        
      case ISO20022_MPMREVERSAL:
        canonicalType = CanonicalMessageType.MPMREVERSAL;        
        break;
        
      case ISO20022_MPMRESOLUTION:
        canonicalType = CanonicalMessageType.MPMRESOLUTION;        
        break;
        
      // Any other pacs type, including undefined, maps to status rather than null; only a null
      // input returns null.
      default:
        canonicalType = CanonicalMessageType.MPMSTATUS;        
        break;
    }
    return canonicalType;        
  }

  public static CanonicalMessageType getCanonicalMessageType(final Message message)  {
    String externalMessageType = null;
    try {
      externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
    } catch (final Exception e) {
      logger.error("Exception occured while trying get the meridianMessageType for the message "
          + "object", e);
    }
    return getCanonicalMessageType(externalMessageType);
  }

  public static CanonicalMessageType getCanonicalMessageType(final String externalMessageType) {
    if (Text.isBlank(externalMessageType)) {
      return null;
    }
    CanonicalMessageType canonicalType = null;

    // Matching is case-insensitive and checked in this order; a non-blank unmatched value gives
    // UNKNOWN, while blank gives null.
    if (externalMessageType.equalsIgnoreCase(CanonicalMessageType.MPMPAYMENT.getType())) {
      canonicalType = CanonicalMessageType.MPMPAYMENT;
    } else if (externalMessageType.equalsIgnoreCase(CanonicalMessageType.MPMDEBIT.getType())) {
      canonicalType = CanonicalMessageType.MPMDEBIT;
    } else if (externalMessageType.equalsIgnoreCase(CanonicalMessageType.MPMCANCELLATION.getType())) {
      canonicalType = CanonicalMessageType.MPMCANCELLATION;
    } else if( externalMessageType.equalsIgnoreCase(CanonicalMessageType.MPMREVERSAL.getType())) {
      canonicalType = CanonicalMessageType.MPMREVERSAL;
    }
    else if( externalMessageType.equalsIgnoreCase(CanonicalMessageType.MPMRESOLUTION.getType())) {
      canonicalType = CanonicalMessageType.MPMRESOLUTION;
    }
    else if( externalMessageType.equalsIgnoreCase(CanonicalMessageType.REJECT.getType())) {
      canonicalType = CanonicalMessageType.REJECT;
    }
    else if( externalMessageType.equalsIgnoreCase(CanonicalMessageType.RETURN.getType())) {
      canonicalType = CanonicalMessageType.RETURN;
    }
    else if( externalMessageType.equalsIgnoreCase(CanonicalMessageType.POSITIVEANSWER.getType())) {
      canonicalType = CanonicalMessageType.POSITIVEANSWER;
    }
    else if( externalMessageType.equalsIgnoreCase(CanonicalMessageType.MPMSTATUS.getType())) {
      canonicalType = CanonicalMessageType.MPMSTATUS;
    }
    else if( externalMessageType.equalsIgnoreCase(CanonicalMessageType.RESPONSE.getType())) {
      canonicalType = CanonicalMessageType.RESPONSE;
    } else {
      canonicalType = CanonicalMessageType.UNKNOWN;
    }

    return canonicalType;
  }

  public static MeridianPacsType getMeridianMessageType(CanonicalMessageType canonicalMessageType) {
    if (canonicalMessageType == null) {
      return null;
    }

    MeridianPacsType meridianPacsType;

    switch (canonicalMessageType) {
      case MPMPAYMENT:
        meridianPacsType = MeridianPacsType.ISO20022_MPMPAYMENT;
        break;

      case MPMDEBIT:
        meridianPacsType = MeridianPacsType.ISO20022_MPMDEBIT;
        break;

      case MPMCANCELLATION:
        meridianPacsType = MeridianPacsType.ISO20022_MPMCANCELLATION;
        break;

      case MPMRESOLUTION:
        meridianPacsType = MeridianPacsType.ISO20022_MPMRESOLUTION;
        break;

      case MPMREVERSAL:
        meridianPacsType = MeridianPacsType.ISO20022_MPMREVERSAL;
        break;

      // All feedback-like canonical types collapse to the single status pacs type, so this mapping
      // is not the inverse of the string lookup above.
      case MPMSTATUS:
      case REJECT:
      case RETURN:
      case POSITIVEANSWER:
      case RESPONSE:
        meridianPacsType = MeridianPacsType.ISO20022_MPMSTATUS;
        break;

      // UNKNOWN and any type not listed map to null.
      default:
        meridianPacsType = null;
        break;
    }
    return meridianPacsType;
  }

  /**
   * get the calendar for today's date in the message's time zone
   * @param msg
   * @return
   * @throws MessageException
   */
  public static Calendar getTodayDate(final Message msg) throws MessageException {
    TimeZoneService timeZoneServiceImpl = AppContextManager.getBean(TimeZoneServiceImpl.class);
    String timeZone = timeZoneServiceImpl.getTimeZone(msg);
    Calendar todayDateCalendar = timeZoneServiceImpl.getDateInTimeZone(new Date(), timeZone);
    return todayDateCalendar;
  }

  /**
   * Return a map of custom field label key and value
   *
   * @param adapter
   * @return Map<String, String>
   */
  public static Map<String, String> getUserDefinedFieldsDefinitionMap(PacsMessageAdapter adapter) {
    Map<String,String> userDefMap = new HashMap<String, String>();
    UserDefinedFieldContent userDef = adapter.getUserDefinedFieldContent();
    if(userDef != null){
      // The adapter's map replaces the empty default, so callers get an empty map rather than null
      // when no content is present.
      userDefMap = userDef.getUserDefinedFieldDefinitionMap();
    }
    return userDefMap;
  }

  public static void resetCancellationMessage(final Message cancellationMsg)
      throws CommonTransactionalException, MessageException {
    try {
      // Clears the cancel marker and return id before the message is put back on the flow, so it
      // is handled as a fresh cancellation.
      cancellationMsg.getField(Fields.CANCEL.getName()).setToNull();
      cancellationMsg.getField(Fields.SEPARETURNMSGID.getName()).setToNull();

      FlowAgnosticNode agnosticNode = AppContextManager
          .getBean(FlowAgnosticNode.class);
      agnosticNode.putMessage(cancellationMsg);
    } catch (Exception ex) {
      final String errorMessage = "An exception has occurred. Trouble getting CSMFlow.";
      logger.error(errorMessage, ex);
      throw new CommonTransactionalException(errorMessage, ex);
    }
  }

  /**
   * get and return the duplicate message code.
   * 
   * @param message
   * @return String
   */
  public static String getMessageDuplicationCode(final Message message)
      throws MessageException, CommonTransactionalException {

    final int MESSAGE_DUPLICATION_CODE_INDEX = 3;
    final PacsMessageAdapter adapter = getMessageAdapterFactory().getPacsMessageAdapter((XmlMessage) message);
    MeridianPacsType meridianPacsType = MeridianPacsType.getMeridianPacsType(message);

    String udfName;
    // Switching on an enum throws NullPointerException if getMeridianPacsType returns null, so the
    // message must resolve to a known type.
    switch (meridianPacsType) {
      case ISO20022_MPMSTATUS:
          StatusTypeIdentifierService statusTypeIdentifierServiceImpl = AppContextManager.getBean(StatusTypeIdentifierServiceImpl.class);
          StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
          // An accepted status carries the duplication code in its own user defined field and
          // returns it whole; every other status, and every other message type, falls through to
          // the disposition lookup below.
          if (statusType.equals(StatusType.ACCEPT)) {
            return adapter.getUserDefinedFields(FedFields.FTFR12_MSGDUPLICATIONCODE.getName());
          }
          udfName = FtmSubMessages.MESSAGEDISPOSITION.getName();
          break;
      default:
          udfName = FtmSubMessages.MESSAGEDISPOSITION.getName();
          break;
    }
    final String messageDisposition = adapter.getUserDefinedFields(udfName);
    if (Text.isBlank(messageDisposition)) {
      return null;
    }
    // Takes the fourth character (index 3) of the disposition string; a non-blank value shorter
    // than four characters throws StringIndexOutOfBoundsException, while a blank value returns
    // null before this point.
    return String.valueOf(messageDisposition.charAt(MESSAGE_DUPLICATION_CODE_INDEX));

  }

  /**
   * get external reference key
   * @param message
   * @param referenceType
   * @return ExternalReferenceKeys external reference key object associated with the msg object
   */
  public static com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys getExternalReferenceKeys(
      final Message message, final String referenceType) {
    com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys externalRefKeys;

    try {
      // The message id is read as a double and truncated to long; a read failure is logged and
      // treated as no key.
      final long messageId = (long) message.getDouble("MessageID");
      final QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
      qbe.setMessageId(messageId);
      qbe.setReferenceType(referenceType);

      externalRefKeys = com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys.read(qbe);
    } catch (final MessageException me) {
      externalRefKeys = null;
      logger.error("Message exception occurred while trying to retrieve Message ID", me);
    }

    return externalRefKeys;
  }

  /**
   * check if there is an external reference key associated with the msg object
   * @param message
   * @param referenceType
   * @return if external reference key object exists associated with the msg object
   */
  public static boolean hasExternalReferenceKey(final Message message, final String referenceType) {
    if (getExternalReferenceKeys(message, referenceType) != null) {
      return true;
    }
    return false;
  }

  /**
   * delete external reference keys associated with msg object
   * @param message
   * @param referenceType
   */
  public static void deleteExternalReferenceKeys(final Message message, final String referenceType) {
    final com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys externalRefKeys = getExternalReferenceKeys(
        message, referenceType);

    // If reference key exists
    if (externalRefKeys != null) {
      externalRefKeys.delete();
    }
  }

  /**
   * Check if a status is being received from a debit.
   *
   * @param sourceMsg
   * @return
   */
  public static boolean isStatusFromDebit(final Message sourceMsg) {
    // Step 1: Get original Message
    try {
      final String originalTxId = getOriginalTxId(sourceMsg);
      final MessageDA messageDA = getMessageDA();
      final Message original = messageDA.getByTransactionID(originalTxId);
      // A missing original gives null, which isDirectDebit reports as false; any other runtime
      // failure is not caught.
      return isDirectDebit(original);
    } catch (final MessageException e) {
      logger.warn("Unable to get Original Message", e);
    }
    return false;
  }

  /**
   * fetch complimentary message based on the counter party tx id
   * @param message - the message having a field with the Counter Party Tx Id
   * @return
   * @throws MessageException - if we can't fetch the COUNTERPARTYTXID field value
   */
  public static Message getCounterpartyMessage(final Message message)
      throws MessageException {
    final String counterpartyTxId = message.getString(Fields.COUNTERPARTYTXID.getName());
    final MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
    return messageDA.getByTransactionID(counterpartyTxId);
  }

  /**
   * Check if the original message is a direct debit
   * @param message
   * @return
   * @throws MessageException
   * @throws CommonTransactionalException 
   */
  public static boolean isOriginalMessageDirectDebit(final Message message)
      throws MessageException, CommonTransactionalException {
    Message originalPaymentOrDebit = getOriginalPaymentOrDebit(message);
    MeridianPacsType meridianPacsType = getMeridianPacsType(originalPaymentOrDebit);
    if(meridianPacsType == MeridianPacsType.ISO20022_MPMDEBIT){
      return true;
    }
    return false;
  }

  /**
   * Get meridian pacs type
   *
   * @param message
   * @return
   * @throws MessageException
   */
  public static MeridianPacsType getMeridianPacsType(final Message message) throws MessageException {
    String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
    MeridianPacsType meridianPacsType = null;
    // A null header skips the header lookup and goes straight to the document adapter.
    if (meridianMessageType != null) {
      meridianPacsType = MeridianPacsType.getMerdianPacsType(meridianMessageType);
    }

    if (meridianPacsType == null
        || meridianPacsType == MeridianPacsType.UNDEFINED) {
      PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory()
          .getPacsMessageAdapter((XmlMessage) message);
      meridianPacsType = pacsMessageAdapter
          .getMeridianMessageName();
    }
    return meridianPacsType;
  }

  /**
   * This method is to recreate a message from the dataFields column
   * @param dataFields : column dataFields from Document Data which is the XML content
   * @return the constructed message
   * @throws MessageException
   * @throws RepositoryCacheException 
   */
  public static Message convertDataFieldsToMessageObject(final Message message,
      final String dataFields, final String messageName) throws MessageException, RepositoryCacheException {
    MessageTransformerProperties props = new MessageTransformerProperties();
    // The data fields column is deserialised as standard XML under the source message's system and
    // queue, so those must be set on the message passed in.
    props.setMessageFormatName("StandardXML");
    props.setSystemName(message.getSystemName());
    props.setNodeName(message.getString(Fields.QUEUE.getName()));
    MessageTransformer messageTransformer = new MessageTransformerImpl(props);
    return messageTransformer.deserialise(dataFields, messageName);
  }

  /**
   * Checks if return window of a system for a given message is open
   * 
   * @param forwardDays
   * @param timeZone
   * @param message
   * @return
   * @throws  CommandException,MessageException
   *          
   */
  public static boolean isReturnWindowOpen(int forwardDays, String timeZone,
      Message message) throws CommandException, MessageException,
  ParseException {

    TimeZoneService timeZoneService = AppContextManager
        .getBean(TimeZoneService.class);
    PaymentManagerCommonService paymentManagerCommon = AppContextManager
        .getBean(PaymentManagerCommonServiceImpl.class);
    // clone this message to be used later on
    final Message clonedMessage = message.cloneMessage();

    // get today's date
    Calendar todayDate = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), timeZone);

    // Iterate n times where n is equal to forwardDays
    for (int i=0;i<forwardDays;i++){
      // get the next working day based on @param message
      String newValueDate = paymentManagerCommon
          .findNextWorkingDay(clonedMessage);
      clonedMessage.setField(Fields.VALUEDATE.getName(), newValueDate);

      // date should be the same time zone as the message
      Calendar newValueDateCalendar = timeZoneService
          .getDateWithNoTimeInTimeZone(clonedMessage);

      // the window is open if the new value date is today or later
      if (todayDate.before(newValueDateCalendar) || todayDate.equals(newValueDateCalendar)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * check if original message exist
   * @param message
   * @return
   */
  public static boolean hasOriginalCtOrDd(Message message) throws TransactionalException {
    if(CommonCSMUtil.isRawMessagePaymentOrDirectDebit(message)) {
      return true;
    } else {
      Message original = CommonCSMUtil.getOriginalCtOrDdMsg(message);
      return original != null;
    }
  }

  /**
   * Checks if the raw message is a payment or direct debit
   * @param message
   * @return boolean
   */
  public static boolean isRawMessagePaymentOrDirectDebit(Message message) throws DataTypeException, MessageException {
    final String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
    
   final MeridianExternalMessageName meridianPacsType = MeridianExternalMessageName.getMerdianPacsType(externalMessageType);
    // Switching on a null enum throws NullPointerException, so an external type that
    // getMerdianPacsType cannot map must not resolve to null here.
    switch (meridianPacsType) {
      case PAYMENT_01:
      case MPMPAYMENT: 
      case DEBIT_01:
      case MPMDEBIT:
      case SEPAPAYMENT:
      case SEPADEBIT:
        return true;
      default:
    }
    return false;
  }
  
  /**
   * get original CT or DD msg
   * @param msg
   * @return Message
   * @throws TransactionalException
   */
  public static Message getOriginalCtOrDdMsg(Message msg) throws TransactionalException {
    String externalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
    // MT-style and F21 messages never reach the lookup and always yield null, as do messages that
    // are already a payment or debit; a null external type throws NullPointerException on
    // startsWith.
    if (!externalMessageType.startsWith("MT") && !isSwiftFeedbackMessage(msg)) {
       if (!isPaymentOrDirectDebit(msg)) {
          Message originalCtOrDdMsg = getOriginalPaymentOrDebit(msg);
          // When the direct lookup by original transaction id finds nothing, the first message
          // from the shallow extractor is used as a stepping stone and its own original payment or
          // debit is resolved instead; later list entries are ignored.
          if (originalCtOrDdMsg == null) {
             ShallowOriginalMessageListExtractor originalMsgListExtractor =new ShallowOriginalMessageListExtractor();
             List<Message> messageList = originalMsgListExtractor.execute(msg);
             Message notCtOrDdMsg = messageList.size() > 0 ? messageList.get(0) : null;
             if (notCtOrDdMsg != null) {
                originalCtOrDdMsg = getOriginalPaymentOrDebit(notCtOrDdMsg);
             }
          }
          return originalCtOrDdMsg;
       }
    }
    return null;
  }

  /**
   * check if it is swift feedback message
   * @param message
   * @return
   * @throws MessageException
   */
  public static boolean isSwiftFeedbackMessage(Message message) throws MessageException {
    String F21 ="F21";
    String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());  
    // Only an exact, case-sensitive "F21" type counts.
    return !Text.isBlank(messageType) && messageType.equals(F21);
  }

  /**
   * Check if original cancellation exists
   * @param statusRequestMessage
   * @return
   * @throws MessageException
   */
  public static boolean hasCancellationMessage(Message statusRequestMessage) throws MessageException {
    String messageType = statusRequestMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
    // Only payment status requests can reference a cancellation; other types return false without
    // any lookup.
    if (!(MeridianExternalMessageName.SEPAPAYMENTSTATUSREQUEST.getType().equals(messageType)
            || MeridianExternalMessageName.MPMPAYMENTSTATUSREQUEST.getType().equals(messageType))) {
      return false;
    }
    Message cancellationMessage = getCancellationMsgByStatusRequest(statusRequestMessage);
    return cancellationMessage != null;
  }

  /**
   * get Cancellation Msg By Status Request
   * @param statusRequestMessage
   * @return
   * @throws MessageException
   */
  public static Message getCancellationMsgByStatusRequest(Message statusRequestMessage) throws MessageException {
    PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory().getPacsMessageAdapter((XmlMessage) statusRequestMessage);
    String originalTxId = pacsMessageAdapter.getOrgnlTxId();
    final MessageDA messageDA = getMessageDA();
    // The status request's original transaction id is looked up directly, so the result is
    // whatever message holds that id, not necessarily a cancellation.
    return messageDA.getByTransactionID(originalTxId);
  }
}
