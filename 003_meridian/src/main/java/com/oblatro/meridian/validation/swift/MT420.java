/*
 * Validates the repeating "Tracer" block. It reports T10 against each occurrence's TRN field when
 * there are more than ten occurrences. It then requires one currency across all 32a amounts,
 * reporting C02 once at the first mismatch.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT420 implements RuleValidator
{
	public static final String _revision = "$Id: MT420.java,v 1.3 2011-11-22 07:57:37 devuser1 Exp $";
	public MT420()
	{
		super();
	}
	
	public void validate(Message msg, List errors) throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
	}

	private void validateC1(Message msg,List errors) throws MeridianException
	{
		RepeatBlock rbAmountTracedBlock = msg.getRepeatBlock("Tracer");
		
		// The loop sits inside the size check, so eleven occurrences yield eleven T10 errors, one
		// per TRN, and ten or fewer yield none.
		if(rbAmountTracedBlock.size() > 10) 
		{
			while(rbAmountTracedBlock.next())
			{
				Field field = (Field)rbAmountTracedBlock.getField("TRN");
				ErrorCode.set(field, "T10", errors, msg); 
			}
		}   
	}

	private void validateC2(Message msg,List errors) throws MeridianException
	{
		String curCode = null;
		RepeatBlock rb = msg.getRepeatBlock("Tracer");
		while(rb.next())
		{
            // Options are tried in the order A, B, K. An occurrence with none is skipped and does
            // not set the reference currency. The first currency found becomes curCode, and later
            // ones are compared with it.
            String F32a = rb.getString("AmountTracedA");
            String F32aOpt = "A";
			if(F32a == null) 
			{
	            F32a = rb.getString("AmountTracedB");
	            F32aOpt = "B";
			}
			if(F32a == null) 
			{
	            F32a = rb.getString("AmountTracedK");
	            F32aOpt = "K";
			}
			if(F32a == null) 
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
