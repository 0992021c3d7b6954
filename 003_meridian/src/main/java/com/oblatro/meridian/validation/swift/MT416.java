/*
 * Applies three cross-field rules to a message with a top-level part and a repeating block "B",
 * adding coded errors to the shared list instead of throwing. validate runs them in order, and
 * each one walks block "B" afresh with next().
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MT416 implements RuleValidator
{
	public static final String _revision = "$Id: MT416.java,v 1.5 2011-11-22 07:57:12 devuser1 Exp $";
	
	public MT416()
	{
		super();
	}

	public void validate(Message msg,List errors) throws MeridianException
	{
		validateC1(msg,errors);
		validateC2(msg,errors);
		validateC3(msg,errors);
	}

	/**
	 * The advice type must be either at top level or in every B occurrence. With a top-level
	 * value, the first occurrence that also has one reports D78 and stops. Without a top-level
	 * value, each occurrence that lacks one reports D78 on its own.
	 */
	private void validateC1(Message msg,List errors) throws MeridianException
	{
		boolean ft = false;
		if(msg.getString("AdviceType") != null)
			ft = true;
		RepeatBlock rb = msg.getRepeatBlock("B");
		while(rb.next())
		{
			if(rb.getString("AdviceTypeB") == null)
			{
				if(!ft)
					ErrorCode.set("23E","D78",errors,msg,"");
				continue;
			}
			if(ft)
			{
				ErrorCode.set("23E","D78",errors,msg,"");
				break;
			}
		}
	}

	/**
	 * Each flag is cleared after its first D83, so sender charges and the no-payment field are
	 * each reported at most once. The loop ends once both flags are clear, which is immediate if
	 * neither field is at top level.
	 */
	private void validateC2(Message msg,List errors) throws MeridianException
	{
        boolean F71F = false;
        boolean F77A = false;
        
        if(msg.getString("SenderCharges") != null)
        	F71F = true;
        if(msg.getString("NoPaymentNoAcceptance") != null)
        	F77A = true;
        
        RepeatBlock rb = msg.getRepeatBlock("B");
        while(rb.next())
        {
            if(rb.getString("SenderChargesB") != null && F71F == true) 
            {
		        ErrorCode.set("71F", "D83", errors, msg, "");
		        F71F = false;
            }
            if(rb.getString("NoPaymentNoAcceptanceB") != null && F77A == true)
            {
                ErrorCode.set("77A", "D83", errors, msg, "");
                F77A = false;
            }
            if(F77A == false && F71F == false)
            	break;
         }
	}

    /**
     * Gathers currency codes into a set, and any second distinct code gives C02. For example, a
     * top-level value starting "EUR" plus a 33B starting "USD" makes {EUR, USD}, size 2.
     */
    private void validateC3(Message msg,List errors) throws MeridianException
    {
		Set currencySet = new HashSet();
		boolean senderChargesSeqAPresent = msg.getString("SenderCharges") != null && msg.getString("SenderCharges").trim().length() > 0;
		if (senderChargesSeqAPresent)
			currencySet.add(msg.getString("SenderCharges").substring(0, 3)); // field  71 F, subfield 1
        RepeatBlock rb = msg.getRepeatBlock("B");
		while(rb.next())
		{
			// Only the first present 33a option counts for each occurrence. Options A and K hold
			// the currency at characters 6 to 8, and option B holds it in its first three.
			if(rb.getString("FaceAmountDocA") != null)
				currencySet.add(rb.getString("FaceAmountDocA").substring(6, 9)); // field  33 A, subfield  2
			else if(rb.getString("FaceAmountDocB") != null)
				currencySet.add(rb.getString("FaceAmountDocB").substring(0, 3)); // field  33 B, subfield  1
			else if(rb.getString("FaceAmountDocK") != null)
				currencySet.add(rb.getString("FaceAmountDocK").substring(6, 9)); // field  33 K, subfield  2
		}
		if(rb.getString("SenderChargesB") != null)
			currencySet.add(rb.getString("SenderChargesB").substring(0, 3)); // field  71 F, subfield 1
		if(currencySet.size() > 1) 
			ErrorCode.set(":71F:, :32a:","C02",errors,msg,"");
     }
}
