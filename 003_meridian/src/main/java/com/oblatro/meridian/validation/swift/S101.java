/*
 * Checks that the DateTimeR repeat block has an occurrence whose date/time starts with ":TRAD".
 * For each occurrence, the value is read from option A, then B, then C, taking the first that is
 * non-null. The loop stops at the first match. If no occurrence matches, including when the block
 * is empty, S101 is recorded against ":98a:".
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class S101 implements RuleValidator
{
    public static final String _revision = "$Id: S101.java,v 1.3 2011-11-23 22:09:20 devuser2 Exp $";

    public S101()
    {
    }

    public void validate(Message inMessage, List outViolations) throws MeridianException
    {
        RepeatBlock rb = inMessage.getRepeatBlock("DateTimeR");
        boolean found = false;
        while (rb.next() && !found)
        {
            String dateTime = rb.getString("DateTimeA");
            if (dateTime == null)
                dateTime = rb.getString("DateTimeB");

            if (dateTime == null)
                dateTime = rb.getString("DateTimeC");
            if (dateTime != null)
            {
                if (dateTime.startsWith(":TRAD"))
                    found = true;
            }
        }
        if (!found)
        {
            ErrorCode.set(":98a:", "S101", outViolations, inMessage, "");
        }
    }
}
