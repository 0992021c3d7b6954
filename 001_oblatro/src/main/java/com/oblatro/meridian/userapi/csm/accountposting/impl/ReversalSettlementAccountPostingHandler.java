/*
 * Books the settlement status of a direct debit reversal against the reversal and the collection
 * it reverses, then handles the back office feedback on that booking. postIncoming reads the
 * direction of the reversal linked to the settlement status message. Outgoing reversals choose
 * between reject, automatic, event-only and full posting; incoming reversals choose between
 * perform and bypass posting. Both paths set booking fields, actions, events and user-defined
 * fields on the settlement status, reversal and collection messages and hand them to the context
 * with putMessage or transmit. afterPost later reads the feedback's validation status and marks
 * the messages reversed or failed. Flags, the collection message and the result live in instance
 * fields, so initialize and the flag settings must run before the helpers that read them.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance each time the bean is requested. That matters
 * because the flags, originalCollectionMessage and result below are per-posting state, written by
 * one call and read by the helpers it invokes.
 */
@Component
@Scope("prototype")
public class ReversalSettlementAccountPostingHandler implements AccountPostingHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(
      ReversalSettlementAccountPostingHandler.class);

  /**
   * Resolves the reversal linked to the incoming settlement status message in postIncoming, and
   * the original collection in initialize.
   */
  @Autowired
  private CommonCSMService commonCSMServiceImpl;

  /**
   * Builds the pacs adapters used to read and write user-defined fields, MPM events and reason
   * codes; every message handed to it here is cast to XmlMessage first.
   */
  @Autowired
  private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

  @Autowired
  private CommonPostingHelper commonPostingHelper;

  @Autowired
  private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

  /**
   * The incoming bypass path appends reason codes through this service's updateErrorDetails, while
   * processValidBOFeedback uses the local protected one.
   */
  @Autowired
  private CommonSettlementAccountPostingService commonSettlementAccountPostingService;

  /**
   * Looks up cancellation, collection and settlement messages by message id, transaction id or
   * original transaction id, optionally restricted to statuses and queues.
   */
  @Autowired
  private MessageDA messageDA;

  /**
   * Consulted only on the incoming bypass path, to decide whether a collection still in incoming
   * validation is marked Booking Reversed.
   */
  @Autowired
  private OnUsService onUsServiceImpl;

  /**
   * Copies and populates MPM events between messages and sets direct debit reason codes.
   */
  @Autowired
  private EventService eventServiceImpl;

  // These flags are set based on the incoming reversal settlement message and
  // are used further within this class
  private boolean isCollectionBooked;
  /**
   * On the incoming path this is true for any status type other than SETTLEMENT_REJECTED. On the
   * outgoing path it is set just before the branch on status. putToBackOfficeNode reads it to
   * decide whether the additional reason code is copied.
   */
  private boolean isSettlementAccept;
  /**
   * Incoming path only: true when the collection's QUEUE field equals the incoming validation node
   * name.
   */
  private boolean isCollectionInIncomingValidation;
  /**
   * Incoming path only: false when the collection sits in the warehouse, manual intervention or
   * compliance failed queue, and true for every other queue value.
   */
  private boolean isValidToSendEvent;

  /**
   * Filled by initialize on the outgoing path and read there by putToBackOfficeNode and the reject
   * and automatic helpers. processIncomingReversal uses a local variable of the same name, so that
   * path does not set this field.
   */
  private Message originalCollectionMessage;
  /**
   * Created by initialize and returned, with its status changed, by the outgoing helpers that
   * don't build their own result; the incoming path does not use it.
   */
  private AccountPostingResult result;

  /**
   * Method to determine the type of reversal (Incoming/Outgoing)
   *
   * @param message : it is the message whose accounting posting is being done. In this
   *     case, the message would represent a reversal accounting posting
   * @param context : the context in which the posting is being triggered
   * @return instance containing message and posting status
   */
  @Override
  public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
    try {
      // The passed message is the settlement status; the reversal it points to supplies DIRECTION,
      // and both branches get the passed message as the settlement status message.
      Message reversalMessage = commonCSMServiceImpl.getOriginalMessage(message);
      // Determining the type of direction :
      final String direction = reversalMessage.getString(Fields.DIRECTION.getName());
      // The comparison ignores case, so OUTGOING in any casing takes the outgoing branch and every
      // other value takes the incoming branch.
      if (direction.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
        return processOutgoingReversal(reversalMessage, message, context);
      }
      return processIncomingReversal(reversalMessage, message, context);
    } catch (TransactionalException e) {
      // Transactional failures become an unchecked exception carrying the name and id of the
      // settlement status message.
      throw new AccountPostingRuntimeException(
          "Encountered an error in posting " + message.getMessageName() + " with messageId "
              + message.getMessageId(), e);
    }
  }

  @Override
  public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
    // Only the incoming direction is handled, so every call here fails whatever the message.
    throw new AccountPostingRuntimeException(
        "Unsupported Operation : Settlement Posting class can only be invoked for Incoming Direction "
    );
  }

  @Override
  public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
    // Declared outside the try so the catch can report it; a failure before the message id is read
    // is logged with id 0.
    long messageId = 0;
    try {
      // Receive Feedback node for Cancellation
      String originalTxId = message.getString(Fields.TRANSACTIONID.getName());
      final Message cancellationMessage = messageDA.getByOriginalTransactionID(originalTxId);
      String cancTxId = cancellationMessage.getString(Fields.TRANSACTIONID.getName());
      messageId = message.getMessageId();
      // Capture the original collection message, before setting the FORCE POST flag in
      // message (we need this later on in the logic)
      Message originalMessage = messageDA.getByMessageID(messageId);
      if (originalMessage == null) {
        LOGGER.warn("Unable to read message with messageId " + messageId);
        originalMessage = messageDA.getByTransactionID(originalTxId);
        if (originalMessage == null) {
          throw new AccountPostingException(
              "Unable to find a collection message with transaction id " + originalTxId
          );
        }
      }

      // Only a settlement status in one of the handled statuses, sitting on the context's outgoing
      // posting-in-progress node, is matched for the cancellation.
      String postingInProgressNode = context.getOutgoingPostingInProgressNode();
      Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);
      Message settlementStatusMessage = messageDA.getByOriginalTransactionID(cancTxId
          , CSMFilterConstants.STATUSES_HANDLED, acceptableQueues
      );

      final String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
      // A null or whitespace-only validation status returns UNKNOWN without changing or sending
      // any message; for example "  " trims to length 0 and ends here.
      if (validationStatus == null || validationStatus.trim().length() <= 0) {
        return new AccountPostingResult(AccountPostingResult.Status.UNKNOWN,
            cancellationMessage, message);
      }

      // The force post marker is cleared on the collection in memory before the branches; only the
      // valid branch goes on to transmit that collection.
      originalMessage.setField(Fields.FORCEPOST.getName(), "");
      // Only the V back office status counts as valid. Any other non-blank value takes the invalid
      // branch, which receives the feedback message rather than the collection.
      if (validationStatus
          .equalsIgnoreCase(AccountPostingHandler.BACK_OFFICE_POSTING_STATUS.V.name())) {
        return processValidBOFeedback(
            context, settlementStatusMessage, cancellationMessage, originalMessage);
      } else {
        return processInvalidBOFeedback(
            context, settlementStatusMessage, cancellationMessage, message);
      }
    } catch (Exception e) {
      // Every exception, including the AccountPostingException above, is logged and rethrown as
      // AccountPostingRuntimeException.
      String errorMessage =
          "Exception occured while trying to perform ReversalSettlementPosting for the "
              + "MessageId " + messageId;
      LOGGER.error(errorMessage, e);
      throw new AccountPostingRuntimeException(errorMessage, e);
    }
  }

  /**
   * Settles a reversal whose back office posting succeeded. Nothing is changed or sent unless the
   * settlement status resolves to SETTLEMENT_CONFIRMED, yet SUCCESS is returned in every case.
   * When confirmed, the settlement status, the reversal and the collection are updated and
   * transmitted in that order, each to the node in its own QUEUE field.
   */
  private AccountPostingResult processValidBOFeedback(
      AccountPostingContext context, Message settlementStatusMessage, Message reversalMessage,
      Message originalMessage) throws MeridianException {
    final StatusType statusType = statusTypeIdentifierServiceImpl
        .getStatusType(settlementStatusMessage);
    if (statusType == StatusType.SETTLEMENT_CONFIRMED) {
      // the following method would update the posting details on the reversal message
      updateEvent(context, settlementStatusMessage, reversalMessage);

      // the following method would update the posting details on the settlement status message
      String settlementStatusNode = settlementStatusMessage.getString(Fields.QUEUE.getName());
      settlementStatusMessage
          .setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
      settlementStatusMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
      context.transmit(settlementStatusNode, settlementStatusMessage);


      String reversalNode = reversalMessage.getString(Fields.QUEUE.getName());
      // The clone keeps the reversal's MPM event before copyEvent overwrites it. That lets the
      // reversal's additional reason be restored onto the reversal and also carried onto the
      // collection.
      final Message cloneRevMsg = reversalMessage.cloneMessage();
      reversalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
      commonPostingHelper.clearPostingErrors(reversalMessage);
      eventServiceImpl.copyEvent(settlementStatusMessage, reversalMessage);
      copyAdditionalReasonCode(cloneRevMsg, reversalMessage);
      reversalMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
      context.transmit(reversalNode, reversalMessage);

      // the following method would update the posting details on the original collection message
      String debitNode = originalMessage.getString(Fields.QUEUE.getName());
      originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
      commonPostingHelper.clearPostingErrors(originalMessage);
      eventServiceImpl.copyEvent(settlementStatusMessage, originalMessage);
      copyAdditionalReasonCode(cloneRevMsg, originalMessage);
      // The collection, marked Booking Reversed, is given the Cancel action, while the reversal
      // and settlement status get POSTING_SUCCESS.
      originalMessage.setAction("Cancel");
      PacsMessageAdapter reversalMessageAdapter = pacsMessageAdapterFactoryImpl
          .getPacsMessageAdapter((XmlMessage) reversalMessage);
      // Reason codes from the reversal adapter are appended to the collection's error details
      // before it is transmitted.
      updateErrorDetails(originalMessage, reversalMessageAdapter);
      context.transmit(debitNode, originalMessage);
    }
    return new AccountPostingResult(AccountPostingResult.Status.SUCCESS,
        settlementStatusMessage, reversalMessage);
  }

  /**
   * Appends each reason code from the adapter to ERRORDETAILS, comma separated, skipping codes
   * already present. A reversal adapter supplies its reversal reason codes; any other adapter
   * supplies its status reason codes. The field is re-read and written on each iteration, so
   * earlier additions count in the duplicate check. For example, details "AM04" with codes
   * {"MS02", "AM04"} give "AM04,MS02".
   */
  protected void updateErrorDetails(
      Message msgToUpdate, PacsMessageAdapter pacsMessageAdapter) throws MessageException {
    String[] errorCodes;
    if (pacsMessageAdapter instanceof MPMReversalPacsMessageAdapter) {
      errorCodes = ((MPMReversalPacsMessageAdapter) pacsMessageAdapter).getReversalInfoReasonCode();
    } else {
      errorCodes = pacsMessageAdapter.getStatusInfoReasonCode();
    }
    // A null code array leaves the message untouched.
    if (errorCodes != null) {
      LOGGER.debug("There are " + errorCodes.length + "  reason codes");
      for (String nextError : errorCodes) {
        LOGGER.debug("adding reason code " + nextError);
        String errorDetails = msgToUpdate.getString(Fields.ERRORDETAILS.getName());
        if (errorDetails == null || errorDetails.trim().length() <= 0) {
          errorDetails = nextError;
        } else {
          // The duplicate test is a substring match, so a code contained in a longer code already
          // listed is not appended; null codes are skipped once the field has content.
          if (nextError != null && !errorDetails.contains(nextError)) {
            errorDetails = errorDetails + "," + nextError;
          }
        }
        // Updating the message with error details
        msgToUpdate.setField(Fields.ERRORDETAILS.getName(), errorDetails);
      }
    }
  }

  /**
   * Populates the settlement status with a reversal-received event when the reversal's direction
   * is incoming (any case), and with a reversal-transmitted event otherwise. It then copies that
   * event onto the reversal and puts the reversal back on its current queue node.
   */
  private void updateEvent(
      AccountPostingContext context, Message settlementStatusMessage, Message reversalMessage
  ) throws MessageException, CommonTransactionalException {
    final String direction = reversalMessage.getString(Fields.DIRECTION.getName());
    final String reversalQueue = reversalMessage.getString(Fields.QUEUE.getName());
    if (direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
      eventServiceImpl.populateMPMEvent(settlementStatusMessage
          , Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_RECEIVED.name());
    } else {
      eventServiceImpl.populateMPMEvent(settlementStatusMessage, Event.DIRECT_DEBIT_EVENT.
          DIRECT_DEBIT_REVERSAL_TRANSMITTED.name());
    }
    eventServiceImpl.copyEvent(settlementStatusMessage, reversalMessage);
    context.putMessage(reversalQueue, reversalMessage);
  }

  /**
   * Marks both the reversal and the settlement status Posting Failed and adds the feedback
   * message's error details to each through the helper. It transmits the reversal before the
   * settlement status, each to its own QUEUE node. The FAILED result carries the feedback message
   * rather than the reversal.
   */
  private AccountPostingResult processInvalidBOFeedback(
      AccountPostingContext context,
      Message settlementStatusMessage, Message reversalMessage,
      Message postingFeedBackMessage) throws MeridianException {
    String reversalNode = reversalMessage.getString(Fields.QUEUE.getName());
    reversalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
    commonPostingHelper.addErrorDetails(postingFeedBackMessage, reversalMessage);
    postingFeedBackMessage.setAction(AccountPostingAction.POSTING_FAILED.getAction());
    context.transmit(reversalNode, reversalMessage);

    String settlementStatusNode = settlementStatusMessage.getString(Fields.QUEUE.getName());
    settlementStatusMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
    commonPostingHelper.addErrorDetails(postingFeedBackMessage, settlementStatusMessage);
    settlementStatusMessage.setAction(AccountPostingAction.POSTING_FAILED.getAction());
    context.transmit(settlementStatusNode, settlementStatusMessage);

    return  new AccountPostingResult(AccountPostingResult.Status.FAILED
        , settlementStatusMessage, postingFeedBackMessage);
  }


  /**
   * Method to process outgoing reversal.
   *
   * @param reversalMessage : message corresponding whose accounting posting is being done.
   * In this case, it would be a reversal message
   * @param settlementStatusMessage : reversal settlement status message
   * @param context : context in which posting is being tried
   * @return instance containing message and outgoing posting status
   * @throws TransactionalException If there are any transactional errors
   */
  private AccountPostingResult processOutgoingReversal(
      final Message reversalMessage, final Message settlementStatusMessage,
      AccountPostingContext context
  ) throws TransactionalException {
    try {
      // Two inputs decide the path: status type and whether the collection is booked. Rejected and
      // unbooked goes to processRejectSettlementForUnbookCollection, and rejected and booked to
      // processRejectSettlement. Accepted with the back office feature on goes to
      // processAutomaticSettlement. Accepted and unbooked gets an event-only posting returning
      // SKIPPED, and accepted and booked gets a full posting returning SUBMITTED.
      final StatusType statusType = statusTypeIdentifierServiceImpl
          .getStatusType(settlementStatusMessage);
      // Must run before anything below, because putToBackOfficeNode and the reject and automatic
      // helpers read the originalCollectionMessage and result fields it sets.
      initialize(settlementStatusMessage, reversalMessage);
      // A blank booking indicator counts as not booked without relying on messageIsBooked.
      final boolean isDebitNotBooked = Text
          .isBlank(AccountCheckInformation.getBookingIndicatorValue(originalCollectionMessage))
          || !AccountCheckInformation.messageIsBooked(originalCollectionMessage);

      if (statusType == StatusType.SETTLEMENT_REJECTED) {
        // Set before either reject helper because putToBackOfficeNode reads it; false means the
        // additional reason code is not copied onto the collection.
        isSettlementAccept = false;
        if (isDebitNotBooked) {
          return processRejectSettlementForUnbookCollection(
              settlementStatusMessage, reversalMessage, context);
        } else {
          return processRejectSettlement(settlementStatusMessage, reversalMessage, context);
        }
      }
      isSettlementAccept = true;

      // The feature is evaluated against the settlement status message; when on, no posting is
      // generated and the bookings are marked reversed directly.
      final boolean isFeatureOn = Feature.DISABLE_BACK_OFFICE_POSTING_FOR_OUTGOING_DIRECT_DEBITS
          .isOn(settlementStatusMessage);
      if (isFeatureOn) {
        return processAutomaticSettlement(settlementStatusMessage, reversalMessage, context);
      } else {
        if (isDebitNotBooked) {
          // An unbooked collection only needs a posting event, so it goes to the back office node
          // with this booking action.
          originalCollectionMessage
              .setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
          putToBackOfficeNode(reversalMessage, settlementStatusMessage, context);

          final String transactionId = originalCollectionMessage
              .getString(Fields.TRANSACTIONID.getName());
          // The collection's own settlement message, found by the collection's transaction id
          // among handled statuses, decides the next step. If it sits in manual intervention, the
          // settlement status is sent there too.
          final Message settlementForCollectionMessage = messageDA.
              getByOriginalTransactionID(transactionId, CSMFilterConstants.STATUSES_HANDLED);
          final String collectionRsfQueue =
              settlementForCollectionMessage.getString(Fields.QUEUE.getName());
          if (collectionRsfQueue.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName())) {
            settlementStatusMessage.setAction("SendToManualInterventionQueue");
          } else {
            final String nodeName = reversalMessage.getString(Fields.QUEUE.getName());
            // Cloned before copyEvent overwrites the reversal's MPM event, so the reversal's
            // additional reason can be put back afterwards.
            final Message cloneRevMsg = reversalMessage.cloneMessage();
            eventServiceImpl.copyEvent(settlementStatusMessage, reversalMessage);
            copyAdditionalReasonCode(cloneRevMsg, reversalMessage);
            reversalMessage.setAction("MPMEvent Updated");
            context.putMessage(nodeName, reversalMessage);
            settlementStatusMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
          }
          // This branch returns a new SKIPPED result built from the collection's settlement
          // message and the collection, not the result field.
          return  new AccountPostingResult(AccountPostingResult.Status.SKIPPED,
              settlementForCollectionMessage, originalCollectionMessage);
        }
        // Force posting sets the force action and marker on the collection and clears its earlier
        // posting errors; the posting still waits for back office feedback.
        if (commonPostingHelper.isForcePosting(settlementStatusMessage)) {
          LOGGER.debug("Force Posting enabled, generating posting but will wait for back office "
              + "feedback ");
          originalCollectionMessage.setAction(AccountPostingAction.FORCE_POSTING.getAction());
          originalCollectionMessage.setField(Fields.FORCEPOST.getName(), "Force Post");
          commonPostingHelper.clearPostingErrors(originalCollectionMessage);
        }
        // On a retry, the settlement status event is copied onto both the reversal and the
        // collection, and each is put back on its own node before the posting is generated.
        if (commonPostingHelper.isRetry(settlementStatusMessage)) {
          updateRetryEvent(context, settlementStatusMessage, reversalMessage);
          updateRetryEvent(context, settlementStatusMessage, originalCollectionMessage);
        }
        originalCollectionMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
        final PacsMessageAdapter reversalMessageAdapter = pacsMessageAdapterFactoryImpl
            .getPacsMessageAdapter((XmlMessage) reversalMessage);
        // The reversal is tagged SETTLEMENT_CONFIRMED before putToBackOfficeNode, which copies the
        // reversal's user-defined fields onto the collection.
        reversalMessageAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(),
            StatusType.SETTLEMENT_CONFIRMED.getType());
        putToBackOfficeNode(reversalMessage, settlementStatusMessage, context);

        // A reversal that failed its account check has its errors cleared and its booking
        // indicator blanked, and is put back on its node.
        if (AccountCheckInformation.messageFailedCheck(reversalMessage)) {
          commonPostingHelper.clearPostingErrors(reversalMessage);
          final String reversalNode = reversalMessage.getString(Fields.QUEUE.getName());
          reversalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
          context.putMessage(reversalNode, reversalMessage);
        }
        settlementStatusMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
        settlementStatusMessage.setAction("PostingSubmitted");
        commonPostingHelper.clearPostingErrors(settlementStatusMessage);
        // The shared result, built in initialize with the settlement status, reversal and
        // collection, is returned as SUBMITTED.
        result.setStatus(AccountPostingResult.Status.SUBMITTED);
        return result;
      }
    } catch (Exception e) {
      LOGGER.error(
          "Exception occurred while performing processOutgoing method on Direct Debit "
              + "Settlement Posting class ", e);
      // Every failure, including ones raised by deeper calls, is logged and rethrown wrapped in
      // AccountPostingException.
      throw new AccountPostingException(e);
    }
  }

  /**
   * Method to process incoming reversal.
   *
   * @param reversalMessage : it is the message whose accounting posting is being done.
   * In this case, the message would represent a reversal accounting posting
   * @param settlementMessage : settlement message corresponding to the reversal message.
   *     In this case, it would be a settlement for a reversal
   * @param context : context in which posting is being tried
   * @throws TransactionalException If there are any transactional errors
   */
  private AccountPostingResult processIncomingReversal(
      final Message reversalMessage, final Message settlementMessage,
      AccountPostingContext context) throws TransactionalException {
    try {
      // A local collection message is used here, and the originalCollectionMessage field is left
      // as it was.
      final Message originalCollectionMessage = commonPostingHelper
          .getOriginalPaymentOrDebit(reversalMessage);

      // The flags must be set before the branches below, which all read them.
      initializeIncomingReversalFlags(originalCollectionMessage, settlementMessage);

      // On a retry only the reversal receives the settlement event here; the collection gets it
      // later from populateMPMEventAndUserDefinedFields.
      if (commonPostingHelper.isRetry(settlementMessage)) {
        updateRetryEvent(context, settlementMessage, reversalMessage);
      }

      AccountPostingResult result;
      // Posting is performed only when the collection is booked and the settlement accepted; a
      // rejected settlement or an unbooked collection both bypass. For example, accepted but
      // unbooked takes the bypass branch, which cancels the collection.
      if (isCollectionBooked && isSettlementAccept) {
        result = processIncomingPerformPosting(originalCollectionMessage, reversalMessage,
            settlementMessage, context);
      } else {
        result = processIncomingBypassPosting(originalCollectionMessage, reversalMessage,
            settlementMessage, context);
      }
      // The event, reason codes and user-defined fields are copied onto the collection after the
      // branch, so they are present when it is put on the back office node below.
      populateMPMEventAndUserDefinedFields(originalCollectionMessage, reversalMessage,
          settlementMessage);
      updateBookingFields(context, originalCollectionMessage, reversalMessage, settlementMessage);

      // The two checks are independent. A booked collection with an accepted settlement passes the
      // first. An accepted settlement with a collection outside the warehouse, manual intervention
      // and compliance failed queues passes the second. Each passing check puts the collection on
      // the back office node.
      if (isCollectionBooked && isSettlementAccept) {
        context.putMessage(context.getBackOfficePostingNode(), originalCollectionMessage);
      }

      if (isSettlementAccept && isValidToSendEvent) {
        context.putMessage(context.getBackOfficePostingNode(), originalCollectionMessage);
      }
      return result;
    } catch (Exception e) {
      LOGGER.error(
          "Exception occurred while performing processIncoming method on Reversal Settlement"
              + " Posting class ", e);
      throw new AccountPostingException(e);
    }
  }

  /**
   * Handles a rejected settlement for a collection that was never booked. The reversal gets the
   * settlement event and a SETTLEMENT_REJECTED tag, is put on its node with MPMEvent Updated, then
   * is transmitted on the same node with Rejected. The collection then goes to the back office
   * node without the additional reason code, since isSettlementAccept is false. It returns the
   * result field as SKIPPED, so initialize must have run.
   */
  private AccountPostingResult processRejectSettlementForUnbookCollection(
      Message settlementStatusMessage, Message reversalMessage,
      AccountPostingContext context) throws TransactionalException {
    final String nodeName = reversalMessage.getString(Fields.QUEUE.getName());
    eventServiceImpl.copyEvent(settlementStatusMessage, reversalMessage);
    reversalMessage.setAction("MPMEvent Updated");

    final PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
        .getPacsMessageAdapter((XmlMessage) reversalMessage);
    adapter.setUserDefinedFields("PseudoMessageType",
        StatusType.SETTLEMENT_REJECTED.getType());
    context.putMessage(nodeName, reversalMessage);
    reversalMessage.setAction("Rejected");
    context.transmit(nodeName, reversalMessage);

    putToBackOfficeNode(reversalMessage, settlementStatusMessage, context);

    settlementStatusMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
    result.setStatus(AccountPostingResult.Status.SKIPPED);
    return result;
  }

  /**
   * Sets the three incoming-path flags from the settlement status and the collection's booking and
   * queue. For example, a confirmed settlement with a booked collection in the warehouse queue
   * gives accept true, booked true and event sending false.
   */
  private void initializeIncomingReversalFlags(
      Message originalCollectionMessage, Message settlementMessage
  ) throws MeridianException, ParseException {
    isSettlementAccept = statusTypeIdentifierServiceImpl
        .getStatusType(settlementMessage) != StatusType.SETTLEMENT_REJECTED;
    isCollectionBooked = AccountCheckInformation.messageIsBooked(originalCollectionMessage);
    isCollectionInIncomingValidation = originalCollectionMessage.getString(Fields.QUEUE.getName())
        .equals(Queue.INCOMING_VALIDATION.getNodeName());
    final Queue queue = Queue.valueOfIgnoreCaseUseUnknown(originalCollectionMessage
        .getString(Fields.QUEUE.getName()));
    switch (queue) {
      case WAREHOUSE_INCSM:
      case MANUAL_INTERVENTION_INCSM:
      case COMPLIANCE_FAILED_INCSM:
        isValidToSendEvent = false;
        break;
      default:
        isValidToSendEvent = true;
        break;
    }
  }

  /**
   * Rejected settlement for a booked collection. The reversal is handled as in the unbooked case,
   * and both the reversal and the settlement status are also marked Posting Failed. The collection
   * goes to the back office node with Generate Posting Event, so only an event is produced.
   */
  private AccountPostingResult processRejectSettlement(
      Message settlementStatusMessage, Message reversalMessage,
      AccountPostingContext context) throws TransactionalException {
    eventServiceImpl.copyEvent(settlementStatusMessage, reversalMessage);
    reversalMessage.setAction("MPMEvent Updated");
    reversalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
    final String nodeName = reversalMessage.getString(Fields.QUEUE.getName());
    context.putMessage(nodeName, reversalMessage);
    reversalMessage.setAction("Rejected");

    final PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
        .getPacsMessageAdapter((XmlMessage) reversalMessage);
    adapter.setUserDefinedFields("PseudoMessageType",
        StatusType.SETTLEMENT_REJECTED.getType());
    context.transmit(nodeName, reversalMessage);

    originalCollectionMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");

    putToBackOfficeNode(reversalMessage, settlementStatusMessage, context);

    settlementStatusMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
    settlementStatusMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());

    result.setStatus(AccountPostingResult.Status.SKIPPED);
    return result;
  }

  /**
   * Copies the settlement status event onto the collection, then the reversal's additional reason
   * (accepted settlements only), then the reversal's user-defined fields. It then puts the
   * collection on the context's back office posting node. It relies on the collection field set by
   * initialize, which only the outgoing path calls.
   */
  private void putToBackOfficeNode(Message reversalMessage,
      Message settlementStatusMessage, AccountPostingContext context)
      throws MessageException, CommonTransactionalException {
    final String backOfficePostingNode = context.getBackOfficePostingNode();
    eventServiceImpl.copyEvent(settlementStatusMessage, originalCollectionMessage);

    if (isSettlementAccept) {
      copyAdditionalReasonCode(reversalMessage, originalCollectionMessage);
    }
    UserDefinedFieldsUtil.copyUserDefinedFields(reversalMessage, originalCollectionMessage);
    context.putMessage(backOfficePostingNode, originalCollectionMessage);
  }

  /**
   * Copies only the additional reason of the source's MPM event onto the target's event, then
   * writes the event back through the target adapter. Nothing changes when the source has no event
   * or no additional reason.
   */
  private void copyAdditionalReasonCode(Message sourceMessage, Message targetMessage)
      throws MessageException {
    PacsMessageAdapter adapterSource =
        pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) sourceMessage);
    PacsEvent sourcePacsEvent = adapterSource.getMpmEvent();

    PacsMessageAdapter adapterTarget =
        pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) targetMessage);
    PacsEvent targetPacsEvent = adapterTarget.getMpmEvent();

    if (sourcePacsEvent != null && sourcePacsEvent.getAdditionalReason() != null) {
      targetPacsEvent.setAdditionalReason(sourcePacsEvent.getAdditionalReason());
      adapterTarget.setMpmEvent(targetPacsEvent);
    }
  }

  /**
   * Copies the event from the first message onto the second and puts the second back on the node
   * named by its own QUEUE field.
   */
  private void updateRetryEvent(
      AccountPostingContext context, Message fromMessage, Message toMessage
  ) throws MessageException, CommonTransactionalException {
    eventServiceImpl.copyEvent(fromMessage, toMessage);
    final String nodeName = toMessage.getString(Fields.QUEUE.getName());
    context.putMessage(nodeName, toMessage);
  }

  /**
   * Booked collection, accepted settlement. The settlement status becomes POSTING_SUBMITTED and
   * the reversal is tagged SETTLEMENT_CONFIRMED and put back on its node. The collection gets
   * FORCE_POSTING with the Force Post marker when the settlement asks for force posting, and
   * POSTING_SUBMITTED otherwise. Returns SUBMITTED; processIncomingReversal sends the collection
   * to the back office afterwards.
   */
  private AccountPostingResult processIncomingPerformPosting(
      Message originalCollectionMessage,
      Message reversalMessage,
      Message settlementMessage,
      AccountPostingContext context) throws TransactionalException {
    settlementMessage.setAction(AccountPostingAction.POSTING_SUBMITTED.getAction());
    AccountPostingResult.Status status = AccountPostingResult.Status.SUBMITTED;

    final PacsMessageAdapter reversalMessageAdapter = pacsMessageAdapterFactoryImpl.
        getPacsMessageAdapter((XmlMessage) reversalMessage);
    final String nodeName = reversalMessage.getString(Fields.QUEUE.getName());
    reversalMessageAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName()
        , StatusType.SETTLEMENT_CONFIRMED.getType());
    context.putMessage(nodeName, reversalMessage);

    if (commonPostingHelper.isForcePosting(settlementMessage)) {
      originalCollectionMessage.setAction(AccountPostingAction.FORCE_POSTING.getAction());
      originalCollectionMessage.setField(Fields.FORCEPOST.getName(), "Force Post");
    } else {
      originalCollectionMessage.setAction(AccountPostingAction.POSTING_SUBMITTED.getAction());
    }
    return new AccountPostingResult(status, settlementMessage, originalCollectionMessage);
  }

  /**
   * An accepted settlement marks the collection Reverse and sets its booking action and the
   * settlement's: Generate Posting when the collection is booked, Generate Posting Event when not.
   * The reversal's booking indicator is blanked. A rejected settlement marks the settlement and
   * reversal Posting Failed and leaves the collection unchanged. The settlement is never put here;
   * the collection and reversal go back to their own QUEUE nodes.
   */
  private void updateBookingFields(AccountPostingContext context,
                                   Message originalCollectionMessage, Message reversalMessage,
                                   Message settlementMessage) throws TransactionalException {
    if (isSettlementAccept) {
      if (isCollectionBooked) {
        originalCollectionMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
        settlementMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
      } else {
        originalCollectionMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
        settlementMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
      }
      originalCollectionMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
      context.putMessage(originalCollectionMessage.getString(Fields.QUEUE.getName()),
          originalCollectionMessage);
      reversalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
      context.putMessage(reversalMessage.getString(Fields.QUEUE.getName()),
          reversalMessage);
    } else {
      settlementMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
      reversalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
      context.putMessage(reversalMessage.getString(Fields.QUEUE.getName()),
          reversalMessage);
    }
  }

  /**
   * Runs when back office posting for outgoing direct debits is switched off. Without any posting,
   * the reversal and settlement status are marked Original Booking Reversed, and the collection is
   * marked Booking Reversed and transmitted with Cancel. The reversal is only put, not
   * transmitted, and the result field is returned as SKIPPED.
   */
  private AccountPostingResult processAutomaticSettlement(
      Message settlementStatusMessage, Message reversalMessage,
      AccountPostingContext context) throws TransactionalException {
    LOGGER.debug("DISABLE_BACK_OFFICE_POSTING_FOR_OUTGOING_REVERSALS or "
        + " CORE000092 is enabled, skipping posting for outgoing reversal");
    reversalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
    String nodeName = reversalMessage.getString(Fields.QUEUE.getName());
    context.putMessage(nodeName, reversalMessage);
    originalCollectionMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
    nodeName = originalCollectionMessage.getString(Fields.QUEUE.getName());
    originalCollectionMessage.setAction("Cancel");
    context.transmit(nodeName, originalCollectionMessage);
    settlementStatusMessage
        .setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
    settlementStatusMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
    result.setStatus(AccountPostingResult.Status.SKIPPED);
    return result;
  }

  /**
   * Bypass posting for incoming reversals, returning SKIPPED with the settlement marked
   * BYPASS_POSTING. On rejection, the reversal is tagged SETTLEMENT_REJECTED and given the
   * settlement's reason codes as error details. It is not sent here, since updateBookingFields
   * puts the reversal later.
   */
  private AccountPostingResult processIncomingBypassPosting(
      Message originalCollectionMessage, Message reversalMessage,
      Message settlementMessage, AccountPostingContext context
  ) throws TransactionalException {
    settlementMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
    AccountPostingResult.Status status = AccountPostingResult.Status.SKIPPED;
    final PacsMessageAdapter settlementMessageAdapter = pacsMessageAdapterFactoryImpl
        .getPacsMessageAdapter((XmlMessage) settlementMessage);
    final PacsMessageAdapter reversalMessageAdapter =
        pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) reversalMessage);
    if (!isSettlementAccept) {
      reversalMessageAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName()
          , StatusType.SETTLEMENT_REJECTED.getType());
      commonSettlementAccountPostingService.
          updateErrorDetails(reversalMessage, settlementMessageAdapter);
    } else {
      // An on-us collection still in incoming validation is marked Booking Reversed directly;
      // other collections keep their indicator.
      if (isCollectionInIncomingValidation && onUsServiceImpl.isOnUs(originalCollectionMessage)) {
        originalCollectionMessage.setField(Fields.BOOKINGINDICATOR.getName(),
            "Booking Reversed");
      }
      String nodeName = reversalMessage.getString(Fields.QUEUE.getName());
      reversalMessageAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName()
          , StatusType.SETTLEMENT_CONFIRMED.getType());
      context.putMessage(nodeName, reversalMessage);
      // The collection is cancelled: its old posting errors are cleared and then replaced with the
      // reversal's reason codes, and its booking action asks only for an event.
      final String collectionNode = originalCollectionMessage.getString(Fields.QUEUE.getName());
      commonPostingHelper.clearPostingErrors(originalCollectionMessage);
      originalCollectionMessage.setAction("Cancel");
      originalCollectionMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
      commonSettlementAccountPostingService.
          updateErrorDetails(originalCollectionMessage, reversalMessageAdapter);
      context.transmit(collectionNode, originalCollectionMessage);
      String transactionId = originalCollectionMessage.getString(Fields.TRANSACTIONID.getName());
      // The collection's own settlement message, found among handled statuses by the collection's
      // transaction id, is put on the received feedback node.
      Message settlementForCollectionMessage = messageDA.
          getByOriginalTransactionID(transactionId, CSMFilterConstants.STATUSES_HANDLED);
      context.putMessage(Queue.RECEIVED_FEEDBACK.getNodeName(), settlementForCollectionMessage);
    }
    return  new AccountPostingResult(status, settlementMessage, originalCollectionMessage);
  }

  /**
   * Copies the settlement's event onto the collection, adds the reversal's reason codes only for
   * an accepted settlement, and always copies the reversal's user-defined fields.
   */
  private void populateMPMEventAndUserDefinedFields(Message originalCollectionMessage,
                                                    Message reversalMessage,
                                                    Message settlementMessage)
      throws TransactionalException {
    eventServiceImpl.copyEvent(settlementMessage, originalCollectionMessage);
    if (isSettlementAccept) {
      populateEventCodeAndNarrative(reversalMessage, originalCollectionMessage);
    }
    UserDefinedFieldsUtil.copyUserDefinedFields(reversalMessage, originalCollectionMessage);
  }

  /**
   * This method will populate additional MPM Event and Narrative on the target message.
   *
   * @param sourceMessage instance
   * @param targetMessage instance whose additional fields is being populated
   *     for generating booking event
   * @throws TransactionalException If there are any transactional errors
   */
  private void populateEventCodeAndNarrative(final Message sourceMessage,
      final Message targetMessage) throws TransactionalException {
    final PacsMessageAdapter sourceMessageAdaptor = pacsMessageAdapterFactoryImpl
        .getPacsMessageAdapter((XmlMessage) sourceMessage);
    final PacsMessageAdapter targetMessageAdaptor = pacsMessageAdapterFactoryImpl
        .getPacsMessageAdapter(
            (XmlMessage) targetMessage);

    // Reason codes are set only when the source adapter is the reversal type and the target the
    // direct debit type; any other pairing leaves the target unchanged.
    if (sourceMessageAdaptor instanceof MPMReversalPacsMessageAdapter
        && targetMessageAdaptor instanceof MPMDirectDebitPacsMessageAdapter) {
      eventServiceImpl.setDirectDebitReasonCodes(sourceMessage, targetMessage);
    }
  }

  /**
   * Builds a fresh result holding the settlement status, the reversal as original cancellation and
   * the collection found from the settlement status. It also stores that collection in the field
   * the outgoing helpers read.
   */
  private void initialize(final Message settlementStatusMessage,
      final Message reversalMessage) throws CommonTransactionalException {
    result = new AccountPostingResult();
    result.setMessage(settlementStatusMessage);
    result.setOriginalCancellation(reversalMessage);
    originalCollectionMessage = commonCSMServiceImpl
        .getOriginalPaymentOrDebit(settlementStatusMessage);
    result.setOriginalMessage(originalCollectionMessage);
  }

}
