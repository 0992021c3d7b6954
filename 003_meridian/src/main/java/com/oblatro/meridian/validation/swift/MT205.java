package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MT205 extends MT2XXCOV implements RuleValidator
{
	// Field to denote the revision level
	public static final String _revision = "$Id: MT205.java,v 1.4 2011-11-22 07:08:17 devuser Exp $";
	/** List of commodity codes. */
	private List	codes	= Arrays.asList(new String[] { "XAU", "XAG", "XPD", "XPT" });
	
	public void validate(Message msg, List errors) throws MeridianException
	{
		validateC1(msg, errors);
		validateField32ACurrencyCommodity(msg, errors);
		// The COV variant needs its extra mandatory fields and C2. The plain variant checks
		// sequence B instead.
		if (isCOV(msg))
		{
			// Conditional validations for the MT205COV message.
			validateCOVMandatoryFields(msg, errors);
			validateC2(msg, errors);
		}
		else
		{
			validateSequenceB(msg, errors);
		}

	}

	/**
	 * If Intermediary Institution(56) or Reimbursement Institution(57) is
	 * present then 'Account With Institution' (57) must be present.
	 * 
	 * @param msg
	 *            : Instance of Message class
	 * @param errors
	 *            : List of errors
	 * @throws MeridianException
	 */
	private void validateC1(Message msg, List errors) throws MeridianException
	{
		// Here blank counts the same as absent, so fields holding only whitespace do not satisfy
		// the rule.
		if ((!Text.isBlank(msg.getString("IntermediaryA")) || !Text.isBlank(msg.getString("IntermediaryD")))
				&& Text.isBlank(msg.getString("AccountWithInstA"))
				&& Text.isBlank(msg.getString("AccountWithInstB"))
				&& Text.isBlank(msg.getString("AccountWithInstD")))
		{
			List fields = new ArrayList();
			fields.add(msg.getField("AccountWithInstA"));
			fields.add(msg.getField("AccountWithInstB"));
			fields.add(msg.getField("AccountWithInstD"));
			ErrorCode.set(fields, "C81", errors, msg);
		}

	}
	/**
	 * C8: A commodity code must not be used as the currency in
	 * ValueDateCcyAmount, field 32A.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateField32ACurrencyCommodity(Message msg, List errors) throws MeridianException
	{
		String field32A = msg.getString("ValueDateCcyAmount");
		if (field32A != null)
		{
			// ValueDateCcyAmount is laid out as a 6-character date, then the currency, then the
			// amount. For example, "230115XAU100," yields "XAU".
			if (codes.contains(field32A.substring(6, 9)))
			{
				Field fld = msg.getField("ValueDateCcyAmount");
				ErrorCode.set(fld, "C08", errors, msg);
			}
		}
	}

}
