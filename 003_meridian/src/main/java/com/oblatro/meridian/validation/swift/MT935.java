/*
 * Checks a parsed MT935 message in three stages. validate first runs fieldValidation over every
 * new interest rate in the nested identification and interest-rate blocks. Only if that returns
 * blank does it go on to the count check C1 and then the either-or check C2. Each stage reads the
 * message through its repeat blocks and records errors by passing the shared errors list to
 * ErrorCode.set, and the class keeps no state of its own between calls.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * MT935 
 * 
 */
public class MT935 implements RuleValidator{
	public static final String _revision = "$Id: MT935.java,v 1.5 2011-11-23 20:14:07 cvsuser Exp $";

	@Override
	public void validate(Message msg, List errors) throws MeridianException {
		// fieldValidation returns "hasError" right after it records T14, and any non-blank return
		// stops validation here, so one bad rate hides every C1 and C2 error.
		boolean hasFieldErrors = !Text.isBlank(fieldValidation(msg,errors));
		
		if (hasFieldErrors ){
			return;
		}

		validateC1(msg, errors);
		validateC2(msg, errors);
	}
	
    /*
     * Checks the amount part of each new interest rate; returns a non-blank value on error
     */
	private String fieldValidation(Message msg, List errors)
			throws MeridianException {

		RepeatBlock rbIndentificationBlock = msg
                    .getRepeatBlock("IdentificationBlock");
		while (rbIndentificationBlock.next()) {
			RepeatBlock rbInterestRateBlock = rbIndentificationBlock
			.getRepeatBlock("InterestRateBlock");
			while (rbInterestRateBlock.next()){
				String interestRate=rbInterestRateBlock.getString("NewInterestRate");
				if (!Text.isBlank(interestRate)){
					// Rates of one or two characters are skipped. Longer ones lose their first
					// character before the amount check, so "X5,25" is checked as "5,25".
					if(interestRate.length()>2){
					String fieldValue=interestRate.substring(1);
					String result = com.oblatro.meridian.validation.swift.dfd.Amounts.validateNegativeAmount(fieldValue);
					if (!Text.isBlank(result)){
						ErrorCode.set(":37H:", "T14",
						errors, msg, "");
						// Returning at the first failure means at most one T14 is recorded, and
						// the blocks after it are not checked.
						return "hasError";
					}
					}
				}
				
			}
			
		}
        // A blank result means no checked rate failed, which lets validate go on to C1 and C2.
        return "";
    }
	
	 /*
     * C1: The identification block must occur at least once and at most 10 times.
     */

	 private void validateC1(Message msg, List errors)
				throws MeridianException {
		 
		 RepeatBlock rbIndentificationBlock = msg
                   .getRepeatBlock("IdentificationBlock");
         // The count comes from size() rather than from stepping through the block. Zero
         // occurrences, or eleven or more, give one T10, while 1 to 10 pass.
         if (rbIndentificationBlock.size() == 0
            	 || rbIndentificationBlock.size()>10) {
            ErrorCode.set(":37H:", "T10",
                                     errors, msg, "");
        }
         
	 }
	/*
	 * C2: Exactly one of Further Identification or Account Identification
		must be present
	 */
	
	 private void validateC2(Message msg, List errors)
				throws MeridianException {
		 
		 RepeatBlock rbIndentificationBlock = msg
         .getRepeatBlock("IdentificationBlock");
                         while (rbIndentificationBlock.next()) {
                                         String strFutherIdentification = rbIndentificationBlock
                                                         .getString("FurtherIdentification");
                                         String strAccountIdentification = rbIndentificationBlock
                                                         .getString("AccountIdentification");
                                         
                                         // Having both fields or neither breaks the either-or
                                         // rule, and in both cases C83 is set on both fields of
                                         // that occurrence; exactly one present passes.
                                         if ( (strFutherIdentification != null && strAccountIdentification != null) ||
                                        		(strFutherIdentification == null && strAccountIdentification == null)){
   	                                             // set an error on this field
   	                                            Field field = rbIndentificationBlock.getField("FurtherIdentification");
   	                                            ErrorCode.set(field, "C83",
   	                                                            errors, msg);
   	                                            
   	                                         field = rbIndentificationBlock.getField("AccountIdentification");
	                                            ErrorCode.set(field, "C83",
	                                                            errors, msg);
                                         }
                         }
	 }
}
