/*
 * Validates a message with a repeating block "A". More than ten occurrences gives T10, having none
 * of the three narrative fields gives C10, and 32a amounts in differing currencies give C02. The
 * three checks are independent and append to the same error list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT422 implements RuleValidator
{
	public static final String _revision = "$Id: MT422.java,v 1.2 2011-11-22 07:58:01 devuser1 Exp $";
	
	public MT422()
	{
		super();
	}

	public void validate(Message msg, List errors) throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
	}

	private void validateC1(Message msg,List errors) throws MeridianException
	{
		RepeatBlock rb = msg.getRepeatBlock("A");
		// A single T10 covers the whole message and names every field of the block, however far
		// the count goes past ten.
		if(rb.size() > 10)
		{
			ErrorCode.set(":20:, :21:, :32A:, :32B:, :32K:", "T10", errors, msg, "");
		}
	}

	private void validateC2(Message msg,List errors) throws MeridianException
	{
		// C10 is raised only when all three fields are blank; any one with text passes.
		if(Text.isBlank(msg.getString("SenderToReceiverInfo")) && 
				Text.isBlank(msg.getString("Queries")) &&
				Text.isBlank(msg.getString("Answers")))
		{
			ErrorCode.set(":72:, :75:, :76:", "C10", errors, msg, "");
		}
	}

	private void validateC3(Message msg, List errors) throws MeridianException
	{
		String curCode = null;
		RepeatBlock rb = msg.getRepeatBlock("A");
		while(rb.next())
		{
			String F32a = rb.getString("AmountOfCollectionA");
			String F32aOpt = "A";
			// An option that Text.isBlank judges blank falls through to the next option. If A, B
			// and K are all blank, the occurrence is skipped. For example, a blank A and a B
			// starting "USD" take the currency from B's first three characters.
			if(Text.isBlank(F32a)) 
			{
	            F32a = rb.getString("AmountOfCollectionB");
	            F32aOpt = "B";
			}
			if(Text.isBlank(F32a)) 
			{
	            F32a = rb.getString("AmountOfCollectionK");
	            F32aOpt = "K";
			}
			if(Text.isBlank(F32a))
				continue;
		    String cur = null;
		    if(F32aOpt.equals("A"))
		    	cur = F32a.trim().substring(6,9);
		    else if(F32aOpt.equals("B"))
		    	cur = F32a.trim().substring(0,3);
		    else if(F32aOpt.equals("K"))
		    	cur = F32a.trim().substring(6,9);
			if(curCode == null)
			curCode = cur;
			else
			{
				if(!cur.equals(curCode))
				{
					ErrorCode.set(":32A:", "C02", errors, msg, "");
					break;
				}
			}
		}
	}
}
