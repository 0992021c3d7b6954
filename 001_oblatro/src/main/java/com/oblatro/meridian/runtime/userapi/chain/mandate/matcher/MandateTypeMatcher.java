/*
 * Narrows the candidate mandate list in place to the mandates whose type matches the message
 * direction. A direction of "O" maps to CREDIT and every other value maps to DEBIT, and the
 * strings are compared ignoring case. An empty list stops the chain; otherwise the chain continues
 * with NEXT.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate.matcher;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;
import java.util.List;

/**
 * Matches the mandate type against
 * the message direction -
 * CREDIT for outward messages and DEBIT otherwise.
 */
public class MandateTypeMatcher extends AbstractDirectDebitMatcher {

	@Override
	public ChainResult execute(Object... args) throws CommandException
	{
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		
		Message message = (Message)args[0];
		List<Mandate> mandateList = (List<Mandate>)args[1];
		if(isMandateListEmpty(mandateList))
		{
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			return chainResult;
		}
		try
		{
			String direction = message.getString(Fields.DIRECTION.getName());
			// Lower-case "o" also counts as outward. A null direction throws on this call and
			// leaves through the catch below as a CommandException.
			if(direction.equalsIgnoreCase("O")){
				direction = MandateType.CREDIT.toString();
			}else{
				direction = MandateType.DEBIT.toString();
			}
			logger.debug("Message mandate type - " + direction);
			
			Iterator<Mandate> mandateItr = mandateList.iterator();
			while(mandateItr.hasNext())
			{
				Mandate m = mandateItr.next();
				// getMandateType is used without a null check, so a mandate with no type ends the
				// walk through the catch.
				String mandateType=m.getMandateType().toString();
				logger.debug("Mandate mandate type - " + mandateType);
				// For example, direction "I" maps to DEBIT, so a mandate whose type prints as
				// CREDIT is removed here.
				if(!direction.equalsIgnoreCase(mandateType)){
					logger.debug("Message direction/mandate type - " + direction + " does not match mandate type - " + mandateType);
					mandateItr.remove();
				}
			}
		}
		catch(Exception e)
		{
			throw new CommandException("Exception occured while trying match the Creditor Name ", e); 
		}
	
		return chainResult;
	}

}
