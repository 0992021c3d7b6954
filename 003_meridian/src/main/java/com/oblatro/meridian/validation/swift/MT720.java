/*
 * Validates four field-presence rules by testing the field strings against null rather than for
 * blank text. Violations are reported by a tag-list label rather than by field object.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT720 implements RuleValidator {
	/**
	 * Message 720 Validation class
	 */

	public static final String _revision = "$Id: MT720.java,v 1.3 2011-11-23 04:22:47 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1C2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
	}

	/**
	 * Rule C1 needs DraftsAt and a drawee together or neither. Rule C2 allows at most one payment
	 * method among the drafts-and-drawee pair, MixedPaymentDetails and DeferredPaymentDetails.
	 */
	private void validateC1C2(Message msg, List errors) throws MeridianException {
		String f42C = msg.getString("DraftsAt");
		// Option A of the drawee is used when present; otherwise option D stands in, so either
		// option counts as the drawee.
		String f42a = msg.getString("DraweeA");
		if (f42a == null) {
			f42a = msg.getString("DraweeD");
		}

		//C1
		boolean combination1 = false;
		if (f42C != null && f42a != null) {
			// This payment method counts only when both DraftsAt and a drawee are present.
			combination1 = true;
		} else {
			if ((f42C == null && f42a != null) || (f42C != null && f42a == null)) {
				ErrorCode.set(":42C:, :42a:", "C90", errors, msg, "");
			}				
		}
		//C2
		String f42M = msg.getString("MixedPaymentDetails");
		boolean combination2 = false;
		if (f42M != null) {
			combination2 = true;
		}
		String f42P = msg.getString("DeferredPaymentDetails");
		boolean combination3 = false;
		if (f42P != null) {
			combination3 = true;
		}

		// Any two of the three methods being present gives one C90; for example,
		// MixedPaymentDetails and DeferredPaymentDetails both present with no drafts fails.
		boolean error = false;
		if (combination1 && combination2) {
			error = true;
		} else {
			if (combination2 && combination3) {
				error = true;
			} else {
				if (combination1 && combination3) {
					error = true;
				}
			}
		}

		if (error) {
			ErrorCode.set(":42C:, :42M:, :42P:", "C90", errors, msg, "");
		}
	}


	private void validateC3(Message msg, List errors) throws MeridianException {						
		String f44C = msg.getString("LatestDateOfShipment");		
		String f44D = msg.getString("ShipmentPeriod");

		if (f44C != null && f44D != null) {
			ErrorCode.set(":44C:, :44D:", "D06", errors, msg, "");
		}
	}

	private void validateC4(Message msg, List errors) throws MeridianException {							
		String f52a = msg.getString("IssuingBankOriginalA");
		if (f52a == null) {
			f52a = msg.getString("IssuingBankOriginalD");
		}
		
		String f50B = msg.getString("NonBankIssuer");

		// Exactly one issuer must be present. For example, 52D set and 50B absent gives (false ^
		// true) = true, which is negated to false, so there is no error; both present or both
		// absent report C06.
		if (!(((f52a == null) ^ (f50B == null)))) {
			ErrorCode.set(":52a:, :50B:", "C06", errors, msg, "");
		}		
	}			
}
