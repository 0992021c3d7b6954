/*
 * Runs the MT202 rule checks, choosing the sequence checks by message variant. validate always
 * runs the 56a/57a dependency, the 32A amount format and the commodity-currency checks. It then
 * runs the inherited COV mandatory-field and C2 checks when isCOV reports a cover message, and the
 * sequence B check otherwise. Each failure is appended to the caller's error list through
 * ErrorCode.set rather than thrown.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class containing the validations for message type mt202
 * corresponding to swift mt202 syntax details
 */

public class MT202 extends MT2XXCOV implements RuleValidator {
	
	public static final String _revision = "$Id: MT202.java,v 1.5 2011-11-22 06:34:17 devuser Exp $";

	public MT202() {
	}

	public void validate(Message msg, List errors)	throws MeridianException {
		
		validateC1(msg, errors);
		validateC03T40T43(msg,errors);
		validateCommodityCurrency(msg,errors);
		// isCOV decides the branch, so a cover message never gets validateSequenceB and a plain
		// message never gets the COV checks.
		if(isCOV(msg)){
			validateCOVMandatoryFields(msg, errors);
			validateC2(msg, errors);
		}else{
			validateSequenceB(msg, errors);
		}
	}

	/**
	 * If field 56a is present, field 57a must also be present.
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		String strIntermediaryA = "";
		String strIntermediaryD = "";
		String strAccountWithInstitutionA = "";
		String strAccountWithInstitutionB = "";
		String strAccountWithInstitutionD = "";
		
		// Each of the five names is resolved the same way: use the short-form name if a field by
		// that name exists, otherwise fall back to the long-form name, so the check works with
		// either naming in the message definition.
		if(msg.fieldExists("IntermediaryA")){
			strIntermediaryA = "IntermediaryA";
		}else{
			strIntermediaryA = "IntermediaryInstitutionA";
		}
		if(msg.fieldExists("IntermediaryD")){
			strIntermediaryD = "IntermediaryD";
		}else{
			strIntermediaryD = "IntermediaryInstitutionD";
		}
		if(msg.fieldExists("AccountWithInstA")){
			strAccountWithInstitutionA = "AccountWithInstA";
		}else{
			strAccountWithInstitutionA = "AccountWithInstitutionA";
		}
		if(msg.fieldExists("AccountWithInstB")){
			strAccountWithInstitutionB = "AccountWithInstB";
		}else{
			strAccountWithInstitutionB = "AccountWithInstitutionB";
		}
		if(msg.fieldExists("AccountWithInstD")){
			strAccountWithInstitutionD = "AccountWithInstD";
		}else{
			strAccountWithInstitutionD = "AccountWithInstitutionD";
		}

		// C81 fires only when 56a holds a value in option A or D and all three 57a options A, B
		// and D are blank. For example, a filled IntermediaryA with no account-with institution
		// yields one error listing all three 57a fields.
		if ((!Text.isBlank(msg.getString(strIntermediaryA)) || !Text.isBlank(msg.getString(strIntermediaryD)))
				&& (Text.isBlank(msg.getString(strAccountWithInstitutionA)) 
						&& Text.isBlank(msg.getString(strAccountWithInstitutionB))
						&& Text.isBlank(msg.getString(strAccountWithInstitutionD)))) {
			List fields = new ArrayList();
			fields.add(msg.getField(strAccountWithInstitutionA));
			fields.add(msg.getField(strAccountWithInstitutionB));
			fields.add(msg.getField(strAccountWithInstitutionD));
			ErrorCode.set(fields, "C81", errors, msg);
		}

		System.out.println("Account w/ InstitutionA = "+msg.getField(strAccountWithInstitutionA).toString());
	}

	/**
	 * Validates the amount of field 32A:
	 * 
	 * T43 - the amount has no decimal comma
	 * T40 - the amount is negative
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC03T40T43(Message msg, List errors) throws MeridianException {
		Field FF32A = msg.getField("ValueDateCcyAmount");
		validateAmount(FF32A, errors, msg);
	}
	
	private void validateCommodityCurrency(Message msg, List errors) throws MeridianException
	{
		// Same four codes as MT200, but this list is rebuilt on every call.
		List codes = Arrays.asList("XAU","XAG","XPD", "XPT");
		String field32A =  msg.getString("ValueDateCcyAmount");
		if(!Text.isBlank(field32A)){
			// The currency sits at positions 6 to 8, after the six-character date.
			if(codes.contains(field32A.substring(6, 9))){
				Field fld = msg.getField("ValueDateCcyAmount");
				ErrorCode.set(fld, "C08", errors, msg);
			}
		}
	}
	
	
	
	/**
	 * Only a non-empty field is checked, and T43 takes precedence over T40: an amount without a
	 * decimal comma is reported as T43 and never tested for sign.
	 */
	private void validateAmount(Field field, List errors, Message msg) throws MeridianException {
		// the amount follows the date and the currency code
		if(!field.isEmpty()){
			// Skips the six-character date and the three-letter currency, so a value ending in
			// EUR1500,00 yields the amount 1500,00.
			String amt = field.getString().substring(9);
			if(amt.indexOf(",") == -1){
				ErrorCode.set(field, "T43", errors, msg);
			}else if(SwiftUtils.convertSwiftAmountToDouble(amt) < 0){
				ErrorCode.set(field, "T40", errors, msg);
			}
		}
	}
	
}
