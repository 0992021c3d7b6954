/*
 * Checks two rules on a message: neither AccountId nor AmountChargesD may appear together with the
 * account-with bank in either option. The errors are recorded by tag label with C77 and C78
 * respectively.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT730 implements RuleValidator {
	/**
	 * MT730 Validation class
	 */

	public static final String _revision = "$Id: MT730.java,v 1.3 2011-11-23 04:23:06 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
	}

	private void validateC1(Message msg, List errors) throws MeridianException {	
		// The bank counts as present if either option A or option D is non-null.
		if (msg.getString("AccountId") != null && (
				msg.getString("AccountWithBankA") != null || 
				msg.getString("AccountWithBankD") != null)) {
			ErrorCode.set(":25:, :57a:", "C77", errors, msg, "");
		}		
	}

	private void validateC2(Message msg, List errors) throws MeridianException {						
		if (msg.getString("AmountChargesD") != null && (
				msg.getString("AccountWithBankA") != null || 
				msg.getString("AccountWithBankD") != null)) {
			ErrorCode.set(":32D: :57a:", "C78", errors, msg, "");
		}		
	}		
}
