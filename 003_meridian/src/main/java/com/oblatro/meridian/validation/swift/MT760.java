/*
 * Reports D81 against the applicable-rules field when its text contains a slash but does not begin
 * with OTHR.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class MT760 implements RuleValidator {
	public static final String _revision = 
	    "$Id: MT760.java,v 1.4 2011-11-23 04:26:41 devuser Exp $"; 
	 
	public void validate(Message msg, List errors) throws MeridianException {
		validateD81(msg, errors);
	 }

	/**
	 * The field is wrapped in a one-element list for the list form of ErrorCode.set; e.g. UCPR/ABC
	 * fails, while OTHR/ABC and UCPR pass. substring(0,4) requires the value to have at least four
	 * characters.
	 */
	public void validateD81(Message msg, List errors) throws MeridianException {
	    String strRules = msg.getString("ApplicableRules");
        int posSubfield2 = strRules.indexOf("/");
        List fields = null;

        // A second subfield is only allowed when the rules are OTHR
        if ( !(strRules.substring(0,4).equals("OTHR")) && (posSubfield2 >= 0))
        {
            fields = new ArrayList();
            fields.add(msg.getField("ApplicableRules"));
            ErrorCode.set(fields, "D81", errors, msg);
        }
	}
}
