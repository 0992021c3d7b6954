/*
 * Maps PositiveAnswer, PositiveResolution and PositiveResponse messages to event ids.
 * generateEventId fetches the original payment or debit message for the current message through
 * CommonCSMService and sends payments to one helper and direct debits to the other; anything else
 * gives null. The payment helper depends only on direction. The debit helper first checks the
 * network field: FED and STEP2 messages are given the plain debit events with the direction
 * reversed. Other networks get the debit positive-resolution events.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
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
                        "PositiveAnswer",
                        "PositiveResolution",
                        "PositiveResponse"
           }
)
public class PositiveResolutionGenerator extends EventGenerator {

	// Replaced by each generateEventId call and used only inside that call.
	private Message originalMsg;
	@Override
	public String generateEventId() throws MessageException,
			CommonTransactionalException {
		final CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMService.class);
	       
		originalMsg = commonCSMService.getOriginalPaymentOrDebitMessage(message);
		if (commonCSMService.isMessagePayment(originalMsg)) 
			return generatePaymentEventId();
		
		if (commonCSMService.isMessageDirectDebit(originalMsg))
			return generateDebitEventId();
		
		// The original is neither a payment nor a direct debit, so there is no event.
		return null;
	}

	private String generatePaymentEventId() throws MessageException{
		final String direction = message.getString(Fields.DIRECTION.getName());
		// Case-sensitive: only the exact incoming value gives RECEIVED, and any other value gives
		// TRANSMITTED.
		if(Direction.INCOMING.getDirection().equals(direction))
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_RECEIVED.name();
		
		return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_TRANSMITTED.name();
	}
	
	private String generateDebitEventId() throws MessageException {
		final String direction = message.getString(Fields.DIRECTION.getName());
		final String network = message.getString(Fields.NETWORK.getName());
		
		// Network names are compared ignoring case. On FED or STEP2 the result is the reverse of
		// the direction: for example, an incoming message gives DIRECT_DEBIT_TRANSMITTED and
		// anything else gives DIRECT_DEBIT_RECEIVED.
		if (CSMNetwork.FED.getName().equalsIgnoreCase(network) || CSMNetwork.STEP2.getName().equalsIgnoreCase(network)) {			
			if (Direction.INCOMING.getDirection().equalsIgnoreCase(direction)) 
				return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_TRANSMITTED.name();
			
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name();
		} 
		// Networks other than FED or STEP2 use the positive-resolution debit events, with a
		// case-sensitive direction match.
		if (Direction.INCOMING.getDirection().equals(direction)) 
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSITIVE_RESOLUTION_RECEIVED.name();
			
		return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSITIVE_RESOLUTION_TRANSMITTED.name();
	}
}
