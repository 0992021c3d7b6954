/*
 * Checks amendment rules on a message with a top-level narrative field and a repeating block "A".
 * Within each occurrence, a new amount (33a) requires an existing amount (32a), or C09 is
 * reported. The message as a whole must have either the narrative or at least one 32a, or C26 is
 * reported.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT430 implements RuleValidator
{
	public static final String _revision = "$Id: MT430.java,v 1.6 2012-11-20 03:13:42 devuser2 Exp $";
	
	public MT430()
	{
		super();
	}

	public void validate(Message msg,List errors)throws MeridianException
	{
		validateC1C2(msg, errors);
	}

	private void validateC1C2(Message msg,List errors)throws MeridianException
	{
		boolean field74Found = false;
		String F74 = msg.getField("Ammendments").getString();
		if (F74 != null && !F74.trim().equals(""))
			field74Found = true;
		
		boolean field32aFound = false;
		RepeatBlock rb = msg.getRepeatBlock("A");
		Iterator it = rb.iterator();
		while (it.hasNext())
		{
			boolean field32aInThisSequence = false;
			Message msgA = (Message)it.next();
			// Option K is read only when option A returns null. An empty A is kept, and it then
			// fails the length test below.
			String F32a = msgA.getField("ExistingDateCcyAmountA").getString();
			if (F32a == null)
				F32a = msgA.getField("ExistingDateCcyAmountK").getString();
			if (F32a != null && F32a.trim().length()>0)
			{
				field32aFound = true;
				field32aInThisSequence = true;
			}
			
			String F33a = msgA.getField("AmmendedDateCcyAmountA").getString();
			if (F33a == null)
				F33a = msgA.getField("AmmendedDateCcyAmountK").getString();
			boolean field33aPresent = ((F33a != null && !F33a.trim().equals("")));
			// C09 is reported once per offending occurrence, so two such occurrences add two
			// errors.
			if (field33aPresent && !field32aInThisSequence)
				ErrorCode.set(":32a:", "C09", errors, msg, "");
		}
		
		if (!field74Found && !field32aFound)
			ErrorCode.set(":74:, :32a:", "C26", errors, msg, "");
	}
}
