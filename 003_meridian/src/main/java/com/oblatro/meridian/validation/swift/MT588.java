/*
 * Checks a parsed message against five conditional field rules, one private method each, run in a
 * fixed order by validate. Each method reads top-level fields and repeat blocks from the Message.
 * Where a rule fails, it calls ErrorCode.set with a field tag or block name and an error code,
 * passing the caller's errors list and the top-level message. The checks share no state apart from
 * that list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT588 implements RuleValidator
{
    public static final String _revision = "$Id: MT588.java,v 1.6 2011-11-23 04:03:33 devuser Exp $";

    /**
     * All five checks receive the same errors list, so one call can report failures from several
     * rules.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
    }

    /**
     * Conversion mode is on only when some IndicatorA entry's IndicatorH equals ":DERE//CONV"
     * exactly. In that mode no TypeFinancialInstrument field may be present, and both a :CNVF and
     * a :CNVT IndicatorF entry are required. Outside that mode, at least one of the three
     * instrument fields must be present.
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("IndicatorA");

        boolean indicatorH = false;
        boolean indicatorFCNVT = false;
        boolean indicatorFCNVF = false;

        String indicator;

        while (rb.next()) {
            indicator = rb.getString("IndicatorH");
            if (indicator != null) {
                // For example, entries with IndicatorH ":DERE//CONV" and IndicatorF ":CNVT..." set
                // indicatorH and indicatorFCNVT but not indicatorFCNVF, so only the :22F::CNVF
                // error is raised below.
                if (indicator.equals(":DERE//CONV"))
                    indicatorH = true;
            }
            else {
                // IndicatorF is read only for entries that carry no IndicatorH.
                indicator = rb.getString("IndicatorF");
                if (indicator != null) {
                    if (indicator.startsWith(":CNVT"))
                        indicatorFCNVT = true;
                    if (indicator.startsWith(":CNVF"))
                        indicatorFCNVF = true;
                }
            }
        }

        if (indicatorH) {
            if (msg.getString("TypeFinancialInstrumentA") != null || msg.getString("TypeFinancialInstrumentB") != null || msg.getString("TypeFinancialInstrumentC") != null)
                ErrorCode.set(":12a:", "E97", errors, msg, "");
            if (!indicatorFCNVF)
                ErrorCode.set(":22F::CNVF", "E97", errors, msg, "");
            if (!indicatorFCNVT)
                ErrorCode.set(":22F::CNVT", "E97", errors, msg, "");
        }
        else {
            if (msg.getString("TypeFinancialInstrumentA") == null && msg.getString("TypeFinancialInstrumentB") == null
                        && msg.getString("TypeFinancialInstrumentC") == null)
                ErrorCode.set(":12a:", "E97", errors, msg, "");
        }
    }

    /**
     * Each C2 sub-block of every C block, and each E block, is checked on its own. If its
     * ExchangeRate starts with :EXCH, at least one Amount in its own amount block must start with
     * :RESU. Every failure is reported against the top-level msg.
     */
    private void validateC2(Message msg, List errors) throws MeridianException {
        RepeatBlock rbC = msg.getRepeatBlock("C");
        Iterator irbC = rbC.iterator();

        while (irbC.hasNext()) {
            Message msgC = (Message) irbC.next();

            RepeatBlock rbC2 = msgC.getRepeatBlock("C2");
            Iterator irbC2 = rbC2.iterator();

            while (irbC2.hasNext()) {
                Message msgC2 = (Message) irbC2.next();
                String exchangerate = msgC2.getString("ExchangeRate");

                // Entries without an exchange rate are skipped, so an empty or rate-less block
                // raises nothing.
                if (exchangerate != null && exchangerate.startsWith(":EXCH")) {
                    RepeatBlock rbAmountC2 = msgC2.getRepeatBlock("AmountC2");
                    boolean f19A = false;

                    while (rbAmountC2.next()) {
                        if (rbAmountC2.getString("Amount").startsWith(":RESU"))
                            f19A = true;
                    }

                    if (!f19A)
                        ErrorCode.set(":19A::RESU", "E62", errors, msg, "");
                }
            }
        }

        RepeatBlock rbE = msg.getRepeatBlock("E");
        Iterator irbE = rbE.iterator();

        while (irbE.hasNext()) {
            Message msgE = (Message) irbE.next();
            String exchangerate = msgE.getString("ExchangeRate");

            if (exchangerate != null && exchangerate.startsWith(":EXCH")) {
                RepeatBlock rbAmountE = msgE.getRepeatBlock("AmountE");
                boolean f19A = false;

                while (rbAmountE.next()) {
                    if (rbAmountE.getString("Amount").startsWith(":RESU"))
                        f19A = true;
                }

                if (!f19A)
                    ErrorCode.set(":19A::RESU", "E62", errors, msg, "");
            }
        }
    }

    /**
     * PreReleaseFlag decides whether block C is required (ending "Y") or forbidden (ending "N").
     * For any other ending, nothing is checked. For example, a flag ending "Y" with zero C
     * occurrences raises E98.
     */
    private void validateC3(Message msg, List errors) throws MeridianException {
        RepeatBlock rbc = msg.getRepeatBlock("C");

        if (msg.getString("PreReleaseFlag").endsWith("Y")) {
            if (rbc.size() < 1)
                ErrorCode.set("Block C", "E98", errors, msg, "");
        }
        else if (msg.getString("PreReleaseFlag").endsWith("N")) {
            if ( rbc.size() > 0)
                ErrorCode.set("Block C", "E98", errors, msg, "");
        }
    }

    /**
     * Only when DateTimeB has at least one entry must one of them start with :ISSU or :RELD. An
     * empty block leaves hasRbDateTime false and raises no error.
     */
    private void validateC4(Message msg, List errors) throws MeridianException {
        RepeatBlock rbDateTime = msg.getRepeatBlock("DateTimeB");

        boolean foundISSU = false;
        boolean foundRELD = false;
        boolean hasRbDateTime = false;
        String f98a;
        while (rbDateTime.next()) {
            hasRbDateTime = true;
            f98a = rbDateTime.getString("DateTimeA");
            // DateTimeC is the fallback value when an entry has no DateTimeA.
            if (f98a == null)
                f98a = rbDateTime.getString("DateTimeC");
            if ((f98a).startsWith(":ISSU"))
                foundISSU = true;
            else if ((f98a).startsWith(":RELD"))
                foundRELD = true;
        }

        if (hasRbDateTime && !foundISSU && !foundRELD)
            ErrorCode.set(":98a:", "E63", errors, msg, "");
    }

    /**
     * Only a message whose FunctionMessage starts with REVR is constrained. It needs a non-empty
     * A1 block holding exactly one Reference that starts with :PREV.
     */
    private void validateC5(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("A1");
        String f23G = msg.getString("FunctionMessage");

        boolean revr = false;
        if (f23G.startsWith("REVR"))
            revr = true;
        // An empty A1 on a reversal reports the missing block and skips the reference count.
        if (rb.size() < 1 && revr) {
            ErrorCode.set("Block A1", "E08", errors, msg, "");
        } else {
            int prevCount = 0;

            // The count still runs for non-reversals, but revr is false for them, so it never
            // raises an error.
            while (rb.next()) {
                if (rb.getString("Reference").startsWith(":PREV"))
                    prevCount++;
            }

            // A reversal needs exactly one :20C::PREV reference
            if ((prevCount > 1 || prevCount == 0) && revr)
                ErrorCode.set(":20C::PREV", "E08", errors, msg, "");
        }
    }
}
