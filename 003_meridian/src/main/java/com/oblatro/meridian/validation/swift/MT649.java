package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * @TransactionType Request for Reissuance, Duplicate Version or Replacement of
 *                  an Advice 649
 */
public class MT649 implements RuleValidator {
    /**
     * Version stamp kept as a constant; validation never reads it.
     */
    public static final String _revision = "$Id: MT649.java,v 1.3 2011-11-23 04:18:53 builduser Exp $";

    /**
     * This message type has only the one network rule.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);

    }

    /**
     * C1 Either field :21: or field :29B: is to be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
        // Fields are read through getField(...).getString() here. MT646 reads them with getString,
        // and names the :29B: field "Attentionof" rather than "ToTheAttentionOf".
        if (msg.getField("RelatedReference").getString() == null && msg.getField("ToTheAttentionOf").getString() == null)
            ErrorCode.set(":21:, :29B:", "C35", errors, msg, "");

    }

}
