/*
 * Checks that every selling-agent amount, and every face amount nested under each selling agent,
 * share a single currency. At most one C02 is added to errors: the method returns at the first
 * mismatch it finds.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT801 implements RuleValidator {
	public static final String _revision = 
		    "$Id: MT801.java,v 1.3 2011-11-23 04:30:59 devuser Exp $"; 
		 
		public void validate(Message msg, List errors) throws MeridianException {
			validateC1(msg, errors);
		}

		private void validateC1(Message msg, List errors) throws MeridianException {
			RepeatBlock rbSellingAgent = msg.getRepeatBlock("SellingAgent");
			Iterator itrSellingAgent = rbSellingAgent.iterator();
			// currency is taken from the first selling-agent entry and then kept as the reference
			// for every later entry and its purchase-agreement face amounts.
			String currency = null;
			while (itrSellingAgent.hasNext()){
				Message messageSellingAgent = (Message)itrSellingAgent.next();
				if (currency == null){
					currency = messageSellingAgent.getField("SellingAgentAmount").getString().substring(0, 3);
				}
				String f34BCcy = messageSellingAgent.getField("SellingAgentAmount").getString().substring(0, 3);
				// For the first entry this comparison always holds, since currency was just read
				// from the same field; both branches return after one C02, so later entries are
				// not examined.
				if (currency.equals(f34BCcy)){
					RepeatBlock rbPurchaseAgreementID = messageSellingAgent.getRepeatBlock("PurchaseAgreementID");
					while (rbPurchaseAgreementID.next()){
						String f33BCcy = rbPurchaseAgreementID.getField("FaceAmount").getString().substring(0, 3);
						if (!currency.equals(f33BCcy)){
							ErrorCode.set(":33B:, :34B:","C02",errors,msg, "");
							return;
						}
					}
				}else{
					ErrorCode.set(":33B:, :34B:","C02",errors,msg, "");
					return;
				}
			}
		}
}
