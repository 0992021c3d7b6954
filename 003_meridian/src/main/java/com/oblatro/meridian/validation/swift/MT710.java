/*
 * Validates four presence rules over a message's fields, read by name. Each violation is attached
 * to a field object through ErrorCode.set in the shared errors list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT710 implements RuleValidator {
	/**
	 * MT710 Validation class
	 */

	public static final String _revision = "$Id: MT710.java,v 1.5 2011-11-23 04:22:30 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
	}

	/**
	 * DraftsAt and a drawee (DraweeA or DraweeD) must be filled together or both left blank.
	 * Either mismatch reports C90 on the DraftsAt field.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {						
		Field F42C= msg.getField("DraftsAt");								
		if (!Text.isBlank(msg.getString("DraftsAt"))) {
			if (Text.isBlank(msg.getString("DraweeA")) && Text.isBlank(msg.getString("DraweeD"))) {
				ErrorCode.set(F42C, "C90", errors, msg);
			}
		}
		else {
			if (!Text.isBlank(msg.getString("DraweeA")) || !Text.isBlank(msg.getString("DraweeD"))) {
				ErrorCode.set(F42C, "C90", errors, msg);
			}
		}
	}

	private void validateC2(Message msg, List errors) throws MeridianException {						
		Field F42C= msg.getField("DraftsAt");								
		// Any two of DraftsAt, MixedPaymentDetails and DeferredPaymentDetails filled together
		// fails. All three filled still gives one C90 on DraftsAt.
		if(	
				(!Text.isBlank(msg.getString("DraftsAt")) && !Text.isBlank(msg.getString("MixedPaymentDetails"))) ||
				(!Text.isBlank(msg.getString("DeferredPaymentDetails")) && !Text.isBlank(msg.getString("MixedPaymentDetails"))) ||
				(!Text.isBlank(msg.getString("DraftsAt")) && !Text.isBlank(msg.getString("DeferredPaymentDetails")))  
		  ){
			ErrorCode.set(F42C, "C90", errors, msg);
		}
	}

	private void validateC3(Message msg, List errors) throws MeridianException {						
		Field F44C= msg.getField("LatestDateOfShipment");
		Field F44D= msg.getField("ShipmentPeriod");

		// D06 is set once on each shipment field, so one failure adds two entries.
		if(!Text.isBlank(msg.getString("LatestDateOfShipment")) && !Text.isBlank(msg.getString("ShipmentPeriod"))){
			ErrorCode.set(F44C, "D06", errors, msg);
			ErrorCode.set(F44D, "D06", errors, msg);
		}
	}

	private void validateC4(Message msg, List errors) throws MeridianException {						
		Field F52A= msg.getField("IssuingBankA");
		Field F52D= msg.getField("IssuingBankD");
		Field F50B= msg.getField("NonBankIssuer");	    

		// Having no issuer at all fails, and the error is placed on IssuingBankA.
		if (Text.isBlank(msg.getString("IssuingBankA")) && Text.isBlank(msg.getString("IssuingBankD")) && Text.isBlank(msg.getString("NonBankIssuer"))) {
			ErrorCode.set(F52A, "C06", errors, msg);
		}
		// Both a bank issuer and a non-bank issuer filled also fails, with C06 on the filled bank
		// option (A preferred over D) and on NonBankIssuer.
		if ((!Text.isBlank(msg.getString("IssuingBankA")) || !Text.isBlank(msg.getString("IssuingBankD"))) && !Text.isBlank(msg.getString("NonBankIssuer"))) {			
			if (!Text.isBlank(msg.getString("IssuingBankA")))
			{	
				ErrorCode.set(F52A, "C06", errors, msg);
			}
			else {
				ErrorCode.set(F52D, "C06", errors, msg);
			}
			ErrorCode.set(F50B, "C06", errors, msg);
		}		
	}			
}
