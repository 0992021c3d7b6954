package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;
import java.util.StringTokenizer;

public class MT365 implements RuleValidator
{
	public static final String _revision = "$Id: MT365.java,v 1.5 2011-11-22 07:50:05 devuser1 Exp $";

	public void validate(final Message msg, final List errors)
	throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
	}
	
	/**
	 * The following validation rules have been adapted from MT365 FINCopy Specifications S.W.I.F.T. 
	 * <UL>
	 * <LI> Validation C1: If field 23A in MT 365 does not specify FIXEDFIXED or FLOATFIXED, 
	 * Sequence B must not be present.
	 * <LI> Validation C1: If field 23A does not specify FIXEDFIXED or FIXEDFLOAT, 
	 * Sequence E must not be present. 
	 * </UL>
	 */
	private void validateC1(final Message msg, final List errors)
	throws MeridianException
	{ 
		final boolean seqBpresent = msg.getString("NewSequenceB") != null;
		final boolean seqEpresent = msg.getString("NewSequenceE") != null;
		// Only the token before the first "/" is used; a value with no "/" yields the whole
		// string.
		final StringTokenizer f23A = new StringTokenizer(msg.getField("IdentificationSwap").getString(),"/");
		final String f23ATypeOfSwap = f23A.nextToken();
		
		// Each flag is true when the presence of sequences B / E breaks the named rule
		final boolean NOTALLOWED_NOTALLOWED = !(!seqBpresent && !seqEpresent);
		final boolean NOTALLOWED_MANDATORY = !(!seqBpresent && seqEpresent);
		final boolean MANDATORY_MANDATORY = !(seqBpresent && seqEpresent);
		final boolean MANDATORY_NOTALLOWED = !(seqBpresent && !seqEpresent);
		
		// Swap types not listed here are not checked.
		if (    ( f23ATypeOfSwap.equals("FIXEDFIXED") && MANDATORY_MANDATORY )
				|| ( f23ATypeOfSwap.equals("FLOATFLOAT") && NOTALLOWED_NOTALLOWED )
				|| ( f23ATypeOfSwap.equals("FLOATFIXED") && MANDATORY_NOTALLOWED )
				|| ( f23ATypeOfSwap.equals("FIXEDFLOAT") && NOTALLOWED_MANDATORY )
				|| ( f23ATypeOfSwap.equals("CORRBUYER") && NOTALLOWED_MANDATORY )
				|| ( f23ATypeOfSwap.equals("CORRSELLER") && MANDATORY_NOTALLOWED )
				|| ( f23ATypeOfSwap.equals("VARBUYER") && NOTALLOWED_MANDATORY )
				|| ( f23ATypeOfSwap.equals("VARSELLER") && MANDATORY_NOTALLOWED )
				|| ( f23ATypeOfSwap.equals("VOLABUYER") && NOTALLOWED_MANDATORY )
				|| ( f23ATypeOfSwap.equals("VOLASELLER") && MANDATORY_NOTALLOWED  ) )
		{
			ErrorCode.set(msg.getField("IdentificationSwap"), "E33", errors, msg);
		}
	}
	/**
	 * Validation C2: Only some of sequences B and E must be present according 
	 * to field 22B of sequence A.
	 * The following validation rules have been adapted from MT365 FINCopy Specifications S.W.I.F.T.
	 * 
	 *	VALIDATION SUMMARY TABLE
	 * Listed below are the different types of SWIFT validation errors that may be present during validation of MT365.
	 * 
	 *  TypeOfEvent/Sequences Mandatory	   Sequence B Fields    Sequence E Fields
	 *  PTRC                  Or2          32G,33E,22D,16H,16I  37P,37P,22D,16J,16K
	 *  PTRM                  Or1          32G,33E,22D          * Not allowed
	 *  RCPN                  Or2          * Not allowed        37P,37P,22D,16J,16K
	 *  TERM                  None         * Not allowed        * Not allowed
	 *  
	 *  i.e. if any of the fields in Orcompulsory are not present = FATAL_ERROR
	 *  	 if any field/sequence is present and is faulted or not permitted.
	 *  
	 */
	
	private void validateC2(final Message msg, final List errors)
	throws MeridianException
	{
		final  String type_Event_ptrch = "PTRC";
		final  String type_Event_ptrm 	= "PTRM";
		final  String type_Event_rcpn = "RCPN";
		final  String type_Event_term = "TERM";
		
		// The getString results can be null, and null means the field is absent in the checks
		// below. f22B itself is compared without a guard.
		final  String f22B = msg.getField("TypeEvent").getString();
		final  String f32G = msg.getField("PartyBNewCcyNotionalAmount").getString();
		final  String f33E = msg.getField("PartyANewCcyNotionalAmount").getString();
		final  String f22D = msg.getField("AccrualInterestSpecification").getString();
		final  String f37PB = msg.getField("NewFixedRate").getString();
		final  String f37PE = msg.getField("NewFixedRateE").getString();
		// startsWith checks the swap type prefix, so any suffix after "/" is ignored.
		final  String identificationOfSwap = msg.getString("IdentificationSwap");
		// The new fixed rate is only required in a sequence that C1 requires for this swap type.
		final boolean shouldSeqBBePresent =  identificationOfSwap.startsWith("FIXEDFIXED") || identificationOfSwap.startsWith("FLOATFIXED") ;
		final boolean shouldSeqEBePresent =  identificationOfSwap.startsWith("FIXEDFIXED") || identificationOfSwap.startsWith("FIXEDFLOAT") ;
		
		
		if ( f22B.equals(type_Event_ptrch) )
		{
			// PTRC also requires 37P in a sequence only when the swap type calls for that
			// sequence.
			if (      f32G==null ||
					f33E==null ||
					f22D==null ||
					( f37PB==null && shouldSeqBBePresent ) ||
					( f37PE==null && shouldSeqEBePresent ) ) 
			{
				ErrorCode.set(":22B:", "E34", errors, msg, "");
			}
		}
		else if ( f22B.equals(type_Event_ptrm) )
		{
			if (      f32G==null ||
					f33E==null ||
					f22D==null ||
					f37PB!=null ||
					f37PE!=null )
			{
				ErrorCode.set(":22B:", "E34", errors, msg, "");
			}
		}
		else if ( f22B.equals(type_Event_rcpn) )
		{
			// RCPN forbids the amounts, but 37P is still only required in the sequences that apply
			// to this swap type.
			if (
					f32G!=null ||
					f33E!=null ||
					f22D==null ||
					( f37PB==null &&  shouldSeqBBePresent ) ||
					( f37PE==null &&  shouldSeqEBePresent ) )
			{
				ErrorCode.set(":22B:", "E34", errors, msg, "");
			}
		}
		else if ( f22B.equals(type_Event_term) )
		{
			if ( 
					f32G!=null ||
					f33E!=null ||
					f22D!=null ||
					f37PB!=null ||
					f37PE!=null )
			{
				ErrorCode.set(":22B:", "E34", errors, msg, "");
			}
		}
	}
	/**
	 * Validation C3) 
	 * The following validation rules have been adapted from MT365 FINCopy Specifications S.W.I.F.T.
	 * 
	 *  <ul> <li>If field 56a (in sequence B), 56a (sequence C), field 56a (in sequence E) , 56a (sequence F) 
	 *   are not present then field 86a must not be present in  (in sequence B), field 86a (sequence C), field 86a (in sequence E) , 
	 *   86a (sequence F)</li>
	 *  </ul>
	 */
	
	private void validateC3(final Message msg, final List errors)
	throws MeridianException
	{
		// The same check is repeated for four legs: plain, K, L and M. Options A and D of 56a are
		// both accepted as "present".
		String f56a  = null;
		String f86a  = null;
		
		f56a  = msg.getField("IntermediaryA").getString();
		if ( f56a  == null ) f56a = msg.getField("IntermediaryD").getString();
		if ( f56a  == null )
		{
			f86a  = msg.getField("SecondIntermediaryA").getString();
			// At most one E35 is added per leg, because option D is only checked when option A is
			// absent.
			if ( f86a  != null )
			{
				ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			} else
			{
				f86a = msg.getField("SecondIntermediaryD").getString();
				if ( f86a  != null ) ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			}
		}
		
		f56a = null;
		f86a = null;
		f56a  = msg.getField("IntermediaryAK").getString();
		if ( f56a  == null ) f56a = msg.getField("IntermediaryDK").getString();
		if ( f56a  == null )
		{
			f86a  = msg.getField("SecondIntermediaryAK").getString();
			if ( f86a  != null )
			{
				ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			} else
			{
				f86a = msg.getField("SecondIntermediaryDK").getString();
				if ( f86a  != null ) ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			}
		}
		
		f56a = null;
		f86a = null;
		f56a  = msg.getField("IntermediaryAL").getString();
		if ( f56a  == null ) f56a = msg.getField("IntermediaryDL").getString();
		if ( f56a  == null )
		{
			f86a  = msg.getField("SecondIntermediaryAL").getString();
			if ( f86a  != null )
			{
				ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			} else
			{
				f86a = msg.getField("SecondIntermediaryDL").getString();
				if ( f86a  != null ) ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			}
		}
		
		f56a = null;
		f86a = null;
		f56a  = msg.getField("IntermediaryAM").getString();
		if ( f56a  == null ) f56a = msg.getField("IntermediaryDM").getString();
		if ( f56a  == null )
		{
			f86a  = msg.getField("SecondIntermediaryAM").getString();
			if ( f86a  != null )
			{
				ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			} else
			{
				f86a = msg.getField("SecondIntermediaryDM").getString();
				if ( f86a  != null ) ErrorCode.set(":56a:, :86a:", "E35", errors, msg, "");
			}
		}
		
		f56a = null;
		f86a = null;		
		
	}
	
	/**
	 * Validation C4: If field 22A specifies AMND or CANC, field 21 must be present
	 */
	private void validateC4(final Message msg, final List errors) throws MeridianException
	{
		
		final String f21 =  msg.getField("RelatedReference").getString() ;
		final String f22A = msg.getField("TypeOperation").getString() ;
		// AMND and CANC share the same rule. A null 22A throws.
		if ( f22A.equals("AMND") )
		{
			if (f21 == null) ErrorCode.set(":22A:, :21:", "D02", errors, msg, "");
		}
		else if ( f22A.equals("CANC") )
		{
			if (f21 == null) ErrorCode.set(":22A:, :21:", "D02", errors, msg, "");
		}
	}
	
	/**
	 * Validation C5: If field 22D specifies OTHR, field 37N must be present
	 */
	private void validateC5(final Message msg, final List errors) throws MeridianException
	{
		// The null guard comes first; 37N is read only when 22D is OTHR.
		final String f22D =  msg.getField("AccrualInterestSpecification").getString() ;
		if ( f22D != null )
		{
			if ( f22D.equals("OTHR") )
			{
				final String f37N =  msg.getField("DetailsInterestRate").getString() ;
				if (f37N == null) ErrorCode.set(":22D:, :37N:", "E36", errors, msg, "");
			}
		}
	}

}
