/*
 * Validates the repeating block "B". More than ten occurrences gives T10. Every occurrence's
 * value-date amount must also share the currency of the first, with C02 reported once at the first
 * mismatch.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT450 implements RuleValidator
{
	public static final String _revision = "$Id: MT450.java,v 1.3 2011-11-22 07:58:58 devuser1 Exp $";
	/**
	 * Offset of the three-character currency inside the amount field, read as characters 6 to 8.
	 */
	private final int CURRENCY_POS = 6;
	
	public MT450()
	{
		super();
	}

	public void validate(Message msg,List errors)throws MeridianException
	{
		validateC1C2(msg,errors);
	}

	private void validateC1C2(Message msg,List errors)throws MeridianException
	{
		RepeatBlock rb = msg.getRepeatBlock("B");
		if(rb.size() > 10)
		{
			ErrorCode.set("Mess","T10",errors,msg,"");
		}
		
		Iterator it = rb.iterator();
		String firstCurrency = "";
		while (it.hasNext())
		{
			Message msgB = (Message)it.next();
			if (firstCurrency.equals(""))
				firstCurrency = msgB.getField("ValueDateCcyAmount").getString().substring(CURRENCY_POS,CURRENCY_POS+3);
			else
			{
				String fieldCurrency = msgB.getField("ValueDateCcyAmount").getString().substring(CURRENCY_POS,CURRENCY_POS+3);
				if (!firstCurrency.equals(fieldCurrency))
				{
					ErrorCode.set(":32A:", "C02", errors, msg, "");
					break;
				}
			}
		}
	}
}
