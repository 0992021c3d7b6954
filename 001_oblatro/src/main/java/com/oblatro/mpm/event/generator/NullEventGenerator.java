/*
 * Registers a generator for the NULL message type on the DEFAULT network. Its generateEventId
 * never reads the message and always returns an empty string instead of an event name.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@AccountPostingSetting(
        network = "DEFAULT",
        messageTypes = { "NULL" }
)
public class NullEventGenerator extends EventGenerator {

    @Override
    public String generateEventId() throws MessageException,
            CommonTransactionalException {
        return "";
    }

}
