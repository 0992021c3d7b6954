/*
 * Checks that the form-of-undertaking value suits the function value. The function text is mapped
 * onto the Qualifiers enum, and the switch groups the functions by which undertaking forms they
 * accept. A mismatch adds D87 against both fields, while a function outside every group adds
 * INVALID_QUALIFIER.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

import org.apache.log4j.Logger;

public class MT759 implements RuleValidator {
	public static Logger LOGGER = Logger.getLogger(MT759.class);

	/**
	 * Each constant's name string equals its identifier, so valueOf on raw field text and the
	 * getName comparisons refer to the same spelling.
	 */
	static enum Qualifiers{
		CLSVOPEN("CLSVOPEN"),
		CLSVCLOS("CLSVCLOS"),
		FRAUDMSG("FRAUDMSG"),
		GENINFAD("GENINFAD"),
		ISSAMEND("ISSAMEND"),
		ISSUANCE("ISSUANCE"),
		OTHERFNC("OTHERFNC"),
		REIMBURS("REIMBURS"),
		REQAMEND("REQAMEND"),
		REQFINAN("REQFINAN"),
		REQISSUE("REQISSUE"),
		TRANSFER("TRANSFER"),
		DGAR("DGAR"),
		DOCR("DOCR"),
		STBY("STBY"),
		UNDK("UNDK");
		private String name;
		Qualifiers(String name){
			this.name = name;			
		}
		public String getName() {
			return name;
		}
	};
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
	}
	
	private void validateC1(Message msg, List errors) throws MeridianException {
		String f23H = msg.getField("Function").getString();
		String f22D = msg.getField("FormOfUndertaking").getString();
		
		LOGGER.debug("The value of f23H is "+f23H);
		LOGGER.debug("The value of f22D is "+f22D);
		
		// valueOf throws IllegalArgumentException for text that matches no constant, and
		// NullPointerException for null, instead of returning a value; the default branch is
		// reached when the function text is one of DGAR, DOCR, STBY or UNDK.
		Qualifiers f23Hqualifier = Qualifiers.valueOf(f23H);
		switch (f23Hqualifier){
			// The issuance and amendment functions accept only UNDK.
			case ISSUANCE : 
			case REQISSUE :
			case REQAMEND :
			case ISSAMEND : 
				if (!(Qualifiers.UNDK.getName().equals(f22D))){
					ErrorCode.set(":23H:", "D87", errors, msg, "");
					ErrorCode.set(":22D:", "D87", errors, msg, "");
				}
				break;
			// TRANSFER accepts DGAR, STBY or UNDK, but not DOCR.
			case TRANSFER :
				if (!(Qualifiers.DGAR.getName().equals(f22D)
						|| Qualifiers.STBY.getName().equals(f22D)
						|| Qualifiers.UNDK.getName().equals(f22D))){
					ErrorCode.set(":23H:", "D87", errors, msg, "");
					ErrorCode.set(":22D:", "D87", errors, msg, "");
				}
				break;
			// The remaining functions accept any of the four forms; e.g. REIMBURS with DOCR
			// passes, while REIMBURS with no 22D value fails because equals(null) returns false.
			case CLSVOPEN :
			case CLSVCLOS :
			case FRAUDMSG :
			case GENINFAD : 
			case OTHERFNC :
			case REIMBURS :
			case REQFINAN :
				if (!(Qualifiers.DGAR.getName().equals(f22D)
						|| Qualifiers.DOCR.getName().equals(f22D) 
						|| Qualifiers.STBY.getName().equals(f22D) 
						|| Qualifiers.UNDK.getName().equals(f22D))){
					ErrorCode.set(":23H:", "D87", errors, msg, "");
					ErrorCode.set(":22D:", "D87", errors, msg, "");
				}
				break;
			default : 
				ErrorCode.set(":23H:", "INVALID_QUALIFIER", errors, msg, "");
				break;					
		}
		
	}
	
}
