/*
 * Works out the node a suspended message is retried at, the error details to keep for the retry,
 * and the posting-retry event it carries. getRetryNode first picks a node from the direction and
 * message type, then overrides it from the message's audit trail or the QueueActionRetryConfig
 * lookup. The result is stored in the retryNode field, which readAuditList later filters on, so
 * removeErrorDetails relies on getRetryNode having run for the same message. setMPMEvent acts only
 * for the Posting node and picks an event from the message's adapter type and status. Because
 * sourceNode, retryNode and retryConfig are instance fields, values from one call carry into the
 * next.
 */
package com.oblatro.mpm.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.filter.events.EventGenerationHelper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentNotificationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMResolutionPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.QBEAudits;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEQueueActionRetryConfig;
import com.oblatro.meridian.userapi.domainobjects.AuditsImpl;
import com.oblatro.meridian.userapi.domainobjects.csm.QueueActionRetryConfig;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class that assists in establishing proper DatabaseMessageQueue and the corresponding CSM Event Code values for
 * Retry from the MPM Suspended messages.
 */
@Component
public class RetryConfigHelper
{

  /**
   * Logger for this class
   */
  private final Logger logger = LoggerFactory.getLogger(RetryConfigHelper.class);

  /**
   * Retry node for incoming messages other than MPM status messages.
   */
  private final String INCOMING_RETRY = "ReceivedIncomingCSM";
  
  /**
   * Retry node for incoming MPM status messages; setMPMEvent assigns an event only when given this
   * node.
   */
  private final String INCOMING_RETRY_POSTING = "Posting";

  private final String OUTGOING_RETRY = "MPM_Entry";

  /**
   * External reference type whose presence turns return and positive-resolution retries into
   * reject posting retries.
   */
  private final String ACTION_DELETE_NODE_REFERENCE_TYPE = "ActionDeleteNode";
  
  /**
   * Queue of the second-to-last audit; it is not reset, so an empty audit list leaves the value
   * from the previous call.
   */
  private String sourceNode;

  /**
   * Last node computed by getRetryNode; readAuditList filters audits by it.
   */
  private String retryNode;

  private QueueActionRetryConfig retryConfig = null;

  /**
   * Injected object whose read method looks up the retry config matching the query held in
   * qbeRetry.
   */
  @Autowired
  private QueueActionRetryConfig retryConfigNew;

  @Autowired
  private QBEQueueActionRetryConfig qbeRetry;

  /**
   * Shared query holder; findAuditList sets only the message id, so a queue set by readAuditList
   * stays on it afterwards.
   */
  @Autowired
  private QBEAudits qbeAudits;
  
  @Autowired
  private EventGenerationHelper helper;
  
  @Autowired
  private AuditsImpl auditsImpl;
  
  @Autowired
  private StatusTypeIdentifierService statusTypeIdentifierService;
  
  @Autowired
  private CommonCSMService commonCSMService;
  
  /**
   * Injected adapter factory, used only for payment notifications; other adapters in setMPMEvent
   * come from the bean fetched from AppContextManager.
   */
  @Autowired
  private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

  /**
   * Get the retry node for the message
   * 
   * @param msg
   *          input message
   * @return retry node name for enabling auto-retry
   */
  public String getRetryNode(Message msg)
  {
    List<AuditsImpl> auditList = null;
    long msgId = 0;
    try
    {
      // The id is read as a double and cast, e.g. 12345.0 becomes 12345; it is used only in log
      // messages.
      msgId = (long) msg.getDouble(Fields.MESSAGEID.getName());
      String direction = msg.getString(Fields.DIRECTION.getName());
      if (!direction.isEmpty() && direction.equals("I"))
      {
        // The external type is compared case-insensitively; MPM status messages retry at Posting,
        // all other incoming messages at ReceivedIncomingCSM.
        if(msg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType()))
        {
          retryNode = INCOMING_RETRY_POSTING;
        }
        else
        {
          retryNode = INCOMING_RETRY;
        }
      }
      else if (!direction.isEmpty() && direction.equals("O"))
      {
        retryNode = OUTGOING_RETRY;
      }
    }
    catch (Exception e)
    {
      // Failures are only logged and the method goes on to the audit lookup; msgId stays 0 if the
      // id itself could not be read.
      logger.error("Exception occured while getting the retry node for the message " + msgId, e);
    }

