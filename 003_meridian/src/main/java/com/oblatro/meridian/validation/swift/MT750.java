/*
 * Checks two rules on the amount fields of a message. Any extra amount or charge requires a total
 * amount to be paid, and that total must share the principal amount's currency.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT750 implements RuleValidator {
	/**
	 * MT750 Validation class	
	 */

	public static final String _revision = "$Id: MT750.java,v 1.3 2011-11-23 04:25:11 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
	}


	/*
	 *  c1 validation
	 */

	private void validateC1(Message msg, List errors) throws MeridianException {
		String f33B = msg.getField("AdditionalAmount").getString();
		String f71D = msg.getField("ChargesToBeDeducted").getString();
		String f73A = msg.getField("ChargesToBeAdded").getString();
		
		// Any one of the three adjustment fields present without TotalAmountToBePaid reports C13.
		if (f33B != null || f71D != null || f73A != null) {
			String f34B = msg.getField("TotalAmountToBePaid").getString();
			if (f34B == null) {
				ErrorCode.set(":34B:", "C13", errors, msg, "");
			}
		}		
	}
	
	/*
	 *  c2 validation
	 */
	
	private void validateC2(Message msg, List errors) throws MeridianException {
		// PrincipalAmount is read without a null check, so the method expects it to be present
		// with at least three characters.
		String f32BCcy = msg.getField("PrincipalAmount").getString().substring(0, 3);
		String f34B = msg.getField("TotalAmountToBePaid").getString();
		if (f34B != null) {
			String f34BCcy = f34B.substring(0, 3);
			// Currencies are the first three characters and compared exactly; for example, "EUR"
			// against "USD" sets C02 on :34B:.
			if (!f32BCcy.equals(f34BCcy)) {
				ErrorCode.set(":34B:", "C02", errors, msg, "");
			}
		}
	}
	
}
