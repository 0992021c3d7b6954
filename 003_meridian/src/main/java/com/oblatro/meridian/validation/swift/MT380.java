package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * The following validation rules have been adapted from MT380 FIN Copy Specifications S.W.I.F.T.
 *
 */
public class MT380 implements RuleValidator
{

	public static final String _revision = "$Id: MT380.java,v 1.3 2014-11-18 09:34:54 devuser1 Exp $";

	public void validate(final Message msg, final List errors)
	throws MeridianException
	{
		validateC1(msg, errors);
	}

	/**
	 * Reports block C when it is present in the message but none of its fields has been filled in
	 */
	private void validateC1(final Message msg, final List errors) throws MeridianException
	{
		final boolean field35B_empty 	= Text.isBlank(msg.getString("IdentificationFinIns")) ;
		final boolean field36B_empty 	= Text.isBlank(msg.getString("QuantityFinIns")) ;
		final boolean field22F_empty 	= Text.isBlank(msg.getString("AgreementIndicator")) ;
		// FIELD 70E is all_or_none so we can test only one of the fields inside the field
		final boolean field70E_empty 	= Text.isBlank(msg.getString("TransDetail")) ;
		
		final Field fld16R = msg.getField("StartBlockC");
		final Field fld16S = msg.getField("EndBlockC");
		// Block C counts as present only when both its start and end markers are filled.
		final boolean found16R = !fld16R.isEmpty();
		final boolean found16S = !fld16S.isEmpty();
		
		// D13 is added only when every field of the block is blank.
		if ( found16R && found16S && field35B_empty && field36B_empty && field22F_empty && field70E_empty )
			ErrorCode.set(msg.getField("StartBlockC"), "D13", errors, msg);
	}

}
