/*
 * Validates four amendment rules on a message, reading each field through
 * getField(...).getString() and testing for null. Rules C1 to C3 concern which amount fields must
 * appear together. Rule C4 checks that the amount fields that are given share one currency,
 * reporting at most one C02.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT747 implements RuleValidator {
	/**
	 * MT747 Validation class
	 */

	public static final String _revision = "$Id: MT747.java,v 1.3 2011-11-23 04:24:50 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
	}

	// c1 validation
	private void validateC1(Message msg, List errors) throws MeridianException {

		String f31E = msg.getField("NewExpiryDate").getString();
		String f32B = msg.getField("IncreaseOfDocCreditAmt").getString();
		String f33B = msg.getField("DecreaseOfDocCreditAmt").getString();
		String f34B = msg.getField("NewDocCreditAmt").getString();
		String f39A = msg.getField("PercentageCreditAmtTolerance").getString();
		String f39C = msg.getField("AdditionalAmtsCovered").getString();
		String f72Z = msg.getField("SenderToReceiveInfo").getString();
		String f77 = msg.getField("Narrative").getString();

		// If any fields are present, No error
		if (f31E == null && f32B == null && f33B == null &&
				f34B == null && f39A == null && f39C == null &&
				f72Z == null && f77 == null) {
			ErrorCode.set(":31E:", "C15", errors, msg, "");
		}
	}

	// c2 validation
	private void validateC2(Message msg, List errors) throws MeridianException {
		String f32B = msg.getField("IncreaseOfDocCreditAmt").getString();
		String f33B = msg.getField("DecreaseOfDocCreditAmt").getString();
		String f34B = msg.getField("NewDocCreditAmt").getString();
		
		// An increase or a decrease requires the new credit amount, reported as C12 on :34B:.
		if (f32B != null || f33B != null) {
			// f34B should exist
			if (f34B == null) {
				ErrorCode.set(":34B:", "C12", errors, msg, "");
			}					
		}
	}

	// c3 validation
	private void validateC3(Message msg, List errors) throws MeridianException {
		String f34B = msg.getField("NewDocCreditAmt").getString();
		String f32B = msg.getField("IncreaseOfDocCreditAmt").getString();
		String f33B = msg.getField("DecreaseOfDocCreditAmt").getString();

		// The reverse rule: a new amount requires an increase or a decrease, reported as C12 on
		// both tags.
		if (f34B != null) {
			// any one should exist
			if (f32B == null && f33B == null) {
				ErrorCode.set(":32B:, :33B:", "C12", errors, msg, "");
			}					
		}
	}

	// c4 validation
	private void validateC4(Message msg, List errors) throws MeridianException{
		// The reference currency is the first three characters of the first present field, taken
		// in the order 32B then 33B. A later field that differs reports C02 on itself and ends the
		// check.
		String validCcy = null;
		String f32B = msg.getField("IncreaseOfDocCreditAmt").getString();
		if (f32B != null) {			
			// For example, 32B "USD100," and 33B "EUR5," set C02 on :33B: and return before 34B is
			// compared.
			validCcy = f32B.substring(0, 3);
		}		
		
		String f33B = msg.getField("DecreaseOfDocCreditAmt").getString();
		if (f33B != null) {
			String f33BCcy = f33B.substring(0, 3);
			if (validCcy != null) {
				if (!validCcy.equals(f33BCcy)) {
					ErrorCode.set(":33B:", "C02", errors, msg, "");
					return;
				}					
			} else {
				validCcy =	f33BCcy;	
			}
		}
		
		String f34B = msg.getField("NewDocCreditAmt").getString();
		if (f34B != null) {
			String f34BCcy = f34B.substring(0, 3);
			// With neither 32B nor 33B present there is no reference, so a lone 34B is not
			// compared.
			if (validCcy != null) {
				if (!validCcy.equals(f34BCcy)) {
					ErrorCode.set(":34B:", "C02", errors, msg, "");
					return;
				}					
			}
		}
	}		
}
