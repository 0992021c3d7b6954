/*
 * Shared base for mandate filters. It classifies messages by their mapped external message type
 * (direct debit, cancellation, credit transfer) and by direction, and decides from switchable
 * features whether mandate validation applies. It also merges error codes into the comma-separated
 * ErrorDetails field and reads the mandate validation reference keys for a message.
 * sendEventToBackOffice picks a reason code, attaches it to a mandate event on the message, then
 * inserts the message into the back-office node. Failed feature lookups are logged, not thrown.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateAcceptanceHelper;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianExternalMessageName;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.event.EventServiceImpl;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Abstract filter to handle mandate based functionslities
 */
public abstract class AbstractMandateFilter extends AbstractMessageFilter {

  /**
   * Reference type that getExternalReferenceKeys uses to select the mandate validation record of a
   * message.
   */
  static final String MANDATE_VALIDATION_STATUS = "MANDATE_VALIDATION_STATUS";

  /**
   * Switchable feature to enable or disable validation for Outgoing Collections
   */
  protected static final String VALIDATION_FOR_OUTGOING_COLLECTIONS_ENABLED = "CORE000068";

  /**
   * Looked up from the application context when the filter is constructed, and used only when
   * sendEventToBackOffice builds mandate events.
   */
  private EventService eventServiceImpl = AppContextManager.getBean(EventServiceImpl.class);

  @Override
  public boolean isDirectDebit(Message message) throws DataTypeException, MessageException {
    final String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
    final MeridianExternalMessageName enumMessageType =
        PacsUtil.MeridianExternalMessageName.getMerdianPacsType(messageType);
    return enumMessageType == MeridianExternalMessageName.DEBIT_01
        || enumMessageType == MeridianExternalMessageName.MPMDEBIT;
  }

  /**
   * Same mapping as isDirectDebit, with CANCELLATION_01 and MPMCANCELLATION as the accepted
   * values.
   */
  public boolean isCancellation(Message message) throws DataTypeException, MessageException {
    final String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
    final MeridianExternalMessageName enumMessageType =
        PacsUtil.MeridianExternalMessageName.getMerdianPacsType(messageType);
    return enumMessageType == MeridianExternalMessageName.CANCELLATION_01
        || enumMessageType == MeridianExternalMessageName.MPMCANCELLATION;
  }

  @Override
  public boolean isCreditTransfer(Message message) throws DataTypeException, MessageException {
    final String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
    final MeridianExternalMessageName enumMessageType =
        PacsUtil.MeridianExternalMessageName.getMerdianPacsType(messageType);
    return enumMessageType == MeridianExternalMessageName.PAYMENT_01
        || enumMessageType == MeridianExternalMessageName.PAYMENT
        || enumMessageType == MeridianExternalMessageName.MPMPAYMENT;
  }

  /**
   * 
   * @param message
   * @return ExternalReferenceKeys
   * @throws DataTypeException
   * @throws MessageException
   */
  public ExternalReferenceKeys getExternalReferenceKeys(Message message)
      throws DataTypeException, MessageException {

    // MESSAGEID is held as a double, so the cast drops any fraction to get the key used in the
    // query.
    long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

    final QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
    qbe.setMessageId(messageId);
    qbe.setReferenceType(MANDATE_VALIDATION_STATUS);

    // The query matches on both this message id and the MANDATE_VALIDATION_STATUS reference type.
    final ExternalReferenceKeys externalReferencesKeys = ExternalReferenceKeys.read(qbe);
    return externalReferencesKeys;
  }

