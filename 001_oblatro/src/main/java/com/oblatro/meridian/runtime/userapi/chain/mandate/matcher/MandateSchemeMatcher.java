/*
 * Narrows a candidate mandate list in place to the mandates whose direct debit scheme matches the
 * message's Network field, ignoring case. Mandates with no scheme are kept. An empty list stops
 * the chain; otherwise the chain continues with NEXT.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate.matcher;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;
import java.util.List;

/**
 * Matches the direct debit scheme defined in the mandate against
 * the network of the message. Mandates without a scheme are kept.
 */
public class MandateSchemeMatcher extends AbstractDirectDebitMatcher {

	@Override
	public ChainResult execute(Object... args) throws CommandException 
	{
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		
		Message message = (Message)args[0];
		List<Mandate> mandateList = (List<Mandate>)args[1];
		// When no candidates are left, STOP ends the chain here instead of running later matchers.
		if(isMandateListEmpty(mandateList))
		{
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			return chainResult;
		}
		try
		{
			String network = message.getString(Fields.NETWORK.getName());
			Iterator<Mandate> mandateItr = mandateList.iterator();
			while(mandateItr.hasNext())
			{
				Mandate m = mandateItr.next();
				logger.debug("MandateSchemeMatcher.execute() : getDirectDebitScheme() + " 
						+ m.getDirectDebitScheme() + "' from DA" );
				if(m.getDirectDebitScheme() != null)
				{
					String directDebitScheme = m.getDirectDebitScheme().toString();
					// Compares the scheme's toString with the network, so network "abc" keeps a
					// mandate whose scheme prints as "ABC". Removal goes through the iterator, so
					// the walk does not raise ConcurrentModificationException.
					if(!network.equalsIgnoreCase(directDebitScheme)){
						mandateItr.remove();
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure in the walk is rethrown as CommandException, with the cause attached.
			throw new CommandException("Exception occured while trying match the Creditor Name ", e); 
		}
	
		return chainResult;
	}

}
