/*
 * Applies a single conditional rule to a message. If any Indicator entry's IndicatorH starts with
 * ":DERE//CONV", the indicator list must also contain IndicatorF entries starting with :CNVT and
 * with :CNVF, and no FinancialInstrumentA, B or C field may be present. Otherwise at least one of
 * those three fields is required. Each failure goes to ErrorCode.set with code E97.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT589 implements RuleValidator
{
    public static final String _revision = "$Id: MT589.java,v 1.3 2011-11-23 04:04:31 devuser Exp $";

    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
    }

    private void validateC1(Message msg, List errors) throws MeridianException {
        boolean hasConv = false;
        boolean hasCnvt = false;
        boolean hasCnvf = false;

        RepeatBlock rbIndicator = msg.getRepeatBlock("Indicator");
        Iterator iterator = rbIndicator.iterator();

        // Entries are visited through the block's iterator, each as its own Message.
        while (iterator.hasNext()) {
            Message msgIndicator = (Message)iterator.next();

            if (msgIndicator.getString("IndicatorH") != null) {
                if (msgIndicator.getString("IndicatorH").startsWith(":DERE//CONV") && !hasConv)
                    hasConv = true;
            }
            else {
                // IndicatorF is read only for entries without IndicatorH.
                if (msgIndicator.getString("IndicatorF").startsWith(":CNVT") && !hasCnvt)
                    hasCnvt = true;
                if (msgIndicator.getString("IndicatorF").startsWith(":CNVF") && !hasCnvf)
                    hasCnvf = true;
            }
        }

        if (hasConv) {
            // Missing :CNVT and missing :CNVF are each reported under the same tag, so if both are
            // absent :22F: is reported twice.
            if (!hasCnvt)
                ErrorCode.set(":22F:", "E97", errors, msg, "");
            if (!hasCnvf)
                ErrorCode.set(":22F:", "E97", errors, msg, "");
            if (msg.getString("FinancialInstrumentA") != null || msg.getString("FinancialInstrumentB") != null
                        || msg.getString("FinancialInstrumentC") != null)
                ErrorCode.set(":12a:", "E97", errors, msg, "");
        }
        else {
            boolean hasFinInst = false;

            // The chain sets hasFinInst when any of A, B or C is non-null. For example, with only
            // C present, the third branch sets it and no error is raised.
            if (msg.getString("FinancialInstrumentA") != null) {
                hasFinInst = true;
            }
            else if (!hasFinInst && msg.getString("FinancialInstrumentB") != null)
                hasFinInst = true;
            else if (!hasFinInst && msg.getString("FinancialInstrumentC") != null)
                hasFinInst = true;

            if (!hasFinInst)
                ErrorCode.set(":12a:", "E97", errors, msg, "");
        }
    }
}
