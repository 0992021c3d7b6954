/*
 * Checks an MT412 message's repeating "AdviceOfAcceptance" block. A block with more than 10
 * occurrences gets T10 on each occurrence's TRN field, and the maturity amounts must all share one
 * currency, or a single C02 is added.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT412 implements RuleValidator {

	public static final String _revision = "$Id: MT412.java,v 1.3 2011-11-22 07:56:49 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		
	    validateC1(msg, errors);
		validateC2(msg, errors);
	}
	
	private void validateC1(Message msg, List errors)  throws MeridianException { 
		RepeatBlock rbAdviceOfAcceptanceBlock = msg.getRepeatBlock("AdviceOfAcceptance");
		if (rbAdviceOfAcceptanceBlock.size() > 10) {
			while (rbAdviceOfAcceptanceBlock.next()){
				Field field = rbAdviceOfAcceptanceBlock.getField("TRN");
				ErrorCode.set(field, "T10", errors, msg);
			}
		}
	}
	
	/**
	 * Occurrences without the maturity amount are skipped; the currency is read from characters 6
	 * to 9 after trimming, the first one becomes the reference, and the first mismatch adds one
	 * C02 and stops, so USD, USD, EUR gives one error.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		
		String curCode = null;	// ISO currency code
		
		RepeatBlock rb = msg.getRepeatBlock("AdviceOfAcceptance");
		while (rb.next()){			
			String F32a = rb.getString("MaturityDateCcyAmount");
			String F32aOpt = "A";
			if (F32a == null){
				continue;
			}
			String cur = null;	// ISO currency code
			
			if (F32aOpt.equals("A")){
				cur = F32a.trim().substring(6, 9);
			}
			
			if (curCode == null) {
				curCode = cur;
			} else {
				if (!cur.equals(curCode)) {
					ErrorCode.set(":32A:", "C02", errors, msg, "");
					break;
				}
			}
		}
	}
}
