/*
 * Checks two MT 508 rules in turn: the Balance occurrences, taken as consecutive from/to pairs,
 * must have differing sub-types, reported as E81; a cancelling message must carry exactly one
 * :PREV reference, reported as E08.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT508 implements RuleValidator
{

    public static final String _revision =
        "$Id: MT508.java,v 1.4 2011-11-22 08:06:45 editor2 Exp $";

    /**
     * It validates MT 508.
     *
     * @param msg the message instance to validate
     * @param errors a list to which errors should be added
     * @throws MeridianException (see {@link MeridianException})
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
    	validateC1(msg, errors);
    	validateC2(msg, errors);
    }
    
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rb = msg.getRepeatBlock("Balance");
        String balanceFromValue = null, balanceToValue = null, subTypeFrom = null, subTypeTo = null;
        Message msgBalanceFrom, msgBalanceTo;
        Iterator itBalance = rb.iterator();
        
        // A single balance, or none, cannot form a pair and is reported straight away.
        if (rb.size()>1){
        	// Balances are compared pairwise: from and to
        	while (itBalance.hasNext())
        	{
        		// Each pass consumes two occurrences: the first is the from balance and the second
        		// is the to balance.
        		msgBalanceFrom = (Message)itBalance.next();
        		msgBalanceTo = (Message)itBalance.next();
        		
        		balanceFromValue = msgBalanceFrom.getField("Balance").getString();
        		balanceToValue = msgBalanceTo.getField("Balance").getString();        		
        		
        		// The sub-type is the text after the last '/', so "X/AAAA" gives "AAAA".
        		subTypeFrom = balanceFromValue.substring(balanceFromValue.lastIndexOf("/")+1); 
        		subTypeTo = balanceToValue.substring(balanceToValue.lastIndexOf("/")+1);
        		
        		// A pair whose from and to sub-types are equal gives E81 on ":93A:".
        		if(subTypeFrom.equals(subTypeTo)) {
        			ErrorCode.set(":93A:", "E81",errors, msg, "");
        		}
        	}
        }else {
        	ErrorCode.set(":93A:", "E81",errors, msg, "");
        }
    }
    
    private void validateC2(Message msg, List errors) throws MeridianException
    {
        boolean foundCANC=false;
        Field FF23G=null;
        int numFound=0;
        
        // The error is reported on the FunctionOfMessage field, so it is kept when the function
        // starts with CANC.
        if (msg.getString("FunctionOfMessage").startsWith("CANC")) {
        	foundCANC=true;
        	FF23G= msg.getField("FunctionOfMessage");
        }
        
        RepeatBlock A1Rb = msg.getRepeatBlock("A1");
        Message A1Msg;
        for (Iterator A1Iter = A1Rb.iterator(); A1Iter.hasNext(); ) 
        {
        	A1Msg = (Message)A1Iter.next();
        	// Counts the A1 references starting with :PREV across all occurrences.
        	if (A1Msg.getString("ReferenceA1").startsWith(":PREV")) {
        		numFound++;
        	}
        }
        // Zero or several :PREV references in a CANC message both give E08.
        if (foundCANC && numFound!=1)
			ErrorCode.set(FF23G,"E08",errors, msg);
    }    
}
