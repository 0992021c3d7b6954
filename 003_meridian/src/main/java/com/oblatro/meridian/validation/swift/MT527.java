/*
 * Checks three rules and adds each failure to the shared errors list. The first ties the presence
 * of block B, seen through a non-null Start_of_BlockB, to the function in 23G: REPL must not have
 * block B, while NEWM or CANC must have it. The second applies only when block B is present and
 * requires a :TRAA amount if some indicator starts with :COLA, contains "//" and does not end with
 * SLEB. The third applies when block A is present and requires every DateTime occurrence to carry
 * option A, C or E, raising D92 otherwise.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT527 implements RuleValidator
{
	
	public static final String _revision = "$Id: MT527.java,v 1.8 2014-11-18 09:37:34 devuser2 Exp $";

	
	public void validate(Message msg, List errors) throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
	}
	/*
	 * 
	 * Field :23G : Function of the Message
	 * Block B must be present if NEWM or CANC
	 * Block B must be absent if REPL
	 * 
	 */
	private void validateC1(final Message msg, final List errors) throws MeridianException
	{
		String f23G = msg.getString("FunctionMessage");
		
		// A function that starts with none of REPL, NEWM or CANC triggers neither check.
		if ( ( f23G.startsWith("REPL") ) )
		{
			if( msg.getString("Start_of_BlockB") != null)
			{
				ErrorCode.set(msg.getField("FunctionMessage"), "E08", errors, msg);
			}
		}
		if ( ( f23G.startsWith("NEWM") ||  f23G.startsWith("CANC")) )
		{
			if( msg.getString("Start_of_BlockB") == null)
			{
				  ErrorCode.set(msg.getField("FunctionMessage"), "E08", errors, msg);
			}
		}
	}	
	
	/*
	 * :19A::TRAA must be present in block B if an indicator
	 * starts with :COLA// and does not end with SLEB
	 * 
	 */	
	private void validateC2(final Message msg, final List errors) throws MeridianException
	{
		String blockB = msg.getString("Start_of_BlockB");
		
		RepeatBlock rbIndicator = msg.getRepeatBlock("Indicator");
				
		String f22a = null;
		boolean isMandatoryTRAA = false;
		
		if (blockB != null) 
		{			
			// The scan stops at the first qualifying indicator. ":COLA//SLEB" sets no requirement,
			// while ":COLA//XYZ" makes :TRAA mandatory; the "//" must come after position 0.
			while (rbIndicator.next())
			{
				f22a = rbIndicator.getField("IndicatorH").getString();
							
				 // IndicatorF is read only when IndicatorH is blank, so H takes precedence
				 // whenever it has a value.
				 if(Text.isBlank(f22a))
				 {
					 f22a = rbIndicator.getField("IndicatorF").getString();
				 }
				 				 
				 if( f22a.indexOf("//") > 0 && f22a.startsWith(":COLA") && !f22a.endsWith("SLEB"))
				 {
						isMandatoryTRAA = true;
						break;
				 }				 			
			}
			
			if(isMandatoryTRAA)
			{
				boolean isTRAA = false;
				RepeatBlock rbAmount  = msg.getRepeatBlock("QSignCcyCodeAmount");
				
				 // The amount scan stops at the first :TRAA, so E65 is added at most once.
				 while (rbAmount.next())
					 {
					 	if(rbAmount.getString("Amount").startsWith(":TRAA"))
					 	{
					 		isTRAA = true;
					 		break;
					 	}
					 }
				
				 if(! isTRAA)
				 {					 
					 ErrorCode.set(":19A:", "E65", errors, msg, "");
				 }
			}
		}
	}
	
	
	/*
	 * If block A is present, every DateTime occurrence must carry a :98a: value
	 * 
	 */		
	private void validateC3(final Message msg, final List errors) throws MeridianException
	{
		String blockA = msg.getString("Start_of_BlockA");
		RepeatBlock dateTime  = msg.getRepeatBlock("DateTime");
		Iterator aIter  = dateTime.iterator();
		// Now, iterate over all elements 
		String dT;		
		// When an occurrence lacks all three options, fieldName has fallen through to DateTimeE.
		// The field kept is the DateTimeE field of the last such occurrence, and D92 is reported
		// once against it.
		Field f98a = null;
		boolean isField98aEmpty = false;
		if ( blockA != null)
		{	
			while (aIter.hasNext()) 
			{
				Message msgA = (Message) aIter.next();
				String fieldName = "DateTimeA";
				dT = msgA.getString(fieldName);
				// Options are tried in the order A, then C, then E, and the first non-null value
				// ends the fallback.
				if (dT == null)
				{
					fieldName = "DateTimeC";
					dT = msgA.getString(fieldName);
				}
				if (dT == null)
				{
					fieldName = "DateTimeE";
					dT = msgA.getString(fieldName);
				}
				if (dT == null)
				{
					f98a = msgA.getField(fieldName);
					isField98aEmpty = true;
				}
			}
		}
		
		if (isField98aEmpty)
		{
			ErrorCode.set(f98a, "D92", errors, msg);
		} 
	}	
}
