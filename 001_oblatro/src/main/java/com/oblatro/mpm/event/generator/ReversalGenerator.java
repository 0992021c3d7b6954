/*
 * Maps reversal messages on the default network to direct-debit reversal events. An incoming
 * direction yields the received event, and any other value yields the transmitted one. Unlike the
 * return generator, no original message is consulted, so every reversal handled here is treated as
 * a direct debit.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.event.EventGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@AccountPostingSetting(network = "DEFAULT", messageTypes = "MPMReversal")
public class ReversalGenerator extends EventGenerator{

	@Override
	public String generateEventId() throws MessageException {
		return generateDebitEventId();
	}
	
	private String generateDebitEventId() throws MessageException {
		String direction = message.getString(Fields.DIRECTION.getName());
		// The direction is read from the reversal message itself; null or unknown values fall to
		// transmitted.
		if (Direction.INCOMING.getDirection().equals(direction)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_RECEIVED.name();
		}
		return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_TRANSMITTED.name();
	}
	

}
