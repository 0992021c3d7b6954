/*
 * Maps reversal messages on the UKFPS network to a credit-transfer cancellation event, where the
 * default network uses direct-debit reversal events. Only incoming reversals get an event. Any
 * other direction value raises a CommonTransactionalException, so an outgoing UKFPS reversal
 * surfaces as a failure rather than as a null id.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@AccountPostingSetting(network = "UKFPS", messageTypes = "MPMReversal")
public class UkfpsReversalEventGenerator extends EventGenerator {

	@Override
	public String generateEventId() throws MessageException, CommonTransactionalException {
		return generateCreditEventId();
	}
	
	private String generateCreditEventId() throws MessageException, CommonTransactionalException {
		String direction = message.getString(Fields.DIRECTION.getName());
		// Only the incoming direction is accepted; a null or missing direction also reaches the
		// throwing branch.
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_RECEIVED.name();
		}
		else {
			throw new CommonTransactionalException("Cannot create event for Outgoing UKFPS reversal");
		}
	}
}
