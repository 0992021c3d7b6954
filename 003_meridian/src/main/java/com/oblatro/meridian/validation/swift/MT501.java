/*
 * Checks only messages whose function starts with "CANC". For these, exactly one reference in the
 * repeating block "A1" must begin with ":PREV". E08 is reported when there is none or when a
 * second one is found.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT501 implements RuleValidator
{
	public static final String _revision = "$Id: MT501.java,v 1.3 2011-11-22 08:00:20 devuser1 Exp $";
	
	public MT501()
	{
		super();
	}

	public void validate(Message msg,List errors)throws MeridianException
	{
		validateC1(msg,errors);
	}

	private void validateC1(Message msg,List errors)throws MeridianException
	{
		if(msg.getString("Function_Message").startsWith("CANC"))
		{
			RepeatBlock rbA1 = msg.getRepeatBlock("A1");
			boolean f20CPrevFound = false;
			Iterator it = rbA1.iterator();
			while(it.hasNext())
			{
				Message msgA1 = (Message)it.next();
				// The first ":PREV" only sets the flag. A second one reports E08 and ends the
				// loop, so any number of duplicates yields a single error.
				if(msgA1.getString("Reference").startsWith(":PREV") && f20CPrevFound == false)
				{
					f20CPrevFound = true;
					continue;
				}
				else if(msgA1.getString("Reference").startsWith(":PREV") && f20CPrevFound == true)
				{
					ErrorCode.set(":20C:", "E08", errors, msg, "");
					break;
				}
			}
			if(f20CPrevFound == false)
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			return;
		}
	}
}
