/*
 * Checks MT950 rule C1. The opening balance comes from OpBalF or else OpBalM, and the closing
 * balance from CloBalF or else CloBalM. Each present closing field is compared with the opening
 * balance on characters 7 and 8, and C27 is set on the field that differs.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * MT950 
 * $Revision: 1.3 $
 * $Date: 2011-11-23 20:30:56 $
 * 
 */
public class MT950 implements RuleValidator {
	public static final String _revision = "$Id: MT950.java,v 1.3 2011-11-23 20:30:56 cvsuser Exp $";

	@Override
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
	}
	
	// C1: The closing balance fields must bear the currency of the opening balance
	private void validateC1(Message msg, List errors)
			throws MeridianException {
		 
		String F60a = msg.getString("OpBalF");
		if (F60a == null)
			F60a = msg.getString("OpBalM");
		
		String F62M=null;
		String F62F = msg.getString("CloBalF");
		if (F62F == null)
			F62M =  msg.getString("CloBalM");
		String F64 = msg.getString("CloAvailBal");
		
		// Nothing is compared unless both an opening and a closing balance exist. For example,
		// "C110101EUR100," gives the key "EU".
		if (F60a != null && (F62F != null||F62M!=null)) {
			String ccy2 = F60a.substring(7, 9);
			if(F62F != null)
			if(!F62F.substring(7, 9).equals(ccy2)){
				Field FF62F = msg.getField("CloBalF");
				ErrorCode.set(FF62F, "C27", errors, msg);
				
			}
			if(F62M != null)
			if(!F62M.substring(7, 9).equals(ccy2)){
				Field FF62M = msg.getField("CloBalM");
				ErrorCode.set(FF62M, "C27", errors, msg);
				
			}
			
			// CloAvailBal is checked only inside this block, so without a closing balance its
			// currency is never compared.
			if (F64 != null&&!F64.substring(7, 9).equals(ccy2)) {
				Field FF64 = msg.getField("CloAvailBal");
				ErrorCode.set(FF64, "C27", errors, msg);
				
			}
		}
	}
}
