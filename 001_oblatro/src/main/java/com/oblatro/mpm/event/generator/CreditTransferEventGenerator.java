/*
 * Maps an MPMPayment message on the DEFAULT network to a credit transfer event id. The choice
 * depends only on the message's direction field: CREDIT_TRANSFER_RECEIVED for incoming, and
 * CREDIT_TRANSFER_TRANSMITTED for everything else.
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
                     "MPMPayment" 
           }
)
public class CreditTransferEventGenerator extends EventGenerator {
	
	@Override
	public String generateEventId() throws MessageException {

        final String direction = message.getString(Fields.DIRECTION.getName());
        // Compared ignoring case, so the incoming value in another letter case still counts as
        // incoming. A null direction or any other value gives TRANSMITTED.
        if (Direction.INCOMING.getDirection().equalsIgnoreCase(direction)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RECEIVED.name();
		}
		return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_TRANSMITTED.name();
	}
}
