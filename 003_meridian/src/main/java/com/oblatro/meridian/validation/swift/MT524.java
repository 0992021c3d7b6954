/*
 * Runs three independent checks in order, each adding error codes to the shared errors list
 * through ErrorCode.set. The first walks the Balances repeat block and compares the text after the
 * last '/' of a :FROM balance with that of each later :TOBA balance. The second requires a :PREV
 * reference when the message function starts with CANC. The third requires a :SETT count whenever
 * a :TOSE count is present.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT524 implements RuleValidator
{

	public static final String _revision = "$Id: MT524.java,v 1.4 2012-11-20 03:13:42 devuser1 Exp $";

	public void validate(Message msg, List errors) throws MeridianException
	{

		validateC1(msg, errors);

		validateC2(msg, errors);
		
		validateC3(msg, errors);

	}

	private void validateC1(final Message msg, final List errors) throws MeridianException
	{
		RepeatBlock rb = msg.getRepeatBlock("Balances");
		// Holds the suffix of the most recent :FROM entry, so a :TOBA that comes before any :FROM
		// is never compared. For example, ":FROM//A/7" gives "/7", because the slash is included.
		String f93Fake = null;

		while (rb.next())
		{
			String f93G = rb.getField("Balance").getString();
			if (f93G.substring(0, 5).equals(":FROM"))
			{
				f93Fake = f93G.substring(f93G.lastIndexOf('/'), f93G.length());
			}

			if (f93G.substring(0, 5).equals(":TOBA") && f93Fake != null)
			{
				// A matching suffix, such as "/7" for both ":FROM//A/7" and ":TOBA//B/7", adds E81
				// once for each matching :TOBA.
				if (f93G.substring(f93G.lastIndexOf('/'), f93G.length()).equals(f93Fake))
				{
					ErrorCode.set(":93G:", "E81", errors, msg, "");
				}
			}

		}
	}

	private void validateC2(final Message msg, final List errors) throws MeridianException
	{
		String f23G = msg.getField("MessageFunction").getString();

		if (f23G.substring(0, 4).equals("CANC"))
		{
			String f20C = msg.getField("Reference").getString();

			if (f20C == null)
			{
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			}
			else if (!f20C.substring(0, 5).equals(":PREV"))
			{
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			}

		}
	}
	
	
	
	private void validateC3(final Message msg, final List errors) throws MeridianException
	{
		RepeatBlock rbA  = msg.getRepeatBlock("NumberCountA");
		Iterator aIter  = rbA.iterator();
		// Now, iterate over all elements 
		String nmbrCount;
		// Keeps the field of the last occurrence visited, so E90 is attached to that field and not
		// to the :TOSE entry.
		Field f99B = null;
		boolean isTOSEFound, isSETTFound;
		isTOSEFound = isSETTFound = false;
		
		while (aIter.hasNext()) 
		{
			Message msgA = (Message) aIter.next();
			String fieldName = "NumberCount";
			nmbrCount = msgA.getString(fieldName);
			f99B = msgA.getField(fieldName);
			if(nmbrCount.startsWith(":TOSE"))
			{
				isTOSEFound = true;
			}
			if(nmbrCount.startsWith(":SETT"))
			{
				isSETTFound = true;
			}
		}
		// The check runs after the loop, so E90 is raised at most once, however many :TOSE entries
		// appear.
		if(isTOSEFound && ! isSETTFound)
		{
			ErrorCode.set(f99B, "E90", errors, msg);
		}
				
	} 
	


}
