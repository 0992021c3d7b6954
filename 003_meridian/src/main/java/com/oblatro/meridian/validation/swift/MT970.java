package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Complex Validation Component for the Proprietary Message - MT970.
 *
 * The "ClosingAvailableBalance" field is optional in this Message and may or may not be present.
 * In case its present, the cur of the opening and closing bal must match with this.
 *
 */
public class MT970 implements RuleValidator
{
    public static final String _revision = "$Id: MT970.java,v 1.3 2011-11-23 20:51:57 devuser Exp $";

    public MT970() {}

    public void validate(Message msg, List errors) throws MeridianException
    {
        validateC1(msg, errors);
    }

    /**
     * Check the Consistency of the currency in the rule.
     *
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        String currency    = null;
        String f60a        = null;
        String f62a        = null;

        // Read up front even though it is optional; a null here only skips the third check, it
        // does not stop the method.
        String f64 = msg.getField("ClosingAvailableBalance").getString();
        f60a = msg.getField("OpeningBalanceF").getString();
        if (f60a == null)
        {
            // Only one of the F and M variants is expected to be filled, so the M form is the
            // fallback when the F form is absent.
            f60a = msg.getField("OpeningBalanceM").getString();
        }
        f62a = msg.getField("ClosingBalanceF").getString();
        if (f62a == null)
        {
            f62a = msg.getField("ClosingBalanceM").getString();
        }

        // Characters 7 to 9 hold the currency, after the one-letter mark and six-digit date, e.g.
        // "C111231EUR100," yields "EUR"; a shorter value throws StringIndexOutOfBoundsException.
        currency = f60a.substring(7,10);

        /* Check the currency code from both the opening and closing balances and
         * check if these match. If not, set an error .
         */
        if (!currency.equals(f62a.substring(7,10)))
        {
            ErrorCode.set(":60a:, :62a:", "C27", errors, msg, "");
        }

        /*
         * Check the currency code from The available balance, if this field is present
         * along with the ClosingBalance and Opening Balance fields. Set an Error if
         * the cur code doesn't match with that of opening and closing balances
         */
        if ((f64 != null) && (!currency.equals(f64.substring(7,10))))
        {
            // Reported separately from the opening/closing mismatch, so one message can carry two
            // C27 errors.
            ErrorCode.set(":60a:, :62a:, :64:", "C27", errors, msg, "");
        }
    }
}
