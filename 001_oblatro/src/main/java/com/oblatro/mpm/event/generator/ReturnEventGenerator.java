/*
 * Picks the posting event name for a return message from two facts: whether the message being
 * returned was a payment or a direct debit, and the direction of the return message itself.
 * generateEventId looks up the original message through the shared CSM service and classifies it.
 * It then hands off to one of two helpers that read the return's own direction field, so the
 * original decides the event family and the return decides received versus transmitted. An
 * original that is neither type yields a null event id.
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
@AccountPostingSetting(network = "DEFAULT", messageTypes = "Return")
public class ReturnEventGenerator extends EventGenerator {
	
	/**
	 * Set by generateEventId before either helper runs; prototype scope gives each retrieval from
	 * the container its own instance, so this value is not shared between lookups.
	 */
	private Message originalMsg;

	@Override
	public String generateEventId() throws MessageException, CommonTransactionalException {
		// The service is fetched from the application context on every call rather than injected.
		CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMService.class);
	
		originalMsg = commonCSMService.getOrigMsg(message);
		
		// The payment check runs first, so an original that the service classed as both would get
		// a credit-transfer event.
		if(commonCSMService.isMessagePayment(originalMsg)){
			return generatePaymentEventId();
		}
		else if(commonCSMService.isMessageDirectDebit(originalMsg)){
			return generateDebitEventId();
		}
		else{
			// Neither payment nor direct debit: no event id is produced.
			return null;
		}
			
	}

	private String generatePaymentEventId() throws MessageException {
		String direction = message.getString(Fields.DIRECTION.getName());
		// Any direction value other than the incoming one, including a missing field, yields the
		// transmitted event.
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_RECEIVED.name();
		}
		return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_TRANSMITTED.name();
	}
	
	private String generateDebitEventId() throws MessageException {
		String direction = message.getString(Fields.DIRECTION.getName());
		// Same direction rule as the payment helper, mapped onto the direct-debit return events.
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_RECEIVED.name();
		}
		return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_TRANSMITTED.name();
	}
}
