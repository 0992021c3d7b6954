/*
 * Compares currency codes in the claim fields of a message. Rule C1 requires a 33a amount when
 * ChargesClaimed is filled, and rule C2 requires the 33a currency to match the currency in
 * DateAmountUtilisation.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT734 implements RuleValidator {
	/**
	 * MT734 VALIDATION CLASS
	 */

	public static final String _revision = "$Id: MT734.java,v 1.3 2011-11-23 04:23:43 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1C2(msg, errors);
	}

	private void validateC1C2(Message msg, List errors) throws MeridianException {
		String f33aCurrencyCode = get33aCurrencyCode(msg);
		String f73A = msg.getString("ChargesClaimed");
		// Taken before any check, so DateAmountUtilisation must hold at least nine characters; the
		// currency is at indices 6 to 8, after six leading characters.
		String f32ACurrencyCode = msg.getString("DateAmountUtilisation").substring(6, 9);

		//C1 : Field 33a Presence Check
		if (!Text.isBlank(f73A) && Text.isBlank(f33aCurrencyCode)) {
			ErrorCode.set(":33a:", "C17", errors, msg, "");
		}

		if (!Text.isBlank(f33aCurrencyCode)) {						
			// Case-insensitive match; skipped entirely when no 33a amount is given.
			if (!f32ACurrencyCode.equalsIgnoreCase(f33aCurrencyCode)) {
				ErrorCode.set(":33a:", "C02", errors, msg, "");
			}				
		}
	}

	/**
	 * Returns the 33a currency, preferring option A. In option A the currency sits after six
	 * leading characters, so "123456USD10," gives "USD"; in option B it is the first three
	 * characters; if both are blank it returns null.
	 */
	private String get33aCurrencyCode(Message msg) throws DataTypeException, MessageException {		
		String f33A = msg.getString("TotalAmountClaimedA");
		String f33B = msg.getString("TotalAmountClaimedB");

		if (!Text.isBlank(f33A)) {
			return f33A.substring(6, 9);
		} else if (!Text.isBlank(f33B)) {
			return f33B.substring(0, 3);			
		} else {
			return null;			
		}
	}
}
