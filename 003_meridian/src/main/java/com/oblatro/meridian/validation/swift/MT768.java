/*
 * Runs three independent presence checks, each adding one coded entry to errors. The first two
 * forbid any account-with-bank variant (A, B or D) next to the account id (C77) or next to the 32D
 * charges amount (C78). The third requires a charges amount when charge details are given.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT768 implements RuleValidator {
	public static final String _revision = 
	    "$Id: MT768.java,v 1.3 2011-11-23 04:26:59 devuser Exp $"; 
	 
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
	}
	
	private void validateC1(Message msg, List errors) throws MeridianException {
		if (msg.getString("AccountId") != null){
			if (msg.getString("AccWithBankA") != null || msg.getString("AccWithBankB") != null || msg.getString("AccWithBankD") != null){
				ErrorCode.set("25-57a", "C77", errors, msg, "");
			}
		}
	}
	
	private void validateC2(Message msg, List errors) throws MeridianException {
		if (msg.getString("AmountChargesD") != null){
			if (msg.getString("AccWithBankA") != null || msg.getString("AccWithBankB") != null || msg.getString("AccWithBankD") != null){
				ErrorCode.set("32D-57a", "C78", errors, msg, "");
			}
		}
	}
	
	private void validateC3(Message msg, List errors) throws MeridianException {
		if (msg.getString("DetailsCharges") != null){
			// C33 is raised only when both charges amounts are absent; either B or D alone
			// satisfies it.
			if (msg.getString("AmountChargesB") == null && msg.getString("AmountChargesD") == null){
				ErrorCode.set("71B-32a", "C33", errors, msg, "");
			}
		}
	}
	
}
