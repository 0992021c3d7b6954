package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

/**
 * The following validation rules have been adapted from MT381 FIN Copy Specifications S.W.I.F.T.
 *
 */
public class MT381 implements RuleValidator
{

	public static final String _revision = "$Id: MT381.java,v 1.4 2014-11-18 09:35:18 devuser1 Exp $";

	public void validate(final Message msg, final List errors)
	throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
	}

	/**
	 * Validation C1: If field Function Of Message contains CANC, then Sequence A Linkages must
	 * be present with a :PREV reference
	 * 
	 * <UL>
	 * <LI>If Sequence A Linkages is missing, the error is reported on :23G:
	 * <LI>If no :PREV reference is found, the error is reported on :20C:
	 * </UL>
	 **/	
	private void validateC1(final Message msg, final List errors) throws MeridianException
	{
		// A null FunctionOfMessage throws here.
		if ( msg.getString("FunctionOfMessage").startsWith("CANC") )
		{
			final RepeatBlock rbA1 = msg.getRepeatBlock("A1");
			
			// A missing linkage block is reported on 23G and returns early, so the 20C error is
			// not also added.
			if ( rbA1.size() < 1) {
				ErrorCode.set(":23G:", "E08", errors, msg, "");
				return;
			}

			boolean f20CPrevFound = false;
			
			for (Iterator it = rbA1.iterator(); it.hasNext();)
			{
				Message msgA1 = (Message)it.next();

				// Unlike MT370, a null Reference here throws instead of being skipped.
				if ( msgA1.getString("Reference").startsWith(":PREV") )
				{
					f20CPrevFound=true;
					break;
				}
			}
			
			if(!f20CPrevFound){	
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			}
		}
	}

	/**
	 * Make sure that all the optional elements in the Instrument block are not empty if the block has been added to the message
	 */
	private void validateC2(final Message msg, final List errors) throws MeridianException
	{
		final boolean field35B_empty 	= Text.isBlank(msg.getString("IdentificationFinIns")) ;
		final boolean field36B_empty 	= Text.isBlank(msg.getString("QuantityFinIns")) ;
		// FIELD 70E is all_or_none so we can test only one of the fields inside the field
		final boolean field70E_empty 	= Text.isBlank(msg.getString("TransDetail")) ;
		final boolean field22F_empty 	= Text.isBlank(msg.getString("AgreementIndicator")) ;
		
		final Field fld16R = msg.getField("StartBlockC");
		final Field fld16S = msg.getField("EndBlockC");
		final boolean found16R = !fld16R.isEmpty();
		final boolean found16S = !fld16S.isEmpty();
		
		// Same rule as MT380: the block markers are present but all four fields are blank.
		if ( found16R && found16S && field35B_empty && field36B_empty && field70E_empty && field22F_empty )
			ErrorCode.set(msg.getField("StartBlockC"), "D13", errors, msg);
	}

}
