/*
 * Picks the event id for a BACS MandateCancellation message. It returns the cancellation-deleted
 * event name only when the action is delete or reject-mandate and the mandate type field is
 * Credit.
 */
package com.oblatro.fbpm.bacs.mandate.event.generator;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.MandateEventGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@AccountPostingSetting(network = "BACS", messageTypes = { "MandateCancellation" })
public class BacsMandateCancellationEventGenerator
                            extends MandateEventGenerator {

    @Override
    public String generateEventId() throws MessageException, CommonTransactionalException {
        String action = message.getAction();
        // Both actions lead to the same event; every other action goes straight to the empty
        // result.
        if (Action.DELETE.getAction().equals(action) || Action.REJECTMANDATE.getAction().equals(action)) {
            String mandateType = message.getString(MandateFields.MANDATE_TYPE.getName());
            if (mandateType.equals("Credit")) {
                return Event.MANDATE_EVENT.MANDATE_CANCELLATION_DELETED.name();
            }
        }
        // An empty string is returned for any message that does not meet both conditions, for
        // example a reject on a Debit mandate.
        return "";
    }

}
