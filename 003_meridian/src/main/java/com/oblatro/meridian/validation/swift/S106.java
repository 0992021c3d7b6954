/*
 * Looks at the party blocks of settlement messages. It records S106 against ":95a:" when a :DEAG
 * or :REAG party is not given in option P and the :PSET party's code needs them in option P. MT54x
 * messages other than MT548 are checked per E1 occurrence through its PartyE1 block. MT548 uses B1
 * directly, MT536 uses B1a2a under each B1a2, and MT537 uses each B2b. Each party block is judged
 * on its own, so its flag and PSET value start fresh on every call.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class S106 implements RuleValidator
{
    public static final String _revision = "$Id: S106.java,v 1.3 2011-11-23 22:11:43 devuser2 Exp $";

    /**
     * A PSET whose fifth and sixth characters are one of these codes never requires option P.
     */
    private final String[] countryCodes =
        new String[] { "US", "FR", "GB", "CH", "DK", "FI", "IL", "DE", "CA" };

    public S106()
    {
    }

    public void validate(Message inMessage, List outViolations) throws MeridianException
    {
        String messageName = inMessage.getMessageName();
        if (messageName.startsWith("SWIFT_MT54") && !messageName.equals("SWIFT_MT548"))
        {
            check(inMessage.getRepeatBlock("E1"), "PartyE1", outViolations, inMessage);
        }
        else if (messageName.equals("SWIFT_MT548"))
        {
            check(inMessage.getRepeatBlock("B1"), outViolations, inMessage);
        }
        else if (messageName.equals("SWIFT_MT536"))
        {
            RepeatBlock rbB = inMessage.getRepeatBlock("B");
            while (rbB.next())
            {
                RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
                while (rbB1.next())
                {
                    RepeatBlock rbB1a = rbB1.getRepeatBlock("B1a");
                    while (rbB1a.next())
                    {
                        RepeatBlock rbB1a2 = rbB1a.getRepeatBlock("B1a2");
                        while (rbB1a2.next())
                        {
                            RepeatBlock rbB1a2a = rbB1a2.getRepeatBlock("B1a2a");
                            check(rbB1a2a, outViolations, inMessage);
                        }
                    }
                }
            }
        }
        else if (messageName.equals("SWIFT_MT537"))
        {
            RepeatBlock rbB = inMessage.getRepeatBlock("B");
            while (rbB.next())
            {
                RepeatBlock rbB2 = rbB.getRepeatBlock("B2");
                while(rbB2.next())
                {
                    RepeatBlock rbB2b = rbB2.getRepeatBlock("B2b");
                    check(rbB2b, outViolations, inMessage);
                }
            }
        }
    }

    /**
     * Runs the party check once for each occurrence of the outer block.
     */
    private void check(RepeatBlock rb, String partyRbName, List outViolations, Message inMessage) throws MeridianException
    {
        while (rb.next())
        {
            check(rb.getRepeatBlock(partyRbName), outViolations, inMessage);
        }
    }

    private void check(RepeatBlock partyRb, List outViolations, Message inMessage) throws MeridianException
    {
        boolean deagReagNotOptionP = false;
        String pset = null;

        while (partyRb.next())
        {
            // The options are tried in the order P, Q, R, S, C, and the first non-null value is
            // used. A value in option P stops the search.
            String party = getString(partyRb, "PartyP");
            boolean optionP = false;
            if (party != null)
            {
                optionP = true;
                if (party.startsWith(":PSET"))
                {
                    // Dropping the first seven characters removes ":PSET//". For example,
                    // ":PSET//ABCDUS33" gives "ABCDUS33". A PSET in any option other than P leaves
                    // pset null, so no error can be raised for this block.
                    pset = party.substring(7);
                }
            }
            else
            {
                party = getString(partyRb, "PartyQ");
            }

            if (party == null)
            {
                party = getString(partyRb, "PartyR");
            }

            if (party == null)
            {
                party = getString(partyRb, "PartyS");
            }

            if (party == null)
            {
                party = getString(partyRb, "PartyC");
            }

            // One :DEAG or :REAG party outside option P anywhere in the block is enough to set the
            // flag.
            if (party != null &&
                (party.startsWith(":DEAG") || party.startsWith(":REAG")) &&
                !optionP)
            {
                deagReagNotOptionP = true;
            }
        }

        if (deagReagNotOptionP && psetRequiresDeagReagP(pset))
        {
            ErrorCode.set(":95a:", "S106", outViolations, inMessage, "");
        }
    }

    /**
     * For example, "ABCDJPJT" has the code "JP", which is not listed, so the method returns true.
     * "MGTCBEBE" and "CEDELULL" prefixes always return false.
     */
    private boolean psetRequiresDeagReagP(String pset)
    {
        if (pset == null)
            return false;

        if (pset.startsWith("MGTCBEBE") || pset.startsWith("CEDELULL"))
            return false;

        String countryCode = pset.substring(4, 6);
        for (int i = 0; i < countryCodes.length; i++)
        {
            if (countryCode.equals(countryCodes[i]))
                return false;
        }
        return true;
    }

    /**
     * Reads a field and returns null instead of throwing when the read raises a MeridianException,
     * so a missing option just moves the search on to the next option.
     */
    private String getString(RepeatBlock rb, String fieldName)
    {
        String value = null;
        try
        {
            value = rb.getString(fieldName);
        }
        catch (MeridianException me)
        {
            // Consume - returns null anyway.
        }
        return value;
    }
}
