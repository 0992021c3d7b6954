package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Rule validation for message type MT607
 * 
 */
public class MT607 extends MT6XXCommons implements RuleValidator
{
    public static final String      _revision           = "$Id: MT607.java,v 1.5 2012-11-20 03:13:42 devuser Exp $";

    /**
     * Order matters only for the order in which errors are reported. All checks always run.
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        validateIdentificationOfMetalRule1(msg.getField("IdentificationOfTheMetal"), errors, msg);
        validateIdentificationOfMetal(msg.getField("IdentificationOfTheMetal"), errors, msg);
        validateQtyOfMetal(msg.getField("QuantityOfTheMetal"), errors, msg);
        validateC1(msg, errors);
    }

    /**
     * If the metal identification field (field 26C) is equal to GOLD, the value in Quantity of the metal cannot be equal to 'GOZ' or `TOZ'.
     * If the metal identification field (field 26C) is equal to PALL,PLAT or SILV, the value in Quantity of the metal cannot be equal to 'FOZ' or `TOZ'.
     * 
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        // This is the same D07 logic as MT606, applied to field names with the
        // IdentificationOfTheMetal/QuantityOfTheMetal naming.
        String field26CValue = msg.getString("IdentificationOfTheMetal");
        Field field26C = msg.getField("IdentificationOfTheMetal");
        Field f32F = null;
        boolean isGOZorTOZorFOZFound = false;
        if (!Text.isBlank(field26CValue))
        {
            String fieldName = "QuantityOfTheMetal";
            String metalQuantityValue = msg.getString(fieldName);

            String metalValue = getCommodityType(field26C, field26CValue);
            // The metal type must match exactly. The MT605 version accepts any value containing
            // the metal code.
            if (metalValue.equals("GOLD"))
            {
                if (!Text.isBlank(metalQuantityValue))
                {
                    // Only the prefix is checked, for example "TOZ12,5" fails for gold while
                    // "KLO12,5" passes.
                    if (metalQuantityValue.startsWith("GOZ") || metalQuantityValue.startsWith("TOZ"))
                    {
                        // The error is attached to the quantity field rather than to the metal
                        // identification.
                        f32F = msg.getField(fieldName);
                        isGOZorTOZorFOZFound = true;
                    }
                }
            }
            else if (metalValue.equals("PALL") || metalValue.equals("PLAT") || metalValue.equals("SILV"))
            {
                if (!Text.isBlank(metalQuantityValue))
                {
                    if (metalQuantityValue.startsWith("FOZ") || metalQuantityValue.startsWith("TOZ"))
                    {
                        f32F = msg.getField(fieldName);
                        isGOZorTOZorFOZFound = true;
                    }
                }
            }

        }

        if (isGOZorTOZorFOZFound)
        {
            ErrorCode.set(f32F, "D07", errors, msg);
        }
    }
}
