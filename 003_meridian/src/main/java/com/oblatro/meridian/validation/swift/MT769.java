/*
 * Applies five independent checks, run in order by validate, each adding one coded entry to errors
 * when its condition holds. Three of them repeat the presence rules of MT768 (C77, C78, C33),
 * although the account id is read here under the name AccId. The other two tie the
 * reduced-or-released amount to the amount specification and to the outstanding amount.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT769 implements RuleValidator {
	public static final String _revision = 
	    "$Id: MT769.java,v 1.4 2011-11-23 04:27:24 devuser Exp $"; 
	 
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
	}
	
	private void validateC1(Message msg, List errors) throws MeridianException {
		if (msg.getString("AccId") != null){
			if (msg.getString("AccWithBankA") != null || msg.getString("AccWithBankB") != null || msg.getString("AccWithBankD") != null){
				ErrorCode.set("25-57a", "C77", errors, msg, "");
			}
		}
	}
	
	private void validateC2(Message msg, List errors) throws MeridianException {
		// C34 is raised when the reduced-or-released amount and the amount specification are both
		// present; either one alone passes.
		if (msg.getString("AmountReducedReleased") != null){
			if (msg.getString("AmountSpecification") != null){
				ErrorCode.set("33B-39C", "C34", errors, msg, "");
			}
		}
	}
	
	private void validateC3(Message msg, List errors) throws MeridianException {
		if (msg.getString("AmountChargesD") != null){
			if (msg.getString("AccWithBankA") != null || msg.getString("AccWithBankB") != null || msg.getString("AccWithBankD") != null){
				ErrorCode.set("32D-57a", "C78", errors, msg, "");
			}
		}
	}
	
	private void validateC4(Message msg, List errors) throws MeridianException {
		if (msg.getString("DetailsCharges") != null){
			// Only both charges amounts being absent fails; either variant alone satisfies C33.
			if (msg.getString("AmountChargesB") == null && msg.getString("AmountChargesD") == null){
				ErrorCode.set("71B-32a", "C33", errors, msg, "");
			}
		}
	}
	
	private void validateC5(Message msg, List errors) throws MeridianException {
		// The comparison runs only when both amounts are present, and both carry their currency in
		// the first three characters; e.g. USD100, against EUR50, adds C02.
		if (msg.getString("AmountOutstanding") != null){
			if (msg.getString("AmountReducedReleased") != null){
				String F34B = msg.getString("AmountOutstanding").substring(0, 3);
				String F33B = msg.getString("AmountReducedReleased").substring(0, 3);
				if (!F33B.equals(F34B)){
					ErrorCode.set("33B-34B", "C02", errors, msg, "");
				}
			}
		}
	}
	
}
