package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * 
 * This validator implements the cross referencing checks between the MT517
 * and other confirmations in order to manage cancellations correctly
 *  
 */
public class MT517 implements RuleValidator {

    /**
     * RCS Revision
     */
    public static final String _revision = "$Id: MT517.java,v 1.3 2011-11-22 08:10:29 devuser1 Exp $";

    /**
     * Entry point for this validator; the only check run is the A1 reference cross-check, and any
     * errors are appended to the caller's list.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1C2(msg, errors);
    }

    /**
     * RULE: for a cancellation message, exactly one :PREV reference must be
     * present in A1
     * 
     * RULE: for messages other than a cancellation, a linked MT515 must be
     * referenced and no :PREV reference may be present
     */
    private void validateC1C2(Message msg, List errors)
            throws MeridianException {

        // Only the first four characters are compared, so a function value shorter than four
        // characters throws StringIndexOutOfBoundsException instead of being reported.
        String f23G = msg.getField("FunctionOfMsg").getString().substring(0, 4); //$NON-NLS-1$

        if (f23G.equals("CANC")) //$NON-NLS-1$
        {
            RepeatBlock rb = msg.getRepeatBlock("A1"); //$NON-NLS-1$
            Iterator it = rb.iterator();

            boolean c2Validated = false;

            while (it.hasNext()) {
                Message msgA1 = (Message) it.next();
                // The reference is expected to begin with a colon, so characters 1 to 4 hold the
                // qualifier, e.g. ":PREV//X" gives "PREV".
                String f20C = msgA1.getField("Reference").getString() //$NON-NLS-1$
                        .substring(1, 5);

                // The first PREV seen only marks the rule as met; any later one is the duplicate.
                if (f20C.equals("PREV") && !c2Validated) { //$NON-NLS-1$
                    c2Validated = true;
                    continue;
                }

                if (f20C.equals("PREV")) { //$NON-NLS-1$
                    // Constraint: C08
                    ErrorCode.set(":20C:", "E08", errors, msg, ""); //$NON-NLS-1$,//$NON-NLS-2$
                    // A single E08 is enough for duplicates, so scanning stops at the second PREV.
                    break;
                }

            }

            // Covers both an empty A1 block and one with no PREV reference.
            if (!c2Validated) {
                // Constraint: C08
                ErrorCode.set(":20C:", "E08", errors, msg, ""); //$NON-NLS-1$,//$NON-NLS-2$
            }
        }
        else {
            RepeatBlock rb = msg.getRepeatBlock("A1"); //$NON-NLS-1$
            Iterator it = rb.iterator();

            boolean c1Validated = false;
            boolean prevPresent = false;

            while (it.hasNext()) {
                Message msgA1 = (Message) it.next();

                try {
                    // Characters from index 7 onward must equal "515" for the link to count, e.g.
                    // ":LINK//515" gives "515".
                    String f13A = msgA1.getField("LinkedMsgA").getString() //$NON-NLS-1$
                            .substring(7);
                    if (f13A.equals("515")) //$NON-NLS-1$
                    {
                        c1Validated = true;
                    }
                }
                catch (NullPointerException npe) {
                    // no linked message in this repetition: skip it
                    continue;
                }

                String f20C = msgA1.getField("Reference").getString() //$NON-NLS-1$
                        .substring(1, 5);
                // The reference is read only for repetitions that have a linked message field;
                // skipped repetitions never set prevPresent.
                if (f20C.equals("PREV")) //$NON-NLS-1$
                {
                    prevPresent = true;
                }
            }
            if (!c1Validated) {
                // Constraint: C59
                ErrorCode.set(":13A:", "E59", errors, msg, ""); //$NON-NLS-1$,//$NON-NLS-2$
            }
            // Both errors can be raised for the same message, since the C59 and C08 checks are
            // independent.
            if (prevPresent) {
                // Constraint : C08
                ErrorCode.set(":20C:", "E08", errors, msg, ""); //$NON-NLS-1$,//$NON-NLS-2$
            }
        }
    }
}
