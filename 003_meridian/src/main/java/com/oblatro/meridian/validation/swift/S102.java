/*
 * Checks that the InstrumentID field starts with "ISIN", and records S102 against ":35B:" when it
 * does not. MT54x messages have a single InstrumentID. MT535 and MT536 carry it in B1 occurrences
 * nested inside B, and MT537 in B2b inside B2 inside B. Null values are ignored. In the nested
 * cases the first failing value records one error and returns, so at most one S102 is added.
 * Because the MT54 prefix test comes first, every message whose name starts with SWIFT_MT54 takes
 * that branch.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class S102 implements RuleValidator
{
    public static final String _revision = "$Id: S102.java,v 1.3 2011-11-23 22:09:53 devuser2 Exp $";

    public S102()
    {
    }

    public void validate(Message inMessage, List outViolations) throws MeridianException
    {
        String msgName = inMessage.getMessageName();
        if (msgName.startsWith("SWIFT_MT54"))
        {
            String f35B = inMessage.getString("InstrumentID");
            if (f35B != null && !f35B.startsWith("ISIN"))
            {
                ErrorCode.set(":35B:", "S102", outViolations, inMessage, "");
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
                    if (f35B != null && !f35B.startsWith("ISIN"))
                    {
                        ErrorCode.set(":35B:", "S102", outViolations, inMessage, "");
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
                        if (f35B != null && !f35B.startsWith("ISIN"))
                        {
                            ErrorCode.set(":35B:", "S102", outViolations, inMessage, "");
                            return;
                        }
                    }
                }
            }
        }
    }
}
