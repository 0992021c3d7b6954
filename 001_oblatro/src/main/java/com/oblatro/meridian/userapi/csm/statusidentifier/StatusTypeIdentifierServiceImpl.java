/*
 * Routes each status message to the identifier registered for its network and returns that
 * identifier's answer. Both public methods call getIdentifier. It sends messages without an MPM
 * status adapter to the INVALID identifier, and otherwise looks up the message's NETWORK field in
 * StatusTypeIdentifierServiceLocator. Every failure is wrapped once more in
 * CommonTransactionalException, including a missing network, a null StatusType or an identifier's
 * own exception, so the specific reason sits in the cause chain.
 */
package com.oblatro.meridian.userapi.csm.statusidentifier;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StatusTypeIdentifierServiceImpl implements StatusTypeIdentifierService {

  private final Logger LOGGER = LoggerFactory.getLogger(StatusTypeIdentifierServiceImpl.class);

  @Autowired
  private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

  @Autowired
  private StatusTypeIdentifierServiceLocator statusTypeIdentifierServiceLocator;

  @Override
  public StatusType getStatusType(final Message statusMessage)
      throws CommonTransactionalException {

    try {
      final StatusTypeIdentifier statusTypeIdentifier = getIdentifier(statusMessage);
      StatusType statusType = statusTypeIdentifier.type(statusMessage);
      // A null result is turned into an error, and the catch below then wraps it with the generic
      // message.
      if (statusType == null) {
        throw new CommonTransactionalException(
            "Null Status type message returned after Status type identification process ");
      }
      return statusType;
    } catch (final Exception e) {
      throw new CommonTransactionalException(
          "Exception occured while trying to identify the Status type", e);
    }
  }

    @Override
    public boolean isRejection(Message status) throws CommonTransactionalException {
        try {
            final StatusTypeIdentifier statusTypeIdentifier = getIdentifier(status);
            // The rejection decision belongs entirely to the chosen identifier; for non-MPM
            // messages it comes from the INVALID identifier.
            return statusTypeIdentifier.isRejection(status);
        } catch (final Exception e) {
            throw new CommonTransactionalException(
                "Exception occured while trying to identify the Rejection Status type", e);
        }
    }

    private StatusTypeIdentifier getIdentifier(Message status) throws MessageException, CommonTransactionalException {
        PacsMessageAdapter pacsMessageAdapter =
                pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) status);
        // Non-MPM status messages skip the network lookup and get whichever identifier declares
        // network INVALID.
        if (!(pacsMessageAdapter instanceof MPMStatusPacsMessageAdapter)) {
          return statusTypeIdentifierServiceLocator.getService(StatusTypeIdentifierServiceLocator.defaultStatusTypeIdentifier);
        }

        final String network = status.getString(Fields.NETWORK.getName());
        // Used only in the missing-network error message.
        final long messageId = (long) status.getDouble(Fields.MESSAGEID.getName());
        if (network != null && network.trim().length() > 0) {
          LOGGER.debug(
              "Network Identified " + network + " for status message type identification");
          StatusTypeIdentifier statusTypeIdentifier = statusTypeIdentifierServiceLocator.getService(
              network);
          // The locator already falls back to the INVALID entry for an unknown network, so null
          // reaches this check only when no INVALID identifier is registered either.
          if (Objects.isNull(statusTypeIdentifier)) {
            throw new CommonTransactionalException(
                "Unknown network name provided for Status Message Identification " + network);
          }
          return statusTypeIdentifier;
        } else {
          throw new CommonTransactionalException(
              "No network type specified on the message with Message Id " + messageId);
        }
    }
}
