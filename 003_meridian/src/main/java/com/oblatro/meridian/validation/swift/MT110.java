package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing the validations for message type MT110
 * corresponding to C1 and C2
 * corresponding to swift mt110 syntax details
 */
public class MT110 implements RuleValidator {
	
	public static final String _revision = "$Id: MT110.java,v 1.3 2011-11-22 06:20:00 devuser Exp $";

	public MT110() {
	}

	
	public void validate(Message msg, List errors)	throws MeridianException {
		validateC1(msg,errors);
		validateC2(msg,errors);
		
	}
	
	/**
	 * Implementation for C1:
	 * At most ten occurrences of the sequence made up of field 21 and the succeeding fields 30 
	 * (and possibly 32A) may be present in any one MT 110
	 * @param msg
	 * @param errors
	 * @throws MeridianException 
	 */
	private void  validateC1(Message msg, List errors) throws MeridianException {
		// Only occurrences with a non-null cheque number are counted.
		List LChequeSeq = validateBlockList(msg,"Cheque","ChequeNumber");
		// Check for C1
		if (LChequeSeq.size() > 10){
			// More than ten occurrences are reported once against field 21 with T10.
			ErrorCode.set(":21:", "T10", errors,msg,"");
		}

	}
	
	
	/**
	 * Implementation for C2: If field 32a is used, all occurrences
	 *  of that field must represent the same currency 
	 * @param msg
	 * @param errors
	 * @throws MeridianException 
	 */
	private void  validateC2(Message msg,List errors)throws MeridianException{
		String cur = null;
		String F32a = null;
		String curCode = null;
		String F32aOpt = null;
		
		RepeatBlock rb = msg.getRepeatBlock("Cheque");
		while (rb.next()) {
			F32a = rb.getString("AmountA");
			// Option A is tried first; option B is used only when A is blank.
			F32aOpt = "A";
			if(Text.isBlank(F32a)){
				F32a = rb.getString("AmountB");
				F32aOpt = "B";
			}
			
			if (!Text.isBlank(F32a)) {
				if(F32aOpt.equals("A")){
					// Option A starts with a six-character date, so the currency sits at positions
					// 6 to 8; option B starts with the currency.
					cur = F32a.trim().substring(6,9);
				}else if(F32aOpt.equals("B")){
					cur = F32a.trim().substring(0,3);
				}
				// The first non-blank currency becomes the reference for all later occurrences.
				if (Text.isBlank(curCode)) {
					curCode = cur;
				} else {
					if (!cur.equals(curCode)) {
						ErrorCode.set(":32A:", "C02",errors, msg, cur);
						// Only the first differing currency is reported.
						break;
						
					}
				} // else
			} // if blank			
		}// while
		 
	}
	
	private List validateBlockList(Message msg, String rbName,
			String fieldName) throws MeridianException {
		List messageDetList = new ArrayList();

		RepeatBlock rbMessageDet = msg.getRepeatBlock(rbName);

		while (rbMessageDet.next()) {
			String field = rbMessageDet.getString(fieldName);
			if (field != null) {
				messageDetList.add(field);
			}
		}
		return messageDetList;
	}

	
}
