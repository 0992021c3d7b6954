package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT364 implements RuleValidator
{
	public static final String _revision = "$Id: MT364.java,v 1.3 2011-11-22 07:47:17 devuser1 Exp $";

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.validation.swift.RuleValidator#validate(com.oblatro.meridian.userapi.Message, java.util.List)
	 */
	public void validate(final Message msg, final List errors)
			throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
	}
	
	// According to the SWIFT rules
	//If field 23A in MT 364 does not specify FIXEDFIXED or FLOATFIXED, Floating rate details in Sequence A must not be present.
	//If field 23A does not specify FIXEDFIXED or FIXEDFLOAT, Floating rate details in Sequence B must not be present.
	private void validateC1(final Message msg, final List errors) throws MeridianException
	{
		// Takes the swap type before the first "/"; with no "/" indexOf gives -1 and substring
		// throws, and a null IdentificationSwap throws as well.
		String idswap = msg.getString("IdSwap").substring(0,msg.getString("IdSwap").indexOf("/"));
		// Each swap type decides which of sequences B and E are required or forbidden; any type
		// not listed here is not checked at all.
		if ( idswap.equals("FIXEDFIXED") )
		{
			if ( msg.getString("NewSequenceB")==null || msg.getString("NewSequenceE")==null )
				ErrorCode.set("23A", "E33", errors, msg, "") ;
		}
		else if ( idswap.equals("FLOATFIXED") )
		{
			// FLOATFIXED requires sequence B and forbids sequence E.
			if ( msg.getString("NewSequenceB")==null || msg.getString("NewSequenceE")!=null )
				ErrorCode.set("23A", "E33", errors, msg, "") ;
		}
		else if ( idswap.equals("FIXEDFLOAT") )
		{
			// FIXEDFLOAT is the mirror case: sequence E is required and sequence B is forbidden.
			if ( msg.getString("NewSequenceE")==null || msg.getString("NewSequenceB")!=null )
				ErrorCode.set("23A", "E33", errors, msg, "") ;
		}
		else if ( idswap.equals("FLOATFLOAT") || idswap.equals("CAPBUYER") ||
				idswap.equals("CAPSELLER") || idswap.equals("FLOORBUYER") ||
				idswap.equals("FLOORSLLER") || idswap.equals("COLLARBYER") ||
				idswap.equals("COLLARSLLR") )
		{
			// These types allow neither sequence, so either one being present raises E33.
			if ( msg.getString("NewSequenceB")!=null || msg.getString("NewSequenceE")!=null )
				ErrorCode.set("23A", "E33", errors, msg, "") ;
		}
	}
	
	// According to the SWIFT rules
	// 22B - Type of event
	//32G - Updated amount and currency
	// 33E - New amount and currency
	// 22D - Rate ridding basis
	// 37P - New fixed rate
	// The type of event decides which of these fields must or must not be present.
	private void validateC2(final Message msg, final List errors) throws MeridianException
	{
		// TypeEvent is dereferenced without a null check, so a missing 22B throws instead of being
		// reported.
		final String typeevent = msg.getString("TypeEvent");
		
		if ( typeevent.equals("PTRC") )
		{
			// PTRC needs the new amount, 22D and the new fixed rate in both sequences.
			if ( msg.getString("NewCcyNotionalAmount")==null ||  msg.getString("AccrualInterestSpecification")==null ||
					msg.getString("NewFixedRateB")==null || msg.getString("NewFixedRateE")==null )
				ErrorCode.set("22B", "E34", errors, msg, "");
		}
		else if ( typeevent.equals("PTRM") )
		{
			// PTRM needs the amount and 22D but forbids both new fixed rates.
			if ( msg.getString("NewCcyNotionalAmount")==null || msg.getString("AccrualInterestSpecification")==null ||
					msg.getString("NewFixedRateB")!=null || msg.getString("NewFixedRateE")!=null )
				ErrorCode.set("22B", "E34", errors, msg, "");
		}
		else if ( typeevent.equals("RCPN") )
		{
			// RCPN forbids the new amount but needs 22D and both new fixed rates.
			if ( msg.getString("NewCcyNotionalAmount")!=null || msg.getString("AccrualInterestSpecification")==null ||
					msg.getString("NewFixedRateB")==null || msg.getString("NewFixedRateE")==null )
				ErrorCode.set("22B", "E34", errors, msg, "");
		}
		else if ( typeevent.equals("TERM") )
		{
			// TERM forbids all four fields; any other event type passes unchecked.
			if ( msg.getString("NewCcyNotionalAmount")!=null || msg.getString("AccrualInterestSpecification")!=null ||
					msg.getString("NewFixedRateB")!=null || msg.getString("NewFixedRateE")!=null )
				ErrorCode.set("22B", "E34", errors, msg, "");
		}
		
	}
	
	// According to the SWIFT Rules:
	// Field 56a must precede field 86a
	private void validateC3(final Message msg, final List errors) throws MeridianException
	{
		// Each leg is checked on its own, and a second intermediary present without a first one
		// raises E35 for that leg.
		if ( (msg.getString("IntermediaryLA")==null && msg.getString("IntermediaryLD")==null ) &&
			 (msg.getString("SecondIntermediaryLA")!=null || msg.getString("SecondIntermediaryLD")!=null) )
		{
			ErrorCode.set("56a", "E35", errors, msg, "");	
		}
		if ( (msg.getString("IntermediaryMA")==null && msg.getString("IntermediaryMD")==null ) &&
				 (msg.getString("SecondIntermediaryMA")!=null || msg.getString("SecondIntermediaryMD")!=null) )
			{
				ErrorCode.set("56a", "E35", errors, msg, "");	
			}
	}
	
	// According to the SWIFT rules:
	// The same currency must be applied to :33F, 71J, 71K
	private void validateC4(final Message msg, final List errors) throws MeridianException
	{
		// Only the first three characters, the currency code, are compared. A null or shorter
		// CurrentCcyNotionalAmount throws.
		final String currentccy = msg.getString("CurrentCcyNotionalAmount").substring(0, 3);
		// Set by any mismatch, so at most one C02 is added however many fields differ.
		boolean tf=false ;
		if ( msg.getString("NewCcyNotionalAmount")!=null )
		{
			if (!currentccy.equals(msg.getString("NewCcyNotionalAmount").substring(0, 3)) )
				tf=true;
		}
		if ( msg.getString("CcyPaymentAmountL")!=null )
		{
			if (!currentccy.equals(msg.getString("CcyPaymentAmountL").substring(0, 3)) )
				tf=true;
		}
		if ( msg.getString("CcyPaymentAmountM")!=null )
		{
			if (!currentccy.equals(msg.getString("CcyPaymentAmountM").substring(0, 3)) )
				tf=true;
		}
		
		if ( tf )
			ErrorCode.set("32B", "C02", errors, msg, "") ;
	}
	
	// According to the SWIFT rules:
	// If field 22A specifies AMND or CANC, field 21 must be present.
	private void validateC5(final Message msg, final List errors) throws MeridianException
	{
		// TypeOperation is required here; a null value throws.
		if ( msg.getString("TypeOperation").equals("AMND") || msg.getString("TypeOperation").equals("CANC") )
		{
			if ( msg.getString("RelatedReference")==null )
				ErrorCode.set("F22A-21", "D02", errors, msg, "");
		}
	}
	
	// According to the SWIFT rules:
	// if field 22D specifies OTHR, field 37N must be present
	private void validateC6(final Message msg, final List errors) throws MeridianException
	{
		// The null check comes first so that a missing 22D skips the rule instead of throwing.
		if ( msg.getString("AccrualInterestSpecification")!=null )
		{
			if ( msg.getString("AccrualInterestSpecification").equals("OTHR") )
			{
				if ( msg.getString("DetailsInterestRate")==null )
					ErrorCode.set("22D", "E36", errors, msg, "");	
			}
		}
	}
}
