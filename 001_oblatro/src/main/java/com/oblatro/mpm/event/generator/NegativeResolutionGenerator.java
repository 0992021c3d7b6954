/*
 * Maps an MPMResolution message to a negative-resolution event id. generateEventId gets
 * CommonCSMService from the application context and fetches the original payment or debit message
 * for the current message. If that original is a payment, a credit transfer event is chosen; if it
 * is a direct debit, a direct debit event is chosen. Each private helper then picks RECEIVED or
 * TRANSMITTED from the direction field of the current message. Unlike the cancellation generator,
 * the original is held in a local variable, so no state is kept between calls.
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

@Component
@Scope("prototype")
//Configure message handlers for mtypes and network types
@AccountPostingSetting(
           network = "DEFAULT",
           messageTypes = {
                     "MPMResolution" 
           }
)
public class NegativeResolutionGenerator extends EventGenerator {

	@Override
	public String generateEventId() throws MessageException,
			CommonTransactionalException {
		final CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMService.class);

		final Message originalPaymentOrDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(message);
		// The payment check comes first and decides the event family when both checks would pass.
		if (commonCSMService.isMessagePayment(originalPaymentOrDebitMsg)) {
			return generatePaymentEventId();
		}
		
		if (commonCSMService.isMessageDirectDebit(originalPaymentOrDebitMsg)) {
			return generateDebitEventId();
		}
		// An original that is neither a payment nor a direct debit produces a null event id.
		return null;
	}
	
	private String generatePaymentEventId() throws MessageException {
		final String direction = message.getString(Fields.DIRECTION.getName());
		// The match is case-sensitive: only the exact incoming value gives RECEIVED, and null or
		// any other value gives TRANSMITTED.
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_NEGATIVE_RESOLUTION_RECEIVED.name();
		}
		return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_NEGATIVE_RESOLUTION_TRANSMITTED.name();
	}
	
	private String generateDebitEventId() throws MessageException {
		final String direction = message.getString(Fields.DIRECTION.getName());
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_NEGATIVE_RESOLUTION_RECEIVED.name();
		}
		return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_NEGATIVE_RESOLUTION_TRANSMITTED.name();
	}

}
