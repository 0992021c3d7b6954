/*
 * Requires the adjustment amount to carry the same currency as the original amount. It compares
 * characters 6 to 8 of each and reports C02 on a mismatch.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT455 implements RuleValidator
{
	public static final String _revision = "$Id: MT455.java,v 1.3 2011-11-22 07:59:19 devuser1 Exp $";
	
	public MT455()
	{
		super();
	}

	public void validate(Message msg,List errors)throws MeridianException
	{
		validateC1(msg, errors);
	}

	private void validateC1(Message msg,List errors)throws MeridianException
	{
		String f32A = msg.getField("ValueDateOriginalAmount").getString().substring(6,9);
		String f33a = msg.getField("ValueDateAdjustmentAmountC").getString();
		// Option D is read only when option C returns null.
		if(f33a == null)
			f33a = msg.getField("ValueDateAdjustmentAmountD").getString();
		f33a=f33a.substring(6,9);
		
		if(!f32A.equals(f33a))
			ErrorCode.set(":33a:", "C02", errors, msg, "");
	}
}
