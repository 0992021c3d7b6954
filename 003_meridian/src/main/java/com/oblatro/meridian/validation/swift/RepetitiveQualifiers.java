/*
 * Counts how often each four-character qualifier occurs across the occurrences of a repeat block.
 * It returns T89 when a qualifier that is not in the allowed list appears more than once, and
 * success otherwise. For each occurrence, the qualifier is taken from the first listed field name
 * that has a value, with any leading colon dropped.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepetitiveQualifiers
{
    public static final String _revision = "$Id: RepetitiveQualifiers.java,v 1.2 2010-11-23 02:20:49 devuser1 Exp $";

    public String validate(RepeatBlock inRb, List inAllowed, List inFieldNames) throws MeridianException
    {
        List usedQualifiersArray = new ArrayList();

        // Up to 50 distinct qualifiers are tracked in parallel arrays of names and counts. counter
        // is the index of the last filled slot.
        String usedQualifiers[] = new String[50];
        int numberOfQualifiers[] = new int[50];
        boolean alreadyExist = false;
        boolean proceed = false;
        int counter = 0;

        while (inRb.next())
        {
            String fieldNameValue = "";
            String q1Value = null;
            // The loop stops at the first field name whose value is non-null, so the order of the
            // inFieldNames list decides which field is used.
            for (Iterator iter = inFieldNames.iterator(); iter.hasNext()
                && q1Value == null;)
            {
                fieldNameValue = (String) iter.next();
                q1Value = inRb.getString(fieldNameValue);
            }

            if (q1Value != null)
            {
                // ":TRAD//X" gives "TRAD" and "SETT123" gives "SETT". Values shorter than four
                // characters are skipped. ":ABC" fails the length-5 test and becomes ":ABC".
                if (q1Value.startsWith(":") && q1Value.length() >= 5)
                {
                    q1Value = q1Value.substring(1, 5);
                    proceed = true;
                }
                else if(q1Value.length() >= 4)
                {
                    q1Value = q1Value.substring(0, 4);
                    proceed = true;
                }
                else
                    proceed = false;

                if (proceed)
                {
                    // first time insert
                    if (usedQualifiers[counter] == null)
                    {
                        usedQualifiers[counter] = q1Value;
                        numberOfQualifiers[counter] = 1;
                    }
                    else
                    {
                        // look is already present
                        int x = 0;
                        // Linear search of the filled slots. On a hit, x indexes the matching
                        // count.
                        for(x = 0; x <= counter; x++)
                        {
                            if (usedQualifiers[x].equals(q1Value))
                            {
                                alreadyExist = true;
                                break;
                            }
                        }

                        if (alreadyExist)
                            ++numberOfQualifiers[x]; // increment the value
                        else
                        {
                            // new insert
                            counter++;
                            usedQualifiers[counter] = q1Value;
                            ++numberOfQualifiers[counter];
                        }
                        // The flag is shared across occurrences, so it must be reset before the
                        // next one.
                        alreadyExist = false;
                    }
                }
            }
        } // end while

        if (usedQualifiers.length > 0)
        {
            // begin do the validation
            for (int k = 0; k <= counter; k++)
            {
                // For example, "TRAD", "TRAD", "SETT" with an empty allowed list gives TRAD a
                // count of 2, which returns T89. A block that yielded no qualifiers leaves slot 0
                // with a count of 0, so no error is raised.
                if (!inAllowed.contains(usedQualifiers[k])
                    && numberOfQualifiers[k] > 1)
                {
                    return "T89";
                }
            }
        }

        return SWIFTErrorResource.SUCCESS;
    }
}
