package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/** 
 * This class implements a number of validation rules for MT400
 */

public class MT400 
	implements RuleValidator
{
	/**
     * Source control revision identifier
     */
	public static final String _revision = "$Id: MT400.java,v 1.3 2011-11-22 07:55:20 asmith Exp $";
	/**
	 * Validates the message against the C1 and C2 rules.
	 *
	 * @param msg the msg to be validated
	 * @param errors the error list to add any warnings/errors to
	 */
	public void validate(Message msg, List errors)
        throws MeridianException
    {
        /* Validate C1 */
        validateC1(msg,errors);

        /* Validate C2 */
        validateC2(msg,errors);

    }

/**
 * C1: when field 57a is present, both 53a and 54a must be present; otherwise C11 is reported
 * against 57A.
 */
private void validateC1(Message msg, List errors)
            throws MeridianException
    {
		String F57A  = msg.getString("AccountWithBankA");
		String F57D  = msg.getString("AccountWithBankD");
		String F53A  = msg.getString("SenderCorrespondentA");
		String F53B  = msg.getString("SenderCorrespondentB");
		String F53D  = msg.getString("SenderCorrespondentD");
		String F54A  = msg.getString("ReceiverCorrespondentA");
		String F54B  = msg.getString("ReceiverCorrespondentB");
		String F54D  = msg.getString("ReceiverCorrespondentD");
		
		/* Validate C1 */
		if(F57A != null || F57D != null){
			if (F53A == null && F53B == null && F53D == null){
				ErrorCode.set( ":57A:", "C11", errors, msg, "" );
			}else if(F54A == null && F54B == null && F54D == null){
				ErrorCode.set( ":57A:", "C11", errors, msg, "" );
			}
		}
    }
	
	/**
	 * C2: the currency of 33A must equal the currency of 32a. When several 32a options are
	 * present, the last one read (K, then B, then A) decides.
	 */
	private void validateC2(Message msg, List errors)
            throws MeridianException
    {

		String currencyField = null;
		String F33A = msg.getString("ProceedsRemitted");
		//Retrieve all relevant fields for validation
		String F32A = msg.getString("AmountCollectedA");
		if(F32A != null){
			// Options A and K carry a 6-character date before the currency code; option B starts
			// with the currency.
			currencyField = F32A.substring(6, 9);
		}

		String F32B = msg.getString("AmountCollectedB");
		if(F32B != null){
			currencyField = F32B.substring(0, 3);
		}

		String F32K = msg.getString("AmountCollectedK");
		if(F32K != null){
			currencyField = F32K.substring(6, 9);
		}
		
		// 33A is read without a null check, so the message is expected to carry it; its currency
		// follows a 6-character date.
		String currencyF33A = F33A.substring(6, 9);
		
	    if(!currencyF33A.equals(currencyField)){
			ErrorCode.set(":33A:", "C02", errors, msg, "");
		}

    }
}
