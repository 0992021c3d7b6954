/*
 * Defines no cross-field rules: validate has an empty body, so it adds nothing to the error list
 * for any message.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

public class MT701 implements RuleValidator {

	public static final String _revision = "$Id: MT701.java,v 1.2 2008-02-22 17:41:42 devthree Exp $";

	public MT701() {
	}

	public void validate(Message msg, List errors) throws MeridianException {
	}

}