  // Set the error code in Error Details column
  protected void setErrorLineOnMessage(final String error, final Message msg)
      throws MessageException {

    // Working copy that ends up either as the error alone or as the merged list written back to
    // ErrorDetails.
    String error1 = error;

    final String currentErrorDetails = msg.getString("ErrorDetails");
    // A null, empty or whitespace-only ErrorDetails is replaced by the new error alone.
    if (currentErrorDetails != null && currentErrorDetails.trim().length() > 0) {

      final String[] errorCodeArray = currentErrorDetails.split(",");

      boolean alreadyContainsThisErrorCode = false;

      if (errorCodeArray != null && errorCodeArray.length > 0) {
        for (int i = 0; i < errorCodeArray.length; i++) {
          final String errorCode = errorCodeArray[i];
          // Matching is a substring test on each entry. For example, with ErrorDetails "E01,E02",
          // adding "E02" leaves "E01,E02" unchanged, and adding "E03" gives "E01,E02,E03".
          if (errorCode != null && errorCode.trim().length() > 0
              && errorCode.indexOf(error1) >= 0) {
            alreadyContainsThisErrorCode = true;
            break;
          }
        }
      }
      if (!alreadyContainsThisErrorCode) {
        error1 = currentErrorDetails + "," + error1;
      } else {
        error1 = currentErrorDetails;
      }
    }
    msg.setField("ErrorDetails", error1);
  }

  protected boolean isOutgoingCollectionValidationEnabled(final Message message) {

    // Starts false, so a failed feature lookup leaves outgoing validation off.
    boolean isOutgoingMandateCheckEnabled = false;
    try {
      isOutgoingMandateCheckEnabled = Feature.CHECK_MANDATE_FOR_OUTGOING.isOn(message);
    } catch (final MeridianException meridianException) {
      final String errorMessage =
          "Exception occured while fetching the switchable feature. Skipping mandate validation.";
      logger.error(errorMessage, meridianException);
    }

    return isOutgoingMandateCheckEnabled;
  }

  /**
   * Returns true only when CHECK_MANDATE_FOR_INCOMING is on and either its first optional
   * parameter is blank or that parameter's CSV list names the message's network, compared
   * case-insensitively. For example, a parameter of "CSM1,CSM2" with NETWORK "csm2" gives true,
   * while NETWORK "CSM3" gives false.
   */
  protected boolean isIncomingMandateCheckEnabled(final Message message) {
    boolean isIncomingMandateCheckEnabled = false;
    try {
      final String hostId = message.getString("HostID");
      // CustomerID is stored as a double and truncated to long for the per-host, per-customer
      // parameter lookup.
      final long customerId = (long) message.getDouble("CustomerID");
      final boolean isFeatureOn = Feature.CHECK_MANDATE_FOR_INCOMING.isOn(message);
      if (isFeatureOn) {
        final String optionalParameter1 =
            Feature.CHECK_MANDATE_FOR_INCOMING.optionalParameter1(hostId, customerId);
        // A blank parameter means the check applies to every network; the CSV loop below can then
        // add nothing further.
        if (Text.isBlank(optionalParameter1)) {
          isIncomingMandateCheckEnabled = true;
        }
        final List<String> csmList = Text.parseCsv(optionalParameter1);
        final String network = message.getString(Fields.NETWORK.getName());
        for (final String csm : csmList) {
          if (csm.equalsIgnoreCase(network)) {
            isIncomingMandateCheckEnabled = true;
          }
        }
      }
    } catch (final MeridianException meridianException) {
      // Exceptions are logged and not rethrown, so the flag keeps whatever value it had when the
      // exception was raised.
      final String errorMessage =
          "Exception occured while fetching the switchable feature. Skipping mandate validation.";
      logger.error(errorMessage, meridianException);
    } catch (final ParseException parseException) {
      final String errorMessage =
          "Exception occured while trying to parse the optional parameter for the switchable feature "
              + Feature.CHECK_MANDATE_FOR_INCOMING.getCode() + ". Skipping mandate validation.";
      logger.error(errorMessage, parseException);
    }
    return isIncomingMandateCheckEnabled;
  }

