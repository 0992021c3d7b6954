/*
 * For MT54x messages whose InstrumentID starts with "ISIN", records S114 against ":35B:" when the
 * B1 repeat block has any occurrences.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class S114 implements RuleValidator
{
    public static final String _revision = "$Id: S114.java,v 1.3 2011-11-23 22:13:02 devuser2 Exp $";

    public S114()
    {
    }

    public void validate(Message inMessage, List outViolations) throws MeridianException
    {
        String msgName = inMessage.getMessageName();
        if (msgName.startsWith("SWIFT_MT54"))
        {
            String instId = inMessage.getString("InstrumentID");
            if (instId != null && instId.startsWith("ISIN"))
            {
                RepeatBlock b1 = inMessage.getRepeatBlock("B1");
                if (b1.size() > 0)
                {
                    ErrorCode.set(":35B:", "S114", outViolations, inMessage, "");
                }
            }
        }
    }
}
