/*
 * Checks MT 210 business rules and adds error codes to the supplied list. validate runs four
 * independent checks over the MessageDetails repeat block: a limit on the number of repetitions,
 * the choice between ordering customer and ordering institution, the format and sign of the 32B
 * amount, and a ban on commodity currency codes. Each check fetches the repeat block afresh, and
 * the class keeps no state besides the fixed commodity list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Any business logic validation required by SWIFT MT 210 goes here.
 * 
 * 
 */
public class MT210 implements RuleValidator
{
    public static final String _revision = "$Id: MT210.java,v 1.3 2011-11-22 07:25:14 devuser Exp $";

    private List commoditiesCodeList = Arrays.asList(new String[]{"XAU", "XAG", "XPD", "XPT"});

    public void validate(Message msg, List errors) throws MeridianException
    {
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC03T40T43(msg, errors);
        validateCommoditiesCode(msg,errors);
    }



    private void validateC1(Message msg, List errors) throws MeridianException
    {
        RepeatBlock MessRb = msg.getRepeatBlock("MessageDetails");
        // More than ten repetitions yields T10; exactly ten is accepted.
        if (MessRb.size() > 10)
            ErrorCode.set("Mess", "T10", errors, msg, "");
    }

    private void validateC2(Message msg, List errors) throws MeridianException
    {
        RepeatBlock MessRb = msg.getRepeatBlock("MessageDetails");
        // Walks the repetitions through iterator() rather than next(), treating each one as a
        // Message.
        for (Iterator MessIter = MessRb.iterator(); MessIter.hasNext();) {
            boolean found50 = false;
            boolean found52 = false;
            Message MessMsg = (Message) MessIter.next();
            String field50 = (String) MessMsg.getString("OrderingCustomer");
            String field50C = (String) MessMsg.getString("OrderingCustomerC");
            String field50F = (String) MessMsg.getString("OrderingCustomerF");
            String field52A = (String) MessMsg.getString("OrderingInstitutionA");
            String field52D = (String) MessMsg.getString("OrderingInstitutionD");

            if (!Text.isBlank(field50C)  ||  !Text.isBlank(field50F) || !Text.isBlank(field50))
                found50 = true;

            if (!Text.isBlank(field52D)  ||  !Text.isBlank(field52A))
                found52 = true;

            // Each repetition needs exactly one of field 50 (any of three options) or field 52
            // (option A or D); both or neither gives C06 against :50:, once per failing
            // repetition.
            if (!found50 && !found52  || found50 && found52)
                ErrorCode.set(":50:", "C06", errors, msg, "");
        }
    }

    private void validateC03T40T43(Message msg, List errors) throws MeridianException
    {
        RepeatBlock msgDetailsRb = msg.getRepeatBlock("MessageDetails");
        while (msgDetailsRb.next()){
            Field FF32B  = (Field)msgDetailsRb.getField("CcyAmount");
            validateAmount(FF32B, errors, msg);
        }
    }

    /**
     * An empty field is skipped; otherwise the first three characters are dropped as currency. An
     * amount with no comma, e.g. 'USD100' leaving '100', gets T43, and only an amount that has a
     * comma is converted and tested for a negative value (T40).
     */
    private void validateAmount(Field field, List errors, Message msg) throws MeridianException
    {
        if(!field.isEmpty())
        {
            String amt = field.getString().substring(3);
            if(amt.indexOf(",")== -1)
            {
                ErrorCode.set(field, "T43", errors, msg);
            }
            else if(SwiftUtils.convertSwiftAmountToDouble(amt)< 0)
            {
                ErrorCode.set(field, "T40", errors, msg);
            }
        }
    }

    private void validateCommoditiesCode(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rbMessageDetails = msg.getRepeatBlock("MessageDetails");

        while(rbMessageDetails.next())
        {
            Field field32B = (Field) rbMessageDetails.getField("CcyAmount");
            String field32BValue = field32B.getString();
            // Blank values are skipped before the substring call; e.g. 'XAU1000,' gives C08 while
            // 'USD1000,' passes.
            if ((!Text.isBlank(field32BValue) && commoditiesCodeList.contains(field32BValue.substring(0,3))))
            {
                ErrorCode.set(field32B, "C08", errors, msg);
            }
        }
    }
}
