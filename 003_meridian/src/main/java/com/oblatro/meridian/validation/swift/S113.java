/*
 * For MT54x messages, checks every narrative field that it reaches. Any value longer than seven
 * characters, the length of ":XXXX//", records S113 against ":70:". The checked fields are the
 * instrument attribute narrative in B1, the Narrative block, Denomination_Choice in C,
 * Repurchase_Narrative, and the Narrative blocks inside E1, E2 and F. There is no early return, so
 * every failing value adds its own error.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class S113 implements RuleValidator
{
    public static final String _revision = "$Id: S113.java,v 1.3 2011-11-23 22:12:24 devuser2 Exp $";

    public S113()
    {
    }

    public void validate(Message inMessage, List outViolations) throws MeridianException
    {
        String msgName = inMessage.getMessageName();
        if (msgName.startsWith("SWIFT_MT54"))
        {
            RepeatBlock b1 = inMessage.getRepeatBlock("B1");
            while (b1.next())
            {
                if (!checkNarrative(b1.getString("InstrumentAttributeNarative")))
                    ErrorCode.set(":70:", "S113", outViolations, inMessage, "");
            }
            RepeatBlock narrative = inMessage.getRepeatBlock("Narrative");
            while (narrative.next())
            {
                if (!checkNarrative(narrative.getString("Narrative")))
                    ErrorCode.set(":70:", "S113", outViolations, inMessage, "");
            }
            RepeatBlock C = inMessage.getRepeatBlock("C");
            while(C.next())
            {
                if (!checkNarrative(C.getString("Denomination_Choice")))
                    ErrorCode.set(":70:", "S113", outViolations, inMessage, "");
            }
            if (!checkNarrative(inMessage.getString("Repurchase_Narrative")))
                ErrorCode.set(":70:", "S113", outViolations, inMessage, "");
            RepeatBlock E1 = inMessage.getRepeatBlock("E1");
            while (E1.next())
            {
                narrative = E1.getRepeatBlock("Narrative");
                while (narrative.next())
                {
                    // Reads option E, then C, then D. If all three are null, the check passes.
                    String narrativeOption = narrative.getString("NarrativeE");
                    if (narrativeOption == null)
                        narrativeOption = narrative.getString("NarrativeC");
                    if (narrativeOption == null)
                        narrativeOption = narrative.getString("NarrativeD");
                    if (!checkNarrative(narrativeOption))
                        ErrorCode.set(":70:", "S113", outViolations, inMessage, "");
                }
            }
            RepeatBlock E2 = inMessage.getRepeatBlock("E2");
            while (E2.next())
            {
                narrative = E2.getRepeatBlock("Narrative");
                while (narrative.next())
                {
                    String narrativeOption = narrative.getString("NarrativeE");
                    if (narrativeOption == null)
                        narrativeOption = narrative.getString("NarrativeC");
                    if (narrativeOption == null)
                        narrativeOption = narrative.getString("NarrativeD");
                    if (!checkNarrative(narrativeOption))
                        ErrorCode.set(":70:", "S113", outViolations, inMessage, "");
                }
            }
            RepeatBlock F = inMessage.getRepeatBlock("F");
            while (F.next())
            {
                narrative = F.getRepeatBlock("Narrative");
                while (narrative.next())
                {
                    String narrativeOption = narrative.getString("NarrativeE");
                    if (narrativeOption == null)
                        narrativeOption = narrative.getString("NarrativeC");
                    if (narrativeOption == null)
                        narrativeOption = narrative.getString("NarrativeD");
                    if (!checkNarrative(narrativeOption))
                        ErrorCode.set(":70:", "S113", outViolations, inMessage, "");
                }
            }
        }
        return;
    }

    /**
     * Null passes. ":SPRO//" has length 7 and passes, while ":SPRO//TEXT" has length 11 and fails.
     * In effect, only a qualifier with an empty body is accepted.
     */
    private boolean checkNarrative(String f70)
    {
        if ((f70 != null) && f70.length() > ":XXXX//".length())
            return false;
        return true;
    }
}
