/*
 * Checks that the settlement amount and the selling-agent amount agree in value and currency. It
 * also checks that every face amount in repeat block A uses that same currency, and adds C59 or
 * C02 entries to errors for each mismatch.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT800 implements RuleValidator {
	public static final String _revision = 
	    "$Id: MT800.java,v 1.4 2011-11-23 04:28:58 devuser Exp $"; 
	 
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1C2(msg, errors);
	}
	
	private void validateC1C2(Message msg, List errors) throws MeridianException {
		String f32A = msg.getField("SettlementAmount").getString();
		String f34B = msg.getField("SellingAgentAmount").getString();
		// The amount text starts at offset 9 in 32A and at offset 3 in 34B, and the two are
		// compared as strings, so 100, and 100,00 count as different.
		String f32AAmount = f32A.substring(9);
		String f34BAmount = f34B.substring(3);
		if (!f32AAmount.equals(f34BAmount)){
			ErrorCode.set(":32A:, :34B:","C59",errors,msg, "");
		}
		String f32ACcy = f32A.substring(6, 9);
		String f34BCcy = f34B.substring(0, 3);
		String f33BCcy = "";
		// Face amounts are checked only when the 32A and 34B currencies agree, and each
		// mismatching face amount adds its own C02; otherwise one C02 covers the currency
		// mismatch.
		if (f32ACcy.equals(f34BCcy)){
			RepeatBlock rb = msg.getRepeatBlock("A");
			while (rb.next()){
				f33BCcy = rb.getField("FaceAmount").getString().substring(0, 3);
				if (!f33BCcy.equals(f32ACcy)){
					ErrorCode.set(":32A:, :34B:, :33B:","C02",errors,msg, "");
				}
			}	
		}
		else{
			ErrorCode.set(":32A:, :34B:","C02",errors,msg, "");
		}
		
	}
}
