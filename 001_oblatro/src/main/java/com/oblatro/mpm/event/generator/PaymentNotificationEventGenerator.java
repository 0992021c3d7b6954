/*
 * Maps an MPMPaymentNotification message to an event id; only incoming notifications are
 * supported. For an incoming message, generateEventId gets the pacs adapter factory from the
 * application context and wraps the message in a PacsMessageAdapter. It then reads the bank
 * transaction code family of the notification entry and uses it to choose between a credit
 * transfer notification and a return notification. A message in any other direction causes a
 * CommonTransactionalException instead of an event id.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
//Configure message handlers for mtypes and network types
@AccountPostingSetting(
           network = "DEFAULT",
           messageTypes = {
                     "MPMPaymentNotification" 
           }
)
public class PaymentNotificationEventGenerator extends EventGenerator {

    // The deprecation warning is suppressed for calls made inside this method.
    @SuppressWarnings("deprecation")
    @Override
    public String generateEventId() throws MessageException, CommonTransactionalException {
        final String direction = message.getString(Fields.DIRECTION.getName());
        // The direction match is case-sensitive, so a null or differently cased direction takes
        // the exception branch.
        if (Direction.INCOMING.getDirection().equals(direction)) {
            final MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager
                    .getBean(PacsMessageAdapterFactoryImpl.class);
            // The message must be an XmlMessage, otherwise the cast throws a ClassCastException
            // before any event is chosen.
            final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) message);
            // Get notification entry Bank transaction code from message
            final String familyCode = pacsMessageAdapter
                    .getNotificationEntryBankTransactionCodeFamilyCode();
            // familyCode is set to ICDT for Credit Transfers
            if (familyCode.equals("ICDT")) {
                // Reached only when the family code equals ICDT exactly, matched case-sensitively.
                // Any other non-null code gives RETURN_PAYMENT_NOTIFICATION_RECEIVED. The code
                // must not be null, because equals is called on it.
                return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_PAYMENT_NOTIFICATION_RECEIVED
                        .name();
            } else {
                return Event.CREDIT_TRANSFER_EVENT.RETURN_PAYMENT_NOTIFICATION_RECEIVED.name();
            }
        } else {
            // Outgoing messages, or any other direction value, get no event id.
            throw new CommonTransactionalException(
                    "Cannot generate event for outgoing MPMPaymentNotification");
        }
    }
}
