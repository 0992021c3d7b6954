/*
 * Keeps only the mandates whose mandate id matches the id carried in the message, ignoring case,
 * and removes the others from the list passed as the second argument. A null or empty list on
 * entry stops the chain. Otherwise the result is NEXT, even if nothing matched or if several
 * mandates share the id.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate.matcher;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.mandate.DirectDebitMessageHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MandateIdMatcher extends AbstractDirectDebitMatcher {
	
	private final static Logger logger = Logger.getLogger(MandateIdMatcher.class);

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		
		logger.debug("MandateIdMatcher.execute() : starting...");
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		
		Message message = (Message) args[0];
		List<Mandate> mandateList = (List<Mandate>) args[1];
		if (isMandateListEmpty(mandateList)) {
			
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			return chainResult;
		}
		
		try {
			
			PacsMessageAdapter pacsDocumentAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
			// The id is read once before the loop, since every mandate is compared with the same
			// message value.
			String mandateId = DirectDebitMessageHelper.getMandateId(pacsDocumentAdapter);
			
			Iterator<Mandate> mandateItr = mandateList.iterator();			
			while (mandateItr.hasNext()) {
				
				Mandate m = mandateItr.next();
				logger.debug("MandateIdMatcher.execute() : comparing mandate id '" + mandateId + 
						"' from message with mandate id ='" + m.getMandateId() + "' from DA");
				// Example: a message id "m-01" keeps a mandate stored as "M-01". A null message id
				// removes all mandates, and a null id on a mandate throws, which surfaces as a
				// CommandException.
				if(!m.getMandateId().equalsIgnoreCase(mandateId)) {
					
					mandateItr.remove();
				}
			}
		}catch(Exception e) {
			
			throw new CommandException("Exception occured while trying match the Creditor Name ", e);
		}
		return chainResult;
	}
}
