/*
 * Reject-of-reject posting for FED that also generates an event whenever the original message is a
 * direct debit, on top of the parent's own rule.
 */
package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectRejectPosting;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("fedRejectRejectPosting")
public class FedRejectRejectPosting extends DefaultRejectRejectPosting {

    @Autowired
    private CommonCSMService commonCSMService;

    @Override
    protected boolean generateEvent(final Message originalMessage) throws MessageException, CommonTransactionalException {

        // The direct-debit check runs before the parent call and is OR-ed with its result, so a
        // direct debit yields true even when the parent says false; any other message gets the
        // parent's answer.
        final boolean isDD = commonCSMService.isMessageDirectDebit(originalMessage);
        return super.generateEvent(originalMessage) || isDD;
    }
}
