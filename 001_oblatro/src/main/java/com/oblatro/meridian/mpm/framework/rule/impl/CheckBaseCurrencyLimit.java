/*
 * Checks a payment's amount in its currency against a limit chosen by a subclass. When the
 * authorisation service says the amount needs authorisation, it writes the subclass's error detail
 * onto the message. Unlike the AbstractPaymentRule family, it applies to every message type and
 * ignores both alert arguments. Subclasses only supply getLimitAmount and getErrorDetails.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.rule.Rule;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.impl.BaseCurrencyAuthorisationCheckImpl;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

public abstract class CheckBaseCurrencyLimit implements Rule
{
    //******************************************************************************
    //RULE INTERFACE IMPLEMENTATION METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public Message applyRule(Message sourceMsg, 
                             boolean alertRequired,
                             String alertTypeRequired)
                             throws RuleException
    {
        try
        {   
            checkPaymentAmount(sourceMsg);
            return sourceMsg;
        }
        catch (Exception exception)
        {   
            // Any failure, including one from reading a field, is wrapped so that the engine logs
            // it and marks the message as errored.
            throw new RuleException(exception);
        }
    }

    //******************************************************************************
    //HELPER METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void checkPaymentAmount(Message msg) throws MeridianException 
    {
        String currCode = msg.getString(Fields.CURRENCYCODE.getName());
        // The amount is truncated toward zero, so 1234.99 becomes 1234 before the comparison.
        long amount = (new Double(msg.getDouble(Fields.AMOUNT.getName()))).longValue();
        // Each subclass supplies its own threshold here.
        long limitAmount = this.getLimitAmount();

        // Service interface, not the rule class of the same name in this package
        com.oblatro.meridian.mpm.framework.service.BaseCurrencyAuthorisationCheck checker = new BaseCurrencyAuthorisationCheckImpl();

        // A new service implementation is built on every call; the decision itself is made inside
        // that service.
        if(checker.isAuthorisationRequired(currCode, amount, limitAmount))
        {
            // Only error details are written; the validation status is left as it was.
            msg.setField(Fields.ERRORDETAILS.getName(),
                         MPMUtil.formatErrorDetails(getErrorDetails(), msg));
        }
    }

    //******************************************************************************
    //ABSTRACT METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public abstract ErrorDetails getErrorDetails();

    //------------------------------------------------------------------------------
    public abstract long getLimitAmount();
}
