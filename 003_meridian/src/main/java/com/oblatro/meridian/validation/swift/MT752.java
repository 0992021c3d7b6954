/*
 * Checks two rules on an advised amount in a message. When charges are deducted, a net amount in
 * option A or B must be given, and that net amount's currency must equal the advised total's
 * currency.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT752 implements RuleValidator {
	/**
	 * MT752 Validation class	
	 */

	public static final String _revision = "$Id: MT752.java,v 1.3 2011-11-23 04:25:46 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
	}


	/*
	 *  c1 validation
	 */

	private void validateC1(Message msg, List errors) throws MeridianException {
		String f32B = msg.getField("TotalAmountAdvised").getString();		
		String f71D = msg.getField("ChargesDeducted").getString();
		
		// The net-amount requirement applies only when both the advised total and deducted charges
		// are present; if either is absent there is no check.
		if (f32B != null && f71D != null) {
			String f33A = msg.getField("NetAmountA").getString();
			if (f33A == null) {
				// i.e. f33B should be present
				String f33B = msg.getField("NetAmountB").getString();
				if (f33B == null) {
					ErrorCode.set(":33a:", "C18", errors, msg, "");
				}
			}
		}
		
	}
	
	/*
	 *  c2 validation
	 */
	
	private void validateC2(Message msg, List errors) throws MeridianException {
		String f32B = msg.getField("TotalAmountAdvised").getString();
		if (f32B != null) {
			// Currencies are compared exactly and are case-sensitive.
			String f32BCcy = f32B.substring(0, 3);
			
			String f33A = msg.getField("NetAmountA").getString();
			if (f33A != null) {
				// In option A the currency follows six leading characters, so "123456EUR90," gives
				// "EUR"; option B starts with its currency.
				String f33ACcy = f33A.substring(6, 9);
				if (!f32BCcy.equals(f33ACcy)) {
					ErrorCode.set(":32B:, :33A:", "C02", errors, msg, "");
				}
			} else {
				// Option B is compared only when option A is absent, so a message carrying both
				// checks option A alone.
				String f33B = msg.getField("NetAmountB").getString();
				if (f33B != null) {
					String f33BCcy = f33B.substring(0, 3);
					if (!f32BCcy.equals(f33BCcy)) {
						ErrorCode.set(":32B:, :33B:", "C02", errors, msg, "");
					}
				}
			}
		}
	}
		
}
