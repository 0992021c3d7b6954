/*
 * Maps an MPMDebit message on the DEFAULT network to a direct debit event id taken only from the
 * direction field. An incoming direction gives DIRECT_DEBIT_RECEIVED, and any other value gives
 * DIRECT_DEBIT_TRANSMITTED.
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
//Configure message handlers for mtypes and network types
@AccountPostingSetting(
           network = "DEFAULT",
           messageTypes = {
                     "MPMDebit" 
           }
)
public class DirectDebitEventGenerator extends EventGenerator {

	@Override
	public String generateEventId() throws MessageException {
		final String direction = message.getString(Fields.DIRECTION.getName());
		// Compared ignoring case, and because the constant is the receiver, a null direction gives
		// TRANSMITTED without throwing.
		if (Direction.INCOMING.getDirection().equalsIgnoreCase(direction)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name();
		}
		return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_TRANSMITTED.name();
	}

}
