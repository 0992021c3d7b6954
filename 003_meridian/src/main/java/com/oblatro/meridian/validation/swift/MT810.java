/*
 * Checks that the loss amount, the refund made and the refund requested each use the same currency
 * as the face amount, and adds one C02 for each field that differs.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT810 implements RuleValidator {
	public static final String _revision = 
    "$Id: MT810.java,v 1.3 2011-11-23 04:31:15 devuser Exp $"; 
	 
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
	}
	
	private void validateC1(Message msg, List errors) throws MeridianException{
		String f33B = msg.getString("FaceAmount").substring(0, 3);
		// Here the currency sits at offsets 6-8, after six leading characters, while the other
		// fields hold it at offsets 0-2.
		String f33A = msg.getString("DateAmountOfLoss").substring(6, 9);
		String f34B = null;
		// When the refund-made value is absent, rem.substring throws NullPointerException, which
		// the catch absorbs so the remaining comparisons still run.
		try{
			String rem = msg.getString("RefundMade");			
			f34B = rem.substring(0, 3);
			if (f34B != null){
				if (!f33B.equals(f34B)){
					ErrorCode.set(":34B:", "C02", errors, msg, "");
				}
			}
		}catch(java.lang.NullPointerException e){
			//RefundMade is optional field;
		}
		String f32B = msg.getString("RefundAmountRequested").substring(0, 3);
		if (!f33B.equals(f33A)){
			ErrorCode.set(":33A:", "C02", errors, msg, "");
		}
		if (!f33B.equals(f32B)){
			ErrorCode.set(":33B:", "C02", errors, msg, "");
		}
	}
}
