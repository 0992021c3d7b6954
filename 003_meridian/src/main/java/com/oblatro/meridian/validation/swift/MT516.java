/*
 * Applies two presence rules to a message and appends any errors to the caller's list, running
 * both checks every time. At least one of two security fields must be present, or C07 is added.
 * Field 83C must not appear together with 87A or 87D, or C67 is added.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT516 implements RuleValidator {

	public static final String _revision = "$Id: MT516.java,v 1.3 2011-11-22 08:10:10 devuser1 Exp $";

	

	public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
        
		validateC2(msg, errors);
		
    }

	/**
	 * C07 Either field 35A or field 35N must be present.
	 * 
	 */
	private void validateC1(Message msg, List errors)
			throws MeridianException {
		

		String F35A = msg.getString("QuantityofSecurities");
		String F35N = msg.getString("QuanSecurRec_Returned");
		
		if(F35A == null && F35N == null){
		// The error is attached by tag name rather than to a Field object, since neither field
		// exists to carry it.
		ErrorCode.set(":35A:", "C07", errors, msg,"");
		}
	}
	/**
	 * C2   Field 83C must not be present together with field 87a or field 87D.
	 * 
	 */
	private void validateC2(Message msg, List errors)
			throws MeridianException {
		
		String F83C = msg.getString("SafekeepingAccount");
		String F87A = msg.getString("ReceiverDelivererofSecuritiesA");
		String F87D = msg.getString("ReceiverDelivererofSecuritiesD");

		// 83C alone passes, as does a lone 87A or 87D without 83C.
		if(F83C != null && ((F87A != null || F87D != null))){
		ErrorCode.set(":83C:, :87a:", "C67", errors, msg,"");
		}
	}
}
