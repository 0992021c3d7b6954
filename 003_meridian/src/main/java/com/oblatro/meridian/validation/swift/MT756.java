/*
 * Checks that the reimbursed-or-paid amount and the total amount claimed use the same currency,
 * and adds C02 to errors otherwise.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT756  implements RuleValidator {
	public static final String _revision = 
	    "$Id: MT756.java,v 1.3 2011-11-23 04:26:22 devuser Exp $"; 
	 
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
	}
	
	private void validateC1(Message msg, List errors) throws MeridianException {
		// The currency is read at offsets 6-8 of the first field and 0-2 of the second; if either
		// field is absent, the else branch also reports C02, so both fields must be present to
		// pass.
		if (msg.getString("AmoutReimbursedOrPaid") != null && msg.getString("TotalAmountClaimed") != null){
			String F33A = msg.getString("AmoutReimbursedOrPaid").substring(6, 9);
			String F32B = msg.getString("TotalAmountClaimed").substring(0, 3);
			if (!F32B.equals(F33A)){
				ErrorCode.set("33A-32B", "C02", errors, msg, "");
			}
		}else {
			ErrorCode.set("33A-32B", "C02", errors, msg, "");
		}
	}
	
}
