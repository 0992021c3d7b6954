package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Rule validation for message type MT606
 * 
 */
public class MT606 extends MT6XXCommons implements RuleValidator
{
    public static final String      _revision           = "$Id: MT606.java,v 1.5 2012-11-20 03:13:42 devuser Exp $";

    public void validate(Message msg, List errors) throws MeridianException
    {
        validateIdentificationOfMetalRule1(msg.getField("MetalIdentification"), errors, msg);
        validateIdentificationOfMetal(msg.getField("MetalIdentification"), errors, msg);
        validateQtyOfMetal(msg.getField("MetalQuantity"), errors, msg);
        validateC1(msg, errors);
    }

    /**
     * If the metal identification field (field 26C) is equal to GOLD, the value in Metal Quantity cannot be equal to 'GOZ' or `TOZ'.
     * If the metal identification field (field 26C) is equal to PALL,PLAT or SILV, the value in Metal Quantity cannot be equal to 'FOZ' or `TOZ'.
     * 
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        // This check covers a single, non-repeating quantity field, so at most one D07 can be
        // raised.
        String field26CValue = msg.getString("MetalIdentification");
        Field field26C = msg.getField("MetalIdentification");
        Field f32F = null;
        boolean isGOZorTOZorFOZFound = false;
        // If the metal identification is blank, no D07 check is made.
        if (!Text.isBlank(field26CValue))
        {
            String fieldName = "MetalQuantity";
            String metalQuantityValue = msg.getString(fieldName);
            String metalValue = getCommodityType(field26C, field26CValue);
            // The metal type must match exactly, so a commodity value that only contains GOLD is
            // not treated as gold here.
            if (metalValue.equals("GOLD"))
            {
                if (!Text.isBlank(metalQuantityValue))
                {
                    // The unit code is taken from the leading characters of Metal Quantity, for
                    // example "GOZ50," with gold gives D07.
                    if (metalQuantityValue.startsWith("GOZ") || metalQuantityValue.startsWith("TOZ"))
                    {
                        // The Field is looked up only on failure, so the error can be attached to
                        // the quantity field itself.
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
