/*
 * Maps an MPMCancellation message to an account-posting event id. generateEventId gets
 * CommonCSMService from the application context and fetches the original payment or debit message
 * for the current message. It then calls one of two private helpers, depending on whether that
 * original is a payment or a direct debit. Each helper picks the RECEIVED or TRANSMITTED event
 * from the direction field of the current message, not of the original.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each bean lookup its own instance, so the field below is only shared
 * within one instance.
 */
@Component
@Scope("prototype")
//Configure message handlers for mtypes and network types
@AccountPostingSetting(
           network = "DEFAULT",
           messageTypes = {
                     "MPMCancellation" 
           }
)
public class CancellationEventGenerator extends EventGenerator {

	// Overwritten by every generateEventId call and read only inside that call.
	private Message originalPaymentOrDebitMsg;
	@Override
	public String generateEventId() throws MessageException,
		CommonTransactionalException {
			
		final CommonCSMService commonCSMService = AppContextManager
				.getBean(CommonCSMService.class);
		
		originalPaymentOrDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(message);
		// The payment check runs first, so an original that passes both checks yields a credit
		// transfer event.
		if (commonCSMService.isMessagePayment(originalPaymentOrDebitMsg)) {
			return generatePaymentEventId();
		}
		if (commonCSMService.isMessageDirectDebit(originalPaymentOrDebitMsg)) {
			return generateDebitEventId();
		}
		// If the original is neither a payment nor a direct debit, there is no event and null is
		// returned.
		return null;
	}

	private String generatePaymentEventId() throws MessageException {
		final String direction = message.getString(Fields.DIRECTION.getName());
		// The match is case-sensitive, so a null direction or any other value falls through to the
		// TRANSMITTED event.
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_RECEIVED.name();
		}
		return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_TRANSMITTED.name();
	}
	
	private String generateDebitEventId() throws MessageException {
		final String direction = message.getString(Fields.DIRECTION.getName());
		// The direct debit mapping uses the same case-sensitive rule as the payment helper above.
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_RECEIVED.name();
		}
		return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_TRANSMITTED.name();
	}
}
