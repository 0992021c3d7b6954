/*
 * Checks two MT940 rules. C1 scans the Statement repeat block for a posting that has InfoAccOwner
 * without a StatementLine. C2 compares the currency part of the closing, closing available and
 * forward available balances against the opening balance. Both methods only read the message and
 * report through ErrorCode.set into the shared errors list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

/**
 * MT940 
 * $Revision: 1.3 $
 * $Date: 2011-11-23 20:23:40 $
 * 
 */
public class MT940 implements RuleValidator {

	public static final String _revision = "$Id: MT940.java,v 1.3 2011-11-23 20:23:40 cvsuser Exp $";

	@Override
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
	}
	// C1: InfoAccOwner is only allowed with a StatementLine in the same posting
	private void validateC1(Message msg, List errors)
			throws MeridianException {
		
		RepeatBlock rb = msg.getRepeatBlock("Statement");
		Iterator iter = rb.iterator();
		while (iter.hasNext()) {
			Message posting = (Message) iter.next();
			if (posting.getString("InfoAccOwner") != null
					&& posting.getString("StatementLine") == null) {
				// set an error on this field
				Field FF86 = posting.getField("InfoAccOwner");
				ErrorCode.set(FF86, "C24", errors, msg);
				// Stopping at the first bad posting limits C24 to one error per message.
				break;
			}
		}
	}
	
	// C2: The balance fields must bear the currency of the opening balance
	private void validateC2(Message msg, List errors)
			throws MeridianException {
		// The opening balance is taken from OpBalF and, only when that is absent, from OpBalM. The
		// closing balance is chosen the same way, so at most one of F62F and F62M is non-null.
		String F60a = msg.getString("OpBalF");
		if (F60a == null)
			F60a = msg.getString("OpBalM");
		
		String F62M=null;
		String F62F = msg.getString("CloBalF");
		if (F62F == null)
			F62M =  msg.getString("CloBalM");
		String F64 = msg.getString("CloAvailBal");
		
		// Without both an opening and a closing balance nothing is compared, even if 64 or 65 are
		// present.
		if (F60a != null && (F62F != null||F62M!=null)) {
			// Characters 7 and 8 follow the one-character mark and the six-digit date, so
			// "C110101EUR100," yields "EU". Every other balance is compared on the same two
			// positions.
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
			
			if (F64 != null&&!F64.substring(7, 9).equals(ccy2)) {
				Field FF64 = msg.getField("CloAvailBal");
				ErrorCode.set(FF64, "C27", errors, msg);
				
			}
			
			RepeatBlock rb = msg.getRepeatBlock("FwdAvailableBalance");
			Iterator iter = rb.iterator();
			while (iter.hasNext()) {
				Message balance = (Message) iter.next();
				if (!balance.getString("FwdAvailBal").substring(7, 9).equals(ccy2)) {
					// set an error on this field
					Field FF65 = balance.getField("FwdAvailBal");
					ErrorCode.set(FF65, "C27", errors, msg);
					
					// Only the first forward balance whose currency differs is reported.
					break;
				}
			}
		}
	}
}
