/*
 * Applies three independent cross-field checks to a message, in a fixed order, from validate. Each
 * check reads fields by name through getField(...).getString() and adds its own coded entry to the
 * shared errors list through ErrorCode.set when its rule fails. The checks share no state, so one
 * message can collect several entries, and a failure does not stop the later checks.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT754 implements RuleValidator {
	public static final String _revision = 
    "$Id: MT754.java,v 1.4 2011-11-23 04:26:04 devuser Exp $"; 
	
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
	}
	
	/**
	 * Reports C19 only when both the sender-to-receiver field and the narrative field carry a
	 * value; either one alone, or neither, passes.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		String f72Z = msg.getField("SenderToReceiverInfo").getString();
		if (f72Z != null) {
			String f77 = msg.getField("Narrative").getString();
			if (f77 != null) {
				ErrorCode.set(":72Z:, :77:","C19",errors,msg, "");
			}
		}
	}
	
	private void validateC2(Message msg, List errors) throws MeridianException {
		// The first non-null of the A, B and D reimbursing-bank variants stands for 53a, and the
		// account-with-bank variants are resolved the same way; C14 is raised only when one of
		// each group is present.
		String f53a = msg.getField("ReimbursingBankA").getString();//53a
		if (f53a == null){
			f53a = msg.getField("ReimbursingBankB").getString();//53b
		}
		if (f53a == null){
			f53a = msg.getField("ReimbursingBankD").getString();//53d
		}
		if (f53a != null) {
			String f57a = msg.getField("AccountWithBankA").getString();//57a
			if (f57a == null){
				f57a = msg.getField("AccountWithBankB").getString();//57b
			}
			if (f57a == null){
				f57a = msg.getField("AccountWithBankD").getString();//57d
			}
			if (f53a != null && f57a != null) {
				ErrorCode.set(":53a:, :57a:","C14",errors,msg, "");
			}
		}
	}
	
	private void validateC3(Message msg, List errors) throws MeridianException {
		// The currency sits at offsets 6-8 in the A variant, after six leading characters, and at
		// offsets 0-2 in the B variant; e.g. a value starting 111231USD yields USD.
		String f32AAmount = msg.getField("PrincipalAmountA").getString();
		String f32aCcy = "";
		if (f32AAmount != null) {
			f32aCcy = f32AAmount.substring(6, 9);
		}
		else {
			f32AAmount = msg.getField("PrincipalAmountB").getString();
			f32aCcy = f32AAmount.substring(0, 3);
		}
		
		String f34aCcy = "";
		String f34aAmount = msg.getField("TotalClaimedA").getString();
		if (f34aAmount != null) {
			f34aCcy = f34aAmount.substring(6, 9);
		}
		else {
			f34aAmount = msg.getField("TotalClaimedB").getString();
			if (f34aAmount != null) {
				f34aCcy = f34aAmount.substring(0, 3);
			}
		}

		// An empty 34a currency means neither total-claimed variant was present, so C02 is raised
		// only when both currencies are known and differ.
		if (!f34aCcy.equals("")) {
			if (!f32aCcy.equals(f34aCcy)) {
				ErrorCode.set(":32a:, :34a:","C02",errors,msg, "");
			}
		}
	}
}
