/*
 * Applies the same message branching and block walk as the ISIN-prefix rule, but only to
 * InstrumentID values that do start with "ISIN". It skips five characters, the four-letter prefix
 * and one separator, and passes the rest to Validators.validISIN. For example, "ISIN US0378331005"
 * gives "US0378331005". A code that validISIN rejects records S103 against ":35B:". In the nested
 * MT535, MT536 and MT537 cases, the first failure records one error and returns.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.util.validation.Validators;

import java.util.List;

public class S103 implements RuleValidator
{
    public static final String _revision = "$Id: S103.java,v 1.3 2011-11-23 22:10:27 devuser2 Exp $";

    public S103()
    {
    }

    public void validate(Message inMessage, List outViolations) throws MeridianException
    {
        String msgName = inMessage.getMessageName();
        if (msgName.startsWith("SWIFT_MT54"))
        {
            String f35B = inMessage.getString("InstrumentID");
            if (f35B != null && f35B.startsWith("ISIN") && !Validators.validISIN(f35B.substring(5)))
            {
                ErrorCode.set(":35B:", "S103", outViolations, inMessage, "");
            }
        }
        else if (msgName.equals("SWIFT_MT535") || msgName.equals("SWIFT_MT536"))
        {
            RepeatBlock b = inMessage.getRepeatBlock("B");
            while (b.next())
            {
                RepeatBlock b1 = b.getRepeatBlock("B1");
                while (b1.next())
                {
                    String f35B = b1.getString("InstrumentID");
                    if (f35B != null && f35B.startsWith("ISIN") && !Validators.validISIN(f35B.substring(5)))
                    {
                        ErrorCode.set(":35B:", "S103", outViolations, inMessage, "");
                        return;
                    }
                }
            }
        }
        else if (msgName.equals("SWIFT_MT537"))
        {
            RepeatBlock b = inMessage.getRepeatBlock("B");
            while (b.next())
            {
                RepeatBlock b2 = b.getRepeatBlock("B2");
                while (b2.next())
                {
                    RepeatBlock b2B = b2.getRepeatBlock("B2b");
                    while (b2B.next())
                    {
                        String f35B = b2B.getString("InstrumentID");
                        if (f35B != null && f35B.startsWith("ISIN") && !Validators.validISIN(f35B.substring(5)))
                        {
                            ErrorCode.set(":35B:", "S103", outViolations, inMessage, "");
                            return;
                        }
                    }
                }
            }
        }
    }
}
