/*
 * Validates the repeating block "B" with three checks run in order. More than ten occurrences
 * gives T10. A fee in an occurrence whose document amount equals the debited amount gives C49. A
 * document amount whose currency differs from the debited amount's gives C02.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT456 implements RuleValidator
{
	
	public static final String _revision = "$Id: MT456.java,v 1.5 2014-09-03 10:00:34 devuser3 Exp $";
	public MT456()
	{
		super();
	}

	public void validate(Message msg,List errors)throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
	}

	private void validateC3(Message msg,List errors) throws MeridianException
	{
        RepeatBlock rb = msg.getRepeatBlock("B");
        while(rb.next())
        {
            // Option A and the debited amount both keep the currency at characters 6 to 8, and
            // option B keeps it at 0 to 2, which is why there are two branches. Each mismatch
            // reports both fields to ErrorCode.set, together with the block, rather than the
            // message.
            if (rb.getString("DateAmountFinanDocA") != null && rb.getString("TotalAmountDebited") != null &&
                    !(rb.getString("DateAmountFinanDocA").substring(6,9).equals(rb.getString("TotalAmountDebited").substring(6,9))))
            {
                Field FF33a = rb.getField("DateAmountFinanDocA");
                Field FF33d = rb.getField("TotalAmountDebited");
                ErrorCode.set(FF33a, "C02", errors, rb);
                ErrorCode.set(FF33d, "C02", errors, rb);
            }
            if (rb.getString("DateAmountFinanDocB") != null && rb.getString("TotalAmountDebited") != null &&
                    !(rb.getString("DateAmountFinanDocB").substring(0,3).equals(rb.getString("TotalAmountDebited").substring(6,9))))
            {
                Field FF33b = rb.getField("DateAmountFinanDocB");
                Field FF33d = rb.getField("TotalAmountDebited");
                ErrorCode.set(FF33b, "C02", errors, rb);
                ErrorCode.set(FF33d, "C02", errors, rb);
            }
        }
	}

	private void validateC2(Message msg,List errors) throws MeridianException
	{
        RepeatBlock rb = msg.getRepeatBlock("B");
        while(rb.next())
        {
            if (rb.getString("Fee") != null)
            {
                // Compares amounts without their currency: option A and the debited field are cut
                // after their first nine characters, and option B after its first three. For
                // example, an A ending "EUR100," and a debited field ending "EUR100," both leave
                // "100,", so C49 is reported.
                if (rb.getString("DateAmountFinanDocA") != null && rb.getString("TotalAmountDebited") != null &&
                        rb.getString("DateAmountFinanDocA").substring(9).equals(rb.getString("TotalAmountDebited").substring(9)))
                {
                    ErrorCode.set("71B", "C49", errors, msg, "");
                }
                if (rb.getString("DateAmountFinanDocB") != null && rb.getString("TotalAmountDebited") != null &&
                        rb.getString("DateAmountFinanDocB").substring(3).equals(rb.getString("TotalAmountDebited").substring(9)))
                {
                    ErrorCode.set("71B", "C49", errors, msg, "");
                }
            }
        }
	}

	private void validateC1(Message msg,List errors)throws MeridianException
	{
		RepeatBlock MessRb = msg.getRepeatBlock("B");
		if(MessRb.size()>10)
		{
			ErrorCode.set("Sequence", "T10", errors, msg, "");
		}
	}
}
