package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * 
 * 
 * This validator implements the cross referencing checks between the MT519
 * and other confirmations in order to manage cancellations correctly
 *  
 */
public class MT519 implements RuleValidator {

    /**
     * RCS Revision
     */
    public static final String _revision = "$Id: MT519.java,v 1.3 2011-11-22 08:11:23 devuser1 Exp $";

    /**
     * Entry point for this validator; only the duplicate PREV check is run.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
    }

    /**
     * RULE: for a cancellation message, the :PREV reference must not be
     * repeated in A1
     */

    private void validateC1(Message msg, List errors) throws MeridianException {
        // A FunctionMessage value that is absent would throw NullPointerException here.
        if (msg.getString("FunctionMessage").startsWith("CANC")) {

            RepeatBlock rbA1 = msg.getRepeatBlock("A1");
            // An empty A1 block is accepted; unlike MT517, this check never requires a PREV.
            if (rbA1.size() > 0) {
                boolean reference = false;
                while (rbA1.next()) {
                    String f20C = rbA1.getString("Reference");
                    if (f20C != null && f20C.startsWith(":PREV")) {
                        if (reference) {
                            // Adds one E08 for every PREV after the first, so three PREVs give two
                            // errors.
                            ErrorCode.set(":20C:", "E08", errors, msg, "");
                            continue;
                        }
                        else
                            reference = true;
                    }
                }

            }
        }
    }

}
