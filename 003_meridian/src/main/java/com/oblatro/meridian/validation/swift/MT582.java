/*
 * Checks two conditional rules on an MT582 message's top-level institution fields, reporting both
 * against :57a:. validate runs only validateC1C2, which appends errors to the list rather than
 * throwing.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT582 implements RuleValidator
{
    /**
     * Stamp the class with CVS versioning.
     */
    public static final String _revision = "$Id: MT582.java,v 1.3 2011-11-23 04:00:33 devuser2 Exp $";

    public void validate(Message msg, List errors) throws MeridianException
    {
        validateC1C2(msg, errors);
    }

    private void validateC1C2(Message msg, List errors) throws MeridianException
    {
        boolean hasAccountInst = false;
        boolean hasAccountPay = false;
        if ((msg.getString("AccountInstitutionA") != null) ||
            (msg.getString("AccountInstitutionB") != null) ||
            (msg.getString("AccountInstitutionC") != null))
        {
            hasAccountInst = true;
        }
        // An IntermediaryA or IntermediaryD field with no AccountInstitution option present raises
        // C81.
        if (((msg.getString("IntermediaryA") != null) ||
             (msg.getString("IntermediaryD") != null)) &&
            (!hasAccountInst))
        {
            ErrorCode.set(":57a:", "C81", errors, msg, "");
        }   
        
        if ((msg.getString("AccountPaymentA") != null) ||
            (msg.getString("AccountPaymentB") != null) ||
            (msg.getString("AccountPaymentC") != null))
        {
            hasAccountPay = true;
        }
        // AccountInstitution and AccountPayment options may not appear together. A message with an
        // intermediary but no account institution gets only C81 here.
        if (hasAccountInst && hasAccountPay)
        {
            ErrorCode.set(":57a:", "C14", errors, msg, "");
        }
    }
}
