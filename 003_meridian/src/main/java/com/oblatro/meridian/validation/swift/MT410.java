/*
 * Checks two rules on an MT410 message's repeating "Acknowledgement" block. A block with more than
 * 10 occurrences is flagged with T10, and all amounts acknowledged in it must carry the same
 * currency, or a single C02 is added to the caller's error list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT410 implements RuleValidator {

	public static final String _revision = "$Id: MT410.java,v 1.3 2011-11-22 07:56:24 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		
	    validateC1(msg, errors);
		validateC2(msg, errors);
	}
	
	/**
	 * With 11 or more occurrences, T10 is attached to each occurrence's TRN field, so 12
	 * occurrences give 12 errors; 10 or fewer give none.
	 */
	private void validateC1(Message msg, List errors)  throws MeridianException { 
		RepeatBlock rbAcknowledgementBlock = msg.getRepeatBlock("Acknowledgement");
		if (rbAcknowledgementBlock.size() > 10) {
			while (rbAcknowledgementBlock.next()){
				Field field = rbAcknowledgementBlock.getField("TRN");
				ErrorCode.set(field, "T10", errors, msg);
			}
		}
	}
	
	/**
	 * Each occurrence takes the first present of amount options A, B and K, and occurrences with
	 * none are skipped; the first currency found becomes the reference, and the first mismatch
	 * adds one C02 and ends the loop, so EUR, EUR, USD, GBP reports only once.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		
		String curCode = null;	// ISO currency code
		
		RepeatBlock rb = msg.getRepeatBlock("Acknowledgement");
		while (rb.next()){			
			String F32a = rb.getString("AmountAcknowledgedA");
			String F32aOpt = "A";
			if (F32a == null){
				F32a = rb.getString("AmountAcknowledgedB");
				F32aOpt = "B";
			}
			if (F32a == null){
				F32a = rb.getString("AmountAcknowledgedK");
				F32aOpt = "K";
			}
			if (F32a == null){
				continue;
			}
			String cur = null;	// ISO currency code
			
			// After trimming, options A and K hold the currency at characters 6 to 9 and option B
			// at characters 0 to 3.
			if (F32aOpt.equals("A")){
				cur = F32a.trim().substring(6, 9);
			} else if (F32aOpt.equals("B")){
				cur = F32a.trim().substring(0, 3);
			} else if (F32aOpt.equals("K")){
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