    auditList = findAuditList(msg);
    if (!auditList.isEmpty())
    {
      // Takes the second-to-last audit, e.g. queues [A, B, C] give sourceNode B; a one-entry list
      // makes the index -1 and get throws.
      AuditsImpl auditsImpl = auditList.get(auditList.size() - 2);
      sourceNode = auditsImpl.getQueue();
    }
    if (!Text.isBlank(sourceNode))
    {
      // From InterventionRequired the node comes from one audit further back, without consulting
      // the config table.
      if (sourceNode.equals("InterventionRequired"))
      {
        retryNode = getInterventionNode(auditList);
      }
      else if (sourceNode.equals(Queue.MANUAL_INTERVENTION_OUTCSM.getNodeName()))
      {
        // Messages held at the outgoing CSM manual-intervention queue retry at the CSM validation
        // node.
        retryNode = Queue.VALIDATECSM.getNodeName();
      }
      else
      {
        qbeRetry.setSourceNode(sourceNode);
        // Looks up the config for this source node; with no match, retryNode keeps the value
        // chosen from the direction.
        retryConfig = this.retryConfigNew.read(qbeRetry);
        if (retryConfig != null)
        {
          retryNode = retryConfig.getRetryNode();
        }
      }
    }
    logger.debug("Retry node is " + retryNode);
    return retryNode;
  }

  /**
   * Gets the intervention node from the audit list of the message
   * 
   * @param auditList
   *          list of the audits pertaining to a message
   * @return intervention node for the message
   */
  private String getInterventionNode(List<AuditsImpl> auditList)
  {
    String node = null;
    // With queues [A, B, C, D], index 4 - 3 = 1 gives node B; fewer than three audits make the
    // index negative and get throws.
    AuditsImpl auditsImpl = auditList.get(auditList.size() - 3);
    node = auditsImpl.getQueue();
    return node;
  }

  /**
   * In case of retry, this method is used to return the error details after removing the last error details
   * 
   * @param msg
   *          input message
   * @return error details excluding the last error
   */
  public String removeErrorDetails(Message msg)
  {
    String errorBefore = null;
    AuditsImpl auditsImplBefore = null;
    Message messageBefore = null;

    // Reads the audit recorded at the node from the latest getRetryNode call.
    auditsImplBefore = readAuditList(msg);
    String beforeMessageImage = auditsImplBefore.getMessageimage();
    // Without a stored image the method returns null.
    if (!Text.isBlank(beforeMessageImage))
    {    
      messageBefore = deserialiseMsg(beforeMessageImage, msg);
      try
      {
        // The error details as they stood when the message was audited at the retry node become
        // the details kept for the retry.
        errorBefore = messageBefore.getString(Fields.ERRORDETAILS.getName());
        logger.debug("Error details after retry is " + errorBefore);
      }
      catch (MessageException e)
      {
        logger.error("Exception occured while getting the error details of the message ", e);
      }
    }
    return errorBefore;
  }

  /**
   * Audit read to find the audits of a message.
   * 
   * @param msg
   *          input message to be retried
   * @return list of audits
   */
  private List<AuditsImpl> findAuditList(Message msg)
  {
    qbeAudits.setMessageId(msg.getMessageId());
    // getRetryNode picks entries by position from the end, so it depends on the order in which
    // find returns the audits.
    List<AuditsImpl> auditList = (List) auditsImpl.find(qbeAudits);
    return auditList;
  }

  /**
   * Audit read to read the audit of a message particular to the retry queue.
   * 
   * @param msg
   *          input message to be retried
   * @return audit of the message for the retry queue
   */
  private AuditsImpl readAuditList(Message msg)
  {
    qbeAudits.setMessageId(msg.getMessageId());
    // Filtering by retryNode ties the result to the node from the latest getRetryNode call.
    qbeAudits.setQueue(retryNode);
    AuditsImpl auditsImpl1 = auditsImpl.read(qbeAudits);
    return auditsImpl1;
  }

  /**
   * This will deserialise the message image and then return the message
   * 
   * @param messageImage
   *          serialised message image
   * @param msg
   *          message providing the message name, format and system
   * @return deserialised message, or null if deserialising failed
   */
  private Message deserialiseMsg(String messageImage, Message msg)
  {
    Message message = null;
    MessageTransformer meridianMsgTransformer;
    // Name, format and system are copied from the current message so the stored image is parsed
    // with the same message definition.
    MessageTransformerProperties props = new MessageTransformerProperties();
    props.setMessageName(msg.getMessageName());
    props.setMessageFormatName(msg.getDefaultFormatName());
    props.setSystemName(msg.getSystemName());

    try
    {
      meridianMsgTransformer = new MessageTransformerImpl(props);
      message = meridianMsgTransformer.deserialise(messageImage);
    }
    catch (RepositoryCacheException e)
    {
      // Either failure is logged and null is returned to the caller.
      logger.error("Exception occured while deserialising the message image ", e);
    }
    catch (UnparsableMessageException e)
    {
      logger.error("Exception occured while parsing the message image ", e);
    }
    return message;
  }

  /**
   * Overload for callers that need no reversal event.
   */
  public void setMPMEvent(Message msg, String retryNode)
  {
    setMPMEvent(msg, retryNode, false);
  }

  public void setMPMEvent(Message msg, String retryNode, boolean requiresReversal)
  {
    long msgId = 0;
    // The factory bean is fetched from the application context on every call.
    PacsMessageAdapterFactoryImpl pacsMessageAdaptorImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
    // Any node other than Posting leaves the message without an event.
    if (retryNode.equals(INCOMING_RETRY_POSTING))
    {
      try
      {
        msgId = (long) msg.getDouble(Fields.MESSAGEID.getName());

        PacsMessageAdapter pacsMessageAdaptor = pacsMessageAdaptorImpl.getPacsMessageAdapter((XmlMessage) msg);
        PacsEvent event = null;
        // Payments and direct debits get the cancellation posting retry when a reversal is
        // required, otherwise their own posting retry event.
        if (pacsMessageAdaptor instanceof MPMPaymentPacsMessageAdapter)
        {
          if (requiresReversal)
          {
            event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.CANCELLATION_POSTING_RETRY.name(), "SYSTEM");
          }
          else
          {
            event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSTING_RETRY.name(), "SYSTEM");
          }
        }
        else if (pacsMessageAdaptor instanceof MPMDirectDebitPacsMessageAdapter)
        {
          if (requiresReversal)
          {
            event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.CANCELLATION_POSTING_RETRY.name(), "SYSTEM");
          }
          else
          {
            event = helper.getEventInformation(Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSTING_RETRY.name(), "SYSTEM");
          }
        }
        else if (pacsMessageAdaptor instanceof MPMCancellationPacsMessageAdapter)
        {
          // Cancellations get the cancellation posting retry whatever requiresReversal says.
          event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.CANCELLATION_POSTING_RETRY.name(), "SYSTEM");
        }
        else if (pacsMessageAdaptor instanceof MPMStatusPacsMessageAdapter)
        {
          // The event follows the status type; a null status type or one not listed below leaves
          // event null.
          StatusType statusType = statusTypeIdentifierService.getStatusType(msg);
          if (statusType != null && statusType.equals(StatusType.REJECT))
          {
            event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.REJECT_POSTING_RETRY.name(), "SYSTEM");
          }
          else if (statusType != null && statusType.equals(StatusType.RETURN))
          {
            // A message carrying the ActionDeleteNode reference gets the reject posting retry
            // instead of the return one.
            if (commonCSMService.hasExternalRefKey(msg, ACTION_DELETE_NODE_REFERENCE_TYPE))
            {
              event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.REJECT_POSTING_RETRY.name(), "SYSTEM");
            }
            else
            {
              event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.RETURN_POSTING_RETRY.name(), "SYSTEM");
            }
          }
          else if (statusType != null && statusType.equals(StatusType.POSITIVE_RESOLUTION))
          {
            if (commonCSMService.hasExternalRefKey(msg, ACTION_DELETE_NODE_REFERENCE_TYPE))
            {
              event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.REJECT_POSTING_RETRY.name(), "SYSTEM");
            }
            else
            {
              event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.POSITIVE_RESOLUTION_POSTING_RETRY.name(), "SYSTEM");
            }
          }
          else if (statusType != null && statusType.equals(StatusType.SETTLEMENT_CONFIRMED))
          {
            // A settlement confirmation takes its event from the original message: a direct debit,
            // a reversal, or a status message of type RETURN. Any other original leaves event
            // null.
            Message originalMessage = commonCSMService.getOrigMsg(msg);
            PacsMessageAdapter originalPacsMessageAdaptor = pacsMessageAdaptorImpl.getPacsMessageAdapter((XmlMessage) originalMessage);
            if (originalPacsMessageAdaptor instanceof MPMDirectDebitPacsMessageAdapter)
            {
              event = helper.getEventInformation(Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSTING_RETRY.name(), "SYSTEM");
            }
            else if (originalPacsMessageAdaptor instanceof MPMReversalPacsMessageAdapter)
            {
              event = helper.getEventInformation(Event.DIRECT_DEBIT_EVENT.REVERSAL_POSTING_RETRY.name(), "SYSTEM");
            }
            else
            {
              if (originalPacsMessageAdaptor instanceof MPMStatusPacsMessageAdapter)
              {
                StatusType originalStatusType = statusTypeIdentifierService.getStatusType(originalMessage);
                if (originalStatusType == StatusType.RETURN)
                {
                  event = helper.getEventInformation(Event.DIRECT_DEBIT_EVENT.RETURN_POSTING_RETRY.name(), "SYSTEM");
                }
              }
            }
          }
        }
        // Setting event for Negative resolution message
        else if (pacsMessageAdaptor instanceof MPMResolutionPacsMessageAdapter)
        {
          event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.NEGATIVE_RESOLUTION_POSTING_RETRY.name(), "SYSTEM");
        }
        // Setting event for Payment Notification message
        else if (pacsMessageAdaptor instanceof MPMPaymentNotificationPacsMessageAdapter)
        {
          // This adapter comes from the injected factory, and its bank transaction family code
          // selects the event.
          PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);
          String familyCode = pacsMessageAdapter.getNotificationEntryBankTransactionCodeFamilyCode();
          // Family code ICDT gives the credit transfer notification retry; any other code gives
          // the return notification retry.
          if (familyCode.equals("ICDT"))
          {
            event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_PAYMENT_NOTIFICATION_RETRY.name(), "SYSTEM");
          }
          else
          {
            event = helper.getEventInformation(Event.CREDIT_TRANSFER_EVENT.RETURN_PAYMENT_NOTIFICATION_RETRY.name(), "SYSTEM");
          }
        }
        // When no branch chose an event, the adapter is left unchanged.
        if (event != null)
        {
          pacsMessageAdaptor.setMpmEvent(event);
        }
      }
      catch (MessageException e)
      {
        // Read failures are logged and the method returns without rethrowing, so no event is set.
        logger.error("Exception occured in the message " + msgId, e);
      }
      catch (CommonTransactionalException e)
      {
        logger.error("Exception occured while trying to identify the Status type for the message " + msgId, e);
      }
    }
  }
}