  @Override
  public boolean isOutgoing(final Message message) throws DataTypeException, MessageException {
    final String direction = message.getString(Fields.DIRECTION.getName());
    // Only "O" or "o" counts as outgoing; a null or any other DIRECTION gives false.
    if (direction != null && direction.equalsIgnoreCase("O")) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isIncoming(final Message message) throws DataTypeException, MessageException {
    final String direction = message.getString(Fields.DIRECTION.getName());
    // Mirror of isOutgoing for "I".
    if (direction != null && direction.equalsIgnoreCase("I")) {
      return true;
    }
    return false;
  }

  /**
   * Check if mandate validation should be ran prior to debit processing
   * 
   * @param message
   * @return mandate check true or false
   * @throws MessageException
   */
  boolean shouldMandateCheck(final Message message) throws MessageException {

    // Unlike isIncomingMandateCheckEnabled, this consults only the on/off switch of each feature
    // and ignores the per-CSM network list.
    boolean shouldMandateCheck = false;

    try {
      // FED messages are never mandate-checked, whatever either feature says.
      if (message.getString(Fields.NETWORK.getName()).equals(CSMNetwork.FED.getName())) {
        shouldMandateCheck = false;
      } else if (isOutgoing(message)) {
        shouldMandateCheck = Feature.CHECK_MANDATE_FOR_OUTGOING.isOn(message);
      } else {
        shouldMandateCheck = Feature.CHECK_MANDATE_FOR_INCOMING.isOn(message);
      }
    } catch (final MeridianException e) {
      logger.error("An exception occurred checking switchable feature "
          + Feature.CHECK_MANDATE_FOR_INCOMING.getCode(), e);
    }

    return shouldMandateCheck;
  }


  /**
   * 
   * @param mandateAdapter
   * @param event
   * @param message
   * @throws TransactionalException
   */
  protected void sendEventToBackOffice(MandateMessageAdapter mandateAdapter, String event,
      Message message) throws TransactionalException {
    // No feedback message is passed, so the reason code comes from the adapter and the narrative
    // from the message itself.
    sendEventToBackOffice(mandateAdapter, event, message, null);
  }

  /**
   * 
   * @param mandateAdapter
   * @param event
   * @param message
   * @param feedback
   * @throws TransactionalException
   */
  protected void sendEventToBackOffice(MandateMessageAdapter mandateAdapter, String event,
      Message message, Message feedback) throws TransactionalException {

    // When no reason code is found, the event is populated with a null reason list.
    PacsAdditionalReason additionalReason = null;
    String reasonPrtry = null;
    String requestType = null;
    if (Objects.nonNull(feedback)) {
      requestType = feedback.getString(MandateFields.REQUEST_TYPE.getName());
    }

    // Only a feedback whose REQUEST_TYPE is MANDATE_AMENDMENT supplies the reason code, taken from
    // its REASON_FOR_STATUS; every other case uses the adapter's proprietary reason.
    if (!Text.isBlank(requestType)
        && RequestType.MANDATE_AMENDMENT.getType().equals(requestType)) {
      reasonPrtry = feedback.getString(MandateFields.REASON_FOR_STATUS.getName());
    } else {
      reasonPrtry = mandateAdapter.getReasonPrtry();
    }

    if (!Text.isBlank(reasonPrtry)) {
      additionalReason = new PacsAdditionalReason();
      additionalReason.setCode(reasonPrtry);
      // The narrative is looked up against the feedback when there is one, so the text comes from
      // the same message as an amendment's code.
      if (Objects.nonNull(feedback)) {
        additionalReason.setReason(
            MandateAcceptanceHelper.getReasonForStatusNarrative(reasonPrtry, feedback));
      } else {
        additionalReason.setReason(
            MandateAcceptanceHelper.getReasonForStatusNarrative(reasonPrtry, message));
      }
    }

    // The event service receives either a one-element reason list or null, never an empty list.
    if (Objects.nonNull(additionalReason)) {
      List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();
      additionalReasons.add(additionalReason);
      eventServiceImpl.populateMandateEvent(message, event, additionalReasons);
    } else {
      eventServiceImpl.populateMandateEvent(message, event, null);
    }
    // The event is populated on the message before it is inserted, so the message enters the
    // back-office node already carrying it.
    insertMessage(message, MandateFlowNodes.TOBACKOFFICE.getNodeName());
  }



}
