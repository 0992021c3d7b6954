/*
 * Sets the reversal fields on the original payment or debit when a BACS return is posted. It
 * overrides only this hook of the default return handler.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultReturnAccountPostingHandler;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

@Component
public class BacsReturnAccountPostingHandler extends DefaultReturnAccountPostingHandler {

    @Override
    protected void setReversalFields(final Message originalPaymentOrDebit) throws MessageException {
        originalPaymentOrDebit.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
        // A Booked original gets 'Generate Posting'. Any other indicator, including an empty one,
        // gets 'Generate Posting Event'.
        if (originalPaymentOrDebit.getString(Fields.BOOKINGINDICATOR.getName()).equals("Booked")) {
            originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
        } else {
            originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
        }
    }
}
