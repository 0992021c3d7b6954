package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MT370 implements RuleValidator,InitialiseValidator
{
	public static final String _revision = "$Id: MT370.java,v 1.3 2013-11-20 08:21:42 devuser2 Exp $";
	private StaticDataCache staticDataCache;

	@Override
	public void init(final StaticDataCache staticDataCache)
	{
		// The cache is stored here but is not read by any check in this class.
		this.staticDataCache = staticDataCache;
	}

	public void validate(final Message msg, final List errors)
	throws MeridianException
	{
		// Runs before the C rules. The 99A zero check is independent of them.
		fieldValidation(msg,errors);
		validateC1(msg,errors);
		validateC2(msg,errors);
		validateC3(msg,errors);
		validateC4C5(msg,errors);
	}

	/**
	 * Validation C1: If fieldMessage Function contains AMND or CANC, then Sequence A Linkages must
	 * be present
	 * 
	*/
	private void validateC1(final Message msg, final List errors)
	throws MeridianException
	{
		final String msgFunction=msg.getString("MessageFunction");
		boolean f20CPrevFound=false;
		if(!Text.isBlank(msgFunction))
		{
			// startsWith is used because the message function may carry a subfunction after the
			// code.
			if (msgFunction.startsWith("AMND")||msgFunction.startsWith("CANC")){
				final RepeatBlock seqA1 = msg.getRepeatBlock("A1");
				System.out.println("Size of seqA1 is "+seqA1.size());
				if(seqA1.size()>=1)
					{
						final Iterator iter = seqA1.iterator();
						while(iter.hasNext())
						{
							final Message msgA1 = (Message)iter.next();
							final String referenceA1=msgA1.getString("Reference");
							if(!Text.isBlank(referenceA1))
							{
								// Only a :PREV linkage satisfies C1; other linkage qualifiers do
								// not count.
								if (referenceA1.startsWith(":PREV"))
								{
									f20CPrevFound=true;
									break;
								}
							}
						}
					}else
					{
						f20CPrevFound=false;
					}
			// Reached when the A1 block is empty or has no :PREV, and reported on 20C.
			if(!f20CPrevFound)
			{
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			}

			}
		}
	}

	/**
	 * Validation C2: If the net amount is 0, the indicator must be NOPA; otherwise it must not be
	 * NOPA
	 * 
	*/

	private void validateC2(final Message msg, final List errors)
	throws MeridianException
	{
		final String  nettingAmount =  msg.getString("NettingAmount");
		// Skips the first 7 characters of the indicator, so a value shorter than that throws.
		final String indicator=msg.getString("ReceivePayIndicator").substring(7);
		String currencyAmount="";
		// With the "//N" sign the amount starts after it; otherwise it starts after "//". Then 3
		// currency characters are skipped. For example, ":NETT//NEUR1,5" gives 1.5.
		if(nettingAmount.indexOf("//N")!=-1)
		{
			currencyAmount=nettingAmount.substring(nettingAmount.indexOf("//N")+3);
		}else
		{
			currencyAmount=nettingAmount.substring(nettingAmount.indexOf("//")+2);
		}
		// Replaces the SWIFT decimal comma with a point so Double can parse it; a malformed amount
		// throws NumberFormatException.
		final double settleAmount=Double.parseDouble(currencyAmount.substring(3).replace(',','.'));
		if((settleAmount==0 && !indicator.equals("NOPA"))||(settleAmount!=0 && indicator.equals("NOPA")))
			ErrorCode.set(":22H:", "D57", errors, msg, "");
	}

	/**
	 * Validation C3: The presence of fields 22H, 95a in sequence B depends of the presence of various fields:
	 * If field 22H is PAYO or RECE, one party with qualifier ACCW and one with qualifier BENM
	 * must be present in Sequence B; otherwise Sequence B must not be present
	 * 
	*/
	private void validateC3(final Message msg, final List errors)
	throws MeridianException
	{
		final String fld22H =msg.getString("ReceivePayIndicator").substring(7);
		boolean isAccwPresent=false;
		boolean isBenmPresent=false;
		final RepeatBlock b1=msg.getRepeatBlock("B1");

		if(!Text.isBlank(fld22H) && (fld22H.equals("PAYO") || fld22H.equals("RECE"))){
			// Fewer than two parties cannot hold both ACCW and BENM, so E89 is added at once.
			if(b1.size()>=2){
				final Iterator iter = b1.iterator();
				while(iter.hasNext())
				{
					final Message b1Msg = (Message)iter.next();
					final String fld95a=getParty(b1Msg);
					if(!Text.isBlank(fld95a) && fld95a.startsWith(":ACCW"))
					{
						isAccwPresent=true;
						// continue stops a party from being counted as both ACCW and BENM.
						continue;
					}
					if(!Text.isBlank(fld95a) && fld95a.startsWith(":BENM"))
					{
						isBenmPresent=true;
					}
				}
			if(!isAccwPresent || !isBenmPresent)
				ErrorCode.set(":95a:", "E89", errors, msg, "");

			}else
			{
			 ErrorCode.set(":95a:", "E89", errors, msg, "");
			}
			
		}else
		{
			// For any other indicator, including blank, sequence B must be empty.
			if(b1.size()>=1)
			{
				ErrorCode.set(":22H:", "E89", errors, msg, "");
			}
		}

	}

	/*
	*Rule C4: Sequence B fields 95P, 95Q, 95R must not be FAULTY.Rule C5: A qualifier in
	*sequence B fields 95P, 95Q, 95R must not appear more than once in the message.
	*Rule C6: If the qualifier INT2 appears in sequence B field 95Q, the qualifier INT1
	*must appear in sequence B field 95Q.
	*/
	private void validateC4C5(final Message msg, final List errors)
	throws MeridianException
	{
		final List qualifiers = new ArrayList();
		final RepeatBlock b1=msg.getRepeatBlock("B1");
		boolean isInvalid=false;
		final Iterator iter = b1.iterator();
		while(iter.hasNext())
		{
			final Message b1Msg = (Message)iter.next();
			final String fld95a=getParty(b1Msg);
			String qualifierUsed="";
			if(!Text.isBlank(fld95a))
			{
				// Characters 1 to 4 are the qualifier after the leading ":" (for example ":ACCW//"
				// gives ACCW). A value shorter than 5 characters throws.
				qualifierUsed=fld95a.substring(1,5);
				if(!qualifiers.contains(qualifierUsed)){
					qualifiers.add(qualifierUsed);
				}else
				{
					// A repeated qualifier raises one E84 in total, not one per duplicate.
					isInvalid=true;
				}
			}
		}
		if(isInvalid)
		{
			ErrorCode.set(":95a:", "E84", errors, msg, "");
		}

		// INT2 without INT1 raises D11.
		if(!qualifiers.contains("INT1"))
		{
			if(qualifiers.contains("INT2"))
			{
				ErrorCode.set(":95a:", "D11", errors, msg, "");
			}
		}


	}
	/**
	 * Options P, Q and R are tried in that order and the first non-blank one wins. R is returned
	 * even when it is blank or null.
	 */
	private String getParty(final Message b1Msg) throws MeridianException
	{
		String fld95a="";
		if(!Text.isBlank(b1Msg.getString("PartyP")))
		{
			fld95a=b1Msg.getString("PartyP");
		}else if(!Text.isBlank(b1Msg.getString("PartyQ")))
		{
			fld95a=b1Msg.getString("PartyQ");
		}else
		{
			fld95a=b1Msg.getString("PartyR");
		}
		return fld95a;
	}

	private void fieldValidation(final Message msg, final List errors) throws MeridianException
	{
		final String fld99A =msg.getString("NumberOfTrades_A");
		// The count is checked only when the "//N" sign marker is present; a non-numeric count
		// throws NumberFormatException.
		if(!Text.isBlank(fld99A) && fld99A.indexOf("//N")!=-1)
		{
			final int number=Integer.parseInt(fld99A.substring(fld99A.indexOf("//N")+3));
			if(number==0)
			{
				ErrorCode.set(":99A:", "T14", errors, msg, "");
			}
		}

	}
}
