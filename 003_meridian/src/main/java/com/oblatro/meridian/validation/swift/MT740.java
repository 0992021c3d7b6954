/*
 * Checks payment-method and negotiating-bank rules on a message by null tests on named fields.
 * Each failure reports one code against every field involved in that rule.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class MT740 implements RuleValidator {
	/**
	 * MT740 Validation class
	 */

	public static final String _revision = "$Id: MT740.java,v 1.3 2011-11-23 04:24:32 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1C2(msg, errors);
		validateC3(msg, errors);
	}

	// c1 , c2 validation
	public void validateC1C2(Message msg, List errors) throws MeridianException {
		String errC1C2 = "N";
		if (msg.getString("DraftsAt") == null && msg.getString("DraweeA") == null && msg.getString("DraweeD") == null) {
			if (msg.getString("MixedPayDetails") != null && msg.getString("DeferredPayDetails") != null) {
				errC1C2 = "Y";
			}
		} else if (msg.getString("DraftsAt") != null && msg.getString("DraweeA") == null && msg.getString("DraweeD") == null) {
			errC1C2 = "Y";
		} else if (msg.getString("DraweeA") == null && msg.getString("DraweeD") == null || msg.getString("DraftsAt") != null){
			// In that case, either both drawee options or any mixed or deferred detail alongside
			// the drafts sets the flag.
			if (msg.getString("DraweeA") != null && msg.getString("DraweeD") != null && msg.getString("DraftsAt") != null) {
				errC1C2 = "Y";
			} else if (msg.getString("MixedPayDetails") != null || msg.getString("DeferredPayDetails") != null) {
				errC1C2 = "Y";
			}
		} else {
			errC1C2 = "Y";
		}

		if (errC1C2.equals("Y")) {
			List fields = new ArrayList();
			fields.add(msg.getField("DraftsAt"));
			fields.add(msg.getField("DraweeA"));
			fields.add(msg.getField("DraweeD"));
			fields.add(msg.getField("MixedPayDetails"));
			fields.add(msg.getField("DeferredPayDetails"));
			// A single C90 lists all five fields, whichever one caused the failure.
			ErrorCode.set(fields, "C90", errors, msg);
		}
	}
	// c3 validation
	public void validateC3(Message msg, List errors) throws MeridianException {
		
		// A negotiating bank in either option together with a Beneficiary reports D84 on all three
		// fields.
		if ((msg.getString("NegotiatingBankA") != null || msg.getString("NegotiatingBankD") != null) && msg.getString("Beneficiary") != null) {
			List fields = new ArrayList();
			fields.add(msg.getField("NegotiatingBankA"));
			fields.add(msg.getField("NegotiatingBankD"));
			fields.add(msg.getField("Beneficiary"));
			ErrorCode.set(fields, "D84", errors, msg);
		}
	}
}
