package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule validation for message type MT605
 * 
 */
public class MT605 extends MT6XXCommons implements RuleValidator
{
    public static final String      _revision           = "$Id: MT605.java,v 1.5 2012-11-20 03:13:42 devuser Exp $";

    /**
     * Runs every check and collects all failures into errors instead of stopping at the first one.
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        validateIdentificationOfMetalRule1(msg.getField("IdentificationOfTheMetal"), errors, msg);
        validateIdentificationOfMetal(msg.getField("IdentificationOfTheMetal"), errors, msg);
        validateC1(msg, errors);
		validateRuleD07(msg, errors);
    }

    /**
     * Rule (C1) Field :32F: in the Details sub-sequence (Quantity of the metal) must occur at least once and at most 10 times,
     * otherwise error code T10.
     * 
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        // Besides collecting the Details quantities, this call also runs validateQtyOfMetal on
        // each occurrence.
        List LChequeSeq = validateBlockList(msg, "Details", "QuantityOfTheMetal", errors);

        // Only non-null quantities are counted. For example, three Details occurrences with one
        // empty :32F: count as 2 and pass, while zero or eleven trigger T10.
        if (LChequeSeq.size() < 1 || LChequeSeq.size() > 10)
        {
            ErrorCode.set(":32F:", "T10", errors, msg, "");
        }
    }

    /**
     * Common method for validating repeat blocks
     * 
     */
    private List validateBlockList(Message msg, String rbName, String fieldName, List errors) throws MeridianException
    {
        List messageDetList = new ArrayList();
        RepeatBlock rbMessageDet = msg.getRepeatBlock(rbName);

        // The loop walks the repeat block with its own next() cursor. It is the only place where
        // each :32F: gets its field-level check.
        while (rbMessageDet.next())
        {
            validateQtyOfMetal(rbMessageDet.getField(fieldName), errors, msg);
            String field = rbMessageDet.getString(fieldName);
            if (field != null)
            {
                messageDetList.add(field);
            }
        }

        return messageDetList;
    }
    
    /**
     * If the metal is gold, the unit of measure in Metal Quantity field cannot be equal to 'GOZ' or 'TOZ', otherwise generate error code D07
     * If metal is PALL or PLAT or SILV, the unit of measure in Metal Quantity field cannot be equal to 'FOZ' or 'TOZ', otherwise generate
     * error code D07
     */
    private void validateRuleD07(Message msg, List errors) throws MeridianException
    {
        // Both the string and the Field are read, because getCommodityType takes both.
        String field26CValue = msg.getString("IdentificationOfTheMetal");
        Field field26C = msg.getField("IdentificationOfTheMetal");
        Field f32F = null;
        boolean isGOZTOZFOZFound = false;
        // When the metal identification is blank, the D07 check is skipped entirely.
        if (!Text.isBlank(field26CValue))
        {
            RepeatBlock rb = msg.getRepeatBlock("Details");
            Iterator it = rb.iterator();
            String fieldName = "QuantityOfTheMetal";

            String metalValue = getCommodityType(field26C, field26CValue);

            Message metalQuantity;
            // The loop stops at the first offending occurrence, so at most one D07 is reported per
            // message, against that :32F:.
            while (it.hasNext())
            {
                metalQuantity = (Message) it.next();
                String metalQuantityValue = metalQuantity.getString(fieldName);
                // The metal is matched with contains() rather than equals(), so any commodity text
                // that includes GOLD counts. MT606 and MT607 use an exact match instead.
                if (metalValue.contains("GOLD"))
                {
                    if (!Text.isBlank(metalQuantityValue))
                    {
                        // The unit code is taken as the leading three characters of the quantity,
                        // for example "TOZ100," for gold.
                        if (metalQuantityValue.startsWith("GOZ") || metalQuantityValue.startsWith("TOZ"))
                        {
                            f32F = metalQuantity.getField(fieldName);
                            isGOZTOZFOZFound = true;
                            break;
                        }
                    }
                }
                else if (metalValue.contains("PALL") || metalValue.contains("PLAT") || metalValue.contains("SILV"))
                {
                    if (!Text.isBlank(metalQuantityValue))
                    {
                        if (metalQuantityValue.startsWith("FOZ") || metalQuantityValue.startsWith("TOZ"))
                        {
                            f32F = metalQuantity.getField(fieldName);
                            isGOZTOZFOZFound = true;
                            break;
                        }
                    }
                }
            }

        }

        if (isGOZTOZFOZFound)
        {
            ErrorCode.set(f32F, "D07", errors, msg);
        }
    }

}
