package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class containing the validations for message
 * type mt201 corresponding to C1 to C3
 * corresponding to swift mt201 syntax details
 */
public class MT201 implements RuleValidator {
	
	public static final String _revision = "$Id: MT201.java,v 1.4 2011-11-22 06:32:25 devuser Exp $";

	private List commoditiesCodeList = Arrays.asList("XAU", "XAG", "XPD", "XPT");

	public MT201() {
	}

	public void validate(Message msg, List errors)	throws MeridianException {
		
		validateC1C2(msg, errors);
		validateC3(msg,errors);
		validateCommoditiesCode(msg,errors);
		
	}
	
	/**
	 * Implementation for C1&C2:
	 * field 19 must be equal to the sum of all occurrences of the 
	 * 32B field in the MT 201.
	 * Also all occurrences of 32B in sequence B must have the same currency
	 * @param msg
	 * @param errors
	 * @throws MeridianException 
	 */
	private void  validateC1C2(Message msg, List errors) throws MeridianException {
		boolean c2Err = false;
		String F19SeqA = msg.getString("SumOfAmounts");
		String amt = null;
		String cur = null;
		String F32BSeqB = null;
		String curCode = null;
		// C1 and C2 are checked only when field 19 is present.
		if(F19SeqA != null)
		{
			String ccyAmounts = null;
			RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
			while (rb.next()) {
				// trim() is called before the null test, so a null value would throw rather than
				// be skipped.
				F32BSeqB = rb.getString("CcyAmount").trim();
				if(F32BSeqB == null)
					continue;
				amt = F32BSeqB.substring(3, F32BSeqB.length());
				// The running total is built as a Swift amount string so it can be compared
				// textually to field 19.
				ccyAmounts = SwiftUtils.addSwiftAmounts(ccyAmounts, amt);
				cur = F32BSeqB.trim().substring(0, 3);
				if (curCode == null) {
					curCode = cur;
				} else {
					if (!cur.equals(curCode)) {
						Field FF32B = rb.getField("CcyAmount");
						ErrorCode.set(FF32B, "C02", errors, msg);
						c2Err = true;
						break;
					}
				} // else
			} // while
			
			// The sum is not compared once a currency mismatch is found, as it would mix
			// currencies. The comparison is on strings, so the formatting of both must match
			// exactly.
			if ((!c2Err) && (!F19SeqA.equals(ccyAmounts))) {
				Field FF19SeqA = msg.getField("SumOfAmounts");
				ErrorCode.set(FF19SeqA, "C01", errors,msg);
			}
		}
	}
	/**
	 * 
	 * At least two and at most ten occurrences of sequence B are allowed
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException 
	 */
	private void validateC3(Message msg,List errors)throws MeridianException{
		
		List messageDetails = validateBlockList(msg, "MessageDetails", "TRN");
		
		// Check for C3
		if (messageDetails.size() < 2){
			ErrorCode.set(":20:", "T11", errors,msg,"");
		} else if (messageDetails.size() > 10){
			ErrorCode.set(":20:", "T10",errors,msg,"");
		}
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
	
	
	
	private void validateCommoditiesCode(Message msg, List errors) throws MeridianException
	{
		RepeatBlock rbMessageDetails = msg.getRepeatBlock("MessageDetails");
		while(rbMessageDetails.next())
		{
			Field field32B = rbMessageDetails.getField("CcyAmount");
			String field32BValue = field32B.getString();
			if(!Text.isBlank(field32BValue))
			{
				String currencyCode = field32BValue.substring(0, 3);
				
				if(commoditiesCodeList.contains(currencyCode))
				{
					ErrorCode.set(field32B, "C08", errors, msg);
				} 
			}
		}
	}
}
