/*
 * Applies four independent presence and currency rules to a message, run in order by validate.
 * Each rule adds its own coded entry to the shared errors list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class MT813 implements RuleValidator {
	public static final String _revision = 
	    "$Id: MT813.java,v 1.3 2011-11-23 04:32:58 devuser Exp $"; 
	 
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
	}
	
	private void validateC1(Message msg, List errors) throws MeridianException {
		String f23 = msg.getString("RefundPurchaseAgreementID");
		String f34B = msg.getString("CashRefundIssued");
		// C39 fires only when both the refund purchase agreement id and the cash refund are
		// absent; either one satisfies the rule.
		if (f23 ==null && f34B ==null){
			ErrorCode.set("Seq. A, Seq. B", "C39", errors, msg, "");
		}
	}
	
	private void validateC2(Message msg, List errors) throws MeridianException {
		// The cash refund is tried first and the added amounts serve as the fallback, so the
		// presence of either one makes the reimbursement amount required.
		String field = msg.getString("CashRefundIssued");
		if (field == null){
			field = msg.getString("AmountsAdded");
		}
		if (field != null){
			String f32A = msg.getString("ReimbursementAmount");
			if (f32A == null){
				ErrorCode.set(":32A:", "C41", errors, msg, "");
			}
		}
	}
		
	private void validateC3(Message msg, List errors) throws MeridianException {
		// The related reference is read without a null check, so it must be present; the claimant
		// contact address is required only when the reference equals NONREF exactly.
		if (msg.getString("RelatedReference").equals("NONREF")){
			if (msg.getString("ClaimantContactAddress") == null){
				ErrorCode.set(":59:", "C62", errors, msg, "");
			}
		}
	}
		
	private void validateC4(Message msg, List errors) throws MeridianException {
		String f33B = msg.getString("TCRefundAmount");
		String f34B = msg.getString("CashRefundIssued");
		String f32A = msg.getString("ReimbursementAmount");
		// Collects the currencies of whichever amounts are present, using offsets 0-2 for 33B and
		// 34B and 6-8 for 32A, and compares each with the first; e.g. USD, USD, EUR gives one C02
		// and then returns.
		List currencies = new ArrayList();
		if (f33B != null){
			currencies.add(f33B.substring(0, 3));
		}
		if (f34B != null){
			currencies.add(f34B.substring(0, 3));
		}
		if (f32A != null){
			currencies.add(f32A.substring(6, 9));
		}
		// With zero or one currency there is nothing to compare, so no error can arise.
		if (currencies.size() > 1){
			String baseCcy = (String) currencies.get(0);
			for (int i=1;i<currencies.size();i++){
				if (!((String)currencies.get(i)).equals(baseCcy)){
					ErrorCode.set(":33B:, :34B:, :32A:", "C02", errors, msg, "");
					return;
				}
			}
		}
		else{
			//Criteria not satisfied as there are not more than 1 currecies.
		}
	}
}
