/*
 * Same as the NULL event generator, but as a MandateEventGenerator. It is registered for the NULL
 * message type on the DEFAULT network and always returns an empty string without reading the
 * message.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.MandateEventGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@AccountPostingSetting(
        network = "DEFAULT",
        messageTypes = { "NULL" }
)
public class NullMandateEventGenerator extends MandateEventGenerator {

    @Override
    public String generateEventId() throws MessageException,
            CommonTransactionalException {
        return "";
    }

}
